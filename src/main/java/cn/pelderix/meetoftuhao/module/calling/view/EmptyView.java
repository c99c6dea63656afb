/*
 * Placeholder view shown when a list has nothing to display. When inflation finishes, it drops any
 * children declared in XML and adds an inflated image-and-text block centered in itself; the
 * setters then restyle those two views. setNoDataType picks one of three looks and wires a tap
 * anywhere on the view to the listener registered through setOnClickForEmptyView. The setters use
 * views looked up in onFinishInflate, so they must not be called before it has run.
 */
package cn.pelderix.meetoftuhao.module.calling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

public class EmptyView extends RelativeLayout {
    public static final int NO_DATA_TYPE = 1;
    public static final int NO_NET_TYPE = 2;
    public static final int FRESH_TYPE = 3;
    private ImageView mNoDataIm = null;
    private TextView mNoDataTv = null;
    private EmptyView.ClickForEmptyView mListener = null;
    /**
     * Shared handler that setNoDataType installs. It reads mListener on each tap, so a listener
     * set afterwards is still used, and with no listener a tap does nothing.
     */
    private OnClickListener clickListener = new OnClickListener() {
        public void onClick(View v) {
            if (null != EmptyView.this.mListener) {
                EmptyView.this.mListener.clickFresh();
            }

        }
    };

    public interface ClickForEmptyView {
        void clickFresh();
    }

    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared inside this view in XML are removed, so only the inflated block is
        // shown.
        if (this.getChildCount() > 0) {
            this.removeAllViews();
        }

        // Inflated with a null root, so the XML root's own layout params are dropped; the params
        // built below give it full width, wrapped height and centering.
        LinearLayout emptyView = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.empty_view_layout, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        emptyView.setLayoutParams(params);
        this.addView(emptyView);
        this.mNoDataIm = (ImageView) emptyView.findViewById(R.id.empty_view_img);
        this.mNoDataTv = (TextView) emptyView.findViewById(R.id.empty_view_tv);
    }

    public void setText(String txt) {
        this.mNoDataTv.setText(txt);
    }

    public void setText(int resId) {
        // The id is resolved through the context's resources; an id that does not exist there
        // makes getText throw Resources.NotFoundException.
        this.mNoDataTv.setText(this.getContext().getResources().getText(resId));
    }

    public void setTextColor(int color) {
        this.mNoDataTv.setTextColor(color);
    }

    public void setShowOrHideImg(boolean isShow) {
        if (isShow) {
            this.mNoDataIm.setVisibility(VISIBLE);
        } else {
            this.mNoDataIm.setVisibility(GONE);
        }

    }

    public void setImageResource(int id) {
        this.mNoDataIm.setImageResource(id);
    }

    /**
     * NO_DATA_TYPE and any unknown type get the no-data look. The image is shown again if it was
     * hidden. From then on a tap on the whole view calls clickFresh, if a listener is set.
     */
    public void setNoDataType(int type) {
        if (this.mNoDataIm.getVisibility() == GONE) {
            this.mNoDataIm.setVisibility(VISIBLE);
        }

        switch (type) {
            case NO_NET_TYPE:
                this.setImageResource(R.drawable.plugin_fgt_no_net_icon);
                this.setText("无法连接网络，请检查您的数据网络连接");
                break;
            case FRESH_TYPE:
                this.setImageResource(R.drawable.plugin_fgt_no_data_refresh_icon);
                this.setText("点击刷新");
                break;
            default:
                this.setImageResource(R.drawable.plugin_fgt_no_data_icon);
                this.setText("暂无数据，点击重试");
        }

        this.setOnClickListener(this.clickListener);
    }

    public void setOnClickForEmptyView(EmptyView.ClickForEmptyView listener) {
        this.mListener = listener;
    }
}
