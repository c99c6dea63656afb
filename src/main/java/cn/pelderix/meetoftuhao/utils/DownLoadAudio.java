/*
 * Downloads audio from a URL into a local cache file under VOICE_PATH, named by the hash of the
 * URL, and reuses that file when it already exists. downloadImage answers at once for a cached
 * file. Otherwise it runs getVoiceFormUrl on a new thread and passes the result code back through
 * a Handler on the calling thread to the listener. The public filepath field is overwritten by
 * each call and read when the result is delivered, so it holds the path of the latest request.
 */
package cn.pelderix.meetoftuhao.utils;

import android.os.Handler;
import android.os.Message;

import frame.cache.HashUtils;
import frame.cache.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class DownLoadAudio {

    // 根据地址得到本地缓存路径
    static String getFilepath(String imageurl) {
        // Uses the same path rule as the instance methods but does not create the directory.
        return VOICE_PATH + HashUtils.hash(imageurl);
    }

    /**
     * Checking also creates the cache directory and sets filepath as a side effect.
     */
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
     * Blocks on the network. Returns 1 when the cache file exists or the download completed;
     * returns -1 on a non-200 response, a failed rename or any exception.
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

            HttpURLConnection conn = (HttpURLConnection) new URL(url)
                    .openConnection();
            // Ten-second connect and read timeouts bound how long the worker thread can wait on a
            // stalled server.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // The data is written to a temporary file that is renamed to the cache file only
            // when complete, so a failed attempt leaves no cache entry.
            File tmp = File.createTempFile("voice", null, new File(VOICE_PATH));
            FileOutputStream os = new FileOutputStream(tmp);
            InputStream is = null;
            try {
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    int len = 0;
                    byte buffer[] = new byte[1024];
                    while ((len = is.read(buffer)) != -1)
                        os.write(buffer, 0, len);
                    // Closing before renameTo ensures every byte is written. The second close in
                    // finally is harmless on an already closed stream.
                    os.close();
                    if (tmp.renameTo(file)) {
                        return 1;
                    }
                }
            } finally {
                os.close();
                // After a successful rename tmp no longer exists, so this delete only removes what
                // a failed attempt left behind.
                tmp.delete();
                if (is != null) {
                    is.close();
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
            // For a cached file the listener is called synchronously and the path is returned.
            // Otherwise the method returns null and the listener is called later.
            listener.onImageLoader(filepath);
            return filepath;
        }

        // Built with the no-argument constructor, so it binds to the caller's Looper; the caller
        // must be on a thread that has one, such as the main thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == -1) {
                    File file = new File(filepath);
                    file.delete();
                    // A failure deletes whatever is at the cache path and reports an empty string
                    // instead of a path.
                    listener.onImageLoader("");
                } else if (msg.what == 1)
                    listener.onImageLoader(filepath);
            }
        };
        new Thread() {
            @Override
            public void run() {
                // Starts at -1, so an exception escaping getVoiceFormUrl is still delivered as a
                // failure.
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

    public static final String VOICE_PATH = MyApplication.AUDIO_CACHE + "/";

}
