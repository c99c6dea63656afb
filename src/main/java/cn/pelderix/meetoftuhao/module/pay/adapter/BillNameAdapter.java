/*
 * Shows bill entries in a list that seems endless: getCount reports Integer.MAX_VALUE and getView
 * wraps each position back into the backing list, so the entries repeat in a cycle. Each row shows
 * the username in square brackets above the content text, and rows are recycled through a cached
 * holder.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PhoneBillName;

import java.util.List;

public class BillNameAdapter extends BaseAdapter {

	private List<PhoneBillName> list;
	private Context mContext;
	
	private Handler handler;
	
	
	public BillNameAdapter(Context context,List<PhoneBillName> list, Handler handler) {
		this.handler = handler;
		
		this.mContext = context;
		this.list = list;
	}

	class ViewItem {
		private TextView name_tx;
		private TextView content_tx;
	}

	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// The holder keeps the two TextViews on the recycled row, so findViewById runs only when a
		// row is first inflated.
		ViewItem holder = null;
		if (convertView == null) {
			holder = new ViewItem();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bill_name_item, null);
			holder.name_tx = (TextView) convertView.findViewById(R.id.bill_name_item_name_tx);
			holder.content_tx = (TextView) convertView.findViewById(R.id.bill_name_item_content_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewItem) convertView.getTag();
		}
		
		// Wraps the position into range; for example, position 7 with 3 entries shows entry 1. The
		// list must not be empty, or the modulo throws ArithmeticException.
		int p = position%list.size();
		
		PhoneBillName billName = list.get(p);
		holder.name_tx.setText("["+billName.getUsername()+"]");
		holder.content_tx.setText(billName.getContent());
		
		return convertView;
	}


}
