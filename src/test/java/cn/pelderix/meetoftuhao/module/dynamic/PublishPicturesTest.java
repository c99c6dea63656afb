/*
 * Runs a post with pictures from the device gallery all the way to the server and back. MediaRows
 * stands in for the system media store with an in-memory SQLite table. picture() writes a real
 * noise JPEG under DCIM and adds its row. openSelector(), done() and choose() work the composer's
 * add cell, the picker and the picker's result in the order a user would. Together they share the
 * static `pick` request, so done() must follow the openSelector() that set it. One test publishes
 * two pictures and follows them into the feed and the detail screen. The other removes a file so
 * its upload fails, then publishes again from the upload list once the file is back.
 */
package cn.pelderix.meetoftuhao.module.dynamic;

import static cn.pelderix.meetoftuhao.module.date.DateListTest.onScreen;
import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.base.activity.StartFlow;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.tools.DynamicPublishManager;
import stubserver.DynamicEndpoints;

/** A post with pictures picked from the device's gallery through the photo selector. */
@RunWith(RobolectricTestRunner.class)
public class PublishPicturesTest {
	/** The device's media store: one row a picture, as the system's scanner keeps it. */
	public static class MediaRows extends ContentProvider {
		/**
		 * In-memory database, created in onCreate and used by every query and insert.
		 */
		private SQLiteDatabase db;

		@Override public boolean onCreate() {
			// A null path makes SQLite open an in-memory database, so each registration of the
			// provider starts empty.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, date_added INTEGER)");
			return true;
		}
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The Uri is ignored: every query reads the images table with the caller's columns,
			// filter and order.
			return db.query("images", projection, selection, args, null, null, order);
		}
		@Override public Uri insert(Uri uri, ContentValues values) {
			// Returns the given Uri with the new row id appended.
			return Uri.withAppendedPath(uri, "" + db.insert("images", null, values));
		}
		/**
		 * Every Uri reports the JPEG type. Delete and update below change nothing and report 0
		 * rows.
		 */
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A real JPEG file of noise (size decides whether the app compresses it) and its media row. */
	static String picture(String bucket, String name, int side, long added) throws Exception {
		// The picture goes in a folder named after its bucket, under the public DCIM directory.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), bucket);
		dir.mkdirs();
		File f = jpeg(new File(dir, name), side);
		ContentValues v = new ContentValues();
		// Only the path, the bucket and the added time are stored. The picker's grouping and order
		// come from these columns.
		v.put(Media.DATA, f.getPath());
		v.put(Media.BUCKET_DISPLAY_NAME, bucket);
		v.put(Media.DATE_ADDED, added);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
		return f.getPath();
	}

	/**
	 * Writes a side by side JPEG of random colours to f. The seed is the side, so the same side
	 * always gives the same bytes.
	 */
	static File jpeg(File f, int side) throws Exception {
		Bitmap b = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Random r = new Random(side);
		// The alpha is forced to opaque, and noise gives large files. For example, side 400 gives
		// 160000 random pixels.
		for (int y = 0; y < side; y++) for (int x = 0; x < side; x++) b.setPixel(x, y, 0xFF000000 | r.nextInt(0xFFFFFF));
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Quality 100 keeps the file at its largest.
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return f;
	}

	/**
	 * The request the composer made for the picker. done() uses its Intent to route the result
	 * back.
	 */
	static ShadowActivity.IntentForResult pick;

	/** As a user does: the add cell, then "from the album"; the picker opened, its pictures laid out. */
	static Activity openSelector(PublishDynamicActivity publish) {
		// The add cell is the last cell of this grid.
		GridView pics = publish.findViewById(R.id.dynamic_publish_pic_gv);
		// The grid lays out the pictures chosen last time.
		StartFlow.run(50); // the grid lays out the pictures last chosen
		assertTrue(onScreen(pics.getChildAt(pics.getAdapter().getCount() - 1)));
		pics.getChildAt(pics.getAdapter().getCount() - 1).findViewById(R.id.dynamic_publish_pic_item_img).performClick();
		StartFlow.run(100);
		((ViewGroup) ((ViewGroup) StartFlow.dialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		pick = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(PhotoSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
		// Builds the picker from the captured Intent, since a started activity does not run by
		// itself here.
		Activity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, pick.intent).setup().get();
		GridView grid = selector.findViewById(R.id.photo_selector_gv);
		// The picker loads its pictures in the background, so the test waits until at least one is
		// listed.
		FeedTest.until(() -> grid.getAdapter().getCount() > 0);
		layout(grid);
		return selector;
	}

	static void layout(GridView grid) {
		// Measures with no size limit, then lays out 2000 px high, so more grid rows exist as
		// children.
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 2000);
	}

	/** Taps done in the picker and hands its answer back to the composer. */
	static void done(PublishDynamicActivity publish, Activity selector) {
		assertTrue(onScreen(selector.findViewById(R.id.photo_selector_done_tx)));
		selector.findViewById(R.id.photo_selector_done_tx).performClick();
		assertTrue(selector.isFinishing());
		// Sends the picker's result back as the answer to the same request Intent the composer
		// sent.
		shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
	}

	/** Picks the pictures at the given places of the picker. */
	static void choose(PublishDynamicActivity publish, int... rows) {
		Activity selector = openSelector(publish);
		GridView grid = selector.findViewById(R.id.photo_selector_gv);
		// Rows are grid child positions, not media row ids. They are tapped without a layout pass
		// of their own, relying on openSelector's layout.
		for (int row : rows) grid.getChildAt(row).findViewById(R.id.item_photo_sdview).performClick();
		StartFlow.run(100);
		done(publish, selector);
	}

	@Test
	public void picturesPickedInTheSelectorArePublishedWithTheirUploadsAndShowInTheFeedAndTheDetail() throws Exception {
		StartFlow.prepareDevice();
		FeedTest.emptyFeed();
		Robolectric.setupContentProvider(MediaRows.class, "media");
		// Sides 400, 60 and 50 with added times 300, 200 and 100. The width checks below show
		// big.jpg comes first and small.jpg second.
		picture("Camera", "big.jpg", 400, 300);
		picture("Camera", "small.jpg", 60, 200);
		picture("Screenshots", "other.jpg", 50, 100);
		login(account("painter", 1));
		DynamicEndpoints.Data d = DynamicEndpoints.data(server().state);
		int before = d.posts.size();
		// Empties the static publish queue, so the waits below only see this post.
		DynamicPublishManager.list.clear();

		PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
		choose(publish, 0, 1);
		GridView pics = publish.findViewById(R.id.dynamic_publish_pic_gv);
		// Three cells: two pictures plus the add cell.
		assertEquals(3, pics.getAdapter().getCount());

		((EditText) publish.findViewById(R.id.dynamic_publish_content_et)).setText("my pictures");
		publish.findViewById(R.id.dynamic_publish_publish_btn1).performClick();
		waitUntil(() -> d.posts.size() == before + 1 && DynamicPublishManager.list.isEmpty());
		JsonObject post = d.posts.values().stream().reduce((a, b) -> b).get();
		JsonArray imgs = post.getAsJsonArray("imgFileList");
		assertEquals(2, imgs.size());
		// Each uploaded picture is referred to by an address the server created under
		// /upload/dynamic_.
		assertTrue(imgs.get(0).getAsJsonObject().get("imgUrl").getAsString().contains("/upload/dynamic_"));
		// The stored widths, 400 and 60, match the sizes of the files picked in that order.
		assertEquals(400, imgs.get(0).getAsJsonObject().get("imgWidth").getAsInt());
		assertEquals(60, imgs.get(1).getAsJsonObject().get("imgWidth").getAsInt());

		ListView feed = FeedTest.feed(1);
		Dynamic shown = (Dynamic) feed.getAdapter().getItem(1);
		assertEquals("my pictures", shown.getContent());
		assertEquals(2, shown.getImgFileList().size());
		// The feed's post carries the same second address the server stored.
		assertEquals(imgs.get(1).getAsJsonObject().get("imgUrl").getAsString(), shown.getImgFileList().get(1).getImgUrl());

		// its detail shows the first picture large and both in the strip, as the server keeps them
		StartFlow.forgetStarted();
		feed.getChildAt(1).performClick();
		Activity detail = StartFlow.next(2000);
		FeedTest.until(() -> detail.findViewById(R.id.unclick_rl).getVisibility() == View.GONE);
		FeedTest.shows(detail.findViewById(R.id.dynamic_head_img), imgs.get(0).getAsJsonObject().get("imgUrl").getAsString());
		// The strip's pictures are in its first child, one child per picture.
		ViewGroup strip = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.dynamic_head_hlv)).getChildAt(0);
		assertEquals(2, strip.getChildCount());
		// The strip uses each picture's small address.
		FeedTest.shows(strip.getChildAt(1).findViewById(R.id.dynamic_multi_pic_item_img), imgs.get(1).getAsJsonObject().get("imgSmallUrl").getAsString());
	}

	@Test
	public void aPostWhosePictureFailedToUploadIsRetriedFromTheUploadListAndPublished() throws Exception {
		StartFlow.prepareDevice();
		Robolectric.setupContentProvider(MediaRows.class, "media");
		// kept.jpg (added at 300) comes before gone.jpg (added at 200), so rows 0 and 1 pick both.
		picture("Camera", "kept.jpg", 60, 300);
		File gone = new File(picture("Camera", "gone.jpg", 70, 200));
		login(account("retrier", 1));
		DynamicEndpoints.Data d = DynamicEndpoints.data(server().state);
		int before = d.posts.size();
		DynamicPublishManager.list.clear();

		PublishDynamicActivity first = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
		choose(first, 0, 1);
		// Deleting a picked file before publishing makes its upload fail.
		assertTrue(gone.delete());
		first.findViewById(R.id.dynamic_publish_publish_btn1).performClick();
		// The test waits for the one queued post to reach state 2, the state the failed upload
		// leaves.
		waitUntil(() -> DynamicPublishManager.list.size() == 1 && DynamicPublishManager.list.get(0).getState() == 2);
		StartFlow.run(300);
		// Nothing was saved, so the post count is unchanged.
		assertEquals(before, d.posts.size());

		// Writes the file again with the same side, so its bytes match the original's.
		jpeg(gone, 70);
		PublishDynamicActivity composer = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
		// A new composer reports the failed upload in its status line.
		assertEquals("上传失败", ((TextView) composer.findViewById(R.id.dynamic_publish_state_tx)).getText().toString());
		assertTrue(onScreen(composer.findViewById(R.id.dynamic_publish_status_notifi)));
		composer.findViewById(R.id.dynamic_publish_status_notifi).performClick();
		Activity states = StartFlow.next(300);
		ListView rows = states.findViewById(R.id.dynamic_upload_state_listview);
		// Clicks the failed entry with a row view built by the adapter.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		// Chooses the dialog's custom entry, which opens the composer again with the failed post.
		StartFlow.dialog().findViewById(R.id.date_listdialog_custom_ly).performClick();
		Activity again = StartFlow.next(300);
		// The reopened composer holds both pictures plus the add cell.
		assertEquals(3, ((GridView) again.findViewById(R.id.dynamic_publish_pic_gv)).getAdapter().getCount());
		assertTrue(onScreen(again.findViewById(R.id.dynamic_publish_publish_btn1)));
		again.findViewById(R.id.dynamic_publish_publish_btn1).performClick();
		waitUntil(() -> d.posts.size() == before + 1 && DynamicPublishManager.list.isEmpty());
		// The new post on the server carries both pictures.
		assertEquals(2, d.posts.values().stream().reduce((a, b) -> b).get().getAsJsonArray("imgFileList").size());
	}
}
