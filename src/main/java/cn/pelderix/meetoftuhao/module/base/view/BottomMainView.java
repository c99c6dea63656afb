/*
 * Drives the bottom navigation bar. It binds the radio buttons and the video image button from an
 * inflated layout, marks the current tab, and turns each tab tap into a navigation call through
 * the inherited jumpBefore or jumpClear. nowcheckedId links checkBtn and onClick: it records the
 * last selected tab, so tapping that tab again fires the OnMyClick callback instead of navigating.
 * The video entry and its container appear only when the Agora, plugin-installed, user-mode and
 * VIP checks all pass.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.calling.ui.VideoMainActivity;
import cn.pelderix.meetoftuhao.module.calling.view.HallFragment;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.utils.BaseManager;
import cn.pelderix.meetoftuhao.utils.LogUtil;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.cysaro.host.utils.HostCommUtils;

import frame.analytics.AnalyticsTracker;
import frame.base.BaseClickListener;
import frame.cache.SpHelper;
import frame.cache.Logger;

public class BottomMainView extends BaseClickListener{

    public View view;
    public RadioGroup radioGroup;
    public RadioButton dynamicBtn;
    public RadioButton btn1;
    public RadioButton btn2;
    public RadioButton btn4;
    public RadioButton cityBtn;
    public ImageView videoBtn;
    public TextView messageNewsTx;
    public TextView miniNewsTx;
    private RelativeLayout dynamicRl;
    /**
     * Id of the tab last marked selected, or -1 before any checkBtn call or tap. onClick compares
     * it with the tapped view's id.
     */
    public int nowcheckedId = -1;
    /**
     * Optional callback run when the already-selected tab is tapped again; it may be null.
     */
    OnMyClick myClick;
    private View dateRl;
    private View cityRl;

    public BottomMainView(Context activity, View inflate) {
        super(activity);
        this.view = inflate;
        init();
    }

    /**
     * Must run before any click or checkBtn call, since both use the views bound here. dynamicBtn
     * gets this listener, but onClick has no branch for its id, so a tap on it acts only when its
     * id equals nowcheckedId.
     */
    void init(){
        radioGroup = (RadioGroup) view.findViewById(R.id.main_bottom_radioGroup);
        dynamicBtn = (RadioButton) view.findViewById(R.id.main_bottom_dynamic_btn);
        cityBtn = (RadioButton) view.findViewById(R.id.main_bottom_city_btn);
        videoBtn=view.findViewById(R.id.main_bottom_video_btn);
        btn1 = (RadioButton) view.findViewById(R.id.main_bottom_btn1);
        btn2 = (RadioButton) view.findViewById(R.id.main_bottom_btn2);
        btn4 = (RadioButton) view.findViewById(R.id.main_bottom_btn4);
        messageNewsTx = (TextView) view.findViewById(R.id.main_bottom_message_news_tx);
        miniNewsTx = (TextView) view.findViewById(R.id.main_bottom_mini_news_tx);
        dynamicRl = (RelativeLayout) view.findViewById(R.id.main_bottom_dynamic_news_rl);

        cityBtn.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn4.setOnClickListener(this);
        videoBtn.setSelected(false);
        dynamicBtn.setOnClickListener(this);
        videoBtn.setOnClickListener(this);
    }

    /**
     * Selects btn in the radio group without going through onClick, so no navigation or analytics
     * run. It re-evaluates the video entry's visibility on each call.
     */
    public void checkBtn(final RadioButton btn){
        radioGroup.check(btn.getId());
        nowcheckedId = btn.getId();
        // videoBtn is marked selected only when btn is dynamicBtn; any other tab clears it.
        if(btn.getId()==dynamicBtn.getId()){
            videoBtn.setSelected(true);
        }else{
            videoBtn.setSelected(false);
        }
        // All four checks must pass for the video entry to show, so a null user mode or a non-VIP
        // user hides it.
        if (AgoraUtil.isOpenAgora() && BaseManager.getInstance().checkPluginInstalled()
                && (HostCommUtils.getInstance().getmUserMode() != null) && MyApplication.isActualVip()) {
            // INVISIBLE keeps dynamicBtn's space in the layout while videoBtn shows. In the else
            // branch, GONE removes all three views from layout.
            dynamicBtn.setVisibility(View.INVISIBLE);
            videoBtn.setVisibility(View.VISIBLE);
            dynamicRl.setVisibility(View.VISIBLE);
        } else {
            dynamicBtn.setVisibility(View.GONE);
            videoBtn.setVisibility(View.GONE);
            dynamicRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the current tab does not navigate again; it only forwards to myClick when one
        // is set.
        if(nowcheckedId == v.getId()){
            if(myClick!=null){
                myClick.onMyClick();
            }
            return;
        }
        Class<?> c = null;
        if(v.getId() == R.id.main_bottom_btn1){
            Logger.error("main_bottom_btn1","main_bottom_btn1");
            nowcheckedId =  v.getId();
            AnalyticsTracker.trackDateClick();
            c = DateListActivity.class;
            jumpBefore(c);
            videoBtn.setSelected(false);
        }else if(v.getId() == R.id.main_bottom_btn2){
            nowcheckedId =  v.getId();
            MobclickAgentUtil.onEventNavigationMessageClick();
            AnalyticsTracker.trackMessageClick();
            Logger.error("main_bottom_btn2","main_bottom_btn2");
            c = NewsActivity.class;
            // News_clear is a one-shot stored flag. When true, it is reset to false before
            // jumpClear, so only the first message-tab tap after it was set takes that path and
            // later taps use jumpBefore.
            if(SpHelper.getBoolean("News_clear")){
                SpHelper.putBoolean("News_clear",false);
                jumpClear(c);
            }else{
                jumpBefore(c);
            }
            videoBtn.setSelected(false);
        }else if(v.getId() == R.id.main_bottom_btn4){
            Logger.error("main_bottom_btn4","main_bottom_btn4");
            nowcheckedId =  v.getId();
            c = MineActivity.class;
            jumpBefore(c);
            videoBtn.setSelected(false);
        }else if(v.getId() == R.id.main_bottom_city_btn){
            Logger.error("同城","main_bottom_city_btn");
            nowcheckedId =  v.getId();
            AnalyticsTracker.trackNearbyClick();
            c = NearbyActivity.class;
            jumpBefore(c);
            videoBtn.setSelected(false);
        }else if(v.getId() == R.id.main_bottom_video_btn){
            // Unlike the other tabs, videoBtn is selected before the destination is chosen, and it
            // stays selected even when the fallback is HomeActivity.
            videoBtn.setSelected(true);
            nowcheckedId =  v.getId();
            AnalyticsTracker.trackVideoClick();
            LogUtil.e("main_bottom_btn3","main_bottom_btn3");
            // Uses the same four checks as checkBtn, and also needs a loaded dataConfig with
            // neither same_city_sw nor same_date_sw equal to 2. A null dataConfig, or either
            // switch at 2, sends the tap to HomeActivity instead.
            if(AgoraUtil.isOpenAgora() && BaseManager.getInstance().checkPluginInstalled()
                    && (HostCommUtils.getInstance().getmUserMode() != null) && MyApplication.isActualVip()
                    && MyApplication.dataConfig != null
                    && MyApplication.dataConfig.getSame_city_sw() != 2
                    && MyApplication.dataConfig.getSame_date_sw() != 2){
                // REQUEST_TYPE, a static field on HallFragment, becomes 1 when VideoMainActivity
                // is already the running activity and 2 when the tap comes from any other
                // activity. It is set before the jump.
                if(!Tool.getRunningActivityName(MyApplication.getInstance()).equals(VideoMainActivity.class.getName())) {
                    HallFragment.REQUEST_TYPE =2;
                }else {
                    HallFragment.REQUEST_TYPE =1;
                }
                c=VideoMainActivity.class;
                BaseManager.getInstance().setGetAnchorList(true);
                AnalyticsTracker.trackVideoStart();
            }else {
                c=HomeActivity.class;
            }
            jumpBefore(c);
        }
    }

    /**
     * Replaces any earlier callback; null disables the re-tap action.
     */
    public void setOnMyClick(OnMyClick onMyClick){
        this.myClick=onMyClick;
    }

    public interface OnMyClick{
        public void onMyClick();
    }

}
