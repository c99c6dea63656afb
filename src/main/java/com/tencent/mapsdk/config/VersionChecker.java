/*
 * Builds a config-service URL from the app's API key and a scene, then runs an AsyncTask with it.
 * The task reads the stored style and version for the package, fetches JSON from that URL, and
 * saves the returned style, scene and version. It then hands the result to the listener on the
 * main thread. When the fetched version exceeds the stored one, a separate thread passes the scene
 * and new version to the update scheduler. Call check() only once per checker: the task is created
 * in the constructor, and an AsyncTask can execute only once.
 */
package com.tencent.mapsdk.config;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

import com.tencent.mapsdk.config.key.ApiKeyProvider;

/**
 * version checker - use for check if new version has released
 */
public final class VersionChecker {

    private String packageName;
    private String url;
    private ConfigTask task;

    public VersionChecker(Context context, ConfigListener listener, int scene) {
        String apiKey = ApiKeyProvider.getApiKey(context);
        this.packageName = context.getPackageName();
        StringBuilder sb = new StringBuilder(256);
        // The scene goes both into the query and into the task, which also uses it to look up the
        // stored version.
        sb.append("https://config.service.example/confinfo?").append("apikey=").append(apiKey)
                .append("&scene=").append(scene);
        this.url = sb.toString();
        this.task = new ConfigTask(listener, scene);
    }

    // start task
    public void check() {
        // Argument order matters: fetchConfig reads args[0] as the URL and args[1] as the package
        // name that keys the saved style and scene.
        task.execute(url, packageName);
    }

    // check result holder
    static class ConfigResult {
        /**
         * These defaults come back unchanged when the arguments are malformed; style 1000 and
         * scene 0 match the fallbacks used for missing JSON fields.
         */
        public int style = 1000, scene = 0, version = CacheConfig.defaultVersion;
    }

    // listener on config loading done
    public interface ConfigListener {
        void onConfigLoaded(int style, int scene, int version);
    }

    // async task for load version info
    static class ConfigTask extends AsyncTask<String, Void, ConfigResult> {

        private ConfigListener listener;
        /**
         * Package-visible so VersionUpdateThread can read the scene when scheduling an update.
         */
        int scene = 0;

        public ConfigTask(ConfigListener lstn, int sn) {
            this.listener = lstn;
            this.scene = sn;
        }

        @Override
        protected ConfigResult doInBackground(String... args) {
            return fetchConfig(args);
        }

        @Override
        protected void onPostExecute(ConfigResult result) {
            // fetchConfig always returns a result object, so in practice this check only guards
            // against a missing listener.
            if (result != null && this.listener != null) {
                this.listener.onConfigLoaded(result.style, result.scene, result.version);
            }
        }

        /**
         * fetch config from url
         *
         * @param args url and package name
         * @return result of config
         */
        private ConfigResult fetchConfig(String... args) {

            ConfigResult result = new ConfigResult();
            if (args == null || args.length != 2) {
                return result;
            }

            // load style from prefs
            ConfigPreferences.Store prefs = ConfigPreferences.Store.Holder.INSTANCE;
            // The stored style is also published to the shared CacheConfig.cachedStyle. The stored
            // version for that style and scene becomes the baseline a fetched version must exceed.
            CacheConfig.cachedStyle = prefs.loadStyle(args[1]);
            result.style = CacheConfig.cachedStyle;
            result.version = prefs.loadVersion(result.style, scene);

            HttpURLConnection connection = null;
            InputStream stream = null;
            boolean gzipSupport;
            String encoding;

            try {
                connection = (HttpURLConnection) new URL(args[0]).openConnection();
                connection.setRequestProperty("Accept-Encoding", "gzip");
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) { // response ok
                    encoding = connection.getHeaderField("Content-Encoding");
                    // Lowercasing lets a header such as "GZIP" still select decompression.
                    gzipSupport = (encoding != null && encoding.length() > 0
                            && encoding.toLowerCase().contains("gzip"));
                    stream = gzipSupport ? new GZIPInputStream(connection.getInputStream())
                            : connection.getInputStream();
                    String response = new String(prefs.readBytes(stream));
                    JSONObject object = new JSONObject(response);
                    // A nonzero error, or a non-200 status, returns the stored style and version
                    // with scene left at 0.
                    if (object.optInt("error") != 0) {
                        return result;
                    }
                    // getJSONObject throws when "info" is absent, which lands in the catch block
                    // with the stored values kept.
                    JSONObject info = object.getJSONObject("info");
                    if (info == null) {
                        return result;
                    }
                    // get style
                    result.style = info.optInt("style", 1000);
                    result.scene = info.optInt("scene", 0);
                    int version = info.optInt("version", CacheConfig.defaultVersion);
                    // save
                    prefs.save(result.style, result.scene, version);
                    prefs.saveStyle(args[1], result.style);
                    prefs.saveScene(args[1], result.scene);
                    // For example, stored version 3 and fetched 5 starts the update thread;
                    // fetched 3 does not, but the fetched value is still saved and returned.
                    if (version > result.version) { // version has updated
                        VersionUpdateThread thread = new VersionUpdateThread(this, version);
                        thread.start();
                    }
                    result.version = version;
                }
            } catch (Exception exp) {
                // The exception is not rethrown, so the listener still receives whatever the
                // result held when the failure happened.
                StringBuilder builder = new StringBuilder("check version got error:");
                builder.append(exp.getMessage());
            } finally {
                // Close errors are ignored so the disconnect below still runs.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        }
    }
}
