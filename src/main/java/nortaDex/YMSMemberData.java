/*
 * Carries one member's role, name, id and number as public strings, and lets them pass through an
 * Android Parcel. writeToParcel writes the four strings in a fixed order, and the Parcel
 * constructor reads them back in that same order, so CREATOR can rebuild an equal copy.
 */
package nortaDex;

import android.os.Parcel;
import android.os.Parcelable;

public class YMSMemberData implements Parcelable {

	public String m_strRole; // 角色
	public String m_strName; // 名字
	public String m_strId; // 用户id
	public String m_strNumber; // 号码

	public YMSMemberData() {
	}

	/**
	 * The read order must match writeToParcel exactly. Swapping two reads would put, for example,
	 * the name into m_strRole without any error being raised.
	 */
	public YMSMemberData(Parcel parcel) {
		m_strRole = parcel.readString();
		m_strName = parcel.readString();
		m_strId = parcel.readString();
		m_strNumber = parcel.readString();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m_strRole);
		dest.writeString(m_strName);
		dest.writeString(m_strId);
		dest.writeString(m_strNumber);
	}

	/** android 要求必须提供此字段，通过此字段将本对象序列化到bundle，intent等容器 */
	public static final Creator<YMSMemberData> CREATOR = new Creator<YMSMemberData>() {

		/**
		 * {@inheritDoc}
		 * 
		 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
		 */
		@Override
		public YMSMemberData createFromParcel(Parcel source) {
			return new YMSMemberData(source);
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see android.os.Parcelable.Creator#newArray(int)
		 */
		@Override
		public YMSMemberData[] newArray(int size) {
			return new YMSMemberData[size];
		}

	};

}
