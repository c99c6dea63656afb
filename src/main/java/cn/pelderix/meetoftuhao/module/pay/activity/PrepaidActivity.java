/*
 * Phone-credit claim screen. Each onResume sends a claim-status request (flag 111) and a VIP
 * price-config request (flag 123), and successHC lays out the page from their replies. The status
 * reply picks one of several layouts and fills in dates, task progress and any stored number, and
 * the price reply fills a name list that a Timer scrolls every two seconds. Submitting a number
 * validates it, confirms it in a reused DatePromptDialog and sends a claim request (flag 222). A
 * successful claim saves the number per user and closes the screen.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.view.DatePromptDialog;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.BillNameAdapter;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.net.request.HttpResponse2;
import frame.cache.SpHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/*
 * 预付话费界面
 */

public class PrepaidActivity extends BaseActivity {

    /**
     * 控件声明
     */
    private LinearLayout return_ll; // 返回布局
    private LinearLayout return_ll2; // 返回布局
    private LinearLayout above_ll; // 领取话费条目外层布局
    private LinearLayout below_ll; // 领取话费条目外层布局
    private ImageView prepaid_back; // 关闭按钮
    private RelativeLayout noreceive_ll; // 不可领取界面
    private ListView phone_lv;  // 滚动话唠条
    private TextView repeat_tx; // 手机号重复文本控件
    private EditText phone_et; // 手机号输入框
    private Button bill_btn; // 开通话费按钮
    /**
     * Cast from proportion_img in find(), so the layout must supply a ClipDrawable; only the
     * status 3 reply sets its level.
     */
    ClipDrawable mydrawable; // 进度条
    private ImageView proportion_img; // 进度条
    private View vip_btn; // VIP按钮
    private TextView details_tx; // 详情文本控件
    private TextView status_tx; // 状态文本控件
    private TextView price_tx; // 领取金额文本控件
    private TextView time_tx; // 领取时间文本控件
    private RelativeLayout proportion_rl; // 进度条外层布局
    private RelativeLayout prepaid_title_rl; // 标题外层布局
    private TextView proportion_tx; // 进度文本控件
    private DatePromptDialog datePromptDialog;  // 提示弹窗声明

    /**
     * Set when the bill button passes validation. The confirm callback reads it to send the
     * request, and the flag 222 reply reads it to save the number.
     */
    private String phoneNum;    // 手机号码

    /**
     * Drives the scrolling name list. It is replaced on each flag 123 reply that has names and is
     * cancelled in onDestroy.
     */
    Timer autoUpdate;

    /**
     * 初始化方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid_main);
        find();
    }

    /**
     * 重写onResume()方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Both requests go out on every resume, so coming back from other screens refreshes the
        // status and the names. The single progress dialog is dismissed by whichever reply arrives
        // first.
        showMyProgressDialog("");
        YhHttpInterface.phoneBill().send(getThis(), 111);
        YhHttpInterface.vipPriceConfig(1).send(getThis(), 123);
        // Closes a confirmation dialog that was still open when the screen was left.
        if(datePromptDialog != null && datePromptDialog.isShowing()) {
            datePromptDialog.dismiss();
        }
    }

    /**
     * 查找控件方法
     */
    private void find() {
        return_ll = (LinearLayout) findViewById(R.id.prepaid_return_ll);
        return_ll2 = (LinearLayout) findViewById(R.id.prepaid_return_ll2);
        return_ll.setOnClickListener(clickListener);
        return_ll2.setOnClickListener(clickListener);
        above_ll = (LinearLayout) findViewById(R.id.prepaid_above_ll);
        below_ll = (LinearLayout) findViewById(R.id.prepaid_below_ll);
        below_ll.setOnClickListener(clickListener);
        noreceive_ll = (RelativeLayout) findViewById(R.id.prepaid_noreceive_ll);
        prepaid_title_rl = (RelativeLayout) findViewById(R.id.prepaid_title_rl);
        prepaid_back = (ImageView) findViewById(R.id.prepaid_back);
        phone_lv = (ListView) findViewById(R.id.vip_phone_lv);
        // Disabled; the only code shown here that moves its position is the Timer set up in the
        // flag 123 reply.
        phone_lv.setEnabled(false);
        repeat_tx = (TextView) findViewById(R.id.prepaid_repeat_tx);
        phone_et = (EditText) findViewById(R.id.prepaid_phone_et);
        bill_btn = (Button) findViewById(R.id.prepaid_bill_btn);
        bill_btn.setOnClickListener(clickListener);
        vip_btn = findViewById(R.id.prepaid_vip_btn);
        vip_btn.setOnClickListener(clickListener);
        proportion_img = (ImageView) findViewById(R.id.prepaid_proportion_img);
        status_tx = (TextView) findViewById(R.id.prepaid_status_tx);
        price_tx = (TextView) findViewById(R.id.prepaid_price_tx);
        time_tx = (TextView) findViewById(R.id.prepaid_time_tx);
        proportion_rl = (RelativeLayout) findViewById(R.id.prepaid_proportion_rl);
        proportion_tx = (TextView) findViewById(R.id.prepaid_proportion_tx);
        details_tx = (TextView) findViewById(R.id.prepaid_details_tx);
        details_tx.setOnClickListener(clickListener);
        // If the layout gives this image anything other than a ClipDrawable, this cast throws
        // during create.
        mydrawable = (ClipDrawable)proportion_img.getDrawable();

        noreceive_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
    }

    /**
     * One listener, dispatched by view id, serves both return areas, the lower entry, the bill and
     * VIP buttons, and the details text.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.prepaid_return_ll: // 返回
                case R.id.prepaid_return_ll2:
                    finish();
                    break;
                case R.id.prepaid_bill_btn: // 开通话费
                    phoneNum = getText(phone_et);
                    // Empty input is rejected before the format check, so Tool.isPhone never
                    // receives an empty string.
                    if(TextUtils.isEmpty(phoneNum)) {
                        showToast("手机号不能为空");
                    } else if(!Tool.isPhone(phoneNum)) {
                        showToast("手机号格式不对");
                    } else {
                        // The dialog and its cancel handler are built once and reused. The prompt
                        // text and confirm listener are set again on every valid click, so they
                        // show and send the current number.
                        if (datePromptDialog == null) {
                            datePromptDialog = new DatePromptDialog(
                                    PrepaidActivity.this, R.style.Dialog);
                            datePromptDialog.cancelBtn.setText("返回");
                            datePromptDialog.confirmBtn.setText("提交");
                            datePromptDialog.cancelBtn.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    datePromptDialog.dismiss();
                                }
                            });
                        }
                        datePromptDialog.setPromptTx(new StringBuilder().append(phoneNum).append("\r\n请确保您所填写的手机号是您自己或朋友的，否则就便宜别人了哦").toString());
                        datePromptDialog.setConfirmClickListener(new DatePromptDialog.onConfirmClickListener()
                        {
                            @Override
                            public void onClickListener()
                            {
                                showMyProgressDialog("");
                                // Sends the claim for phoneNum as it stands at confirm time, and
                                // the reply returns as flag 222.
                                YhHttpInterface.collarCalls(phoneNum).send(getThis(), 222);
                            }
                        });
                        datePromptDialog.show();
                    }
                    break;
                case R.id.prepaid_below_ll:
                    jump(GainFcionActivity.class);
                    break;
                case R.id.prepaid_vip_btn: // 开通VIP
                    // Members go to renewal. Others go to VipActivity with PrepaidActivity passed
                    // as the class to jump to after VIP is opened successfully.
                    if (MyApplication.isActualVip())
                    {
                        jump(VipRenewActivity.class);
                    } else
                    {
                        jump(VipActivity.class, "is_show_free_desc", "no", "jump_class_after_openvip_success", PrepaidActivity.class);
                    }
                    break;
                case R.id.prepaid_details_tx: // 领取详情
                    jump(EventDetailsActivity.class);
                    break;
            }
        }
    };

    @Override
    public void successHC(HttpResponse2 result, int flag) {
        super.successHC(result, flag);

        JSONObject json = result.toJsonObject();
        // Every reply dismisses the progress dialog first. A non-zero ret shows the server msg and
        // skips the per-flag handling.
        dismissDialog();
        if (json.optInt("ret") == 0) {
            switch (flag) {
                case 111:
                    // The status value picks the layout: 1 is claimable, 2 is too early, 3 is
                    // tasks unfinished, and 4 and 5 show the not-claimable panel with a VIP
                    // button. Any other value changes nothing.
                    if(json.optInt("status") == 1) { // 可领取
                        above_ll.setVisibility(View.VISIBLE);
                        below_ll.setVisibility(View.VISIBLE);
                        proportion_rl.setVisibility(View.GONE);
                        status_tx.setText("本次可领取话费：");
                        price_tx.setText("20元");
                        time_tx.setText(new StringBuilder().append("领取时间 ：").append(json.optString("start_date")).append("-")
                                .append(json.optString("end_date")).toString());
                        bill_btn.setBackgroundResource(R.drawable.prepaid_bill_btn_pre_bg);
                        bill_btn.setEnabled(true);
                        // A phone_num of "0" is treated as no number on record, so the field is
                        // cleared instead of showing 0.
                        if (json.optString("phone_num").equals("0")) {
                            phone_et.setText("");
                        } else {
                            phone_et.setText(json.optString("phone_num"));
                        }
                        details_tx.setVisibility(View.VISIBLE);
                    } else if(json.optInt("status") == 2) { // 不可领取，最小时间没到
                        above_ll.setVisibility(View.VISIBLE);
                        status_tx.setText("您还未到领取话费时间，不可领取！");
                        // Status 2 hides the price and disables the bill button, and it leaves
                        // below_ll and proportion_rl as they were.
                        price_tx.setVisibility(View.GONE);
                        time_tx.setText(new StringBuilder().append("下次领取时间 ：").append(json.optString("start_date")).append("-")
                                .append(json.optString("end_date")).toString());
                        bill_btn.setBackgroundResource(R.drawable.prepaid_bill_btn_nor_bg);
                        bill_btn.setEnabled(false);
                        if (json.optString("phone_num").equals("0")) {
                            phone_et.setText("");
                        } else {
                            phone_et.setText(json.optString("phone_num"));
                        }
                        details_tx.setVisibility(View.VISIBLE);
                    } else if(json.optInt("status") == 3) { // 不可领取，任务条件没达标
                        above_ll.setVisibility(View.VISIBLE);
                        below_ll.setVisibility(View.VISIBLE);
                        status_tx.setText("本次可领取话费：");
                        price_tx.setText("20元");
                        // Builds text such as "3/5" and colours the completed count, the part
                        // before the slash, red.
                        String proportion = new StringBuilder().append(json.optInt("task_count")).append("/")
                                .append(json.optInt("all_task_count")).toString();
                        SpannableStringBuilder proportionSb = new SpannableStringBuilder(proportion);
                        proportionSb.setSpan(new ForegroundColorSpan(Color.parseColor("#FE5251")), 0,
                                proportion.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        proportion_tx.setText(proportionSb);
                        time_tx.setText(new StringBuilder().append("领取时间：").append(json.optString("start_date")).append("-")
                                .append(json.optString("end_date")).toString());
                        // ClipDrawable levels run from 0 to 10000, so 3 of 5 tasks gives 10000*3/5
                        // = 6000, a 60% fill. Multiplying before dividing keeps integer precision,
                        // and all_task_count must be non-zero or the division throws.
                        mydrawable.setLevel(10000 * json.optInt("task_count") / json.optInt("all_task_count"));
                        bill_btn.setBackgroundResource(R.drawable.prepaid_bill_btn_nor_bg);
                        bill_btn.setEnabled(false);
                        if (json.optString("phone_num").toString().equals("0")) {
                            phone_et.setText("");
                        } else {
                            phone_et.setText(json.optString("phone_num"));
                        }
                        details_tx.setVisibility(View.VISIBLE);
                    } else if(json.optInt("status") == 4) {
                        noreceive_ll.setVisibility(View.VISIBLE);
                        vip_btn.setVisibility(View.VISIBLE);
                        details_tx.setVisibility(View.GONE);
                    } else if(json.optInt("status") == 5) {
                        noreceive_ll.setVisibility(View.VISIBLE);
                        vip_btn.setVisibility(View.VISIBLE);
                        details_tx.setVisibility(View.GONE);
                    }
                    break;
                case 222:
                    showToast(json.optString("msg"));
                    // Saves the submitted number under a key tied to the user id, then closes the
                    // screen after showing the server msg.
                    SpHelper.putString("vip_phone_bill" + MyApplication.user.getUserId(), phoneNum);
                    finish();
                    break;
                case 123:
                    if(json.optInt("ret") == 0) {
                        Vip vip = JsonToObj.jsonToVip(json);
                        // The adapter and Timer are set only when the reply carries at least one
                        // name; otherwise any earlier Timer keeps running.
                        if(null != vip.getPhoneBillName() && 0 < vip.getPhoneBillName().size()) {
                            BillNameAdapter billNameAdapter = new BillNameAdapter(getThis(), vip.getPhoneBillName(),null);
                            phone_lv.setAdapter(billNameAdapter);
                            // stop the previous scroller before starting a new one on each resume
                            if (autoUpdate != null) {
                                autoUpdate.cancel();
                            }
                            // The task runs at once and then every 2000 ms on the Timer's own
                            // background thread.
                            autoUpdate = new Timer();
                            autoUpdate.schedule(new TimerTask() {

                                // Starting at 4 makes the first tick scroll to position 5. With 8
                                // items the order is 5, 6, 7, 0, 1, and so on; with 5 or fewer
                                // items the first tick wraps to 0.
                                int index = 4;
                                @Override
                                public void run() {
                                    // A ListView may only be touched on the UI thread, so each
                                    // tick posts the scroll there, and index is only changed there
                                    // too.
                                    runOnUiThread(new Runnable() {
                                        // UI thread
                                        @Override
                                        public void run() {
                                            index++;
                                            if (index >= phone_lv.getCount()) {
                                                index = 0;
                                            }
                                            phone_lv.smoothScrollToPosition(index);
                                        }
                                    });
                                }
                            }, 0, 2000);
                        }
                    } else {
                        showToast(result.getString("msg"));
                    }
                    break;
            }
        } else {
            showToast(json.optString("msg"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Timer thread so it no longer posts scrolls to a destroyed activity.
        if (autoUpdate != null) {
            autoUpdate.cancel();
        }
    }
}
