package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.utils.DownLoadAudio;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.SpHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
import stubserver.DateEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class VoiceReplyTest {

	static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	/** Holds the record button for that long in the reply form's voice mode. */
	static FreeReplyDateActivity hold(long ms) throws Exception {
		State.Account her = DateDetailTest.her();
		login(account("boy", 1));
		SpHelper.putLong("ReplyDate_dateId", DateDetailTest.published(her, "run" + System.nanoTime()));
		SpHelper.putLong("sponsor_user_id", her.id);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		FreeReplyDateActivity a = Robolectric.buildActivity(FreeReplyDateActivity.class).setup().get();
		a.findViewById(R.id.date_replydate_message1_right_img).performClick();
		View rec = a.findViewById(R.id.date_replydate_record_btn);
		touch(rec, MotionEvent.ACTION_DOWN);
		Thread.sleep(ms);
		touch(rec, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void aClipUnderASecondIsRefusedAndALongerOneIsStaged() throws Exception {
		FreeReplyDateActivity a = hold(100);
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		assertEquals("voice", a.findViewById(R.id.date_replydate_message1_right_img).getTag());
		assertEquals(View.GONE, a.findViewById(R.id.date_replydate_play_rl).getVisibility());

		a = hold(1200);
		assertEquals("delete", a.findViewById(R.id.date_replydate_message1_right_img).getTag());
		assertEquals(View.VISIBLE, a.findViewById(R.id.date_replydate_play_rl).getVisibility());
		assertEquals("1'", ((TextView) a.findViewById(R.id.date_replydate_time_tx)).getText().toString());
	}

	@Test
	public void aClipWhoseRecordingLeftNoFileIsRefusedAndNoReplyIsSent() throws Exception {
		FreeReplyDateActivity a = hold(1200);
		new java.io.File(a.volumepath).delete(); // the recording failed
		a.findViewById(R.id.date_replydate_reply_btn).performClick();
		waitUntil(() -> "文件未上传".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(DateEndpoints.data(server().state).replies.get(SpHelper.getLong("ReplyDate_dateId")));
	}

	@Test
	public void aVoiceReplyPlayedFromTheSponsorsListIsFetchedFromWhereItWasUploaded() throws Exception {
		FreeReplyDateActivity a = hold(1200);
		byte[] clip = "the recorded clip".getBytes();
		Files.write(Paths.get(a.volumepath), clip);
		a.findViewById(R.id.date_replydate_reply_btn).performClick();
		long dateId = SpHelper.getLong("ReplyDate_dateId");
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		waitUntil(() -> d.replies.containsKey(dateId));
		String me = MyApplication.user.getName();

		login(DateDetailTest.her());
		SpHelper.putLong("replyList_dateId", dateId);
		ListView lv = Robolectric.buildActivity(ReplyListActivity.class).setup().get().findViewById(R.id.yh_reply_list_content_listview);
		waitUntil(() -> ReplyAgreeTest.row(lv, me) != null);
		ReplyAgreeTest.row(lv, me).findViewById(R.id.replylist_item_chatbg_img).performClick();
		DownLoadAudio cache = new DownLoadAudio();
		String url = d.replies.get(dateId).get(0).get("audioUrl").getAsString();
		waitUntil(() -> cache.getIsLoad(url) && new java.io.File(cache.filepath).length() == clip.length);
		assertArrayEquals(clip, Files.readAllBytes(Paths.get(cache.filepath)));
	}
}
