/*
 * Lays out the users who praised a dynamic as a grid of avatar rows, six per row, on top of the
 * paging PageListAdapter. getCount turns the flat pageList into a row count, and getView maps a
 * row position to six consecutive list indices and hides the slots past the end. setItemValue
 * fills one slot with an avatar, a VIP badge and a click that opens the right home page. The
 * target user id is handed to the next screen through SpHelper keys, not intent extras. Login
 * state is read from MyApplication.user only when a slot is clicked.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.Jump;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.cache.SpHelper;
import frame.image.FrescoHelper;

/**
 * 动态 ─  点赞列表适配器
 *
 */
public class DynamicPraiseAdapter extends PageListAdapter<User>{

    /**
     * Side of one square avatar cell in pixels; it sets the row height and is also the Fresco
     * decode size.
     */
    private int itemWidth;

    public DynamicPraiseAdapter(Context context, PageList<User> pageList) {
        super(context, pageList);

        this.context = context;
        // Splits the screen width into six cells after taking off 5 px, e.g. a 1080-wide screen
        // gives (1080 - 5) / 6 = 179.
        itemWidth = (MyApplication.phoneInfo.screenW - 5) / 6;
    }

    @Override
    public int getCount() {
        // Rounds the row count up: 7 users give (7 + 5) / 6 = 2 rows, 6 users give 1 row, and an
        // empty list gives 0, so getView is never called.
        return (pageList.size() + 5 )/ 6;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position itself, not a User; code that needs the user goes through
        // get(index).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewItem item;
        if (convertView == null) {
            item = new ViewItem();
            convertView = LayoutInflater.from(context).inflate(R.layout.yh_dynamic_praise_item, null);
            item.firstRl = (RelativeLayout) convertView.findViewById(R.id.dynamic_praise_first_rl);
            item.secondRl = (RelativeLayout) convertView.findViewById(R.id.dynamic_praise_second_rl);
            item.thirdRl = (RelativeLayout) convertView.findViewById(R.id.dynamic_praise_third_rl);
            item.fourthRl = (RelativeLayout) convertView.findViewById(R.id.dynamic_praise_fourth_rl);
            item.fifthRl = (RelativeLayout) convertView.findViewById(R.id.dynamic_praise_fifth_rl);
            item.sixthRl = (RelativeLayout) convertView.findViewById(R.id.dynamic_praise_sixth_rl);

            item.item_ly = (LinearLayout) convertView.findViewById(R.id.dynamic_praise_item_ly);
            // The row height equals the cell width, which keeps all six cells square.
            item.item_ly.getLayoutParams().height = itemWidth;

            item.first_img = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_praise_first_img);
            item.second_img = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_praise_second_img);
            item.third_img = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_praise_third_img);
            item.fourth_img = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_praise_fourth_img);
            item.fifth_img = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_praise_fifth_img);
            item.sixth_img = (SimpleDraweeView) convertView.findViewById(R.id.dynamic_praise_sixth_img);

            item.first_vip_img = (ImageView) convertView.findViewById(R.id.dynamic_praise_vip_first_Img);
            item.second_vip_img = (ImageView) convertView.findViewById(R.id.dynamic_praise_vip_second_Img);
            item.third_vip_img = (ImageView) convertView.findViewById(R.id.dynamic_praise_vip_third_Img);
            item.fourth_vip_img = (ImageView) convertView.findViewById(R.id.dynamic_praise_vip_fourth_Img);
            item.fifth_vip_img = (ImageView) convertView.findViewById(R.id.dynamic_praise_vip_fifth_Img);
            item.sixth_vip_img = (ImageView) convertView.findViewById(R.id.dynamic_praise_vip_sixth_Img);

            convertView.setTag(item);
        } else {
            item = (ViewItem) convertView.getTag();
        }

        // First user index of this row, so row 1 covers indices 6 to 11. The first slot is filled
        // without a bounds check because a row is only counted when it holds at least one user.
        int index = position * 6;
        setItemValue(index, item.first_img, item.firstRl, item.first_vip_img);
        index++;
        // Slots past the last user must be hidden and lose their click listener explicitly, since
        // a recycled row may still hold an earlier row's avatar and target. E.g. with 7 users, row
        // 1 fills index 6 and hides the slots for 7 to 11.
        if (index >= pageList.size()) {
            item.second_img.setVisibility(View.GONE);
            item.second_vip_img.setVisibility(View.GONE);
            item.secondRl.setOnClickListener(null);
        } else {
            // Visibility is restored before filling because the recycled row may have had this
            // slot hidden; the VIP badge's visibility is decided inside setItemValue.
            item.second_img.setVisibility(View.VISIBLE);
            setItemValue(index, item.second_img, item.secondRl, item.second_vip_img);
        }

        index++;
        if (index >= pageList.size()) {
            item.third_img.setVisibility(View.GONE);
            item.third_vip_img.setVisibility(View.GONE);
            item.thirdRl.setOnClickListener(null);
        } else {
            item.third_img.setVisibility(View.VISIBLE);
            setItemValue(index, item.third_img, item.thirdRl, item.third_vip_img);
        }
        index++;
        if (index >= pageList.size()) {
            item.fourth_img.setVisibility(View.GONE);
            item.fourth_vip_img.setVisibility(View.GONE);
            item.fourthRl.setOnClickListener(null);
        } else {
            item.fourth_img.setVisibility(View.VISIBLE);
            setItemValue(index, item.fourth_img, item.fourthRl, item.fourth_vip_img);
        }
        index++;
        if (index >= pageList.size()) {
            item.fifth_img.setVisibility(View.GONE);
            item.fifth_vip_img.setVisibility(View.GONE);
            item.fifthRl.setOnClickListener(null);
        } else {
            item.fifth_img.setVisibility(View.VISIBLE);
            setItemValue(index, item.fifth_img, item.fifthRl, item.fifth_vip_img);
        }
        index++;
        if (index >= pageList.size()) {
            item.sixth_img.setVisibility(View.GONE);
            item.sixth_vip_img.setVisibility(View.GONE);
            item.sixthRl.setOnClickListener(null);
        } else {
            item.sixth_img.setVisibility(View.VISIBLE);
            setItemValue(index, item.sixth_img, item.sixthRl, item.sixth_vip_img);
        }
        return convertView;
    }

    /**
     * Binds the user at index to one slot: it loads the avatar, toggles the VIP badge and replaces
     * the container's click listener.
     */
    private void setItemValue(int index, SimpleDraweeView head_img, RelativeLayout itemRL, ImageView vip_img) {
        final User user = get(index);
        // Tool.checkUrl is applied to the head URL before parsing, and the controller is built for
        // an itemWidth square so the decode matches the cell size.
        DraweeController controller = FrescoHelper.buildController(head_img, Uri.parse(Tool.checkUrl(user.getHeadUrl())), itemWidth, itemWidth);
        head_img.setController(controller);

        Integer vipLevel = user.getVipLevel();
        // A null or non-positive VIP level hides the badge, so a recycled slot never keeps the
        // badge of a previous user.
        if (vipLevel != null && vipLevel > 0) {
            vip_img.setVisibility(View.VISIBLE);
            vip_img.setBackgroundResource(R.drawable.vip_label_vip);
        } else {
            vip_img.setVisibility(View.GONE);
        }

        itemRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The id is stored before the login check, so it is written even when the click
                // leads to login instead of a home page.
                SpHelper.putString("personaldetail_tu_id", user.getUserId() + "");
                // Login state is checked at click time, not at bind time; with no logged-in user
                // the click goes to login with HomeActivity as the target.
                if (MyApplication.user == null) {
                    Jump.jumpForLogin(context, HomeActivity.class);
                } else {
                    // Comparing longValue of both ids avoids comparing Long references; a match
                    // opens the viewer's own home page.
                    if (user.getUserId().longValue() == MyApplication.user.getUserId().longValue()) {
                        intent.setClass(context, MeHomeActivity.class);
                        context.startActivity(intent);
                    } else {
                        // OthersHomeActivity gets the target id only through this SpHelper key,
                        // because the intent carries no extras.
                        SpHelper.putLong("othersHome_userId", user.getUserId());
                        intent.setClass(context, OthersHomeActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public String getPageFlag() {
        // The paging flag is the page list's current pageKey, passed through unchanged.
        return getPageList().pageKey;
    }

    @Override
    public String getDefaulePageFlag() {
        return null;
    }

    @Override
    public String getItemKey(User item) {
        // Each user is keyed by its id as a string, so two entries with the same id share one key.
        return item.getUserId() + "";
    }

    /**
     * Holds the row layout and, for each of the six slots, its clickable container, avatar view
     * and VIP badge, looked up once per inflated row.
     */
    public static class ViewItem {
        public LinearLayout item_ly;
        public RelativeLayout firstRl, secondRl, thirdRl, fourthRl, fifthRl, sixthRl;
        public SimpleDraweeView first_img, second_img, third_img, fourth_img, fifth_img, sixth_img;
        public ImageView first_vip_img, second_vip_img, third_vip_img, fourth_vip_img, fifth_vip_img, sixth_vip_img;
    }
}
