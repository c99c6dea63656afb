/*
 * Builds one equal-width tab per pager page and moves the pager when a tab is tapped. Whenever the
 * pager selects a page, it recolours the tabs and redraws an underline. setViewPager needs the
 * pager to have its adapter already. current holds the index that select writes and onDraw reads.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for a ViewPager: one tab per page titled by the adapter's getPageTitle; a tap shows that
 * page, and the shown page's tab is highlighted and underlined.
 */
public class PagerSlidingTabStrip extends LinearLayout {

	private static final int SELECTED = Color.parseColor("#FF5A78");
	private static final int NORMAL = Color.parseColor("#606972");
	private final Paint indicator = new Paint();
	private ViewPager pager;
	private int current;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default, so drawing is turned on here for the underline to
		// appear.
		setWillNotDraw(false);
		indicator.setColor(SELECTED);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		removeAllViews();
		// The tab count is taken once, at call time. Pages the adapter gains later get no tab
		// unless setViewPager runs again.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 24, 0, 24);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the strip's width equally among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// The current page is selected here because onPageSelected fires only on later changes.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		current = position;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? SELECTED : NORMAL);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = getChildAt(current);
		if (tab != null) {
			// A 6-pixel bar along the strip's bottom edge under the current tab. With no tabs,
			// getChildAt gives null and nothing is drawn.
			canvas.drawRect(tab.getLeft(), getHeight() - 6, tab.getRight(), getHeight(), indicator);
		}
	}
}
