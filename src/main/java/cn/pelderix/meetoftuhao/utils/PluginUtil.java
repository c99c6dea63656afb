/*
 * Handles plugin files in three ways. It copies the "external" asset tree into /sdcard/plugin
 * after deleting the loose files there. It asks a server for the latest plugin version by posting
 * app, product, user and phone details. It downloads a plugin to a fixed cysaro.apk path in the
 * app's internal files dir, reporting progress through a callback. getPluginPath is the single
 * path shared by the download and by its failure cleanup. checkPluginVer requires a non-null
 * MyApplication.user.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.module.calling.data.PluginUpdateData;

import frame.net.ApiRequest;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginUtil {

    /**
     * This is "/" on Android, and it also joins asset paths, which AssetManager expects
     * slash-separated.
     */
    private static final String SEPARATOR = File.separator;

    public static final String PLUGIN_FLODER_NAME = "external";
    public static final String PLUGIN_SDCARD_PATH = "/sdcard/plugin";

    public static void copyFilesFromAssets(Context context) {
        String filesPath = "";
        if (TextUtils.isEmpty(PLUGIN_SDCARD_PATH)) {
            return;
        } else {
            if (!new File(PLUGIN_SDCARD_PATH).exists()) {
                new File(PLUGIN_SDCARD_PATH).mkdirs();
            }
            AssetManager assetManager = context.getAssets();
            try {
                File file = new File(PLUGIN_SDCARD_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                } else {
                    // Only direct children are deleted. File.delete fails on a non-empty
                    // directory, so such directories and their contents stay.
                    File[] listed = file.listFiles();
                    List<File> files = listed != null ? Arrays.asList(listed) : Arrays.<File>asList();
                    if (files.size() > 0) {
                        //如果文件存在，全部删除
                        for (File file1 : files) {
                            file1.delete();
                        }
                    }
                }
                //遍历 external 文件夹下的文件
                String[] dirs = assetManager.list(PLUGIN_FLODER_NAME);//文件夹
                // If listing "external" yields no names, it is treated as a single asset file and
                // copied to /sdcard/plugin/external.
                if (dirs.length > 0) {
                    for (String string : dirs) {//遍历
                        if (!TextUtils.isEmpty(PLUGIN_FLODER_NAME))
                            filesPath = PLUGIN_FLODER_NAME + SEPARATOR + string;
                        //获取 external 文件夹下的文件目录
                        String[] currentDirs = assetManager.list(filesPath);
                        // An entry with no children counts as a file. For example,
                        // "external/a.apk" becomes /sdcard/plugin/a.apk, while a folder
                        // "external/lib" is copied recursively into /sdcard/plugin/lib.
                        if (TextUtils.isEmpty(filesPath) || currentDirs.length <= 0) {
                            //如果没有文件夹了
                            InputStream inputStream = assetManager.open(filesPath);
                            readInputStream(PLUGIN_SDCARD_PATH + SEPARATOR + string, inputStream);
                        } else {
                            copyAssetDir(assetManager, filesPath, PLUGIN_SDCARD_PATH + SEPARATOR + string);
                        }
                    }
                } else {
                    InputStream inputStream = assetManager.open(PLUGIN_FLODER_NAME);
                    readInputStream(PLUGIN_SDCARD_PATH + SEPARATOR + PLUGIN_FLODER_NAME, inputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取输入流中的数据写入输出流
     *
     * @param storePath 目标文件路径
     * @param iStream   输入流
     */
    public static void readInputStream(String storePath, InputStream iStream) {
        FileOutputStream oStream = null;
        File file = new File(storePath);
        try {
            // An existing target is left untouched, with no overwrite; the input stream is still
            // closed in finally.
            if (!file.exists()) {
                oStream = new FileOutputStream(file);
                // The buffer size comes from iStream.available(), so an asset stream reporting its
                // full length is copied in one read.
                byte[] buffer = new byte[iStream.available()];

                int length = -1;
                while ((length = iStream.read(buffer)) != -1) {
                    oStream.write(buffer, 0, length);
                }

                oStream.flush();
                oStream.close();
                iStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(oStream);
            closeQuietly(iStream);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the tree depth-first, creating each destination directory first. An entry whose
     * listing is null or empty is copied as a file.
     */
    private static void copyAssetDir(AssetManager assetManager, String assetPath, String destPath) throws IOException {
        new File(destPath).mkdirs();
        for (String name : assetManager.list(assetPath)) {
            String child = assetPath + SEPARATOR + name;
            String[] children = assetManager.list(child);
            if (children == null || children.length <= 0) {
                readInputStream(destPath + SEPARATOR + name, assetManager.open(child));
            } else {
                copyAssetDir(assetManager, child, destPath + SEPARATOR + name);
            }
        }
    }

    public interface DownloadCallback {
        /**
         * current is the count of bytes written so far; total is the response Content-Length,
         * which is -1 when the server omits it.
         */
        void downing(int current, int total);
    }

    /**
     * Whatever the URL, the file is saved to getPluginPath, replacing any earlier download.
     */
    public static boolean downloadCysaroPlugin(String url, DownloadCallback callback) {
        boolean result = download(url, callback);
        return result;
    }

    /**
     * Returns null when there is no JSON response or errcode is non-zero, or when "result" is not
     * an object (getJSONObject then throws). Missing result fields become "" through optString.
     */
    public static PluginUpdateData checkPluginVer(Context context, String url, String v, String pv,
                                                  String pt) {

        ApiRequest request = new ApiRequest();
        Map<String, Object> params = new HashMap<>();
        params.put("os", "android");
        params.put("v", v);
        params.put("productId", BaseManager.getInstance().getProductId() + "");
        params.put("pv", pv);
        params.put("pt", pt);
        params.put("unique", MyApplication.user.getUserId() + "");
        params.put("extra", getPhoneInfoStr(context));
        params.put("cysaroVer", "4");

        LogUtil.e("info", "params = " + params.toString());

        JSONObject jsonObject = request.post(url, params).toJsonObject();
        if (jsonObject != null) {
            LogUtil.e("info", "checkPluginNewVersion result: " + jsonObject.toString());
            // optInt gives 0 for a missing errcode, so a response without that key is treated as
            // success.
            if (jsonObject.optInt("errcode") == 0) {
                try {
                    jsonObject = jsonObject.getJSONObject("result");
                    PluginUpdateData data = new PluginUpdateData();
                    data.pfsize = jsonObject.optString("pfsize");
                    data.pdes = jsonObject.optString("pdes");
                    data.pdate = jsonObject.optString("pdate");
                    data.pver = jsonObject.optString("pver");
                    data.purl = jsonObject.optString("purl");
                    data.pfname = jsonObject.optString("pfname");
                    return data;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Collects device details, including IMEI and IMSI from MyApplication.phoneInfo, as one JSON
     * string; returns "" if any put throws.
     */
    public static String getPhoneInfoStr(Context context) {
        String result = "";
        JSONObject object = new JSONObject();
        try {
            object.put("brand", BaseManager.getInstance().getPhoneBrand());
            object.put("model", BaseManager.getInstance().getPhoneModel());
            object.put("api_level", BaseManager.getInstance().getBuildLevel());
            object.put("version", BaseManager.getInstance().getBuildVersion());
            object.put("imei", MyApplication.phoneInfo.imei);
            object.put("imsi", MyApplication.phoneInfo.imsi);
            object.put("network_type", BaseManager.getInstance().getNetworkType(context));
            object.put("abis", BaseManager.getInstance().getAbis());
            result = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean download(String downUrl, DownloadCallback callback) {
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(downUrl);
            URLConnection conn = url.openConnection();
            is = conn.getInputStream();
            int totalLength = conn.getContentLength();
            LogUtil.e("", "checkPluginNewVersion 文件长度 = " + totalLength);
            String filePath = PluginUtil.getPluginPath();
            File file = new File(filePath);
            // Any file already at the path is deleted so the new bytes are not mixed with a
            // previous copy.
            if (file.exists()) {
                LogUtil.e("info", "checkPluginNewVersion " + filePath + "文件已经存在！");
                file.delete(); // a copy of an older version or a broken download: fetched anew
            }

            byte[] buf = new byte[1024 * 10];
            int current = 0, last = 0;
            os = new FileOutputStream(filePath);
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                current += len;
                os.write(buf, 0, len);

                if (callback != null) {
                    //300k 回调一次
                    if (current - last > 300 * 1024) {
                        callback.downing(current, totalLength);
                        last = current;
                        LogUtil.e("info", "checkPluginNewVersion 正在下载！" + current + "/" + totalLength);
                    }
                }
            }
            LogUtil.e("info", "checkPluginNewVersion 下载成功！");
            os.close();
            is.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure after the output file was opened also deletes the partial file, and the
            // method returns false.
            if (os != null) {
                closeQuietly(os);
                new File(PluginUtil.getPluginPath()).delete();
            }
        } finally {
            closeQuietly(is);
        }
        return false;
    }

    /**
     * Returns true only if the path exists; any exception, such as a null path, gives false.
     */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Every download, and the cleanup after a failed one, uses this single fixed file in the app's
     * internal files dir.
     */
    public static String getPluginPath() {
        String pluginPath = MyApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath()
                + File.separator + "cysaro.apk";
        return pluginPath;
    }
}
