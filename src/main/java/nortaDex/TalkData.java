/*
 * Holds the state of one call (its ids, the remote party's names and a set of on/off flags such as
 * mute, hold and video) and carries it between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must stay field-for-field in step. CREATOR is what the platform
 * calls to rebuild instances from a Parcel.
 */
package nortaDex;

import android.os.Parcel;
import android.os.Parcelable;

public class TalkData implements Parcelable {
	public int m_iCallID;
	/**
	 * Holds one of the CS_ constants below. In the parcel it is written after all the flags, not
	 * next to m_iCallID.
	 */
	public int m_iCallState;
	public String m_strRemoteUserName;
	public String m_strRemoteDisplayName;
	public int m_iAccountID;	
	public boolean m_isTalking;
	public boolean m_isVideoTalking;
	public boolean m_isAudioTalking;
	public boolean m_isCallEncrypt;
	public boolean m_bMute;
	public boolean m_bHold;
	public boolean m_bDND;
	public boolean m_bSupportVideo;
	public boolean m_bAudioConfMute;
	public boolean m_bFarMute;
	public boolean m_bApolloConf;
	public int m_iProtocol;
	public boolean m_bShutdownByLocal;
	
	/**
	 * Call-state values stored in m_iCallState. CS_UNKNOWN is the only negative one.
	 */
	public static final int CS_UNKNOWN			= -1;
	public static final int CS_UNPLACED 		= 0;            ///< Initial call state
	public static final int CS_CONNECTING 		= 1;            ///< Outgoing call in progress
	public static final int CS_RINGBACK	    	= 2;
	public static final int CS_TALKING  		= 3;
	public static final int CS_FINISHED			= 4;
	public static final int CS_RINGING			= 5;



	/**
	 * Writes two fields per verbose log line under the "TalkData" tag. m_iProtocol and
	 * m_bShutdownByLocal are not logged.
	 */
	public void Print()
	{
		YlLog.v("TalkData", "callID:" + m_iCallID + " CallState:" + m_iCallState);
		YlLog.v("TalkData", "RemoteUserName:" + m_strRemoteUserName + " RemoteDisplayName:" + m_strRemoteDisplayName);
		YlLog.v("TalkData", "AccountID:" + m_iAccountID + " isTalking:" + m_isTalking);
		YlLog.v("TalkData", "isVideoTalking:" + m_isVideoTalking + " isAudioTalking:" + m_isAudioTalking);		
		YlLog.v("TalkData", "isCallEncrypt:" + m_isCallEncrypt + " bMute:" + m_bMute);
		YlLog.v("TalkData", "bHold:" + m_bHold + " bDND:" + m_bDND);
		YlLog.v("TalkData", "bSupportVideo:" + m_bSupportVideo + " bAudioConfMute:" + m_bAudioConfMute);
		YlLog.v("TalkData", "bFarMute:" + m_bFarMute + " bApolloConf:" + m_bApolloConf);
	}
	
	/**
	 * Leaves every field at its Java default: ints are 0, which equals CS_UNPLACED for the call
	 * state, strings are null and flags are false.
	 */
	public TalkData(){
		
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
	 * a field on one side only shifts every later read.
	 */
	public TalkData(Parcel in){
		m_iCallID = in.readInt();  
		m_strRemoteUserName = in.readString();
		m_strRemoteDisplayName = in.readString();
		m_iAccountID = in.readInt();
		// Any nonzero byte reads as true, matching the 1 or 0 byte that writeToParcel emits.
		m_isTalking = in.readByte() != 0;
		m_isVideoTalking = in.readByte() != 0;
		m_isAudioTalking = in.readByte() != 0;
		m_isCallEncrypt = in.readByte() != 0;
		m_bMute = in.readByte() != 0;
		m_bHold = in.readByte() != 0;
		m_bDND = in.readByte() != 0;
		m_bSupportVideo = in.readByte() != 0;
		m_bAudioConfMute = in.readByte() != 0;
		m_bFarMute = in.readByte() != 0;
		m_bApolloConf = in.readByte() != 0;
		m_iCallState = in.readInt();
		m_iProtocol = in.readInt();
		m_bShutdownByLocal = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_iCallID);
		dest.writeString(m_strRemoteUserName);
		dest.writeString(m_strRemoteDisplayName);
		dest.writeInt(m_iAccountID);
		// Each flag is stored as one byte, 1 for true and 0 for false, which the Parcel
		// constructor turns back into a boolean with != 0.
		dest.writeByte((byte) (m_isTalking ? 1 : 0));
		dest.writeByte((byte) (m_isVideoTalking ? 1 : 0));
		dest.writeByte((byte) (m_isAudioTalking ? 1 : 0));
		dest.writeByte((byte) (m_isCallEncrypt ? 1 : 0));
		dest.writeByte((byte) (m_bMute ? 1 : 0));
		dest.writeByte((byte) (m_bHold ? 1 : 0)); 
		dest.writeByte((byte) (m_bDND ? 1 : 0));		
		dest.writeByte((byte) (m_bSupportVideo ? 1 : 0));
		dest.writeByte((byte) (m_bAudioConfMute ? 1 : 0));
		dest.writeByte((byte) (m_bFarMute ? 1 : 0));
		dest.writeByte((byte) (m_bApolloConf ? 1 : 0));
		// The call state goes here, after the eleven flags, so the reader must take it at the same
		// position.
		dest.writeInt(m_iCallState);
		dest.writeInt(m_iProtocol);
		dest.writeByte((byte) (m_bShutdownByLocal ? 1 : 0));
	}

	/**
	 * The platform uses this to rebuild a TalkData through the Parcel constructor and to size
	 * arrays of TalkData. The Parcelable contract requires a static field named CREATOR.
	 */
	public static final Parcelable.Creator<TalkData> CREATOR = new Parcelable.Creator<TalkData>() 
	{  
		@Override    
		public TalkData createFromParcel(Parcel in)      
		{          
			return new TalkData(in);      
		}          

		@Override    
		public TalkData[] newArray(int size)       
		{      
			return new TalkData[size];    
		}  
	};
	
}
