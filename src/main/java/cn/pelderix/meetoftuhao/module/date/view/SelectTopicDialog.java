/*
 * Bottom sheet that builds a grid of topics from the date list's static type tables and reports
 * the tapped topic's name and id to an optional listener. The grid's data list is built once in
 * the constructor and read again by the item click handler.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;

/**
 * Topic picker shown before publishing a date: the date types of the date list (without "全部")
 * plus "其他". A tap hands the topic's name and type id to the listener and closes the dialog.
 */
public class SelectTopicDialog extends Dialog {

	private onSelectListener selectListener;

	public SelectTopicDialog(Context context, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.yh_date_select_topic_dialog, null);
		setContentView(view);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// It is final so the click handler can read it. It is the same list the adapter shows, so
		// a grid position indexes both.
		final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// It starts at 1 so entry 0 of both tables is left out. It runs to the end of typeids,
		// which may be longer than types.
		for (int i = 1; i < DateListActivity.typeids.length; i++) {
			Map<String, Object> m = new HashMap<String, Object>();
			// An id with no matching entry in types gets the fallback label. For example, if types
			// has 5 entries and typeids has 6, index 5 gets the fallback label.
			m.put("name", i < DateListActivity.types.length ? DateListActivity.types[i] : "其他");
			m.put("id", DateListActivity.typeids[i]);
			data.add(m);
		}
		GridView grid = (GridView) view.findViewById(R.id.select_topic_dialog_gv);
		grid.setAdapter(new SimpleAdapter(context, data, android.R.layout.simple_list_item_1,
				new String[]{"name"}, new int[]{android.R.id.text1}));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The dialog is dismissed first, then the listener is told. A null listener means
				// the tap only closes the dialog.
				dismiss();
				if (selectListener != null) {
					// The casts read back exactly the values stored under "name" and "id" when the
					// list was built.
					selectListener.onSelectType((String) data.get(position).get("name"), (Integer) data.get(position).get("id"));
				}
			}
		});
		view.findViewById(R.id.select_topic_dialog_cancel_tx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setSelectListener(onSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public interface onSelectListener {
		public void onSelectType(String topicType, Integer topicTypeId);
	}
}
