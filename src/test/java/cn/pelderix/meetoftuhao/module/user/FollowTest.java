package cn.pelderix.meetoftuhao.module.user;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.activity.MyFollowsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.module.user.fragment.FansListFragment;
import cn.pelderix.meetoftuhao.module.user.fragment.FollowsListFragment;
import frame.cache.SpHelper;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {

	/** True when the list of the screen's fragment of that type shows a row with the name. */
	static boolean lists(MyFollowsActivity a, Class<?> fragment, String name) {
		ListView list = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (fragment.isInstance(f) && f.getView() != null) list = f.getView().findViewById(R.id.nearby_lv);
		}
		if (list == null || list.getAdapter() == null) return false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof User && name.equals(((User) item).getName())) return true;
		}
		return false;
	}

	@Test
	public void followingListsThemUnderMyFollowsAndMeUnderTheirFans() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		login(me);
		SpHelper.putLong("othersHome_userId", her.id);
		OthersHomeActivity profile = Robolectric.buildActivity(OthersHomeActivity.class).setup().get();
		TextView follow = profile.findViewById(R.id.user_others_home_attend_img);
		waitUntil(() -> "关注".contentEquals(follow.getText()) && follow.isEnabled());
		follow.performClick();
		waitUntil(() -> "已关注".contentEquals(follow.getText()));

		MyFollowsActivity mine = Robolectric.buildActivity(MyFollowsActivity.class).setup().get();
		waitUntil(() -> lists(mine, FollowsListFragment.class, her.name));

		login(her);
		android.content.Intent fans = new android.content.Intent().putExtra("isFans", true);
		MyFollowsActivity hers = Robolectric.buildActivity(MyFollowsActivity.class, fans).setup().get();
		waitUntil(() -> lists(hers, FansListFragment.class, me.name));
	}
}
