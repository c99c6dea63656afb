package cn.pelderix.meetoftuhao.module.user;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.activity.BlackListActivity;
import stubserver.State;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class BlackListTest {

	static boolean listed(ListView list, String name) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof User && name.equals(((User) item).getName())) return true;
		}
		return false;
	}

	@Test
	public void aBlockedUserIsListedAndUnblockingRemovesThem() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		UserEndpoints.Data data = UserEndpoints.data(server().state);
		data.blacks.computeIfAbsent(me.id, k -> new java.util.LinkedHashSet<>()).add(her.id);
		login(me);

		BlackListActivity blackList = Robolectric.buildActivity(BlackListActivity.class).setup().get();
		ListView list = blackList.findViewById(R.id.user_blacklist_listview);
		waitUntil(() -> listed(list, her.name));

		list.getAdapter().getView(0, null, list).performLongClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> !listed(list, her.name));
		org.junit.Assert.assertFalse(data.blacks.get(me.id).contains(her.id));
	}
}
