/*
 * Lays an adapter's item views in one horizontal row inside a scroll view and rebuilds that row
 * whenever the adapter reports a change.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** A post's picture strip: the adapter's views in a row, scrollable only when they overflow. */
public class HorizontalPicListView extends HorizontalScrollView {
	private final LinearLayout row;
	private ListAdapter adapter;
	private boolean needScroll = true;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public HorizontalPicListView(Context context) {
		this(context, null);
	}

	public HorizontalPicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// A LinearLayout is horizontal by default, and it is the scroll view's only child.
		row = new LinearLayout(context);
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unhooked so its changes no longer rebuild this row.
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(observer);
		fill();
	}

	private void fill() {
		row.removeAllViews();
		// Each fill asks for fresh views (convertView null), so every change rebuilds all items.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) row.addView(adapter.getView(i, null, row));
	}

	public void setIsNeedScroll(boolean needScroll) {
		this.needScroll = needScroll;
	}

	public void scrollTo(int x) {
		scrollTo(x, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With needScroll false, both touch methods return false, so the strip neither intercepts
		// nor scrolls and taps reach the pictures.
		return needScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return needScroll && super.onTouchEvent(ev);
	}
}
