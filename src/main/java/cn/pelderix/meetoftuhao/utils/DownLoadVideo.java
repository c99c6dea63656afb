/*
 * Downloads a video into a cache file under VOICE_PATH, named by the hash of the URL, with the
 * same answer-now-or-callback flow as the audio downloader. Data first goes to a timestamped temp
 * file in an external storage directory. It is copied into the cache only when the whole body has
 * arrived. While reading, the download posts percent progress to the Handler given to the
 * constructor, and setting isStop from another thread aborts it with result -2.
 */
package cn.pelderix.meetoftuhao.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import frame.cache.FileUtils;
import frame.cache.HashUtils;
import frame.cache.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class DownLoadVideo {

	private Handler mHandler = new Handler();

	// 根据地址得到本地缓存路径
	static String getFilepath(String imageurl) {
		return VOICE_PATH + HashUtils.hash(imageurl);
	}

	public Boolean getIsLoad(String imageurl) {

		new File(VOICE_PATH).mkdirs();
		filepath = VOICE_PATH + HashUtils.hash(imageurl);
		File file = new File(filepath);

		if (file.exists()) {
			return true;
		}

		return false;
	}

	public String filepath = "";
	/**
	 * Volatile, so a value set on another thread is seen by the download loop, which checks it
	 * after each 1024-byte chunk.
	 */
	public volatile Boolean isStop = false;// 是否停止

	public DownLoadVideo(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Returns 1 for a cached or completed file, -2 when stopped, and -1 on a non-200 response or
	 * any exception.
	 */
	int getVoiceFormUrl(String url) {
		try {
			new File(VOICE_PATH).mkdirs();
			filepath = VOICE_PATH + HashUtils.hash(url);

			File file = new File(filepath);

			if (file.exists()) {
				return 1;
			}

			Logger.error("url", url);

			File file2 = new File(path);
			if (!file2.exists()) {
				file2.mkdirs();
			}

			// The timestamp suffix keeps two downloads of the same URL from sharing a temp file.
			String tempfilepath = path + HashUtils.hash(url)
					+ System.currentTimeMillis();

			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				InputStream is = conn.getInputStream();

				FileOutputStream os = new FileOutputStream(tempfilepath);
				try {

				long sumlen = conn.getContentLength();
				long p = 0;

				int len = 0;
				byte buffer[] = new byte[1024];
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);

					p += len;

					// Progress goes to the constructor's handler as what 124 with a percent
					// string; for example, 500,000 of 2,000,000 bytes gives "25". The long
					// arithmetic avoids overflow. When the server sends no length (-1), no
					// progress is posted.
					if (sumlen > 0) {
						Message msg = new Message();
						msg.obj = (p * 100 / sumlen) + "";
						msg.what = 124;
						mHandler.sendMessage(msg);
					}

					if (isStop) {
						Logger.error("", "停止下载");

						os.close();
						is.close();

						return -2;
					}

				}
				os.close();
				is.close();

				file = new File(filepath);
				// The cache file is written only after the full body has been read, so a stopped
				// or failed download leaves no cache entry. The finally block then deletes the
				// temp file on every path.
				FileUtils.copyFile(new File(tempfilepath), file);
				return 1;
				} finally {
					os.close();
					is.close();
					new File(tempfilepath).delete();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public String downloadImage(final String url,
			final onVoiceLoaderListener listener) {

		new File(VOICE_PATH).mkdirs();
		filepath = VOICE_PATH + HashUtils.hash(url);

		File file = new File(filepath);

		if (file.exists()) {

			Logger.error("", "已有");
			listener.onImageLoader(filepath);
			return filepath;
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == -1) {
					File file = new File(filepath);
					file.delete();
					listener.onImageLoader("");

				} else if (msg.what == -2) {

					// A stopped download deletes the cache path and does not call the listener.
					File file = new File(filepath);
					file.delete();

				} else if (msg.what == 1)
					listener.onImageLoader(filepath);
			}
		};
		new Thread() {
			@Override
			public void run() {
				int i = -1;
				try {
					i = getVoiceFormUrl(url);
				} catch (Exception e) {
				}
				Message message = handler.obtainMessage();
				message.obj = filepath;
				message.what = i;
				handler.sendMessage(message);
			}

		}.start();

		return null;
	}

	public interface onVoiceLoaderListener {
		public void onImageLoader(String filepath);
	}

	public static final String VOICE_PATH = MyApplication.VIDEO_CACHE + "/";

	public static final String path = Environment
			.getExternalStorageDirectory() + "/sp/video/";

}
