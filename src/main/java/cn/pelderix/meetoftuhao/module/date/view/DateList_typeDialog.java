/*
 * Bottom sheet listing date type names, with a parallel array of ids, in a plain ListView. A row
 * tap sends the name and id at the same index to an optional listener, then dismisses. The cancel
 * row only dismisses.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;

/**
 * Bottom list of date types for the date list's filter panel. A tap hands the type's name and id
 * (paired by index) to the listener and closes the dialog.
 */
public class DateList_typeDialog extends Dialog {

	private typeClickListener typeClickListener;

	/**
	 * ids must have at least as many entries as names. The list shows one row per name, and a tap
	 * at position p reads ids[p].
	 */
	public DateList_typeDialog(Context context, int theme, final String[] names, final int[] ids) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.yh_date_list_type_dialog, null);
		setContentView(view);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) view.findViewById(R.id.date_list_type_dialog_lv);
		// ArrayAdapter with the platform one-line row layout, so each row shows just the name
		// string.
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A null listener is skipped, but the dialog still closes. A tap with no listener
				// simply dismisses it.
				if (typeClickListener != null) {
					typeClickListener.ontype(names[position], ids[position]);
				}
				dismiss();
			}
		});
		view.findViewById(R.id.date_list_type_dialog_cancel_tx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * This may be called after construction. The row click reads the field on every tap, so the
	 * listener in place at tap time is the one used.
	 */
	public void settypeClickListener(typeClickListener listener) {
		this.typeClickListener = listener;
	}

	public interface typeClickListener {
		public void ontype(String typename, int typetype);
	}
}
