/*
 * Shows an incoming-greeting alert for one sender, either as a card over the lock screen or as a
 * normal card. onCreate reads the sender id, text and lock-screen flag from the intent, sets the
 * window flags, starts a short vibration and an asset sound, and requests the sender's profile
 * with request code 111. It then inflates one of two ViewStubs. When successHC gets that response,
 * it fills the matching layout. In the normal layout it also schedules handler message 110, which
 * closes the screen after 10 s. Tapping the card opens the chat, and closing, back or a failed
 * request finish the activity.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.net.request.HttpResponse2;

import io.rong.imkit.RongIM;

import java.io.IOException;

import org.json.JSONObject;

/**
 *
 * 招呼   消息推送
 */

public class RecallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null when the "user_id" extra is missing or not a number, because getParameter catches
     * the NumberFormatException; onClick then skips opening the chat.
     */
    private Long targetId;
    private String content;
    /**
     * Picks the window flags, which ViewStub initView inflates and which fill method successHC
     * calls, so all three must agree on this one value.
     */
    private boolean isKeyguardRestricted;

    /**
     * Replaced by the parsed response in successHC; the initial empty instance is only read there
     * after replacement.
     */
    private PersonalHome personalHome = new PersonalHome();
    /**
     * Null until the profile request succeeds; onClick needs it before it opens a private chat.
     */
    private User userInfo;

    private RelativeLayout mRecall;
    private SimpleDraweeView mHeadImg;
    private TextView mNicknameTv;
    private TextView mWomanAgeTx;
    private LinearLayout mWomanLy;
    private TextView mManAgeTx;
    private LinearLayout mManLy;
    private TextView mDistanceTv;
    private TextView mContentTv;
    private TextView mCloseTv;
    private TextView mResponseTv;

    /** 锁屏 */
    private ViewStub mRecallLockStub;
    private ViewStub mRecallStub;
    private RelativeLayout mRecallLock;
    private ImageView mLockTitleIconIv;
    private TextView mLockTitleTv;
    private TextView mLockNicknameTv;
    private TextView mLockContentTv;
    private RelativeLayout mLockCloseRl;

    // 取消计时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 110:
                    finish();
                    break;
            }
        }
    };

    private Vibrator vibrator;
    private MediaPlayer mMediaPlayer;
    private static final String NOTIFICATION_TEJAT_OGG = "Tejat.ogg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getParameter(getIntent());
        if (isKeyguardRestricted) {
            // Lock-screen mode: the window dismisses the keyguard, shows over it and turns the
            // screen on. The system wallpaper becomes the window background so the card appears on
            // top of it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                 WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();
            getWindow().setBackgroundDrawable(wallpaperDrawable);
        } else {
            // Unlocked mode only keeps the screen on and turns it on; onBackPressed clears the
            // same flag sets.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

        // 震动
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The vibrator must be assigned before this call because startVibrator dereferences it
        // without a null check.
        startVibrator();
        // 铃声
        startMediaPlayer(NOTIFICATION_TEJAT_OGG, false, null, null);
        // 获取招呼用户的信息
        YhHttpInterface.viewUserInfo(targetId).sendWithBody(getThis(), 111, "others_user_info" + MyApplication.getCurrentUserId());
        // 布局
        setContentView(R.layout.yh_message_recall);
        initView();
    }

    /**
     * Releases any previous player first, so at most one is held in mMediaPlayer. The asset
     * descriptor is closed in finally once setDataSource returns, even if that throws. prepare()
     * is synchronous, so start() follows at once. An IOException is only logged, leaving a created
     * but unstarted player that stopMediaPlayer still releases.
     */
    private void startMediaPlayer(String fileName, boolean looping, MediaPlayer.OnCompletionListener onCompletion, MediaPlayer.OnErrorListener onError) {
        stopMediaPlayer();
        mMediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getAssets().openFd(fileName);
            try {
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            mMediaPlayer.setLooping(looping);
            mMediaPlayer.setOnCompletionListener(onCompletion);
            mMediaPlayer.setOnErrorListener(onError);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the field after release makes a second call, such as from onDestroy, do nothing.
     */
    private void stopMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void startVibrator() {
        // hasVibrator exists only from Honeycomb (API 11), so older devices just vibrate. Both
        // branches give a single 200 ms pulse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (vibrator.hasVibrator())
                vibrator.vibrate(200);
        } else {
            vibrator.vibrate(200);
        }
    }

    /**
     * Cancels any running vibration; nulling the field makes repeat calls no-ops.
     */
    private void stopVibrator() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * 参数
     *
     * @param intent
     */
    private void getParameter(Intent intent) {
        try {
            // Long.valueOf throws NumberFormatException for both a null and a non-numeric extra,
            // so either case leaves targetId null.
            targetId = Long.valueOf(intent.getStringExtra("user_id"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        content = intent.getStringExtra("content");
        // Defaults to false, i.e. the unlocked layout.
        isKeyguardRestricted = intent.getBooleanExtra("inKeyguardRestricted", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);/*得到实例*/
        if (!pm.isScreenOn()) {
            PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass().getCanonicalName());/*得到PowerManager.WakeLock对象，参数是LogCat里设置的标记*/
            mWakelock.acquire();      /*唤醒*/
            mWakelock.release();      /*释放*/
        }
    }

    private void initView() {
        // Only one stub is inflated, so the other group of view fields stays null. initValue must
        // only run when the flag is false, and initValueLock only when it is true.
        if (isKeyguardRestricted) {
            mRecallLockStub = (ViewStub) findViewById(R.id.yh_message_recall_notification_lock_stub);
            mRecallLockStub.inflate();
            mLockTitleIconIv = (ImageView) findViewById(R.id.message_notification_lock_title_icon_iv);
            mLockTitleTv = (TextView) findViewById(R.id.message_notification_lock_title_tv);
            mLockNicknameTv = (TextView) findViewById(R.id.message_notification_lock_nickname_tv);
            mLockContentTv = (TextView) findViewById(R.id.message_notification_lock_content_tv);
            mLockCloseRl = (RelativeLayout) findViewById(R.id.message_notification_lock_close_rl);
            mLockCloseRl.setOnClickListener(this);
            // The inflated container is looked up by its own id after inflate(); its visibility is
            // set only when data arrives.
            mRecallLock = (RelativeLayout) findViewById(R.id.yh_message_recall_notification_lock);
            mRecallLock.setOnClickListener(this);
        } else {
            mRecallStub = (ViewStub) findViewById(R.id.yh_message_recall_notification_stub);
            mRecallStub.inflate();
            mHeadImg = (SimpleDraweeView) findViewById(R.id.message_notification_head_img);
            mNicknameTv = (TextView) findViewById(R.id.message_notification_nickname_tv);
            mWomanAgeTx = (TextView) findViewById(R.id.message_notification_woman_age_tx);
            mWomanLy = (LinearLayout) findViewById(R.id.message_notification_woman_ly);
            mManAgeTx = (TextView) findViewById(R.id.message_notification_man_age_tx);
            mManLy = (LinearLayout) findViewById(R.id.message_notification_man_ly);
            mDistanceTv = (TextView) findViewById(R.id.message_notification_distance_tv);
            mContentTv = (TextView) findViewById(R.id.message_notification_content_tv);
            mCloseTv = (TextView) findViewById(R.id.message_notification_close_tv);
            mCloseTv.setOnClickListener(this);
            mResponseTv = (TextView) findViewById(R.id.message_notification_response_tv);
            mResponseTv.setOnClickListener(this);
            mRecall = (RelativeLayout) findViewById(R.id.yh_message_recall_notification);
            mRecall.setOnClickListener(this);
        }
    }

    /**
     * Reveals the card and fills it from the profile. Sex 0 shows the woman block and any other
     * value shows the man block, each with the age. The distance is divided by 1000 and passed to
     * Tool.doubleTrans before "km" is appended.
     */
    private void initValue(User userInfo) {
        mRecall.setVisibility(View.VISIBLE);
        mHeadImg.setImageURI(Uri.parse(Tool.checkUrl(userInfo.getHeadUrl())));
        mNicknameTv.setText(userInfo.getName());
        if (userInfo.getSex() == 0) {
            mWomanLy.setVisibility(View.VISIBLE);
            mManLy.setVisibility(View.GONE);
            mWomanAgeTx.setText("" + userInfo.getAge());
        } else {
            mWomanLy.setVisibility(View.GONE);
            mManLy.setVisibility(View.VISIBLE);
            mManAgeTx.setText("" + userInfo.getAge());
        }
        mDistanceTv.setText(Tool.doubleTrans(userInfo.getDistance() / 1000) + "km");
        mContentTv.setText(content);
    }

    private void initValueLock(User userInfo) {
        mRecallLock.setVisibility(View.VISIBLE);
        // The lock-screen card is titled with this app's own icon and label, and only the sender's
        // name and the text are shown.
        mLockTitleIconIv.setImageResource(getApplicationInfo().icon);
        mLockTitleTv.setText(getPackageManager().getApplicationLabel(getApplicationInfo()));
        mLockNicknameTv.setText(userInfo.getName());
        mLockContentTv.setText(content);
    }

    @Override
    public void onClick(View v) {
        // Both close ids just finish. The response button and either card finish too, but first
        // they open the chat when both the id and the profile are loaded.
        switch (v.getId()) {
            case R.id.message_notification_close_tv:
            case R.id.message_notification_lock_close_rl:
                finish();
                break;
            case R.id.message_notification_response_tv:
            case R.id.yh_message_recall_notification:
            case R.id.yh_message_recall_notification_lock:
                if (targetId != null && userInfo != null) {
                    final Intent conversationlist = new Intent();
                    conversationlist.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.parse("rong://" + getThis().getPackageName()).buildUpon().appendPath("conversationlist").build();
                    conversationlist.setData(uri);
                    getThis().startActivity(conversationlist);
                    // The chat is keyed by the id as a string and titled with the sender's name.
                    RongIM.getInstance().startPrivateChat(getThis(), "" + targetId, userInfo.getName());
                }
                finish();
                break;
        }
    }

    @Override
    public void nullResultHC(int requestCode) {
        super.nullResultHC(requestCode);
        dismissDialog();
        switch (requestCode) {
            case 111:
                finish();
                break;
        }
    }

    @Override
    public void successHC(HttpResponse2 res, int requestCode) {
        super.successHC(res, requestCode);
        dismissDialog();
        JSONObject jsonObject = res.toJsonObject();
        // optInt returns 0 when "ret" is absent, so a response without it takes the success
        // branch.
        int ret = jsonObject.optInt("ret");
        switch (requestCode) {
            case 111:
                if (ret == 0) {
                    // The response is parsed into a PersonalHome, and its User decides whether
                    // anything is shown; a missing user closes the screen.
                    personalHome = JsonToObj.jsonTopersonalHome(res.toJsonObject());
                    userInfo = personalHome.getUser();
                    if (null != userInfo) {
                        // 锁屏是否开启 && 手机是否锁屏
                        if (isKeyguardRestricted) {
                            initValueLock(userInfo);
                        } else {
                            initValue(userInfo);
                            // 10秒后自动退出
                            handler.sendEmptyMessageDelayed(110, 10 * 1000);
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isKeyguardRestricted) {
            // Clears exactly the flag set that onCreate added for this mode before finishing.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                   WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the vibration and sound started in onCreate.
        stopVibrator();
        stopMediaPlayer();
    }
}
