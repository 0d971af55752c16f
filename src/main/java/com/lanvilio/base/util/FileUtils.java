/*
 * Provides static file helpers: opening input streams from several sources, creating directories
 * and files, copying, moving and deleting trees, writing bytes or text to disk, and formatting
 * sizes. A move is built from copyFile followed by delete, and directory moves recurse through
 * moveFile. Most methods catch their own exceptions and report failure by returning false or null,
 * or only print a stack trace, so callers must check return values.
 */
package com.lanvilio.base.util;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {

    private static final String TAG = "FileUtils";
    // 这个是获取任意URI都可以的，文件，媒体，图片等等都可以
    public static InputStream openFile(Context context, Uri fileUri) {
        // Any scheme the ContentResolver can open, such as content, file or android.resource, is
        // accepted.
        return openFile(context, fileUri, 0, null, null, false);
    }

    public static InputStream openFile(Context context, int resourceId) {
        return openFile(context, null, resourceId, null, null, false);
    }

    public static InputStream openFile(Context context, String filePathName, boolean internal) {
        return openFile(context, null, 0, filePathName, null, internal);
    }

    public static InputStream openFile(Context context, byte[] contents) {
        return openFile(context, null, 0, null, contents, false);
    }

    /**
     * One source is expected. If several are given, the first match wins in the order Uri, path,
     * byte array, resource id. A resourceId of 0 counts as no resource, so when all four are unset
     * the result is null.
     */
    private static InputStream openFile(Context context, Uri fileUri, int resourceId, String pathName, byte contents[], boolean internal) {
        if (fileUri == null && resourceId == 0 && pathName == null && contents == null) {
            return null;
        }

        try {
            if (fileUri != null) {
                // The returned stream belongs to the caller, who must close it, for example with
                // closeSilently.
                return new BufferedInputStream(context.getContentResolver().openInputStream(fileUri));
            } else if (pathName != null) {
                // When internal is true, pathName is a file name in the app's private files
                // directory and is opened through openFileInput, which rejects path separators.
                // Otherwise it is a filesystem path.
                return internal ? context.openFileInput(pathName) : new BufferedInputStream(new FileInputStream(pathName));
            } else if (contents != null) {
                return new BufferedInputStream(new ByteArrayInputStream(contents));
            } else {
                return new BufferedInputStream(context.getResources().openRawResource(resourceId));
            }
        } catch (FileNotFoundException e) {
            // A missing file or an unresolvable Uri gives null. Other failures, such as an unknown
            // resource id, propagate as runtime exceptions.
            return null;
        }
    }

    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException t) {
            // do nothing
        }
    }

    /**
     * 功能描述: 创建文件目录
     * @param fileDir 文件目录路径
     */
    public static void mkdir(String fileDir) {
        File file = new File(fileDir);
        try {
            // Any failure is swallowed, so callers cannot tell whether the directory exists
            // afterwards.
            if (!file.exists())
                file.mkdirs();
        } catch (Exception e) {
        }
    }

    public static void mkMediaDir(String fileDir, boolean isNoMedia) {
        File file = new File(fileDir);
        try {
            if (!file.exists()) {
                // The .nomedia marker is added only when this call created the directory; a
                // directory that already exists is left unchanged.
                if (file.mkdirs()) {
                    if (isNoMedia) {
                        File nomedia = new File(file, ".nomedia");
                        if (!nomedia.exists()) {
                            nomedia.createNewFile();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static File createFile(String filePath) {
        File file = new File(filePath);
        try {
            // createNewFile returns false for an existing file, which is still returned. Only an
            // IO or security error gives null.
            file.createNewFile();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static double getFileSize(long sSizeInBytes) {
        // Converts bytes to mebibytes, rounded half-up to two decimals. For example, 5000000 bytes
        // is 4.768… and becomes 4.77, and 1572864 gives 1.5.
        BigDecimal decimal = new BigDecimal(sSizeInBytes*1.0/1024/1024);
        //保留两位小数，四舍五入
        decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return decimal.doubleValue();
    }

    public static boolean moveDirectory(String src, String dest) {
        return moveDirectory(src, dest, true);
    }

    /**
     * Recursively moves every file and subdirectory under src into dest. Per-file and nested
     * results are only logged; when isDeleteSrc is true the result is whether src could be removed.
     */
    public static boolean moveDirectory(String src, String dest, boolean isDeleteSrc) {
        File file = new File(src);
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }
        File destFile = new File(dest);
        if (!destFile.exists()) {
            destFile.mkdirs();
        }
        File[] files = file.listFiles();
        // listFiles gives null on an IO error or missing permission, and the move then stops
        // before anything is copied.
        if (files == null) {
            return false;
        }
        for (File temp : files) {
            if (temp.isFile()) {
                String fromPath = temp.getAbsolutePath();
                String toPath = destFile.getAbsolutePath();
                boolean flag = moveFile(fromPath, toPath);
                YLog.i(TAG, "moveFile:" + fromPath + " to " + toPath + ",result=" + flag);
            } else if (temp.isDirectory()) {
                // Nested directories go through the two-argument overload, which always deletes
                // their source whatever isDeleteSrc is here. Their results are ignored.
                moveDirectory(temp.getAbsolutePath(), destFile.getAbsolutePath() + File.separator + temp.getName());
            }
        }
        if(isDeleteSrc) {
            // Removes the source directory only once it is empty, so unmoved files stay in place.
            return file.delete();
        }
        return true;
    }

    public static boolean moveFile(String src, String dest) {
        File oldFile = new File(src);
        if (!oldFile.exists() || !oldFile.isFile()) {
            return false;
        }
        // dest names a directory, and the file keeps its name inside it, so moving /a/x.txt to /b
        // yields /b/x.txt.
        File destDir = new File(dest);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        boolean flag = true;
        // copyFile overwrites any existing file of that name in dest.
        flag &= copyFile(oldFile, new File(dest + File.separator + oldFile.getName()));
        // Runs only when the copy succeeded, so a failed copy keeps the source.
        if (flag) {
            flag &= delete(oldFile);
        }
        return flag;
    }

    public static boolean delete(File file) {
        boolean ret;
        // A missing file reports false, so deleting the same path twice fails the second time.
        if (!file.exists()) {
            return false;
        }
        // Children are removed first because File.delete only removes empty directories. Their
        // results are logged, not returned.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    delete(f);
                }
            }
        }
        ret = file.delete();
        YLog.i(TAG, "delete " + file + ",result = " + ret);
        return ret;
    }

    public static boolean writeToFile(ByteArrayOutputStream outputStream, File file) {
        FileOutputStream fileOutputStream = null;
        try {
            byte[] data = outputStream.toByteArray();
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so the file ends up holding exactly the
            // buffer's bytes.
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data);
            fileOutputStream.flush();
        } catch (IOException e) {
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static File writeToFile(String dir, String filepath, InputStream in) {
        mkdir(dir);
        File file = createFile(filepath);
        if (file == null) {
            return null;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Copies in 10 KB chunks until read returns -1.
            byte[] buf = new byte[10240];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (Exception ex) {
            // A copy error is only printed, and the file is still returned and may be partly
            // written.
            ex.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                // The caller's input stream is closed here, so it cannot be read again afterwards.
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static boolean writeToFile(String str, File file) {
        FileOutputStream fileOutputStream = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            fileOutputStream.write(str.getBytes());
            fileOutputStream.flush();
        } catch (IOException e) {
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static boolean copyFile(File src, File dst) {
        if (null == src || null == dst) {
            return false;
        }
        if (!src.exists()) {
            return false;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            // dst is created or truncated, and its parent directory must already exist.
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[1024];
            int c;
            while ((c = in.read(buffer)) != -1) {
                out.write(buffer, 0, c);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Errors while closing are only printed and do not change the true result.
        return true;
    }

    public static InputStream regenerateInputStream(Context context, Uri uri) {
        if (uri != null) {
            // Opens a fresh stream for the same Uri each time it is called, and returns null for a
            // null Uri.
            return FileUtils.openFile(context, uri);
        }
        return null;
    }

    public static InputStream getInputStreamFromURL(String urlStr) {
        HttpURLConnection urlConn = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(urlStr);
            // A URL whose connection is not HTTP or HTTPS fails this cast. That failure and any
            // network error are printed and give null.
            urlConn = (HttpURLConnection) url.openConnection();
            // getInputStream sends the request and returns the response body, which the caller
            // must close.
            inputStream = urlConn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }
}
