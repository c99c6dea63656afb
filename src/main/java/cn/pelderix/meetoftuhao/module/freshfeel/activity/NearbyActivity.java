/*
 * Runs the nearby screen: a two-page ViewPager (NearbyFragment at position 0, FindFragment at
 * position 1) under a two-tab radio header. A single Handler receives list and dialog actions by
 * message code: date detail, chat, greeting, avatar, voice call, date reply, page setup and
 * mini-program launch. Requests go out with an integer tag, and successHC switches on that same
 * tag to handle each response; for example, 222 fills the date dialog that message 32 opened, and
 * 118, 401 and 331 finish a greeting, a date reply and a call. Startup runs onCreate, then the
 * login check, the phone-binding request, and then either the city picker or message 50, which
 * builds the pages. The fields user, am, clickPosition and chargeKey are shared by the handler,
 * the dialogs and the responses, so each response acts on whichever user or date was set last.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.base.activity.LaunchMiniProActivity;
import cn.pelderix.meetoftuhao.module.base.frament.FindFragment;
import cn.pelderix.meetoftuhao.module.base.view.BottomMainView;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.HeadImageDetailActivity;
import cn.pelderix.meetoftuhao.module.find.view.SignDialog;
import cn.pelderix.meetoftuhao.module.freshfeel.adapter.NearbyGirdViewListAdapter;
import cn.pelderix.meetoftuhao.module.freshfeel.fragment.NearbyFragment;
import cn.pelderix.meetoftuhao.module.freshfeel.view.NearbyDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.GainCouponActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.PayFcoinPromptDialog;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
import cn.pelderix.meetoftuhao.module.user.view.LocationCityDialog;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.JmCommonUtils;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.LogUtil;
import cn.pelderix.meetoftuhao.utils.MessageUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.UserMode;
import com.cysaro.host.utils.common.FileUtil;
import com.cysaro.host.utils.common.OtherUtilities;
import com.qihoo360.replugin.RePlugin;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.AnalyticsTracker;
import frame.net.request.HttpResponse2;
import frame.base.bean.PageList;
import frame.cache.SpHelper;
import frame.cache.DataCache;
import frame.cache.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Implements both listeners so the header and the pager stay in step: checking a tab moves the
 * pager, and selecting a page checks the matching tab.
 */
public class NearbyActivity extends BaseWithRedActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    protected static final int REQUEST_CODE = 0;

    private RadioGroup nearbyRadiogroup;  //topview 控件
    private RadioButton nearbyOneRb;
    private RadioButton nearbyTwoRb;
    /**
     * oneline and twoLine are the underlines for the two tabs; onCheckedChanged shows exactly one
     * of them.
     */
    private View oneline;
    private View twoLine;

    private ViewPager mViewPager;
    /**
     * Page 0 of the pager; findFragment below is page 1.
     */
    private NearbyFragment fragment;
    private FindFragment findFragment;
    /**
     * The order of this list fixes the pager positions, which must match the tab ids mapped in
     * onCheckedChanged and onPageSelected.
     */
    private List<Fragment> mFragments; // listfragment
    private android.support.v4.app.FragmentPagerAdapter mAdapter; // frgment适配器

    PageList<User> pageList = new PageList<User>();


    /**
     * Recreated on every message 32; setDate writes into it when response 222 arrives, so it must
     * exist before that response comes back.
     */
    private NearbyDialog dialog;
    /**
     * The user from the most recent list action; sendRongIMMessage, requestCallTalk, response 331
     * and the matchmaker dialog buttons all read it later, not a copy.
     */
    private User user;
    /**
     * The date detail set by response 222; messages 456 and 789 do nothing while it is still null.
     */
    public AppointmentMessage am;

    private SignDialog signDialog;
    private Sign sign;
    /**
     * Holds the stored value under "charge_reply_date_success" plus the date id; "yes" lets a paid
     * reply skip the VIP page, and response 401 then clears that stored entry.
     */
    private String chargeKey;

    /**
     * Per-peer relation state from MessageUtil; its "contact_state" entry decides whether a
     * greeting tap sends a greeting or opens a chat.
     */
    private ConcurrentHashMap<String, Object> relationMap;

    private Dialog contactMatchmakerDialog;
    private Dialog matchmakerDialog;
    private String matchmakerTargetId;
    /**
     * Coordinates looked up for the chosen city: index 0 is stored as longitude and index 1 as
     * latitude.
     */
    private String[] lngLats;
    private boolean isLocationSuccess;
    private LocationCityDialog locationDialog; //城市弹出
    /**
     * A DataCache key under which a PageList of users is read by message 51 to pick a random user
     * to show.
     */
    private String cityCacheKey = "nearby_city"; //城市列表缓存key
    private DataCache<ConcurrentHashMap<String, Object>> relationCache = new DataCache<ConcurrentHashMap<String, Object>>();
    /**
     * List position of the last greeting or call tap, -1 until one happens; response 118 saves it
     * to prefs.
     */
    private int clickPosition = -1; //当前点击位置

    private Agora callAgoraInfo;
    private long startTime;
    /**
     * Time of the last greeting tap that was accepted, used by message 34 to drop taps less than
     * 1500 ms apart.
     */
    private long time1 = 0;
    private int tag = 1;
    /**
     * Updated only by isFastDoubleClick when a click is accepted.
     */
    private long lastClickTime = 0L; //上次点击时间
    private long startPluginAutoLoginTime; // last automatic plug-in login, for the 10 s spacing

    /**
     * Created during field initialisation, so it posts to the thread that builds the activity. The
     * list adapter and NearbyDialog send messages here, with the User in obj and the list position
     * in arg1.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 28:
                    Logger.error("xxx","28");
                    String tipType = (String) msg.obj;
                    String key = SpHelper.getString("fresh_feel_click_list_position");
                    Logger.error("xxx","");
                    SpHelper.getString("fresh_feel_click_list_position", null);
                    break;

                // The date id is written to prefs and read straight back for the request; the
                // response returns with tag 222, and setDate then fills the dialog shown here.
                case 32: //点击约会弹出约会详情
                    MobclickAgentUtil.onEventSeeDate(); //统计
                    user = (User) msg.obj;
                    dialog = new NearbyDialog(NearbyActivity.this,
                            R.style.Dialog, handler);
                    SpHelper.putLong("appointmentID", user.getDate_id()); //部分缓存参数
                    YhHttpInterface.detaiData(SpHelper.getLong("appointmentID"), MyApplication.getLatitude(),
                            MyApplication.getLongitude(), 5, true)
                            .sendWithBody(getThis(), 222, "detail");
                    dialog.show();
                    showMyProgressDialog("detail");
                    break;
                // Opens a private chat only while the IM client reports CONNECTED; otherwise it
                // shows a network toast and nothing else happens.
                case 33://进入聊天
                    if (!isLoginUser()) {
                        toLogin();    //用户没登录
                    } else {
                        user = (User) msg.obj;
                        if (RongIM.getInstance().getCurrentConnectionStatus().equals(
                                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                            // IM已经连接
                            RongIM.getInstance().startPrivateChat(getThis(), user.getUserId().longValue() + "",
                                    user.getName());
                        } else {
                            showToast("请检查网络");
                        }
                    }
                    break;
                case 34://打招呼
                    if (!isLoginUser()) {
                        toLogin();
                    } else {
                        // Debounce: after an accepted tap at 10000 ms, a tap at 11000 ms gives
                        // circle 1000, which is not above 1500, so it is ignored and time1 keeps
                        // 10000.
                        long time2 = System.currentTimeMillis();
                        long circle = time2 - time1;
                        if (circle > 1500) {
                            time1 = time2;
                            user = (User) msg.obj;
                            clickPosition = msg.arg1;
                            relationMap=MessageUtil.getRelationMap(user.getUserId().longValue()+"");
                            // contact_state defaults to "0" when there is no relation map or the
                            // value is empty. A greeting goes out only when both it and the user's
                            // hello_status are 0; any other case opens the chat instead.
                            String contact_state = "0";
                            if (relationMap != null) {
                                contact_state = (String) relationMap .get("contact_state");
                                contact_state = TextUtils.isEmpty(contact_state) ? ""+0: contact_state;
                            }
                            if(TextUtils.equals(contact_state,"0")&&TextUtils.equals(user.getHello_status()+"","0")){
                                 // With matchmaker_set equal to 1, the matchmaker dialog is shown
                                 // instead, and both of its buttons then send the greeting for
                                 // this same user.
                                 if(MyApplication.dataConfig != null && MyApplication.dataConfig.getMatchmaker_set() == 1)  {
                                     showContactMatchmaker();
                                 } else{
                                     MobclickAgentUtil.onEventSayHello();
                                     requestSayHelloInfo(user);
                                 }
                            }else{
                                if (RongIM.getInstance().getCurrentConnectionStatus() .equals(
                                        RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                                    // IM已经连接
                                    RongIM.getInstance().startPrivateChat(getThis(), user.getUserId().longValue() + "",user.getName());
                                } else {
                                    showToast("请检查网络");
                                }
                            }
                        }
                    }
                    break;
                case 35://点击头像
                    if (!isLoginUser()) {
                        toLogin();
                    } else {
                        user = (User) msg.obj;
                        int position = msg.arg1;
                        // Both op flags are reset before the detail page opens; onResume reads
                        // them on return, so only that page can set them again.
                        SpHelper.putBoolean("fresh_feel_is_say_hello_op", false);
                        SpHelper.putBoolean("fresh_feel_click_agree_date_op", false);
                        SpHelper.putString("fresh_feel_click_list_position", position + "");
                        Intent intent = new Intent(NearbyActivity.this, HeadImageDetailActivity.class);
                        intent.putExtra("showUser", user);
                        startActivity(intent);
                    }
                    break;
                case 41:// 通话
                    // Placed before the login check, so repeated taps within 1000 ms are dropped
                    // even for logged-out users.
                    if(isFastDoubleClick(1000)){
                        return;
                    }
                    if (!isLoginUser()) {
                        toLogin();
                    } else {
                        user = (User) msg.obj;
                        clickPosition = msg.arg1;
                        if(AgoraUtil.isOpenAgora()) {
                            // The prompt type follows the balance: with fcoin 30 and a price of
                            // 50, type 2 offers a recharge; with fcoin 50 or more, type 1 offers
                            // to place the call.
                            if (MyApplication.user.getFcoin() >= MyApplication.dataConfig.getAudio_talk_pay_fcoin()) {
                                showCallTalkDialog(1,1);
                            } else {
                                AnalyticsTracker.onAudioCallBalanceShort();
                                showCallTalkDialog(2,1);
                            }
                        }else{
                            showToast("抱歉，语音功能正在维护");
                        }
                    }
                    break;
                // Passes the date id, sponsor id and page tag to the detail page through prefs
                // rather than intent extras, so they must be written before startActivity.
                case 456:
                    if (am != null) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(NearbyActivity.this, DetailTestActivitiy.class);
                        SpHelper.putLong("appointmentID", am.getDateID());
                        SpHelper.putLong("issueID", am.getSponsor().getUserId());
                        SpHelper.putString("pageTag", "MeetList");
                        startActivity(intent);
                    }
                    break;
                // Replying needs a loaded date; dateStatusReminder then checks ownership, deletion
                // and status before any request is made.
                case 789: //应约
                    if (!isLoginUser()) {
                        toLogin();
                    } else {
                        if (am != null) {
                            MobclickAgentUtil.onEventReplyDate(1); //统计
                            dateStatusReminder();
                        }
                    }
                    break;
                case 50: //开始初始化页面
                    // initFrag must run before initViewPager, because the adapter reads mFragments
                    // for its count and its items.
                    initFrag();
                    initViewPager();
                   checkCoupon();
                    if(MyApplication.dataConfig != null && MyApplication.dataConfig.getMatchmaker_set() == 1) {
                        showContactMatchmaker();
                    }
                    break;
                // Posted by refreshDataConfig, once per configured interval. Each message gives up
                // if the host is disabled, matchmaker_set is non-zero, the mini-program page is
                // already in front, or the command-launch flag is set.
                case 51: //判别是否打开小程序
                    if(!HostCommUtils.getInstance().getEnable()){
                        return;
                    }
                    if(MyApplication.dataConfig != null && MyApplication.dataConfig.getMatchmaker_set() != 0) {
                        return;
                    }
                    if(TextUtils.equals(Tool.getRunningActivityName(MyApplication.getInstance()), LaunchMiniProActivity.class.getCanonicalName()) ||
                            SpHelper.getBoolean("is_command_launch_wx_miniprogram")){
                        return;
                    }
                    DataCache<PageList<User>> pageListCache = new DataCache<PageList<User>>();
                    // With no cached list, the page opens with no user; otherwise one user is
                    // picked at random, for example index 2 of a 5-item list, and passed as
                    // "ShowUserInfo".
                    if(pageListCache.get(cityCacheKey) == null || pageListCache.get(cityCacheKey).getItems() == null){
                        jump(LaunchMiniProActivity.class);
                    }else {
                        List<User> userList = pageListCache.get(cityCacheKey).getItems();
                        if (userList != null && !userList.isEmpty()) {
                            jump(LaunchMiniProActivity.class, "ShowUserInfo", (Serializable) userList.get(new Random().nextInt(userList.size())));
                        }
                    }
                  break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a user, the activity redirects to login and returns before any layout exists, so
        // none of the setup below runs.
        if(MyApplication.user == null){ //未登录
            Jump.jumpForLogin(getThis(), NearbyActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.yh_nearby_main); //view 构建
        // The group-call dialog starts only when the sp_group_call config is 1, the user is an
        // actual VIP, the plugin is installed, a user mode exists, and the stored host_token
        // matches the app token.
        if(1 == BaseManager.getInstance().getSpConfig().getInt("sp_group_call",0) && MyApplication.isActualVip()
                && BaseManager.getInstance().checkPluginInstalled() && null != HostCommUtils.getInstance().getmUserMode()
                && TextUtils.equals(BaseManager.getInstance().getSpConfig().getString("host_token",""),MyApplication.getToken())) {
            BaseManager.getInstance().startGroupCallDialog(System.currentTimeMillis());
        }
        setView(); //界面
        initHomeMessage(); //开始初始化消息
        AnalyticsTracker.onNearbyPageCreate();
        // Records plugin install state 3 whenever the plugin is found to be installed at creation.
        if (BaseManager.getInstance().checkPluginInstalled()) {
            BaseManager.getInstance().setPluginInstallState(3);
        }
        checkPlugin();
    }

    private void checkCoupon() {
        // Opens the coupon page only when GainCouponActivity reports that a coupon exists; this
        // runs once the pages are built by message 50.
        if(GainCouponActivity.existCoupon()) {
            jump(GainCouponActivity.class);
        }
    }

    /**
     * 查找消息
     */
    private void initHomeMessage() {
        // The phone-binding response comes back as tag 111 in successHC.
        YhHttpInterface.myMobile().send(getThis(), 111); //请求号码
        signDialog = new SignDialog(R.style.Dialog, this);
        isLocationSuccess = getIntent().getBooleanExtra("isLocationSuccess",false); // 获取定位
        // The city picker is shown when the intent did not report success and either both
        // coordinates are empty or the city is empty. For example, latitude and longitude set but
        // city "" still shows the picker.
        if(!isLocationSuccess && (TextUtils.isEmpty(MyApplication.getLatitude()) && TextUtils.isEmpty(MyApplication.getLongitude())
                || TextUtils.isEmpty(MyApplication.getCity()))) { //定位不成功时
            handToLocation();
        } else { //否则
            handler.obtainMessage(50).sendToTarget(); //进入handle page
        }
    }

    /**
     * 弹出选择城市dialog
     */
    private void handToLocation() {
        tag = 0;
        // Loads the city-to-coordinates map that the selection listener below reads.
        MyApplication.getLngAndLatOfCityMap();
        locationDialog = new LocationCityDialog(this,R.style.Dialog,"直辖市"); //定位弹出框
        // Back is handled only on key release and closes the whole app, instead of dismissing the
        // dialog and leaving the pages unbuilt.
        locationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        closeApp();
                        return true;
                    }
                }
                return false;
            }
        });
        locationDialog.setCityClickListener(new LocationCityDialog.CityClickListener() {
            public void onHometown(String provinceStr, String cityStr) { //省份名和城市名
                String chooseCity = cityStr;
                // For municipalities and special regions the city name is the lookup and stored
                // province key; for other provinces the province name is used.
                if(provinceStr.equals("直辖市") || provinceStr.equals("特别行政区")){
                    lngLats = MyApplication.lngAndLatMap.get(cityStr);
                    SpHelper.putString("jm_province", cityStr);
                } else {
                    lngLats = MyApplication.lngAndLatMap.get(provinceStr);
                    SpHelper.putString("jm_province", provinceStr);
                }
                SpHelper.putString("jm_latitude", lngLats[1]);
                SpHelper.putString("jm_longitude",lngLats[0]);
                // Normalises the stored city, so "杭州" becomes "杭州市" while "北京市" is kept as it is.
                if(!cityStr.endsWith("市")) {
                    chooseCity = cityStr+"市";
                }
                SpHelper.putString("jm_city", chooseCity);
                SpHelper.putString("jm_district", "");
                SpHelper.putString("jm_filter_city", chooseCity);
                // The location upload is sent only for a logged-in user, and its response is tag
                // 666.
                if(MyApplication.getCurrentUserId() != null){ //已登录时上传位置
                    YhHttpInterface.uploadGeo().send(getThis(),666);
                }
                // Choosing a city is what continues startup; message 50 builds the pager exactly
                // as the direct path in initHomeMessage does.
                handler.obtainMessage(50).sendToTarget(); //进入handle page
            }
        });
        locationDialog.show();
    }

    /**
     * 签到
     */
    private void vipSignin() {
        // The sign-in response arrives as tag 88, which shows the reward dialog and records
        // today's date.
        if (MyApplication.user != null) {
            // 显示提示签到
            YhHttpInterface.Sign().send(getThis(), 88);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The agree flag takes priority and returns early, skipping the bottom tab check, the
        // sign-in and the config refresh on that resume.
        boolean isSayHello = SpHelper.getBoolean("fresh_feel_is_say_hello_op",false);//是否有过赞和打招呼行为
        if(SpHelper.getBoolean("fresh_feel_click_agree_date_op",false)){
            handler.obtainMessage(28,"agree").sendToTarget();
            return;
        }else if(isSayHello){
            handler.obtainMessage(28,"sayhello").sendToTarget();
        }
        // Re-selects the city button in the bottom bar on every resume that gets this far.
        bottomMainView.checkBtn(bottomMainView.cityBtn);

        // Sign-in is requested only when time() finds no record for today.
        if(time()){ //vipsign
            vipSignin();
        }
        refreshDataConfig();
    }

    /**
     * 今天是否还未签到
     * @return
     */
    private Boolean time() {
        if (MyApplication.user != null) {
            if (MyApplication.user.getSex() == 1) {
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + MyApplication.user.getUserId();
                String daytime = SpHelper.getString("sign_day");
                if (!date.equals(daytime)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void reNews() {
    }
    /**
     * 请求打招呼的相关信息
     * @param user
     */
    protected void requestSayHelloInfo(final User user) {
        // Sends the user id, the sex and 1; the response is tag 118, which shows the result and
        // sends the IM message.
        showMyProgressDialog(null);
        YhHttpInterface.getSayHelloInfo(user.getUserId().longValue() + "", user.getSex().intValue()+"",1)
                .sendWithBody(getThis(), 118, "obtain_sayHello_info");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public void successHC(HttpResponse2 response, int tag) {
        JSONObject js = response.toJsonObject();
        switch (tag) {
            case 88: //签到
                dismissDialog();
                    // ret 0 shows the reward dialog and records today; ret 2 only records today,
                    // so time() returns false until the date changes; any other ret shows the
                    // server message.
                    if (response.toJsonObject().optInt("ret") == 0) {
                        sign = JsonToObj.jsonToSign(response.toJsonObject());
                        setDialog(sign); //签到dialog
                        if (!MyApplication.redPointNews.getIsSignup()) {
                            MyApplication.redPointNews.setIsSignup(true);
                        }

                        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        SpHelper.putString("sign_day", (day + MyApplication.user.getUserId()));
                    } else if (response.toJsonObject().optInt("ret") == 2) {
                        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());//currentdate
                        SpHelper.putString("sign_day", (day + MyApplication.user.getUserId())); //update
                    } else {
                        showToast(response.toJsonObject().optString("msg"));
                    }
                break;
            case 111: //是否绑定手机号
                if (response.toJsonObject().optInt("ret") == 0) {
                    String boundPhoneNumber = response.toJsonObject().optString("bind_phone_number");
                    int bindGuide = response.toJsonObject().optInt("bind_guide");
                    String bindPhoneContent = response.toJsonObject().optString("bind_phone_content");
                    // A server-supplied binding text replaces the default; an empty bound number
                    // sends a broadcast carrying that text and the bind_guide value, while a
                    // present number is saved locally.
                    if(TextUtils.isEmpty(bindPhoneContent)){
                        bindPhoneContent = "为响应国家实名制政策，未绑定手机号的用户需进行绑定手机号操作";
                    }
                    if(!TextUtils.isEmpty(boundPhoneNumber)) {
                        SpHelper.putString("bound_phone_number", boundPhoneNumber);
                    }else {
                        Intent intent = new Intent("showPhoneBoundGuideDialog");
                        intent.putExtra("bind_phone_content",bindPhoneContent);
                        intent.putExtra("bind_guide", bindGuide);
                        sendBroadcast(intent);
                    }
                }
                break;
            case 118: //打招呼
                dismissDialog();
                if(js.optInt("ret") == 0){
                    showToast("打招呼成功");
                    // Sets the flag and position before posting 28 so prefs and handler agree,
                    // then sends the greeting IM built from the response.
                    SpHelper.putBoolean("fresh_feel_is_say_hello_op",true); //状态
                    SpHelper.putString("fresh_feel_click_list_position",clickPosition+"");
                    handler.obtainMessage(28,"sayhello").sendToTarget();
                    sendRongIMMessage(JsonToObj.jsonToSayHelloInfo(response.toJsonObject()));
                    AnalyticsTracker.onSayHelloSuccess();
                }else {
                    showToast(js.optString("msg"));
                }
                break;
            case 222: //约会
                dismissDialog();
                if (js.optInt("ret") == 0) {
                    am = JsonToObj.jsonToDateDetail(response.toJsonObject());
                    long coin = am.getCoin().longValue();
                    if(isLoginUser()) {
                        // When the date belongs to the current user, the method returns and the
                        // dialog opened by message 32 stays unfilled.
                        if (am.getSponsor().getUserId().longValue() == MyApplication.getCurrentUserId()) {
                            return;
                        }
                    }
                    //查看约会
                    setDate(am);
                } else {
                    showToast(response.getString("msg"));
                }
                break;
            case 401: //应约
                dismissDialog();
                if (js.optInt("ret") == 0) {
                    // Only users who are not privilege VIPs count against the daily reply number,
                    // which setReplyDatePageParam reads as the limit.
                    if(!MyApplication.isPrivilegeVip()) {
                        MyApplication.dataConfig.setReplyNumToday(MyApplication.dataConfig.getReplyNumToday()+1);
                        Logger.error("xxx", "今天已应约次数             "+MyApplication.dataConfig.getReplyNumToday());
                    }
                    MyApplication.refreshCurrentBalance(js.optDouble("coin"), js.optDouble("fcoin"));
                    MobclickAgentUtil.onEventReplyDateSuccess(0);
                    String content = "查看约会";
                    String extra = JsonUtils.createAddReplyJson("addreply", am.getDateID(),
                            Long.parseLong(js.optString("reply_id")), MyApplication.user.getUserId(), content);
                    // Notifies the sponsor over IM with reply JSON in the extra, then marks the
                    // relation as contacted and established so later greeting taps open a chat.
                    MessageUtil.sendCommonMessage("我很有兴趣赴约，怎么联系你。", am.getSponsor().getUserId().longValue() + "", extra, null, 0);
                    MessageUtil.updateRelationMap(am.getSponsor().getUserId().longValue() + "", 1);
                    MessageUtil.setRelationEstablish(am.getSponsor().getUserId().longValue() + "");
                    AnalyticsTracker.onReplyDateSuccess();
                    // A paid reply consumes its stored "yes", so the next reply to the same date
                    // needs payment again.
                    if(TextUtils.equals(chargeKey, "yes")){
                        String key = "charge_reply_date_success"+am.getDateID().longValue();
                        SpHelper.putString(key, null);
                    }
                    showToast("应约成功，请耐心等待回复！");
                } else {
                    showToast(js.optString("msg")); //msg的提示，告诉错误信息
                }
                break;
            case 110:
                if (js.optInt("ret") == 0) {
                    callAgoraInfo = JsonToObj.jsonToAgoraState(response.toJsonObject());
                    int agora_state = callAgoraInfo.getAgora_state();
                    Logger.error("add","Service_state="+agora_state);
                }
                break;
            case 331:
                dismissDialog();
                if (js.optInt("ret") == 0) {
                    // agora_operation 1 starts the call unless both account ids are equal; any
                    // other value means the peer refused, and the server message or a default busy
                    // text is shown.
                    if(js.optInt("agora_operation") == 1) {
                        AnalyticsTracker.onCallTalkConnect();
                        callAgoraInfo = JsonToObj.jsonToAgoraTalk(response.toJsonObject());
                        if(TextUtils.equals(callAgoraInfo.getAgora_user_account(), callAgoraInfo.getAgora_person_account())) {
                            showToast("不能呼叫自己");
                            return;
                        }
                        user.setVip_call_type(1);
                        // Opens the call screen with the shared user and the returned call info,
                        // no delayed-audio flag and signalling code 1002.
                        jump(ChatSingleCallActivity.class, "showCallUserInfo", user, "showCallAgoraInfo", callAgoraInfo,
                                "bool_audio_talk_delay", false, "key_signaling", 1002);
                    }else{
                        AnalyticsTracker.onCallTalkRefused();
                        String msg = js.optString("msg");
                        msg = TextUtils.isEmpty(msg) ? "对方正忙，请稍后再拨!" : msg;
                        showToast(msg);

                    }
                    // The fcoin balance is refreshed whenever the response carries it, whether or
                    // not the call connected.
                    if(!js.isNull("fcoin")) {
                        double fCoin = js.optDouble("fcoin");
                        MyApplication.refreshCurrentBalance(null,fCoin);
                    }
                }else{
                    showToast("当前通话出现异常,请稍后重试");
                    // A failed call request is followed by a state report, whose reply is handled
                    // as tag 110.
                    YhHttpInterface.requestAgoraState(2, 4, System.currentTimeMillis(),0,0)
                            .sendWithBody(getThis(), 110, "requestAgoraState");
                }
                break;
            case 666:
                dismissDialog();
                if (js.optInt("ret") == 0) {
                }
                break;
            case 301:
                if (js.optInt("ret") == 0) {
                    String wxAppId = js.optString("app_id");
                    String originalId = js.optString("mini_apps_id");
                    String miniPath = js.optString("jump_url");
                    // Both the app id and the mini-program id are required; without either one
                    // nothing is launched.
                    if(TextUtils.isEmpty(wxAppId) || TextUtils.isEmpty(originalId)){
                        return;
                    }
                    IWXAPI api = WXAPIFactory.createWXAPI(getThis(),wxAppId); // 参数1：上下文； 参数2：AppID(微信开放平台申请得到的AppID)
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = originalId; //原始ID
                    req.path = miniPath; //自定义路径
                    // Type 0 asks the WeChat SDK for the release build of the mini program at the
                    // given path.
                    req.miniprogramType = 0; //正式版
                    api.sendReq(req);// 发送信息做操作
                }
                break;
        }
    }

    protected void setDialog(Sign sign) {
        // Gift kind -1 shows the coin amount and the gift name, 0 shows only the coin amount, and
        // any other kind shows the name and loads the gift image. The amount is cast to int, so
        // 12.0 shows as "12银币".
        if (sign.getGiftkind() == -1) {
            signDialog.added_ll.setVisibility(View.VISIBLE);
            signDialog.nameTx.setVisibility(View.VISIBLE);
            signDialog.addedTx.setText((int)sign.getGiftnum() + "银币");
            signDialog.nameTx.setText(sign.getGiftname() + "");
            signDialog.cionImg.setVisibility(View.VISIBLE);
            signDialog.goodsImg.setVisibility(View.GONE);
        } else if(sign.getGiftkind()  == 0){
            signDialog.added_ll.setVisibility(View.VISIBLE);
            signDialog.nameTx.setVisibility(View.GONE);
            signDialog.addedTx.setText((int)sign.getGiftnum() + "银币");
            signDialog.cionImg.setVisibility(View.VISIBLE);
            signDialog.goodsImg.setVisibility(View.GONE);
        } else {
            signDialog.added_ll.setVisibility(View.GONE);
            signDialog.nameTx.setVisibility(View.VISIBLE);
            signDialog.nameTx.setText(sign.getGiftname() + "");
            signDialog.cionImg.setVisibility(View.GONE);
            signDialog.goodsImg.setVisibility(View.VISIBLE);
            frame.image.ImageTask imageLoader = new frame.image.ImageTask(sign.getGift_img(),
                    null);
            imageLoader.loadImage(signDialog.goodsImg, 300);
        }
    }

    /**
     * 发送融云消息
     * @param greet
     */
    protected void sendRongIMMessage(Greet greet) {
        final Integer nextStep = greet.getNextStep();
        TextMessage textMessage = TextMessage.obtain(greet.getMessageContent());
        textMessage.setExtra(greet.getMessageExtra());
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(
                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            // IM已经连接
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, user.getUserId().longValue() + "",
                    textMessage, null, null, new RongIMClient.SendMessageCallback() {

                @Override
                public void onSuccess(Integer integer) {
                    // With no cached relation a new map is built, defaulting online type to "3",
                    // next step to "2" and sex to "2" when null; otherwise the existing entry is
                    // updated with the same values.
                    relationMap = MessageUtil.getRelationMap(user.getUserId().longValue() + "");
                    if(relationMap == null){
                        relationMap = new ConcurrentHashMap<String,Object>();
                        relationMap.put("other_user_online",user.getOnlineType() == null ? "3" : user.getOnlineType().intValue()+"");
                        relationMap.put("contact_state","0");
                        relationMap.put("next_step",nextStep == null ? "2" : nextStep.intValue()+"");
                        relationMap.put("is_active",true);
                        relationMap.put("other_user_sex", user.getSex() == null ? "2" : user.getSex().intValue()+"");
                        MessageUtil.putCache(user.getUserId().longValue()+"",relationMap);
                    }else {
                        MessageUtil.updateRelationMap(user.getUserId().longValue() + "", null,
                                nextStep == null ? "2" : nextStep.intValue()+"", true,
                                user.getOnlineType() == null ? "3" : user.getOnlineType().intValue()+"",
                                user.getSex() == null ? "2" : user.getSex().intValue()+"", null, null,null);
                    }
                    // Marks the relation state as 1 after a successful send, which the later
                    // contact_state check in message 34 relies on.
                    MessageUtil.updateRelationMap(user.getUserId().longValue() + "", 1);
                    RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE,
                            user.getUserId().longValue() + "", 2, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                        @Override
                        public void onSuccess(List<io.rong.imlib.model.Message> messages) {
                            // Fetches at most 2 recent messages; with none or only the greeting,
                            // the conversation is removed on the UI thread so a greeting alone
                            // does not leave a conversation entry.
                            if (messages == null || messages.size() <= 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE,
                                                user.getUserId().longValue() + "",null);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                }

                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                }
            }, null);
        } else {
            showToast("请检查网络");
        }
    };

    private void setDate(AppointmentMessage am) {
        // Fills the dialog from the date's sponsor and fields; it runs only from response 222,
        // after message 32 has created the dialog.
        dialog.appointment_btn.setTag("1");
        dialog.head_img.setImageURI(Uri.parse(Tool.checkUrl(am
                .getSponsor().getHeadUrl()))); //头像情况
        dialog.name_tx.setText(am.getSponsor().getName());//获取发布人的名字
        if (am.getSponsor().getVipLevel() > 0) {
            dialog.vip_img.setVisibility(View.VISIBLE);
        } else {
            dialog.vip_img.setVisibility(View.GONE);
        }

        if (am.getSponsor().getSex() == 0) {
            dialog.sex_ll.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
            dialog.sex_img.setImageResource(R.drawable.icon_sex_woman);
        } else {
            dialog.sex_ll.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
            dialog.sex_img.setImageResource(R.drawable.icon_sex_man);
        }

        dialog.age_tx.setText(am.getSponsor().getAge() + "");

        DecimalFormat df = new DecimalFormat("#0.0"); //距离
        // The distance is divided by 1000 and shown with one decimal, so 1560 becomes "1.6km".
        String distance = df.format((double) am.getSponsor().getDistance()
                / 1000);
        dialog.distance_tx.setText(distance + "km");

        dialog.theme_tx.setText(am.getDateType()+"");

        dialog.content_tx.setText(am.getTheme()+"");

        String theTime=JmCommonUtils.formatTime(am.getDateTime(), "MM月dd日",null);
        int limitType = am.getIsLimit(); //时间类型

        // limitType 0 shows the full date and time, 1 to 5 add a fixed suffix to the date, and any
        // other value leaves the previous text.
        if (limitType==1) {
            dialog.time_tx.setText(theTime+" 时间随意");
        } else if(limitType==2){
            dialog.time_tx.setText(theTime+"前有效");
        }else if(limitType==3){
            dialog.time_tx.setText(theTime+" 上午");
        }else if(limitType==4){
            dialog.time_tx.setText(theTime+" 下午");
        }else if(limitType==5){
            dialog.time_tx.setText(theTime+" 晚上");
        }else if(limitType==0){
            dialog.time_tx.setText(JmCommonUtils.formatTime(am.getDateTime(), "MM月dd日","HH:mm"));
        }

        dialog.adress_tx.setText(am.getAddress()+""); //地址更新

        //定义是否已应约
        if (am.getIsReply()==1) {
            // An already-replied date gets a disabled button with the replied label; otherwise the
            // button stays clickable for message 789.
            dialog.appointment_btn.setBackgroundResource(R.drawable.nearby_btn_is_bg);
            dialog.appointment_btn.setClickable(false);
            dialog.appointment_btn.setText("已应约");
        } else {
            dialog.appointment_btn.setBackgroundResource(R.drawable.nearby_btn_bg);
            dialog.appointment_btn.setClickable(true);
            dialog.appointment_btn.setText("应约约会");
        }
    }

    @Override
    protected void onDestroy() {
        // Drops all pending messages, including the delayed 51s from refreshDataConfig, so none of
        // them fire after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if(SpHelper.getBoolean("fresh_isFirstLaunch",true)) {
            SpHelper.putBoolean("fresh_isFirstLaunch",false);
        }
        super.onDestroy();
    }

    void setView() {
        mViewPager=(ViewPager) findViewById(R.id.nearby_viewpager);
        // 初始化变量
        nearbyRadiogroup = (RadioGroup) findViewById(R.id.nearby_top_center_radiogroup);
        nearbyOneRb = (RadioButton) findViewById(R.id.nearby_top_one_rb);
        nearbyTwoRb = (RadioButton) findViewById(R.id.nearby_top_two_rb);
        // Both tabs stay disabled until initViewPager enables them, since the pager has no adapter
        // before message 50 runs.
        nearbyOneRb.setEnabled(false);
        nearbyTwoRb.setEnabled(false);
        oneline = findViewById(R.id.nearby_top_view_one);
        twoLine = findViewById(R.id.nearby_top_view_two);
        // Sets the bottom bar that onResume selects the city button on.
        bottomMainView=new BottomMainView(this, findViewById(R.id.yh_bottom));
    }

    /*
   初始化Fragment
    */
    private void initFrag() {
        // Builds fresh fragment instances each time; message 50 is posted once per startup path.
        mFragments = new ArrayList<Fragment>();
        fragment = new NearbyFragment();
        findFragment = new FindFragment();
        mFragments.add(fragment);
        mFragments.add(findFragment);
    }

    /**
     * 初始化展示的view的
     */
    private void initViewPager() {
        //为 ViewPager 设置适配器
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            // 返回一个Fragment  显示哪一个值
            @Override
            public Fragment getItem(int arg0) {
                return mFragments.get(arg0);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0); //设置当前显示第一个
        // The page listener is added after setting item 0, so the initial selection triggers no
        // tab change.
        mViewPager.addOnPageChangeListener(this);

        nearbyOneRb.setEnabled(true);
        nearbyTwoRb.setEnabled(true);
        nearbyRadiogroup.setOnCheckedChangeListener(this);  //切换显示状态
    }

    // 不保存页面状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
       }

    private frame.base.PageListAdapter<User> getAdapter(PageList<User> pl, String type) {
        return new NearbyGirdViewListAdapter(getThis(), pl, type, handler);
    }

    @Override
    public boolean doback(int action, KeyEvent event) {
        // Back from this screen closes the app rather than returning to a previous activity.
        closeApp();
        return true;
    }

    private boolean isLoginUser() {
        return MyApplication.user != null ? true : false;
    }

    private void toLogin() {
        // Clears the task on the way to login, so the user cannot go back to this screen without
        // signing in.
        Jump.jumpForLoginClear(getThis(), LoginEnterActivity.class);
    }

    /**
     * 处理用户状态
     */
    private void dateStatusReminder() {
        // Checks run in order: own date, deleted, then status; only status 0 with no prior reply
        // goes on to reply. For example, status 3 shows the expired toast.
        int status = am.getDateStatus();
        int isDeleted =am.getIsDelete();
        if (am.getSponsor().getUserId().longValue() == MyApplication.getCurrentUserId()) {
            showToast("不能应约自己");
            return;
        }
        if(isDeleted == 1) {
            showToast("约会已删除,请刷新列表");
            return;
        }
        switch (status) {
            case 0:
                if (am.getIsReply().intValue() == 0) { //进入应约流程
                    setReplyDatePageParam();
                } else if (am.getIsReply().intValue() == 1) {
                    showToast("已应约过此次约会，不能再次应约");
                }
                break;
            case 1: //主人已应约
                showToast("主人已成功应约");
                break;
            case 2: //约会已经完成
                showToast("约会已完成");
                break;
            case 3:
                showToast("约会已过期");
                break;
            case 4:
            case 5:
            case 6:
                showToast("抱歉，约会已取消");
                break;
        }
    }

    protected void setReplyDatePageParam() {
        // Privilege VIPs reply directly. Others go to the VIP page, which returns here, when
        // needPay is non-zero and the date is not marked "yes" as paid; needPay 0 replies straight
        // away.
        Double coin = am.getNeedPay();
        SpHelper.putString("ReplyDate_theme" , am.getTheme());
        SpHelper.putLong("sponsor_user_id", am.getSponsor().getUserId());
        SpHelper.putLong("ReplyDate_dateId", am.getDateID());
        int replyLimit = MyApplication.dataConfig.getReplyLimitToday();
        int replyNum = MyApplication.dataConfig.getReplyNumToday();
        Logger.error("xxx","应约过次数  "+replyNum+"  应约限制"+replyLimit );
         // The stored value replaces the key string itself, so chargeKey ends up as the paid
         // marker or null.
         chargeKey = "charge_reply_date_success"+am.getDateID();
        chargeKey =SpHelper.getString(chargeKey);
        if(MyApplication.isPrivilegeVip()){
            requestAddReply();
        }else {
            if(coin !=0&&!TextUtils.equals(chargeKey,"yes")) { //需要开通vip
                jump(VipActivity.class, "jump_class_after_openvip_success", NearbyActivity.class);
            }else {
                requestAddReply();
            }
        }
    }

    private void requestAddReply() {
        // The reply response is tag 401, which sends the IM notice and updates the counters.
        showMyProgressDialog("addReply");
        YhHttpInterface.confirmDate(am.getDateID(), null, null,
                null, 0, 0).sendWithBody(getThis(), 401, "addReply");
    }

    /**
     * 刷新配置，在onResume里调用
     */
    @Override
    public void refreshDataConfig() {

        // The persisted flag stops the schedule once it has been set, so it runs at most once
        // until that pref is cleared. It also needs the mini diversion switch on, a non-zero
        // register config and an interval list.
        if(SpHelper.getBoolean("showLaunchMiniProgram") || !MyApplication.isOpenMiniDiversionConfig()){
            return; //判别小程序开关情况
        }
        if(MyApplication.dataConfig.getMini_regist_config() == 0 || MyApplication.dataConfig.getMini_time_interval_list() == null){
            return;
        }
        SpHelper.putBoolean("showLaunchMiniProgram",true);

        for (int i = 0; i <MyApplication.dataConfig.getMini_time_interval_list().size();i++){
            // Delays come from the list index, not its values: three entries post message 51 at 0,
            // 60 and 120 seconds.
            handler.sendEmptyMessageDelayed(51,i*1000*60); //按分钟间隔触发小程序跳转
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The selected tab is shown at size 32 in bold with no padding and the other at size 18
        // with 3 dp bottom padding, and the matching underline and page follow.
        switch (checkedId){

            case R.id.nearby_top_one_rb: // 第一个标签被选中时
                nearbyOneRb.setTextSize(32);
                nearbyOneRb.setTypeface(Typeface.DEFAULT_BOLD);
                nearbyOneRb.setPadding(0,0,0,0);

                nearbyTwoRb.setTextSize(18);
                nearbyTwoRb.setTypeface(Typeface.DEFAULT);
                nearbyTwoRb.setPadding(0, 0, 0, Tool.dp2px(this,3));

                oneline.setVisibility(View.VISIBLE);
                twoLine.setVisibility(View.GONE);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.nearby_top_two_rb: // 第二个标签被选中时

                nearbyOneRb.setTextSize(18);
                nearbyOneRb.setTypeface(Typeface.DEFAULT);
                nearbyOneRb.setPadding(0,0,0,Tool.dp2px(this,3));

                nearbyTwoRb.setTextSize(32);
                nearbyTwoRb.setTypeface(Typeface.DEFAULT_BOLD);
                nearbyTwoRb.setPadding(0, 0, 0,0);

                oneline.setVisibility(View.GONE);
                twoLine.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Checking the tab calls onCheckedChanged, which sets the page that is already shown, so
        // the two listeners do not bounce back and forth.
        switch (i){
            case 0:
                nearbyOneRb.setChecked(true);
                break;
            case 1:
                nearbyTwoRb.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Built once and cached, then only re-shown. Message 50 can show it before any user is set,
     * which is why both buttons check user before greeting.
     */
    private void showContactMatchmaker() {
        if(contactMatchmakerDialog == null) { //是否存在状态
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View contactMatchmakerDialogView = LayoutInflater.from(this).inflate(R.layout.yh_contact_matchmaker, null);
            TextView  cancelTv = (TextView)contactMatchmakerDialogView.findViewById(R.id.yh_contract_matchmaker_cancel);
            TextView  okTv = (TextView)contactMatchmakerDialogView.findViewById(R.id.yh_contract_matchmaker_ok);
            TextView tv = (TextView)contactMatchmakerDialogView.findViewById(R.id.yh_contract_matchmaker_tv);
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(contactMatchmakerDialog != null){
                        contactMatchmakerDialog.dismiss();
                    }
                    if(user != null) {
                        MobclickAgentUtil.onEventSayHello();
                        requestSayHelloInfo(user);
                    }
                }
            });
            okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(contactMatchmakerDialog != null){
                        contactMatchmakerDialog.dismiss();
                    }
                    if(user != null) {
                        MobclickAgentUtil.onEventSayHello();
                        requestSayHelloInfo(user);
                    }
                    // Besides greeting, the confirm button opens a chat with the configured
                    // matchmaker user id.
                    RongIM.getInstance().startPrivateChat(getThis(), MyApplication.dataConfig.getMatchmaker_userid()+"","红娘");
                }
            });
            contactMatchmakerDialog = builder.create(); //dialog 创建
            Window window = contactMatchmakerDialog.getWindow();
            window.setGravity(Gravity.CENTER| Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            contactMatchmakerDialog.show();
            // The content is set after show() so it replaces the alert's own layout, and then the
            // window is sized to wrap that content.
            contactMatchmakerDialog.setContentView(contactMatchmakerDialogView);
            contactMatchmakerDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contactMatchmakerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }else{
            contactMatchmakerDialog.show();
        }
    }

    private void showMatchmaker() {
        // Cached like the contact dialog; its single button only dismisses it.
        if(matchmakerDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View matchmakerDialogView = LayoutInflater.from(this).inflate(R.layout.yh_matchmaker, null);
            TextView itemTV = (TextView)matchmakerDialogView.findViewById(R.id.yh_matchmaker_know);
            itemTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(matchmakerDialog != null){
                        matchmakerDialog.dismiss();
                    }
                }
            });
            matchmakerDialog = builder.create();
            Window window = matchmakerDialog.getWindow();
            window.setGravity(Gravity.CENTER| Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            matchmakerDialog.show();
            matchmakerDialog.setContentView(matchmakerDialogView);
            matchmakerDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            matchmakerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }else{
            matchmakerDialog.show();
        }
    }

    public void initMiniProgram() {
        // Requests mini-program details only when diversion is enabled; the reply is handled as
        // tag 301.
        if(MyApplication.isOpenMiniDiversionConfig()){
            YhHttpInterface.GetWXMiniDiversion(1,MyApplication.dataConfig.getMini_banner_config()).sendWithBody(getThis(), 301, "getWXAppID");
        } //判别是否开启小程序
    }

    /**
     * @param type 1 余额充足  2 余额不足
     */
    private void showCallTalkDialog(int type ,int callType) {
        // This local dialog shadows the NearbyDialog field. Type 1 places a call with talkType 0
        // and type 2 opens recharge with return flag 1; either choice dismisses the dialog.
        PayFcoinPromptDialog dialog = new PayFcoinPromptDialog(getThis(),type);
        dialog.setOnDialogClickListener(new PayFcoinPromptDialog.OnDialogClickListener() {
            @Override
            public void onExit() {
                dialog.dismiss();
            }

            @Override
            public void onStay() {
                if(type == 1) {
                    requestCallTalk(callType, 0);
                    dialog.dismiss();
                }else if(type == 2){
                    jump(RechargeVoiceActivity.class, "int_jump_class_after_buy_coin_success", 1);
                    dialog.dismiss();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //开启通话
    private void requestCallTalk(int type,int talkType) {
        // When AgoraOnline() is false nothing is sent and no progress dialog appears; the response
        // otherwise arrives as tag 331.
        if(AgoraUtil.AgoraOnline()) {
            showMyProgressDialog("requestCallTalk");
            YhHttpInterface.requestCallTalk(user.getUserId(), type, talkType).sendWithBody(getThis(), 331, "requestCallTalk");
        }
    }

    /**
     * Compares against the last accepted click: with lastClickTime 5000, a click at 5600 is fast
     * and returns true. A click at 6200 is 1200 ms later, so it is accepted and stored. Math.abs
     * also counts a backwards clock jump smaller than the threshold as fast.
     */
    private boolean isFastDoubleClick(int timeThreshold) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (Math.abs(timeD) < timeThreshold) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**********检测本地插件部分***********/
    private void checkLocakPlugin() {
        RePlugin.getPluginInfo("com.cysaro.plugin");
        LogUtil.e("info","getPluginInfo: $pi");

        // Looks for cysaro.apk at the root of external storage; the prompt appears only when that
        // file exists.
        final String apkPath= android.os.Environment.getExternalStorageDirectory().toString() + File.separator+"cysaro.apk";
        boolean mIsExsit= FileUtil.isHaveOfFile(apkPath);
        if (mIsExsit){
            //有。弹框确定或取消 确定 安装
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle("发现新的直播插件");
            builder.setMessage("检测到插件，是否重新安装插件？");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A non-null result counts as a successful install, and a logged-in user is
                    // then taken to the plugin welcome with both flags true.
                    if (BaseManager.getInstance().reinstallPlugin(NearbyActivity.this,apkPath, "cysaro.apk")!=null){
                        OtherUtilities.showToastText(NearbyActivity.this,"安装直播插件成功");
                        if (MyApplication.getCurrentUserId() != null){
                            BaseManager.getInstance().openCysaroWelcome(NearbyActivity.this,true,true);
                        }
                    }else {
                        OtherUtilities.showToastText(NearbyActivity.this,"安装直播插件失败");
                    }
                }
            });
            builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closing the prompt does not install the local file; it runs the plugin
                    // version check instead.
                    BaseManager.getInstance().checkPluginNewVersion(NearbyActivity.this);
                }
            });
            builder.show();

        }
    }

    private void checkPlugin() {
        // The live-plugin check runs at most once per process, because
        // MyApplication.mIsCheckPlugin is cleared right after it.
        checkLocakPlugin();
        //直播插件 启动初始化
        if(AgoraUtil.isOpenAgora() && MyApplication.isActualVip() && BaseManager.getInstance().checkPluginInstalled() && MyApplication.mIsCheckPlugin) {
            BaseManager.getInstance().checkLivePlugin(this);
            MyApplication.mIsCheckPlugin = false;
        }
        if (BaseManager.getInstance().checkPluginInstalled()) { //判别插件是否安装成功
            UserMode userMode = HostCommUtils.getInstance().getmUserMode();
            // A stored host_token that differs from the current user's token drops the plugin user
            // mode, so the auto-login below runs for the new user.
            if(AgoraUtil.isOpenAgora() && null != userMode && !TextUtils.equals(MyApplication.user.getToken()
                    ,BaseManager.getInstance().getSpConfig().getString("host_token",""))){
                HostCommUtils.getInstance().setmUserMode(null);
            }
            if(AgoraUtil.isOpenAgora() && MyApplication.isActualVip()){
                //直播插件，当程序重启,间隔一定时间后执行自动登录
                if(System.currentTimeMillis() - startPluginAutoLoginTime > 10000 &&
                        BaseManager.getInstance().checkPluginInstalled() && HostCommUtils.getInstance().getmUserMode() == null){
                    LogUtil.e("info","插件已经安装，没有自动登录，启动自动登录");
                    // The timestamp is per activity instance and starts at 0, so the first check
                    // always passes; later calls on the same instance wait at least 10 seconds.
                    startPluginAutoLoginTime = System.currentTimeMillis();
                    BaseManager.getInstance().openCysaroWelcome(this,true,true);
                }
                //直播插件，当程序重启，会重新初始化插件，当登录之后再初始化插件
                if(MyApplication.isActualVip() && BaseManager.getInstance().checkPluginInstalled() && !HostCommUtils.getInstance().isPluginInit()){
                    // Opens the welcome with the last flag false to initialise the plugin when it
                    // is installed but not yet initialised.
                    BaseManager.getInstance().openCysaroWelcome(this,true,false);
                }
            }
        }
    }
}
