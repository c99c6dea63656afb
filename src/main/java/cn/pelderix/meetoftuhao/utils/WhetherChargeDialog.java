/*
 * Shows a centered, full-width confirmation dialog with an avatar, a name, a cost and
 * cancel/confirm controls; tapping outside does not dismiss it. Both controls dismiss the dialog
 * first and then notify the optional OnDialogBtnClickListener, and the setters only restyle views
 * looked up once in the constructor.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class WhetherChargeDialog extends Dialog {

    private Context mContext;
    private View view;
    private SimpleDraweeView mTipIcon;
    private TextView mTipTextView;
    private TextView mCancelTv, tvCost;
    private LinearLayout llConfirm;
    private OnDialogBtnClickListener mListener;

    // 在dialog中定义一个接口，供使用者自行处理
    public interface OnDialogBtnClickListener {
        void cancelClick();

        void confirmClick();
    }

    public WhetherChargeDialog(@NonNull Context context) {
        super(context, R.style.TaProgressDialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
        // initView must run before addListener, because the listeners attach to views that it
        // looks up.
        initView(context);
        addListener();
    }


    private void initView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.whether_charge_dialog_layout, null);
        setContentView(view);
        Window window = getWindow();
        // Set after setContentView, this sizes the window to full width and content height.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        mTipIcon = (SimpleDraweeView) view.findViewById(R.id.iv_anchor);
        mTipTextView = (TextView)view.findViewById(R.id.tv_anchor_name);
        mCancelTv = (TextView) view.findViewById(R.id.remind_dialog_cancel_tv);
        llConfirm = (LinearLayout) view.findViewById(R.id.ll_confirm);
        tvCost = (TextView) view.findViewById(R.id.tv_cost);
    }

    private void addListener() {
        // The dialog is dismissed before the callback runs, and with no listener set a tap just
        // closes it.
        mCancelTv.setOnClickListener(v -> {
            dismiss();
            if (null != mListener)
                mListener.cancelClick();
        });

        llConfirm.setOnClickListener(v -> {
            dismiss();
            if (null != mListener)
                mListener.confirmClick();
        });
    }

    /**
     * 设置标题图标是否显示
     */
    public void setTipIconVisible(int icon) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE, not an icon.
        mTipIcon.setVisibility(icon);
    }

    /**
     * 设置标题图标
     */
    public void setTipIconBg(String url) {
        GenericDraweeHierarchy hierarchy = mTipIcon.getHierarchy();
        // The hierarchy is made circular, with a placeholder shown until the image at url loads.
        hierarchy.setRoundingParams(RoundingParams.asCircle());
        hierarchy.setPlaceholderImage(R.mipmap.logo1);
        mTipIcon.setHierarchy(hierarchy);
        mTipIcon.setImageURI(url);
    }

    /**
     * 设置标题文字
     */
    public void setTipText(String tipText) {
        mTipTextView.setText(tipText);
    }

    /**
     * 设置费用文字
     */
    public void setCostText(String cost) {
        tvCost.setText(cost);
    }

    /**
     * 设置标题文字颜色
     *
     * @param resId 颜色值
     */
    public void setTipTextColor(int resId) {
        // Takes a color value, not a resource id: it goes straight to setTextColor.
        mTipTextView.setTextColor(resId);
    }

    /**
     * 设置取消按钮文字
     */
    public void setCancelText(String cancelText) {
        mCancelTv.setText(cancelText);
    }

    /**
     * 设置取消按钮文字颜色
     *
     * @param resId 颜色值
     */
    public void setCancelTextColor(int resId) {
        // Also a color value, passed directly to setTextColor.
        mCancelTv.setTextColor(resId);
    }


    /**
     * 设置取消按钮背景
     */
    public void setCancelBg(int resId) {
        // Unlike the color setters, this one takes a drawable resource id.
        mCancelTv.setBackgroundResource(resId);
    }


    /**
     * 设置回调
     */
    public void setOnDialogBtnClickListener(OnDialogBtnClickListener listener) {
        // Replaces any earlier listener; passing null makes both controls simply dismiss.
        mListener = listener;
    }

    /**
     * 更新ui
     */
    public void refreshUi() {
        // Only schedules a redraw of the root view; it reads no new data.
        view.invalidate();
    }
}
