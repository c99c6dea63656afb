/*
 * Checks the picture picker opened from the composer. Before each test it registers the fake media
 * store and fills it with eight pictures. Seven are in a "Camera" bucket, with sides 20 to 26 and
 * added times 100 down to 94, and one is in "Screenshots", with side 30 and added time 10. It then
 * logs in and builds a composer. The helpers from PublishPicturesTest open the picker, take the
 * taps and hand its result back. The tests check the six-picture limit, that earlier choices come
 * back checked, the album filter, and deleting a chosen picture in the composer.
 */
package cn.pelderix.meetoftuhao.module.dynamic;

import static cn.pelderix.meetoftuhao.module.date.DateListTest.onScreen;
import static cn.pelderix.meetoftuhao.module.dynamic.PublishPicturesTest.*;
import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.activity.StartFlow;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;

/** The picture picker as the composer opens it: its limit, the pictures chosen before, its albums. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorTest {
	/**
	 * Fresh for each test, made by gallery() below.
	 */
	private PublishDynamicActivity publish;

	@Before
	public void gallery() throws Exception {
		StartFlow.prepareDevice();
		// Each test gets a new media store. Rows from earlier tests do not carry over.
		Robolectric.setupContentProvider(MediaRows.class, "media");
		for (int i = 0; i < 7; i++) picture("Camera", "p" + i + ".jpg", 20 + i, 100 - i);
		picture("Screenshots", "s.jpg", 30, 10);
		login(account("picker", 1));
		publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
	}

	/**
	 * Taps one view in a grid cell and gives the picker 50 ms to update its count.
	 */
	static void tap(GridView grid, int row, int view) {
		assertTrue(onScreen(grid.getChildAt(row).findViewById(view)));
		grid.getChildAt(row).findViewById(view).performClick();
		StartFlow.run(50);
	}

	@Test
	public void theChosenStayCheckedTheSixthIsTheLastAndACheckedOneCanBeLetGo() {
		// Picks the picture at cell 0 once and returns to the composer. The picker opened next
		// must remember it.
		choose(publish, 0);
		Activity selector = openSelector(publish);
		GridView grid = selector.findViewById(R.id.photo_selector_gv);
		TextView done = selector.findViewById(R.id.photo_selector_done_tx);
		// The visible shade marks cell 0 as already chosen.
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.item_photo_shadow_ly).getVisibility());
		assertEquals("完成(1/6)", done.getText().toString());
		// Cells 1 to 5 bring the count to 6, which is the limit.
		for (int row = 1; row <= 5; row++) tap(grid, row, R.id.item_photo_sdview);
		// A seventh pick is refused: the limit toast shows and the count stays at 6.
		tap(grid, 6, R.id.item_photo_sdview);
		assertEquals("最多可选6", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(6/6)", done.getText().toString());
		// Tapping the shade of a checked cell unchecks it, so the count drops to 5.
		tap(grid, 0, R.id.item_photo_shadow_ly);
		assertEquals("完成(5/6)", done.getText().toString());
		done(publish, selector);
		// Six cells: five pictures plus the add cell.
		assertEquals(6, ((GridView) publish.findViewById(R.id.dynamic_publish_pic_gv)).getAdapter().getCount());
	}

	@Test
	public void anAlbumChosenFromTheListShowsOnlyItsPictures() {
		Activity selector = openSelector(publish);
		GridView grid = selector.findViewById(R.id.photo_selector_gv);
		// With no album chosen, all eight pictures show.
		assertEquals(8, grid.getAdapter().getCount());
		selector.findViewById(R.id.photo_selector_album_tx).performClick();
		ListView albums = selector.findViewById(R.id.photo_selector_album_lv);
		// The album list is expected to have 3 entries.
		assertEquals(3, albums.getAdapter().getCount());
		StartFlow.run(50);
		assertTrue(onScreen(albums.getChildAt(2)));
		// Entry 2 shows a single picture, the one screenshot, so the grid falls to one cell.
		albums.performItemClick(null, 2, 2);
		FeedTest.until(() -> grid.getAdapter().getCount() == 1);
		// Choosing an album also hides the album list.
		assertEquals(View.GONE, albums.getVisibility());
		// Lays out again so the one remaining cell exists as a child.
		layout(grid);
		tap(grid, 0, R.id.item_photo_sdview);
		done(publish, selector);
		GridView pics = publish.findViewById(R.id.dynamic_publish_pic_gv);
		// Two cells: the picture plus the add cell.
		assertEquals(2, pics.getAdapter().getCount());
		StartFlow.run(50);
		assertTrue(onScreen(pics.getChildAt(0).findViewById(R.id.dynamic_publish_pic_item_delete)));
		pics.getChildAt(0).findViewById(R.id.dynamic_publish_pic_item_delete).performClick();
		StartFlow.run(50);
		assertEquals(1, pics.getAdapter().getCount()); // the add cell alone
	}
}
