/*
 * Shows a row of gift goods, each cell a third of the screen wide, with one cell highlighted.
 * getView binds name, price and image, and attaches a click listener per cell. A tap moves the
 * highlight through changeSelected and posts the tapped Goods to the supplied Handler as message
 * what 12. mSelect is the only selection state and starts at 0, so the first item is highlighted
 * before any tap.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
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

public class MsgGiftHLAdapter extends BaseAdapter {
	private List<Goods> commodities;
	private int itemW;
	private Context context;
	/**
	 * Index of the highlighted item, compared with each position in getView.
	 */
	private int mSelect = 0;
	private Handler handler;

	public MsgGiftHLAdapter(Context context, Handler handler, ArrayList<Goods> commodities) {
		this.commodities = commodities;
		this.handler = handler;
		// Integer division truncates: a 1080-pixel-wide screen gives 360 per item.
		itemW = MyApplication.phoneInfo.screenW / 3;
		Logger.error("xxx", "初始化Item宽度    " + itemW);
	}

	@Override
	public int getCount() {
		return commodities.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// The Goods id serves as the row id.
		return commodities.get(arg0).getId();
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.jm_conversation_gifts_item, null);

			viewHolder.itemRl = (RelativeLayout) convertView.findViewById(R.id.conversation_gifts_item_rl);
			// Fixed width itemW and parent height. This is only applied when a view is first
			// inflated; recycled views keep the params they already have.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemW, RelativeLayout.LayoutParams.MATCH_PARENT);
			viewHolder.itemRl.setLayoutParams(params);
			viewHolder.commodityImg = (SimpleDraweeView) convertView
					.findViewById(R.id.jm_conversation_gifts_item_img);
			viewHolder.commodityNameTx = (TextView) convertView
					.findViewById(R.id.jm_conversation_gifts_item_commodity_name_tx);
			viewHolder.commodityNumTx = (TextView) convertView
					.findViewById(R.id.jm_conversation_gifts_item_coin_num_tx);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final Goods gift = commodities.get(pos);
		String gCoin;
		String coin;
		// A non-zero coin price takes priority; otherwise the fcoin price is shown with the 银币
		// unit instead of 金币. Example: priceCoin 0 and priceFcoin 5 show the formatted 5 followed
		// by 银币.
		if(gift.getPriceCoin() != 0){
			coin = "金币";
			gCoin = Tool.doubleTrans(gift.getPriceCoin());
		}else{
			coin = "银币";
			gCoin = Tool.doubleTrans(gift.getPriceFcoin());
		}
		
		viewHolder.commodityNameTx.setText(gift.getName());
		viewHolder.commodityNumTx.setText(gCoin + coin);
		// Both branches set the background, because a recycled view may still carry the highlight
		// from another position.
		if(mSelect == pos){
			viewHolder.itemRl.setBackgroundResource(R.drawable.gift_select_box);
		}else{
			viewHolder.itemRl.setBackgroundResource(0);
		}
		viewHolder.commodityImg.setImageURI(Uri.parse(Tool.checkUrl(gift.getImgUrl())));

		// 点击事件
		viewHolder.itemRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MsgGiftHLAdapter.this.changeSelected(pos);
				// Sent on every tap, including a tap on the item that is already selected.
				handler.obtainMessage(12, gift).sendToTarget();
			}
		});

		return convertView;
	}

	private void changeSelected(int positon) { // 刷新方法
		// Re-tapping the selected item skips the redraw.
		if (positon != mSelect) {
			mSelect = positon;
			notifyDataSetChanged();
		}
	}

	/**
	 * Swaps the list reference and redraws, keeping mSelect. If mSelect is at or beyond the new
	 * list's size, no row matches it and nothing is highlighted.
	 */
	public void notifyDataSetChanged(ArrayList<Goods> list) {
		this.commodities = list;
		this.notifyDataSetChanged();
	}

	static class ViewHolder {
		SimpleDraweeView commodityImg;
		TextView commodityNameTx;
		TextView commodityNumTx;
		RelativeLayout itemRl;
	}
}
