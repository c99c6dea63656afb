/*
 * Screen where the user enters a phone number to exchange fcoin for phone credit. The submit click
 * checks the trimmed input locally, emptiness first and then Tool.isPhone, and only a passing
 * number starts request 100 under a progress dialog. successHC closes the dialog and reads ret
 * from the response JSON. For request 100 it then does one of three things: updates the app-wide
 * balance with the returned user_fcoin and closes the screen, shows a tips dialog for ret 4 or 5,
 * or shows the server msg as a toast.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.find.view.ExchangeBillTipsDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.net.request.HttpResponse2;

import org.json.JSONObject;

/**
 * 我的任务--兑换话费Activity
 * @Title: ExchangeBillActivity.java
 */
public class ExchangeBillActivity extends BaseActivity implements View.OnClickListener {

    private TextView backBtn;
    private EditText phoneEdt;
    private TextView submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_bill);
        initView();
    }

    private void initView() {
        backBtn = (TextView) findViewById(R.id.exchange_bill_back_btn);
        phoneEdt = (EditText) findViewById(R.id.exchange_bill_phone_et);
        submitBtn = (TextView) findViewById(R.id.exchange_bill_submit_btn);
        backBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_bill_back_btn:
                finish();
                break;
            case R.id.exchange_bill_submit_btn:
                // The input is trimmed so that a field of only spaces counts as empty; for example
                // "   " becomes "" and hits the first toast.
                String phone = phoneEdt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                // Both checks return before any dialog or request is made, so an invalid entry
                // never reaches the network.
                if (!Tool.isPhone(phone)) {
                    showToast("手机号格式不正确");
                    return;
                }

                showMyProgressDialog(null);
                YhHttpInterface.fcoinToPhoneBill(phone).send(getThis(), 100);
                break;
            default:
                break;
        }
    }

    @Override
    public void successHC(HttpResponse2 response, int whatMethod) {
        // The dialog is dismissed before the switch, so the progress dialog closes for every
        // request code, including unknown ones.
        dismissDialog();
        JSONObject object = response.toJsonObject();
        // optInt gives 0 when "ret" is absent, so a reply without ret takes the success branch
        // below.
        int ret = object.optInt("ret");

        switch (whatMethod) {
            //金币转话费接口
            case 100:
                switch (ret) {
                    case 0:
                        showToast(object.optString("msg"));
                        // Passes null as the first balance and the reply's user_fcoin as the
                        // second, then finish() closes the screen.
                        MyApplication.refreshCurrentBalance(null, object.optDouble("user_fcoin"));
                        finish();
                        break;
                    // For ret 4 and 5 an ExchangeBillTipsDialog with its own image and message
                    // replaces the toast, and the screen stays open so the user can try another
                    // number.
                    case 4:
                        new ExchangeBillTipsDialog(this).setPromptContent(R.drawable.coin_pop_pic3, "终身会员最多可以兑换10元话费").show();
                        break;
                    case 5:
                        new ExchangeBillTipsDialog(this).setPromptContent(R.drawable.coin_pop_pic2, "本月你已兑换过话费，下个月再来哦！").show();
                        break;
                    default:
                        showToast(object.optString("msg"));
                        break;
                }
                break;
            default:
                break;
        }
    }
}
