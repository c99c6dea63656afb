/*
 * Redeems an exchange code the user types in. The button sends a non-empty code with request code
 * 110 while a progress dialog shows. successHC closes that dialog. On ret 0 it updates the stored
 * balance and VIP data from the reply, saves them and closes the screen. Any other ret shows the
 * server message and keeps the screen open for another try.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.request.HttpResponse2;

import org.json.JSONObject;

/**
 * 兑换码
 */

public class ExchangeCodeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mCodeBack;
    private EditText mCodeEt;
    private Button mCodeBtn;

    /**
     * Code read from the field on the last submit and passed to the request.
     */
    private String mExchangeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_exchange_code);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        mCodeBack = (LinearLayout) findViewById(R.id.yh_user_exchange_code_back);
        mCodeEt = (EditText) findViewById(R.id.yh_user_exchange_code_et);
        mCodeBtn = (Button) findViewById(R.id.yh_user_exchange_code_btn);
        mCodeBack.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.yh_user_exchange_code_back:
                finish();
                break;
            case R.id.yh_user_exchange_code_btn:
                mExchangeCode = mCodeEt.getText().toString();
                // Empty input is rejected here without a request. A field holding only spaces is
                // not empty, so it is sent as it is.
                if(TextUtils.isEmpty(mExchangeCode)){
                    showToast("兑换码不能为空");
                    return;
                }
                String tag_progress = "subExchangeCode";
                showMyProgressDialog(tag_progress);
                YhHttpInterface.subExchangeCode(mExchangeCode).send(getThis(), 110);
                break;
        }
    }

    @Override
    public void successHC(HttpResponse2 response, int method) {
        JSONObject jsonObj = response.toJsonObject();
        switch (method){
            case 110:
                dismissDialog();
                if(jsonObj.optInt("ret") == 0 ){
                    // The balance is refreshed from the reply's fcoin value. optDouble gives NaN
                    // when that field is missing.
                    MyApplication.refreshCurrentBalance(null, jsonObj.optDouble("fcoin"));

                    // VIP level and end time overwrite the cached user's fields, and save is
                    // called after both so the new values are stored.
                    MyApplication.user.setVipLevel(jsonObj.optInt("vip_level"));
                    MyApplication.user.setVip_endtime(jsonObj.optString("vip_endtime"));
                    MyApplication.save();

                    // A message from the server takes the place of the default success text.
                    if(!TextUtils.isEmpty(jsonObj.optString("msg"))){
                        showToast(jsonObj.optString("msg"));
                    }else {
                        showToast("兑换成功");
                    }
                    finish();
                }else {
                    showToast(jsonObj.optString("msg"));
                }
                break;
        }
    }
}
