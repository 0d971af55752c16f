/*
 * Builds paths under the app's external files directory "smartcity". The three constants are
 * computed when the class first loads, so ZjsyApplication.getInstance() must already return an
 * instance by then.
 */
package com.gardetia.smartcity.utils;

import com.gardetia.smartcity.ZjsyApplication;

/**
 * 文件存储路径
 */

public final class StoragePaths {

    public static String getStorageRoot() {
        return ZjsyApplication.getInstance().getExternalFilesDir("smartcity").getAbsolutePath();
    }

    public static final String imagesDirPath = getStorageRoot() + "/images";

    public static final String imageFilePath = getStorageRoot() + "/img.jpg";

    public static final String logDirPath = getStorageRoot() + "/log";
}
