package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import frame.base.BaseClickListener;

/**
 * Top bar of the date screens (ids top_main_*): back area, title, tab group, right area with the
 * create-date image and the finish text. Like TopDefaultView, clicks are set on the public views.
 */
public class TopmainView extends BaseClickListener {
    public View view;
    public LinearLayout backLy;
    public LinearLayout centerLy;
    public TextView centerTx;
    public RadioGroup radioGroup;
    public LinearLayout rightLy;
    public ImageView cratedateImg;
    public TextView finishTx;

    public TopmainView(Context activity, View inflate) {
        super(activity);
        this.view = inflate;
        backLy = (LinearLayout) view.findViewById(R.id.top_main_left_ll);
        centerLy = (LinearLayout) view.findViewById(R.id.top_main_center_ll);
        centerTx = (TextView) view.findViewById(R.id.top_main_center_tx);
        radioGroup = (RadioGroup) view.findViewById(R.id.top_main_radiogroup);
        rightLy = (LinearLayout) view.findViewById(R.id.top_main_right_ll);
        cratedateImg = (ImageView) view.findViewById(R.id.top_main_cratedate_img);
        finishTx = (TextView) view.findViewById(R.id.top_main_finish_tx);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
    }
}
