/*
 * Runs the date-list screen: a two-page pager with a meet-up list on page 0 and a date-where list
 * on page 1, a top radio header, a row of date-type tabs, and a pull-down filter float. onCreate
 * either builds the pager at once or first asks the user to pick a city, then posts message 50 to
 * build it. Type tabs and the float store the chosen type id and post message 30, which scrolls
 * the page-0 list to the top and refreshes it. A scroll listener shared with the fragments fades
 * the publish button on upward scrolls and restores it on downward ones. onResume runs a
 * once-per-day VIP sign-in and can swap in the VIP first-page fragment.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.base.view.BottomMainView;
import cn.pelderix.meetoftuhao.module.date.adapter.DateListPagerAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.CityDateFragment;
import cn.pelderix.meetoftuhao.module.date.fragment.DateWhereFragment;
import cn.pelderix.meetoftuhao.module.date.fragment.VipCityDateFragment;
import cn.pelderix.meetoftuhao.module.date.view.DateList_typeDialog;
import cn.pelderix.meetoftuhao.module.date.view.NoSlidingViewPager;
import cn.pelderix.meetoftuhao.module.date.view.SelectTopicDialog;
import cn.pelderix.meetoftuhao.module.find.view.SignDialog;
import cn.pelderix.meetoftuhao.module.user.activity.WantGoActivity;
import cn.pelderix.meetoftuhao.module.user.view.FilterCityDialog;
import cn.pelderix.meetoftuhao.module.user.view.LocationCityDialog;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.umeng.analytics.MobclickAgent;

import frame.cache.Logger;
import frame.cache.SpHelper;
import frame.image.ImageTask;
import frame.listener.ClickThrottleListener;
import frame.net.request.HttpResponse2;
import frame.view.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 约会列表
 *
 */
public class DateListActivity extends BaseWithRedActivity implements
        DateWhereFragment.onRefreshWhereListener, CityDateFragment.onRefreshCityListener,
        ViewStub.OnInflateListener, View.OnClickListener {
    /**
     * Runs on the main thread. Message 30 refreshes the page-0 list after a filter change. Message
     * 50 builds the top text and the pager once a location is known. Message 40 comes from
     * reselecting the bottom tab.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 30: // 下拉刷新约见面
                    // Both the fragment and its list can be null before the pager is built or
                    // after the VIP fragment replaces this one, so the refresh is skipped then.
                    if (cityDateFragment != null && cityDateFragment.listView != null) {
                        // The list is only jumped back to the top when it is scrolled away from
                        // it. The fling is stopped first so that a running fling does not carry
                        // the list off the top again.
                        if (cityDateFragment.listView.getFirstVisiblePosition() > 0) {
                            Tool.stopListFling(cityDateFragment.listView);
                            cityDateFragment.listView.setSelectionFromTop(0, 0);
                        }
                        cityDateFragment.listView.refreshAndNotify();
                        // A refresh always brings the publish button back, and it resets the
                        // stored direction so the next upward scroll is seen as a change.
                        DateListActivity.this.onScrollDirectionChanged(false);
                        mIsScrollToUp = false;
                    }
                    break;
                case 50:
                    fillTopLeftView();
                    initPager();
                    break;
                case 40:
                    // arg2 carries childPage (see onMyClick), so only page 0 gets a list here. For
                    // page 1 the reference stays null and nothing happens.
                    RefreshListView refreshListView = null;
                    if (msg.arg2 == 0) {
                        refreshListView = cityDateFragment.listView;
                        DateListActivity.this.onScrollDirectionChanged(false);
                        mIsScrollToUp = false;
                    }
                    // Tool.isMillisecond(500) gates the action. The first tap on a scrolled list
                    // only returns it to the top, and a tap while already at the top triggers a
                    // refresh.
                    if (Tool.isMillisecond(500) && refreshListView != null) {
                        int firstVisibleItem = refreshListView.getFirstVisiblePosition();
                        if (firstVisibleItem != 0) {
                            Tool.stopListFling(refreshListView);
                            refreshListView.setSelection(0);
                            refreshListView.setSelectionFromTop(0, 0);
                        } else {
                            refreshListView.refreshAndNotify();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Paging is driven from code through setCurrentItem by the header radio buttons.
     */
    private NoSlidingViewPager pager;
    private TextView myWantGO;
    private RadioGroup centerControlRg;
    private RadioButton firstRb, secondRb;
    private TextView issueTv;
    private View firstLine, secondLine;
    private ImageView locationImg;
    private TextView promptTv;

    private boolean isLocationSuccess;
    /**
     * True while the filter float counts as open. Every dismissal path clears it before animating
     * the float away.
     */
    private boolean flag = false;
    /**
     * Set to 0 when the city-picker path is taken in handToLocation.
     */
    private int tag = 1;
    private DateListPagerAdapter pagerAdapter;
    /**
     * Backs pagerAdapter. Slot 0 holds the city or VIP fragment and slot 1 holds the where
     * fragment. onResume replaces slot 0 in place.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Null while the VIP fragment is in use. onMyClick and message 30 check it to decide whether a
     * list refresh applies.
     */
    private CityDateFragment cityDateFragment;
    private VipCityDateFragment vipCityDateFragment;
    private DateWhereFragment whereFrag;
    private RelativeLayout overflowRl, overflowBgRl;

    private ViewStub locationStub;
    /**
     * Set by onInflate once the stub has been inflated, so getLocationStubInflateView inflates the
     * stub only once.
     */
    private boolean inflateFloat;
    private TextView type_text;
    private HorizontalScrollView typeScrollView;
    private DateList_typeDialog typeDialog;
    private FilterCityDialog hometownDialog;
    private LinearLayout typell;
    private LocationCityDialog locationDialog;
    /**
     * Pair picked from MyApplication.lngAndLatMap. Index 0 is stored as longitude and index 1 as
     * latitude.
     */
    private String[] lngLats;
    private User user = new User();

    private Animation alpAnimation;
    /**
     * 底部约会图标
     */
    private RelativeLayout publishDateRl;

    private TranslateAnimation dismissAnim;
    private TranslateAnimation showAnim;

    private View floatInflateView;

    /**
     * Labels matched to typeids by index. Entry i of types names the id in typeids[i].
     */
    public static final String[] types = new String[]{"全部", "美食", "电影", "逛街",
            "游玩", "唱歌", "运动", "泡吧", "度假", "演出展览", "美容养生", "刺激冒险"};
    /**
     * Thirteen ids against twelve labels. The last id, 0, is used only by the "other" tab, and
     * refreshFilter shows no label for it because its index is not below types.length.
     */
    public static final int[] typeids = new int[]{-1, 1, 2, 13, 14, 3, 4, 6, 15, 9,
            16, 17, 0};

    /**
     * 筛选条件中的约会类型
     */
    private int dateTypeId = SpHelper.getInt("date_type_local", -1);

    /**
     * Index of the page last selected in the pager. Only page 0 persists the type filter and gets
     * list refreshes.
     */
    private int childPage = 0;

    private TextView allTx;
    private TextView foodTx;
    private TextView movieTx;
    private TextView shoppingTx;
    private TextView playTx;
    private TextView singTx;
    private TextView sportTx;
    private TextView barTx;
    private TextView holidayTx;
    private TextView showTx;
    private TextView beautyTx;
    private TextView adventureTx;
    private TextView otherTx;

    private SignDialog dialog;
    private Sign sign;

    /**
     * Keeps the header and childPage in step when the page changes from code.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // switchState checks the matching radio button. Its checked-change listener then asks
            // the pager for the same page, which is a no-op.
            switchState(position);
            childPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Handles a header tap by restyling the header and moving the pager. Unchecking events are
     * ignored.
     */
    CompoundButton.OnCheckedChangeListener onChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.meet_top_one_rb:
                        switchState(0);
                        // A new fragment is made only when neither first-page fragment exists. It
                        // is not added to mFragments here.
                        if (vipCityDateFragment == null && cityDateFragment == null) {
                            cityDateFragment = CityDateFragment.newInstance(0);
                        }
                        pager.setCurrentItem(0);
                        break;
                    case R.id.meet_top_two_rb:
                        MobclickAgent.onEvent(getThis(), "yuehui_yuena_01");
                        switchState(1);
                        // 收起浮层
                        if (flag) {
                            flag = false;
                            dismissFloat(getLocationStubInflateView(), 0, 0, 0, -1);
                        }

                        if (whereFrag == null) {
                            whereFrag = DateWhereFragment.newInstance(1);
                        }
                        pager.setCurrentItem(1);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user, control passes to login with this class as the return target,
        // and the rest of setup is skipped.
        if (MyApplication.user == null) {
            Jump.jumpForLogin(getThis(), DateListActivity.class);
            finish();
            return;
        }

        setContentView(R.layout.meet_activity_date_list);
        // initView must run before initTop and handToLocation, because switchState and the float
        // code use views that initView looks up.
        initView();
        initTop();
        setAnim();

        dialog = new SignDialog(R.style.Dialog, this);
        isLocationSuccess = getIntent().getBooleanExtra("isLocationSuccess", false);

        // Parsed as isLocationSuccess || ((latitude or longitude present) && city present). For
        // example, a stored latitude with no city and no extra goes to the city picker.
        if (isLocationSuccess || (!TextUtils.isEmpty(MyApplication.getLatitude()) || !TextUtils.isEmpty(MyApplication.getLongitude())) && !TextUtils.isEmpty(MyApplication.getCity())) {
            handler.obtainMessage(50).sendToTarget();
        } else {
            handToLocation();
        }
        dateTypeId = -1;
        SpHelper.putInt("date_type_local", -1);
    }

    /**
     * Asks the user to pick a city when no location is known. The pick is saved to SpHelper and
     * posts message 50 to build the pager.
     */
    private void handToLocation() {
        tag = 0;
        MyApplication.getLngAndLatOfCityMap();
        String cityname = "直辖市";
        locationDialog = new LocationCityDialog(this, R.style.Dialog, cityname);
        // Back on this dialog closes the app instead of reaching a screen without a location. Only
        // ACTION_UP is handled, so the close happens once per press.
        locationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    closeApp();
                    return true;
                }
                return false;
            }
        });

        locationDialog.setCityClickListener(new LocationCityDialog.CityClickListener() {
            @Override
            public void onHometown(String provname, String cityname) {
                // For the two grouped provinces the city name is the map key and the stored
                // province, and for other provinces the province name is. Picking a city under the
                // municipality group therefore stores that city as both province and key.
                if (provname.equals("直辖市") || provname.equals("特别行政区")) {
                    lngLats = MyApplication.lngAndLatMap.get(cityname);
                    SpHelper.putString("jm_province", cityname);
                } else {
                    lngLats = MyApplication.lngAndLatMap.get(provname);
                    SpHelper.putString("jm_province", provname);
                }
                SpHelper.putString("jm_latitude", lngLats[1]);
                SpHelper.putString("jm_longitude", lngLats[0]);
                // City names are stored with a trailing 市. For example, "北京" becomes "北京市", and
                // removeShi strips it again for display.
                if (!cityname.endsWith("市")) {
                    cityname += "市";
                }
                SpHelper.putString("jm_city", cityname);
                // A picked city clears any stored district and also becomes the filter city shown
                // in the header.
                SpHelper.putString("jm_district", "");
                SpHelper.putString("jm_filter_city", cityname);

                // 第一次定位时 上传地理位置信息
                if (MyApplication.getCurrentUserId() != null) {
                    // Request id 666 routes the reply to the first branch of successHC.
                    YhHttpInterface.uploadGeo().send(getThis(), 666);
                }

                handler.obtainMessage(50).sendToTarget();
            }
        });
        locationDialog.show();
    }

    /**
     * 每日首次进入时签到
     */
    private void vipSignin() {
        // Only users for whom MyApplication.isActualVip() is true sign in. Request id 88 routes
        // the reply to the sign branch of successHC.
        if (MyApplication.user != null && MyApplication.isActualVip()) {
            YhHttpInterface.Sign().send(getThis(), 88);
        }
    }

    /**
     * Empty on purpose so that super is not called.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Builds both pages from scratch, so calling it again replaces the fragments rather than
     * adding to them.
     */
    private void initPager() {
        mFragments.clear();
        // The VIP fragment is used only when the config exists, enables it, and the user is an
        // actual VIP. In that case the publish button is hidden.
        if (MyApplication.dataConfig != null && MyApplication.dataConfig.isVipOpenH5DateList() && MyApplication.isActualVip()) {
            vipCityDateFragment = VipCityDateFragment.newInstance(0);
            mFragments.add(vipCityDateFragment);
            firstRb.setText("约见面");
            publishDateRl.setVisibility(View.GONE);
        } else {
            cityDateFragment = CityDateFragment.newInstance(0);
            mFragments.add(cityDateFragment);

        }

        whereFrag = DateWhereFragment.newInstance(1);
        mFragments.add(whereFrag);
        pagerAdapter = new DateListPagerAdapter(getSupportFragmentManager(), mFragments);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(onPageChangeListener);
        // The page-change listener is attached before selecting page 0, and childPage starts at 0
        // to match.
        pager.setCurrentItem(0);
    }

    @Override
    public void successHC(HttpResponse2 response, int id) {
        if (id == 666) {
            dismissDialog();
            // A ret of 0 for the geo upload needs no further handling, and other values are not
            // acted on either.
            if (response.toJsonObject().optInt("ret") == 0) {
                return;
            }
        } else if (id == 88) {
            dismissDialog();
            // On ret 0 the reward dialog is filled from the reply and shown, and the sign-in red
            // point is set. The stored day key then stops time() from asking again today.
            if (response.toJsonObject().optInt("ret") == 0) {
                sign = JsonToObj.jsonToSign(response.toJsonObject());
                setDialog(sign);
                dialog.show();
                if (!MyApplication.redPointNews.getIsSignup()) {
                    MyApplication.redPointNews.setIsSignup(true);
                }
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                SpHelper.putString("sign_day", day + MyApplication.user.getUserId());
            } else if (response.toJsonObject().optInt("ret") == 2) {//签到过
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                SpHelper.putString("sign_day", day + MyApplication.user.getUserId());
            } else {
                showToast(response.toJsonObject().optString("msg"));
            }
        }
    }

    /**
     * Chooses the dialog layout by gift kind: -1 shows coins and a name, 0 shows coins only, and
     * any other kind shows the gift name and its image.
     */
    protected void setDialog(Sign sign) {
        if (sign.getGiftkind() == -1) {
            dialog.added_ll.setVisibility(View.VISIBLE);
            dialog.nameTx.setVisibility(View.VISIBLE);
            // The (int) cast drops any fractional part of the amount before " 银币" is appended.
            dialog.addedTx.setText((int) sign.getGiftnum() + "银币");
            dialog.nameTx.setText(sign.getGiftname() + "");
            dialog.cionImg.setVisibility(View.VISIBLE);
            dialog.goodsImg.setVisibility(View.GONE);
        } else if (sign.getGiftkind() == 0) {
            dialog.added_ll.setVisibility(View.VISIBLE);
            dialog.nameTx.setVisibility(View.GONE);
            dialog.addedTx.setText((int) sign.getGiftnum() + "银币");
            dialog.cionImg.setVisibility(View.VISIBLE);
            dialog.goodsImg.setVisibility(View.GONE);
        } else {
            dialog.added_ll.setVisibility(View.GONE);
            dialog.nameTx.setVisibility(View.VISIBLE);
            dialog.nameTx.setText(sign.getGiftname() + "");
            dialog.cionImg.setVisibility(View.GONE);
            dialog.goodsImg.setVisibility(View.VISIBLE);
            ImageTask fetcher = new ImageTask(sign.getGift_img(), null);
            // The image is fetched from getGift_img into goodsImg, which was made visible just
            // above.
            fetcher.loadImage(dialog.goodsImg, 300);
        }
    }

    /**
     * Title Top
     */
    private void initTop() {
        centerControlRg = (RadioGroup) findViewById(R.id.meet_top_center_radiogroup);
        firstRb = (RadioButton) findViewById(R.id.meet_top_one_rb);
        secondRb = (RadioButton) findViewById(R.id.meet_top_two_rb);
        issueTv = (TextView) findViewById(R.id.meet_top_issue_tv);
        locationImg = (ImageView) findViewById(R.id.meet_top_location_iv);
        promptTv = (TextView) findViewById(R.id.meet_top_prompt_tv);
        firstLine = findViewById(R.id.meet_top_view_one);
        secondLine = findViewById(R.id.meet_top_view_two);
        // Fills the header text right away, so it shows even before the pager exists.
        fillTopLeftView();
        issueTv.setOnClickListener(this);
        firstRb.setOnCheckedChangeListener(onChangeListener);
        secondRb.setOnCheckedChangeListener(onChangeListener);
    }

    /**
     * The header text shows only once a filter city exists, otherwise it is blank.
     */
    private void fillTopLeftView() {
        if (!TextUtils.isEmpty(MyApplication.getFilterCity())) {
            promptTv.setText(getLeftImgText());
        } else {
            promptTv.setText("");
        }

    }

    /**
     * Joins the filter city without its trailing 市 and a sex label: 0 gives 男, any other non-null
     * value gives 女, and null gives no label. For example, "上海市" with sex 0 gives "上海·男".
     */
    private String getLeftImgText() {
        String sexString = "";
        if (MyApplication.user.getSex() != null && MyApplication.user.getSex() == 0) {
            sexString = "男";
        } else if (MyApplication.user.getSex() != null) {
            sexString = "女";
        }

        String temp = removeShi(MyApplication.getFilterCity());
        if (!TextUtils.isEmpty(sexString)) {
            temp += ("·" + sexString);
        }
        return temp;
    }

    /**
     * Header page currently styled. It starts at 0, so switchState(0) does nothing until page 1
     * has been styled once.
     */
    private int mState = 0;

    protected void switchState(int i) {
        // This early return also ends the re-entry that happens when setChecked below fires
        // onChangeListener, which calls switchState again with the same index.
        if (mState == i) {
            return;
        }

        mState = i;
        // Both buttons are cleared first, so only the button for the new state is left checked.
        firstRb.setChecked(false);
        secondRb.setChecked(false);
        switch (mState) {
            case 0:
                firstRb.setChecked(true);
                // The location row stays hidden on both pages.
                locationRl.setVisibility(View.GONE);
                fillTopLeftView();
                firstLine.setVisibility(View.VISIBLE);
                secondLine.setVisibility(View.INVISIBLE);
                firstRb.setTextSize(32);
                secondRb.setTextSize(18);
                firstRb.setTypeface(Typeface.DEFAULT_BOLD);
                secondRb.setTypeface(Typeface.DEFAULT);
                myWantGO.setVisibility(View.GONE);
                // Type tabs belong only to page 0 and the want-go link only to page 1. The active
                // button is enlarged to 32 and bolded, and the other is set to 18.
                typeScrollView.setVisibility(View.VISIBLE);
                break;
            case 1:
                secondRb.setChecked(true);
                locationRl.setVisibility(View.GONE);
                fillTopLeftView();
                // Opening page 1 clears the new-theme red point.
                if (MyApplication.redPointNews.getHasNewTheme()) {
                    MyApplication.redPointNews.setHasNewTheme(false);
                }
                secondLine.setVisibility(View.VISIBLE);
                secondRb.setTextSize(32);
                firstRb.setTextSize(18);
                secondRb.setTypeface(Typeface.DEFAULT_BOLD);
                firstRb.setTypeface(Typeface.DEFAULT);
                firstLine.setVisibility(View.INVISIBLE);
                myWantGO.setVisibility(View.VISIBLE);
                typeScrollView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Drops a single trailing 市. Null and empty strings come back unchanged.
     */
    private String removeShi(String str) {
        if (!TextUtils.isEmpty(str) && str.endsWith("市")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    private RelativeLayout locationRl;

    private void initView() {
        pager = (NoSlidingViewPager) findViewById(R.id.datelist_center_content_pager);
        overflowRl = (RelativeLayout) findViewById(R.id.dateList_overflow_float_rl);
        overflowBgRl = (RelativeLayout) findViewById(R.id.dateList_overflow_float_bg_rl);
        locationStub = (ViewStub) findViewById(R.id.yh_date_float_include);
        publishDateRl = (RelativeLayout) findViewById(R.id.datelist_publish_date_yue_rl);
        // Clicks on the publish button reach this activity's onClick through
        // ClickThrottleListener, created with 500.
        publishDateRl.setOnClickListener(new ClickThrottleListener(this, 500));
        bottomMainView = new BottomMainView(this, findViewById(R.id.yh_bottom));
        myWantGO = (TextView) findViewById(R.id.meet_top_view_want_go_tx);
        locationRl = (RelativeLayout) findViewById(R.id.meet_top_location_rl);

        // Reselecting the bottom tab posts message 40 with arg2 set to childPage, which refreshes
        // the page-0 list. Nothing is posted when the VIP fragment replaced the city fragment.
        bottomMainView.setOnMyClick(new BottomMainView.OnMyClick() {
            @Override
            public void onMyClick() {
                if (cityDateFragment != null) {
                    handler.obtainMessage(40, 0, childPage).sendToTarget();
                }
            }
        });
        initTypeView();

        initListener();
    }

    private void initTypeView() {
        typeScrollView = (HorizontalScrollView) findViewById(R.id.datelist_type_hs);
        allTx = (TextView) findViewById(R.id.date_list_type_all);
        foodTx = (TextView) findViewById(R.id.date_list_type_food);
        movieTx = (TextView) findViewById(R.id.date_list_type_movie);
        shoppingTx = (TextView) findViewById(R.id.date_list_type_shopping);
        playTx = (TextView) findViewById(R.id.date_list_type_play);
        singTx = (TextView) findViewById(R.id.date_list_type_sing);
        sportTx = (TextView) findViewById(R.id.date_list_type_sport);
        barTx = (TextView) findViewById(R.id.date_list_type_bar);
        holidayTx = (TextView) findViewById(R.id.date_list_type_holiday);
        showTx = (TextView) findViewById(R.id.date_list_type_show);
        beautyTx = (TextView) findViewById(R.id.date_list_type_beauty);
        adventureTx = (TextView) findViewById(R.id.date_list_type_adventure);
        otherTx = (TextView) findViewById(R.id.date_list_type_other);
        // Starts on the "all" tab, matching dateTypeId being reset to -1 in onCreate.
        allTx.setSelected(true);
    }

    private void initListener() {
        // The stub listener must be set before any call to getLocationStubInflateView, because it
        // is what sets inflateFloat.
        locationStub.setOnInflateListener(this);
        myWantGO.setOnClickListener(this);

        allTx.setOnClickListener(this);
        foodTx.setOnClickListener(this);
        movieTx.setOnClickListener(this);
        shoppingTx.setOnClickListener(this);
        playTx.setOnClickListener(this);
        singTx.setOnClickListener(this);
        sportTx.setOnClickListener(this);
        barTx.setOnClickListener(this);
        holidayTx.setOnClickListener(this);
        showTx.setOnClickListener(this);
        beautyTx.setOnClickListener(this);
        adventureTx.setOnClickListener(this);
        otherTx.setOnClickListener(this);
    }


    /**
     * Needs typell, so initLocationStub must have run first. getLocationStubInflateView keeps that
     * order.
     */
    private void initFloat() {
        overflowBgRl.setOnClickListener(this);
        String cityName = "";

        // The filter city is preferred, with the located city as fallback, and a trailing 市 is
        // stripped.
        if (!TextUtils.isEmpty(MyApplication.getFilterCity())) {
            cityName = MyApplication.getFilterCity();
        } else {
            cityName = MyApplication.getCity();
        }

        if (!TextUtils.isEmpty(cityName) && cityName.endsWith("市")) {
            cityName = cityName.substring(0, cityName.length() - 1);
        }

        typell.setOnClickListener(this);
    }

    /**
     * 成功选择城市
     */
    protected void countOKSwitchCity() {
        MobclickAgent.onEvent(getThis(), "yuehui_chengshi_01");
    }

    /**
     * Inflates the float on first use and wires it up once. Later calls return the cached view, so
     * dismissing from onPause or back works even if the float was never opened.
     */
    public View getLocationStubInflateView() {
        if (!inflateFloat) {
            locationStub.inflate();
            initLocationStub();
        }
        if (floatInflateView == null) {
            floatInflateView = findViewById(R.id.yh_date_float_inflate_id);
            initFloat();
            // Sets the float's type label from the current dateTypeId.
            refreshFilter(0);
        }
        return floatInflateView;
    }

    private void initLocationStub() {
        type_text = (TextView) findViewById(R.id.dateList_float_type_text);
        typell = (LinearLayout) findViewById(R.id.dateList_float_type_ll);
    }

    /**
     * Makes the overlay visible before it slides in. The four values are fractions of the parent
     * size, used for 300 ms.
     */
    void showFloat(View view, float x1, float x2, float y1, float y2) {
        overflowRl.setVisibility(View.VISIBLE);
        setShowAnimation(view, x1, x2, y1, y2);
    }

    private void setShowAnimation(View view, float x1, float x2, float y1, float y2) {
        showAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, x1,
                Animation.RELATIVE_TO_PARENT, x2, Animation.RELATIVE_TO_PARENT,
                y1, Animation.RELATIVE_TO_PARENT, y2);
        showAnim.setDuration(300);
        view.startAnimation(showAnim);
    }

    /**
     * Slides the view for 200 ms and hides the overlay only when the slide ends. Callers pass
     * 0,0,0,-1, which moves the float up by one parent height.
     */
    private void setDismissAnimation(View view, float x1, float x2, float y1, float y2) {
        dismissAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, x1,
                Animation.RELATIVE_TO_PARENT, x2, Animation.RELATIVE_TO_PARENT,
                y1, Animation.RELATIVE_TO_PARENT, y2);
        dismissAnim.setDuration(200);
        dismissAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                overflowRl.setVisibility(View.GONE);
            }
        });
        view.startAnimation(dismissAnim);
    }

    public void dismissFloat(View view, float x1, float x2, float y1, float y2) {
        setDismissAnimation(view, x1, x2, y1, y2);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so onResume reads tab_tag from the newest launch.
        setIntent(intent);

    }

    private long startTime;
    private SelectTopicDialog topicDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // The page view event counts only while page 0 is showing. startTime marks the start of
        // the stay measured in onPause.
        if (pager != null && pager.getCurrentItem() == 0) {
            MobclickAgent.onEvent(getThis(), "yuehui_01");
        }
        startTime = System.currentTimeMillis();
        // A launch that carries tab_tag forces page 0 through the header listener.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("tab_tag"))) {
            firstRb.setChecked(true);
        }
        bottomMainView.checkBtn(bottomMainView.btn1);
        reNews();
        // Signs in at most once per user per day, based on the day key written by successHC.
        Boolean signing = time();
        if (signing) {
            vipSignin();
        }
        // A one-shot flag, cleared as soon as it is read. After a VIP purchase slot 0 is swapped
        // for the VIP fragment, unless it already is one.
        boolean status = SpHelper.getBoolean("BuyVipSuccessOfDate");
        if (status) {
            SpHelper.putBoolean("BuyVipSuccessOfDate", false);
            if (MyApplication.dataConfig != null && MyApplication.dataConfig.isVipOpenH5DateList() && mFragments != null && !mFragments.isEmpty() && !(mFragments.get(0) instanceof VipCityDateFragment)) {
                vipCityDateFragment = VipCityDateFragment.newInstance(0);
                mFragments.set(0, vipCityDateFragment);
                pagerAdapter.notifyDataSetChanged();
                firstRb.setText("约见面");
                publishDateRl.setVisibility(View.GONE);
                // Clearing this makes message 30 and onMyClick skip the list refresh that belonged
                // to the replaced fragment.
                cityDateFragment = null;
            }
        }
    }

    /**
     * 今天是否还需要签到
     */
    private Boolean time() {
        // Compares today's yyyy-MM-dd followed by the user id with the stored sign_day. A
        // different user on the same device gives a different key and is asked to sign in. With no
        // user it returns false.
        if (MyApplication.user != null) {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String signed = day + MyApplication.user.getUserId();
            String signed2 = SpHelper.getString("sign_day");
            if ((signed).equals(signed2)) {//不能
                return false;
            } else {//能
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onPause() {
        // Stay time in whole seconds, with the fraction dropped by integer division. For example,
        // 125400 ms gives 125.
        MobclickAgent.onEventValue(getThis(), "yuehui_tingliu_01", null, Integer.parseInt((System.currentTimeMillis() - startTime) / 1000 + ""));
        flag = false;
        // Any open float is closed when the screen leaves. This also inflates the stub if it never
        // was.
        dismissFloat(getLocationStubInflateView(), 0, 0, 0, -1);
        super.onPause();
    }

    @Override
    public boolean doback(int keyCode, KeyEvent event) {
        // When the float is open, back only closes it and returns false. Otherwise the app is
        // closed and true is returned.
        if (flag) {
            flag = false;
            dismissFloat(getLocationStubInflateView(), 0, 0, 0, -1);
            return false;
        } else {
            closeApp();
            return true;
        }
    }

    @Override
    public void reNews() {
        Logger.error("xxx", MyApplication.redPointNews.getHasNewTheme() + "  haha");
        // The flag is cleared when it is already false or when page 1 is showing. A new theme that
        // arrives while page 0 is showing keeps its red point.
        if (!MyApplication.redPointNews.getHasNewTheme() || secondRb.isChecked()) {
            MyApplication.redPointNews.setHasNewTheme(false);
        }
    }

    /**
     * Sets the float label to the name whose id equals dateTypeId. For example, id 13 matches
     * index 3 and shows 逛街. An id not in typeids leaves the text as it was.
     */
    private void refreshFilter(int index) {
        for (int i = 0; i < typeids.length; i++) {
            if (dateTypeId == typeids[i] && i < types.length) {
                type_text.setText(types[i]);
            }
        }

    }

    /**
     * Callback from DateWhereFragment. Only -1 is handled, and it records an analytics event.
     */
    @Override
    public void onRefresh(int what) {
        switch (what) {
            case -1:
                //约会去
                MobclickAgent.onEvent(getThis(), "yuehui_yuena_zhuti_01");
                break;

            default:
                break;
        }

    }

    @Override
    public void onRefreshFromCity(int what) {
        switch (what) {
            case -1:
                // 去查看
                MobclickAgent.onEvent(getThis(), "yuehui_chakan_01");
                break;

            default:
                break;
        }
    }

    @Override
    public void refreshDataConfig() {

    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        // Only the float stub is tracked. This is what stops getLocationStubInflateView from
        // inflating twice.
        switch (stub.getId()) {
            case R.id.yh_date_float_include:
                inflateFloat = true;
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Runs for every click on this listener, not only the type tabs, so all thirteen tabs lose
        // their highlight first and a type case then selects one.
        typeSelectNor();
        switch (v.getId()) {
            case R.id.date_list_type_all:
                allTx.setSelected(true);
                // Each tab takes the id at the same index in typeids. For example, the sport tab
                // sets typeids[6], which is 4.
                dateTypeId = typeids[0];
                selectType();
                break;
            case R.id.date_list_type_food:
                foodTx.setSelected(true);
                dateTypeId = typeids[1];
                selectType();
                break;
            case R.id.date_list_type_movie:
                movieTx.setSelected(true);
                dateTypeId = typeids[2];
                selectType();
                break;
            case R.id.date_list_type_shopping:
                shoppingTx.setSelected(true);
                dateTypeId = typeids[3];
                selectType();
                break;
            case R.id.date_list_type_play:
                playTx.setSelected(true);
                dateTypeId = typeids[4];
                selectType();
                break;
            case R.id.date_list_type_sing:
                singTx.setSelected(true);
                dateTypeId = typeids[5];
                selectType();
                break;
            case R.id.date_list_type_sport:
                sportTx.setSelected(true);
                dateTypeId = typeids[6];
                selectType();
                break;
            case R.id.date_list_type_bar:
                barTx.setSelected(true);
                dateTypeId = typeids[7];
                selectType();
                break;
            case R.id.date_list_type_holiday:
                holidayTx.setSelected(true);
                dateTypeId = typeids[8];
                selectType();
                break;
            case R.id.date_list_type_show:
                showTx.setSelected(true);
                dateTypeId = typeids[9];
                selectType();
                break;
            case R.id.date_list_type_beauty:
                beautyTx.setSelected(true);
                dateTypeId = typeids[10];
                selectType();
                break;
            case R.id.date_list_type_adventure:
                adventureTx.setSelected(true);
                dateTypeId = typeids[11];
                selectType();
                break;
            case R.id.date_list_type_other:
                otherTx.setSelected(true);
                dateTypeId = typeids[12];
                selectType();
                break;
            case R.id.datelist_publish_date_yue_rl:
                // 发布约
                topicDialog = new SelectTopicDialog(this, R.style.Dialog);
                topicDialog.setSelectListener(new SelectTopicDialog.onSelectListener() {
                    @Override
                    public void onSelectType(String topicType, Integer topciTypeId) {
                        jumpCreateDate(topicType, topciTypeId);
                    }
                });
                topicDialog.show();
                break;


            case R.id.dateList_overflow_float_bg_rl:
                // 隐藏浮层
                flag = false;
                dismissFloat(getLocationStubInflateView(), 0, 0, 0, -1);
                break;

            case R.id.meet_top_view_want_go_tx: // 想去
                MobclickAgent.onEvent(getThis(), "yuehui_yuena_wodexiangqu_01");
                jump(WantGoActivity.class);
                break;

            case R.id.dateList_float_type_ll:
                typeDialog = new DateList_typeDialog(this, R.style.Dialog,
                        types, typeids);
                typeDialog.settypeClickListener(new DateList_typeDialog.typeClickListener() {

                    @Override
                    public void ontype(String typename, int typetype) {
                        // Updates only the label and the id. No refresh is posted until the finish
                        // button is pressed.
                        type_text.setText(typename);
                        dateTypeId = typetype;

                    }
                });
                typeDialog.show();
                break;

            case R.id.dateList_float_city_ll:
                // The city dialog is built once and reused. Later opens are delayed by 100 ms and
                // skipped if it is already showing.
                if (hometownDialog == null) {
                    hometownDialog = new FilterCityDialog(this, R.style.Dialog, "直辖市");
                    hometownDialog.setHometownClickListener(new FilterCityDialog.hometownClickListener() {
                        @Override
                        public void onHometown(String provname, String cityname) {
                            // The pick is saved only to the local user object here.
                            user.setProvince(provname);
                            user.setCity(cityname);

                            countOKSwitchCity();
                        }
                    });
                    hometownDialog.show();
                } else {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!hometownDialog.isShowing()) {
                                hometownDialog.show();
                            }
                        }
                    }, 100);

                }

                break;

            case R.id.top_segment_finish_tx:
                // Finish only acts when the float is open. It closes it, stores the type for page
                // 0, and waits 250 ms before posting the refresh.
                if (flag) {
                    flag = false;
                    dismissFloat(getLocationStubInflateView(), 0, 0, 0, -1);

                    if (childPage == 0) {
                        SpHelper.putInt("date_type_local", dateTypeId);
                    }

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // childPage is read when the runnable runs, not when it was posted.
                            handler.obtainMessage(30, childPage, 0).sendToTarget();
                        }
                    }, 250);
                }
                break;
        }
    }

    /**
     * 跳转至创建约会
     *
     * @param topicType
     * @param topciTypeId
     */
    private void jumpCreateDate(String topicType, int topciTypeId) {
        // Clears any theme address, coordinates, id and image left from an earlier date before
        // opening the create screen.
        SpHelper.putString("date_theme_adress", null);
        SpHelper.putString("date_theme_latitude", null);
        SpHelper.putString("date_theme_longitude", null);
        SpHelper.putString("date_theme_id", null);
        SpHelper.putString("date_theme_img_url", null);
        Intent intent = new Intent(getThis(), CreateDateActivity.class);
        intent.putExtra("topicType", topicType);
        intent.putExtra("topicTypeId", topciTypeId);
        getThis().startActivity(intent);
    }

    private void typeSelectNor() {
        allTx.setSelected(false);
        foodTx.setSelected(false);
        movieTx.setSelected(false);
        shoppingTx.setSelected(false);
        playTx.setSelected(false);
        singTx.setSelected(false);
        sportTx.setSelected(false);
        barTx.setSelected(false);
        holidayTx.setSelected(false);
        showTx.setSelected(false);
        beautyTx.setSelected(false);
        adventureTx.setSelected(false);
        otherTx.setSelected(false);
    }

    /**
     * Shared tail of every type-tab click. The chosen id is persisted only while page 0 is
     * current, and the page-0 list is refreshed 250 ms later through message 30.
     */
    private void selectType() {
        if (childPage == 0) {
            SpHelper.putInt("date_type_local", dateTypeId);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(30, childPage, 0).sendToTarget();
            }
        }, 250);
    }

    /**
     * Scroll-tracking state used by onMyScrollListener. movepx counts net steps in one direction,
     * and mIsScrollToUp is the last direction reported.
     */
    private int mListViewFirstItem = 0;
    private int mScreenY = 0;
    private boolean mIsScrollToUp = false;
    private int movepx = 0;

    /**
     * 监听约会的滑动方向
     */
    public AbsListView.OnScrollListener onMyScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (view.getChildCount() <= 0) {
                return;
            }
            boolean isScrollToUp = false;// 向上滑动
            View firstView = view.getChildAt(0);
            if (firstView == null) {
                return;
            }
            int[] location = new int[2];
            firstView.getLocationOnScreen(location);
            // A change in first visible item decides the direction by index. Otherwise the first
            // child's screen y is compared with the last one, and an unchanged y adds no step.
            if (firstVisibleItem != mListViewFirstItem) {
                if (firstVisibleItem > mListViewFirstItem) {// 向上滑动
                    movepx++;
                    isScrollToUp = true;
                } else {// 向下滑动
                    movepx--;
                    isScrollToUp = false;
                }
                mListViewFirstItem = firstVisibleItem;
                mScreenY = location[1];
            } else {
                if (mScreenY > location[1]) {// 向上滑动
                    movepx++;
                    isScrollToUp = true;
                } else if (mScreenY < location[1]) {// 向下滑动
                    movepx--;
                    isScrollToUp = false;
                }
                mScreenY = location[1];
            }
            // For example, up, up, up gives movepx 1, 2, 3, so the direction is judged as up and
            // movepx resets. Up then down cancels back to 0.
            if (Math.abs(movepx) > 2) {// 累计超过容差才判定方向改变
                movepx = 0;
                // The callback fires only on a real change of direction, not on every three steps.
                if (mIsScrollToUp != isScrollToUp) {
                    onScrollDirectionChanged(isScrollToUp);
                    mIsScrollToUp = isScrollToUp;
                }
            }
        }
    };

    /**
     * 滑动方向改变
     */
    private void onScrollDirectionChanged(boolean isScrollToUp) {
        Logger.error("isScrollToUp", isScrollToUp ? "上滑" : "下滑" + "!!!");
        if (isScrollToUp) {
            hideBottomBar();
        } else {
            showBottomBar();
        }
    }

    /*----------------------------针对动画快速动作会遗留点Bug的处理策略----------------------------*/
    private boolean isForcedStop = false; // 强制停止动画
    private boolean isAnimShown = false; // 记录当前动画状态

    /**
     * Stops a running fade so that its end handler does not hide the button after it has been
     * shown again.
     */
    private void showBottomBar() {
        if (isAnimShown) {
            isForcedStop = true;
            publishDateRl.clearAnimation();
        }
        publishDateRl.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the 500 ms fade. The button becomes GONE only when the fade ends without being
     * stopped.
     */
    private void hideBottomBar() {
        publishDateRl.startAnimation(alpAnimation);
    }

    /**
     * 处理动画
     */
    private void setAnim() {
        // Built once in onCreate and reused by every hideBottomBar call. The listener keeps
        // isAnimShown and isForcedStop current.
        alpAnimation = new AlphaAnimation(1.0F, 0.0F);
        alpAnimation.setDuration(500L);
        alpAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // Each new fade clears any earlier stop request.
                isForcedStop = false;
                isAnimShown = true;
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                isAnimShown = false;
                // A fade stopped by showBottomBar leaves the button visible.
                if (!isForcedStop) {
                    publishDateRl.setVisibility(View.GONE);
                }
            }
        });
    }
}
