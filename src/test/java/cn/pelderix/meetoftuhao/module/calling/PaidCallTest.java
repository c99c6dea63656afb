/*
 * Logs in a VIP man with 20 silver while audio calls cost 30 per 60-unit period, so even one
 * period is unaffordable (20 < 30). It opens the woman's profile and taps voice call. The test
 * expects the low-balance prompt, a start of RechargeVoiceActivity from the prompt's button, and
 * no call on the stub server with this user as caller.
 */
package cn.pelderix.meetoftuhao.module.calling;

import static cn.pelderix.meetoftuhao.module.user.ServerSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.cache.SpHelper;
import stubserver.CallEndpoints;
import stubserver.State;

/** A VIP whose silver balance is below the call's price asks for a voice call from a profile. */
@RunWith(RobolectricTestRunner.class)
public class PaidCallTest {
	@Test
	public void aVoiceCallWithoutEnoughSilverOffersARechargeInsteadOfCalling() throws Exception {
		State.Account me = account("boy", 1), her = account("girl", 0);
		me.vipLevel = 1;
		me.fcoin = 20;
		login(me);
		// Enabling the talk configuration lets the call button apply the audio price set on the
		// next two lines.
		MyApplication.dataConfig.setTalk_config(true);
		MyApplication.dataConfig.setAudio_talk_pay_fcoin(30d);
		MyApplication.dataConfig.setAudio_talk_pay_timeunit(60);
		// OthersHomeActivity reads the profile's user id from this key when it is created.
		SpHelper.putLong("othersHome_userId", her.id);
		OthersHomeActivity profile = Robolectric.buildActivity(OthersHomeActivity.class).setup().get();
		TextView name = profile.findViewById(R.id.user_others_home_nickname_tx1);
		// Waiting until her nickname is shown ensures the profile has loaded from the server
		// before the call button is tapped.
		waitUntil(() -> her.name.contentEquals(name.getText()));

		profile.findViewById(R.id.user_others_home_chat_voice_call_ll).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("你的银币余额不足,请充值", ((TextView) prompt.findViewById(R.id.yh_pay_fcoin_prompt_dialog_content_tv)).getText().toString());
		prompt.findViewById(R.id.yh_pay_fcoin_prompt_dialog_stay_btn).performClick();
		assertEquals(RechargeVoiceActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// Queued main-thread work runs first, so any call request it could send has already
		// reached the stub before the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The lock matches the server thread's writes. c[1] is the caller's id, and no record may
		// carry it.
		synchronized (CallEndpoints.data(server().state)) {
			assertNull(CallEndpoints.data(server().state).calls.values().stream().filter(c -> c[1].equals(me.id)).findAny().orElse(null));
		}
		// The talk configuration is cleared so later tests in the same process see it unset.
		MyApplication.dataConfig.setTalk_config(null);
	}
}
