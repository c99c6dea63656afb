/*
 * Wires a top bar that is already inflated: finds its views and makes back finish the screen.
 */
package cn.pelderix.meetoftuhao.module.mall.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/** The mall screens' top bar (include yh_mall_top): back closes the screen, a title, a search button. */
public class MallTopView {
	public View view;
	public ImageView backBtn;
	public TextView titleTx;
	public ImageView searchBtn;

	/**
	 * context must be an Activity; the cast happens at tap time, so anything else fails only when
	 * back is pressed.
	 */
	public MallTopView(final Context context, View view) {
		// The bar is found in the screen's layout, not inflated here.
		this.view = view;
		backBtn = (ImageView) view.findViewById(R.id.mall_top_back_btn);
		titleTx = (TextView) view.findViewById(R.id.mall_top_title_tx);
		searchBtn = (ImageView) view.findViewById(R.id.mall_top_search_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
	}
}
