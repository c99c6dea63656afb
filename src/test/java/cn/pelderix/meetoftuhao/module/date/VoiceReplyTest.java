/*
 * Drives the date reply form's voice mode under Robolectric against the in-process stub server.
 * open() logs in a man and publishes a date by the shared woman account, then switches the form to
 * voice mode. hold() grants the recording permissions and presses the record button for a
 * real-time span. Each test then checks one outcome: a clip refused or staged, a missing file
 * blocking the reply, the uploaded audio reaching the sponsor's reply list, a late permission
 * answer, or the recorder being released on close.
 */
package cn.pelderix.meetoftuhao.module.date;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.utils.DownLoadAudio;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.SpHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import stubserver.DateEndpoints;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class VoiceReplyTest {

	/**
	 * Builds a MotionEvent at (1,1) with the current uptime as both down and event time, then
	 * hands it straight to the view's touch dispatch, so the button's touch listener sees it as a
	 * real press or release.
	 */
	static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	/** Opens the reply form to a published date in voice mode. */
	static ActivityController<FreeReplyDateActivity> open() throws Exception {
		State.Account her = DateDetailTest.her();
		login(account("boy", 1));
		// The nanoTime suffix gives each call a distinct date on the shared server. Both ids go
		// into SpHelper before the activity is built, so they are already stored when setup() runs
		// the form's lifecycle.
		SpHelper.putLong("ReplyDate_dateId", DateDetailTest.published(her, "run" + System.nanoTime()));
		SpHelper.putLong("sponsor_user_id", her.id);
		ActivityController<FreeReplyDateActivity> c = Robolectric.buildActivity(FreeReplyDateActivity.class).setup();
		// Tapping the right image switches the form from text to voice mode; the tests later read
		// this view's tag to tell the mode ("voice" or "delete").
		c.get().findViewById(R.id.date_replydate_message1_right_img).performClick();
		return c;
	}

	/**
	 * The same pair is granted by grantVoice() and passed back in the simulated permission
	 * answers.
	 */
	static final String[] PERMS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	static void grantVoice() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
	}

	/** Holds the record button for that long in the reply form's voice mode. */
	static FreeReplyDateActivity hold(long ms) throws Exception {
		// Granting first means ACTION_DOWN can start recording straight away instead of asking for
		// permission.
		grantVoice();
		FreeReplyDateActivity a = open().get();
		View rec = a.findViewById(R.id.date_replydate_record_btn);
		touch(rec, MotionEvent.ACTION_DOWN);
		// Thread.sleep lets real time pass between press and release. Idling the main looper
		// afterwards runs the posted work, such as toasts and view changes, before the caller
		// asserts.
		Thread.sleep(ms);
		touch(rec, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void aClipUnderASecondIsRefusedAndALongerOneIsStaged() throws Exception {
		FreeReplyDateActivity a = hold(100);
		// A 100 ms hold is under a second, so the clip is refused with the too-short toast, the
		// form stays in voice mode and no play bar appears.
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		assertEquals("voice", a.findViewById(R.id.date_replydate_message1_right_img).getTag());
		assertEquals(View.GONE, a.findViewById(R.id.date_replydate_play_rl).getVisibility());

		a = hold(1200);
		assertEquals("delete", a.findViewById(R.id.date_replydate_message1_right_img).getTag());
		assertEquals(View.VISIBLE, a.findViewById(R.id.date_replydate_play_rl).getVisibility());
		// A 1200 ms hold is staged: the tag turns to "delete", the play bar shows, and the length
		// label reads 1'.
		assertEquals("1'", ((TextView) a.findViewById(R.id.date_replydate_time_tx)).getText().toString());
	}

	@Test
	public void aClipWhoseRecordingLeftNoFileIsRefusedAndNoReplyIsSent() throws Exception {
		FreeReplyDateActivity a = hold(1200);
		// Deleting the file leaves a staged clip with nothing behind it on disk.
		new java.io.File(a.volumepath).delete(); // the recording failed
		a.findViewById(R.id.date_replydate_reply_btn).performClick();
		waitUntil(() -> "文件未上传".equals(ShadowToast.getTextOfLatestToast()));
		// Reading replies by the stored date id shows the server never recorded a reply for that
		// date.
		assertNull(DateEndpoints.data(server().state).replies.get(SpHelper.getLong("ReplyDate_dateId")));
	}

	@Test
	public void aVoiceReplyPlayedFromTheSponsorsListIsFetchedFromWhereItWasUploaded() throws Exception {
		FreeReplyDateActivity a = hold(1200);
		byte[] clip = "the recorded clip".getBytes();
		// Known bytes replace the recording, so the copy fetched later can be compared byte for
		// byte.
		Files.write(Paths.get(a.volumepath), clip);
		a.findViewById(R.id.date_replydate_reply_btn).performClick();
		long dateId = SpHelper.getLong("ReplyDate_dateId");
		DateEndpoints.Data d = DateEndpoints.data(server().state);
		waitUntil(() -> d.replies.containsKey(dateId));
		// The replier's name is taken before the login switches, because the reply list row is
		// found by that name.
		String me = MyApplication.user.getName();

		login(DateDetailTest.her());
		SpHelper.putLong("replyList_dateId", dateId);
		ListView lv = Robolectric.buildActivity(ReplyListActivity.class).setup().get().findViewById(R.id.yh_reply_list_content_listview);
		waitUntil(() -> ReplyAgreeTest.row(lv, me) != null);
		ReplyAgreeTest.row(lv, me).findViewById(R.id.replylist_item_chatbg_img).performClick();
		DownLoadAudio cache = new DownLoadAudio();
		// The URL comes from the reply the server stored, so the check passes only if tapping the
		// bubble downloads from where the clip was uploaded.
		String url = d.replies.get(dateId).get(0).get("audioUrl").getAsString();
		// Waits for both the cache flag and the full length, since the file may exist before the
		// download is complete.
		waitUntil(() -> cache.getIsLoad(url) && new java.io.File(cache.filepath).length() == clip.length);
		assertArrayEquals(clip, Files.readAllBytes(Paths.get(cache.filepath)));
	}

	@Test
	public void aPermissionAnswerAfterTheFingerIsLiftedStartsNoRecording() throws Exception {
		FreeReplyDateActivity a = open().get();
		View rec = a.findViewById(R.id.date_replydate_record_btn);
		// Recording permissions are not granted in this test, so the press asks for them instead
		// of recording.
		touch(rec, MotionEvent.ACTION_DOWN); // asks for the permissions
		touch(rec, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// An empty results array is how a cancelled request arrives, and it must yield the
		// settings toast.
		a.onRequestPermissionsResult(7, PERMS, new int[0]); // the request was cancelled
		assertEquals("请在应用设置中打开录音权限", ShadowToast.getTextOfLatestToast());

		touch(rec, MotionEvent.ACTION_DOWN);
		touch(rec, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// This time the grant comes after the finger is already up, so no recording may start: the
		// running flag stays false and no recorder exists.
		grantVoice();
		a.onRequestPermissionsResult(7, PERMS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertFalse(ReflectionHelpers.<Boolean>getField(a, "isruning"));
		assertNull(ReflectionHelpers.getField(a, "mediaRecorder"));
	}

	@Test
	public void closingTheFormWhileHoldingTheButtonReleasesTheRecorder() throws Exception {
		grantVoice();
		ActivityController<FreeReplyDateActivity> c = open();
		touch(c.get().findViewById(R.id.date_replydate_record_btn), MotionEvent.ACTION_DOWN);
		// The recorder reference is kept so its state can still be checked after the activity has
		// cleared its field.
		MediaRecorder r = ReflectionHelpers.getField(c.get(), "mediaRecorder");
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(r).getState());
		// Running pause, stop and destroy while the button is still down must leave the recorder
		// released and the field null.
		c.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(r).getState());
		assertNull(ReflectionHelpers.getField(c.get(), "mediaRecorder"));
	}
}
