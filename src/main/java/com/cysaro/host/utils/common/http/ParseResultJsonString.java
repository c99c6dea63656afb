/*
 * Parses a response as text, and is the parser OkHttpUtil registers by default. parseTypeOfValue
 * returns the body as a string, unzipping gzip bodies itself. parseTypeOfFile streams the body to
 * a temporary file next to the target and reports progress to the request's HttpCallback. It then
 * renames the temporary file into place and returns a fixed success JSON, or null on failure. For
 * images on API 18 and up it instead hands the stream to ImageUtil to save under a webp file name.
 */
package com.cysaro.host.utils.common.http;

import android.os.Build;
import android.text.TextUtils;

import com.cysaro.host.utils.common.FileUtil;
import com.cysaro.host.utils.common.ImageUtil;
import com.cysaro.host.utils.common.http.config.IParseResponse;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class ParseResultJsonString implements IParseResponse<String> {

	public static final String PARSE_NAME = "ResultJsonString";
	/**
	 * A lock shared by all calls on this instance, guarding creation of the target directory and
	 * of the temporary file.
	 */
	private final byte[] mLock = new byte[0];

	public ParseResultJsonString() {
	}
	
	@Override
	public String parseTypeOfValue(RequestBuilder request, Response response) {
		String jsonString = null;
		BufferedReader bufio = null;
		GZIPInputStream gzin = null;
		try {
            if (isGzip(response)) {
                gzin = new GZIPInputStream(response.body().byteStream());
                bufio = new BufferedReader(new InputStreamReader(gzin, "utf-8"));
                String line = "";
                StringBuilder eliminateLabelBuilder = new StringBuilder("");
                // readLine strips line breaks, so a multi-line body comes back joined without
                // separators.
                while ((line = bufio.readLine()) != null)
                    eliminateLabelBuilder.append(line);
                jsonString = eliminateLabelBuilder.toString();
            } else {
                jsonString = response.body().string();
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The body is closed even on failure, so the connection is released whichever
				// branch ran.
				response.body().close();
				if (null != gzin)
					gzin.close();
				if (null != bufio)
					bufio.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return jsonString;
	}

	@Override
	public String parseTypeOfFile(RequestBuilder requestBuilder, Response response) {
		File cacheFile = new File(requestBuilder.getFileSavePath());
		synchronized (mLock) {
			if (!cacheFile.getParentFile().exists()) {
				cacheFile.getParentFile().mkdirs();
			}
		}
		int inByte = 0;
		long total = 0;
		long oldtime = 0;
		long oldtotal = 0;
		String jsonResult = null;
		InputStream is = null;
		FileOutputStream fos = null;
		byte[] img = new byte[2048];
		File downloadingFile = null;
		try {
			if (!isGzip(response)) {
				is = response.body().byteStream();
			} else {
				is = new GZIPInputStream(response.body().byteStream());
			}
			// On this branch no temporary file is made, so downloadingFile stays null and the
			// cleanup below is skipped.
			if (Build.VERSION.SDK_INT >= 18 &&  RequestBuilder.FileType.IMG.equals(requestBuilder.getFileType())) {
				//把图片保存成webp格式
				ImageUtil.imgConverWebp(is, cacheFile.getAbsolutePath().replace(cacheFile.getName(),
						FileUtil.getWebpFileName(cacheFile.getName())));
			} else {
				synchronized (mLock) {
					// Appending the current time to the target path gives each download its own
					// temporary name.
					downloadingFile = new File(cacheFile.getAbsolutePath() + System.currentTimeMillis() + ".tmp");
					if (!downloadingFile.exists()) {
						downloadingFile.createNewFile();
					}
				}
				// 获得长度
				long size = response.body().contentLength();
				fos = new FileOutputStream(downloadingFile);
				while ((inByte = is.read(img)) != -1) {
					total += inByte;
					fos.write(img, 0, inByte);
					long time = System.currentTimeMillis();

					// oldtime starts at 0, so the first chunk always reports; later reports come
					// at least 200 ms apart, or when total reaches the expected size.
					if (time - oldtime >= 200 || total == size) {
						// Elapsed time is counted in whole seconds with a minimum of 1. For
						// example, 300 ms and 8192 new bytes give tt 0, raised to 1, so speed is
						// 8192.
						long tt = (time - oldtime) / 1000;
						if (tt == 0) {
							tt += 1;
						}
						long speed = (total - oldtotal) / tt;
						if (null != requestBuilder.getHttpCallback())
							requestBuilder.getHttpCallback().downloadProgress(total, size, total * 1.0f / size, speed);

						oldtime = System.currentTimeMillis();
						oldtotal = total;
					}
				}
				fos.flush();
			}
			// 伪装成功后的数据
			JSONObject json = new JSONObject();
			json.put("errcode", "0");
			json.put("errmsg", "SUCCESS");
			jsonResult = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			jsonResult = null;
		} finally {
			try {
				response.body().close();
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 不是图片才执行这个操作
		if (null != downloadingFile && (null == jsonResult || !downloadingFile.renameTo(cacheFile))) {
			downloadingFile.delete();
		}
		return jsonResult;
	}

	private boolean isGzip(Response httpResponse) {
		String s = httpResponse.header("Content-Encoding");
		// The header must contain "gzip" and also appear within "gzip, deflate". For example,
		// "gzip" and "gzip, deflate" pass, while "deflate, gzip" does not.
		return !TextUtils.isEmpty(s) && "gzip, deflate".contains(s) && s.contains("gzip");
	}
}
