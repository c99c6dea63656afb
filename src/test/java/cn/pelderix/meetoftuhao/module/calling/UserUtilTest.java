/*
 * Calls UserUtil's personality and relationship lookups with the Robolectric application context
 * and compares the results with the app's resource strings.
 */
package cn.pelderix.meetoftuhao.module.calling;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.pelderix.meetoftuhao.module.calling.data.UserUtil;

/** Personality codes start at 1 for women and 7 for men; codes below the base and relation 0 are "保密". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserUtilTest {
    @Test
    public void codesMapToTheirSexesListsAndUnsetIsSecret() {
        Context c = RuntimeEnvironment.getApplication();
        // Code 1 for a woman (0) is the first entry of the women's list.
        assertEquals("嫩萝莉", UserUtil.getPersonalityString(c, 0, 1));
        // For a man (1), code 9 is the third entry counted from the men's base of 7.
        assertEquals("帅气少年", UserUtil.getPersonalityString(c, 1, 9));
        // Code 3 is below the men's base of 7, so it falls back to 保密.
        assertEquals("保密", UserUtil.getPersonalityString(c, 1, 3));
        assertEquals("单身", UserUtil.getRelationshipString(c, 1));
        // Relation 0 means unset and maps to 保密.
        assertEquals("保密", UserUtil.getRelationshipString(c, 0));
    }
}
