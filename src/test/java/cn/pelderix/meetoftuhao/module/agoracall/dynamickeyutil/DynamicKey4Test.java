/*
 * Checks that DynamicKey4.generateMediaChannelKey returns the same key for the same inputs, starts
 * with "004", carries the app id, and changes when only the channel or only the timestamp changes.
 */
package cn.pelderix.meetoftuhao.module.agoracall.dynamickeyutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DynamicKey4Test {
    /**
     * Holds every other argument fixed, so two keys can differ only through channel or ts.
     */
    private static String key(String channel, int ts) throws Exception {
        return DynamicKey4.generateMediaChannelKey("YOUR_AGORA_APP_ID", "YOUR_AGORA_APP_CERTIFICATE", channel, ts, 42, 10086L, 0);
    }

    @Test
    public void keyIsDeterministicAndDependsOnChannelAndTime() throws Exception {
        String k = key("room1", 1700000000);
        assertEquals(k, key("room1", 1700000000));
        assertTrue(k.startsWith("004") && k.contains("YOUR_AGORA_APP_ID"));
        assertNotEquals(k, key("room2", 1700000000));
        assertNotEquals(k, key("room1", 1700000001));
    }
}
