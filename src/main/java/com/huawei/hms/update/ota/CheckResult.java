/*
 * Parses the JSON reply of the update-check request into a status and the download URL of the
 * first component. getDownloadUrl gives a URL only when the status is "0" and a non-empty URL was
 * found. That URL is normalized to end in exactly one slash, so callers can append relative paths
 * to it.
 */
package com.huawei.hms.update.ota;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the response of 'CheckEx'.
 */

class CheckResult {
    private final String responseJson;

    private String status = "";
    private String url = "";

    public CheckResult(String json) {
        this.responseJson = json;
    }

    /**
     * Parses the JSON string and reads status and download-URL from it.
     *
     * @param json - The returned JSON for 'CheckEx' of server.
     */
    public static CheckResult parse(String json) {
        CheckResult result = new CheckResult(json);
        try {
            JSONObject response = new JSONObject(json);
            result.status = response.getString("status");

            if ("0".equals(result.status)) {
                // Only the first component's url is read; if the array is empty, url stays "" and
                // getDownloadUrl returns null.
                JSONArray components = response.getJSONArray("components");
                for (int i = 0; i < components.length(); i++) {
                    JSONObject obj = components.getJSONObject(i);
                    result.url = obj.getString("url");
                    break;
                }
            }
        } catch (JSONException e) {
            Log.e("CheckResult", "Failed to parse json for check-update response.", e);
            // A missing key or malformed JSON discards any partly read values and gives a fresh
            // result with status "", so getDownloadUrl returns null.
            result = new CheckResult(json);
        }
        return result;
    }

    private static String ensureTrailingSlash(String url) {
        int start = -1;
        // Walks back over the trailing slashes, leaving start just past the first of them: "a/b//"
        // becomes "a/b/", "a/b/" is kept as is, and "a/b" gets a slash added.
        for (int i = url.length(); i > 0; i--) {
            if (url.charAt(i - 1) != '/') {
                break;
            }
            start = i;
        }

        if (start != -1) {
            return url.substring(0, start);
        }
        return url + '/';
    }

    /**
     * Returns the download-URL or null if there is no update-info.
     */
    public String getDownloadUrl() {
        if (!"0".equals(status)) {
            return null;
        }

        if (url == null || url.isEmpty()) {
            return null;
        }
        return ensureTrailingSlash(url);
    }

    @Override
    public String toString() {
        try {
            return new JSONObject(responseJson).toString(2);
        } catch (JSONException e) {
            return responseJson;
        }
    }
}
