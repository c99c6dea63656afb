/*
 * Lets the user pay gold coins to publish a date, and optionally lowers the price with F-coins at
 * ten F-coins per gold coin. initData runs from findView and again on every onResume. It
 * recomputes the deduction in setDeduction and the amount due in setActualPay, which also switches
 * the main button between paying and recharging through its view tag. Paying sends the CreateDate
 * that getCache reads from DataCache, uploading the cached image first when there is one.
 * successHC chains the upload (code 333) into the create request (code 112), and on success stores
 * the new date's ids in SpHelper, returns to CreateDateActivity and finishes.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.CreateDate;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.base.view.TopmainView;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.analytics.AnalyticsTracker;
import frame.net.request.HttpResponse2;
import frame.cache.SpHelper;
import frame.cache.DataCache;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class ChargeCreateDateActivity extends BaseActivity implements View.OnClickListener {
    private TopmainView topmainView;
    private RelativeLayout openVipRl;
    private ImageView radioImg;//选择
    private TextView freeNumTx, payNumPromtTx;
    private TextView deductibleDescTx, rightDeductionCoinTx;//抵扣文案、减免的金钱
    private TextView lowBalanceTx;//余额不足提示和充值方式
    private TextView actualPayCoinNumTx;//实际支付

    private TextView balanceRemindTx;//F币余额提示
    private TextView openVipTx;
    private Button payOrChargeBtn;
    private long dateId;
    private String[] freeNumValues = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九",};
    /**
     * Whole F-coins spent when the deduction is chosen; setDeduction always makes it ten times
     * deductionCoin.
     */
    private long needFcoinToDeductionNum = 0;//抵扣所需的F币数量
    /**
     * F-coin equivalent of the full publish price, e.g. a price of 20 gold coins gives 200.
     */
    private long deductionFcoinUpperLimit;//最高限额的抵扣所需的F币数量
    /**
     * Gold coins taken off the price by the deduction; it equals the whole price when the F-coin
     * balance reaches deductionFcoinUpperLimit.
     */
    private long deductionCoin = 0;//抵扣多少金币
    /**
     * Gold coins to be charged; it is sent as createDate.actualCoin and compared with the coin
     * balance to choose between pay and recharge.
     */
    private long actualPayCoinNum;//实际支付多少金币

    private String dateImgUrl;
    private File dropFile;
    private CreateDate createDate;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_date_charge_createdate);

        initTopTitleView();
        findView();
        getCache();
    }

    /**
     * dropFile may be null, which means no image is uploaded; createDate must be present because
     * requestBuyCreate writes the amounts into it.
     */
    private void getCache() {
        dropFile = (File) new DataCache<>().get("jm_create_date_uploadimg_file");
        createDate = (CreateDate) new DataCache<>().get("jm_create_date_common_data");
    }

    /**
     * 绑定控件
     */
    private void findView() {
        openVipRl = (RelativeLayout) findViewById(R.id.yh_date_charge_createdate_open_vip_rl);
        openVipTx = (TextView) findViewById(R.id.yh_date_charge_createdate_open_vip_tx);
        payOrChargeBtn = (Button) findViewById(R.id.yh_date_charge_createdate_payorcharge_btn);
        actualPayCoinNumTx = (TextView) findViewById(R.id.yh_date_charge_createdate_actualpay_num_tx);
        lowBalanceTx = (TextView) findViewById(R.id.yh_date_charge_createdate_balance_low_tx);
        rightDeductionCoinTx = (TextView) findViewById(R.id.yh_date_charge_createdate_deductible_coin_tx);
        freeNumTx = (TextView) findViewById(R.id.yh_date_charge_createdate_free_num_tx);
        payNumPromtTx = (TextView) findViewById(R.id.yh_date_charge_createdate_pay_promt_num_tx);
        deductibleDescTx = (TextView) findViewById(R.id.yh_date_charge_createdate_deductible_desc_tx);
        balanceRemindTx = (TextView) findViewById(R.id.yh_date_charge_createdate_balance_remind_tx);

        radioImg = (ImageView) findViewById(R.id.yh_date_charge_createdate_deductible_radio_img);
        // The tag, not the image, records whether the F-coin deduction is chosen; setActualPay,
        // onClick and requestBuyCreate all compare it with "unselected" or "selected", so these
        // strings must stay in step.
        radioImg.setTag("unselected");

        radioImg.setOnClickListener(this);
        payOrChargeBtn.setOnClickListener(this);
        openVipTx.setOnClickListener(this);

        // Privilege VIP members do not see the prompt to open the privilege.
        if (MyApplication.isPrivilegeVip()) {
            openVipRl.setVisibility(View.GONE);
        } else {
            openVipRl.setVisibility(View.VISIBLE);
        }

        // This runs before getCache, so the first display depends only on MyApplication state, not
        // on the cached date.
        initData();
    }

    @Override
    protected void onResume() {
        // initData runs again on each return to the foreground, so any change to the balances or
        // VIP state in MyApplication is redisplayed; the deduction checkbox keeps its tag.
        dateId = SpHelper.getLong("ReplyDate_dateId");
        initData();
        super.onResume();
    }

    private void initData() {
        // setDeduction must run first because setActualPay reads deductionFcoinUpperLimit and
        // deductionCoin, which it sets.
        setDeduction();
        int stringId = R.string.free_create_date_num_novip;
        if (MyApplication.isPrivilegeVip()) {
            stringId = R.string.free_create_date_num_vip;
        }

        // Today's free publish limit fills either the VIP or the non-VIP string resource.
        freeNumTx.setText(Tool.formatPlaceHolder(getThis(), new String[]{
                MyApplication.dataConfig.getPublishLimitToday() + ""}, stringId));//今日免费发布次数

        payNumPromtTx.setText(Tool.doubleTrans(MyApplication.dataConfig.getPublishPrivilegePrice()) + "金币");//支付金币数量
        balanceRemindTx.setText(Tool.formatPlaceHolder(getThis(), new String[]{
                Tool.doubleTrans(MyApplication.user.getFcoin()) + ""}, R.string.reply_date_balance_remind));//F币数量
        setActualPay(radioImg.getTag());
    }
    /**
     * 计算实际支付的金币，并显示实际
     */
    private void setActualPay(Object tagSelectStatus) {
        String tag = (String)tagSelectStatus;
        if(TextUtils.equals(tag,"unselected")){
            // Without the deduction the full price is charged: a limit of 200 F-coins gives 20
            // gold coins.
            actualPayCoinNum = deductionFcoinUpperLimit/10;//实际支付的金币数量，全额支付
        }else if(TextUtils.equals(tag,"selected")){
            // With the deduction, e.g. a price of 20 and 135 F-coins, deductionCoin is 13, so 7
            // gold coins are due. A tag other than these two strings leaves actualPayCoinNum
            // unchanged.
            actualPayCoinNum = deductionFcoinUpperLimit/10 - deductionCoin;//实际支付的金币数量，减免后
        }
        actualPayCoinNumTx.setText(actualPayCoinNum +"金币");
        // Long.parseLong needs the coin balance text from Tool.doubleTrans to be a whole number.
        // Equality counts as enough, so a balance of exactly the amount due still shows pay.
        if(Long.parseLong(Tool.doubleTrans(MyApplication.user.getCoin())) >= actualPayCoinNum){//金币足够
            lowBalanceTx.setVisibility(View.GONE);
            payOrChargeBtn.setText("支付");
            payOrChargeBtn.setTag("pay");
        }else{
            lowBalanceTx.setVisibility(View.VISIBLE);
            payOrChargeBtn.setText("充值");
            payOrChargeBtn.setTag("charge");
        }
    }
    /**
     * 设置可抵扣的金币数量，如果F币足够，则抵扣最大的
     */
    private void setDeduction() {
        // Long.parseLong likewise needs the price text to be whole; multiplying by ten expresses
        // the price in F-coins.
        deductionFcoinUpperLimit = Long.parseLong(Tool.doubleTrans(MyApplication.dataConfig.getPublishPrivilegePrice())) * 10;//最大抵扣的F币数
        long fcoinBalanceNum = Long.parseLong(Tool.doubleTrans(MyApplication.user.getFcoin()));//现有的F币数量
        // Enough F-coins cover the whole price: 250 F-coins against a limit of 200 spends 200 and
        // deducts 20 gold coins.
        if (fcoinBalanceNum >= deductionFcoinUpperLimit) {
            needFcoinToDeductionNum = deductionFcoinUpperLimit;
            deductionCoin = deductionFcoinUpperLimit / 10;
        } else {
            // fcoinBalanceNum / 10 is long division and already drops the remainder, so 135 gives
            // 13; the floor and the round trip through text keep that value.
            deductionCoin = Long.parseLong(Tool.doubleTrans(Math.floor((Double.parseDouble(fcoinBalanceNum / 10 + "")))));
            // Only whole tens of F-coins are spent, so 135 F-coins spends 130 and 5 remain.
            needFcoinToDeductionNum = deductionCoin * 10;
        }
        deductibleDescTx.setText(Tool.formatPlaceHolder(getThis(), new String[]{needFcoinToDeductionNum + "", deductionCoin + ""}, R.string.reply_date_deductible_desc));
        rightDeductionCoinTx.setText("-" + deductionCoin + "金币");
    }

    /**
     * 初始化顶部视图
     */
    private void initTopTitleView() {
        topmainView = new TopmainView(getThis(), findViewById(R.id.yh_charge_create_top));
        topmainView.backLy.setVisibility(View.VISIBLE);
        topmainView.centerTx.setVisibility(View.VISIBLE);
        topmainView.cratedateImg.setVisibility(View.GONE);
        topmainView.backLy.setOnClickListener(this);
        topmainView.centerTx.setText("发布约会");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_main_left_ll:
                this.finish();
                break;
            case R.id.yh_date_charge_createdate_payorcharge_btn://支付或充值
                goPay();
                break;
            case R.id.yh_date_charge_createdate_open_vip_tx://跳转开通特权
                jump(VipActivity.class, "jump_class_after_openvip_success", CreateDateActivity.class);
                break;
            // Toggling changes the tag, the checkbox image and the visibility of the deduction
            // line together, then the amount due and the button mode are recomputed.
            case R.id.yh_date_charge_createdate_deductible_radio_img://点击选择F币抵扣金币
                String tag = (String) radioImg.getTag();//(unselected 未选择  selected 选择)
                if (TextUtils.equals(tag, "unselected")) {
                    radioImg.setImageResource(R.drawable.deduction_box_selct);
                    radioImg.setTag("selected");
                    rightDeductionCoinTx.setVisibility(View.VISIBLE);
                    setActualPay("selected");

                } else if (TextUtils.equals(tag, "selected")) {
                    radioImg.setImageResource(R.drawable.deduction_box);
                    radioImg.setTag("unselected");
                    rightDeductionCoinTx.setVisibility(View.GONE);
                    setActualPay("unselected");
                }
                break;

        }
    }
    /**
     * 支付：生成约会   充值：跳转至充值页
     */
    private void goPay() {
        // The tag set last by setActualPay decides the action, so it reflects the balance and the
        // deduction choice at the last recompute.
        String payTag = (String) payOrChargeBtn.getTag();//标记为支付或者充值
        if (TextUtils.equals(payTag, "pay")) {//支付
            this.requestBuyCreate(1);
        } else if (TextUtils.equals(payTag, "charge")) {//充值
            MobclickAgentUtil.onEventPublishDateGoldBlock();
            // Passes this class under the "jump_class_after_openvip_success" key, as the VIP link
            // does with CreateDateActivity.
            jump(RechargeVoiceActivity.class, "jump_class_after_openvip_success", ChargeCreateDateActivity.class);
        }
    }

    /**
     * 支付多少金币生成约会
     *
     *
     * @param buyNum
     */
    private void requestBuyCreate(int buyNum) {

        // F-coins are sent only when the deduction is chosen; otherwise zero is sent, matching the
        // full-price actualPayCoinNum.
        long deductionFcoinNum = TextUtils.equals((String) radioImg.getTag(), "selected") ? needFcoinToDeductionNum : 0;
        showDialog("发布中...");
        // The amounts are written onto the shared CreateDate before either request, so the create
        // call sent after an upload carries them too.
        createDate.actualCoin = Double.parseDouble(actualPayCoinNum + "");
        createDate.deductionFcoin = Double.parseDouble(deductionFcoinNum + "");

        // 有图片时先上传图片，上传成功后再创建约会
        if (dropFile != null) {
            try {
                // The upload response arrives in successHC with code 333; the progress dialog
                // stays up until the create request ends or the upload fails.
                YhHttpInterface.UploadIMG(dropFile).sendWithBody(getThis(), 333, "upload_img");
            } catch (FileNotFoundException e) {
                // If the file cannot be opened no request is sent, so the dialog is closed here.
                e.printStackTrace();
                dismissDialog();
                showToast("图片读取失败，请重新选择图片");
            }
        }else{
            // Without an image the create request is sent directly under code 112.
            YhHttpInterface.createDate(createDate).sendWithBody(getThis(), 112, "createdate");
        }
    }

    @Override
    public void successHC(HttpResponse2 response, int method) {
        // method is the request code given to sendWithBody; ret 0 means success, and otherwise msg
        // carries the text shown to the user.
        JSONObject jsonObject = response.toJsonObject();
        switch (method) {
            case 112:
                // Closes the dialog opened in requestBuyCreate, whether or not creation succeeded.
                dismissDialog();
                if (jsonObject.optInt("ret") == 0) {
                    showToast("发布成功");
                    // 存入手机号码
                    SpHelper.putString("create_date_phone", createDate.phone_no + "");
                    // appointmentID 约单 ID issueID 发布者 ID
                    SpHelper.putLong("appointmentID", response.toJsonObject().optLong("date_id"));
                    SpHelper.putLong("issueID", MyApplication.getCurrentUserId());
                    SpHelper.putString("pageTag", "CreateDate");

                    // Clears the stored date theme selection so the next date starts without it.
                    SpHelper.putString("date_theme_adress", null);
                    SpHelper.putString("date_theme_latitude", null);
                    SpHelper.putString("date_theme_longitude", null);
                    SpHelper.putString("date_theme_id", null);
                    SpHelper.putString("date_theme_img_url", null);

                    //跳转回发布约会页
                    Intent intent = new Intent(getThis(), CreateDateActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings back a CreateDateActivity already in the
                    // task instead of stacking a new one, and delivers the "create_am_success"
                    // extra to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("create_am_success", "yes");
                    getThis().startActivity(intent);

                    //当天创建约会次数+1
                    MyApplication.dataConfig.setPublishedNumToday(MyApplication.dataConfig.getPublishedNumToday() + 1);
                    // The server returns the new gold and F-coin balances, which replace the ones
                    // held in MyApplication.
                    MyApplication.refreshCurrentBalance(jsonObject.optDouble("coin"), jsonObject.optDouble("fcoin"));
                    MobclickAgentUtil.onEventPublishDateSuccess();
                    AnalyticsTracker.onPublishDateSuccess();
                    finish();
                } else {
                    showToast(response.toJsonObject().optString("msg"));
                }
                break;
            case 333:
                // On a successful upload the returned file name becomes img_url and the create
                // request follows under code 112, keeping the dialog open.
                if (jsonObject.optInt("ret") == 0) {
                    dateImgUrl = response.toJsonObject().optString("file_name");
                    createDate.img_url = dateImgUrl;
                    YhHttpInterface.createDate(createDate).sendWithBody(getThis(), 112, "createdate");

                } else {
                    dismissDialog();
                    showToast(response.toJsonObject().optString("msg"));
                }
                break;
            // Code 901 refreshes both balances, opens FreeReplyDateActivity, lowers today's reply
            // count by one and saves MyApplication state before finishing.
            case 901:
                dismissDialog();
                if (jsonObject.optInt("ret") == 0) {
                    MyApplication.refreshCurrentBalance(jsonObject.optDouble("coin"), jsonObject.optDouble("fcoin"));
                    jump(FreeReplyDateActivity.class);
                    MyApplication.dataConfig.setReplyNumToday(MyApplication.dataConfig.getReplyNumToday() - 1);//当天回复次数-1
                    MyApplication.save();
                    finish();
                } else {
                    showToast(jsonObject.optString("msg"));
                }
                break;
        }
    }
}
