/*
 * Runs the VIP renewal screen. It requests the price configuration with argument 0 and lists the
 * returned packages. When a package is tapped, it builds a PayTag at the full package price, opens
 * PayActivity1 and closes itself. Unlike VipActivity, it applies no cash coupon and tracks no
 * events.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTagAdapter;

import frame.net.request.HttpResponse2;

/*
 *   功    能： vip续费的界面
 */
public class VipRenewActivity extends BaseActivity {
    private ListView package_lv;
    private VipTagAdapter tagAdapter;
    private Vip vip;
    private VipTag tag;
    private Integer position;
    private PayTag payTag;
    private Boolean return_phone_bill = false;

    private LinearLayout back_ly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vip_renew_main);
        find();

        showMyProgressDialog("");
        // The progress dialog shown above is closed in successHC when the reply for action 123
        // arrives.
        YhHttpInterface.vipPriceConfig(0).send(getThis(), 123);
    }

    private void find(){
        package_lv = (ListView) findViewById(R.id.vip_renew_package_lv);
        back_ly = (LinearLayout) findViewById(R.id.vip_renew_back_ly);
        back_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void successHC(HttpResponse2 response, int action) {
        dismissDialog();
        switch (action){
            case 123:
                if (response.toJsonObject().optInt("ret") == 0){
                    vip = JsonToObj.jsonToVip(response.toJsonObject());

                    tagAdapter = new VipTagAdapter(getThis(),vip.getVipTag(),handler);
                    package_lv.setAdapter(tagAdapter);
                    // Uses GainFcionActivity's height helper so the list expands to show every
                    // package row.
                    GainFcionActivity.setListViewHeightBasedOnChildren(package_lv);
                }else {
                    showToast(response.getString("msg"));
                }
                break;
            default:
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 123:
                    position = (Integer) msg.obj;
                    if (null != position) {
                        // The position comes from VipTagAdapter through this handler, and vip is
                        // set once the price reply has loaded.
                        tag = vip.getVipTag().get(position);

                        payTag = new PayTag();
                        payTag.setId(tag.getId());
                        // Full RMB price as a string, for example 30.0 becomes "30.0", with no
                        // coupon deducted.
                        payTag.setPrice(tag.getPrice_rmb() + "");
                        payTag.setText(tag.getText() + "");
                        payTag.setTab("Vip");
                        // A return_phone_bill value of 0 maps to false, and any other value maps
                        // to true.
                        if(tag.getReturn_phone_bill() == 0){
                            return_phone_bill = false;
                        }else {
                            return_phone_bill = true;
                        }
                        payTag.setReturn_phone_bill(return_phone_bill);

                        Intent intent = new Intent();
                        intent.setClass(VipRenewActivity.this, PayActivity1.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PayTag", payTag);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // The screen closes as soon as the payment screen opens, so back from
                        // PayActivity1 does not return here.
                        finish();
                    }
                    break;
            }
        }
    };
}
