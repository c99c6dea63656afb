/*
 * A list adapter that shows silver-coin recharge options from a Vector of PayTag, one row each
 * with the coin amount, an optional limit note and a price button. Tapping the price button posts
 * a message to the supplied Handler carrying the chosen PayTag. notifyDataSetChanged(Vector) swaps
 * in a new list and redraws the rows.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTag;

import java.util.Vector;

/**
 * 
 * @类描述：银币充值adapter
 */
public class RechargeVoiceAdapater extends BaseAdapter {

	private Context context;
	
	private Vector<PayTag> list;
	
	private Handler handler;

	public RechargeVoiceAdapater(Context context,Vector<PayTag> paytaglist, Handler handler){
		// A null list becomes an empty Vector, so getCount returns 0 instead of failing.
		this.list=paytaglist==null?new Vector<PayTag>():paytaglist;
		this.handler =handler;
		this.context=context;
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
	public View getView(final int position, View convertView,ViewGroup parent) {
		Holder holder;

		if(convertView==null){
			holder=new Holder();
			convertView= LayoutInflater.from(context).inflate(R.layout.yh_pay_finance_recharge_voice_radio_item, null);
			holder.mFcoinNumTv=(TextView)convertView.findViewById(R.id.finance_recharge_voice_item_fcoin_num_tv);
			holder.mLimitTv=(TextView)convertView.findViewById(R.id.finance_recharge_voice_item_limit_tv);
			holder.mPriceBtn=(Button)convertView.findViewById(R.id.finance_recharge_voice_item_price_btn);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}

		final PayTag tag = list.get(position);
		// The amount gets the coin suffix: text "100" shows as "100银币".
		holder.mFcoinNumTv.setText(tag.getText()+"银币");
		// The message is shown in parentheses, for example "(限购1次)". An empty message clears the
		// field so a recycled row drops the old note.
		if (!TextUtils.isEmpty(tag.getMsg())){
			holder.mLimitTv.setText("("+tag.getMsg()+")");
		}else {
			holder.mLimitTv.setText("");
		}
		holder.mPriceBtn.setText(tag.getPrice()+"元");
		// A new listener is set on each bind so the click refers to this row's tag and not to one
		// from a recycled row.
		holder.mPriceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Handler receives what = 33 with the PayTag itself as obj.
				handler.obtainMessage(33,tag).sendToTarget();
			}
		});
		return convertView;
	}


	/**
	 * The new Vector is stored as given, with no null substitution as the constructor does, and
	 * then the list is redrawn.
	 */
	public void notifyDataSetChanged(Vector<PayTag> paytaglist) {
		this.list=paytaglist;
		super.notifyDataSetChanged();
	}


	private class Holder {
		public TextView mFcoinNumTv;
		public TextView mLimitTv;
		public Button mPriceBtn;
		
	}

}
