/*
 * Makes sure the smartcity directory under external storage exists and holds an empty .nomedia
 * file, which tells Android's media scanner to skip it. mkdir creates only that one level, and any
 * failure, such as missing storage permission, is printed and ignored.
 */
package com.ixlavik.intelligenceportal.utils;

import java.io.File;

public final class NoMediaHelper{

    public static void createNoMediaFile() {

        try {
            /* smartcity directory */
            File fileSdcard 		= new File(StorageUtil.getSmartCityDir());
            File fileNomedia 		= new File(StorageUtil.getSmartCityDir() + File.separator +".nomedia");

            // Check smartcity directory.
            if (fileSdcard.exists()) {
                // Check ".nomedia" file.
            		if (!fileNomedia.exists()){
                    fileNomedia.createNewFile();
                }
            		else{
            			new StringBuilder("-------fileNomedia------exists-").append(fileNomedia.getAbsolutePath());
                }
            }
            else{
                fileSdcard.mkdir();
                fileNomedia.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
