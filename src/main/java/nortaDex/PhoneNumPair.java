/*
 * Carries a type number and a phone-number string across a Parcel. writeToParcel writes the int
 * and then the string, and the Parcel constructor reads them back in that same order, so the two
 * must change together. CREATOR is what Android uses to rebuild single instances and arrays on the
 * receiving side.
 */
package nortaDex;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneNumPair implements Parcelable {

    public int m_iType;
    public String m_strNum;
    
    public PhoneNumPair() {
    }
    
    public PhoneNumPair(Parcel in) {
        m_iType = in.readInt();
        m_strNum = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_iType);
        dest.writeString(m_strNum);
    }
    
    public static final Parcelable.Creator<PhoneNumPair> CREATOR = new Parcelable.Creator<PhoneNumPair>() {

        @Override
        public PhoneNumPair createFromParcel(Parcel source) {
            return new PhoneNumPair(source);
        }

        @Override
        public PhoneNumPair[] newArray(int size) {
            return new PhoneNumPair[size];
        }};
}
