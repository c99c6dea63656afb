/*
 * Withdrawal settings screen that shows the user's bound phone number and links to the password
 * and phone-binding screens. onCreate inflates the layout, find() wires the rows with both phone
 * rows hidden, then a progress dialog opens and request 111 asks the server for the bound mobile.
 * When that reply has ret 0, successHC closes the dialog and reveals one of the two phone rows,
 * depending on whether a mobile came back. onResume can later show the bound row from the number
 * stored in SpHelper. All row clicks go through the single listener field, which dispatches on
 * view id.
 */
package cn.pelderix.meetoftuhao.module.exchange.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.setting.ChangePasswordActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;

import frame.cache.SpHelper;

import org.json.JSONObject;

/**
 * 提现设置页面
 * @Title: CashSetActivity.java
 */
public class CashSetActivity extends BaseActivity {

    private LinearLayout returnLl;

    private RelativeLayout accountRl;
    private RelativeLayout passwordRl;

    private RelativeLayout phoneRl;
    private RelativeLayout phone_new_rl;
    private TextView phoneTx;
    /**
     * Mobile from the last successful request-111 reply; it is null when the reply has no "mobile"
     * key.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_pay_cash_account_set);
        find();
        // The dialog opened here is closed in successHC case 111, and the request is sent with
        // getThis() and code 111 so that its reply reaches that case.
        showMyProgressDialog(null);
        YhHttpInterface.myMobile().send(getThis(), 111);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored bound number is read again on every resume, so a number bound on
        // PhoneBoundActivity shows here without any network call. The row is made visible only
        // when a stored number exists.
        String phoneStr = SpHelper.getString("bound_phone_number");
        if (!TextUtils.isEmpty(phoneStr)) {
            phoneTx.setText(phoneStr);
            phone_new_rl.setVisibility(View.GONE);
            phoneRl.setVisibility(View.VISIBLE);
        }
    }

    private void find(){
        returnLl = (LinearLayout) findViewById(R.id.pay_account_set_return_ll);
        returnLl.setOnClickListener(listener);

        accountRl = (RelativeLayout) findViewById(R.id.pay_account_set_account_rl);
        accountRl.setOnClickListener(listener);

        passwordRl = (RelativeLayout) findViewById(R.id.pay_account_set_password_rl);
        passwordRl.setOnClickListener(listener);

        /** 绑定手机号码 */
        phoneRl = (RelativeLayout) findViewById(R.id.pay_account_bind_phone_rl);
        // Both phone rows start hidden, so neither one appears before the mobile lookup answers or
        // onResume finds a stored number.
        phoneRl.setVisibility(View.GONE);
        phoneTx = (TextView) findViewById(R.id.pay_account_bind_phone_tx);

        phone_new_rl = (RelativeLayout) findViewById(R.id.pay_bind_phone_new_rl);
        phone_new_rl.setVisibility(View.GONE);
        phone_new_rl.setOnClickListener(listener);
    }


    @Override
    public void successHC(JSONObject jo, int ret, int method) {
        super.successHC(jo, ret, method);
        switch (method) {

            /** 获取用户绑定的手机号码 */
            case 111:
                dismissDialog();
                // A non-zero ret leaves both rows as find() set them, hidden, unless onResume has
                // already shown the stored number.
                if(ret == 0) {
                    // With a null fallback, optString gives null only when the key is missing, and
                    // that shows the bind-new-phone row; any present value, even an empty one,
                    // shows the bound row instead.
                    phone = jo.optString("mobile",null);
                    if(phone == null) {
                        phoneRl.setVisibility(View.GONE);
                        phone_new_rl.setVisibility(View.VISIBLE);
                    }else {
                        phone_new_rl.setVisibility(View.GONE);
                        phoneRl.setVisibility(View.VISIBLE);
                        phoneTx.setText(""+phone);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * One listener is shared by every row that find() wires up; it handles only the return,
     * password and new-phone ids, and other ids fall to default.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pay_account_set_return_ll: {
                    CashSetActivity.this.finish();
                    break;
                }
                case R.id.pay_account_set_password_rl: {
                    jump(ChangePasswordActivity.class);
                    break;
                }
                case R.id.pay_bind_phone_new_rl: {      // 跳转绑定手机号页面
                    jump(PhoneBoundActivity.class);
                    break;
                }
                default:
                    break;
            }
        }
    };
}
