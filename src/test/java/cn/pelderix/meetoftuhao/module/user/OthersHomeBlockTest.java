package cn.pelderix.meetoftuhao.module.user;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.user.activity.BlackListActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import frame.cache.SpHelper;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class OthersHomeBlockTest {

	@Test
	public void blockingFromTheProfileListsThemInTheBlackList() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		login(me);
		SpHelper.putLong("othersHome_userId", her.id);
		OthersHomeActivity profile = Robolectric.buildActivity(OthersHomeActivity.class).setup().get();
		TextView name = profile.findViewById(R.id.user_others_home_nickname_tx1);
		waitUntil(() -> her.name.contentEquals(name.getText()));
		profile.findViewById(R.id.user_others_home_top_main_more_img_rl1).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.user_othershome_pop_block_ll).performClick();

		BlackListActivity blackList = Robolectric.buildActivity(BlackListActivity.class).setup().get();
		ListView list = blackList.findViewById(R.id.user_blacklist_listview);
		waitUntil(() -> BlackListTest.listed(list, her.name));
	}
}
