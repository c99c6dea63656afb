/*
 * A list adapter that shows VIP purchase options from a list of VipTag. Each row shows a type
 * description, summary text, unit price text, a price button, phone-bill bonus labels and a
 * selection background. An optional UserCashCoupon, set through setCashCoupon, lowers every
 * displayed price and shows a discount badge. Tapping a row posts its position to the supplied
 * Handler, and the owner decides what to do with it, such as updating the selection flags and
 * calling notifyDataSetChanged.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.UserCashCoupon;
import cn.pelderix.meetoftuhao.bean.VipTag;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class VipTagAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<VipTag> list;
	private Handler handler;
	/**
	 * Null means no coupon. When it is set, every row's price is reduced by the coupon value and
	 * the discount badge is shown.
	 */
	private UserCashCoupon cashCoupon;
	
	public VipTagAdapter(Context c, List<VipTag> list, Handler handler) {
		super();
		this.mContext = c;
		this.list = list;
		this.handler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewItem item;
		if (convertView == null) {
			item = new ViewItem();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.vip_tag_item, null);

			item.itemRl = (RelativeLayout) convertView
					.findViewById(R.id.vip_tag_item_rl);
			item.univalent_tx = (TextView) convertView
					.findViewById(R.id.vip_tag_item_univalent_tx);
			item.buy_btn = (TextView) convertView.findViewById(R.id.vip_tag_item_buy_btn);
			item.typeDescTx = (TextView) convertView.findViewById(R.id.vip_tag_item_vip_type_desc);
			item.activitySummaryDescTx = (TextView) convertView.findViewById(R.id.vip_tag_item_vip_desc);
			item.labelOneImg = (ImageView) convertView.findViewById(R.id.vip_tag_item_label_one_img);
			item.labelTwoImg = (ImageView) convertView.findViewById(R.id.vip_tag_item_label_two_img);
			item.labelThreeTv = (TextView) convertView.findViewById(R.id.vip_tag_item_label_three_tv);
			item.labelYouhuiImg = (ImageView) convertView.findViewById(R.id.vip_tag_item_label_youhui_img);
			item.buy_tx = (TextView)convertView.findViewById(R.id.vip_tag_item_buy_tx);
			item.economicalImg = (ImageView)convertView.findViewById(R.id.vip_tag_item_vip_desc_img);

			convertView.setTag(item);
		} else {
			item = (ViewItem) convertView.getTag();
		}
		final VipTag tag = list.get(position);
		item.typeDescTx.setText(tag.getText());
		// Row position 1 always shows the fixed check-in text in place of the tag's summary.
		if(position!=1) {
			item.activitySummaryDescTx.setText(tag.getVipSummaryDesc());
		}else{
			item.activitySummaryDescTx.setText("完成20天签到即可领取话费");
		}
		item.univalent_tx.setText(tag.getText2());
		// The pattern "###" prints no decimals and rounds half-even. With price 198 and a coupon
		// of 20 the result is "¥178". With a coupon of 250 the difference is negative and the row
		// shows "¥0".
		DecimalFormat df = new DecimalFormat("###");
		if(cashCoupon != null){
			double coupon_price = tag.getPrice_rmb()-cashCoupon.getCouponValue();
			if(coupon_price >0){
				item.buy_btn.setText("¥" + df.format(coupon_price));
			}else{
				item.buy_btn.setText("¥" + df.format(0));
			}
			
		}else{
			item.buy_btn.setText("¥" +df.format(tag.getPrice_rmb()));
		}
		
		// With no phone-bill return, every bonus element is hidden, so no label from a recycled
		// row survives.
		if(tag.getReturn_phone_bill() == 0){
			item.labelOneImg.setVisibility(View.GONE);
			item.labelTwoImg.setVisibility(View.GONE);
			item.labelThreeTv.setVisibility(View.GONE);
			item.buy_tx.setVisibility(View.GONE);
			item.economicalImg.setVisibility(View.GONE);
		}else {
			
			item.buy_tx.setVisibility(View.VISIBLE);
			// The tips2 text is used as given, and the fixed "送100话费" text is the fallback.
			if(!TextUtils.isEmpty(tag.getReturn_phone_bill_tips2())){
				item.buy_tx.setText(tag.getReturn_phone_bill_tips2());
			}else{
				item.buy_tx.setText("送100话费");
			}
			// When tips text is present, all labels stay hidden. labelThreeTv receives the text
			// but remains GONE.
			if(!TextUtils.isEmpty(tag.getReturn_phone_bill_tips())){
				item.labelOneImg.setVisibility(View.GONE);
				item.labelTwoImg.setVisibility(View.GONE);
				item.labelThreeTv.setVisibility(View.GONE);
				item.labelThreeTv.setText(tag.getReturn_phone_bill_tips());
		       	item.economicalImg.setVisibility(View.GONE);
			}else{
				// Without tips, only the savings image is shown. The type branches assign label
				// images, but labelOneImg and labelTwoImg stay GONE in every branch.
				item.labelTwoImg.setVisibility(View.GONE);
				item.labelThreeTv.setVisibility(View.GONE);
				item.economicalImg.setVisibility(View.VISIBLE);
				
				if(tag.getType() == 1){
					item.labelOneImg.setVisibility(View.GONE);
					item.labelOneImg.setImageResource(R.drawable.vip_label_1);
					item.labelTwoImg.setImageResource(R.drawable.vip_label_2);
				}else if(tag.getType() == 3){
					item.labelOneImg.setVisibility(View.GONE);
					item.labelTwoImg.setImageResource(R.drawable.vip_label_calculate);
				}else{
					item.labelOneImg.setVisibility(View.GONE);
					item.labelTwoImg.setImageResource(R.drawable.vip_label_2);
				}
			}
			
		}
		
		
		// INVISIBLE keeps the badge's layout space when there is no coupon, so the row layout does
		// not shift.
		if(cashCoupon != null){
			item.labelYouhuiImg.setVisibility(View.VISIBLE);
		}else{
			item.labelYouhuiImg.setVisibility(View.INVISIBLE);
		} 
		
		// 选择背景
		if(!tag.getIsselect()){
			item.itemRl.setBackgroundResource(R.drawable.member_btn_buy_nor);
		}else{
			item.itemRl.setBackgroundResource(R.drawable.member_btn_buy_pre);
		}
		// The listener is set on each bind with the final position, so a recycled row reports its
		// current position. The Handler gets what = 0x7b and obj = that position as an Integer.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.obtainMessage(0x7b,Integer.valueOf(position)).sendToTarget();

			}
		});
		return convertView;
	}

	/**
	 * Scales 50 by the hours left in the day and keeps a floor of 5. At hour 20: 50 × 4 / 24 =
	 * 8.33, which rounds to "8". At hour 23: 2.08 rounds to 2 and is raised to "5".
	 */
	private String getRandomBalance() {
		int currentHously = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		long onehoursecond = (24 - currentHously);
		long random = 50;
		long result = Math.round(((double) random) * onehoursecond / 24);
		result = result < 5 ? 5 : result;
		return result + "";
	}

	class ViewItem {
		private TextView univalent_tx,buy_btn;
		private RelativeLayout itemRl;
		private TextView typeDescTx;					// 充值类型描述信息
		private TextView activitySummaryDescTx;		// 充值活动描述信息
		private ImageView labelOneImg;		// 类型标签1标记
		private ImageView labelTwoImg;		// 类型标签2标记
		private TextView labelThreeTv;		// 类型标签3标记
		private ImageView labelYouhuiImg;	// 优惠券标记
		private TextView buy_tx;
		private ImageView economicalImg;
	}

	public UserCashCoupon getCashCoupon() {
		return cashCoupon;
	}

	/**
	 * Storing the coupon redraws all rows at once so the prices and badge update together.
	 */
	public void setCashCoupon(UserCashCoupon cashCoupon) {
		this.cashCoupon = cashCoupon;
		this.notifyDataSetChanged();
	}
	/**
	 * Replaces the backing list reference, then redraws the rows.
	 */
	public void notifyDataSetChanged(List<VipTag> list1) {
		list = list1;
		super.notifyDataSetChanged();
	}
}
