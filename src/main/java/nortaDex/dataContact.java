/*
 * Carries a contact's display name, initials string, group mask, a native-side long value and a
 * list of number/type pairs through an Android Parcel. writeToParcel writes the array length ahead
 * of the typed array. The Parcel constructor uses that length to allocate m_listNumber before
 * filling it, so both methods must keep the same field order.
 */
package nortaDex;

import android.os.Parcel;
import android.os.Parcelable;

public class dataContact implements Parcelable {

	public String m_strDisplayName; // 显示的名字
	public PhoneNumPair[] m_listNumber; // 号码-号码类型 对 列表
	public String m_strJianPin; // 简拼
	public int m_mskGroup; // 组掩码
	public long m_nativeData; // native结构数据地址

	public dataContact() {
	}

	public dataContact(Parcel parcel) {
		m_strDisplayName = parcel.readString(); // bundle 不设置初值会为空
		m_strJianPin = parcel.readString();

		// readTypedArray needs an array already sized to the written count. For example, a contact
		// with 2 numbers writes 2, so a 2-slot array is allocated here and then filled.
		m_listNumber = new PhoneNumPair[parcel.readInt()];
		parcel.readTypedArray(m_listNumber, PhoneNumPair.CREATOR);
		m_mskGroup = parcel.readInt();
		// Only the long value is carried over; nothing it may refer to is copied.
		m_nativeData = parcel.readLong();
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
		dest.writeString(m_strDisplayName);
		dest.writeString(m_strJianPin);
		// m_listNumber must be non-null here. Calling .length on null throws a
		// NullPointerException before anything after the strings is written.
		dest.writeInt(m_listNumber.length);
		dest.writeTypedArray(m_listNumber, 1);
		dest.writeInt(m_mskGroup);
		dest.writeLong(m_nativeData);
	}

	/** android 要求必须提供此字段，通过此字段将本对象序列化到bundle，intent等容器 */
	public static final Creator<dataContact> CREATOR = new Creator<dataContact>() {

		/**
		 * {@inheritDoc}
		 * 
		 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
		 */
		@Override
		public dataContact createFromParcel(Parcel source) {
			return new dataContact(source);
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see android.os.Parcelable.Creator#newArray(int)
		 */
		@Override
		public dataContact[] newArray(int size) {
			return new dataContact[size];
		}

	};

}
