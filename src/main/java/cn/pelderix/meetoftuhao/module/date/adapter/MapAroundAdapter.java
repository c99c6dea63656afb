/*
 * Lists nearby place search results from the Tencent LBS SDK, showing each result's title and
 * address. Tapping a row sends the result object, with its position in arg1, to the Handler. The
 * code is 33 in page mode and 34 otherwise. In page mode, only the row whose result is the same
 * object as MapActivity.curResultData shows the selection mark.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.MapActivity;

import com.tencent.lbssearch.object.result.SearchResultObject.SearchResultData;

import java.util.Vector;

/**
 * 地图上周边地图的适配器
 * @name MapAroundAdapter
 */
public class MapAroundAdapter extends BaseAdapter {

	private Vector<SearchResultData> list;
	private Context context;
	private Handler handler;
	/**
	 * Decides the message code and whether the selection mark is managed; it is unboxed on use.
	 */
	private Boolean ispage;

	public MapAroundAdapter(Context mContext,
			Vector<SearchResultData> list, Handler handler, Boolean ispage) {

		this.list = list;
		this.context = mContext;
		this.handler = handler;
		this.ispage = ispage;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		ItemView holder;
		if (convertView == null) {
			holder = new ItemView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.date_map_arounditem, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.map_arounditem_ly);
			holder.selectImg = (ImageView) convertView
					.findViewById(R.id.map_select_img);
			convertView.setTag(holder);
		} else {
			holder = (ItemView) convertView.getTag();
		}

		final SearchResultData data = list.get(position);
		// Concatenating with "" always passes a String, and a null field is shown as the text
		// "null".
		holder.title.setText("" + data.title);
		holder.info.setText("" + data.address);
		holder.layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				msg.obj = data;
				if (ispage)
					msg.what = 33;
				else
					msg.what = 34;
				// The position lets the receiver tell which row was tapped, alongside the result
				// in obj.
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		});
		
	
		// Outside page mode the mark's visibility is never set here, so it stays as the layout
		// defines it.
		if (ispage) {
			
			// This is a reference comparison, so the mark appears only when curResultData is this
			// very object from the list.
			if (data == MapActivity.curResultData) {
				holder.selectImg.setVisibility(View.VISIBLE);
			} else {
				holder.selectImg.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ItemView {
		TextView title;
		TextView info;
		LinearLayout layout;
		ImageView selectImg;
	}

}
