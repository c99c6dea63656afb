/*
 * Feeds an AdapterView with rows that each show two square profile cells taken from one flat
 * CallingData list, so row n shows elements 2n and 2n+1. The constructor fixes the cell size from
 * the screen width once. getView inflates a row, caches its child views in a ViewItem tag, then
 * binds picture, status dot and label, nickname, sex icon and age to each half. The right half is
 * hidden when its element is missing or has an empty user id. resetData replaces the data and
 * triggers a rebind, and clicks go to an optional ItemClickListener.
 */
package cn.pelderix.meetoftuhao.module.calling.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.calling.data.CallingData;
import cn.pelderix.meetoftuhao.module.calling.model.CallingModelImpl;

import com.cysaro.host.utils.common.DpSpPxSwitch;
import com.cysaro.host.utils.common.imageloader.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class HallAdapter extends BaseAdapter {

    /**
     * Number of elements per row; getCount, getView and the width calculation divide or multiply
     * by it, though the binding code only fills a left and a right cell.
     */
    private int mColumnNum = 2; // 设置列数
    /**
     * Fallback image passed to the loader whenever the chosen avatar URL is empty.
     */
    private String mDefaultHead = "res://cn.pelderix.meetoftuhao/2130837839"; // 默认图片地址

    private Context mContext = null; // 上下文
    /**
     * Filled only by resetData, which copies the elements in, so later changes to the caller's
     * list are not seen until resetData runs again.
     */
    private ArrayList<CallingData> mList = new ArrayList<>(); // 数据源

    // item宽高
    private int itemWidth = 0;

    // 屏幕宽高
    private DisplayMetrics mDm = null;

    // 条目点击事件
    private ItemClickListener mListener = null;

    /**
     * The square cell side is the screen width minus 30 dp, split over the columns; e.g. 1080 px
     * at density 3 gives (1080 - 90) / 2 = 495 px. It is computed only here, so it reflects the
     * screen size at construction.
     */
    public HallAdapter(Context context1) {
        mContext = context1;

        // 获取屏幕宽高
        mDm = context1.getResources().getDisplayMetrics();

        // 获取item宽度
        itemWidth = (mDm.widthPixels - DpSpPxSwitch.dp2px(context1, 30)) / mColumnNum;

    }

    /**
     * The listener is read and null-checked at click time, so it can be set or replaced after rows
     * are bound.
     */
    public void setItemCliakListener(ItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {

        // Counts rows, not elements: (size + 1) / 2 rounds up, so 5 elements give 3 rows, the last
        // with only a left cell, and an empty list gives 0.
        return (mList.size() + 1) / mColumnNum;
    }

    @Override
    public Object getItem(int arg0) {

        // Indexed by element, not by row; getView converts a row to position * mColumnNum before
        // calling it.
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {

        return Long.valueOf(arg0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewItem item = null;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // ViewItem stored in its tag.
        if (null == convertView) {
            item = new ViewItem();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_fgt_hall_item_layout,
                    null);

            // 子布局的参数
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemWidth);

            // 左侧头像(正方形)
            item.leftLayout = (RelativeLayout) convertView.findViewById(R.id.hall_left_layout);
            // Both cells get the same square size; the left cell is offset by 10 dp on its left
            // and top, the right one on its right and top.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            ll.leftMargin = DpSpPxSwitch.dp2px(mContext, 10);
            ll.topMargin = DpSpPxSwitch.dp2px(mContext, 10);
            item.leftLayout.setLayoutParams(ll);
            item.leftSdv = (SimpleDraweeView) convertView.findViewById(R.id.hall_left_sdv);
            // The same lp instance is set on both avatar views, so each picture fills its square
            // cell.
            item.leftSdv.setLayoutParams(lp);
            item.leftPoint = (ImageView) convertView.findViewById(R.id.hall_left_round_point);
            item.leftStateTv = (TextView) convertView.findViewById(R.id.hall_left_state_tv);
            item.leftNicknameTv = (TextView) convertView.findViewById(R.id.hall_left_nickname_tv);
            item.leftSexIv = (ImageView) convertView.findViewById(R.id.hall_left_sex_iv);
            item.leftAgeTv = (TextView) convertView.findViewById(R.id.hall_left_age_tv);

            // 右侧头像(正方形)
            item.rightLayout = (RelativeLayout) convertView.findViewById(R.id.hall_right_layout);
            LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            ll2.rightMargin = DpSpPxSwitch.dp2px(mContext, 10);
            ll2.topMargin = DpSpPxSwitch.dp2px(mContext, 10);
            item.rightLayout.setLayoutParams(ll2);
            item.rightSdv = (SimpleDraweeView) convertView.findViewById(R.id.hall_right_sdv);
            item.rightSdv.setLayoutParams(lp);
            item.rightPoint = (ImageView) convertView.findViewById(R.id.hall_right_round_point);
            item.rightStateTv = (TextView) convertView.findViewById(R.id.hall_right_state_tv);
            item.rightNicknameTv = (TextView) convertView.findViewById(R.id.hall_right_nickname_tv);
            item.rightSexIv = (ImageView) convertView.findViewById(R.id.hall_right_sex_iv);
            item.rightAgeTv = (TextView) convertView.findViewById(R.id.hall_right_age_tv);

            convertView.setTag(item);
        } else {
            item = (ViewItem) convertView.getTag();
        }

        // 左侧
        int position2 = position * mColumnNum;
        // Left element index for this row, e.g. row 2 uses element 4; for any row getCount
        // reports, this index lies inside the list.
        final CallingData leftBean = (CallingData) getItem(position2);

        // 左侧条目点击事件
        item.leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (null != mListener) {
                    // Reports the row position, not the element index, together with the clicked
                    // element.
                    mListener.itemClick(position, leftBean);
                }
            }
        });

        // 加载左侧头像
        String url;
        // The small image is used only when both screen dimensions are under 1080 px; a 720 x 1280
        // screen still loads the full image because its height is not under 1080.
        if(mDm.widthPixels < 1080&&mDm.heightPixels<1080){
            url = leftBean.getMiniImgUrl();
        }else{
            url = leftBean.getImgUrl();

        }
        if (TextUtils.isEmpty(url)) {
            url = mDefaultHead;
        }
        ImageLoader.getInstance().displayImage(item.leftSdv, url);

        // 左侧在线状态
        GradientDrawable gd = new GradientDrawable();
        // A fresh 6 dp circle (corner radius half its side) is built on every bind, so no color
        // from an earlier row carries over to the dot.
        gd.setSize(DpSpPxSwitch.dp2px(mContext, 6),DpSpPxSwitch.dp2px(mContext, 6));
        gd.setCornerRadius(DpSpPxSwitch.dp2px(mContext, 3));
        // An unmatched status sets neither label nor color: the label keeps what the recycled view
        // last showed and the dot gets no color.
        switch (leftBean.getStatus()) {
            case CallingModelImpl.ANCHOR_STATE_ONLINE:
                item.leftStateTv.setText("在线");
                gd.setColor(Color.parseColor("#42F6A5"));
                break;
            case CallingModelImpl.ANCHOR_STATE_BUSYING:
                item.leftStateTv.setText("忙线");
                gd.setColor(Color.parseColor("#FFED06"));
                break;
            case CallingModelImpl.ANCHOR_STATE_OFFLINE:
                item.leftStateTv.setText("离线");
                gd.setColor(Color.parseColor("#ffffff"));
                break;
            default:
                break;
        }
        item.leftPoint.setBackground(gd);

        // 左侧昵称
        item.leftNicknameTv.setText(leftBean.getNickname());

        // 左侧性别
        item.leftSexIv.setImageResource(leftBean.getSexImgRes(true));

        // 左侧年龄
        item.leftAgeTv.setText("" + leftBean.getAge());

        // 右侧
        position2++;
        // An odd-sized list leaves the last row without a right element; INVISIBLE rather than
        // GONE keeps that cell's space in the row.
        if (position2 >= mList.size()) {
            item.rightLayout.setVisibility(View.INVISIBLE);
        } else {
            final CallingData rightBean = (CallingData) getItem(position2);
            // Elements with an empty user id are treated as blanks: hidden and given no click
            // listener.
            if (TextUtils.isEmpty(rightBean.getUserId())) {
                item.rightLayout.setVisibility(View.INVISIBLE);
                item.rightLayout.setOnClickListener(null);
            } else {
                // Needed because a recycled row may have had its right cell hidden by an earlier
                // bind.
                item.rightLayout.setVisibility(View.VISIBLE);

                // 右侧点击事件
                item.rightLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (null != mListener) {
                            // Like the left click, passes the row position, so both cells of a row
                            // report the same position.
                            mListener.itemClick(position, rightBean);
                        }
                    }
                });

                // 加载右侧头像
                String url2;
                // Same screen-size rule as the left cell.
                if(mDm.widthPixels < 1080&&mDm.heightPixels<1080){
                    url2 = rightBean.getMiniImgUrl();
                }else{
                    url2 = rightBean.getImgUrl();

                }
                if (TextUtils.isEmpty(url2)) {
                    url2 = mDefaultHead;
                }
                ImageLoader.getInstance().displayImage(item.rightSdv, url2);

                // 右侧在线状态
                GradientDrawable gd2 = new GradientDrawable();
                gd2.setSize(DpSpPxSwitch.dp2px(mContext, 6),
                        DpSpPxSwitch.dp2px(mContext, 6));
                gd2.setCornerRadius(DpSpPxSwitch.dp2px(mContext, 3));
                switch (rightBean.getStatus()) {
                    case CallingModelImpl.ANCHOR_STATE_ONLINE:
                        item.rightStateTv.setText("在线");
                        gd2.setColor(Color.parseColor("#42F6A5"));
                        break;
                    case CallingModelImpl.ANCHOR_STATE_BUSYING:
                        item.rightStateTv.setText("忙线");
                        gd2.setColor(Color.parseColor("#FFED06"));
                        break;
                    case CallingModelImpl.ANCHOR_STATE_OFFLINE:
                        item.rightStateTv.setText("离线");
                        gd2.setColor(Color.parseColor("#ffffff"));
                        break;
                    default:
                        break;
                }
                item.rightPoint.setBackground(gd2);

                // 右侧昵称
                item.rightNicknameTv.setText(rightBean.getNickname());

                // 右侧性别
                item.rightSexIv.setImageResource(rightBean.getSexImgRes(true));

                // 右侧年龄
                item.rightAgeTv.setText("" + rightBean.getAge());
            }
        }

        return convertView;
    }

    /**
     * 设置数据
     */
    public void resetData(ArrayList<CallingData> list) {
        // Clears, then copies, so the adapter keeps its own list; a null argument fails at addAll
        // after the old data has already been cleared.
        mList.clear();
        mList.addAll(list);
        // Makes the AdapterView call getCount and getView again for the new rows.
        notifyDataSetChanged();
    }

    /**
     * Per-row cache of child views, kept as the row's tag so findViewById runs only when a row is
     * first inflated.
     */
    class ViewItem {
        RelativeLayout leftLayout = null;
        SimpleDraweeView leftSdv = null;
        ImageView leftPoint = null;
        TextView leftStateTv = null;
        TextView leftNicknameTv = null;
        ImageView leftSexIv = null;
        TextView leftAgeTv = null;

        RelativeLayout rightLayout = null;
        SimpleDraweeView rightSdv = null;
        ImageView rightPoint = null;
        TextView rightStateTv = null;
        TextView rightNicknameTv = null;
        ImageView rightSexIv = null;
        TextView rightAgeTv = null;
    }

    /**
     * Receives the row position and the clicked element.
     */
    public interface ItemClickListener {
        void itemClick(int position, CallingData bean);
    }
}
