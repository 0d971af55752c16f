/*
 * Persists string values on disk, one file per key, in the BsACache folder under the app cache
 * directory, with one AppConfig per directory path and process id. put writes the file, then
 * SizeLimitedStore adjusts a running byte total and deletes least-recently-accessed files until
 * the total fits under 50,000,000 bytes. get marks the file as accessed, reads it, and uses
 * CacheHeader to drop expired entries and strip an optional timestamp header. The store's totals
 * and access map are shared by put, get, remove and eviction, and a background thread started in
 * the store's constructor seeds them from the files already on disk.
 */
package com.selrotra.bspaymentplaformsdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;

/**
 * APP配置类
 */
public final class AppConfig {
    //所有存在于内存中的实例
    private static Map<String, AppConfig> instances = new HashMap<String, AppConfig>();

    private SizeLimitedStore store;

    private static String getProcessSuffix() {
        return "_" + android.os.Process.myPid();
    }

    /**
     * AppConfig构造器
     */
    private AppConfig(File dir) {
        // Throws a RuntimeException when the directory is missing and cannot be created, so the
        // store is never built on a missing directory.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("can't make dirs in "
                    + dir.getAbsolutePath());
        }
        store = new SizeLimitedStore(dir);
    }

    /**
     * 存字符串
     */
    public final void put(String key, String value) {
        File file = store.fileFor(key);
        // The old length is read before the overwrite (0 when the file does not exist) so the
        // total can be corrected: writing 300 bytes over a 100-byte file subtracts 100 here, and
        // trackFile then adds 300.
        long oldSize = file.length();
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(file), 1024);
            // The value is written as given, with no header added, so get only sees a timestamp
            // header if the caller's value begins with one.
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in finally, so the totals are updated even when the write failed, using
            // whatever length the file has afterwards.
            store.totalBytes.addAndGet(-1 * oldSize);
            store.trackFile(file);
        }
    }

    /**
     * 取字符串
     */
    public final String get(String key) {
        // A read counts as an access: the modified time and the lastAccess entry are refreshed
        // first, even if the file does not exist, so recently read keys are evicted last.
        File file = store.touchFile(key);
        if (!file.exists())
            return null;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(file));
            String line;
            String content = "";
            byte[] data;
            try {
                // readLine drops line terminators, so a multi-line value comes back joined without
                // them.
                while ((line = in.readLine()) != null)
                    content += line;
                data = content.getBytes();
                // Header detection runs on the default-charset bytes of the joined text, so
                // offsets 13 and 14 count from the start of the stored string.
                if (CacheHeader.isExpired(data)) {
                    try {
                        in.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    // remove deletes the file and its access entry, so an expired key reads as
                    // missing from then on.
                    remove(key);
                    return null;
                } else if (content != null
                        && CacheHeader.hasTimestampHeader(data)) {
                    // Drops everything up to and including the first space, leaving only the
                    // payload after the header.
                    content = content.substring(
                            content.indexOf(' ') + 1,
                            content.length());
                }
                return content;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

    /**
     * 存数组类型，用Json保存
     */
    public final void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    /**
     * 取json数组
     */
    public final JSONArray getJsonArray(String key) {
        String jsonString = get(key);
        try {
            // Any exception while parsing is printed and yields null.
            JSONArray obj = new JSONArray(jsonString);
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除
     */
    public final boolean remove(String key) {
        return store.delete(key);
    }

    public static AppConfig getInstance(Context context) {
        File CACHE_DIR = new File(context.getCacheDir(), "BsACache");
        // The key is the absolute path plus "_" and the pid. getAbsoluteFile() prints as
        // getAbsolutePath(), so the lookup here and the insert below use the same string.
        AppConfig instance = instances.get(CACHE_DIR.getAbsoluteFile() + getProcessSuffix());
        if (instance == null) {
            instance = new AppConfig(CACHE_DIR);
            instances.put(CACHE_DIR.getAbsolutePath() + getProcessSuffix(), instance);
        }
        return instance;
    }

    /**
     * Tracks approximate disk usage and last-access times for the cache directory. When a new file
     * would push the byte total past maxBytes, it evicts least-recently-accessed files.
     */
    public final class SizeLimitedStore {

        protected File directory;

        /**
         * Cache size in all files. Inaccurate to the real disk usage.
         */
        final AtomicLong totalBytes;
        /**
         * Cache file count in all files. Inaccurate to the real disk usage.
         */
        final AtomicInteger fileCount;
        /**
         * Maps each file to its last access time in milliseconds, which sets the eviction order.
         * It is a synchronized map because the scan thread and callers write to it concurrently.
         */
        final Map<File, Long> lastAccess = Collections
                .synchronizedMap(new HashMap<File, Long>());
        private final long maxBytes;
        private final int maxFiles;

        private SizeLimitedStore(File dir) {
            this.directory = dir;
            this.maxBytes = 50000000;
            // With Integer.MAX_VALUE as the file limit, only maxBytes triggers eviction in
            // practice.
            this.maxFiles = Integer.MAX_VALUE;

            totalBytes = (new AtomicLong());
            fileCount = (new AtomicInteger());
            // Scans the directory off the calling thread. Until the scan ends, the totals count
            // only from zero; when it ends, set() replaces them with the scanned values.
            new Thread(new Runnable() {
                public final void run() {
                    File[] files = directory.listFiles();
                    if (files != null) {
                        int size = 0;
                        int count = 0;
                        for (File f : files) {
                            size += f.length();
                            count++;
                            lastAccess.put(f, f.lastModified());
                        }
                        totalBytes.set(size);
                        fileCount.set(count);
                    }
                }
            }).start();
        }

        private void trackFile(File file) {
            int currentFileCount = fileCount.get();
            while (currentFileCount + 1 > maxFiles) {
                long sizeRemoved = evictOldest();
                totalBytes.addAndGet(-1 * sizeRemoved);
                currentFileCount = fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);
            long fileSize = file.length();
            long currentTotalBytes = totalBytes.get();
            // Evicts oldest-first until the new file fits. With a total of 49,999,000 and a
            // 2,000-byte file, evicting one 1,500-byte file leaves 49,997,500 + 2,000 =
            // 49,999,500, which is within 50,000,000, so the loop stops.
            while (currentTotalBytes + fileSize > maxBytes) {
                long sizeRemoved = evictOldest();
                currentTotalBytes = totalBytes.addAndGet(-1 * sizeRemoved);
            }
            totalBytes.addAndGet(fileSize);

            Long now = System.currentTimeMillis();
            // The same time goes to the file and to lastAccess, making the file just written the
            // newest entry.
            file.setLastModified(now);
            lastAccess.put(file, now);
        }

        final File touchFile(String key) {
            File f = fileFor(key);
            Long now = System.currentTimeMillis();
            f.setLastModified(now);
            lastAccess.put(f, now);
            return f;
        }

        private File fileFor(String key) {
            // The file name is the key's hashCode in decimal, so keys with equal hash codes share
            // one file.
            return new File(directory, key.hashCode() + "");
        }

        private boolean delete(String key) {
            File f = fileFor(key);
            long size = f.length();
            boolean deleted = f.delete();
            if (deleted) {
                // The total is reduced only when deletion succeeded, but the lastAccess entry is
                // dropped either way.
                totalBytes.addAndGet(-1 * size);
            }
            lastAccess.remove(f);
            return deleted;
        }

        private long evictOldest() {
            // With nothing tracked there is nothing to delete; returning 0 frees no bytes.
            if (lastAccess.isEmpty()) {
                return 0;
            }

            // Find oldest file:
            Set<Map.Entry<File, Long>> entries = lastAccess.entrySet();
            Map.Entry<File, Long> oldest = null;

            // Iterating a synchronizedMap view requires holding the map's own lock. The loop keeps
            // the entry with the smallest time, and among ties the first one seen.
            synchronized (lastAccess) {
                for (Map.Entry<File, Long> item : entries) {
                    if (oldest == null) {
                        oldest = item;
                        continue;
                    }
                    Long itemVal = item.getValue();
                    if (itemVal < oldest.getValue()) {
                        oldest = item;
                    }
                }
            }
            File fileToRemove = oldest.getKey();
            // The length is read before deleting, because a deleted file reports 0.
            long sizeRemoved = fileToRemove.length();
            fileToRemove.delete();
            lastAccess.remove(fileToRemove);
            return sizeRemoved;
        }
    }

    static final class CacheHeader {
        /**
         * The header is 13 timestamp bytes, then '-', the max age in seconds, and a space. For a
         * timestamp S and an age of 60, the entry expires once now > S + 60000. Numbers that fail
         * to parse count as not expired.
         */
        static boolean isExpired(byte[] data) {
            String[] temp = null;
            if (hasTimestampHeader(data)) {
                temp = new String[]{
                        new String(copyRange(data, 0, 13)),
                        new String(copyRange(data, 14, indexOfSpace(data)))};
            }
            if (temp != null) {
                String timeMillis = temp[0];
                // Strips leading zeros but always keeps at least one character.
                while (timeMillis.length() > 1 && timeMillis.startsWith("0")) {
                    timeMillis = timeMillis.substring(1, timeMillis.length());
                }
                long startTimeMillis;
                long maxAge;
                try {
                    startTimeMillis = Long.valueOf(timeMillis);
                    maxAge = Long.valueOf(temp[1]);
                } catch (NumberFormatException e) {
                    return false;
                }
                long now = System.currentTimeMillis();
                if (now > startTimeMillis + maxAge * 1000) {
                    return true;
                }
            }
            return false;
        }

        static boolean hasTimestampHeader(byte[] data) {
            // Requires more than 15 bytes, a '-' at index 13 and a first space after index 14, so
            // the age field has at least one byte.
            return data != null
                    && data.length > 15
                    && data[13] == '-'
                    && indexOfSpace(data) > 14;
        }

        private static int indexOfSpace(byte[] data) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] == ' ') {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Returns exactly to - from bytes; if the source ends earlier, the tail stays zero. Throws
         * when from is greater than to.
         */
        private static byte[] copyRange(byte[] in, int from, int to) {
            int length = to - from;
            if (length < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            }
            byte[] result = new byte[length];
            System.arraycopy(in, from, result, 0, Math.min(in.length - from,
                    length));
            return result;
        }
    }
}
