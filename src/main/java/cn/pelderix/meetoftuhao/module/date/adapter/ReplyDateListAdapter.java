/*
 * Builds one list row for each ReplyDateList entry in a paged list. A holder kept in each row
 * view's tag lets recycled rows skip the view lookups. The item's status sets the status icon,
 * label, colours, the status block's top margin and which action buttons show. The date's limit
 * flag, theme id and pay type then set the time text, the address styling and the pay label. Taps,
 * long presses and the two action buttons post messages to the supplied Handler, each carrying the
 * row's item, and the page flag comes from the page list.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.ReplyDateList;
import cn.pelderix.meetoftuhao.utils.JmCommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.cache.Logger;

public class ReplyDateListAdapter extends PageListAdapter<ReplyDateList> {
	int screenWidth;
	private LayoutInflater mInflater;
	/**
	 * Receives every row event as a Message whose what is 10, 11, 35 or 50 and whose obj is the
	 * ReplyDateList of that row.
	 */
	private Handler handler;
	private Context mContext;

	public ReplyDateListAdapter(Handler h,Context context,PageList<ReplyDateList> pageList) {
		super(context, pageList);
		handler = h;
		mContext=context;
		mInflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Width in pixels of the default display, read once when the adapter is built.
		screenWidth = wm.getDefaultDisplay().getWidth();
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		HolderView hv = null;
		// The row layout is inflated and its views are looked up only when no recycled view is
		// offered; the holder is stored as the tag, so a reused view takes its references from
		// getTag instead.
		if (convertView==null) {
			convertView=mInflater.inflate(R.layout.yh_date_replydatelist_item, null);
			hv=new HolderView();
			hv.outerRl=(RelativeLayout) convertView.findViewById(R.id.replydateList_item_outer_rl);
			hv.statusLy=(LinearLayout) convertView.findViewById(R.id.yh_replydateList_item_date_status_Ly);
			hv.statusImg=(ImageView) convertView.findViewById(R.id.yh_replydateList_item_date_status_img);
			hv.statusTx=(TextView) convertView.findViewById(R.id.yh_replydateList_item_date_status_tx);
			hv.themeTx=(TextView) convertView.findViewById(R.id.replydateList_item_theme_tx);
			hv.timeTx=(TextView) convertView.findViewById(R.id.replydateList_item_time_tx);
			hv.addressTx=(TextView) convertView.findViewById(R.id.replydateList_item_address_tx);
			hv.btnConfirmTx=(TextView) convertView.findViewById(R.id.replydateList_item_confirm_am_tx);
			hv.btnMissTx=(TextView) convertView.findViewById(R.id.replydateList_item_miss_am_tx);
			hv.btnLy=(LinearLayout) convertView.findViewById(R.id.replydateList_item_btn_ll);
			hv.typeTx=(TextView) convertView.findViewById(R.id.replydateList_item_type_tx);
			convertView.setTag(hv);
		}else {
			hv=(HolderView) convertView.getTag();
		}
		//显示状态
		if (get(position).getStatus()==0) {
			// The top margin sets the status block's height in the row: 20 for in-progress rows
			// (0, 5, 8), 34 for status 1 and 48 for finished or expired rows (3, 4, 9), each
			// passed through getDensityInt with 13 on the left.
			LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(MyApplication.phoneInfo.getDensityInt(13),MyApplication.phoneInfo.getDensityInt(20), 0, 0);
			hv.statusLy.setLayoutParams(lp);
			// Statuses 0, 1, 5 and 8 take the icon from dateTypeRunningMap, and statuses 3, 4 and
			// 9 take it from dateTypefinishMap, both keyed by the date's type id.
			hv.statusImg.setImageResource(MyApplication.dateTypeRunningMap.get(get(position).getDate().getDateTypeId()));
			hv.statusTx.setBackgroundResource(R.drawable.yh_create_datelist_item_status_doing);
			hv.statusTx.setTextColor(Color.parseColor("#E03835"));
			hv.statusTx.setText("进行中");
			// The button bar must be hidden explicitly, because a recycled view may last have
			// shown a status 8 row with both buttons visible.
			hv.btnLy.setVisibility(View.GONE);
			
		}else if (get(position).getStatus()==1) {
			LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(MyApplication.phoneInfo.getDensityInt(13),MyApplication.phoneInfo.getDensityInt(34), 0, 0);
			hv.statusLy.setLayoutParams(lp);
			hv.statusImg.setImageResource(MyApplication.dateTypeRunningMap.get(get(position).getDate().getDateTypeId()));
			hv.statusTx.setText("被选中");
			hv.statusTx.setBackgroundResource(R.drawable.yh_create_datelist_item_status_end);
			hv.statusTx.setTextColor(Color.parseColor("#999999"));
			hv.btnLy.setVisibility(View.GONE);
			
		}else if (get(position).getStatus()==3) {
			LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(MyApplication.phoneInfo.getDensityInt(13),MyApplication.phoneInfo.getDensityInt(48), 0, 0);
			hv.statusLy.setLayoutParams(lp);
			hv.statusImg.setImageResource(MyApplication.dateTypefinishMap.get(get(position).getDate().getDateTypeId()));
			hv.statusTx.setText("已完成");
			hv.statusTx.setBackgroundResource(R.drawable.yh_create_datelist_item_status_end);
			hv.statusTx.setTextColor(Color.parseColor("#999999"));
			// Status 3 turns the confirm button into a plain grey label that cannot be clicked:
			// its listener is removed, its background is cleared with resource 0, and the miss
			// button is hidden.
			hv.btnConfirmTx.setText("已见面");
			hv.btnConfirmTx.setTextColor(Color.parseColor("#a7a6a8"));
			hv.btnConfirmTx.setOnClickListener(null);
			hv.statusTx.setBackgroundResource(R.drawable.yh_create_datelist_item_status_end);
			hv.statusTx.setTextColor(Color.parseColor("#999999"));
			hv.btnConfirmTx.setBackgroundResource(0);
			hv.btnMissTx.setVisibility(View.GONE);
			hv.btnLy.setVisibility(View.VISIBLE);
			
		}else if (get(position).getStatus()==4) {
			LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(MyApplication.phoneInfo.getDensityInt(13),MyApplication.phoneInfo.getDensityInt(48), 0, 0);
			hv.statusLy.setLayoutParams(lp);
			hv.statusImg.setImageResource(MyApplication.dateTypefinishMap.get(get(position).getDate().getDateTypeId()));
			hv.statusTx.setText("已到期");
			hv.statusTx.setBackgroundResource(R.drawable.yh_create_datelist_item_status_end);
			hv.statusTx.setTextColor(Color.parseColor("#999999"));
			hv.btnLy.setVisibility(View.GONE);
			
		}else if (get(position).getStatus()==5) {
			LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(MyApplication.phoneInfo.getDensityInt(13),MyApplication.phoneInfo.getDensityInt(20), 0, 0);
			hv.statusLy.setLayoutParams(lp);
			hv.statusImg.setImageResource(MyApplication.dateTypeRunningMap.get(get(position).getDate().getDateTypeId()));
			hv.statusTx.setText("进行中");
			hv.statusTx.setBackgroundResource(R.drawable.yh_create_datelist_item_status_doing);
			// Status 5 shows the same in-progress label as status 0, but in orange text instead of
			// red, and it also has no buttons.
			hv.statusTx.setTextColor(Color.parseColor("#FB9E4C"));
			hv.btnLy.setVisibility(View.GONE);
			
		}else if (get(position).getStatus()==8) {
			LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(MyApplication.phoneInfo.getDensityInt(13),MyApplication.phoneInfo.getDensityInt(20), 0, 0);
			hv.statusLy.setLayoutParams(lp);
			hv.statusImg.setImageResource(MyApplication.dateTypeRunningMap.get(get(position).getDate().getDateTypeId()));
			hv.statusTx.setText("进行中");
			hv.statusTx.setBackgroundResource(R.drawable.yh_create_datelist_item_status_doing);
			hv.statusTx.setTextColor(Color.parseColor("#FB9E4C"));
			// Only status 8 shows both buttons as live actions, and it must restore their text,
			// colours, backgrounds and visibility, because statuses 3 and 9 changed or hid them on
			// recycled views.
			hv.btnConfirmTx.setText("确认见面");
			hv.btnMissTx.setText("对方爽约");
			hv.btnConfirmTx.setTextColor(Color.parseColor("#ffffff"));
			hv.btnMissTx.setTextColor(mContext.getResources().getColor(R.color.subject_color));
			hv.btnConfirmTx.setBackgroundResource(R.drawable.manage_btn_green);
			hv.btnMissTx.setBackgroundResource(R.drawable.manage_btn_white);
			hv.btnLy.setVisibility(View.VISIBLE);
			hv.btnConfirmTx.setVisibility(View.VISIBLE);
			hv.btnMissTx.setVisibility(View.VISIBLE);
			hv.btnConfirmTx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is fetched with get(position) when the click happens, not when the
					// row is bound, and is sent as message 10 for confirm or 11 for the other
					// party missing the date.
					handler.obtainMessage(10, get(position)).sendToTarget();
				}
			});
			hv.btnMissTx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(11, get(position)).sendToTarget();
				}
			});
		}else if (get(position).getStatus()==9) {
			LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(MyApplication.phoneInfo.getDensityInt(13),MyApplication.phoneInfo.getDensityInt(48), 0, 0);
			hv.statusLy.setLayoutParams(lp);
			hv.statusImg.setImageResource(MyApplication.dateTypefinishMap.get(get(position).getDate().getDateTypeId()));
			hv.statusTx.setText("已完成");
			hv.statusTx.setBackgroundResource(R.drawable.yh_create_datelist_item_status_end);
			hv.statusTx.setTextColor(Color.parseColor("#999999"));
			// Status 9 uses the confirm button as a grey "the other party missed" label, styled
			// the same way as the status 3 label.
			hv.btnConfirmTx.setText("对方爽约");
			hv.btnConfirmTx.setBackgroundResource(0);
			hv.btnConfirmTx.setOnClickListener(null);
			hv.btnConfirmTx.setTextColor(Color.parseColor("#a7a6a8"));
			hv.btnMissTx.setVisibility(View.GONE);
			hv.btnLy.setVisibility(View.VISIBLE);
			
		}
		//显示时间
		String time=JmCommonUtils.formatTime(get(position).getDate().getDateTime(), "MM月dd日", null);
		Logger.error("xxx", "dapter"+time);
		if (get(position).getDate().getIsLimit()==1) {
			hv.timeTx.setText(time+" 时间随意");
		}else if (get(position).getDate().getIsLimit()==2) {
			hv.timeTx.setText(time+"前有效");
		}else if (get(position).getDate().getIsLimit()==3) {
			hv.timeTx.setText(time+" 上午");
		}else if (get(position).getDate().getIsLimit()==4) {
			hv.timeTx.setText(time+" 下午");
		}else if (get(position).getDate().getIsLimit()==5) {
			hv.timeTx.setText(time+" 晚上");
		}else if (get(position).getDate().getIsLimit()==0) {
			// Limit 0 alone passes "HH:mm", so the text shows the exact clock time after the date.
			// Other limit values leave the time text from the previous bind.
			hv.timeTx.setText(JmCommonUtils.formatTime(get(position).getDate().getDateTime(), "MM月dd日", "HH:mm"));
		}
		//显示地址、主题
		if (get(position).getDate().getThemeID()!=0) {
			hv.addressTx.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
			hv.addressTx.setTextColor(Color.parseColor("#ffffff"));
		}else {
			hv.addressTx.setBackgroundResource(0);
			hv.addressTx.setTextColor(Color.parseColor("#a7a6a8"));
		}
		hv.addressTx.setText(get(position).getDate().getAddress());
		hv.themeTx.setText(get(position).getDate().getTheme());
		
		//显示赴约方式
		String appointTypeStr="";
		switch (get(position).getDate().getPayType()) {
		case 0:
			appointTypeStr="我请客";
			break;
		case 1:
			appointTypeStr="你请客";
			break;
		case 2:
			appointTypeStr="AA制";
			break;
		}
		hv.typeTx.setText(appointTypeStr);
		
		//条目点击、长按监听
		hv.outerRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.obtainMessage(35, get(position)).sendToTarget();
			}
		});
		// Statuses 0, 4 and 5 consume the long press, so no click follows message 50. Other
		// statuses return false, and the normal click is still delivered on release.
		hv.outerRl.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				switch (get(position).getStatus()) {
				case 0:
					// Message 50 is sent only for statuses 0, 4 and 5; all other statuses send
					// nothing on a long press.
					handler.obtainMessage(50, get(position)).sendToTarget();
					break;
				case 4:
					handler.obtainMessage(50, get(position)).sendToTarget();
					break;
				case 5:
					handler.obtainMessage(50, get(position)).sendToTarget();
					break;

				default:
					break;
				}
				int status = get(position).getStatus();
				return status == 0 || status == 4 || status == 5;
			}
		});
		return convertView;
	}

	@Override
	public String getPageFlag() {
		// The paging flag is whatever pageKey the current PageList holds.
		return getPageList().pageKey;
	}

	@Override
	public String getDefaulePageFlag() {
		// The default page flag is the string "0".
		return "0";
	}

	@Override
	public String getItemKey(ReplyDateList item) {
		// Returns null for every item, so this adapter gives items no key.
		return null;
	}
	/**
	 * Holds the views of one inflated row. A single instance is created for each new row view and
	 * stored as its tag, so getView reaches the row's views without looking them up again.
	 */
	public class HolderView{
		RelativeLayout outerRl;
		LinearLayout btnLy;
		LinearLayout statusLy;
		ImageView statusImg;
		TextView statusTx;
		TextView themeTx;
		TextView timeTx;
		TextView addressTx;
		TextView typeTx;
		TextView btnConfirmTx;
		TextView btnMissTx;
	}

}
