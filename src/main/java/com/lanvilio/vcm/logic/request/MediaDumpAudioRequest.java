package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "mediaDumpAudio".
 */
public class MediaDumpAudioRequest extends Request<MediaDumpAudioRequest.Param> {
    public MediaDumpAudioRequest() {
        super("mediaDumpAudio");
    }

    /**
     * Unset fields keep their defaults: dumping off and a null file path.
     */
    public static class Param extends Model {
        private boolean bEnableDump;
        private String strFilePath;

        public void setBEnableDump(boolean bEnableDump) {
            this.bEnableDump = bEnableDump;
        }

        /**
         * The path is stored as given, with no check for null or empty.
         */
        public void setStrFilePath(String strFilePath) {
            this.strFilePath = strFilePath;
        }
    }
}
