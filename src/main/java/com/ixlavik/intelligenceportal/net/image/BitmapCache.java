/*
 * Serves Volley's ImageLoader from three tiers: a 20 MB LruCache sized in bytes, a soft-reference
 * map that receives every entry the LruCache drops, and image files in a directory under the app
 * root named intel_image plus the current imageType. getBitmap looks in that order and promotes a
 * disk hit back into the LruCache. putBitmap fills the LruCache and hands the bitmap to
 * CacheLocalImage, which writes the file on a new thread, may re-encode and DES-encrypt it, and
 * then trims the directory. Writes and reads share path, dir and isNeedEncrypt, so the flag must
 * hold the same value when a file is written and when it is read.
 */
package com.ixlavik.intelligenceportal.net.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.utils.StorageUtil;
import com.ixlavik.intelligenceportal.utils.crypto.ContextHolder;
import com.ixlavik.intelligenceportal.utils.crypto.DesCipher;
import com.ixlavik.intelligenceportal.utils.crypto.FileLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class BitmapCache implements ImageLoader.ImageCache {
	private static final String TAG = "BitmapCache";
	private static final boolean DEBUG = true;
	/**
	 * Only the initial capacity of the access-ordered soft map; no eldest-entry removal is
	 * defined, so the map is not bounded by it.
	 */
	private static final int SOFT_CACHE_CAPACITY = 40;
	private LruCache<String, Bitmap> mCache;
	private ContextHolder mBitmapManage;
	/**
	 * Chooses between plain image files and encrypted PNG files; read by both the writer thread
	 * and getLoaclImage.
	 */
	private boolean isNeedEncrypt;
	private String imageType = "";
	private Context context;

	public boolean isNeedEncrypt() {
		return isNeedEncrypt;
	}

	public void setNeedEncrypt(boolean isNeedEncrypt) {
		this.isNeedEncrypt = isNeedEncrypt;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
		// Each call replaces the ContextHolder with one built for the new context.
		this.mBitmapManage = new ContextHolder(context);
	}

	public void clearCache() {
		try {
			// evictAll calls entryRemoved for every entry, which moves them into the soft map;
			// clearing the soft map after it is what leaves both tiers empty.
			mCache.evictAll();
			sSoftBitmapCache.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init() {
		// Builds the directory from the imageType set before this call, then resets imageType to
		// "" and turns encryption off, so setNeedEncrypt must come after init.
		path = StorageUtil.getAppRootDir() + File.separator + "intel_image" + File.separator + imageType;
		dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		isNeedEncrypt = false;
		imageType = "";
	}

	public void setImageType(String type) {
		imageType = type;
		// Encryption is switched off here as well, so call setNeedEncrypt after choosing the type.
		path = StorageUtil.getAppRootDir() + File.separator + "intel_image" + File.separator + imageType;
		dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		isNeedEncrypt = false;
	}

	public BitmapCache() {
		super();
		// Field initializers, including path, dir and the soft map, run before this body, so dir
		// already exists as an object here and points at the directory for the initial imageType.
		mCache = new LruCache<String, Bitmap>(20 * 1024 * 1024) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Weighs entries in bytes: a 1000x1000 ARGB_8888 bitmap has 4000 row bytes,
				// 4,000,000 in all, about a fifth of the 20,971,520 limit.
				return value.getRowBytes() * value.getHeight();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// Runs on eviction, on replacement of a key and on evictAll, so any bitmap leaving
				// the LruCache stays reachable through a SoftReference until the collector clears
				// it.
				sSoftBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));
			}

		};

		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** BEGIN 管理缓存 */
	private LinkedHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
			SOFT_CACHE_CAPACITY, 0.75f, true) {

		private static final long serialVersionUID = 1L;

		@Override
		public SoftReference<Bitmap> put(String key, SoftReference<Bitmap> value) {
			return super.put(key, value);
		}

	};

	/** END 管理缓存* */
	@Override
	public Bitmap getBitmap(String key) {
		synchronized (mCache) {
			if (mCache.get(key) != null) {
				Bitmap value = mCache.get(key);
				return value;
			}
		}

		synchronized (sSoftBitmapCache) {

			// The soft map is access-ordered, so this get also moves the key to the most recent
			// end.
			SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(key);
			if (bitmapReference != null) {
				Bitmap bitmap = bitmapReference.get();
				if (bitmap != null) {
					return bitmap;
				}
			}
		}
		// On a miss in both memory tiers the disk copy is decoded and put back into the LruCache
		// for later calls.
		Bitmap bitmap = getLoaclImage(key);
		if (bitmap != null) {
			mCache.put(key, bitmap);
		}
		return bitmap;

	}

	@Override
	public void putBitmap(String key, Bitmap value) {
		if (value != null) {
			// Bitmaps above 1,048,576 bytes go through CompressBitmap; for example 600x500
			// ARGB_8888 is 1,200,000 bytes. The bitmap passed in, not that result, is what gets
			// written to disk.
			if (value.getRowBytes() * value.getHeight() > (1024 * 1024)) {
				mCache.put(key, CompressBitmap(value));

			} else {
				mCache.put(key, value);

			}
			CacheLocalImage(key, value);
		}
	}

	public int getImageChcheSize() {
		return mCache.size();
	}

	String path = StorageUtil.getAppRootDir() + File.separator + "intel_image" + File.separator + imageType;
	File dir = new File(path);

	public void CacheLocalImage(final String url, final Bitmap value) {
		new Thread() {
			public void run() {
				// The key text after the last '/' is the file name, the same rule getLoaclImage
				// uses to find it; a key with no '/' is used whole.
				String imagename = url.substring(url.lastIndexOf("/") + 1);
				File file = new File(dir, imagename);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					Bitmap bitmap = value;
					// Plain write: PNG for keys ending in "png", JPEG at quality 100 otherwise;
					// when encryption is on this file is overwritten below.
					if (url.endsWith("png")) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					} else {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					}
					out.close();

					if (isNeedEncrypt) {
						Bitmap aimBitmap = bitmap;
						int width = aimBitmap.getWidth();
						int height = aimBitmap.getHeight();

						// Images with a side over 1500 are halved: 3000x2000 gives target
						// 1500x1000, its 1.5 aspect ratio is not above the target's, so ratio =
						// 1500/3000 = 0.5 scales it to 1500x1000 and both crop offsets are 0.
						if (width > 2000 || height > 2000 || width > 1500 || height > 1500) {
							// 缩小到一半尺寸并居中裁剪
							int targetWidth = aimBitmap.getWidth() / 2;
							int targetHeight = aimBitmap.getHeight() / 2;
							float scale;
							if (aimBitmap.getWidth() < aimBitmap.getHeight()) {
								scale = (float) targetWidth / aimBitmap.getWidth();
							} else {
								scale = (float) targetHeight / aimBitmap.getHeight();
							}
							Matrix matrix = new Matrix();
							matrix.setScale(scale, scale);
							int deltaX = aimBitmap.getWidth() - targetWidth;
							int deltaY = aimBitmap.getHeight() - targetHeight;
							if (deltaX >= 0 && deltaY >= 0) {
								float bitmapWidth = aimBitmap.getWidth();
								float bitmapHeight = aimBitmap.getHeight();
								float targetWidthF = targetWidth;
								float targetHeightF = targetHeight;
								if (bitmapWidth / bitmapHeight > targetWidthF / targetHeightF) {
									float ratio = targetHeightF / bitmapHeight;
									// Ratios from 0.9 to 1.0 leave the bitmap unscaled and rely on
									// the crop alone.
									if (ratio < 0.9F || ratio > 1.0F) {
										matrix.setScale(ratio, ratio);
									} else {
										matrix = null;
									}
								} else {
									float ratio = targetWidthF / bitmapWidth;
									if (ratio < 0.9F || ratio > 1.0F) {
										matrix.setScale(ratio, ratio);
									} else {
										matrix = null;
									}
								}
								Bitmap scaledBitmap;
								if (matrix != null) {
									scaledBitmap = Bitmap.createBitmap(aimBitmap, 0, 0, aimBitmap.getWidth(),
											aimBitmap.getHeight(), matrix, true);
								} else {
									scaledBitmap = aimBitmap;
								}
								int cropX = Math.max(0, scaledBitmap.getWidth() - targetWidth);
								int cropY = Math.max(0, scaledBitmap.getHeight() - targetHeight);
								Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, cropX / 2, cropY / 2,
										targetWidth, targetHeight);
								// Only the intermediate scaled bitmap is recycled; the caller's
								// original stays intact.
								if (scaledBitmap != aimBitmap) {
									scaledBitmap.recycle();
								}
								aimBitmap = croppedBitmap;
							} else {
								Bitmap canvasBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
										Bitmap.Config.ARGB_8888);
								Canvas canvas = new Canvas(canvasBitmap);
								int srcX = Math.max(0, deltaX / 2);
								int srcY = Math.max(0, deltaY / 2);
								Rect srcRect = new Rect(srcX, srcY, Math.min(targetWidth, aimBitmap.getWidth()) + srcX,
										Math.min(targetHeight, aimBitmap.getHeight()) + srcY);
								int dstX = (targetWidth - srcRect.width()) / 2;
								int dstY = (targetHeight - srcRect.height()) / 2;
								canvas.drawBitmap(aimBitmap, srcRect,
										new Rect(dstX, dstY, targetWidth - dstX, targetHeight - dstY), null);
								aimBitmap = canvasBitmap;
							}
						}

						// The encrypted file always holds PNG bytes, whatever extension the key
						// has.
						ByteArrayOutputStream os = new ByteArrayOutputStream();

						aimBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
						byte[] buff = os.toByteArray();

						// 压缩后的图片，加密执行一次
						byte[] des = DesCipher.encrypt(buff, "");
						String filepath = file.getPath();
						FileOutputStream fileOutputStream = null;
						try {
							fileOutputStream = new FileOutputStream(new File(filepath));
							fileOutputStream.write(des);

							fileOutputStream.close();
						} catch (IOException e) {

						}
					}
					// Set just before removeCache, whose Arrays.sort with a custom comparator is
					// the call this property concerns.
					System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
					removeCache(dir);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	// 从本地sdcard上读取是否有需要的图片
	public Bitmap getLoaclImage(String url) {
		// Finds the file by scanning the directory listing for an exact name; a missing directory
		// gives a null listing and the method returns null.
		try {
			String imagname = url.substring(url.lastIndexOf("/") + 1);
			File file = new File(path);
			File[] array = file.listFiles();
			if (array != null) {
				boolean isHasImage = false;
				int i = 0;
				for (; i < array.length; i++) {
					if (imagname.equals(array[i].getName())) {
						isHasImage = true;
						break;
					}
				}
				if (isHasImage) {// 本地有图片
					if (isNeedEncrypt) {
						byte[] buff = FileLoader.readBytes(path + File.separator + imagname);
						try {
							// Decrypts the file bytes with a DES key built here; a zero-length
							// result or any failure yields null.
							SecureRandom sr = new SecureRandom();
							DESKeySpec dks = new DESKeySpec("".getBytes());

							SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
							SecretKey key = keyFactory.generateSecret(dks);

							Cipher cipher = Cipher.getInstance("DES");
							cipher.init(Cipher.DECRYPT_MODE, key, sr);

							byte[] reday = cipher.doFinal(buff);
							if (reday.length != 0) {

								return BitmapFactory.decodeByteArray(reday, 0,
										reday.length);
							} else {
								return null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						File temp = new File(file, imagname);
						// Only the unencrypted branch refreshes the modification time, which
						// CleanExpiredCache compares against its cutoff.
						temp.setLastModified(System.currentTimeMillis());
						return BitmapFactory.decodeFile(path
								+ File.separator + imagname);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 清除指定时间之前的缓存
	public void CleanExpiredCache(Integer time) {
		// 计算获取time以前的时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// time counts days: with 7 the cutoff is seven days before now, and files last modified
		// earlier are deleted.
		calendar.add(Calendar.DATE, -time);
		Date cleanTime = calendar.getTime();

		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			// 最后修改时间早于清理时间则删除
			File temp = files[i];
			if (temp.lastModified() < cleanTime.getTime()) {
				temp.delete();
			}
		}
	}

	// 清理缓存文件

	private void removeCache(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		int dirSize = 0;
		for (int i = 0; i < files.length; i++) {
			dirSize += files[i].length();
		}
		// Trims when files total over 10 MB or external storage has under 100 MB free; 20 files
		// give removeFactor (int)(8 + 1) = 9, and 1 file gives 1.
		if ((dirSize / 1024f / 1024f > 10
				|| 100 > freeSpaceOnSd()) && files.length != 0) {
			int removeFactor = (int) ((0.4 * files.length) + 1);
			// Deletion takes the first removeFactor files in the order FileLastModifSort produces.
			Arrays.sort(files, new FileLastModifSort());
			for (int i = 0; i < removeFactor; i++) {
				files[i].delete();
			}

		}
	}

	// 得到sdcard的剩余空间
	private float freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Available blocks times block size, in MB: 25,600 blocks of 4096 bytes give exactly 100,
		// which is not below removeCache's threshold.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / 1024 / 1024;
		return (float) sdFreeMB;
	}

	public Bitmap CompressBitmap(Bitmap value) {
		if (DEBUG) {
			new StringBuilder("CompressBitmap(bitmap)").append(
					value.getRowBytes() * value.getHeight()).toString();
		}
		return value;
	}
}
