/*
 * Persists a JSON array of ad entries and, when run as a thread, downloads each entry's image into
 * local storage. The constructor hands the text to AppConfig.saveAdInfo and keeps it for run().
 * run() maps every array element to AdImage with Gson, names the local file after the last path
 * segment of image_url, and skips files already present. It streams each new body into a ".tmp"
 * file that is renamed once complete. getShowPic is a static helper that maps only the first
 * element of the same kind of text.
 */
package com.ixlavik.intelligenceportal.net.image;

import android.content.Context;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.config.AppConfig;
import com.ixlavik.intelligenceportal.utils.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告图片下载缓存器
 */
public class AdImageDownLoader extends Thread {
	/**
	 * JSON array text, set once in the constructor and read only by run().
	 */
	private String ad_picdownloadPic;
	
	/**
	 * Saving happens here on the calling thread, whether or not start() is ever called.
	 */
	public AdImageDownLoader(Context context, String ad_picdownloadPic){
		this.ad_picdownloadPic=ad_picdownloadPic;
		AppConfig.saveAdInfo(context,ad_picdownloadPic);
	}
	/**
	 * Null, empty text, malformed JSON, an empty array or any other exception all yield null.
	 */
	public static AdImage getShowPic(String adPicMessInfo) {
		try {
			if (adPicMessInfo==null || "".equals(adPicMessInfo)) {
				return null;
			}
			
			AdImage adImage = null;
			Gson gson = new Gson();

			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(adPicMessInfo);

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			// For "[{...},{...}]" only index 0 is mapped; "[]" skips this block and returns null.
			if(jsonArray.length()>0){
				JSONObject jb = jsonArray.optJSONObject(0);
				adImage = gson.fromJson(jb.toString(), AdImage.class);
				return adImage;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void run() {
		if(ad_picdownloadPic==null||"".equals(ad_picdownloadPic)){
			return;
		}
		List<AdImage> adImages = new ArrayList<AdImage>();
		Gson gson = new Gson();

		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(ad_picdownloadPic);

			// A JSONException thrown partway is caught after the loop, so entries parsed before it
			// are still downloaded.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jb = jsonArray.optJSONObject(i);
				AdImage tempAI = gson.fromJson(jb.toString(), AdImage.class);
				adImages.add(tempAI);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < adImages.size(); i++) {
			String urlstr = adImages.get(i).getImage_url();
			String fileName = "";
			if (urlstr.contains("/")) {
				String[] sPath = urlstr.split("/");
				fileName = sPath[sPath.length - 1];
			}
			File file = null;
			File tmpFile = null;
			InputStream istream = null;
			FileOutputStream out = null;
			try {
				String path = AppConfig.getLocalPath(fileName);

				file = new File(path);
				// A finished file under the final name counts as cached; continue still runs
				// finally, where both streams are still null.
				if (file.exists()) {
					continue;
				}

				URL url = new URL(urlstr);
				HttpURLConnection urlconn = (HttpURLConnection) url
						.openConnection();
				urlconn.setDoOutput(false);
				urlconn.setDoInput(true);
				urlconn.setRequestMethod("GET");
				urlconn.setUseCaches(false);
				urlconn.setConnectTimeout(10000);
				urlconn.setReadTimeout(10000);
				urlconn.setInstanceFollowRedirects(true);

				urlconn.setRequestProperty("Content-type", "text/html;charset=UTF-8");

				urlconn.connect();
				istream = urlconn.getInputStream();

				// Downloading into name + ".tmp" keeps a partial body from ever sitting under the
				// final name that the exists() check above treats as complete.
				String tmpFilepath = AppConfig.getLocalPath(fileName
						+ ".tmp");
				File tmpDir = new File(StorageUtil.adImageDir);
				if (!tmpDir.exists()) {
					tmpDir.mkdirs();
				}
				tmpFile = new File(tmpFilepath);
				// Removes a leftover temporary file so the new stream starts from an empty file.
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
				out = new FileOutputStream(tmpFile);
				byte[] buf = new byte[1024];
				int count = 0;
				while ((count = istream.read(buf, 0, 1024)) != -1) {
					out.write(buf, 0, count);
				}
				// 处理完成
				out.flush();
				out.close();

				// 重新命名为正式图片
				tmpFile.renameTo(file);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (istream != null) {
					try {
						istream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// After a successful rename the temporary file is gone, so this only deletes a
				// partial download left by an exception.
				if (tmpFile != null && tmpFile.exists()) {
					tmpFile.delete();
				}
			}

		}
	}

	/**
	 * Plain lexicographic String comparison giving negative, zero or positive; it follows time
	 * order only when both strings use the same zero-padded, largest-unit-first layout.
	 */
	public static int compareDate(String date1, String date2) {
		return date1.compareTo(date2);
	}

	/**
	 * Gson fills these fields from JSON keys of the same names; menu_key keeps its "" initializer
	 * when the key is absent.
	 */
	public static class AdImage {
		private String image_url;
		private String sort;
		private String redirect_url;
		private String menu_key = "";
		private String title;

		public AdImage() {
		}

		public String getImage_url() {
			return image_url;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public String getMenu_key() {
			return menu_key;
		}

		public void setMenu_key(String menu_key) {
			this.menu_key = menu_key;
		}

		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

		public String getRedirect_url() {
			return redirect_url;
		}

		public void setRedirect_url(String redirect_url) {
			this.redirect_url = redirect_url;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

}
