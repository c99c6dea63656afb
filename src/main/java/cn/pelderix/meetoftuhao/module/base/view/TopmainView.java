package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * The top bar of a screen's layout (the view given, ids top_main_*): back area, centre title or
 * tabs, and the right-hand actions. Screens show, hide and wire its parts themselves.
 */
public class TopmainView {

	public LinearLayout backLy;
	public LinearLayout centerLy;
	public TextView centerTx;
	public RadioGroup radioGroup;
	public LinearLayout rightLy;
	public ImageView cratedateImg;
	public TextView finishTx;

	public TopmainView(Context context, View view) {
		backLy = (LinearLayout) view.findViewById(R.id.top_main_left_ll);
		centerLy = (LinearLayout) view.findViewById(R.id.top_main_center_ll);
		centerTx = (TextView) view.findViewById(R.id.top_main_center_tx);
		radioGroup = (RadioGroup) view.findViewById(R.id.top_main_radiogroup);
		rightLy = (LinearLayout) view.findViewById(R.id.top_main_right_ll);
		cratedateImg = (ImageView) view.findViewById(R.id.top_main_cratedate_img);
		finishTx = (TextView) view.findViewById(R.id.top_main_finish_tx);
	}
}
