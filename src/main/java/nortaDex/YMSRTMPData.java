/*
 * Holds a session type and a web share URL as two strings, and moves them through an Android
 * Parcel. writeToParcel and the Parcel constructor use the same two-field order, and CREATOR
 * rebuilds objects and arrays from it.
 */
package nortaDex;

import android.os.Parcel;
import android.os.Parcelable;

public class YMSRTMPData implements Parcelable {

	public String m_strSessionType;
	public String m_strWebShareUrl;

	public YMSRTMPData() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them: session type first, then the URL.
	 * Adding a field means adding it at the same position in both methods.
	 */
	public YMSRTMPData(Parcel parcel) {
		m_strSessionType = parcel.readString();
		m_strWebShareUrl = parcel.readString();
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
		dest.writeString(m_strSessionType);
		dest.writeString(m_strWebShareUrl);
	}

	/** android 要求必须提供此字段，通过此字段将本对象序列化到bundle，intent等容器 */
	public static final Creator<YMSRTMPData> CREATOR = new Creator<YMSRTMPData>() {

		/**
		 * {@inheritDoc}
		 * 
		 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
		 */
		@Override
		public YMSRTMPData createFromParcel(Parcel source) {
			return new YMSRTMPData(source);
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see android.os.Parcelable.Creator#newArray(int)
		 */
		@Override
		public YMSRTMPData[] newArray(int size) {
			return new YMSRTMPData[size];
		}

	};

}
