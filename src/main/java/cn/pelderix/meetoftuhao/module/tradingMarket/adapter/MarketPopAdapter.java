/*
 * A list adapter over a list of strings that draws each one as a centred white TextView row. A tap
 * posts message 443 to the given handler, with the row position in arg1 and 0 in arg2. What the
 * choice means is left to the handler's owner.
 */
package cn.pelderix.meetoftuhao.module.tradingMarket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Category rows of the gift-bag title popup; a tap sends message 443 with the row in arg1.
 */
public class MarketPopAdapter extends BaseAdapter {

	private final Context context;
	private final Handler handler;
	/**
	 * Kept by reference, not copied, so the caller's changes show after notifyDataSetChanged.
	 */
	private final List<String> titles;

	public MarketPopAdapter(Context context, Handler handler, List<String> titles) {
		this.context = context;
		this.handler = handler;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses a recycled TextView; every property is set again below, so nothing from an old
		// row's text or listener is left.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		row.setText(titles.get(position));
		row.setGravity(Gravity.CENTER);
		row.setTextColor(Color.parseColor("#1D2023"));
		row.setBackgroundColor(Color.WHITE);
		// Padding is given in pixels.
		row.setPadding(48, 24, 48, 24);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is final, so the listener keeps the row it was bound for, and a reused
				// view gets a new listener.
				handler.obtainMessage(443, position, 0).sendToTarget();
			}
		});
		return row;
	}
}
