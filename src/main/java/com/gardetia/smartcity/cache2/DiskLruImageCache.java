/*
 * Acts as a two-level image cache for Volley's ImageLoader: bitmaps in memory, plus files under
 * StoragePaths.imagesDirPath. The memory level is a 20 MB LruCache; anything it removes moves into
 * an access-ordered map of soft references. getBitmap checks memory, then the soft references,
 * then disk, and puts a disk hit back into memory. putBitmap stores in memory and then, on a new
 * thread, writes the file and trims the directory. The files are named by an MD5 of the URL, and
 * loadFromDisk refreshes a file's modification time on each read, so the trim, which deletes
 * oldest first, removes the least recently used files.
 */
package com.gardetia.smartcity.cache2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.gardetia.smartcity.utils.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.LinkedHashMap;

public final class DiskLruImageCache implements ImageLoader.ImageCache
{
    public String cacheName = "";
    /**
     * The limit is 20971520 bytes (20 × 1024 × 1024), measured by sizeOf rather than by entry
     * count.
     */
    private LruCache<String, Bitmap>    memoryCache = new LruCache<String, Bitmap>(20971520)
    {
        @Override
        public int sizeOf(String key,Bitmap value)
        {
            // The size is the pixel buffer's row stride times its rows. Example: 1000 rows of 4000
            // bytes count as 4,000,000 bytes.
            return value.getRowBytes() * value.getHeight() ;
        }

        @Override
        protected  void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
        {
            // Runs on eviction and also when a key is replaced or removed, so the old bitmap stays
            // reachable until memory pressure clears it. softReferences is initialised after this
            // field, but entryRemoved only runs later, once the object is fully built.
            softReferences.put(key, new SoftReference<>(oldValue));
        }
    };
    /**
     * The third constructor argument, true, makes iteration order follow access order rather than
     * insertion order.
     */
    private LinkedHashMap<String, SoftReference<Bitmap>> softReferences = new LinkedHashMap<String, SoftReference<Bitmap>>(40, 0.75f, true)
    {
        private static final long serialVersionUID = 1l;
    };
    /**
     * Built during field initialisation, while cacheName is still ""; changing cacheName
     * later does not move cachePath or cacheDir.
     */
    public  String  cachePath = StoragePaths.imagesDirPath + File.separator + cacheName;
    public  File    cacheDir  = new File(cachePath) ;


    public DiskLruImageCache()
    {
        // Creates the directory once at construction; writes and reads later assume it exists.
        if (!cacheDir.exists())
        {
            cacheDir.mkdirs() ;
        }
    }


    @Override
    public Bitmap getBitmap(String url)
    {
        // Each level is locked separately, and a hit on it returns at once without checking the
        // later levels.
        synchronized (memoryCache)
        {
            if(memoryCache.get(url) != null)
            {
                return memoryCache.get(url);
            }
        }
        synchronized (softReferences)
        {
            SoftReference<Bitmap> softReference = softReferences.get(url);
            if (softReference != null)
            {
                Bitmap bitmap = softReference.get();
                // A soft reference that has been cleared counts as a miss, and the lookup then
                // moves on to disk.
                if (bitmap != null)
                {
                    return bitmap;
                }
            }
        }
        Bitmap bitmap = loadFromDisk(url);
        if(bitmap != null)
        {
            // Only disk hits are promoted into memory; a soft-reference hit is returned without
            // being put back.
            memoryCache.put(url, bitmap);
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String key,Bitmap bitmap)
    {
        if(bitmap !=null)
        {
            if(bitmap.getRowBytes() * bitmap.getHeight()  > (1024 * 1024))
            {
                memoryCache.put(key, bitmap);
            }
            else
            {
                // Both branches store the bitmap in memory; the write to disk below happens for
                // every non-null bitmap.
                memoryCache.put(key, bitmap);
            }
            new Thread() {
                @Override
                public void run() {
                    // The file name is derived from the key, so the same URL always overwrites the
                    // same file.
                    File fileFromPath = new File(cacheDir, buildFileName(key));
                    if (!fileFromPath.exists()) {
                        try {
                            fileFromPath.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(fileFromPath);
                        // The format is chosen from the key's ending: a key ending in "png" is
                        // saved as PNG, and anything else as JPEG, both at quality 100.
                        if (key.endsWith("png")) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        }
                        fileOutputStream.close();
                        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                        // Trim the oldest files when the cache exceeds 10 MB or free storage drops below 100 MB
                        File[] listFiles = cacheDir.listFiles();
                        if (listFiles != null) {
                            int length = 0;
                            for (int i = 0; i < listFiles.length; i++) {
                                // The total directory size is summed into an int, in bytes.
                                length = (int) (length + listFiles[i].length());
                            }
                            // The trim is skipped only when the files total 10 MB or less and
                            // external storage has at least 100 MB free. Example: 4096-byte blocks
                            // are 0.00390625 MB each, so 20000 free blocks give 78.125 MB, and the
                            // trim runs.
                            if (!(((float) length) / 1024.0f / 1024.0f > 10.0f)) {
                                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                                long blockSize = statFs.getBlockSize();
                                if (!(100.0f > (long) statFs.getAvailableBlocks() * (blockSize / 1024.0f / 1024.0f))) {
                                    return;
                                }
                            }
                            if (listFiles.length != 0) {
                                // Deletes 40% of the files plus one, truncated. Example: 25 files
                                // give (int)(10.0 + 1.0) = 11 deletions; a single file gives
                                // (int)1.4 = 1.
                                int length_target = (int) (((float) listFiles.length * 0.4d) + 1.0d);
                                // The sort is oldest first, so the first length_target entries are
                                // the least recently written or read.
                                Arrays.sort(listFiles, new FileModifiedComparator());
                                for (int i2 = 0; i2 < length_target; i2++) {
                                    File file = listFiles[i2];
                                    file.delete();
                                }
                            }
                        }
                    } catch (FileNotFoundException e2) {
                        e2.printStackTrace();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Creates a unique filename
     * @param url The url to be used to create
     * @return The filename
     */
    static String buildFileName(String url) {

        // Only the last path segment is checked for an extension. Example: ".../a/photo.jpg"
        // yields ".jpg", so the file is md5(url) + ".jpg". A name ending in "." or containing no
        // dot gets no extension.
        String name= url.substring(url.lastIndexOf("/") + 1);
        String extensionName = "";
        if (name.contains(".") && !name.endsWith(".")) {
            extensionName = name.substring(name.lastIndexOf("."), name.length());
        }
        return Md5Util.md5(url) + extensionName;
    }

    /**
     * Attempts to load an image from disk.
     * @param url The url to be used to look up the image
     * @return Bitmap
     */
    private Bitmap loadFromDisk(String url) {
        Bitmap bitmap = null ;
        try
        {
            String fileName = buildFileName(url);
            File cachedImagePath = new File(cachePath);
            // A directory that is missing or cannot be read gives null here, and the method
            // returns null.
            File[] imageFiles = cachedImagePath.listFiles();
            if(imageFiles != null)
            {
                int i =0;
                for (; i < imageFiles.length; i++) {
                    if (fileName.equals(imageFiles[i].getName())) {
                        break;
                    }
                }
                // i is below the length only if the loop found an exact name match.
                if (i < imageFiles.length) {
                    File target = new File(cachedImagePath, fileName);
                    // 设置更新时间
                    target.setLastModified(System.currentTimeMillis());
                    // decodeFile returns null if the file cannot be decoded, and getBitmap then
                    // treats the lookup as a miss.
                    bitmap = BitmapFactory.decodeFile(cachePath + File.separator + fileName);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }
}
