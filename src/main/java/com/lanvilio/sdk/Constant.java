package com.lanvilio.sdk;

import nortaDex.JavaInterface;

/**
 * Where the SDK's logs lie in its work directory, and where compressLogFile puts their zip.
 */
public class Constant {
    /**
     * Computed once when Constant is first used; a later change of the work directory is not seen
     * here.
     */
    public static final String LANVILIO_LOGCAT_LOG_PATH = JavaInterface.getInstance().getWorkDir() + "/log/logcat";
    public static final String LANVILIO_NATIVE_LOG_PATH = JavaInterface.getLogPath();
    public static final String LANVILIO_LOGCAT_ZIP_PATH = JavaInterface.getInstance().getWorkDir() + "/log.zip";
}
