/*
 * Screen for an incomplete transaction. Opening it clears the per-user orderException flag in
 * SpHelper and shows the configured service number, and tapping that number opens the dialer.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.cache.SpHelper;

public class OrderExceptionActivity extends BaseActivity implements View.OnClickListener
{

    private TextView orderExceptionTv; //交易不完整
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_order_exception_main);
        initView();
        // The key includes the current user id, so only this user's flag is reset.
        SpHelper.putBoolean("orderException" + MyApplication.getCurrentUserId(), false);
    }
    @Override
    protected void setTalkStatus() {}
    private void initView(){
        orderExceptionTv = (TextView) findViewById(R.id.yh_order_exception_tv);
        orderExceptionTv.setText(MyApplication.dataConfig.getRp_tel());
        orderExceptionTv.setOnClickListener(this);
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            //交易不完整
            case R.id.yh_order_exception_tv:
                callPhone(MyApplication.dataConfig.getRp_tel());
                break;
        }
    }
    
    public void callPhone(String phoneNum)
    {
        // ACTION_DIAL only pre-fills the dialer from the tel: URI; the user still places the call,
        // and no call permission is needed.
        Intent myIntentDial = new Intent("android.intent.action.DIAL");
        myIntentDial.setData(Uri.parse("tel:" + phoneNum));
        startActivity(myIntentDial);
    }
}
