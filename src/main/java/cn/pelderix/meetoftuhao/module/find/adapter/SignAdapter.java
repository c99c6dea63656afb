/*
 * Shows a sign-in calendar as day cells, one per SignLog, numbered from 1 by list position.
 * getView recycles each cell through an ItemView holder and styles it from the log's sign flag and
 * today flag, using isAfterToday to tell upcoming unsigned days from missed ones. Tapping today's
 * cell while it is still unsigned posts message 442 to the handler given at construction, with the
 * row position as arg2 and the SignLog as obj. The list can be swapped through
 * notifyDataSetChanged(Vector).
 */
package cn.pelderix.meetoftuhao.module.find.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.SignLog;

import java.util.Vector;

/**
 * Binds one numbered day cell per SignLog. Whether a day comes after today is read from the list,
 * so rows may be bound in any order.
 */
public class SignAdapter extends BaseAdapter {
	private Context context;
	private Vector<SignLog> list;
	private int width;
	private Handler handler;
	public	int crtId = 1;
	/**
	 * Set once today's row has been bound, and kept across getView calls until
	 * notifyDataSetChanged(boolean) clears it. Unsigned rows placed after today's row in the list
	 * show as upcoming days, not missed ones.
	 */
	private boolean hasToday = false;

	public SignAdapter(Context context, Handler handler, Vector<SignLog> logs) {
		// A null log list becomes an empty Vector, so getCount returns 0 instead of throwing.
		if (logs == null) {
			logs = new Vector<SignLog>();
		}
		this.context = context;
		this.list = logs;
		this.handler = handler;
		dip2px(context, 20);
		// The cast requires context to be an Activity, or construction throws ClassCastException;
		// width is one sixth of the display width in pixels, e.g. 1080 / 6 = 180.
		width=((Activity) context).getWindowManager().getDefaultDisplay().getWidth()/6;
	}

	@Override
	@SuppressLint("ShowToast")
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ItemView view = null;
		// Views are looked up only when a cell is first inflated; a recycled convertView reuses
		// the ItemView kept in its tag.
		if (convertView == null) {
			view = new ItemView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yh_find_sign_item2, null);
			view.kindImg = (ImageView) convertView
					.findViewById(R.id.find_sign_kind_img);

			view.dateTx = (TextView) convertView
					.findViewById(R.id.find_sign_date_tx);
			view.backgroundRl = (RelativeLayout) convertView
					.findViewById(R.id.find_sign_background_rl);
			view.signImg = (ImageView) convertView
					.findViewById(R.id.find_sign_sign_img);
			view.bottomImg = (ImageView) convertView
					.findViewById(R.id.find_sign_bottom_img);
			view.missRl = (RelativeLayout) convertView
					.findViewById(R.id.find_sign_miss_rl);
			view.missTx = (TextView) convertView
					.findViewById(R.id.find_sign_miss_tx);
			view.cionRl = (LinearLayout) convertView
					.findViewById(R.id.find_sign_cion_rl);
			view.cionTx = (TextView) convertView
					.findViewById(R.id.find_sign_cion_tx);
			view.cionImg = (ImageView) convertView
					.findViewById(R.id.find_sign_cion_img);
			convertView.setTag(view);
		} else {
			view = (ItemView) convertView.getTag();
		}

		final SignLog signLog = list.get(position);
		// The day label comes from the position, not from the log, e.g. position 0 shows "1".
		view.dateTx.setText("" + (position + 1));

		// 已签到
		if (signLog.getIs_sign() == 1) {
			if (signLog.isIs_today()) {
				hasToday = true;
			}
			view.kindImg.setVisibility(View.GONE);
			view.cionRl.setVisibility(View.GONE);
			view.missRl.setVisibility(View.GONE);
			view.bottomImg.setVisibility(View.GONE);
			view.signImg.setVisibility(View.GONE);
			view.dateTx.setVisibility(View.VISIBLE);
			view.dateTx.setBackgroundResource(R.drawable.find_sign_date_bg);
			view.dateTx.setTextColor(Color.parseColor("#333333"));
			view.kindImg.setVisibility(View.GONE);
			view.cionRl.setVisibility(View.VISIBLE);
			view.cionTx.setTextColor(Color.parseColor("#E03835"));
			view.cionTx.setText("+"+signLog.getGiftnum());
		} else {
			// An unsigned today row gets the same look as a signed row, so only the click listener
			// treats it differently.
			if (signLog.isIs_today()) {
				hasToday = true;
				view.kindImg.setVisibility(View.GONE);
				view.cionRl.setVisibility(View.GONE);
				view.missRl.setVisibility(View.GONE);
				view.bottomImg.setVisibility(View.GONE);
				view.signImg.setVisibility(View.GONE);
				view.dateTx.setVisibility(View.VISIBLE);
				view.dateTx.setBackgroundResource(R.drawable.find_sign_date_bg);
				view.dateTx.setTextColor(Color.parseColor("#333333"));
				view.kindImg.setVisibility(View.GONE);
				view.cionRl.setVisibility(View.VISIBLE);
				view.cionTx.setTextColor(Color.parseColor("#E03835"));
				view.cionTx.setText("+"+signLog.getGiftnum());
			} else {// 未签到
				// An upcoming day shows just its date, with the coin row hidden.
				if (isAfterToday(position)) {// 今天之后的日期
					view.kindImg.setVisibility(View.GONE);
					view.cionRl.setVisibility(View.GONE);
					view.missRl.setVisibility(View.GONE);
					view.bottomImg.setVisibility(View.GONE);
					view.signImg.setVisibility(View.GONE);
					view.dateTx.setVisibility(View.VISIBLE);
					view.dateTx.setTextColor(Color.parseColor("#1D2023"));
					view.kindImg.setVisibility(View.GONE);
					view.cionRl.setVisibility(View.GONE);
					view.cionTx.setTextColor(Color.parseColor("#606972"));
					view.cionTx.setText(""+signLog.getGiftnum());
				} else {// 未签到
					// A missed day shows the miss overlay carrying the same number as the date
					// label.
					view.signImg.setVisibility(View.GONE);
					view.bottomImg.setVisibility(View.GONE);
					view.missRl.setVisibility(View.VISIBLE);
					view.kindImg.setVisibility(View.GONE);
					view.missTx.setText("" + (position+1));
				}
			}
		}

		// A new listener is set on every bind and captures this bind's signLog and position, so a
		// recycled cell reports the row it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Signed rows and rows other than today ignore the click.
				if (0 == signLog.getIs_sign() && signLog.isIs_today()) {
					handler.obtainMessage(442, 0, position, signLog)
							.sendToTarget();
				}
			}
		});

		return convertView;
	}

	/**
	 * 更新数据
	 * 
	 * @param listItems
	 */
	public void notifyDataSetChanged(Vector<SignLog> listItems) {
		// The given Vector itself becomes the adapter's list, and a null here makes getCount
		// throw.
		this.list = listItems;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// The item id is just the position.
		return arg0;
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 20 dp at density 2.0
		// gives 40.5, then 40.
		return (int) (dpValue * scale + 0.5f);
	}

	public void setCrtId(int crtId) {
	}

	/**
	 * Returns true when any earlier row is flagged today, scanning from 0 to position - 1 on each
	 * call; with no today row, every unsigned day is treated as missed.
	 */
	private boolean isAfterToday(int position) {
		for (int i = 0; i < position; i++) {
			if (list.get(i).isIs_today()) {
				return true;
			}
		}
		return false;
	}
	
	public void notifyDataSetChanged(boolean changeOffline){
		// Clears hasToday before the views are rebound.
		hasToday = false;
		notifyDataSetChanged();
	}

	class ItemView {
		public RelativeLayout outRl;
		public ImageView kindImg;
		public TextView dateTx;
		public RelativeLayout backgroundRl;
		public ImageView signImg;
		public ImageView bottomImg;
		public RelativeLayout missRl;
		public TextView missTx;
		public LinearLayout cionRl;
		public ImageView cionImg;
		public TextView cionTx;
	}
}
