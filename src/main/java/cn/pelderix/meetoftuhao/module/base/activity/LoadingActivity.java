/*
 * Runs the launch screen, which either forwards a registered user to the nearby screen or shows
 * registration choices, including a one-tap signup that asks only for an age. On creation it
 * checks the close and logout flags, then requests server time and a random nickname and starts
 * the welcome or registration animation. After a 500 ms delay it checks permissions, starts a
 * location request and arms a timer. The animation end, the location callback and the timer each
 * update shared flags (isLocationSuccess, isAnimEnd, isTime), and whichever finishes the gate
 * first hands off to jumpNextActivity. Server replies come back through successHC and
 * nullResultHC, matched by integer tags.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.RedPointNews;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.calling.model.ChannelStateModel;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.user.activity.AlterPortraitActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundCheckActivity;
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.AlarmManagerUtil;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.DownLoadVideo;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;
import cn.pelderix.meetoftuhao.view.HostChangeDevDialog;
import cn.pelderix.meetoftuhao.view.wheel.WheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.common.OtherUtilities;
import com.cysaro.host.utils.common.SharedPreferencesUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import frame.analytics.service.MyBackService;
import frame.cache.FileUtils;
import frame.cache.Logger;
import frame.cache.SpHelper;
import frame.image.FrescoHelper;
import frame.net.request.HttpResponse2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoadingActivity extends BaseActivity implements TencentLocationListener {
    /**
     * Views bound in initView; most are only valid after setContentView, so nothing may touch them
     * before onCreate reaches initView.
     */
    private View titleLl;
    private LinearLayout bottomLy;
    private RelativeLayout bottomRl;
    private ImageView registImg;
    private ImageView loginImg;
    /**
     * Set in initView from the screen width; not read elsewhere in this class.
     */
    private int photoWidth;
    private int photoHeight;
    private SimpleDraweeView startimg;
    private WheelView wheelView;
    private AlertDialog alertDialog;
    /**
     * Shared date base: set to the device time in GMT+8, replaced by the server date when reply
     * 121 succeeds, and shifted briefly by the age picker to build a birthday.
     */
    private Calendar calendar;
    /**
     * Created by startTime and cancelled from three places (its own task, animation end,
     * onDestroy), so each site checks or resets it to null.
     */
    private Timer timer = null;
    /**
     * Set by the timer task once it gives up waiting or sees a location; read on the main thread
     * by the handler and the animation listener.
     */
    private Boolean isTime = false;
    private boolean isAnimEnd = false;
    /**
     * Timer ticks left before waiting stops; starting at 2 with a 1 s period after a 5 s delay,
     * waiting ends on the third tick, about 7 s in, unless a location arrives first.
     */
    private int count = 2;
    /**
     * True only after a callback with a usable province, city and district; the timer and the
     * animation end both poll it.
     */
    private boolean isLocationSuccess;
    private int contentHeight;
    private int heightDifferenceValue;
    private int contentWidth;
    /**
     * Nickname sent by one-tap registration: the first server suggestion from reply 122, or a
     * random entry of nameList when that left it empty.
     */
    private String name;
    /**
     * Fallback nicknames for register, picked by a uniform random index.
     */
    private String[] nameList = new String[]{"结实的春天", "开朗的布莱恩", "留胡子的大地", "执着的宝石",
            "雪白的白子画", "坚强的肖恩", "单身的溪流", "开心的斑马"
            , "缓慢的金毛", "开心的魔镜", "怕黑的信封", "快乐的蛋炒饭",
            "义气的乌龟", "高大的网络", "义气的夜猫子", "背后的枕头",
            "高高的玫瑰", "哭泣的芹菜",};
    /**
     * Shared by reply 121, which parses the server date, and register, which formats the birthday,
     * so both use the same day-only pattern.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Always 0 here; passed unchanged to the one-tap registration request.
     */
    private long sylog_id = 0;
    private Button registBtnGirl;
    private Button registBtnBoy;
    private TextView registLogin;
    private Button confirm;
    /**
     * Both come from reply 122; the boy button opens the full registration screen when
     * openPhoneRegister is true and the age picker otherwise.
     */
    private boolean openPhoneRegister = false;
    private boolean openFemaleRegister = false;
    private LinearLayout mHostSwitchLy;
    private ImageView mHostSwitchBtn;
    private TextView mHostShowTv;
    private TextView mAgreement;
    private TextView mPrivacy;

    /**
     * Taps on the launch image count toward developer mode only while each comes within this many
     * milliseconds of the previous one.
     */
    private static long DEV_CLICK_DURATION = 1000;
    private static int DEV_CLICK_TIME = 10;
    /**
     * Counts down on rapid taps; reset to DEV_CLICK_TIME after a slow tap or when the password
     * dialog closes.
     */
    private int mDevClickTimeRemain = DEV_CLICK_TIME;
    private long mLastClickTime = 0;
    private boolean mIsInDev = false;

    /**
     * Built with no looper argument during construction on the UI thread, so messages sent from
     * the Timer thread are handled on the UI thread, where views and navigation may be used.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 333:
                    // Message 333 comes from the timer; it forwards only a registered user whose
                    // welcome animation has finished, and otherwise the animation-end listener or
                    // a registration reply takes over.
                    if (isTime && isAnimEnd && SpHelper.getBoolean("is_regist_new")) {
                        //只跳转到首页即可
                        mLocationManager.removeUpdates(LoadingActivity.this);
                        jumpNextActivity();
                    }
                    break;
            }
        }
    };

    /**
     * Saves the current city as the filter city when location worked or a city is already known,
     * then opens the nearby screen with the location result and closes this one.
     */
    private void jumpNextActivity() {
        if (isLocationSuccess || !TextUtils.isEmpty(MyApplication.getCity())) {
            SpHelper.putString("jm_filter_city", MyApplication.getCity());
        }
        // NearbyActivity receives isLocationSuccess so it can react to a failed location itself.
        jump(NearbyActivity.class, "isLocationSuccess", isLocationSuccess);
        overridePendingTransition(R.anim.push_left_in_no_alpha, R.anim.push_left_out_no_alpha);
        finish();
    }

    /**
     * 注册按钮
     */
    private TranslateAnimation aKayRegistAnim() {
        // Slides the registration panel up from one panel height below its place to its place in
        // 800 ms at constant speed, played once.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,  //X轴移动的起始点的相对位置
                Animation.RELATIVE_TO_SELF, 0f,  //X轴移动的结束点的相对位置
                Animation.RELATIVE_TO_SELF, 1.0f, //Y轴移动的起始点的相对位置
                Animation.RELATIVE_TO_SELF, 0.0f);//Y轴移动的结束点的相对位置
        animation.setInterpolator(new LinearInterpolator());//不停顿
        animation.setRepeatCount(0);//不重复
        animation.setDuration(800);
        return animation;
    }

    /**
     * 启动动画
     */
    private ScaleAnimation welcomeAnim() {
        // Zooms the launch image from 100% to 120% about its centre over 2 s and keeps the final
        // scale; its end is one of the two triggers for leaving this screen.
        ScaleAnimation mScaleAnim = new ScaleAnimation(
                1f, 1.2f,   //X轴缩放的起始和结束比例
                1f, 1.2f,   //Y轴缩放的起始和结束比例
                Animation.RELATIVE_TO_SELF, 0.5f,   //缩放轴为自身中心 x
                Animation.RELATIVE_TO_SELF, 0.5f);  //缩放轴为自身中心 y
        mScaleAnim.setDuration(2000);    //动画时间,单位为毫秒
        mScaleAnim.setFillAfter(true);   //保持动画完成后的状态
        mScaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimEnd = true;
                // Forwards at once only if location already worked; if not, the timer's message
                // 333 forwards later, since isAnimEnd is now true.
                if (isLocationSuccess) {
                    // isTime still false means the timer has not fired, so it is stopped here to
                    // keep message 333 from starting a second jump.
                    if (!isTime) {
                        timer.cancel();
                        timer = null;
                    }
                    Logger.error("动画结束", "动画结束");
                    jumpNextActivity();
                }
            }
        });
        return mScaleAnim;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that merely brings an existing task to the front closes this extra copy so the
        // running screens stay as they are.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // doClose is tried first; doNext runs only when doClose returns false, and either one
        // returning true ends this screen without drawing it.
        if (doClose() || doNext()) {
            finish();
        } else {
            setContentView(R.layout.yh_base_loading);

            // The views must be bound before startAnim and the request replies use them.
            initView();

            initTime();
            initChannelState();
            getRandomName();

            startAnim();
        }
    }

    /**
     * Asks the channel state model to fetch its state; nothing here reads a result.
     */
    private void initChannelState() {
        ChannelStateModel channelStateModel = new ChannelStateModel();
        channelStateModel.getStateFromChannel();
    }

    /**
     * Starts from device time in GMT+8 so a birthday can still be built if reply 121 never comes
     * or fails.
     */
    private void initTime() {
        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        YhHttpInterface.getTimingTime().send(getThis(), 121);
    }

    /**
     * Waits 500 ms after creation before asking for permissions; if the screen is already
     * finishing (for example after a redirect in startAnim) nothing starts.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // When permissions are missing, the work below runs from
                // onRequestPermissionsResult instead.
                if (checkSelfPermissions()) {
                    MyApplication.readImei();
                    startLocation();
                }
            }
        }, 500);
    }

    /**
     * Permissions found missing in the latest checkSelfPermission call; cleared at the start of
     * each check.
     */
    private List<String> per = new ArrayList<String>();

    // 权限
    protected boolean checkSelfPermissions() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE};
        // Request code 4 is passed to requestPermissions; onRequestPermissionsResult does not
        // check the code.
        return checkSelfPermission(permissions, 4);
    }

    /**
     * Returns true only if every permission is granted; otherwise it asks for the whole array, not
     * just the missing ones, and returns false so the caller waits for the result.
     */
    public boolean checkSelfPermission(String[] permissions, int requestCode) {
        boolean state = true;
        per.clear();
        for (String permission : permissions) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                per.add(permission);
            }
        }
        if (per.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
            state = false;
        }
        return state;
    }

    /**
     * Continues startup only if every returned result is GRANTED; the loop stops at the first
     * denial. An empty result array leaves success true and also continues.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        boolean success = true;
        for (int code : grantResults) {
            if (code == PackageManager.PERMISSION_GRANTED) {
                success = true;
            } else {
                success = false;
            }
            if (!success) {
                break;
            }
        }

        if (success) {
            // 执行业务
            MyApplication.readImei();
            startLocation();
        } else {
            // Any denied permission closes the launch screen.
            finish();
        }

    }

    /**
     * Binds the layout views, routes every clickable one to the shared listener, and fills in the
     * host label.
     */
    private void initView() {
        // launch page
        startimg = (SimpleDraweeView) findViewById(R.id.start_id_img);
        // bottom layout
        bottomLy = (LinearLayout) findViewById(R.id.loading_bottom_ll);
        mHostSwitchLy = (LinearLayout) findViewById(R.id.host_switch_ll);
        mHostSwitchBtn = (ImageView) findViewById(R.id.btn_host_switch);
        mHostShowTv = (TextView) findViewById(R.id.tv_host_switch);

        registImg = (ImageView) findViewById(R.id.loading_bottom_regist_img);
        loginImg = (ImageView) findViewById(R.id.loading_bottom_login_img);
        registImg.setOnClickListener(listener);
        loginImg.setOnClickListener(listener);
        bottomRl = (RelativeLayout) findViewById(R.id.loading_bottom_rl);
        registBtnGirl = (Button) findViewById(R.id.yh_user_regist_btn_girl);
        registBtnBoy = (Button) findViewById(R.id.yh_user_regist_btn_boy);
        registLogin = (TextView) findViewById(R.id.yh_user_regist_login);
        titleLl = findViewById(R.id.loading_Ttitle_ll);
        mAgreement = (TextView) findViewById(R.id.yh_user_regist_agreement);
        mPrivacy = (TextView) findViewById(R.id.yh_user_regist_privacy_agreement);
        registLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registLogin.getPaint().setAntiAlias(true);

        // Example: a 1080 px wide screen gives photoWidth 360 and photoHeight (int)(360 / 0.107) =
        // 3364.
        photoWidth = (int) (MyApplication.phoneInfo.screenW / 3f);
        photoHeight = (int) ((photoWidth) / 0.107f);

        registBtnGirl.setOnClickListener(listener);
        registBtnBoy.setOnClickListener(listener);
        registLogin.setOnClickListener(listener);
        mAgreement.setOnClickListener(listener);
        mPrivacy.setOnClickListener(listener);
        mHostSwitchBtn.setOnClickListener(listener);
        startimg.setOnClickListener(listener);
        // The host label is filled even while its row stays hidden, so it is ready when developer
        // mode reveals it.
        showHost();
    }

    /**
     * Chooses the first screen state: a registered user sees the welcome zoom, a user with a bound
     * phone but no profile goes to AlterPortraitActivity, and anyone else sees the registration
     * panel.
     */
    private void startAnim() {
        if (SpHelper.getBoolean("is_regist_new")) {
            DraweeController draweeController = FrescoHelper.buildController(
                    startimg, Uri.parse("res://cn.pelderix.meetoftuhao/2130838772"),
                    MyApplication.phoneInfo.screenW / 2, MyApplication.phoneInfo.screenH / 2);
            startimg.setController(draweeController);
            startimg.startAnimation(welcomeAnim());
            titleLl.setVisibility(View.VISIBLE);
        } else {

            // A saved bound phone number without the registered flag means profile entry was left
            // unfinished, so that step is resumed.
            if (!TextUtils.isEmpty(SpHelper.getString("bound_phone_number"))) {//绑定过手机号但是没有输入资料

                jump(AlterPortraitActivity.class);
                finish();

            } else {//第一次进入app或没绑定过手机号
                DraweeController draweeController = FrescoHelper.buildController(
                        startimg, Uri.parse("res://cn.pelderix.meetoftuhao/2130838087"),
                        MyApplication.phoneInfo.screenW / 2, MyApplication.phoneInfo.screenH / 2);
                startimg.setController(draweeController);

                // The panel is made visible before its slide starts so the animation is drawn.
                bottomRl.setVisibility(View.VISIBLE);
                bottomRl.startAnimation(aKayRegistAnim());
            }
        }
    }

    /**
     * Posted through the UI handler with no delay, so location and the timer always start from the
     * main thread even when called from a callback.
     */
    private void startLocation() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The time of this request is saved so MyReceiver can skip re-location within 10
                // minutes of it.
                SpHelper.putLong("locationTime", System.currentTimeMillis());
                //定位并设置定时器
                callLocation();
                startTime();
            }
        }, 0);
    }

    /**
     * Set by callLocation; stays null if location never started, which is why onDestroy checks it.
     */
    private TencentLocationManager mLocationManager;

    /**
     * Registers this activity for location updates; each successful path of onLocationChanged
     * removes the registration after its first result.
     */
    private void callLocation() {
        mLocationManager = TencentLocationManager.getInstance(this);
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setInterval(0);
        request.setRequestLevel(3);
        // Any exception while registering is only printed, leaving isLocationSuccess false so the
        // timer ends the wait.
        try {
            Logger.error("开始定位", "开始定位");
            mLocationManager.requestLocationUpdates(request, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册
     */
    private void register() {
        // A server nickname from reply 122 takes priority; the random preset is used only when
        // none arrived.
        if (TextUtils.isEmpty(name)) {
            name = nameList[new Random().nextInt(nameList.length)];
        }
        // The birthday comes from the calendar that the age confirm handler has just shifted to
        // January 1 of the birth year.
        String birthday = sdf.format(calendar.getTime());
        showMyProgressDialog(null);
        // Tag 111 routes the reply to the registration branch of successHC or nullResultHC.
        YhHttpInterface.akeyRegist(sylog_id, name, 1, birthday, null).sendWithBody(getThis(), 111,
                "akeyRegist");
        // The confirm button stays disabled until a reply re-enables it or the flow moves to
        // another screen.
        confirm.setEnabled(false);
        confirm.setBackgroundResource(R.drawable.age_picker_gray_btn);
        confirm.setText("正在注册");
    }

    /**
     * Tag 122 sends the reply to successHC, where it fills name and the two registration switches.
     */
    private void getRandomName() {
        showMyProgressDialog(null);
        YhHttpInterface.getRandomName().sendWithBody(getThis(), 122, "RandomName");
    }

    /**
     * Handles each successful reply by tag: 111 one-tap registration, 115 profile and config
     * refresh, 121 server date, 122 nickname and switches; other tags are ignored.
     */
    @Override
    public void successHC(HttpResponse2 result, int tag) {
        // The whole body is parsed up front, so each branch reads ret and its fields from the same
        // object.
        JSONObject json = result.toJsonObject();
        switch (tag) {
            case 111:
                dismissDialog();
                // ret 0 means registration succeeded; any other value shows the server message and
                // lets the user press confirm again.
                int ret = json.optInt("ret");
                if (ret == 0) {
                    showToast("注册成功");
                    String token = json.optString("token");
                    String rcToken = json.optString("rctoken");
                    User user = JsonToObj.jsonToUser(json);
                    user.setToken(token);
                    user.setRcToken(rcToken);
                    MyApplication.user = user;
                    MyApplication.save();
                    //做融云登录
                    MyApplication.concet();

                    // After saving and connecting the new user, three broadcasts to Receiver start
                    // the news service, the operating-config request and the dialog timer.
                    Intent intent = new Intent(this, Receiver.class);
                    intent.setAction("startNewsService");
                    sendBroadcast(intent);

                    //登录完成再发起广播请求运营配置数据
                    Intent intentConfig = new Intent(this, Receiver.class);
                    intentConfig.setAction("startDataConfigService");
                    Logger.error("xxx", "登录成功开始发送请求运营配置数据广播");
                    sendBroadcast(intentConfig);

                    Intent intentDialog = new Intent(this, Receiver.class);
                    intentDialog.setAction("startShowDialogTimer");
                    sendBroadcast(intentDialog);

                    SpHelper.putLong("userRegisterTime", System.currentTimeMillis());
                    // Records the registration as a conversion in the background analytics
                    // service.
                    startService(new Intent(this, MyBackService.class).setAction("frame.analytics.service.MyBackService.OCPAConversion").putExtra("conversionType", "MOBILEAPP_REGISTER"));
                    // Builds whose channel is in the listed channel constants also turn on the
                    // customer-service tag.
                    if (Arrays.asList(Constants.OPPO_CHANNELS).contains(Constants.MY_FROMCHENNEL)) {
                        SpHelper.putInt("CUSTOMER_SERVICE_OPEN_TAG", 1);
                    }
                    MyApplication.editUser = null;
                    //设置闹钟
                    if (!SpHelper.getBoolean("isAlarmReceiver")) {
                        // The flag is set first so the alarm is scheduled only once per
                        // installation.
                        SpHelper.putBoolean("isAlarmReceiver", true);
                        AlarmManagerUtil.setAlarm(getThis(), System.currentTimeMillis());
                    }

                    // Registration dates and analytics events are recorded before the follow-up
                    // request.
                    onEventRegist();
                    // Tag 115: the next screen is chosen only after this refresh returns, succeeds
                    // or fails.
                    YhHttpInterface.refreshMyDataConfig(null, 0).sendWithBody(this, 115, "refreshMyDataConfig");
                } else {
                    showToast(json.optString("msg"));
                    confirm.setEnabled(true);
                    confirm.setBackgroundResource(R.drawable.age_picker_btn);
                    confirm.setText("确定");
                }
                break;
            // Any outcome other than a successful reply with matchmaker_set equal to 1 marks the
            // user registered and goes to the nearby screen.
            case 115:
                if (json.optInt("ret") == 0) {

                    Logger.error("xxx", "NewsService 请求服务器成功");
                    JsonToObj.refreshUser(json, false);
                    // With matchmaker_set 1 the user must bind a phone first, so is_regist_new
                    // stays unset and the next launch does not treat the user as fully registered.
                    if (MyApplication.dataConfig != null && MyApplication.dataConfig.getMatchmaker_set() == 1) {
                        confirm.setEnabled(true);
                        confirm.setBackgroundResource(R.drawable.age_picker_btn);
                        confirm.setText("确定");

                        // The confirm button is restored before leaving, because this screen is
                        // not finished on this path.
                        jumpClearTop(PhoneBoundCheckActivity.class);
                    } else {
                        SpHelper.putBoolean("is_regist_new", true);
                        jumpClearTop(NearbyActivity.class);
                        finish();
                    }

                } else {
                    Logger.error("xxx", "NewsService 请求服务器    " + json.optString("msg"));
                    SpHelper.putBoolean("is_regist_new", true);
                    jumpClearTop(NearbyActivity.class);
                    finish();
                }
                break;
            // Replaces the calendar with the server's date so birthdays do not depend on the
            // device clock; a parse failure keeps the earlier time.
            case 121:
                int ret4 = json.optInt("ret");
                if (ret4 == 0) {
                    // time4 is parsed with sdf, so only a yyyy-MM-dd prefix is read and the time
                    // of day becomes midnight.
                    String time4 = json.optString("time4");
                    try {
                        Date date4 = sdf.parse(time4);
                        calendar.setTime(date4);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Reply 122 fills the nickname and both registration switches; if ret is not 0 they
            // keep their defaults, so the boy button opens the age picker.
            case 122:
                dismissDialog();
                int ret5 = json.optInt("ret");
                if (ret5 == 0) {
                    // Only the first suggestion is used; an empty list leaves name empty, and
                    // register then picks from nameList.
                    LinkedList<String> randomNameList = JsonToObj.jsonToRandomNameList(json);
                    if (!randomNameList.isEmpty()) {
                        name = randomNameList.get(0);
                    }
                    openPhoneRegister = json.optBoolean("isOpenPhoneRegister");
                    openFemaleRegister = json.optBoolean("isOpenFemaleRegister");
                }
                break;
        }
    }

    /**
     * Handles requests that got no result: registration re-enables the confirm button, and a
     * missing config refresh still completes registration.
     */
    @Override
    public void nullResultHC(int tag) {
        super.nullResultHC(tag);
        switch (tag) {
            case 111:
                confirm.setEnabled(true);
                confirm.setBackgroundResource(R.drawable.age_picker_btn);
                confirm.setText("确定");
                break;
            case 115:
                SpHelper.putBoolean("is_regist_new", true);
                jumpClearTop(NearbyActivity.class);
                finish();
                break;
        }
    }

    /**
     * Stores today's date as both registration and login date in the default time zone, marks the
     * user as new and logs the analytics events.
     */
    private void onEventRegist() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        String data = simpleDateFormat.format(new Date());
        SpHelper.putString("userRegistDate", data);
        SpHelper.putString("userLoginDate", data);
        MyApplication.isNewUser = true;
        MobclickAgentUtil.onEventLoginOrRegist();
        MobclickAgentUtil.onEventRegistMode();
    }

    /**
     * 选择年龄
     */
    private void showAgePicker() {
        // The dialog and its wheel are built once and reused, so wheelView and confirm keep their
        // values between openings.
        if (alertDialog == null) {
            AlertDialog.Builder abuilder = new AlertDialog.Builder(this);
            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.yh_age_picker_content_dialog, null);
            // initialize
            wheelView = (WheelView) contentView.findViewById(R.id.yh_user_age_picker);
            confirm = (Button) contentView.findViewById(R.id.yh_user_age_picker_confirm);

            // The wheel lists ages 18 to 70, 53 entries, each number followed by one suffix
            // character that the confirm handler strips.
            wheelView.setAdapter(new WheelAdapter() {
                private String[] ages;

                {
                    // Index j runs 0..52 while i runs 18..70, so index k shows age 18 + k.
                    ages = new String[53];
                    for (int i = 18, j = 0; i <= 70; i++, j++) {
                        ages[j] = i + "岁";
                    }
                }

                @Override
                public int getItemsCount() {
                    return ages.length;
                }

                @Override
                public String getItem(int index) {
                    return ages[index];
                }

                @Override
                public int getMaximumLength() {
                    return 194;
                }
            });
            wheelView.setCyclic(false);
            // Index 17 starts the wheel at age 35.
            wheelView.setCurrentItem(17);
            wheelView.setItemColor(Color.parseColor("#606972"));
            wheelView.setValueColor(Color.parseColor("#1D2023"));
            wheelView.setItemSize(Tool.sp2px(this, 17));
            wheelView.setValueSize(Tool.sp2px(this, 18));
            confirm.setOnClickListener(listener);
            alertDialog = abuilder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setCancelable(true);
            Window window = alertDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            // The content view is set after show, then the window is sized to 255 dp and centred.
            alertDialog.show();
            alertDialog.setContentView(contentView);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = Tool.dp2px(this, 255);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            alertDialog.show();
        }
    }

    /**
     * One listener serves every clickable view, switching on the view id.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yh_user_age_picker_confirm:
                    // Example: wheel index 17 gives "35岁"; removing the last character leaves
                    // "35", parsed to 35.
                    String ageStr = wheelView.getAdapter().getItem(wheelView.getCurrentItem());
                    ageStr = ageStr.substring(0, ageStr.length() - 1);
                    int age = Integer.valueOf(ageStr);
                    // The calendar is cloned first so each confirm subtracts years from the server
                    // date, not from a birthday left by an earlier attempt.
                    Calendar now = (Calendar) calendar.clone(); // a retry starts again from the same date
                    // Moving back the chosen number of years and to January 1 gives a birthday of
                    // January 1 of year Y − 35 for age 35 when the base date is in year Y.
                    calendar.add(Calendar.YEAR, -age);
                    calendar.set(Calendar.MONTH, 0);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    register();
                    // register has already formatted the birthday, so the base date is restored
                    // here.
                    calendar = now;
                    alertDialog.dismiss();
                    break;
                case R.id.loading_bottom_regist_img:
                    jump(RegistActivity.class, "sex", 1);
                    break;
                case R.id.loading_bottom_login_img:
                    jump(LoginActivity.class);
                    break;
                case R.id.yh_user_regist_btn_boy:
                    // When openPhoneRegister is set the boy button opens full registration;
                    // otherwise it opens the one-tap age picker.
                    if (openPhoneRegister) {
                        jump(RegistActivity.class, "sex", 1);
                    } else {
                        showAgePicker();
                    }
                    break;
                case R.id.yh_user_regist_btn_girl:
                    jump(RegistActivity.class, "sex", 0);
                    break;
                case R.id.yh_user_regist_login:
                    jump(LoginActivity.class);
                    break;
                case R.id.btn_host_switch:
                    switchHost();
                    break;
                case R.id.yh_user_regist_agreement:
                    jump(EmbedHtmlActivity.class, "html", "http://dl.docs.example/app_privacypolicy/agreement.html", "title", "用户注册协议");
                    break;
                case R.id.yh_user_regist_privacy_agreement:
                    jump(EmbedHtmlActivity.class, "html", "http://dl.docs.example/app_privacypolicy/privacy.html", "title", "用户隐私协议");
                    break;
                case R.id.start_id_img:
                    devClick();
                    break;
            }
        }
    };

    /**
     * Provider status changes are not used.
     */
    @Override
    public void onStatusUpdate(String provider, int status, String des) {

    }


    /**
     * Saves coordinates and region names on success; a region reported as unknown counts as a
     * failure, and the timer or the animation end then moves on.
     */
    @Override
    public void onLocationChanged(TencentLocation location, int errCode, String errInfo) {
        // errCode 0 is the only success code; any other code leaves isLocationSuccess false
        // without removing updates.
        if (errCode == 0) {
            Logger.error("定位成功", "定位成功");
            SpHelper.putString("jm_latitude", "" + location.getLatitude());
            SpHelper.putString("jm_longitude", "" + location.getLongitude());

            String city = location.getCity();//城市
            String dis = location.getDistrict();//区 (县)
            String province = location.getProvince();//省
            // A result without a city still counts as success below, but keeps the province, city
            // and district saved earlier.
            if (!TextUtils.isEmpty(city)) {
                // The city name always ends with the 市 suffix so saved names match; a name already
                // ending with it is left as is.
                if (!city.endsWith("市")) {
                    city = city + "市";
                }
                // English "Unknown" values become 未知 so the check below covers both.
                if (province.equalsIgnoreCase("Unknown")) {
                    province = "未知";
                }
                if (dis.equalsIgnoreCase("Unknown")) {
                    dis = "未知";
                }
                if (city.startsWith("Unknown")) {
                    city = "未知";
                }
                // Any unknown part stops updates and returns before success is set.
                if ("未知".equals(province) || "未知".equals(dis) || "未知".equals(city)) {
                    isLocationSuccess = false;
                    mLocationManager.removeUpdates(this);
                    return;
                }
                SpHelper.putString("jm_province", province);
                SpHelper.putString("jm_city", city);
                SpHelper.putString("jm_filter_city", city);
                SpHelper.putString("jm_district", dis);

                Logger.error("", "province:" + province + "    city:" + city + "   district:" + dis + "  " +
                        new Date().toString());
            }
            // One good result is enough, so updates stop here.
            mLocationManager.removeUpdates(this);

            // A positive TestLocationTag overwrites the location just saved with a preset; 0, the
            // default, leaves it.
            int testLocationTag = SpHelper.getInt("TestLocationTag", 0);
            if (testLocationTag > 0) {
                testLocation(testLocationTag);
            }
            // The location is uploaded only when a user is signed in; tag 666 has no branch in
            // successHC.
            if (MyApplication.getCurrentUserId() != null) {
                YhHttpInterface.uploadGeo().send(getThis(), 666);
            }

            // Set last, after the location is stored, so the timer and animation see success only
            // once the data is saved.
            isLocationSuccess = true;
        } else {
            Logger.error("定位失败", "定位失败");
            isLocationSuccess = false;
        }
    }

    /**
     * Maps tags 1 to 12 to preset coordinates and region names; any other value writes nothing.
     */
    private void testLocation(int testLocationTag) {
        String latitude = "";
        String logitude = "";
        String province = "";
        String city = "";
        String dis = "";
        switch (testLocationTag) {
            case 1:
                latitude = "39.92";
                logitude = "116.44";
                province = "北京市";
                city = "北京市";
                dis = "朝阳区";
                setTestLocation(latitude, logitude, province, city, dis);
                break;
            case 2:
                latitude = "31.18";
                logitude = "121.43";
                province = "上海市";
                city = "上海市";
                dis = "徐汇区";
                setTestLocation(latitude, logitude, province, city, dis);
                break;
            case 3:
                latitude = "23.12";
                logitude = "113.26";
                province = "广东省";
                city = "广州市";
                dis = "越秀区";
                setTestLocation(latitude, logitude, province, city, dis);
                break;
            case 4:
                latitude = "22.54";
                logitude = "114.13";
                province = "广东省";
                city = "深圳市";
                dis = "罗湖区";
                setTestLocation(latitude, logitude, province, city, dis);
                break;
            case 5:
                latitude = "39.11";
                logitude = "117.21";
                province = "天津市";
                city = "天津市";
                dis = "和平区";
                setTestLocation(latitude, logitude, province, city, dis);
                break;
            case 6:
                latitude = "30.64";
                logitude = "104.04";
                province = "四川省";
                city = "成都市";
                dis = "武侯区";
                setTestLocation(latitude, logitude, province, city, dis);
                break;
            case 7:
                latitude = "30.27";
                logitude = "120.15";
                province = "浙江省";
                city = "杭州市";
                dis = "拱墅区";
                setTestLocation(latitude, logitude, province, city, dis);
                break;
            case 8:
                latitude = "36.06";
                logitude = "120.38";
                province = "山东省";
                city = "青岛市";
                dis = "市南区";
                setTestLocation(latitude, logitude, province, city, dis);
                break;
            case 9:
                latitude = "31.35";
                logitude = "118.43";
                province = "安徽省";
                city = "芜湖市";
                dis = "鸠江区";
                setTestLocation(latitude, logitude, province, city, dis);
                break;
            case 10:
                latitude = "38.87";
                logitude = "115.46";
                province = "河北省";
                city = "保定市";
                dis = "竞秀区";
                setTestLocation(latitude, logitude, province, city, dis);
                break;
            case 11:
                latitude = "34.79";
                logitude = "114.30";
                province = "河南省";
                city = "开封市";
                dis = "鼓楼区";
                setTestLocation(latitude, logitude, province, city, dis);
                break;
            case 12:
                latitude = "40.07";
                logitude = "113.30";
                province = "山西省";
                city = "大同市";
                dis = "城区";
                setTestLocation(latitude, logitude, province, city, dis);
                break;
        }
    }

    /**
     * Writes the preset location under the same keys that onLocationChanged uses, filter city
     * included.
     */
    private void setTestLocation(String latitude, String logitude, String province, String city,
            String dis) {

        SpHelper.putString("jm_latitude", latitude);
        SpHelper.putString("jm_longitude", logitude);

        SpHelper.putString("jm_province", province);
        SpHelper.putString("jm_city", city);
        SpHelper.putString("jm_filter_city", city);
        SpHelper.putString("jm_district", dis);
    }

    /**
     * Starts the fallback wait: the first tick comes after 5 s and then every second, ending as
     * soon as a location has arrived or the count has run out.
     */
    public void startTime() {
        // Any earlier timer is stopped so only one task drives message 333.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Example from count 2: the 5 s tick leaves 1, the 6 s tick leaves 0, and the 7 s
                // tick reaches -1 and stops.
                count--;
                // This runs on the Timer thread, so it only sets isTime and leaves navigation to
                // the handler on the UI thread.
                if (count < 0 || isLocationSuccess) {
                    timer.cancel();
                    isTime = true;
                    handler.sendEmptyMessage(333);
                    return;
                }
            }
        }, 5000, 1000);
    }

    /**
     * Registers the re-location receiver on the first resume only; the null check keeps later
     * resumes from registering it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.error("注册广播", "注册广播");
        if (myReceiver == null) {
            myReceiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("reLocation");
            registerReceiver(myReceiver, filter);
        }
    }

    /**
     * Stops the timer and location updates and unregisters the receiver so no callback reaches a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        if (myReceiver != null) {
            Logger.error("注销重新定位广播", "注销重新定位广播");
            unregisterReceiver(myReceiver);
        }
    }

    /**
     * Created in onResume and unregistered in onDestroy.
     */
    private MyReceiver myReceiver;

    /**
     * Handles "reLocation" broadcasts by asking for a new location, at most once per 10 minutes
     * after the last request.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error("接收重新定位广播", "接收重新定位广播");
            if (intent.getAction().equals("reLocation")) {
                long nowTime = System.currentTimeMillis();
                long l = SpHelper.getLong("locationTime", 0);
                // The absolute difference also triggers a new location when the saved time is in
                // the future.
                long abs = Math.abs(nowTime - l);
                // 距上次定位超过10分钟才重新定位
                if (!(abs > 1000 * 60 * 10)) {
                    // 10 minutes is 600000 ms; requests closer together than that are skipped.
                    return;
                }
                // The new time is saved before calling callLocation, so repeated broadcasts in the
                // next 10 minutes are skipped.
                SpHelper.putLong("locationTime", nowTime);
                callLocation();
            }
        }
    }

    /**
     * Back closes the app rather than returning to a previous screen.
     */
    @Override
    public boolean doback(int keyCode, KeyEvent event) {
        closeApp();
        return true;
    }

    /**
     * A relaunch runs the same close and logout checks as onCreate, for their side effects; the
     * boolean results are not otherwise used.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!doClose() && !doNext()) {
            return;
        }
    }

    /**
     * Returns true after closing the app when no SD card is available or the doClose flag is set;
     * in the second case the downloaded video folder is deleted first.
     */
    private boolean doClose() {
        if (!Tool.existSDCard()) {
            showToast("SD卡不可用");
            finish();
            MyApplication.close(getApplicationContext());
            return true;
        }
        Logger.error("doClose", "doClose");
        if (SpHelper.getBoolean("doClose")) {
            Logger.error("退出", "退出");
            FileUtils.deleteDir(DownLoadVideo.path);
            finish();
            MyApplication.close(getApplicationContext());
            return true;
        }
        return false;
    }

    /**
     * Handles a pending logout: clears the flag so it fires once, resets the red-point news, logs
     * out and opens NearbyActivity through the login-back route.
     */
    private boolean doNext() {
        if (SpHelper.getBoolean("loginOut")) {
            Logger.error("结束", "结束所有界面");
            SpHelper.putBoolean("loginOut", false);
            MyApplication.redPointNews = new RedPointNews();
            MyApplication.loginOut();
            Jump.jumpForLoginBack(getThis(), NearbyActivity.class);
            return true;
        }
        return false;
    }

    /**
     * Counts rapid taps on the launch image: a slow tap resets the count to 10 and each quick tap
     * lowers it, so the 11th tap of a quick run reaches 0 and opens the password dialog.
     */
    private void devClick() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - mLastClickTime > DEV_CLICK_DURATION) {
            mDevClickTimeRemain = DEV_CLICK_TIME;
        } else {
            // In developer mode a quick tap drives the count to -1, so neither the countdown toast
            // nor the dialog appears again.
            if (mIsInDev) {
                mDevClickTimeRemain = 0;
            }
            mDevClickTimeRemain--;
            // The countdown toast appears from 5 taps left down to 1.
            if (mDevClickTimeRemain < 6) {
                showToast();
            }
        }
        mLastClickTime = currentTimeMillis;
    }

    /**
     * Shows how many taps remain while the count is positive and opens the password dialog at
     * exactly 0; negative counts show nothing.
     */
    private void showToast() {
        if (mDevClickTimeRemain > 0) {
            OtherUtilities.showToastText(this, "还需点击" + mDevClickTimeRemain + "次，进入开发者模式");
        } else if (mDevClickTimeRemain == 0) {
            showPasswordDialog();
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside; confirming turns on developer mode and
     * any dismissal resets the tap count.
     */
    private void showPasswordDialog() {
        HostChangeDevDialog devDialog = new HostChangeDevDialog(this);
        devDialog.setCanceledOnTouchOutside(false);
        devDialog.setConfirmListener(mConfirmListener);
        devDialog.setOnDismissListener(mDismissListener);
        devDialog.show();
    }

    /**
     * Confirming reveals the host switch row and sets mIsInDev, which devClick then uses.
     */
    private HostChangeDevDialog.ConfirmListener mConfirmListener = () -> {
        mHostSwitchLy.setVisibility(View.VISIBLE);
        OtherUtilities.showToastText(this, "您已处于开发者模式");
        mIsInDev = true;
    };
    private DialogInterface.OnDismissListener mDismissListener = dialog -> mDevClickTimeRemain = DEV_CLICK_TIME;

    /**
     * Tracks the three-state host cycle in switchHost: true while the next press may go to test or
     * production, false after pre-release.
     */
    private boolean mIsPublish = true;

    /**
     * Cycles the server on each press from production to test to pre-release and back to
     * production, updating the label, the switch flag and the server info.
     */
    private void switchHost() {
        String host = HostCommUtils.getInstance().getmServerHost();
        String file = "yuehui";
        // When the current host matches neither known case, or mIsPublish is false after
        // pre-release, the last branch returns to production.
        if (host.equals(MyApplication.dataConfig.getBob_live_host()) && mIsPublish) {
            host = "test.server.example";
            file = "yuehui";
            mHostShowTv.setText(host + "/" + file + "（测试）");
        } else if (host.equals("test.server.example") && mIsPublish) {
            host = MyApplication.dataConfig.getBob_live_host();
            file = "yuehui/pre";
            mHostShowTv.setText(host + "/" + file + "（预发布）");
            mIsPublish = false;
        } else {
            host = MyApplication.dataConfig.getBob_live_host();
            file = "yuehui";
            mHostShowTv.setText(host + "/" + file + "（正式）");
            mIsPublish = true;
        }
        // IS_SWITCH_HOST is false only for the production host with the plain "yuehui" path.
        if (!host.equals(MyApplication.dataConfig.getBob_live_host())) {
            BaseManager.IS_SWITCH_HOST = true;
        } else {
            if (file.equals("yuehui")) {
                BaseManager.IS_SWITCH_HOST = false;
            } else {
                BaseManager.IS_SWITCH_HOST = true;
            }
        }
        // The saved server address is cleared before initServerInfo gets the new host, version
        // "1.0" and path.
        SharedPreferencesUtils.putString("netconfig", "srv_ip", "");
        HostCommUtils.getInstance().initServerInfo(host, "1.0", file);
    }

    /**
     * Labels the saved server: the production host with "yuehui" is marked 正式, the production host
     * with another path 预发布, and any other host 测试.
     */
    private void showHost() {
        String host = SharedPreferencesUtils.getString("netconfig", "srv_ip", "www.server.example");
        if (host.equals(MyApplication.dataConfig.getBob_live_host())) {
            String file = SharedPreferencesUtils.getString("netconfig", "srv_file", "yuehui");
            if ("yuehui".equals(file)) {
                mHostShowTv.setText(host + "/" + file + "（正式）");
            } else {
                mHostShowTv.setText(host + "/" + file + "（预发布）");
            }
        } else {
            mHostShowTv.setText(host + "/" + "yuehui" + "（测试）");
        }
    }
}
