package com.lanvilio.media;

/**
 * Stand-in for the media engine's conference object (a native one, which can't be had here): it
 * only carries the engine's pointer and the conference id that VideoMediaManager gives it.
 */
public class VideoConference {
    final long native_conference_ptr;
    final int conference_id;

    VideoConference(long nativeConferencePtr, int conferenceId) {
        this.native_conference_ptr = nativeConferencePtr;
        this.conference_id = conferenceId;
    }
}
