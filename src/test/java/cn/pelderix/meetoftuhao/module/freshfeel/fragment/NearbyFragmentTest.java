package cn.pelderix.meetoftuhao.module.freshfeel.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.find.AreaServer;
import cn.pelderix.meetoftuhao.module.freshfeel.view.ISwipeRefreshLayout;
import frame.cache.DataCache;
import frame.cache.SpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NearbyFragmentTest {
	private StubServer server;

	@Before
	public void serve() throws Exception {
		server = AreaServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The nearby tab's list, laid out once it holds count rows. */
	static RecyclerView list(int count) throws Exception {
		DataCache.remove("nearby_city"); // a first page an earlier test cached would show before this server's answer
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NearbyFragment()).commitNow();
		RecyclerView rv = host.findViewById(R.id.nearby_rv);
		ISwipeRefreshLayout pull = host.findViewById(R.id.nearby_srl);
		// the spinner stops with this server's answer; a page an earlier test's late answer cached shows while it turns
		AreaServer.until(() -> rv.getAdapter().getItemCount() == count && !pull.isRefreshing());
		rv.measure(0, 0);
		rv.layout(0, 0, 480, 800);
		return rv;
	}

	static String text(RecyclerView rv, int position, int id) {
		return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
	}

	/** A man sees the women only, 20 a page; reaching the end of the list loads the next page. */
	@Test
	public void listsTheOtherSexPageByPage() throws Exception {
		for (int i = 0; i < 21; i++) {
			AreaServer.account(server, "woman" + i, 0);
		}
		AreaServer.account(server, "other man", 1);
		AreaServer.login(server, "me", 1);
		RecyclerView rv = list(20);
		assertEquals("woman20", text(rv, 0, R.id.yh_nearby_item_user_nickname));

		rv.scrollToPosition(19);
		AreaServer.until(() -> { // the user flings to the end again while the list lies still short of the next page
			if (rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
				rv.smoothScrollToPosition(19);
			}
			return rv.getAdapter().getItemCount() == 21;
		});
	}

	/** From where the app says I am, the women who reported a place come nearer first, each at her distance. */
	@Test
	public void listsUsersNearerFirstAtTheirOwnDistance() throws Exception {
		State.Account near = AreaServer.account(server, "near", 0), far = AreaServer.account(server, "far", 0);
		near.geo = new double[] {40.00, 116.41};
		far.geo = new double[] {39.40, 116.41};
		AreaServer.login(server, "me", 1);
		SpHelper.putString("jm_latitude", "39.90");
		SpHelper.putString("jm_longitude", "116.41");
		RecyclerView rv = list(2);
		assertEquals("near", text(rv, 0, R.id.yh_nearby_item_user_nickname));
		assertEquals("11.1km", text(rv, 0, R.id.yh_nearby_item_user_distance));
		assertEquals("far", text(rv, 1, R.id.yh_nearby_item_user_nickname));
		assertEquals("55.6km", text(rv, 1, R.id.yh_nearby_item_user_distance));
	}
}
