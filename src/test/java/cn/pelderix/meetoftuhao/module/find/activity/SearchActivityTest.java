/*
 * Runs a user search against a stub server made for each test. Two named accounts are registered
 * and a third logs in. SearchActivity is then driven by opening the search page, typing a keyword
 * and confirming. Results show in a SearchFragment placed in find_search_listview_rl, which is
 * fetched inside until and again afterward to read the match.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.find.AreaServer;
import cn.pelderix.meetoftuhao.module.find.fragment.SearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private StubServer server;

	@Before
	public void serve() throws Exception {
		server = AreaServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** A keyword finds the registered user whose name holds it. */
	@Test
	public void searchFindsUserByName() throws Exception {
		// Both names start with 小, but only 小红 holds 红, so a count of exactly 1 shows the match
		// follows the typed keyword.
		AreaServer.account(server, "小红", 0);
		AreaServer.account(server, "小明", 1);
		// The searcher logs in last and under a name without 红, so it cannot count as a match.
		AreaServer.login(server, "finder", 1);
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		a.findViewById(R.id.find_search_search_ly).performClick();
		((EditText) a.findViewById(R.id.find_search_searchpage_et)).setText("红");
		a.findViewById(R.id.find_search_searchpage_confirm_ly).performClick();
		AreaServer.until(() -> {
			// The fragment may not be added yet when the looper first runs, so null counts as not
			// ready rather than failing.
			SearchFragment f = (SearchFragment) a.getSupportFragmentManager().findFragmentById(R.id.find_search_listview_rl);
			return f != null && f.getAdapter().getCount() == 1;
		});
		SearchFragment f = (SearchFragment) a.getSupportFragmentManager().findFragmentById(R.id.find_search_listview_rl);
		assertEquals("小红", f.getAdapter().get(0).getName());
	}
}
