/*
 * Backs a horizontal strip of gift goods, each cell a third of the screen wide, with at most one
 * cell marked selected. getView shows the name and a price in gold or silver coins, and draws the
 * selection box on the row whose position equals mSelect. Tapping a cell toggles its selection
 * through changeSelected and then sends message 12 to handler with the new selection index and the
 * gift.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.cache.Logger;

import java.util.ArrayList;
import java.util.List;

public class AdditionalGiftHLAdapter extends BaseAdapter {

    private Context context;
    private Handler handler;
    private List<Goods> commodities; //商品数据集合
    /**
     * item红色选中框的出现位置
     */
    private int mSelect = -1;
    private int itemW;

    public AdditionalGiftHLAdapter(Context context,Handler handler,ArrayList<Goods> datas) {
        this.commodities = datas;
        this.handler = handler;
        // Integer division by 3: a 1080 px screen gives 360 px cells, a 1079 px screen gives 359.
        itemW = MyApplication.phoneInfo.screenW / 3;
        Logger.error("xxx","初始化Item宽度    "+itemW);
    }

    @Override
    public int getCount() {
        return commodities.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the goods record, not from the position.
        return commodities.get(i).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        View view = null;

        if (null == convertView) { // 检查View
            holder = new ViewHolder(); // 实例化View
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.jm_additional_gifts_item, null);
            holder.itemRl = (RelativeLayout) view.findViewById(R.id.additional_gifts_item_rl);
            // Width is fixed to itemW only at inflation; a recycled view keeps the width set here.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemW, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.itemRl.setLayoutParams(params);
            holder.commodityImg = (SimpleDraweeView) view
                    .findViewById(R.id.jm_additional_gifts_item_img);
            holder.commodityNameTx = (TextView) view.findViewById(R.id.jm_additional_gifts_item_commodity_name_tx);
            holder.commodityNumTx = (TextView) view.findViewById(R.id.jm_additional_gifts_item_coin_num_tx);
            view.setTag(holder); // 重用View
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final Goods gift = commodities.get(position);
        String type = "";
        int color = 0;
        String price = "";
        // A non-zero gold price wins; otherwise the silver price is shown, even when it is also
        // zero. Example: priceCoin 0 and priceFcoin 50 gives the silver label in gray.
        if(gift.getPriceCoin() != 0){
            type = "金币";
            price = Tool.doubleTrans(gift.getPriceCoin());
            color = Color.parseColor("#ff9d39");
        }else {
            type = "银币";
            price = Tool.doubleTrans(gift.getPriceFcoin());
            color = Color.parseColor("#a7a6a8");
        }
        holder.commodityNameTx.setText(gift.getName());
        holder.commodityNumTx.setTextColor(color);
        holder.commodityNumTx.setText(price + type);
        if (mSelect == position){
            holder.itemRl.setBackgroundResource(R.drawable.gift_select_box);
        }else {
            // Resource 0 clears the background, which is needed because a recycled view may still
            // carry the box from an earlier selected position.
            holder.itemRl.setBackgroundResource(0);
        }
        holder.commodityImg.setImageURI(Uri.parse(Tool.checkUrl(gift.getImgUrl())));
        holder.itemRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果点击的是同一个，则取消选择 ，反之，设定为选中状态
                changeSelected(position == mSelect  ? -1 : position);
                // mSelect is read after changeSelected, so arg1 is the new selection, or -1 when
                // the same cell was tapped again; tapping cell 2 twice sends 2 and then -1.
                handler.obtainMessage(12,mSelect,0,gift).sendToTarget();
            }
        });

        return view;
    }

    /**
     * 当前选中的item
     * @param position
     */
    private void changeSelected(int position) {
        // Redraws only when the index really changes, so the box moves to the new row and leaves
        // the old one.
        if (position != mSelect) {
            // 不是同一个item
            mSelect = position;
            notifyDataSetChanged();
        }
    }

    /**
     * @description item数据源
     */
    public void notifyDataSetChanged(ArrayList<Goods> data) {
        // mSelect is not reset, so the box stays on the same position, whatever item now sits
        // there.
        this.commodities = data;
        super.notifyDataSetChanged();
    }

    static class ViewHolder {
        RelativeLayout itemRl;
        SimpleDraweeView  commodityImg;
        TextView commodityNameTx;
        TextView commodityNumTx;
    }

}
