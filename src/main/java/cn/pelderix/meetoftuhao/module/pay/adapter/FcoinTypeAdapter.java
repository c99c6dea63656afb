/*
 * Renders a grid of coin packages from PayTag entries, each cell showing amount, price and an
 * optional bracketed note, and highlights one cell as selected. The selected index lives in checkP
 * and changes only through notifyDataSetChanged(int), which stores the index and then redraws the
 * grid.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTag;

import java.util.List;

public class FcoinTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<PayTag> list;
	
	/**
	 * Index of the highlighted cell. It starts at 0, so the first item appears selected until
	 * notifyDataSetChanged(int) is called.
	 */
	private int checkP;
	
	public FcoinTypeAdapter(Context context,List<PayTag> list) {
		this.mContext= context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored, so no styling from an
		// earlier bind carries over.
		ViewHolder viewHolder = new ViewHolder();
		View mView = LayoutInflater.from(mContext).inflate(R.layout.yh_quick_pay_fcoin_type_gridview_item,null);
		viewHolder.itemLl = (LinearLayout) mView.findViewById(R.id.gain_fcion_item_ll);
		viewHolder.typeTv =(TextView) mView.findViewById(R.id.gain_fcion_item_num_tv);
		viewHolder.priceTv =(TextView) mView.findViewById(R.id.gain_fcion_item_price_tv);
		viewHolder.discountTv = (TextView) mView.findViewById(R.id.gain_fcion_item_limit_tv);
		mView.setTag(viewHolder);
		PayTag payTag = list.get(position);
		
			 
			viewHolder.typeTv.setText(payTag.getText()+"银币");
			viewHolder.priceTv.setText(payTag.getPrice()+"元");
			if(!TextUtils.isEmpty(payTag.getMsg())){
				viewHolder.discountTv.setText("("+payTag.getMsg()+")");
				viewHolder.discountTv.setBackgroundResource(R.drawable.yh_gain_fcion_item_msg_back);
			}else {
				// Without a message, the note text is cleared. The background is not reset, which
				// works only because each view here is newly inflated.
				viewHolder.discountTv.setText("");
			}
			// The selected cell gets the pressed background and red text; the others get the
			// normal background and grey text.
			if(checkP== position){
				viewHolder.itemLl.setBackground(mContext.getResources().getDrawable(R.drawable.quick_pay_fcoin_gridview_item_pre_bg));
				viewHolder.typeTv.setTextColor(Color.parseColor("#FE5251"));
				viewHolder.priceTv.setTextColor(Color.parseColor("#FE5251"));
			}else {
				viewHolder.itemLl.setBackground(mContext.getResources().getDrawable(R.drawable.gain_fcion_gridview_item_nor_bg));
				viewHolder.typeTv.setTextColor(Color.parseColor("#333333"));
				viewHolder.priceTv.setTextColor(Color.parseColor("#666666"));
			}
		
		
		return mView;
	}
	
	/**
	 * Stores the selected position before the refresh so that getView sees it during the redraw.
	 * An index with no matching cell, such as -1, highlights none.
	 */
	public void notifyDataSetChanged(int p) {
		checkP = p;
		super.notifyDataSetChanged();
	}

	class ViewHolder {
		private LinearLayout itemLl ;
		private TextView typeTv;
		private TextView priceTv;
		private TextView discountTv;
	}



}
