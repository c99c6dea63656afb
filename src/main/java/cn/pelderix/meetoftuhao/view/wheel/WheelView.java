/*
 * Draws up to seven rows around the current item, the five visible ones plus one partly hidden row
 * above and below, all shifted by a pixel offset. Dragging adds to that offset and steps the
 * current item each time the offset passes half a row. On release, settle starts a Scroller run
 * that takes the offset back to zero and reports the current item to the listener. computeScroll
 * then copies the Scroller's position into offset on each frame. Non-cyclic wheels stop at the
 * first and last items, while cyclic wheels wrap their indices.
 */
package cn.pelderix.meetoftuhao.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A picker wheel: shows five items with the current one in the middle (value colour and size),
 * is dragged or flung vertically and settles on an item, optionally cyclic.
 */
public class WheelView extends View {

	public interface nowitemClickListener {
		void onNowitem(String nowItem);
	}

	private static final int VISIBLE = 5;
	private WheelAdapter adapter;
	private int current;
	private boolean cyclic;
	private int itemColor = Color.GRAY, valueColor = Color.BLACK;
	private float itemSize = 36, valueSize = 42;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Scroller scroller;
	private float offset, lastY;
	private nowitemClickListener nowListener;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		current = 0;
		offset = 0;
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	public void setCurrentItem(int index) {
		if (count() == 0) {
			return;
		}
		// Cyclic mode wraps with a double modulo so that negative indices land in range: with
		// count 10, index -1 gives ((-1 % 10) + 10) % 10 = 9; otherwise the index is clamped, so
		// -1 gives 0 and 12 gives 9.
		current = cyclic ? ((index % count()) + count()) % count() : Math.max(0, Math.min(count() - 1, index));
		invalidate();
	}

	public int getCurrentItem() {
		return current;
	}

	public String getCurrentItemValue() {
		return count() == 0 ? null : adapter.getItem(current);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setItemColor(int color) { itemColor = color; invalidate(); }
	public void setValueColor(int color) { valueColor = color; invalidate(); }
	public void setItemSize(int size) { itemSize = size; invalidate(); }
	public void setValueSize(int size) { valueSize = size; invalidate(); }

	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public void setNowitemClickListener(nowitemClickListener listener) {
		nowListener = listener;
	}

	private float itemHeight() {
		// Before layout the height is 0, so a row is taken as twice the value text size.
		return getHeight() > 0 ? getHeight() / (float) VISIBLE : valueSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five rows, each twice the value size, for example 42 * 2 * 5 = 420 px, within
		// what the parent's spec allows.
		int h = resolveSize((int) (valueSize * 2 * VISIBLE), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (count() == 0) {
			return;
		}
		float h = itemHeight(), cy = getHeight() / 2f;
		// i runs from -3 to 3; the two extra rows show items that slide partly into view while
		// offset is not zero.
		for (int i = -VISIBLE / 2 - 1; i <= VISIBLE / 2 + 1; i++) {
			int index = current + i;
			if (cyclic) {
				index = ((index % count()) + count()) % count();
			} else if (index < 0 || index >= count()) {
				continue;
			}
			boolean value = i == 0;
			paint.setColor(value ? valueColor : itemColor);
			paint.setTextSize(value ? valueSize : itemSize);
			// drawText takes a baseline, so subtracting half of descent + ascent centres the text
			// on the row's middle line.
			float y = cy + i * h + offset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollBy(event.getY() - lastY);
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			settle();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Moves the wheel by dy pixels, changing the current item each whole item height. */
	private void scrollBy(float dy) {
		offset += dy;
		float h = itemHeight();
		// Past half a row the selection moves one item back and a row is taken off the offset:
		// with h 80, offset 100 becomes 20 and current drops by one. Non-cyclic wheels stop at
		// item 0.
		while (offset > h / 2 && (cyclic || current > 0)) {
			offset -= h;
			setCurrentItem(current - 1);
		}
		while (offset < -h / 2 && (cyclic || current < count() - 1)) {
			offset += h;
			setCurrentItem(current + 1);
		}
		if (!cyclic) {
			// At either end the offset is held within half a row, so the wheel cannot be pulled
			// further.
			offset = Math.max(-h / 2, Math.min(h / 2, offset));
		}
		invalidate();
	}

	private void settle() {
		// Animates offset from its truncated value to 0 over 200 ms; computeScroll applies each
		// step.
		scroller.startScroll(0, (int) offset, 0, (int) -offset, 200);
		invalidate();
		// The item is reported at release, before the animation ends, since current no longer
		// changes while settling.
		if (nowListener != null && count() > 0) {
			nowListener.onNowitem(adapter.getItem(current));
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Runs each frame until the Scroller finishes, then offset stays at the final value of
			// 0.
			offset = scroller.getCurrY();
			invalidate();
		}
	}
}
