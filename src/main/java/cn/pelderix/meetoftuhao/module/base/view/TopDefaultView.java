/*
 * Wraps an inflated top-bar layout, binding its buttons, image and text views into public fields
 * that callers configure directly. The bar is made visible on construction, and initTop sets up
 * the left button and centre title together.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import frame.base.BaseClickListener;

public class TopDefaultView extends BaseClickListener{
    public View view;
    public Button leftBtn;
    public Button rightBtn;
    public ImageView rightImg;
    public TextView centerTx;
    public TextView rightTx;

    public TopDefaultView(Context activity, View inflate) {
        super(activity);
        this.view = inflate;
        leftBtn = (Button) view.findViewById(R.id.top_default_left_btn);
        rightBtn = (Button) view.findViewById(R.id.top_default_right_btn);
        rightImg=(ImageView)view.findViewById(R.id.top_default_right_img);
        centerTx = (TextView) view.findViewById(R.id.top_default_center_tx);
        rightTx = (TextView) view.findViewById(R.id.top_default_rightTx);

        view.setVisibility(View.VISIBLE);
    }

    /**
     * Both views are hidden first and shown only for non-null arguments, so passing null hides the
     * view again on a later call. leftBtnDrawable is a drawable resource id used as the left
     * button's background.
     */
    public void initTop(Integer leftBtnDrawable, String centerStr) {
        leftBtn.setVisibility(View.GONE);
        centerTx.setVisibility(View.GONE);
        if (leftBtnDrawable != null) {
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setBackgroundResource(leftBtnDrawable);
        }
        if (centerStr != null) {
            centerTx.setVisibility(View.VISIBLE);
            centerTx.setText(centerStr);
        }

    }

    @Override
    public void onClick(View v) {

    }
}
