/*
 * Shows the mall home screen for a signed-in user. onCreate sends anyone not signed in to login
 * and finishes; otherwise it sizes and fills a fixed grid of twelve goods categories, then
 * requests the mall home data under task id 111. successHC handles that reply by building brand
 * and special-offer adapters from the same JSON object, or toasting the server message when ret is
 * not 0. The category grid height is derived from the screen width with dip2px, and
 * dispatchKeyEvent swallows Enter and D-pad center keys for the whole screen.
 */
package cn.pelderix.meetoftuhao.module.mall.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Brand;
import cn.pelderix.meetoftuhao.bean.Special;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.json.JsonToObj;
import cn.pelderix.meetoftuhao.module.mall.adapter.BrandAdapter;
import cn.pelderix.meetoftuhao.module.mall.adapter.CategoryAdapter;
import cn.pelderix.meetoftuhao.module.mall.adapter.SpecialAdapter;
import cn.pelderix.meetoftuhao.module.mall.view.MallTopView;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.MyGridView;

import frame.net.request.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商城主页面
 */

public class MallActivity extends BaseActivity {

    /**
     * The brand and special lists and their adapters stay null until the mall home reply arrives
     * in successHC.
     */
    private List<Brand> brand_list;
    private BrandAdapter brand_adapter;
    private MyGridView brand_gridview;
    private MyGridView special_gridview;
    private GridView gridview;
    private CategoryAdapter adapter;
    private List<GridInfo> list;
    private List<Special> special_list;
    private SpecialAdapter special_adapter;
    /**
     * offsetPx is a pixel margin subtracted from the category grid height, and llhight is the
     * resulting height in pixels.
     */
    private int offsetPx;
    private int llhight;
    private int extraOffsetPx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a signed-in user the activity asks to log in with itself as the return target,
        // then finishes and returns before setContentView, so no view field is set.
        if(MyApplication.user == null){
            Jump.jumpForLogin(getThis(), MallActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.yh_mall_main);

        gridview = (GridView) findViewById(R.id.mall_commodity_gridview);
        brand_gridview = (MyGridView) findViewById(R.id.mall_brand_gridview);
        special_gridview = (MyGridView) findViewById(R.id.mall_special_gridview);
        MallTopView metTopView = new MallTopView(getThis(),
                findViewById(R.id.mall_head));

        metTopView.titleTx.setText("商城");
        metTopView.searchBtn.setVisibility(View.GONE);

        offsetPx = dip2px(this, 28);
        offsetPx = dip2px(this, 20);
        // Screen width divided by 3 with integer division, times 4, minus offsetPx; e.g. width
        // 1080 and offsetPx 40 give 360 * 4 - 40 = 1400 pixels.
        llhight = (getWindowManager().getDefaultDisplay().getWidth() / 3) * 4
                - offsetPx;

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridview
                .getLayoutParams(); // 取控件当前的布局参数
        linearParams.height = llhight;

        // Twelve categories in display order; the first argument is the category id, so ids do not
        // follow grid order (1, 6, 3, 7, ...), and isVip is 0 for all of them.
        list = new ArrayList<GridInfo>();
        list.add(new GridInfo(1, R.drawable.profile_garment_icon_head, "头部", 0));
        list.add(new GridInfo(6, R.drawable.profile_garment_icon_shoulder, "包包",
                0));
        list.add(new GridInfo(3, R.drawable.profile_garment_icon_coat, "上装", 0));
        list.add(new GridInfo(7, R.drawable.profile_garment_icon_hand, "手部", 0));
        list
                .add(new GridInfo(5, R.drawable.profile_garment_icon_foot, "鞋子",
                        0));
        list.add(new GridInfo(4, R.drawable.profile_garment_icon_leg, "下装", 0));

        list
                .add(new GridInfo(2, R.drawable.profile_garment_icon_neck, "颈部",
                        0));
        list.add(new GridInfo(8, R.drawable.profile_garment_icon_trinket, "美妆",
                0));
        list.add(new GridInfo(9, R.drawable.profile_garment_icon_pet, "宠物", 0));
        list
                .add(new GridInfo(10, R.drawable.profile_garment_icon_house, "房产",
                        0));
        list.add(new GridInfo(11, R.drawable.profile_garment_icon_car, "代步", 0));
        list.add(new GridInfo(12, R.drawable.profile_garment_icon_more, "其它",
                0));

        adapter = new CategoryAdapter(this, list);
        // ColorDrawable(0) is fully transparent, so tapped cells show no selector highlight; the
        // brand grid gets the same selector before its adapter exists.
        gridview.setSelector(new ColorDrawable(0));
        gridview.setAdapter(adapter);

        brand_gridview.setSelector(new ColorDrawable(0));
        // The progress dialog opened here is dismissed at the top of successHC.
        showMyProgressDialog(null);
        YhHttpInterface.mallHome().send(getThis(), 111);
    }

    @Override
    public void successHC(HttpResponse2 hrd, int taskId) {
        // The dialog is dismissed for any task id, before the id is checked.
        JSONObject json = hrd.toJsonObject();
        dismissDialog();
        if (taskId == 111) {
            if (json.optInt("ret") == 0) {
                // Brands and specials are both parsed from the one reply JSON object.
                brand_list = JsonToObj.jsonToMallBrand(json);
                brand_adapter = new BrandAdapter(this, brand_list);
                brand_gridview.setAdapter(brand_adapter);

                special_list = JsonToObj.jsonToMallSpecial(json);
                special_adapter = new SpecialAdapter(this, special_list);
                special_gridview.setAdapter(special_adapter);

            } else {
                // For a non-zero ret the server's msg is shown and both grids stay without
                // adapters.
                showToast(json.optString("msg"));
            }
        }
    }

    /**
     * One category cell: drawable id, label, category id and a VIP flag, as consumed by
     * CategoryAdapter.
     */
    public class GridInfo {
        public int image;
        public String name;
        public int category;
        public int isVip;

        public GridInfo(int category, int image, String name, int isVip) {
            this.category = category;
            this.image = image;
            this.name = name;
            this.isVip = isVip;
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before the int cast truncates; e.g.
     * density 2.0 and 20 dp give 40.5, cast to 40.
     */
    public int dip2px(Context paramContext, float paramFloat) {
        return (int) (0.5F + paramContext.getResources().getDisplayMetrics().density
                * paramFloat);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter and D-pad center are consumed for both press and release, so no view on the screen
        // receives them; every other key takes the normal path.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            default:
                break;
            }

        }
    };
}
