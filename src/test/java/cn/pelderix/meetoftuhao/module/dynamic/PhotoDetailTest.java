package cn.pelderix.meetoftuhao.module.dynamic;

import static cn.pelderix.meetoftuhao.module.dynamic.FeedTest.*;
import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.activity.StartFlow;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.view.PhotoDetailDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {
	@Test
	public void aPostsPictureOpensThePhotoPagerWithAllItsPictures() throws Exception {
		emptyFeed();
		login(account("photographer", 0));
		String url = server().url() + "/files/p.jpg", pic = "{\"imgUrl\":\"" + url + "\",\"imgSmallUrl\":\"" + url + "\",\"imgWidth\":100,\"imgHeight\":80}";
		post("two pictures", null, "[" + pic + "," + pic + "]");
		login(account("looker", 1));
		ListView feed = feed(1);
		StartFlow.forgetStarted();
		feed.getChildAt(1).performClick();
		Activity detail = StartFlow.next(2000);
		assertEquals(DynamicDetailActivity.class, detail.getClass());
		View img = detail.findViewById(R.id.dynamic_head_img);
		until(img::hasOnClickListeners);

		img.performClick();
		Dialog photos = StartFlow.dialog();
		assertEquals(PhotoDetailDialog.class, photos.getClass());
		assertEquals(2, ((ViewPager) photos.findViewById(R.id.photo_detail_viewpager)).getAdapter().getCount());
		assertEquals(View.GONE, photos.findViewById(R.id.photo_detail_del).getVisibility());
		photos.findViewById(R.id.photo_detail_cancel).performClick();
		assertFalse(photos.isShowing());
	}
}
