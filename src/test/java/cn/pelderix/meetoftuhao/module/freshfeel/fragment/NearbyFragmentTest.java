package cn.pelderix.meetoftuhao.module.freshfeel.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.find.AreaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

	/** A man sees the women only, 20 a page; reaching the end of the list loads the next page. */
	@Test
	public void listsTheOtherSexPageByPage() throws Exception {
		for (int i = 0; i < 21; i++) {
			AreaServer.account(server, "woman" + i, 0);
		}
		AreaServer.account(server, "other man", 1);
		AreaServer.login(server, "me", 1);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NearbyFragment()).commitNow();
		RecyclerView rv = host.findViewById(R.id.nearby_rv);
		AreaServer.until(() -> rv.getAdapter().getItemCount() == 20);
		rv.measure(0, 0);
		rv.layout(0, 0, 480, 800);
		TextView first = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.yh_nearby_item_user_nickname);
		assertEquals("woman20", first.getText().toString());

		rv.scrollToPosition(19);
		rv.smoothScrollToPosition(19);
		AreaServer.until(() -> rv.getAdapter().getItemCount() == 21);
	}
}
