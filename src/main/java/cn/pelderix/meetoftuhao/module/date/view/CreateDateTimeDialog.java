/*
 * A bottom-anchored dialog with four fixed time-of-day choices: any time, morning, afternoon and
 * evening. Tapping one closes the dialog and reports the label with its index shifted down by one.
 * The themed constructor builds the view and the list. The single-argument constructor only
 * disables cancelling on an outside touch and sets no content, inflater or list.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import java.util.ArrayList;
import java.util.List;

public class CreateDateTimeDialog extends Dialog {

    private LayoutInflater mInflater;
    private View view;
    private Window window = null;
    private ListView listView;
    private List<String> listTime;
    public onIssueDailogTimeClickListener timeClickListener;

    public CreateDateTimeDialog(Context context) {
        super(context);
        this.setCanceledOnTouchOutside(false); // 点击窗口外不关闭
    }

    /**
     * Inflates and sets the content before init(), which looks up the list view inside it.
     */
    public CreateDateTimeDialog(Context context, int theme) {
        super(context, theme);
        mInflater = LayoutInflater.from(context);
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.yh_date_createdate_time, null);
        setContentView(view);
        window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        init();
    }

    /**
     * The labels are fixed here in display order, and row indices 0 to 3 follow this order.
     */
    void init() {
        listView = (ListView) findViewById(R.id.date_createdate_time_item_listview);
        listTime = new ArrayList<String>();
        listTime.add("时间随意");
        listTime.add("上午");
        listTime.add("下午");
        listTime.add("晚上");
        MyAdapter adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    public onIssueDailogTimeClickListener getTypeClickListener() {
        return timeClickListener;
    }

    public void setTypeClickListener(onIssueDailogTimeClickListener typeClickListener) {
        timeClickListener = typeClickListener;
    }

    public interface onIssueDailogTimeClickListener {
        public void onDailogType(String s, Integer position);
    }

    /**
     * 弹出框adapter
     *
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listTime.size();
        }

        @Override
        public Object getItem(int position) {
            return listTime.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderView holderView ;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.yh_date_createdate_time_item, null);
                holderView = new HolderView();
                holderView.timeTx = (TextView) convertView.findViewById(R.id.createdate_item_time_tx);
                holderView.timeLy = (LinearLayout) convertView.findViewById(R.id.createdate_item_time_ly);
                holderView.top_tx = (TextView) convertView.findViewById(R.id.createdate_item_top_tx);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            holderView.timeTx.setText(listTime.get(position));
            // The top text view is hidden on the first row only and reset on every bind, since
            // rows are recycled.
            if(position == 0) {
                holderView.top_tx.setVisibility(View.GONE);
            } else {
                holderView.top_tx.setVisibility(View.VISIBLE);
            }
            // The reported index is position - 1, so the any-time row gives -1 and morning,
            // afternoon and evening give 0, 1 and 2. timeClickListener must be set before any tap.
            holderView.timeLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreateDateTimeDialog.this.dismiss();
                    timeClickListener.onDailogType(listTime.get(position), position - 1);
                }
            });
            return convertView;
        }

        public class HolderView {
            public TextView timeTx;
            public LinearLayout timeLy;
            public TextView top_tx;
        }
    }
}
