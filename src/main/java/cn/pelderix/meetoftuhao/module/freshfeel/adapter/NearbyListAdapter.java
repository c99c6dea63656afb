/*
 * Binds each User of a paged list to one row of the nearby list. getView inflates the row layout
 * only when no recycled view is given, caches its child views in a HolderView stored as the view's
 * tag, then fills avatar, name, VIP badge, age by sex, tag, signature, distance and online time
 * from get(position). Tapping a row writes the chosen user id into SpHelper and opens another
 * user's home page or the viewer's own, or the login flow when MyApplication.user is null. The
 * paging overrides supply the current page key from the PageList, "0" as the default flag, and the
 * user id as each item's key.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.cache.SpHelper;

import java.text.DecimalFormat;

/**
 * 附近列表适配器
 */
public class NearbyListAdapter extends PageListAdapter<User> {
    /**
     * Created once per adapter from the given context and reused for every row inflation.
     */
    private LayoutInflater mInflater;
    public NearbyListAdapter(Context context, PageList<User> list, String pageFlag) {
        super(context, list,pageFlag);
        this.mInflater = LayoutInflater.from(context);
        this.context = context;

    }

    public NearbyListAdapter(Context context, PageList<User> list) {
        super(context, list);
        this.mInflater = LayoutInflater.from(context);
        this.context = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views looked up once; otherwise the cached holder from the tag is reused and
        // findViewById is skipped.
        HolderView itemHodler = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.yh_nearby_list_item, null);
            itemHodler = new HolderView();
            itemHodler.item_ll =  (LinearLayout) convertView.findViewById(R.id.nearby_list_item_ll);
            itemHodler.userhead_img = (SimpleDraweeView) convertView.findViewById(R.id.nearby_listitem_userhead_img);
            itemHodler.name_text = (TextView) convertView.findViewById(R.id.nearby_listitem_name_text);
            itemHodler.vip_img = (ImageView) convertView.findViewById(R.id.nearby_listitem_vip_img);
            itemHodler.womanage_rl = (RelativeLayout) convertView.findViewById(R.id.nearby_listitem_womanage_rl);
            itemHodler.womanage_text = (TextView) convertView.findViewById(R.id.nearby_listitem_womanage_text);
            itemHodler.manage_rl = (RelativeLayout) convertView.findViewById(R.id.nearby_listitem_manage_rl);
            itemHodler.manage_text = (TextView) convertView.findViewById(R.id.nearby_listitem_manage_text);
            itemHodler.piont_text = (TextView) convertView.findViewById(R.id.nearby_listitem_piont_text);
            itemHodler.signature_text = (TextView) convertView.findViewById(R.id.nearby_listitem_signature_text);
            itemHodler.distance_text = (TextView) convertView.findViewById(R.id.nearby_listitem_distance_text);
            itemHodler.time_text =  (TextView) convertView.findViewById(R.id.nearby_listitem_time_text);
            convertView.setTag(itemHodler);
        } else {
            itemHodler = (HolderView) convertView.getTag();
        }
        // The listener is set on every bind, not only on inflation, because a recycled row must
        // open the user now at position, not the one it first showed.
        itemHodler.item_ll .setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // The id is stored as a string before the login check, so it is written even when
                // the tap ends in the login flow.
                SpHelper.putString("personaldetail_tu_id", get(position).getUserId() + "");
                if (MyApplication.user != null) {
                    // Compares the row's id with the signed-in user's id as longs; a match opens
                    // the viewer's own home page, while any other id is also saved under
                    // othersHome_userId before OthersHomeActivity starts.
                    if (get(position).getUserId() != MyApplication.user.getUserId().longValue()) {
                        SpHelper.putLong("othersHome_userId", get(position).getUserId());
                        i.setClass(context, OthersHomeActivity.class);
                        context.startActivity(i);
                    } else {
                        i.setClass(context, MeHomeActivity.class);
                        context.startActivity(i);
                    }
                } else {
                    // With no signed-in user, hands off to login with HomeActivity as the
                    // destination.
                    Jump.jumpForLogin(context, HomeActivity.class);
                }
            }
        });
        // 头像
        itemHodler.userhead_img.setImageURI(Uri.parse(Tool.checkUrl(get(position).getHeadUrl())));
        // 名字
        itemHodler.name_text.setText(get(position).getName());
        // vip
        if (get(position).getVipLevel() == null
                || get(position).getVipLevel().intValue() <= 0) {
            // A null or non-positive level hides the badge; any positive level shows the one
            // vip_label_vip drawable, so the level value does not change the picture.
            itemHodler.vip_img.setVisibility(View.GONE);
        } else {
            itemHodler.vip_img.setVisibility(View.VISIBLE);
            itemHodler.vip_img
                    .setBackgroundResource(R.drawable.vip_label_vip);
        }
        // Sex 0 shows the womanage layout and hides manage, any other value does the reverse; both
        // branches set the age text and clear it when age is null, so a recycled row keeps no
        // stale age.
        if (get(position).getSex().intValue() == 0) {
            itemHodler.manage_rl.setVisibility(View.GONE);
            itemHodler.womanage_rl.setVisibility(View.VISIBLE);
            // 年龄
            if (get(position).getAge() != null)
                itemHodler.womanage_text.setText(get(position).getAge()
                        + "");
            else
                itemHodler.womanage_text.setText("");
        } else {
            itemHodler.womanage_rl.setVisibility(View.GONE);
            itemHodler.manage_rl.setVisibility(View.VISIBLE);
            // 年龄
            if (get(position).getAge() != null)
                itemHodler.manage_text
                        .setText(get(position).getAge() + "");
            else
                itemHodler.manage_text.setText("");
        }
        // 个性标签
        if (get(position).getTemperament() == null
                || get(position).getTemperament().intValue() == 0) {
            // A null or 0 temperament hides the tag; otherwise the value is used directly as an
            // index into MyApplication.temperament to get the label.
            itemHodler.piont_text.setVisibility(View.GONE);
        } else {
            itemHodler.piont_text.setVisibility(View.VISIBLE);
            itemHodler.piont_text.setText(MyApplication.temperament[get(
                    position).getTemperament()]);
        }

        // 签名
        itemHodler.signature_text.setText(get(position).getSignature());
        // 距离
        DecimalFormat fnum = new DecimalFormat("######0.00");
        // The distance is divided by 1000 and shown with two decimals, e.g. 1234 gives "1.23km"
        // and 500 gives "0.50km".
        itemHodler.distance_text
                .setText(fnum.format(get(position).getDistance().doubleValue() / 1000)
                        + "km");
        // 在线时间
        if(get(position).getOnlineType().equals(1)){
            // onlineType 1 reads as within 15 minutes, 2 as within an hour, and any other value
            // falls back to the 24-hour text.
            itemHodler.time_text.setText("15分钟内");
        }else if(get(position).getOnlineType().equals(2)){
            itemHodler.time_text.setText("1小时内");
        }else{
            itemHodler.time_text.setText("24小时");
        }

        return convertView;
    }

    /**
     * Row child views found once at inflation and kept in the row's tag, so later binds reuse
     * them.
     */
    public static class HolderView {
        public LinearLayout item_ll;
        public SimpleDraweeView userhead_img;
        public TextView name_text;
        public ImageView vip_img;
        public RelativeLayout womanage_rl;
        public TextView womanage_text;
        public RelativeLayout manage_rl;
        public TextView manage_text;
        public TextView piont_text;
        public TextView signature_text;
        public TextView distance_text;
        public TextView time_text;
    }

    @Override
    public String getPageFlag() {
        // The current page key comes from the backing PageList.
        return getPageList().pageKey;
    }

    @Override
    public String getDefaulePageFlag() {
        // Page flag used when no page key applies, fixed at "0".
        return "0";
    }

    @Override
    public String getItemKey(User entity) {
        // Each user is keyed by its id as a string, e.g. id 1024 gives "1024".
        return entity.getUserId() + "";
    }

}
