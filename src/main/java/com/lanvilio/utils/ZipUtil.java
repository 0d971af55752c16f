/*
 * Packs files and directory trees into one zip archive, either through a blocking call to zip or
 * on a background thread through ZipTask, which reports the result to a ZipEvent callback. zip
 * opens one ZipOutputStream for the destination and passes each source file, or each child of a
 * source directory, to zipFileOrDirectory. That method recurses through subdirectories and writes
 * one entry per regular file, so entry names are relative and a directory given to zip adds its
 * contents but not its own name.
 */
package com.lanvilio.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvilio.base.util.YLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    public static final String ZIP_NAME_SUFFIX = ".zip";
    private static final String TAG = ZipUtil.class.getSimpleName();

    /**
     * Writes a regular file as one entry named curPath plus the file name, or recurses into a
     * directory with its name and a slash added to curPath, so an empty directory produces no
     * entry. Example: directory sub holding g.txt, reached with an empty curPath, gives the entry
     * sub/g.txt. IO errors, including a duplicate entry name rejected by putNextEntry, are logged
     * here and not rethrown, so zip still returns true.
     */
    private static void zipFileOrDirectory(ZipOutputStream out, File file, String curPath) {
        FileInputStream in = null;
        try {
            if (!file.isDirectory()) {
                byte[] buffer = new byte[4096];
                int bytes_read;
                in = new FileInputStream(file);
                ZipEntry entry = new ZipEntry(curPath + file.getName());
                out.putNextEntry(entry);
                while ((bytes_read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytes_read);
                }
                out.closeEntry();
            } else {
                File[] fileList = file.listFiles();
                // listFiles returns null when the directory cannot be listed, and the directory is
                // then skipped.
                if (fileList == null) return;
                for (int i = 0; i < fileList.length; i++) {
                    zipFileOrDirectory(out, fileList[i], curPath + file.getName() + "/");
                }
            }
        } catch (IOException e) {
            YLog.e(TAG, "zip :" + e);
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    YLog.e(TAG, "zip :" + e);
                }
            }
        }
    }

    /**
     * Returns false for an empty destination, for a null or empty source list, or when creating or
     * writing the archive throws. Sources that do not exist are skipped, so a list of only missing
     * paths still yields an archive with no entries and true. Being synchronized on the class,
     * concurrent calls run one after another.
     */
    public synchronized static boolean zip(List<String> srcFileList, String destFile) {
        if (TextUtils.isEmpty(destFile) || null == srcFileList || srcFileList.isEmpty()) return false;
        ZipOutputStream out = null;
        try {
            File dstZipFile = new File(destFile);

            dstZipFile.deleteOnExit();
            dstZipFile.createNewFile();

            out = new ZipOutputStream(new FileOutputStream(dstZipFile));

            for (String file : srcFileList) {
                File f = new File(file);
                if (!f.exists()) {
                    continue;
                }
                if (f.isFile()) {
                    zipFileOrDirectory(out, f, "");
                } else {
                    File[] files = f.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            zipFileOrDirectory(out, files[i], "");
                        }
                    }
                }
            }
        } catch (Exception e) {
            YLog.e(TAG, "zip :" + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    YLog.e(TAG, "zip :" + e);
                }
            }
        }
        return true;
    }

    /**
     * Runs zip off the main thread. The params are source paths followed by the destination, so
     * execute("/a", "/b", "/out.zip") zips /a and /b into /out.zip.
     */
    public static class ZipTask extends AsyncTask<String, Integer, Boolean> {

        private ZipEvent zipEvent;

        public ZipTask(ZipEvent zipEvent) {
            this.zipEvent = zipEvent;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            List<String> srcFileList = new ArrayList<>();
            // With fewer than two params there is no source path, so the task fails without
            // touching the disk.
            if (null == params || params.length < 2) {
                return false;
            }
            for (int i = 0; i < params.length - 1; i++) {
                srcFileList.add(params[i]);
            }
            String destFile = params[params.length - 1];
            return ZipUtil.zip(srcFileList, destFile);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (null != zipEvent) {
                if (result) {
                    zipEvent.onZipOver();
                } else {
                    zipEvent.onZipFail();
                }
            }
        }
    }

    public interface ZipEvent {
        void onZipOver();

        void onZipFail();
    }
}
