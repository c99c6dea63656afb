/*
 * Keeps the app's business host reachable by probing candidate hosts in a fixed order on a
 * background thread and switching the global Constants.HOST when one works. urlCheck first pings
 * the current HOST. If that fails, the host is switched to the standby URL at once. The retrieval
 * server is then asked, by domain and then by its alternate, which new host replaces a known old
 * one. After that the standby is pinged, and as a last resort an OSS file is read. Every switch
 * goes through saveReserveServersUrl, which persists the host, derives the analytics upload URL
 * and has the application refresh its configuration; each stage also emits an AnalyticsTracker
 * event naming its outcome.
 */
package cn.pelderix.meetoftuhao.utils;

import android.net.Uri;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.net.NetUtil;
import cn.pelderix.meetoftuhao.utils.ping.PingNet;
import cn.pelderix.meetoftuhao.utils.ping.PingNetEntity;

import frame.analytics.config.BuriedPointConfig;
import frame.analytics.AnalyticsTracker;
import frame.net.ApiRequest;
import frame.cache.Logger;
import frame.cache.SignUtil;
import frame.cache.SpHelper;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServersRetrieveUtil {
    private static final String TAG = ServersRetrieveUtil.class.getSimpleName();

    /**
     * 服务器域名检查
     */
    public static void urlCheck() {
        // Nothing runs offline: without a network every ping would fail, and a failed main-host
        // ping switches HOST. The probes ping hosts and make HTTP calls, so they run on a new
        // thread rather than on the caller's.
        if (NetUtil.checkNetworkState(MyApplication.getInstance()))
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each later stage runs only when the one before returns false. A false here
                    // has already switched HOST to the standby URL, so the retrieval request and
                    // the standby ping that follow use that value.
                    if (checkServersUrl()) {
                        // 2. 检查主域名成功
                    } else {
                        // 2. 检查主域名失败
                        // 3. 检查备用域名
                        if (retrieveServersUrl()) {
                            // 4. 检查检索域名或ip成功
                        } else {
                            // 4. 检查检索域名或ip失败
                            // 5. 检查临时使用域名
                            if (checkServersUrlTemp()) {
                                // 6. 检查临时使用域名成功
                            } else {
                                // 6. 检查临时使用域名失败
                                // 7. 检查oss存储 从oss文件获取最新域名
                                requestOssFile();
                            }
                        }
                    }
                }
            }).start();
    }

    /**
     * 备用埋点服务器域名
     */
    private static boolean checkBuriedPointServersUrlTemp() {
        Logger.info(TAG, "checkBuriedPointServersUrlTemp()");
        if (checkUrl(Constants.DomainCopy.serversUrlTemp)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean retrieveBuriedPointServersUrl() {
        Logger.info(TAG, "retrieveBuriedPointServersUrl()");
        if (checkUrl(Constants.DomainCopy.retrieveUrl)) {
            boolean backup = backupBuriedPoint(requsetBackupDoamin(Constants.DomainCopy.retrieveUrl + "/version", Constants.DomainCopy.serversUrl, Constants.DomainCopy.serversUrlTemp, Constants.HOST).getRaw());
            if (backup == true)
                return true;
            else if (checkUrl(Constants.DomainCopy.retrieveUrlTemp)) {
                return backupBuriedPoint(requsetBackupDoamin(Constants.DomainCopy.retrieveUrlTemp + "/version", Constants.DomainCopy.serversUrl, Constants.DomainCopy.serversUrlTemp, Constants.HOST).getRaw());
            }
        } else {
            if (checkUrl(Constants.DomainCopy.retrieveUrlTemp)) {
                return backupBuriedPoint(requsetBackupDoamin(Constants.DomainCopy.retrieveUrlTemp + "/version", Constants.DomainCopy.serversUrl, Constants.DomainCopy.serversUrlTemp, Constants.HOST).getRaw());
            }
        }
        return false;
    }

    private static boolean checkBuriedPointUrl() {
        Logger.info(TAG, "checkBuriedPointUrl()");
        if (checkUrl(BuriedPointConfig.url)) {
            AnalyticsTracker.track("buriedPointServersDomainNameValid");
            return true;
        } else {
            AnalyticsTracker.track("buriedPointServersDomainNameInvalid");
            replaceBuriedPointServerInterface(Constants.DomainCopy.serversUrlTemp);
            return false;
        }
    }

    /**
     * 将域名更改为错误的域名，用于测试接口逻辑
     */
    private static void lapseDomainName() {
        int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 7;
        for (int i = 0; i < 4; i++) {
            switch ((int) Math.floor(Math.random() * (4 + date))) {
                case 0:
                    Logger.info(TAG, "lapseDomainName()    主业务服务器域名失效");
                    Constants.DomainCopy.serversUrl = "http://ttt.abcdefg.com:9800";
                    Constants.HOST = Constants.DomainCopy.serversUrl;
                    break;
                case 1:
                    Logger.info(TAG, "lapseDomainName()备用业务服务器域名失效");
                    Constants.DomainCopy.serversUrlTemp = "http://ddd.abcdefg.com:9800";
                    break;
                case 2:
                    Logger.info(TAG, "lapseDomainName()检索域名服务器域名失效");
                    Constants.DomainCopy.retrieveUrl = "http://ddd.qwertyu.cn:9800";
                    break;
                case 3:
                    Logger.info(TAG, "lapseDomainName()检索域名服务器ip失效");
                    Constants.DomainCopy.retrieveUrlTemp = "http://203.0.113.256:9800";
                    break;
            }
        }
    }

    /**
     * 检查域名是否被覆盖
     */
    private static boolean checkServersUrl() {
        Logger.info(TAG, "checkServersUrl()");
        // On a failed ping the standby URL becomes HOST immediately, before any retrieval stage
        // runs; a later successful retrieval replaces it again.
        if (checkUrl(Constants.HOST)) {
            AnalyticsTracker.track("mainServersDomainNameValid");
            return true;
        } else {
            AnalyticsTracker.track("mainServersDomainNameInvalid");
            saveReserveServersUrl(Constants.DomainCopy.serversUrlTemp);
            return false;
        }
    }

    /**
     * 备用服务器域名
     */
    private static boolean checkServersUrlTemp() {
        Logger.info(TAG, "checkServersUrlTemp()");
        // Only reports reachability and switches nothing, because checkServersUrl already made
        // this URL the HOST when the main host failed.
        if (checkUrl(Constants.DomainCopy.serversUrlTemp)) {
            AnalyticsTracker.track("standbyServersDomainNameValid");
            return true;
        } else {
            AnalyticsTracker.track("standbyServersDomainNameInvalid");
            return false;
        }
    }

    /**
     * 检索域名
     */
    private static boolean retrieveServersUrl() {
        Logger.info(TAG, "retrieveServersUrl()");
        boolean isbackup = false;
        // The retrieval domain is tried first. Its alternate, retrieveUrlTemp, is tried only if
        // the domain fails the ping or its answer has no matching host.
        if (checkUrl(Constants.DomainCopy.retrieveUrl)) {
            AnalyticsTracker.track("domainNameRetrievalStart");
            // True only when backup found an entry whose oldhost equals serversUrl, serversUrlTemp
            // or HOST and switched to that entry's newhost.
            isbackup = backup(requsetBackupDoamin(Constants.DomainCopy.retrieveUrl + "/version", Constants.DomainCopy.serversUrl, Constants.DomainCopy.serversUrlTemp, Constants.HOST).getRaw());
            if (isbackup == true) {
                AnalyticsTracker.track("domainNameRetrievalSuccess");
                return true;
            } else {
                AnalyticsTracker.track("domainNameRetrievalFail");
            }
        } else {
            AnalyticsTracker.track("retrievalDomainNameInvalid");
        }
        // Also reached after retrieveUrl answered a ping but its response matched nothing.
        if (checkUrl(Constants.DomainCopy.retrieveUrlTemp)) {
            AnalyticsTracker.track("ipRetrievalStart");
            isbackup = backup(requsetBackupDoamin(Constants.DomainCopy.retrieveUrlTemp + "/version", Constants.DomainCopy.serversUrl, Constants.DomainCopy.serversUrlTemp, Constants.HOST).getRaw());
            if (isbackup == true) {
                AnalyticsTracker.track("ipRetrievalSuccess");
                return true;
            } else {
                AnalyticsTracker.track("ipRetrievalFail");
            }
        } else {
            AnalyticsTracker.track("retrievalIpInvalid");
        }
        return false;
    }

    /**
     * 从检索服务器获取域名
     */
    private static HttpResponse2 requsetBackupDoamin(String url, String... hosts) {
        // The body carries phone_type, the app channel, query_type 1 and every given host, in
        // order, in host_list. A JSONException only prints a trace, and the request is still sent
        // with whatever fields were already added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone_type", "android");
            jsonObject.put("channel", MyApplication.getUMENG_CHANNEL());
            jsonObject.put("query_type", 1);
            JSONArray jsonArray = new JSONArray();
            for (String host : hosts) {
                jsonArray.put(host);
            }
            jsonObject.put("host_list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // initRequset puts the JSON and its signing fields into a map that becomes the request's
        // headers, and post receives that URL and map.
        HttpRequest httpRequest = initRequset(url, jsonObject.toString());
        return new ApiRequest().post(httpRequest.getUrl(), httpRequest.getHeaders());
    }

    /**
     * 去oss文件获取最新域名
     */
    private static void requestOssFile() {
        Logger.info(TAG, "requestOssFile()");
        // The OSS file is fetched only if its host answers a ping. Its raw body must have the same
        // hosts/oldhost/newhost shape that backup parses.
        if (checkUrl(Constants.DomainCopy.ossUrl)) {
            AnalyticsTracker.track("ossRetrievalStart");
            // ApiRequest(false) fetches the file with null parameters, and its raw body goes
            // straight to backup, which switches host on a match.
            if (backup(new ApiRequest(false).request(Constants.DomainCopy.ossUrl, null).getRaw())) {
                AnalyticsTracker.track("ossRetrievalSuccess");
            } else {
                AnalyticsTracker.track("ossRetrievalFail");
            }
        } else {
            AnalyticsTracker.track("retrievalOssInvalid");
        }
    }

    /**
     * 去oss文件获取最新域名
     */
    private static void requestBuriedPointFromOssFile() {
        Logger.info(TAG, "requestOssFile()");
        if (checkUrl(Constants.DomainCopy.ossUrl)) {
            backupBuriedPoint(new ApiRequest(false).request(Constants.DomainCopy.ossUrl, null).getRaw());
        }
    }

    /**
     * 保存获得的前装域名
     */
    private static boolean backup(String raw) {
        try {
            Logger.info(TAG, "返回的数据为:" + raw);
            JSONObject jsonObject = new JSONObject(raw);
            // Expected shape: {"hosts":[{"oldhost":..., "newhost":...}, ...]}. A missing or null
            // hosts key, or no entry whose oldhost matches, returns false and changes no host.
            if (!jsonObject.isNull("hosts")) {
                JSONArray hostsArray = jsonObject.getJSONArray("hosts");
                // The three known hosts are read once before the loop, so every entry is compared
                // against the values in effect when the response arrived.
                String serversUrl = Constants.DomainCopy.serversUrl;
                String serversUrlTemp = Constants.DomainCopy.serversUrlTemp;
                String host = Constants.HOST;
                for (int i = 0; i < hostsArray.length(); i++) {
                    JSONObject hostItem = hostsArray.getJSONObject(i);
                    if (!hostItem.isNull("oldhost") && !hostItem.isNull("newhost")) {
                        String oldhost = hostItem.getString("oldhost");
                        // Only the first matching entry is used, and entries missing either key
                        // are skipped. For example, once a main-host failure has made HOST the
                        // standby URL, an entry whose oldhost is that standby URL switches to its
                        // newhost, and later entries are ignored.
                        if (TextUtils.equals(serversUrl, oldhost)
                                || TextUtils.equals(serversUrlTemp, oldhost)
                                || TextUtils.equals(host, oldhost)) {
                            // 本地存储未更改 但该旧域名为前装域名
                            String newhost = hostItem.getString("newhost");
                            Logger.error(TAG, "最新域名：" + newhost);
                            saveReserveServersUrl(newhost);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON, or an entry that is not an object, lands here and yields false.
            Logger.error(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存获得的前装域名
     */
    private static boolean backupBuriedPoint(String raw) {
        try {
            Logger.info(TAG, "返回的数据为:" + raw);
            JSONObject jsonObject = new JSONObject(raw);
            if (!jsonObject.isNull("hosts")) {
                JSONArray hostsArray = jsonObject.getJSONArray("hosts");
                String serversUrl = Constants.DomainCopy.serversUrl;
                String serversUrlTemp = Constants.DomainCopy.serversUrlTemp;
                String host = Constants.HOST;
                for (int i = 0; i < hostsArray.length(); i++) {
                    JSONObject hostItem = hostsArray.getJSONObject(i);
                    if (!hostItem.isNull("oldhost") && !hostItem.isNull("newhost")) {
                        String oldhost = hostItem.getString("oldhost");
                        if (TextUtils.equals(serversUrl, oldhost)
                                || TextUtils.equals(serversUrlTemp, oldhost)
                                || TextUtils.equals(host, oldhost)) {
                            // 本地存储未更改 但该旧域名为前装域名
                            String newhost = hostItem.getString("newhost");
                            Logger.error(TAG, "最新域名：" + newhost);
                            replaceBuriedPointServerInterface(newhost);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测输入url是否有效
     */
    private static boolean checkUrl(String url) {
        // A null or empty URL counts as unreachable, and so does one for which Uri.parse finds no
        // host, such as a string without a scheme. Otherwise the result rests only on a ping of
        // the host name; port and path are ignored.
        if (TextUtils.isEmpty(url))
            return false;
        Uri parse = Uri.parse(url);
        String host = parse.getHost();
        return checkHost(host);
    }

    /**
     * 通过ping检测域名是否可达
     */
    private static boolean checkHost(String host) {
        if (TextUtils.isEmpty(host))
            return false;
        // A fresh entity is built for each call, and the outcome is read from it after
        // PingNet.ping returns.
        PingNetEntity netEntity = new PingNetEntity(host, 1, 5, new StringBuffer());
        PingNet.ping(netEntity);
        if (netEntity.isResult()) {
            // 该域名有效
            return true;
        }
        return false;
    }

    /**
     * 将备用域名更换为主业务域名
     *
     * @param url 域名
     */
    private static void saveReserveServersUrl(String url) {
        // 更改全局静态域名
        Constants.HOST = url;
        // 更改静态接口
        Constants.urlInterface = new Constants();
        // Stored under reserve_servers_url, which getReserveServersUrl reads back; HOST and
        // urlInterface were replaced just above, so the calls below run after the switch.
        SpHelper.putString("reserve_servers_url", url);

        // The analytics upload URL is derived from the same host, so both move together.
        replaceBuriedPointServerInterface(url);
        // 更改完域名要通知客户端更新头部数据域名
        MyApplication.getInstance().downloadAppConfiguration();
        // 如果更改主要域名  上传激活数据
        MyApplication.getInstance().uploadActivateData();
    }

    /**
     * 更新埋点上传地址
     * @param url
     */
    private static void replaceBuriedPointServerInterface(String url) {
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf("//") + "//".length();
            int end = url.indexOf(".", index);
            // Requires a dot after the scheme separator: with none, end is -1 and substring
            // throws. String.replace swaps every occurrence of that first label, not only the
            // leading one.
            String substring = url.substring(index, end);
            String buriedPointServererUrl = url.replace(substring, "dc");
            // Splitting on ':' keeps the scheme and host and drops any port, so the analytics URL
            // never carries one.
            String[] split = buriedPointServererUrl.split(":");
            BuriedPointConfig.url = split[0] + ":" + split[1];
            // The new config instance is created after its url is set, and the value is persisted
            // under reserve_buried_point_servers_url for getReserveBuriedPointServersUrl.
            BuriedPointConfig.instance = new BuriedPointConfig();
            SpHelper.putString("reserve_buried_point_servers_url", BuriedPointConfig.url);
        }
    }

    public static String getReserveServersUrl() {
        // Returns the last host saved by saveReserveServersUrl, or whatever SpHelper yields for an
        // unset key.
        return SpHelper.getString("reserve_servers_url");
    }

    public static String getReserveBuriedPointServersUrl() {
        return SpHelper.getString("reserve_buried_point_servers_url");
    }

    private static HttpRequest initRequset(String url, String json) {
        HttpRequest request;

        request = new HttpRequest(url);


        // 1.请求参数
        HashMap<String, String> params = new HashMap<>();
        // Every field, including the JSON payload and its signature, becomes a header entry. key
        // is computed from this exact json string, so the two must stay in step.
        params.put("jsonData", json);
        params.put("ver", "3.3");
        params.put("plat", "android");
        params.put("key", getKey(json));
        params.put("appid", "1014");
        params.put("fromchannel", Constants.MY_FROMCHENNEL);
        params.put("appver", Constants.CLIENT_VERSION);
        params.put("funver", "453");
        params.put("package_name", "com.ylhmldd.fvdnpq");

        // 2.请求头部填充数据
        request.setHeaders(params);
        return request;
    }

    /**
     * 获取请求字符串
     */
    private static String getKey(String json) {
        StringBuilder builder = new StringBuilder();
        String info = "加密前：" + json;
        Logger.error("", info);
        builder.append(json);
        builder.append("SIGN_SALT_PLACEHOLDER");
        // The key is SignUtil.sign over json followed by a fixed suffix, with sign then applied a
        // second time to that result.
        String key = SignUtil.sign(builder.toString());
        key = SignUtil.sign(key);
        String info2 = "key:" + key;
        Logger.error("", info2);
        return key;
    }
}
