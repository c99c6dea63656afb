/*
 * Attaches a PageListfragment subclass to a bare activity with a hand-made adapter and feeds
 * answers straight to successHC with a request code, so no network is used. Page parses items,
 * hasMore and pageKey from each answer and counts load requests instead of starting threads; the
 * adapter's page flag is the list's current page key. Tests cover how each code changes the list,
 * that a refused answer keeps the list and toasts the server's msg, and that a pull gesture can
 * start a new refresh after a refused one.
 */
package frame.fragment;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import frame.base.FrameApplication;
import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.request.HttpRequest;
import frame.net.request.HttpResponse2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** PageListfragment's result codes: 1/2 replace the list, 3 appends a page, 5 puts new items first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameApplication.class)
public class PageListfragmentTest {
	public static class Page extends PageListfragment<String> {
		/**
		 * Counts startThread calls, the only sign here that a load was asked for.
		 */
		int asked;

		@Override
		public void startThread(String pageFlag, String logInfo, int requestCod) {
			asked++;
		}

		@Override
		public int layout() {
			return R.layout.yh_topics_listview;
		}

		@Override
		public int listViewID() {
			return R.id.topics_lv;
		}

		@Override
		public int nullTxViewID() {
			return R.id.topics_lv_nullTx;
		}

		@Override
		public PageList<String> resultToPageList(HttpResponse2 data) {
			JSONObject o = data.toJsonObject();
			PageList<String> p = new PageList<String>();
			JSONArray a = o.optJSONArray("items");
			// A missing items array gives an empty page instead of failing.
			for (int i = 0; a != null && i < a.length(); i++) {
				p.getItems().add(a.optString(i));
			}
			p.setHasMore(o.optBoolean("hasMore"));
			p.setPageKey(o.optString("pageKey"));
			return p;
		}

		@Override
		public HttpRequest getHttpRequestBean(String pageFlag) {
			return new HttpRequest("http://127.0.0.1:9/page?" + pageFlag);
		}
	}

	private Page page;

	@Before
	public void setUp() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		page = new Page();
		// The adapter is assigned before the fragment is attached, so the fragment has it from the
		// start.
		page.adapter = new PageListAdapter<String>(activity, new PageList<String>()) {
			@Override
			public String getPageFlag() {
				// The flag is the last page key read from an answer, and a fresh load starts from
				// "0".
				return getPageList().pageKey;
			}

			@Override
			public String getDefaulePageFlag() {
				return "0";
			}

			@Override
			public String getItemKey(String item) {
				return item;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v = new TextView(parent.getContext());
				v.setText(get(position));
				return v;
			}
		};
		// commitNow attaches the fragment at once, so listView exists when the tests dispatch
		// touches.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
	}

	private static HttpResponse2 answer(int ret, String items, boolean hasMore, String pageKey) {
		// msg is m plus the ret code, so a toast can be matched to its answer; these tests treat
		// ret 0 as success.
		return new HttpResponse2("{\"ret\":" + ret + ",\"msg\":\"m" + ret + "\",\"items\":" + items + ",\"hasMore\":" + hasMore + ",\"pageKey\":\"" + pageKey + "\"}");
	}

	@Test
	public void refreshLoadMoreAndPrependKeepOnePagedList() {
		// Code 1 loads [a, b] with key 1, code 3 appends c and moves the key to 2, code 5 with [z,
		// a] gives [z, a, b, c] without adding a again, and code 2 replaces everything with [n].
		page.successHC(answer(0, "[\"a\",\"b\"]", true, "1"), 1);
		page.successHC(answer(0, "[\"c\"]", false, "2"), 3);
		assertEquals("[a, b, c]", page.adapter.getPageList().getItems().toString());
		assertEquals("2", page.adapter.getPageFlag());
		page.successHC(answer(0, "[\"z\",\"a\"]", false, "2"), 5);
		assertEquals("[z, a, b, c]", page.adapter.getPageList().getItems().toString());
		page.successHC(answer(0, "[\"n\"]", false, "1"), 2);
		assertEquals("[n]", page.adapter.getPageList().getItems().toString());
	}

	@Test
	public void refusedRefreshKeepsTheListAndShowsTheServersText() {
		page.successHC(answer(0, "[\"a\"]", false, "1"), 1);
		// A ret of 7 on a refresh leaves [a] in place and toasts the server's msg m7.
		page.successHC(answer(7, "[]", false, "1"), 2);
		assertEquals("[a]", page.adapter.getPageList().getItems().toString());
		assertEquals("m7", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void afterARefusedPullToRefreshTheUserCanPullAgain() {
		pull();
		assertEquals(1, page.asked);
		// refreshCode is the code the fragment uses for a pull refresh, so this refused answer
		// ends that refresh.
		page.successHC(answer(7, "[]", false, "1"), page.refreshCode);
		pull();
		assertEquals(2, page.asked);
	}

	private void pull() {
		// All events share one time: a down at y 10, a small move to 20, then a move to 1000 and
		// an up make a long downward drag, which the test uses to start a pull refresh.
		long t = SystemClock.uptimeMillis();
		page.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		page.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 20, 0));
		page.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		page.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
	}
}
