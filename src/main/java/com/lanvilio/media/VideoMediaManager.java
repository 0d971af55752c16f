/*
 * Wraps a native multimedia library behind a lazily created singleton: Init starts the native side
 * with an events handler, Uninit or finalization shuts it down, and conferences are created and
 * destroyed through native handles in between.
 */
package com.lanvilio.media;

public class VideoMediaManager
{

	private VideoMediaEventsHandler media_events_handler = null;
	public native void setGlobalIncomingBandwidth(int incoming_bandwidth);
	
	public native void setGlobalOutgoingBandwidth(int outgoing_bandwidth);
	
	private  VideoMediaManager () {}

	static class VideoMediaManagerHolder{  
	        /**
	         * The JVM builds this on the first getInstance call, because the holder class is
	         * initialized only then.
	         */
	        private static final VideoMediaManager INSTANCE = new VideoMediaManager();  

	        private VideoMediaManagerHolder() {}
	}  
	    
	public static final VideoMediaManager getInstance() {  
	        return VideoMediaManagerHolder.INSTANCE;  
	}
	
	@Override
	protected void finalize () throws Throwable
	{
		super.finalize();
		if (initialized)
		{
			shutdown();
			initialized = false;
		}		
	}
	
	/**
	 * The handler is replaced on every call, but only the first call after construction or Uninit
	 * passes it to native startup.
	 */
	public void Init (VideoMediaEventsHandler in_media_events_handler)
	{
		this.media_events_handler = in_media_events_handler;
		if (!initialized)
		{
			startup(media_events_handler);
			initialized = true;
		}
	}
	
	public void Uninit ()
	{
		if (initialized)
		{
			shutdown();
			initialized = false;
		}
		
	}
	
	public VideoConference createConference (int conference_id) throws Exception
	{
		long conference_ptr = createVideoConferenceNative();
		// A zero handle means native creation failed; conference_id is used only in the message
		// and the wrapper, never passed to native code.
		if (conference_ptr == 0)
		{
			throw new Exception ("Create conference failed, conference_id="+String.valueOf(conference_id));
		}
		return new VideoConference(conference_ptr,conference_id);
	}
	
	public void destroyVideoConference (VideoConference conference) throws Exception
	{
		// Any nonzero native return code counts as failure.
		int err = destroyVideoConferenceNative (conference.native_conference_ptr);
		if (err != 0)
		{
			throw new Exception ("Destroy conference failed!");
		}
	}
		
	private Boolean initialized = false;
	
	private native long createVideoConferenceNative();
	private native int destroyVideoConferenceNative(long conference_ptr);
	private native int startup (Object media_event_handler);
	private native int shutdown ();
	
	static
	{
		System.loadLibrary("multimedia_adapter");
	}
	
}
