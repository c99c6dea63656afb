/*
 * Hosts the video screen, switching the visible panel among hot video, video dating and the weekly
 * list, and owning the bottom navigation bar. onCreate lays out the views and sends the user to
 * login when there is no user; otherwise it builds the model that onResume then uses. On each
 * resume the activity asks the model whether video dating is shown, switches to hot video when the
 * answer is "1" while the dating panel is visible, and requests the balance, whose result returns
 * through successHC under request code 120. As the fragment's notification target it shows a
 * blocking progress dialog for 1 and closes it two seconds after receiving 2.
 */
package cn.pelderix.meetoftuhao.module.calling.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.view.BottomMainView;
import cn.pelderix.meetoftuhao.module.calling.model.VideoDatingModeImpl;
import cn.pelderix.meetoftuhao.module.calling.view.VideoListLayout;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.cysaro.host.utils.UserInfoData;
import com.cysaro.host.utils.common.CheckUtils;
import com.cysaro.host.utils.common.DpSpPxSwitch;
import com.cysaro.host.utils.common.OtherUtilities;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoMainActivity extends BaseWithRedActivity implements View.OnClickListener, VideoDatingFragment.notification {

    private FrameLayout mHotVideoLayout;
    private FrameLayout mVideoDatingLayout;
    private RelativeLayout mWeekListLayout;
    private RelativeLayout mTitleLayout;
    private VideoDatingFragment videoDatingFragment;
    private VideoDatingModeImpl videoDatingMode;
    private VideoListLayout mVideoListLayout;

    public static final int WIDTH = 1080, HEIGHT = 2632;
    private Dialog mDialog;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles the messages from videoDatingMode created in onCreate.
            switch (msg.what) {
                case VideoDatingModeImpl.JSON_ERROR:
                case VideoDatingModeImpl.SYSTEM_ERROR://网络异常
                    OtherUtilities.showToastText(VideoMainActivity.this, "网络异常，请稍后再试!");
                    break;
                case VideoDatingModeImpl.MSG_WHAT_SHOW_VIDEODATING_ERROR:
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        String errorStr = (String) msg.obj;
                        OtherUtilities.showToastText(VideoMainActivity.this, errorStr);
                    }
                    break;
                case VideoDatingModeImpl.MSG_WHAT_SHOW_VIDEODATING_SUCCESS:
                    String flag = (String) msg.obj;
                    // msg.obj must be a non-null string; "1" switches the panels exactly as a tap
                    // on the hot-video tag does, and any other value leaves them unchanged.
                    if (flag.equals("1") && mVideoDatingLayout.getVisibility() == View.VISIBLE)  {
                        mTitleLayout.setBackgroundColor(Color.parseColor("#291725"));
                        mHotVideoLayout.setVisibility(View.VISIBLE);
                        mWeekListLayout.setVisibility(View.GONE);
                        mVideoDatingLayout.setVisibility(View.GONE);
                        TextView topHotVideoText = (TextView) findViewById(R.id.video_call_tag);
                        topHotVideoText.setTextColor(Color.parseColor("#ffffff"));
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aty_video_main_layout);

        initViewAndSetClickListener();

        // Without a logged-in user the activity opens login, finishes and returns before any model
        // is made.
        if (MyApplication.user == null) {
            Jump.jumpForLogin(this, HomeActivity.class);
            finish();
            return;
        }

        // Made before the stored-user check, whose early return would leave onResume without a model.
        videoDatingMode = new VideoDatingModeImpl(mHandler);

        // An empty stored string gives a null user, which skips the id comparison.
        String userInfoJsonStr = BaseManager.getInstance().getSpConfig().getString("user_info_json", "");

        UserInfoData user = null;
        try {
            user = !CheckUtils.stringIsEmpty(userInfoJsonStr) ? new UserInfoData(new JSONObject(userInfoJsonStr)) : null;
            // The current user's id is turned into a string by appending "" before it is compared
            // with the stored id.
            if (null != user && user.getUserId().equals(MyApplication.user.getUserId() + "")) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Status Bar高度
     */
    private int getStatusBarHeight() {
        // Stays 0 if any reflection step fails.
        int statusBarHeight = 0;
        try {
            // Reads the platform's internal dimension id by reflection and then converts it to
            // pixels through the app's resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int temp = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkBtn();
        // The answer arrives in mHandler as MSG_WHAT_SHOW_VIDEODATING_SUCCESS or
        // MSG_WHAT_SHOW_VIDEODATING_ERROR.
        videoDatingMode.isShowVideoDating();
        // Request code 120 is the value that successHC matches.
        YhHttpInterface.refreshBalanceReqBean().sendWithBody(this, 120, "refresh_balance");

        // The weekly list reloads only when its panel is showing.
        if (View.VISIBLE == mWeekListLayout.getVisibility()) {
            mVideoListLayout.refresh();
        }
    }

    @Override
    public void successHC(JSONObject obj, int statusCode, int requestCode) {
        switch (requestCode) {
            case 120:
                // Status 0 marks success; optDouble yields NaN for a missing key, and that value
                // is passed on unchanged.
                if (statusCode == 0) {
                    double coin = obj.optDouble("coin");
                    double fcoin = obj.optDouble("fcoin");
                    MyApplication.refreshCurrentBalance(coin, fcoin);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化view和点击监听
     */
    private void initViewAndSetClickListener() {
        mHotVideoLayout = (FrameLayout) findViewById(R.id.hot_video_layout);
        mVideoDatingLayout = (FrameLayout) findViewById(R.id.videodating_video_layout);
        mWeekListLayout = (RelativeLayout) findViewById(R.id.week_list_layout);
        mTitleLayout = (RelativeLayout) findViewById(R.id.video_title_layout);

        videoDatingFragment = (VideoDatingFragment) getSupportFragmentManager().findFragmentById(R.id.video_dating_fgt);
        mVideoListLayout = new VideoListLayout(this, mWeekListLayout, getSupportFragmentManager());

        int btnHeight = DpSpPxSwitch.dp2px(VideoMainActivity.this,48);
        // height is the screen height minus the status bar, the 48 dp bar and twice the screen
        // width.
        int top = MyApplication.phoneInfo.screenW * 2;
        int under = getStatusBarHeight();
        int height = MyApplication.phoneInfo.screenH-under-btnHeight-top;

        // checkBtn depends on this field being set.
        bottomMainView = new BottomMainView(this, findViewById(R.id.yh_bottom));

        findViewById(R.id.video_call_tag).setOnClickListener(this);

    }

    private void checkBtn() {
        if (null != bottomMainView) {
            bottomMainView.checkBtn(bottomMainView.dynamicBtn);
        } else {
            // Retries every 50 ms until bottomMainView has been set.
            new Handler().postDelayed(() -> checkBtnFromHandler(), 50);
        }
    }

    void checkBtnFromHandler() {
        checkBtn();
    }

    @Override
    public void reNews() {

    }

    @Override
    public boolean doback(int keyCode, KeyEvent event) {
        // The back key is always consumed and passed to the two-press exit.
        closeApp();
        return true;
    }

    /**
     * Time of the last press that showed the exit hint.
     */
    private long time1 = 0;

    @Override
    public void closeApp() {
        long time2 = System.currentTimeMillis();
        // Example: a press at 1000 ms shows the hint, a press at 3500 ms closes the app, and a
        // press at 5000 ms would show the hint again.
        if (time2 - time1 > 3000L) {
            time1 = time2;
            showToast("再按一次退出程序");
        } else {
            MyApplication.doClose(getThis());
        }
    }

    @Override
    public void refreshDataConfig() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_call_tag: {
                // Does nothing when hot video is already showing.
                if (View.VISIBLE == mHotVideoLayout.getVisibility()) {
                    return;
                }
                mTitleLayout.setBackgroundColor(Color.parseColor("#291725"));
                mHotVideoLayout.setVisibility(View.VISIBLE);
                mWeekListLayout.setVisibility(View.GONE);
                mVideoDatingLayout.setVisibility(View.GONE);
                TextView topHotVideoText = (TextView) findViewById(R.id.video_call_tag);
                topHotVideoText.setTextColor(Color.parseColor("#ffffff"));
                break;
            }
        }
    }

    public void showMyProgressDialog() {
        // The dialog and its spinning image are built on the first call and reused by later calls.
        synchronized (this) {
            if (mDialog == null) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View v = inflater.inflate(R.layout.frame_dialog_progress, null);// 得到加载view
                LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
                ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
                // 加载动画
                Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
                        R.anim.rotate);
                // 使用ImageView显示动画
                spaceshipImage.startAnimation(hyperspaceJumpAnimation);
                mDialog = new Dialog(this, R.style.myProgressDialog);// 创建自定义样式dialog
                mDialog.setContentView(layout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
                // The user cannot close it by touch or by back, so only dismissDialog closes it.
                mDialog.setCanceledOnTouchOutside(false);// 禁止点击对话框以外取消对话框
                mDialog.setCancelable(false);// 禁止返回按钮取消对话框
            }
            mDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        synchronized (this) {
            // Skipped while the activity is finishing.
            if (mDialog != null && mDialog.isShowing() && !this.isFinishing()) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    public void sentNotification(int what) {
        /**展示或关闭background的通知*/
        if (what == 1) {
            showMyProgressDialog();
        } else if (what == 2) {
            // Waits 2000 ms before closing the dialog.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    dismissDialog();

                }
            },2000);

        }
    }
}
