/*
 * mine finds the date a given account sponsors in the stub's data, and form opens a 吃饭 publish
 * form for an account with unlimited publishes. The first test is refused for a missing place,
 * then publishes and finds the date on the server, in the user's own list, in a woman's Date tab
 * and in its detail. The second feeds a picture through the gallery and crop results and checks
 * the upload URL and the 2:1 image in the detail. The third checks that the back arrow finishes
 * the form.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import stubserver.DateEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class CreateDateTest {

	static JsonObject mine(DateEndpoints.Data d, State.Account a) {
		// The lock matches the server thread that writes dates. The first date whose sponsor
		// userId equals the account's id is returned.
		synchronized (d) {
			for (JsonObject dt : d.dates.values())
				if (dt.getAsJsonObject("sponsor").get("userId").getAsLong() == a.id) return dt;
		}
		// A null result is how the tests assert that nothing was published.
		return null;
	}

	/** The publish form of a 吃饭 date, opened by the account, which may publish without limit. */
	static CreateDateActivity form(State.Account me) {
		login(me);
		// An unlimited publish count keeps the paid-publish screen out of these tests.
		MyApplication.dataConfig.setPublishLimitToday(-1);
		return Robolectric.buildActivity(CreateDateActivity.class,
				new Intent().putExtra("topicType", "吃饭").putExtra("topicTypeId", 1)).setup().get();
	}

	@Test
	public void publishingReachesTheServerMyDatesAndTheDateTabAfterTheMissingPlaceIsRefused() throws Exception {
		State.Account me = account("host", 1);
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		CreateDateActivity a = form(me);
		((EditText) a.findViewById(R.id.createdate_theme_et)).setText("hotpot tonight");
		a.findViewById(R.id.createdate_issue_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no address filled in, publishing is refused with this toast.
		assertEquals("请填充地点", ShadowToast.getTextOfLatestToast());

		((TextView) a.findViewById(R.id.createdate_address_tv)).setText("北京市朝阳区三里屯");
		a.findViewById(R.id.createdate_issue_btn).performClick();
		// The publish request is asynchronous, so the test polls the server data.
		waitUntil(() -> mine(d, me) != null);
		JsonObject dt = mine(d, me);
		assertEquals("hotpot tonight", dt.get("theme").getAsString());
		assertEquals("北京市朝阳区三里屯", dt.get("address").getAsString());
		assertEquals(1, dt.get("dateTypeId").getAsInt());
		// The stored date time ends at 23:59:59, the last second of the day.
		assertTrue(dt.get("dateTime").getAsString().endsWith("23:59:59"));

		// The account's own list must show the new date once its request returns.
		CreateDateListActivity list = Robolectric.buildActivity(CreateDateListActivity.class).setup().get();
		waitUntil(() -> list.findViewById(R.id.date_lv) != null);
		ListView my = list.findViewById(R.id.date_lv);
		waitUntil(() -> ReplyAgreeTest.text(my, R.id.createDateList_item_theme_tx, "hotpot tonight"));

		// Logging in as a woman checks that the date appears in another user's Date tab.
		login(account("girl", 0)); // and in a woman's Date tab
		DateListActivity tab = Robolectric.buildActivity(DateListActivity.class,
				new Intent().putExtra("isLocationSuccess", true)).setup().get();
		waitUntil(() -> tab.findViewById(R.id.date_lv) != null);
		ListView lv = tab.findViewById(R.id.date_lv);
		waitUntil(() -> DateListTest.lists(lv, "hotpot tonight"));
		// The detail screen, opened for the date's id as its sponsor, shows the theme exactly
		// once.
		TextView theme = DateDetailTest.detail(dt.get("dateID").getAsLong(), me).findViewById(R.id.detail_header_theme_tx);
		assertEquals("hotpot tonight", theme.getText().toString()); // its detail shows the text once
	}

	@Test
	public void aPictureChosenForTheDateIsUploadedAndShownInItsDetail() throws Exception {
		State.Account me = account("host", 1);
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		CreateDateActivity a = form(me);
		((EditText) a.findViewById(R.id.createdate_theme_et)).setText("picnic with a picture");
		((TextView) a.findViewById(R.id.createdate_address_tv)).setText("北京市朝阳区三里屯");
		// Width 80 and height 40 give the 2:1 shape that the detail's image must keep.
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picnic.png"); // twice as wide as high
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// the gallery's answer (request 3), then the cropper's (4), as the app receives them
		shadowOf(a).callOnActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("filePath", pic.getPath()));
		// The cropper's answer uses the key "path" where the gallery's used "filePath".
		shadowOf(a).callOnActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("path", pic.getPath()));
		a.findViewById(R.id.createdate_issue_btn).performClick();
		waitUntil(() -> mine(d, me) != null);
		JsonObject dt = mine(d, me);
		// The picture was uploaded to the stub, which serves it under its /upload/ path.
		assertTrue(dt.get("dateImgURL").getAsString().startsWith(server().url() + "/upload/"));

		ImageView shown = DateDetailTest.detail(dt.get("dateID").getAsLong(), me).findViewById(R.id.detail_header_videobg_img);
		// The test waits for the loaded bitmap and for layout parameters sized to its 2:1 ratio,
		// such as 80 wide by 40 high.
		waitUntil(() -> shown.getDrawable() instanceof BitmapDrawable && shown.getLayoutParams().width == 2 * shown.getLayoutParams().height);
		assertEquals(2 * ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight(), ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void theBackArrowLeavesTheForm() throws Exception {
		CreateDateActivity a = form(account("host", 1));
		View back = a.findViewById(R.id.createdate_back_img);
		// The arrow must be visible and laid out with a positive width before it is clicked.
		assertTrue("the back arrow can be seen", back.isShown() && back.getWidth() > 0);
		back.performClick();
		assertTrue(a.isFinishing());
	}
}
