package cn.pelderix.meetoftuhao.module.message.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.pelderix.meetoftuhao.utils.DownLoadVideo;
import frame.cache.HashUtils;

/**
 * Blocking video download into the same cache as {@link DownLoadVideo} (its folder, file named by the
 * URL's hash), for callers on their own thread.
 */
public class DownLoadMVideo {
    public String getLocalVideoPath(String url) {
        return DownLoadVideo.VOICE_PATH + HashUtils.hash(url);
    }

    public boolean getIsDownLoad(String url) {
        return new File(getLocalVideoPath(url)).exists();
    }

    /** Downloads {@code url} unless cached; the local path, or null when the download failed. */
    public String downLoadVideo(String url) {
        String path = getLocalVideoPath(url);
        if (getIsDownLoad(url)) return path;
        File tmp = new File(path + ".part");
        try {
            new File(DownLoadVideo.VOICE_PATH).mkdirs();
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            boolean ok = false;
            try {
                ok = c.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                if (!ok) c.disconnect();
            }
            if (!ok) return null;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } finally {
                c.disconnect();
            }
            return tmp.renameTo(new File(path)) ? path : null;
        } catch (Exception e) {
            tmp.delete();
            return null;
        }
    }
}
