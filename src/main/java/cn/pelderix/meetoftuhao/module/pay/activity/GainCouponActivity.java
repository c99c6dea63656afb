/*
 * Pop-up that offers a cash coupon stored as JSON text in SpHelper. Other code writes it with
 * saveCoupon and tests for it with existCoupon, and onCreate reads and shows it. Tapping the claim
 * view sends a receive request tagged 100. A successful reply removes the stored coupon and moves
 * to VipActivity, and closing or pressing back also removes it.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import frame.cache.SpHelper;
import frame.cache.Logger;
import frame.listener.ClickThrottleListener;

import org.json.JSONObject;

public class GainCouponActivity extends BaseActivity implements View.OnClickListener
{
    public static final String TAG = GainCouponActivity.class.getSimpleName();

    private TextView couponMoney;
    private View couponGain;
    private TextView couponMessage;
    private ImageView couponClose;
    private JSONObject data;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_pay_coupon_gain);
        initView();
        initListener();
        initData();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returns true without calling super, so the Activity's default touch handling is skipped,
        // including finishing on a touch outside a dialog-style window.
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        removeCoupon();
    }

    void initData()
    {
        String couponData = getCoupon();
        try
        {
            // If the stored text is absent or is not valid JSON, the exception is logged and data
            // stays null, which leads to finish() below.
            data = new JSONObject(couponData);
        } catch (Exception e)
        {
            Logger.error(TAG, e.toString());
        }

        if (data != null)
        {
            // optString gives an empty string for a missing key, so absent fields show blank text
            // instead of failing.
            couponMoney.setText(data.optString("cashcoupon_value"));
            couponMessage.setText(data.optString("cashcoupon_text"));
        } else
        {
            finish();
        }
    }

    void initView()
    {
        couponMoney = (TextView) findViewById(R.id.yh_pay_coupon_money);
        couponGain = findViewById(R.id.yh_pay_coupon_gain);
        couponMessage = (TextView) findViewById(R.id.yh_pay_coupon_message);
        couponClose = (ImageView) findViewById(R.id.yh_pay_coupon_close);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Moves the window by 5dp in x and -19dp in y from where its gravity places it, with
        // pixels scaled to the screen density.
        int offX = Tool.dp2px(this, 5);
        int offY = Tool.dp2px(this, 19);
        wl.x = offX;
        wl.y = 0 - offY;
        window.setAttributes(wl);

    }

    void initListener()
    {
        // The claim view passes through ClickThrottleListener with a 1500 argument before reaching
        // onClick, while the close button is wired directly.
        couponGain.setOnClickListener(new ClickThrottleListener(this, 1500));
        couponClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.yh_pay_coupon_close:
                removeCoupon();
                finish();
                break;
            case R.id.yh_pay_coupon_gain:
                showMyProgressDialog(null);
                // optInt yields 0 if the id is missing, and the reply comes back to successHC
                // tagged 100.
                int cashcoupon_id = data.optInt("cashcoupon_id");
                YhHttpInterface.receiveCashcoupon(cashcoupon_id, 1).sendWithBody(this, 100, "receiveCashcoupon");
                break;
        }
    }

    @Override
    public void successHC(JSONObject json, int flag, int data)
    {
        // Replies are routed by the tag given to sendWithBody; here the parameter named data is
        // that tag, not the coupon field. A flag of 0 is the accepted claim, and any other flag
        // shows the server msg.
        switch (data)
        {
            case 100:
                dismissDialog();
                if (flag == 0)
                {
                    showToast("领取成功");
                    // The coupon is cleared only on success, so after a failed claim it is still
                    // stored.
                    removeCoupon();

                    if ("ylhmldd_fvdnpq".equals("youyuan"))
                    {
                        jump(VipActivity.class, "jump_class_after_openvip_success", MineActivity.class, "is_show_free_desc", "no");
                    } else
                    {
                        MyApplication.returnClassAfterPay = null;
                        jump(VipActivity.class, "is_show_free_desc", "no");
                    }
                    finish();
                } else
                {
                    showToast(json.optString("msg"));
                }
                break;
        }
    }

    @Override
    public void nullResultHC(int data)
    {
		super.nullResultHC(data);
	}
    
    private String getCoupon()
    {
        // The read, save, test and remove helpers all use the one key coupon_for_buy_vip, so this
        // screen and the static helpers see the same text.
        return SpHelper.getString("coupon_for_buy_vip");
    }

    public static void saveCoupon(String data)
    {
        SpHelper.putString("coupon_for_buy_vip", data);
    }

    public static boolean existCoupon()
    {
        return SpHelper.contains("coupon_for_buy_vip");
    }

    public static void removeCoupon()
    {
        SpHelper.remove("coupon_for_buy_vip");
    }
}
