/*
 * Prompts the user to open a WeChat mini program and launches it with parameters fetched from the
 * server. onCreate bumps a persisted open counter and reports it. initValue picks one of two
 * layouts from that count and the optional User extra. Either launch button calls initMiniProgram,
 * which requests the app id, mini program id and path under response code 301. successHC turns a
 * ret of 0 into a WXLaunchMiniProgram request. The activity finishes after that, on a null result,
 * or when the request is skipped.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.AnalyticsTracker;
import frame.net.request.HttpResponse2;
import frame.cache.SpHelper;

import org.json.JSONObject;

/**
 * @Description 启动小程序
 */

public class LaunchMiniProActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mOneRl;
    private Button mOneProBtn;

    private RelativeLayout mTwoRl;
    private TextView mNickTv;
    private TextView mContentTv;
    private ImageButton mTwoProBtn;
    private ImageButton mTwoRefuseBtn;
    private SimpleDraweeView mPortraitSdv;

    private User mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_launch_mini_pro_layout);
        //埋点
        SpHelper.putInt("launch_miniprogram_num", SpHelper.getInt("launch_miniprogram_num") + 1);
        AnalyticsTracker.trackShow(SpHelper.getInt("launch_miniprogram_num"));

        // May be null; initValue then skips the nickname and portrait and shows the first layout.
        mUserInfo = (User) getIntent().getSerializableExtra("ShowUserInfo");
        initView();
        initValue();
    }

    private void initView() {
        mOneRl = (RelativeLayout) findViewById(R.id.yh_launch_mini_pro_rl);
        mOneProBtn = (Button) findViewById(R.id.yh_launch_mini_pro_btn);

        mTwoRl = (RelativeLayout) findViewById(R.id.yh_launch_mini_pro_pro_rl);
        mNickTv = (TextView) findViewById(R.id.yh_launch_mini_pro_nick_tv);
        mContentTv = (TextView) findViewById(R.id.yh_launch_mini_pro_content_tv);
        mTwoProBtn = (ImageButton) findViewById(R.id.yh_launch_mini_pro_pro_btn);
        mTwoRefuseBtn = (ImageButton) findViewById(R.id.yh_launch_mini_pro_refuse_btn);
        mPortraitSdv = (SimpleDraweeView) findViewById(R.id.yh_launch_mini_pro_portrait_sdv);

        mOneProBtn.setOnClickListener(this);
        mTwoProBtn.setOnClickListener(this);
        mTwoRefuseBtn.setOnClickListener(this);
    }

    private void initValue() {
        if (mUserInfo != null) {
            mNickTv.setText(mUserInfo.getName());
            mPortraitSdv.setImageURI(Tool.checkUrl(mUserInfo.getHeadUrl()));
        }
        //如果是第一次就会显示第一条样式，否则显示第二条样式
        if (SpHelper.getInt("launch_miniprogram_num") != 1 && mUserInfo != null) {
            mOneRl.setVisibility(View.GONE);
            mTwoRl.setVisibility(View.VISIBLE);
        } else {
            mOneRl.setVisibility(View.VISIBLE);
            mTwoRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first-layout button has no break, so it falls through to the same launch path as
            // the second-layout button.
            case R.id.yh_launch_mini_pro_btn://启动小程序
            case R.id.yh_launch_mini_pro_pro_btn:
                // The click is tracked before initMiniProgram runs, so it is counted even when
                // that method only finishes the activity.
                AnalyticsTracker.trackClick(SpHelper.getInt("launch_miniprogram_num"));
                //获取参数启动小程序
                initMiniProgram();
                break;
            case R.id.yh_launch_mini_pro_refuse_btn:
                finish();
                break;
        }
    }

    /**
     * 启动小程序
     */
    private void initMiniProgram() {
        //判断是否有进行提前启动操作
        if (!SpHelper.getBoolean("is_command_launch_wx_miniprogram") && MyApplication.isOpenMiniDiversionConfig()) {
            // Response code 301 routes the reply to the matching case in successHC.
            YhHttpInterface.GetWXMiniDiversion(0, MyApplication.dataConfig.getMini_regist_config())
                    .sendWithBody(getThis(), 301, "getWXAppID");
        } else {
            finish();
        }
    }

    @Override
    public void nullResultHC(int responseCode) {
        super.nullResultHC(responseCode);
        // An empty reply closes the prompt instead of leaving it open.
        finish();
    }

    @Override
    public void successHC(HttpResponse2 response, int responseCode) {
        super.successHC(response, responseCode);
        dismissDialog();
        JSONObject result = response.toJsonObject();
        switch (responseCode) {
            case 301://获取小程序参数
                // When ret is not 0, nothing happens and the activity stays open, unlike the
                // null-result path.
                if (result.optInt("ret") == 0) {
                    String appId = result.optString("app_id");
                    String userName = result.optString("mini_apps_id");
                    String path = result.optString("jump_url");
                    // app_id and mini_apps_id must both be non-empty; jump_url is sent as is, even
                    // when empty.
                    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userName)) {
                        // 通过WXAPIFactory工厂，获取IWXAPI的实例
                        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = userName; // 填小程序原始id
                        req.path = path;                        ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                        api.sendReq(req);
                        AnalyticsTracker.trackLaunch(SpHelper.getInt("launch_miniprogram_num"));
                        // Records that a launch request was sent, under a key separate from
                        // is_command_launch_wx_miniprogram, which is the key initMiniProgram
                        // reads.
                        SpHelper.putBoolean("is_launch_miniprogram", true);
                    }
                    // Finishes for any ret of 0, including when the ids were empty and no request
                    // was sent.
                    finish();
                }
                break;
        }
    }
}
