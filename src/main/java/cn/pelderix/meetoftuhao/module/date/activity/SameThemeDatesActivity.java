/*
 * Shows the dates posted under one theme in a list fragment, with a drop-down panel in the top bar
 * for filtering by sex. The theme id arrives as the "theme_id" intent extra. onCreate builds the
 * bar and the panel, then initFrag places a SameThemeDateFragment; its adapter and the fragment
 * share the key "theme_date" plus that id. The chosen filter is kept in SpHelper under sexKey as 2
 * for all, 1 for male and 0 for female: the panel reads it on setup, the finish button writes it,
 * and message 30 on mHandler pushes it into the fragment and refreshes the list. The flag field
 * records whether the panel is open and decides what the back button, the back key and the filter
 * icon do.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.TopmainView;
import cn.pelderix.meetoftuhao.module.date.adapter.PushListDateAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.SameThemeDateFragment;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.cache.SpHelper;

public class SameThemeDatesActivity extends BaseActivity {

    /**
     * SpHelper key under which the sex filter persists between visits; it is always read with a
     * default of 2, so a first visit shows all sexes.
     */
    private String 				sexKey = "same_theme_dates_sex";
    private TopmainView 		topmainView;
    private FragmentTransaction 			fragmentTransaction;
    private SameThemeDateFragment 		fragment;
    /**
     * Replaced by a new empty list on every initFrag call; the adapter built in the same call
     * reads its items from it.
     */
    private PageList<AppointmentMessage>pageList;
    private PushListDateAdapter 		mAdapter;
    private String 				themeId;
    private Animation 			showAnim;
    private Animation 			dismissAnim;
    private RelativeLayout 		overflowRl;
    private LinearLayout 		select_ll;		//下拉的view
    private RelativeLayout 		overflowBgRl;	//下拉的灰色背景
    private RadioGroup 			sexRg;
    private RadioButton 		sexALL;
    private RadioButton			sexMan;
    private RadioButton			sexWoman;

    /**
     * Message 11 carries a User in obj. Message 30 is posted by the finish button after the filter
     * has been saved to SpHelper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what ) {
                case 11:					//点击头像跳转到对方个人主页
                    User user = (User) msg.obj;
                    // The ids are compared through longValue so that two distinct Long objects
                    // holding the same id count as equal, which == on the boxed values would not
                    // guarantee.
                    if (user.getUserId().longValue() == MyApplication.getCurrentUserId().longValue()) {
                        SameThemeDatesActivity.this.jump(MeHomeActivity.class);
                    } else {
                        // OthersHomeActivity is given the user id through SpHelper under
                        // "othersHome_userId" rather than through an intent extra, so this write
                        // must happen before the jump.
                        SpHelper.putLong("othersHome_userId",user.getUserId());
                        jump(OthersHomeActivity.class);
                    }

                    break;
                case 30:			//更新筛选条件请求, 通知同主题约会人数的fragment刷新
                    if (null != SameThemeDatesActivity.this.fragment) {
                        // The value is read back from SpHelper because setFiltrateCondition has
                        // just written it. The existing fragment is updated in place rather than
                        // replaced.
                        fragment.setQuery_sex(SpHelper.getInt(sexKey, 2));
                        fragment.listView.refreshAndNotify();
                    } else {
                        initFrag(2);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    long			t1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_dates_same_theme);
        // If the extra is missing, themeId stays null and the keys built from it become
        // "theme_datenull".
        themeId = getIntent().getStringExtra("theme_id");
        init();
        // Uses the same stored value that refreshFilter uses to check a radio button, so the list
        // and the panel start out agreeing.
        initFrag(SpHelper.getInt(sexKey, 2));
    }

    /**
     * Builds a fresh page list, adapter and fragment on each call, and replace() removes whatever
     * fragment is already in R.id.date_sameTheme_cont_rl, so a second call starts the list over.
     * The sex value goes to the fragment's constructor as its initial query filter.
     */
    private void initFrag(int sex) {
        pageList = new PageList<>();
        mAdapter = new PushListDateAdapter(getThis(), pageList, "theme_date" + themeId);
        fragment = new SameThemeDateFragment(mAdapter, "theme_date" + themeId, themeId, sex);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.date_sameTheme_cont_rl, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Sets up the top bar: the title is shown, the tab radio group is hidden and the filter icon
     * is shown. The finish text gets its label here but stays hidden until showFloat swaps it in
     * for the icon.
     */
    void init() {
        topmainView = new TopmainView(getThis(), findViewById(R.id.yh_top));
        topmainView.centerTx.setText("主题约会");
        topmainView.centerTx.setVisibility(View.VISIBLE);
        topmainView.radioGroup.setVisibility(View.GONE);
        topmainView.centerLy.setVisibility(View.VISIBLE);
        topmainView.backLy.setVisibility(View.VISIBLE);
        topmainView.cratedateImg.setVisibility(View.VISIBLE);
        topmainView.cratedateImg.setImageResource(R.drawable.btn_bar_icon_default_normal);
        topmainView.finishTx.setText("完成");

        topmainView.backLy.setOnClickListener(mOnClick);
        topmainView.cratedateImg.setOnClickListener(mOnClick);
        topmainView.finishTx.setOnClickListener(mOnClick);
        initFloatView();
    }

    /**
     * Routes top bar clicks by view id, depending on flag. The icon opens the panel only while it
     * is closed. Back closes an open panel and otherwise finishes the activity. Finish does
     * nothing while the panel is closed. Field initializers run at construction, so this listener
     * already exists when init attaches it in onCreate.
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_main_cratedate_img:
                    if (!flag)
                        showFloat(select_ll);
                    break;
                case R.id.top_main_left_ll:
                    if (flag) {
                        dismissFloat(select_ll);
                    } else {
                        finish();
                    }
                    break;
                case R.id.top_main_finish_tx:
                    if (flag) {
                        dismissFloat(select_ll);
                        // Saving must come before message 30 is sent, because the handler reads
                        // the filter back from SpHelper.
                        setFiltrateCondition();
                        // The message is queued, so the fragment refresh runs after this click
                        // handler has returned.
                        mHandler.obtainMessage(30).sendToTarget();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * While the panel is open, the back key only closes it and returns false without reaching
     * BaseActivity's handling.
     */
    @Override
    public boolean doback(int keyCode,KeyEvent event){
        if(flag){
            dismissFloat(select_ll);
            return false;
        }
        return super.doback(keyCode, event);
    }

    /**
     * Set to true by showFloat and to false by dismissFloat.
     */
    private boolean 				flag = false;
    private int 				query_sex = 2;

    /**
     * Finds the panel views, checks the radio button that matches the stored filter, and lets a
     * tap on the grey background close an open panel.
     */
    private void initFloatView() {
        overflowRl = (RelativeLayout)findViewById(R.id.same_theme_overflow_float_rl);
        overflowBgRl = (RelativeLayout)findViewById(R.id.same_theme_overflow_float_bg_rl);
        select_ll = (LinearLayout)findViewById(R.id.same_theme_select_ll);

        sexRg = (RadioGroup)findViewById(R.id.same_theme_float_sex_rg);
        sexALL = (RadioButton)findViewById(R.id.same_theme_float_sex_all_rb);
        sexMan = (RadioButton)findViewById(R.id.same_theme_float_sex_male_rb);
        sexWoman = (RadioButton)findViewById(R.id.same_theme_float_sex_female_rb);

        refreshFilter();

        overflowBgRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (flag) {
                    dismissFloat(select_ll);
                }
            }
        });

        // Setting any listener, even null, makes the view clickable, so taps on the panel are
        // taken by the panel itself instead of passing through to views beneath it.
        select_ll.setOnClickListener(null);
        setAnimation();
    }

    //设置动画
    private void setAnimation(){
        // The show animation moves the panel from one parent height above its place down to it in
        // 200 ms. The dismiss animation runs the opposite way in 150 ms.
        showAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        showAnim.setDuration(200);
        dismissAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
        dismissAnim.setDuration(150);
        // The container is hidden only once the dismiss animation ends, so the panel stays visible
        // while it slides out.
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
    }

    /**
     * The container must be visible before the animation starts, or the slide would not be seen.
     */
    void showFloat(View view) {
        flag = true;
        topmainView.finishTx.setVisibility(View.VISIBLE);
        topmainView.cratedateImg.setVisibility(View.GONE);
        overflowRl.setVisibility(View.VISIBLE);
        view.startAnimation(showAnim);
    }

    /**
     * flag drops to false and the icon returns at once, while the panel is still sliding away;
     * hiding the container is left to the dismiss animation listener.
     */
    public void dismissFloat(View view) {
        flag = false;
        topmainView.finishTx.setVisibility(View.GONE);
        topmainView.cratedateImg.setVisibility(View.VISIBLE);
        view.startAnimation(dismissAnim);
    }

    /**
     * Maps 2 to all and 1 to male; any other stored value, including 0, checks female.
     */
    private void refreshFilter(){
        int sex = SpHelper.getInt(sexKey, 2);
        if (sex == 2) {
            sexALL.setChecked(true);
        } else if (sex == 1) {
            sexMan.setChecked(true);
        } else {
            sexWoman.setChecked(true);
        }
    }

    /**
     * Reverses refreshFilter's mapping; for example, with male checked it writes 1. If no button
     * is checked, getCheckedRadioButtonId returns -1, the default case applies and 2 is written.
     */
    public void setFiltrateCondition(){
        int sex = 2;
        switch(sexRg.getCheckedRadioButtonId()){
            case R.id.same_theme_float_sex_all_rb:
                sex = 2;
                break;
            case R.id.same_theme_float_sex_male_rb:
                sex = 1;
                break;
            case R.id.same_theme_float_sex_female_rb:
                sex = 0;
                break;
            default:
                break;
        }
        SpHelper.putInt(sexKey, sex);
    }

}
