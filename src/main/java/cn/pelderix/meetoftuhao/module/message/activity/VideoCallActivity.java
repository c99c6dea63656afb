/*
 * Plays a fake incoming call screen for one caller, with voice or video chosen by the call_type
 * extra. onCreate shows the caller's photo and name and starts a looping ringtone. For type 2 with
 * a local video path on API 14+, it switches to playing that video after 5 s. A Timer posts
 * message 444 every second, and the handler ends the call once call_time seconds have passed and
 * no video is playing. stopVideoCall is the single end path for refuse, timeout, VIP accept and
 * the payment broadcast. It is guarded by callEnded, and it plays a closing sound whose completion
 * finishes the activity. onPause and onResume try to continue the video where it left off.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.message.view.CVideoView;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.AnalyticsTracker;
import frame.listener.ClickThrottleListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频聊天页面
 */
public class VideoCallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The ringtone loops while the call is shown; the refuse sound plays once, and its completion
     * finishes the activity.
     */
    private static final String VIDEO_CALL_MP3 = "video_call.mp3";
    private static final String VIDEO_CALL_REFUSE_MP3 = "video_call_refuse.mp3";

    /** 对方头像 */
    private SimpleDraweeView headerImg;
    /** 对方头像背景 */
    private SimpleDraweeView headerBackGroundImg;
    /** 对方视频 */
    private CVideoView headerBackGroundVideo;
    /** 对方昵称 */
    private TextView headerTitle;
    /** 是否有视频聊天提示 */
    private TextView videoViewTv;
    /** 拒绝 */
    private TextView refuseBtn;
    /** 接受 */
    private TextView receiveBtn;

    private String headImgUrl;
    private String nickName;
    /** 通话时长 */
    private int mCallTime;
    /** 视频聊天类型：1为语音，2为视频通话 */
    private int mCallType;
    private String targetId;
    private String videoUrl;
    /** 本地下载的视频的路径 */
    private String localVideoPath;

    /** 音频播放器 */
    private MediaPlayer mMediaPlayer;

    /** 计时器 */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Runs on the thread that created it, so the Timer thread only posts 444 here. Example with
     * call_time 45: at 44 999 ms elapsed, the integer division gives 44, so it waits. At 45 000 ms
     * it gives 45, and if no video is playing, the call ends with a server report. A video still
     * playing past 45 s delays the end until it stops.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 444:
                    endTime = System.currentTimeMillis();
                    // 如果视频播放器播放完毕，且时间大于计时时间
                    if ((endTime - beginTime) / 1000 >= mCallTime && !headerBackGroundVideo.isPlaying()) {
                        stopVideoCall(false, true);
                    }
                    break;
            }
        }
    };
    /**
     * Set by startTimer; the 444 handler measures elapsed time from it.
     */
    private long beginTime;
    private long endTime;
    /**
     * pauseTime and currentPosition are captured in onPause and used by onResume to seek the video
     * forward.
     */
    private long pauseTime;
    private int currentPosition;
    /** 通话是否已结束 */
    private boolean callEnded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.yh_conversation_video_call);
        // 参数
        getParameter(getIntent());
        // 布局
        initView();
        // 赋值
        initValue();
        // 播放视频或者语音
        startMultiMedia(mCallType, localVideoPath);
        // 启动计时器
        startTimer();
        // 动态注册广播
        registerReceiver();
    }

    /**
     * 参数
     *
     * @param intent
     */
    private void getParameter(Intent intent) {
        headImgUrl = intent.getStringExtra("head_img_url");
        nickName = intent.getStringExtra("nick_name");
        targetId = intent.getStringExtra("user_id");
        // call_time defaults to 45 s and call_type to 1 (voice).
        mCallTime = intent.getIntExtra("call_time", 45);
        mCallType = intent.getIntExtra("call_type", 1);
        videoUrl = intent.getStringExtra("video_url");
        localVideoPath = intent.getStringExtra("localVideoPath");
    }

    private void initView() {
        headerImg = (SimpleDraweeView) findViewById(R.id.yh_message_video_call_header_img);
        headerBackGroundImg = (SimpleDraweeView) findViewById(R.id.yh_message_video_call_header_bg_img);
        headerBackGroundVideo = (CVideoView) findViewById(R.id.yh_message_video_call_header_bg_video);
        headerTitle = (TextView) findViewById(R.id.yh_message_video_call_header_title);
        videoViewTv = (TextView) findViewById(R.id.yh_message_video_call_video_tips_tv);
        refuseBtn = (TextView) findViewById(R.id.yh_conversation_video_call_refuse_tv);
        receiveBtn = (TextView) findViewById(R.id.yh_conversation_video_call_receive_tv);
        // Refuse clicks go through ClickThrottleListener with 1500; the receive button uses this
        // activity directly.
        refuseBtn.setOnClickListener(new ClickThrottleListener(this, 1500));
        receiveBtn.setOnClickListener(this);
    }

    private void initValue() {
        headerImg.setImageURI(Uri.parse(Tool.checkUrl(headImgUrl)));
        headerBackGroundImg.setImageURI(Uri.parse(Tool.checkUrl(headImgUrl)));
        headerTitle.setText(nickName);
    }

    /**
     * 多媒体播放
     *
     * @param mCallType       视频聊天的类型 1是语音通话  2是视频通话
     * @param localVideoPath  视频的路径
     */
    private void startMultiMedia(int mCallType, final String localVideoPath) {
        // Every display is tracked, and the looping ringtone always starts first, including when
        // an error falls back to voice mode.
        AnalyticsTracker.trackCallShown();
        videoViewTv.setVisibility(View.GONE);
        startMediaPlayer(VIDEO_CALL_MP3, true, null);
        // 视频声音5s后播放视频
        if (mCallType == 2 && !TextUtils.isEmpty(localVideoPath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AnalyticsTracker.trackVideoCallShown();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A call ended within the 5 s must not start its video.
                    if (callEnded) {
                        return;
                    }
                    headerBackGroundVideo.setVisibility(View.VISIBLE);
                    videoViewTv.setVisibility(View.VISIBLE);
                    startVideoPlayer();
                }
            }, 5 * 1000);
        }
    }

    // 开始播放视频
    private void startVideoPlayer() {
        // Stops the ringtone so the video's sound replaces it.
        stopMediaPlayer();
        // 播放错误的监听
        headerBackGroundVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // On a playback error, the video is stopped and startMultiMedia(1, null) restarts the
            // looping ringtone with no video scheduled. This also records another call-shown
            // event.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopVideoPlayer();
                startMultiMedia(1, null);
                return false;
            }
        });
        headerBackGroundVideo.setVideoPath(localVideoPath);
        headerBackGroundVideo.requestFocus();
        headerBackGroundVideo.start();
    }

    // 停止播放视频
    private void stopVideoPlayer() {
        // Only stops when playing or pausable, so calling it when no video was started does
        // nothing.
        if (headerBackGroundVideo.isPlaying() || headerBackGroundVideo.canPause()) {
            headerBackGroundVideo.stopPlayback();
            headerBackGroundVideo.suspend();
        }
    }

    // 开始播放音频
    private void startMediaPlayer(String fileName, boolean looping, MediaPlayer.OnCompletionListener onCompletion) {
        // Same pattern as the ringtone start: any current player is released before the new one is
        // created.
        stopMediaPlayer();
        mMediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getAssets().openFd(fileName);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                                       afd.getLength());
            afd.close();
            mMediaPlayer.setLooping(looping);
            mMediaPlayer.setOnCompletionListener(onCompletion);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // 停止播放音频
    private void stopMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void startTimer() {
        // The first tick runs at once and the rest follow every 1000 ms.
        beginTime = System.currentTimeMillis();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(444);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    private void stopTimer() {
        // Cancels both the task and the timer; nulling them makes the later call from onDestroy a
        // no-op.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
                // 挂断
            case R.id.yh_conversation_video_call_refuse_tv:
                // Refusing reports to the server and inserts the "通话已拒绝" message.
                stopVideoCall(true, true);
                AnalyticsTracker.trackCallRefused();
                if (mCallType == 2 && !TextUtils.isEmpty(localVideoPath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    AnalyticsTracker.trackVideoCallRefused();
                }
                break;
                // 接通
            case R.id.yh_conversation_video_call_receive_tv:
                // VIPs end the call without a server report, which shows the hang-up toast. Others
                // are sent to VipActivity while the call keeps ringing, and the payment broadcast
                // can end it later.
                if (MyApplication.isActualVip()) {
                    stopVideoCall(false, false);
                } else {
                    jump(VipActivity.class);
                    AnalyticsTracker.trackCallReceiveNonVip();
                    if (mCallType == 2 && !TextUtils.isEmpty(localVideoPath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        AnalyticsTracker.trackVideoCallReceiveNonVip();
                    }
                    showToast("成为会员即可接通视频聊天");
                }
                break;
        }
    }

    /**
     * refuse picks the toast and inserted text, and requestTerminated sends refusedVideoSayHello.
     * The refuse button passes (true, true) and the timeout passes (false, true). VIP accept and
     * payment pass (false, false).
     */
    private void stopVideoCall(final boolean refuse, boolean requestTerminated) {
        if (callEnded) {
            return;
        }
        callEnded = true;
        // 停止视听
        stopVideoPlayer();
        // 网络请求
        if (requestTerminated) {
            YhHttpInterface.refusedVideoSayHello(targetId).sendWithBody(this, 0, "refusedVideoSayHello");
        }
        // 播放提示语音
        startMediaPlayer(VIDEO_CALL_REFUSE_MP3, false, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        // 结束计时器
        stopTimer();
        // 插入提示消息
        showCenterToast(refuse ? "已拒绝，通话结束" : "对方已挂断，通话结束");
        insertMessage(refuse);
    }

    // 插入提示消息
    private void insertMessage(boolean refuse) {
        // 如果是融云会话界面 触发视频通话提示
        String extraJson = null;
        try {
            // Attaches {"extracall":"/video"} as the message extra. If building the JSON throws,
            // the extra stays null.
            extraJson = new JSONObject().put("extracall", "/video").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 插入拒绝消息
        if (refuse) {
            TextMessage content = TextMessage.obtain("通话已拒绝");
            content.setExtra(extraJson);
            // targetId is both the conversation target and the sender, so the notice appears as
            // coming from the caller.
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, content,
                                               null);
        } else {// 插入对方挂断消息
            TextMessage contentCancel = TextMessage.obtain("对方已取消");
            contentCancel.setExtra(extraJson);
            RongIM.getInstance()
                    .insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, contentCancel, null);
        }
    }

    // 动态注册广播
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // The same action string is matched in onReceive.
        filter.addAction("action_order_payment_success");
        registerReceiver(receiver, filter);
    }

    // 订单支付成功广播接收器
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A successful payment ends the call the same way a VIP accept does.
            if (action.equals("action_order_payment_success")) {
                stopVideoCall(false, false);
            }
        }
    };

    @Override
    protected void setTalkStatus() {}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed, so only the buttons, the timeout or a payment can end the screen.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 获取视频播放位置
        if (headerBackGroundVideo.isPlaying() || headerBackGroundVideo.canPause()) {
            currentPosition = headerBackGroundVideo.getCurrentPosition(); // 当前视频播放的位置
            pauseTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 视频播放时继续播放视频
        if (currentPosition > 0) {
            // 从暂停到继续播放的中间时间
            int jumpTime = (int) (System.currentTimeMillis() - pauseTime) + 1000;
            headerBackGroundVideo.seekTo(currentPosition + jumpTime);
            // Playback restarts after the VideoView prepares again and the seek completes.
            // currentPosition is reset to 0 so later resumes do not seek again.
            headerBackGroundVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            headerBackGroundVideo.start();
                            currentPosition = 0;
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the audio player and timer, and unregisters the receiver registered in
        // onCreate.
        stopMediaPlayer();
        stopTimer();
        unregisterReceiver(receiver);
    }

}
