/*
 * A horizontal AdapterView that creates a child for every adapter item and lays the children out
 * left to right from a scroll offset. A GestureDetector turns drags into changes of offsetX,
 * clamped to the content width, and each change triggers a new layout. It turns taps into item
 * clicks found by hit-testing the children. A DataSetObserver rebuilds all children whenever the
 * adapter reports a change.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right: every item of the adapter is a child, items are spaced by the
 * divider width, a horizontal drag scrolls them and a tap reports the item to the item-click
 * listener. The lists shown here (gifts, presents) are short, so views are not recycled.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * The gap in pixels between two neighbouring items. It starts at 0 until setDividerWidth is
	 * called.
	 */
	private int dividerWidth;
	/**
	 * How far the content is scrolled left, in pixels. At 0 the first item touches the left edge,
	 * and scrollByX keeps it between 0 and the overflow width.
	 */
	private int offsetX;
	private final GestureDetector detector;
	/**
	 * It is registered only on the current adapter by setAdapter. Both callbacks rebuild every
	 * child from scratch.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the distance since the previous event and is positive when the finger
				// moves left. Adding it to offsetX therefore moves the content along with the
				// finger.
				scrollByX((int) dx);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Child index i equals the adapter position, because fill adds one child per item
				// in adapter order. A tap that lands in a divider gap hits no child and returns
				// false.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	public void setDividerWidth(int width) {
		dividerWidth = width;
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first, so its later changes can no longer rebuild this
		// view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// The offset is reset so a new list starts at its first item.
		offsetX = 0;
		fill();
	}

	private void fill() {
		removeAllViewsInLayout();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convertView means a fresh view is created for every item on every rebuild.
			View child = adapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			// Items without layout params get wrap-content width and match-parent height.
			addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children may be at most as tall as this view, so a match-parent child fills the height.
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A positive fixed width is enforced exactly. Otherwise the child takes its natural
			// width with no limit, because the row may extend past the right edge.
			int w = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Example with three 100 px items, a 10 px divider and offsetX 50: the children are placed
		// at -50, 60 and 170.
		int x = -offsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth() + dividerWidth;
		}
	}

	private void scrollByX(int dx) {
		// Content width is the sum of the item widths plus a divider between each pair, but not
		// before the first item. For the three-item example that is 330.
		int content = 0;
		for (int i = 0; i < getChildCount(); i++) {
			content += getChildAt(i).getMeasuredWidth() + (i > 0 ? dividerWidth : 0);
		}
		// The offset is clamped to [0, content - width]. With 330 px of content in a 200 px view,
		// the offset stays within 0..130, and content narrower than the view cannot scroll at all.
		offsetX = Math.max(0, Math.min(offsetX + dx, Math.max(0, content - getWidth())));
		requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every event is fed to the detector, even those that go on to a child, so down and tap
		// tracking stay complete.
		detector.onTouchEvent(ev);
		// The gesture is claimed on the first move. Down and up go through to the children, so
		// they keep receiving plain taps.
		return ev.getAction() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
