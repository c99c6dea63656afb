/*
 * Renders the paged list of dates the current user has created, reading each row through the base
 * class's get(position). Each row is styled by status (0 running, 2 completed, 3 expired), each
 * with its own status icon, label, top margin, background and action button. Interactions are
 * forwarded to handler as messages carrying the row's record: 33 to view responders, 51 to rate,
 * 52 to republish, 36 to open the row and 50 for a long press. After the status block, time,
 * address, theme and payer text are filled the same way for every status.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.CreateDateList;
import cn.pelderix.meetoftuhao.utils.JmCommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

/**
 * 类的作用:发起的约会列表适配器
 */
public class CreateDateListAdapter extends PageListAdapter<CreateDateList> {
	/**
	 * 上下文对象
	 */
	private Context mContext;
	/**
	 * 布局填充器
	 */
	private LayoutInflater mInflater;
	private Handler handler;
	/**
	 * Display width in pixels, read once in the constructor and used to cap the theme text width.
	 */
	int screenWidth;

	public CreateDateListAdapter(Handler handler,	Context context,PageList<CreateDateList> pageList) {
		super(context,pageList);
		this.handler = handler;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(); // 屏幕宽度

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.yh_date_createdatelist_item, null);
			holder = new HolderView();
			holder.outerRl = (RelativeLayout) convertView.findViewById(R.id.createDateList_item_outer_rl);
			holder.statusLy = (LinearLayout) convertView.findViewById(R.id.yh_createDateList_item_date_status_Ly);
			holder.statusImg = (ImageView) convertView.findViewById(R.id.yh_createDateList_item_date_status_img);
			holder.statusTx = (TextView) convertView.findViewById(R.id.yh_createDateList_item_date_status_tx);
			holder.themeTx = (TextView) convertView.findViewById(R.id.createDateList_item_theme_tx);
			holder.timeTx = (TextView) convertView.findViewById(R.id.createDateList_item_time_tx);
			holder.addressTx = (TextView) convertView.findViewById(R.id.createDateList_item_address_tx);
			holder.btnTx = (TextView) convertView.findViewById(R.id.createDateList_item_btn_Tx);
			holder.btnRl = (RelativeLayout) convertView.findViewById(R.id.createDateList_item_btn_rl);
			holder.msgTx = (TextView) convertView.findViewById(R.id.createDateList_item_msg_Tx);
			holder.typeTx = (TextView) convertView.findViewById(R.id.createDateList_item_type_tx);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Statuses other than 0, 2 and 3 match none of the branches, so a recycled row keeps the
		// status styling it showed before.
		if(this.get(position).getStatus()==0){//0：进行中
			holder.outerRl.setBackgroundColor(Color.parseColor("#ffffff"));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The status block's top margin depends on status: 20 here, 34 for completed and 48
			// for expired, each passed through getDensityInt.
			params.setMargins(MyApplication.phoneInfo.getDensityInt(13), MyApplication.phoneInfo.getDensityInt(20), 0, 0);
			holder.statusLy.setLayoutParams(params);
			// dateTypeRunningMap must hold every dateTypeId, since the Integer it returns is
			// unboxed for setImageResource; the finished map used below has the same need.
			holder.statusImg.setImageResource(MyApplication.dateTypeRunningMap.get(this.get(position).getDate().getDateTypeId()));
			// An audit value of 1 shows the under-review label in default_yellow; any other value
			// shows the running label in orange, both on the same background.
			if (this.get(position).getDate().getDateAudit() == 1) {
				holder.statusTx.setBackgroundResource(R.drawable.yh_create_datelist_item_status_doing);
				holder.statusTx.setText("审核中");
				holder.statusTx.setTextColor(mContext.getResources().getColor(R.color.default_yellow));
			} else {
				holder.statusTx.setBackgroundResource(R.drawable.yh_create_datelist_item_status_doing);
				holder.statusTx.setTextColor(Color.parseColor("#FB9E4C"));
				holder.statusTx.setText("进行中");
			}
			holder.msgTx.setVisibility(View.GONE);
			// The responders button and badge appear only when there are new replies, with the
			// badge showing the count as text; with zero both are hidden.
			if(this.get(position).getNewReplyNumbe()>0){
				holder.msgTx.setVisibility(View.VISIBLE);
				holder.msgTx.setText(this.get(position).getNewReplyNumbe()+"");
				holder.btnRl.setVisibility(View.VISIBLE);
				holder.btnTx.setText("应约者");
				holder.btnTx.setTextColor(Color.parseColor("#ffffff"));
				holder.btnTx.setBackgroundResource(R.drawable.initiate_list_button_sure);
				holder.btnRl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handler.obtainMessage(33, CreateDateListAdapter.this.get(position)).sendToTarget();
					}
				});
			}else{
				holder.btnRl.setVisibility(View.GONE);
				holder.msgTx.setVisibility(View.GONE);
			}
			holder.outerRl.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					handler.obtainMessage(37, CreateDateListAdapter.this.get(position)).sendToTarget();
					return true;
				}
			});
		}else if(this.get(position).getStatus()==2){//2已完成(待评价，已评价)
			holder.outerRl.setBackgroundColor(Color.parseColor("#ffffff"));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(MyApplication.phoneInfo.getDensityInt(13), MyApplication.phoneInfo.getDensityInt(34), 0, 0);
			holder.statusLy.setLayoutParams(params);
			holder.statusImg.setImageResource(MyApplication.dateTypefinishMap.get(this.get(position).getDate().getDateTypeId()));
			holder.statusTx.setBackgroundResource(R.drawable.yh_create_datelist_item_status_end);
			holder.statusTx.setTextColor(Color.parseColor("#999999"));
			holder.statusTx.setText("已完成");
			// The button is shown first and hidden again when the date is already scored, so only
			// an unscored completed date offers the rate action with message 51.
			holder.btnRl.setVisibility(View.VISIBLE);
			holder.msgTx.setVisibility(View.GONE);
			//判断是否以及评价了
			if(this.get(position).getIsScored()==1){//已评价
				holder.btnRl.setVisibility(View.GONE);
			}else{//未评价
				holder.btnRl.setVisibility(View.VISIBLE);
				holder.btnTx.setText("评价TA");
				holder.btnTx.setTextColor(mContext.getResources().getColor(R.color.text_subject_color));
				holder.btnTx.setBackgroundResource(R.drawable.initiate_list_button_right);
				holder.btnRl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handler.obtainMessage(51, CreateDateListAdapter.this.get(position)).sendToTarget();
					}
				});
			}
		}else if(this.get(position).getStatus()==3){//3:过期
			holder.outerRl.setBackgroundColor(Color.parseColor("#f0f0f0"));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(MyApplication.phoneInfo.getDensityInt(13), MyApplication.phoneInfo.getDensityInt(48), 0, 0);
			holder.statusLy.setLayoutParams(params);
			holder.statusImg.setImageResource(MyApplication.dateTypefinishMap.get(this.get(position).getDate().getDateTypeId()));
			holder.statusTx.setBackgroundResource(R.drawable.yh_create_datelist_item_status_end);
			holder.statusTx.setTextColor(Color.parseColor("#999999"));
			holder.statusTx.setText("已到期");
			holder.btnRl.setVisibility(View.VISIBLE);
			holder.btnTx.setText("再次发布");
			holder.btnTx.setTextColor(mContext.getResources().getColor(R.color.text_subject_color));
			holder.btnTx.setBackgroundResource(R.drawable.initiate_list_button_right);
			holder.btnRl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("xxx","52");
					// Republishing also sends the position in arg1, which messages 33, 51, 36 and
					// 50 do not.
					handler.obtainMessage(52,position, 0,CreateDateListAdapter.this.get(position)).sendToTarget();
				}
			});
			holder.msgTx.setVisibility(View.GONE);
		}
		// isLimit sets how the time reads: 0 adds the HH:mm clock time, 1 any time, 2 valid before
		// the date, and 3 to 5 morning, afternoon or evening; any other value leaves timeTx
		// unchanged. Example: isLimit 4 gives the date followed by 下午.
		String dateString = JmCommonUtils.formatTime(this.get(position).getDate().getDateTime(), "MM月dd日",null);
		if(this.get(position).getDate().getIsLimit()==1){
			holder.timeTx.setText(dateString+" 时间随意");
		}else if(this.get(position).getDate().getIsLimit()==2){
			holder.timeTx.setText(dateString+"前有效");
		}else if(this.get(position).getDate().getIsLimit()==3){
			holder.timeTx.setText(dateString+" 上午");
		}else if(this.get(position).getDate().getIsLimit()==4){
			holder.timeTx.setText(dateString+" 下午");
		}else if(this.get(position).getDate().getIsLimit()==5){
			holder.timeTx.setText(dateString+" 晚上");
		}else if(this.get(position).getDate().getIsLimit()==0){
			holder.timeTx.setText(JmCommonUtils.formatTime(this.get(position).getDate().getDateTime(), "MM月dd日", "HH:mm"));
		}
		// A non-zero theme id draws the address on the tag background in white; theme id 0 clears
		// the background and uses gray text.
		if(this.get(position).getDate().getThemeID()!=0){
			holder.addressTx.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
			holder.addressTx.setTextColor(Color.parseColor("#ffffff"));
		}else{
			holder.addressTx.setBackgroundResource(0);
			holder.addressTx.setTextColor(Color.parseColor("#a7a6a8"));
		}
		holder.addressTx.setText(this.get(position).getDate().getAddress());
		holder.themeTx.setText(this.get(position).getDate().getTheme());
		// Caps the theme width; for example, on a 1080 px screen where getDensityInt(195) returns
		// 585, the cap is 495 px.
		holder.themeTx.setMaxWidth(screenWidth-MyApplication.phoneInfo.getDensityInt(195));

		String typeStr = "";
		// payType is an Integer; null, or any value besides 0, 1 and 2, leaves typeStr empty, and
		// typeTx is always set so a recycled row loses its old text.
		if (this.get(position).getDate().getPayType()!=null) {
			switch (this.get(position).getDate().getPayType()) {
				case 0:
					typeStr = "我请客";
					break;
				case 1:
					typeStr = "你请客";
					break;
				case 2:
					typeStr = "AA制";
					break;
				default:
					break;
			}
		}
		holder.typeTx.setText(typeStr);
		// A tap sends 36 with the row record, whatever the status.
		holder.outerRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(36, CreateDateListAdapter.this.get(position)).sendToTarget();
			}
		});
		// A long press sends 50 only for running or expired dates, and then consumes the press so
		// no click follows. Other statuses leave it unconsumed.
		holder.outerRl.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(CreateDateListAdapter.this.get(position).getStatus()==0||CreateDateListAdapter.this.get(position).getStatus()==3){
					handler.obtainMessage(50, CreateDateListAdapter.this.get(position)).sendToTarget();
					return true;
				}
				return false;
			}
		});
		return convertView;
	}

	@Override
	public String getPageFlag() {
		// The paging key comes from the PageList held by the base class.
		return getPageList().pageKey;
	}

	@Override
	public String getDefaulePageFlag() {
		return "0";
	}

	@Override
	public String getItemKey(CreateDateList item) {
		return null;
	}

	public class HolderView {
		RelativeLayout outerRl;
		LinearLayout statusLy;
		ImageView statusImg;
		TextView statusTx;
		TextView themeTx;
		TextView timeTx;
		TextView addressTx;
		TextView btnTx;
		RelativeLayout btnRl;
		TextView msgTx;
		TextView typeTx;
	}

}
