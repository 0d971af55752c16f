package com.lanvilio.callscreen;

import com.lanvilio.base.util.YLog;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.vcm.logic.util.LogicManager;

/**
 * Developer tool: asks the media engine to record the call audio into the audio dump directory.
 */
public class AudioDump {
    private static final String TAG = "AudioDump";
    private static AudioDump sInstance;

    /**
     * Created on first use; synchronized so that concurrent callers share one instance.
     */
    public static synchronized AudioDump getInstance() {
        if (sInstance == null) {
            sInstance = new AudioDump();
        }
        return sInstance;
    }

    public void start() {
        String dir = SettingsManager.getInstance().getAudioDumpDir();
        YLog.i(TAG, "start audio dump into " + dir);
        // true starts the dump, into the directory set at the time of this call.
        LogicManager.mediaDumpAudio(true, dir);
    }
}
