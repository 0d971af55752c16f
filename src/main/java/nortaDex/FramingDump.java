package nortaDex;

import android.os.Environment;

/**
 * Where the engine writes its audio (DSP) dumps.
 */
public class FramingDump {
    /**
     * Computed once, when the class is first initialised, from the external storage path.
     */
    public static final String DSP_DUMP_FILE_DIR =
            Environment.getExternalStorageDirectory().getPath() + "/lanvilio/dspdump";
}
