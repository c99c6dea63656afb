/*
 * A bottom-anchored dialog that lists date strings supplied by the caller; tapping a row closes
 * the dialog and reports the chosen string with its index. The list is kept by reference and read
 * on each bind, so its current contents are what the rows show.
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

public class CreateDateDialog extends Dialog {
    private LayoutInflater mInflater;
    private View view;
    private Window window = null;
    private ListView listView;
    /**
     * The caller's list, kept by reference and not copied.
     */
    private ArrayList<String> listTime;
    public onIssueDailogDateClickListener dateClickListener;

    /**
     * The list must be non-null, because the adapter's getCount reads its size.
     */
    public CreateDateDialog(Context context, int theme, ArrayList<String> listTime) {
        super(context, theme);
        this.listTime = listTime;
        mInflater = LayoutInflater.from(context);
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.yh_date_createdate_date, null);
        setContentView(view);
        window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        init();
    }

    /**
     * Dialog.findViewById searches the content view set in the constructor, so init must run after
     * setContentView.
     */
    void init() {
        listView = (ListView) findViewById(R.id.date_createdate_date_listview);
        MyAdapter adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Returns the same callback that setDateClickListener stores.
     */
    public onIssueDailogDateClickListener getTypeClickListener() {
        return dateClickListener;
    }

    public void setDateClickListener(onIssueDailogDateClickListener typeClickListener) {
        dateClickListener = typeClickListener;
    }

    public interface onIssueDailogDateClickListener {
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
            HolderView holderView;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.yh_date_createdate_time_item, null);
                holderView = new HolderView();
                holderView.timeTx = (TextView) convertView
                        .findViewById(R.id.createdate_item_time_tx);
                holderView.timeLy = (LinearLayout) convertView
                        .findViewById(R.id.createdate_item_time_ly);
                holderView.top_tx = (TextView) convertView
                        .findViewById(R.id.createdate_item_top_tx);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            holderView.timeTx.setText(listTime.get(position));
            // The top text view is hidden on the first row only and shown on every other row; it
            // is set on each bind because rows are recycled.
            if (position == 0) {
                holderView.top_tx.setVisibility(View.GONE);
            } else {
                holderView.top_tx.setVisibility(View.VISIBLE);
            }
            // Dismisses before calling back, and dateClickListener must be set before any tap. The
            // index is passed unchanged, e.g. the third row reports 2.
            holderView.timeLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreateDateDialog.this.dismiss();
                    dateClickListener.onDailogType(listTime.get(position), position);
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
