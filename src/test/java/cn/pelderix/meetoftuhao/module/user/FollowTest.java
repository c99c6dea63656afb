/*
 * Tests MyFollowsActivity's fans and follows lists against the stub server's follows map, which
 * maps a follower id to the set of ids it follows. list finds the ListView inside the first
 * attached fragment of a given class, and row looks up a user by name in it, returning -1 while
 * the fragment, its view or its adapter is not ready so it can be polled. The single test follows
 * back a fan from the fans screen, then checks the follow from both sides: in my follows and,
 * after logging in as her, in her fans.
 */
package cn.pelderix.meetoftuhao.module.user;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import java.util.LinkedHashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.activity.MyFollowsActivity;
import cn.pelderix.meetoftuhao.module.user.fragment.FansListFragment;
import cn.pelderix.meetoftuhao.module.user.fragment.FollowsListFragment;
import stubserver.State;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {

	/** The list of the screen's fragment of that type. */
	static ListView list(MyFollowsActivity a, Class<?> fragment) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// getView is null until the fragment's view exists; such fragments are skipped.
			if (fragment.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.nearby_lv);
		}
		return null;
	}

	/** The row index of the named user in that list, or -1. */
	static int row(MyFollowsActivity a, Class<?> fragment, String name) {
		ListView list = list(a, fragment);
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof User && name.equals(((User) item).getName())) return i;
		}
		return -1;
	}

	static MyFollowsActivity open(boolean fans) {
		// The isFans extra is the only difference between opening the fans screen and the follows
		// screen.
		return Robolectric.buildActivity(MyFollowsActivity.class, new Intent().putExtra("isFans", fans)).setup().get();
	}

	@Test
	public void followingAFanListsThemUnderFollowsAndMeUnderTheirFans() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		UserEndpoints.Data data = UserEndpoints.data(server().state);
		// She follows me, so she appears in my fans list.
		data.follows.computeIfAbsent(her.id, k -> new LinkedHashSet<>()).add(me.id);
		login(me);

		MyFollowsActivity mine = open(true);
		waitUntil(() -> row(mine, FansListFragment.class, her.name) >= 0);
		ListView fans = list(mine, FansListFragment.class);
		// Builds a fresh row view at her index so clicking its follow button reaches the adapter's
		// handler.
		View herRow = fans.getAdapter().getView(row(mine, FansListFragment.class, her.name), null, fans);
		herRow.findViewById(R.id.follow_item_follow_btn).performClick();
		// getOrDefault with an empty set covers the time before the server has any entry for me.
		waitUntil(() -> data.follows.getOrDefault(me.id, new LinkedHashSet<>()).contains(her.id));

		MyFollowsActivity follows = open(false);
		waitUntil(() -> row(follows, FollowsListFragment.class, her.name) >= 0);
		login(her);
		MyFollowsActivity hers = open(true);
		waitUntil(() -> row(hers, FansListFragment.class, me.name) >= 0);
	}
}
