package cn.pelderix.meetoftuhao.module.agoracall.dynamickeyutil;

import java.nio.charset.StandardCharsets;

/**
 * Channel keys (version "004"): an HMAC-SHA1 signature, keyed by the app certificate, over the service
 * type, app id, timestamp, salt, channel, uid and expiry; the key is the version, the hex signature, the
 * app id and the fixed-width timestamp, salt and expiry.
 */
public class DynamicKey4 {
    private static final String VERSION = "004";
    private static final String MEDIA_CHANNEL_SERVICE = "ACS";

    public static String generateMediaChannelKey(String appID, String appCertificate, String channelName, int unixTs,
                                                 int randomInt, long uid, int expiredTs) throws Exception {
        String ts = String.format("%010d", unixTs & 0xFFFFFFFFL);
        String salt = String.format("%08x", randomInt);
        String uidStr = String.format("%010d", uid & 0xFFFFFFFFL);
        String expired = String.format("%010d", expiredTs & 0xFFFFFFFFL);
        String content = MEDIA_CHANNEL_SERVICE + appID + ts + salt + channelName + uidStr + expired;
        String signature = DynamicKeyUtil.bytesToHex(DynamicKeyUtil.encodeHMAC(appCertificate, content.getBytes(StandardCharsets.UTF_8)));
        return VERSION + signature + appID + ts + salt + expired;
    }
}
