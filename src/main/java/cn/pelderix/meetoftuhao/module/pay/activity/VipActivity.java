/*
 * Runs the VIP purchase screen. onCreate reads the launch extras, copying some into MyApplication
 * statics, then binds the views and requests the price configuration. The reply, action 123 in
 * successHC, fills the package, privilege and phone-bill lists and may start a Timer that scrolls
 * the phone-bill list. A tapped package reaches the handler as message 123, which marks it
 * selected, builds a PayTag priced after any cash coupon and opens PayActivity1. notifySurplusTime
 * picks the member or non-member panels on every resume, and non-members leaving by button or back
 * key first see a retention dialog.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.date.view.DatePromptDialog;
import cn.pelderix.meetoftuhao.module.pay.adapter.BillNameAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipPrivilegesAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTagAdapter;
import cn.pelderix.meetoftuhao.module.pay.view.PayPromptDialog;
import cn.pelderix.meetoftuhao.utils.MobclickAgentUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.AnalyticsTracker;
import frame.net.request.HttpResponse2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/*
 *   功    能： vip界面
 */
public class VipActivity extends BaseActivity {
    private VipTagAdapter tagAdapter;
    private Vip vip;
    private VipPrivilegesAdapter privilegesAdapter;
    private BillNameAdapter billNameAdapter;
    /**
     * Only a non-empty launch extra replaces the default. find() compares it to "yes" exactly, so
     * any other value, such as "no", hides the free-VIP description and shows the phone-bill panel
     * instead.
     */
    private String isShow = "yes";     //是否显示免费vip的判定
    private ListView package_lv, phone_lv, privileges_lv;
    private LinearLayout bill_ll, phone_ll, novip_ll;  // 电话费
    private RelativeLayout isvip_rl, freeDescRl;
    private SimpleDraweeView head_img;
    private TextView name_tx, endtime_tx;
    private ImageView renew_img;
    private LinearLayout back_ly;

    /**
     * Created only when the price reply lists phone-bill names; onDestroy cancels it and sets it
     * back to null.
     */
    Timer autoUpdate;
    /**
     * Row the phone-bill list last scrolled to. Each tick increments it first, so the first scroll
     * targets 5 and wraps to 0 when the list is shorter. For example, with 3 rows the first tick
     * scrolls to 0, then 1, then 2.
     */
    int index = 4;
    private boolean isFromSayHello;
    /**
     * Set from the tapped tag each time: 0 maps to false, any other value maps to true. It is then
     * copied into the PayTag.
     */
    private Boolean return_phone_bill = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgentUtil.onEventAllVipInterceptBlock();
        // Must run before find(), because find() reads isShow to choose which panel is visible.
        getIntentValue();

        setContentView(R.layout.vip_main);   // 页面布局
        find();        // 实例化组件
        // Dismissed in successHC, which calls dismissDialog before looking at the action code.
        showMyProgressDialog("");

        // The reply returns through successHC with action 123. VipRenewActivity sends the same
        // request with argument 0.
        YhHttpInterface.vipPriceConfig(1).send(getThis(), 123);
        AnalyticsTracker.onVipPageShown();
    }

    //获得页面传递的数据信息
    private void getIntentValue() {
        Intent intent = getIntent();
        // Each extra overwrites its stored value only when present. When an extra is absent,
        // whatever MyApplication already holds stays in place.
        Class cls = (Class) intent.getSerializableExtra("jump_class_after_openvip_success");
        String becasuWhoUserId = intent.getStringExtra("because_who_user_id");
        String isShowFreeDesc = intent.getStringExtra("is_show_free_desc");
        isFromSayHello = intent.getBooleanExtra("isFromSayHello",false);
        if (!TextUtils.isEmpty(isShowFreeDesc)) {
            isShow = isShowFreeDesc;
        }
        if (!TextUtils.isEmpty(becasuWhoUserId)) {
            MyApplication.becauseWhoUserId = becasuWhoUserId;
        }
        if (cls != null) {
            MyApplication.returnClassAfterPay = cls;
        }

        if (isFromSayHello){
            MobclickAgentUtil.onEventSayHelloEnterVip();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces what getIntent returns. The extras are parsed in onCreate, through
        // getIntentValue, and not here.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates membership every time the screen returns to the foreground, for example
        // after PayActivity1. A completed purchase then switches the panels to the member view.
        notifySurplusTime();
    }

    //计算会员剩余天数
    private long time(String vipEndTime){
        // Stays 0 when the end time is null or cannot be parsed, because the exception is
        // swallowed below.
        long time = 0;
        // Parsed in the device's default time zone.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date curDate = new Date(System.currentTimeMillis());
            Date date = formatter.parse(vipEndTime);
            // Whole days, truncated toward zero. An end 36 hours ahead gives 1, and an end 12
            // hours in the past gives 0 rather than -1.
            time = (date.getTime() - curDate.getTime()) / (1000*60*60*24);
        } catch (Exception e) {
        }

        return time;
    }

    @Override
    public void successHC(HttpResponse2 response, int action) {
        dismissDialog();
        JSONObject jsonObject = response.toJsonObject();
        switch (action) {
            case 123:
                // The price reply signals success through "ret", while actions 114 to 117 check
                // "code".
                if (jsonObject.optInt("ret") == 0) {
                    vip = JsonToObj.jsonToVip(jsonObject);

                    // The handler passed here receives message 123 with the tapped row position as
                    // an Integer.
                    tagAdapter = new VipTagAdapter(getThis(), vip.getVipTag(), handler);
                    tagAdapter.setCashCoupon(vip.getUserCashCoupon());
                    package_lv.setAdapter(tagAdapter);
                    // Sets the list's height to the sum of its rows, so every row is laid out at
                    // once.
                    setListViewHeightBasedOnChildren(package_lv);

                    privilegesAdapter = new VipPrivilegesAdapter(getThis(), vip.getPrivileges(), handler);
                    privileges_lv.setAdapter(privilegesAdapter);
                    setListViewHeightBasedOnChildren(privileges_lv);

                    // With no phone-bill names, neither the adapter nor the Timer is created.
                    if (null != vip.getPhoneBillName() && 0 < vip.getPhoneBillName().size()) {
                        billNameAdapter = new BillNameAdapter(getThis(), vip.getPhoneBillName(), handler);
                        phone_lv.setAdapter(billNameAdapter);

                        autoUpdate = new Timer();
                        // Runs immediately and then every 2000 ms on the Timer's own thread. The
                        // scroll is posted through runOnUiThread because views may only be touched
                        // on the UI thread.
                        autoUpdate.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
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
                    showToast(response.getString("msg"));
                }
                break;
            case 115:
                if (jsonObject.optInt("code") == 0){
                    DatePromptDialog dialog = new DatePromptDialog(this, R.style.Dialog);
                    // The server's status text is shown with a fixed explanatory line beneath it,
                    // and only a confirm button.
                    dialog.setPromptTx(response.getString("status") + "\r\n这个弹框代表免密支付成功，即已签约用户直接扣款");
                    dialog.cancelBtn.setVisibility(View.GONE);
                    dialog.confirmBtn.setText("确定");
                    dialog.show();
                }else {
                    showToast(response.getString("status"));
                }
                break;
            case 116:
                if (jsonObject.optInt("code") == 0){
                    showToast("解约成功");
                }else {
                    showToast(response.getString("info"));
                }
                break;
            case 117:
                if (jsonObject.optInt("code") == 0) {
                    try {
                        // If "payData" is absent, optJSONObject yields null and the call throws.
                        // That, like a deeplink no installed app can open, ends in the catch
                        // below.
                        Uri uri = Uri.parse(jsonObject.optJSONObject("payData").optString("deeplink"));
                        //将功能与Intent对象关联
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);
                    }catch (Exception e){
                        showToast("出现未知错误");
                    }
                }else {
                    showToast(response.getString("msg"));
                }
                break;
            case 114:
                if (jsonObject.optInt("code") == 0) {
                    try {
                        Uri uri = Uri.parse(jsonObject.optJSONObject("payData").optString("deeplink"));
                        //将功能与Intent对象关联
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);

                    }catch (Exception e){
                        showToast("出现未知错误");
                    }
                }else {
                    showToast(response.getString("status"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gives a ListView a fixed height equal to all its rows plus dividers. A list without an
     * adapter is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Both measure specs are 0, which means UNSPECIFIED, so each row reports its natural
            // height regardless of the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There is one divider between each pair of rows. For example, 3 rows of 100 px with a 2
        // px divider give 300 + 2 × 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 123 is handled, and it carries the tapped package position from
            // VipTagAdapter.
            Integer position = null;
            VipTag tag = null;
            switch (msg.what) {
                case 123:
                    position = (Integer) msg.obj;
                    if (null != position) {           // packageAdapter回调的参数
                        tag = vip.getVipTag().get(position);

                        PayTag payTag = new PayTag();
                        payTag.setId(tag.getId());
                        payTag.setType(tag.getType());

                        tag.setIsselect(true);  // 选中状态
                        // Deselection matches tags by their text, not their index, so any tag
                        // whose text equals the tapped one keeps its current state.
                        for (int i = 0; i < vip.getVipTag().size(); i++) {  // 将不是选中的标签让其状态为未选中状态
                            if (!vip.getVipTag().get(i).getText().equals(tag.getText())) {
                                vip.getVipTag().get(i).setIsselect(false);   // 未点击的item
                            }
                        }

                        tagAdapter.notifyDataSetChanged(vip.getVipTag());    // 刷新数据源

                        if (null != tagAdapter.getCashCoupon()) {
                            // Subtracts the coupon from the package price, floored at zero. For
                            // example, 30 with a coupon of 10 gives "20.0", and 30 with a coupon
                            // of 50 gives "0.0".
                            double price = tag.getPrice_rmb() - tagAdapter.getCashCoupon().getCouponValue();
                            payTag.setPrice(price > 0 ? price + "" : 0.0 + "");
                        } else {
                            payTag.setPrice(tag.getPrice_rmb() + "");
                        }
                        payTag.setText(tag.getText());
                        payTag.setTab("Vip");
                        payTag.setVipDetailDesc(tag.getVipDetailDesc());

                        if(tag.getReturn_phone_bill() == 0){
                            return_phone_bill = false;
                        }else {
                            return_phone_bill = true;
                        }
                        payTag.setReturn_phone_bill(return_phone_bill);

                        MobclickAgentUtil.onEventChatVipPaymentOptions();
                        Intent intent = new Intent();
                        intent.setClass(VipActivity.this, PayActivity1.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PayTag", payTag);
                        bundle.putBoolean("isFromSayHello",isFromSayHello);
                        // The coupon travels alongside the already reduced price and may be null.
                        bundle.putSerializable("cashCoupon", tagAdapter.getCashCoupon());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        if (isFromSayHello){
                            // Recorded only for visits launched with isFromSayHello, and includes
                            // the price string after any coupon.
                            MobclickAgentUtil.onEventSayHelloChoiceVip(payTag.getPrice());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.vip_renew_img:
                    jump(VipRenewActivity.class);
                    break;
                case R.id.vip_back_ly:
                    // Non-members must confirm in the retention dialog before leaving; members
                    // close the screen at once.
                    if (!MyApplication.isActualVip()){
                        showExitDialog();
                    }else {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void find() {
        bill_ll = (LinearLayout) findViewById(R.id.vip_phone_bill_ll);
        phone_ll = (LinearLayout) findViewById(R.id.vip_phone_ll);
        freeDescRl = (RelativeLayout) findViewById(R.id.vip_novip_free_desc_rl);

        isvip_rl = (RelativeLayout) findViewById(R.id.vip_isvip_rl);
        novip_ll = (LinearLayout) findViewById(R.id.vip_novip_ll);
        package_lv = (ListView) findViewById(R.id.vip_package_lv);
        phone_lv = (ListView) findViewById(R.id.vip_phone_lv);
        privileges_lv = (ListView) findViewById(R.id.vip_privileges_lv);

        head_img = (SimpleDraweeView) findViewById(R.id.vip_head_img);
        name_tx = (TextView) findViewById(R.id.vip_name_tx);
        renew_img = (ImageView) findViewById(R.id.vip_renew_img);
        renew_img.setOnClickListener(listener);

        endtime_tx = (TextView) findViewById(R.id.vip_endtime_tx);
        back_ly = (LinearLayout) findViewById(R.id.vip_back_ly);
        back_ly.setOnClickListener(listener);

        // Also called from onResume, but it runs here so the panels are correct before the first
        // frame.
        notifySurplusTime();
        if (TextUtils.equals(isShow, "yes")) {
            freeDescRl.setVisibility(View.VISIBLE);
            bill_ll.setVisibility(View.GONE);
        } else {
            freeDescRl.setVisibility(View.GONE);
            bill_ll.setVisibility(View.VISIBLE);
        }
    }

    private void notifySurplusTime() {
        // The member branch reads the name, avatar and end time from MyApplication.user.
        if (MyApplication.isActualVip()) {  // 是否是vip
            isvip_rl.setVisibility(View.VISIBLE);
            novip_ll.setVisibility(View.GONE);
            phone_ll.setVisibility(View.GONE);

            name_tx.setText(MyApplication.user.getName());       // 会员名称
            head_img.setImageURI(Uri.parse(Tool.checkUrl(MyApplication.user.getHeadUrl())));     // 会员头像
            // Shows the whole days computed by time(), which can be 0 or negative once the
            // membership has lapsed.
            endtime_tx.setText("剩余会员时间："+time(MyApplication.user.getVip_endtime())+"天");   // 剩余会员时间
        } else {
            phone_ll.setVisibility(View.VISIBLE);
            isvip_rl.setVisibility(View.GONE);
            novip_ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scrolling task so that it no longer posts scrolls to a destroyed activity.
        if (autoUpdate != null) {
            autoUpdate.cancel();
            autoUpdate = null;
        }
    }

    //非会员退出时弹出挽留框
    private void showExitDialog(){
        // Only onExit closes the activity; onStay leaves the screen open.
        PayPromptDialog dialog = new PayPromptDialog(this, 1);
        dialog.setOnDialogClickListener(new PayPromptDialog.OnDialogClickListener() {
            @Override
            public void onExit() {
                finish();
            }

            @Override
            public void onStay() {
            }
        });
        dialog.show();
    }

    @Override
    public boolean doback(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity stays until the dialog's exit
        // choice calls finish.
        if (!MyApplication.isActualVip()){
            showExitDialog();
            return true;
        }
        return super.doback(keyCode, event);
    }
}
