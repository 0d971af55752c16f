/*
 * Copies a versioned native library out of the class loader's resources into a folder under the
 * app's files directory and loads it from there. loadLibrary builds the folder and file names,
 * prepareLibrary reuses an existing copy or clears old folders and copies the resource, and
 * copyStream writes the bytes. The constructor must run first because it sets the static context
 * that loadLibrary reads, and versionTag should be set before loading because it is part of the
 * file name.
 */
package com.alipay.deviceid.module.nativelib;

import android.content.Context;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用于加载native 库的loader
 */
public class NativeLibLoader {

    /**
     * Shared by all instances; each constructor call replaces it.
     */
    private static Context context = null;

    /**
     * Part of the library file name, so a new value makes the next load copy a fresh file instead
     * of reusing the old one.
     */
    public static String versionTag = "";

    public NativeLibLoader(Context appContext) {
        context = appContext;
    }

    private boolean prepareLibrary(String destDir, String libPath, String libName) {
        // Only "x86" and ABIs starting with "armeabi" map to a resource folder; for any other ABI
        // zipLibPath stays null, so nothing can be copied and the result is false unless the file
        // already exists.
        String abi = android.os.Build.CPU_ABI;
        // Example: libName "foo" and versionTag "2" give "libfoo_2.so", read from
        // "lib/armeabi/libfoo_2.so" on an "armeabi-v7a" device.
        String apse = "lib" + libName + "_" + versionTag + ".so";
        String zipLibPath = "";
        if ("x86".equals(abi)) {
            zipLibPath = "lib/x86/"+ apse;
        } else if (abi.startsWith("armeabi")) {
            zipLibPath = "lib/armeabi/" + apse;
        } else {
            //不支持其它的机型
            zipLibPath = null;
        }
        File path = null;
        File libDir = null;
        try {
            libDir = new File(destDir + File.separator + libPath);
            path = new File(libDir.toString() + File.separator + apse);
        } catch (Exception e) {
            return false;
        }

        if (path != null) {// 检查plugins 目录下，是否已经有了需要的库
            // An existing file counts as ready; its contents are not checked.
            if (path.exists()) {
                return true;
            }
            // Removes every entry in destDir whose name starts with libPath, which includes
            // libPath itself and any sibling such as "foo_BK2". mkdirs then recreates an empty
            // folder for the copy.
            deleteFilesWithPrefix(destDir, libPath);// 如果目标dex 不全，将其完全删除重来
            libDir.mkdirs();
        } else {
            return false;
        }
        return (copyResourceToFile(destDir, zipLibPath, apse, path));
    }
    /**
     * Returns false when there is no resource path or the class loader finds no such resource;
     * otherwise returns copyStream's result and closes the input, ignoring close errors.
     */
    private final static boolean copyResourceToFile(String dir, String zipLibPath, String dexName,
                                                    File path) {
        InputStream input = zipLibPath == null ? null
                : NativeLibLoader.class.getClassLoader().getResourceAsStream(zipLibPath);
        boolean result=false;
        if (input != null) {
            result = copyStream(input, path);
            try {
                input.close();
            } catch (IOException e) {
            }
        }
        return result;
    }
    /**
     * For modName "foo" the library is expected at files/foo_BK/libfoo_<versionTag>.so. Returns
     * true only when that file is present and System.load links it; an UnsatisfiedLinkError gives
     * false.
     */
    public final boolean loadLibrary(String modName) {
        File filesDir;
        String dir = modName + "_BK";
        filesDir = context.getFilesDir();
        if (prepareLibrary(filesDir.toString(), dir, modName)) {
            String dexName = "lib"+ modName + "_" + versionTag + ".so";
            String destPath = dir + File.separator + dexName;
            File file = new File(filesDir.toString() + File.separator + destPath);
            if (file.exists()) {
                try {
                    System.load(file.toString());
                } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Children are removed before their directory because a directory must be empty to be deleted;
     * failed deletes are ignored.
     */
    private void deleteRecursively(File file) {
        if (!file.exists())
            return;
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            int size = files.length;
            for (int i = 0; i < size; i++) {
                deleteRecursively(files[i]);
            }
            file.delete();
        }
    }
    /**
     * Any exception, such as listFiles returning null for a missing dir, is swallowed so cleanup
     * never stops the copy.
     */
    private void deleteFilesWithPrefix(String dir, final String prefix) {
        try {
            File[] files = new File(dir).listFiles(new PrefixFileFilter(prefix));
            int size = files.length;
            int i = 0;
            while (true) {
                if (i >= size)
                    return;
                File file = files[i];
                deleteRecursively(file);
                i++;
            }
        } catch (Exception e) {
        }
    }

    final class PrefixFileFilter implements FileFilter {
        String prefix = "";

        public PrefixFileFilter(String prefix) {
            this.prefix = prefix;
        }

        public final boolean accept(File file) {
            String name = file.getName();
            return (name.startsWith(this.prefix));
        }
    }

    /**
     * Replaces destFile with everything read from in, in 512-byte chunks. An IOException deletes
     * the partial file, while a FileNotFoundException returns false without deleting.
     */
    private final static boolean copyStream(InputStream in, File destFile) {
        BufferedInputStream bi = null;
        FileOutputStream fo = null;
        BufferedOutputStream bo = null;
        boolean result = true;
        try {
            if (destFile.exists()) {
                destFile.delete();
            }
            destFile.createNewFile();

            bi = new BufferedInputStream(in);
            fo = new FileOutputStream(destFile);
            bo = new BufferedOutputStream(fo);

            byte[] buff = new byte[512];
            int ret;
            while ((ret = bi.read(buff)) != -1) {
                bo.write(buff, 0, ret);
            }
            // Flushed here because the finally block closes fo before bo, so all buffered bytes
            // must already be in the file.
            bo.flush();
            fo.flush();
        } catch (FileNotFoundException fnf) {
            return false;
        } catch (IOException io) {
            destFile.delete();
            return false;
        } finally {
            try {
                if (fo != null) {
                    fo.close();
                }
                if (bi != null) {
                    bi.close();
                }
                if (bo != null) {
                    bo.close();
                }
            } catch (IOException io) {
                // A failure while closing turns an otherwise finished copy into false but keeps
                // the written file.
                result = false;
            }
        }
        return result;
    }
}
