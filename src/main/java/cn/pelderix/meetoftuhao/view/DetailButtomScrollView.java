/*
 * Horizontal swipe container whose first child fills the view and whose second child waits
 * off-screen to the right, rightdistance wide. dispatchTouchEvent turns a horizontal drag past
 * moveFlag into scrolling, clamped to [-leftdistance, rightdistance], and on release a Scroller
 * animates the view to the nearer end. computeScroll advances those animations frame by frame.
 * toLeftLy and toRightLy snap from code and notify the SwitchListtener.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.cache.Logger;
import frame.cache.SpHelper;

public class DetailButtomScrollView extends ViewGroup {
	private Scroller scroller;
	private PointF downP;
	private PointF lastP;
	// 左边刚开始的距离
	private int leftdistance;
	// 右边剩余的距离
	private int rightdistance;
	// 触发的距离阀值
	private int moveFlag = 50;
	private boolean isSlide = true;
	/**
	 * Drag target seeded from getScrollX on down; as an int, each float dx added is truncated, so
	 * 10 plus 0.7 stays 10.
	 */
	int moveAll;
	private SwitchListtener switchListtener;
	/**
	 * Passed to getDensityInt and subtracted from the screen width, so a fully revealed right
	 * panel leaves that strip of the main view on screen.
	 */
	public static int distanceValue = 36;
	private View mainView;
	private View leftView;
	private View rightView;
	public DetailButtomScrollView(Context context) {
		super(context);
		downP = new PointF();
		lastP = new PointF();
		initView(context);
	}

	public DetailButtomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		downP = new PointF();
		lastP = new PointF();
		initView(context);
	}

	public DetailButtomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		downP = new PointF();
		lastP = new PointF();
		initView(context);
	}

	private void initView(Context context) {
		scroller = new Scroller(context);
		int screenwidth =  ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		leftdistance =   0  ;
		rightdistance = screenwidth - MyApplication.phoneInfo.getDensityInt(distanceValue);
	}
	public void setDistance(int leftdistance , int rightdistance) {
		this.leftdistance = leftdistance;
		this.rightdistance = rightdistance;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		// mainView 充满父窗口
		mainView = getChildAt(0);
		mainView.setVisibility(View.VISIBLE);
		mainView.measure(MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY));
		// rightView 宽度为 rightdistance
		rightView = (ViewGroup)getChildAt(1);
		rightView.setVisibility(View.VISIBLE);
		rightView.measure(MeasureSpec.makeMeasureSpec(rightdistance, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY));
		// 该ViewGroup的尺寸设为父窗口的宽、高
				setMeasuredDimension(widthSpecSize  ,heightSpecSize);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// rightView 位于 mainView 右侧屏幕之外
		mainView.layout(0, 0, getWidth(), getHeight());
		// Placed just past the right edge, so it shows only while getScrollX is positive.
		rightView.layout(getWidth(), 0, getWidth()+rightdistance, getHeight());
	}

	@Override
	public void computeScroll() {
		// While an animation runs, each frame scrolls to its x and invalidates again so this is
		// called for the next frame.
		if (scroller.computeScrollOffset()) {
			this.scrollTo(scroller.getCurrX(), 0);
			this.postInvalidate();
		}
	}

	public SwitchListtener getSwitchListtener() {
		return switchListtener;
	}

	public void setSwitchListtener(SwitchListtener switchListtener) {
		this.switchListtener = switchListtener;
	}

	public void toLeftLy() {
		int v  = getScrollX(); 
		Logger.error("getScrollX()", "getScrollX():" + getScrollX() + "  v"+v);
		// Within 20 px of home counts as already there: no animation and no listener call.
		if (Math.abs(v ) < 20 )
		{
			return ;
		}
		int d = -getScrollX() ;
		scroller.startScroll(getScrollX(), 0, d, 0, 500);
		Logger.error("getScrollX()", "getScrollX():" + getScrollX() + "  v"+v+"getScrollY"+getScrollY());
		invalidate();
		if (switchListtener != null) {
			switchListtener.onSwitchLeft();
		}
	}
	/**
	 * Only a scroll more than 20 px to the right counts as out; a negative scroll does not.
	 */
	public boolean isOut() {
		int v  = getScrollX(); 
		if (v <= 20)
		{
			return false;
		}
		return true;
	}
	public void toRightLy() {
		getScrollX(); 
		// Distance to the right end, e.g. scrollX 100 and rightdistance 900 give d 800; unlike
		// toLeftLy there is no minimum, so the listener is always notified.
		int d = -getScrollX() + rightdistance;
		scroller.startScroll(getScrollX(), 0, d, 0, 500);
		Logger.error("getScrollX()", "getScrollX():" + getScrollX() + "   d:" + d+"getScrollY"+getScrollY());
		invalidate();
		if (switchListtener != null) {
			switchListtener.onSwitchRight();
		}
	}

	/**
	 * True once the current gesture has passed moveFlag; from then on moves scroll this view
	 * instead of reaching the children.
	 */
	boolean ismove;

	public void setSlide(boolean isSlide) {
		this.isSlide = isSlide;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN : {
				SpHelper.putBoolean("xxOnScroll" , true);
				ismove = false;
				moveAll = getScrollX();
				downP.set(ev.getX(), ev.getY());
				lastP.set(ev.getX(), ev.getY());
				// Children still see the down, but returning true keeps the rest of the gesture
				// coming here.
				super.dispatchTouchEvent(ev);
			}
				return true;
			case MotionEvent.ACTION_MOVE : {
				if (isSlide) {
					// Measured from the down point; the first crossing sends children a cancel
					// copy so they drop their press or click.
					if (Math.abs(downP.x - ev.getX()) > moveFlag) {
						if (!ismove) {
							MotionEvent cancel = MotionEvent.obtain(ev);
							cancel.setAction(MotionEvent.ACTION_CANCEL);
							super.dispatchTouchEvent(cancel);
							cancel.recycle();
						}
						ismove = true;
					}
					// lastP is updated on every move, even below the threshold, so a drag applies
					// only the movement since the last event; a leftward finger gives a positive
					// dx that reveals the right panel.
					float dx = lastP.x - ev.getX();
					lastP.x = ev.getX();
					if (ismove) {
						moveAll += dx;
						if (moveAll < -leftdistance) {
							moveAll = -leftdistance;
						}
						if (moveAll > rightdistance) {
							moveAll = rightdistance;
						}
						scrollTo(moveAll, 0);
						setPressed(false);
						invalidate();
						// Consumed, so the children get no drag moves.
						return  true;
					}
				}
			}
				// Moves that are not a drag reach the children normally.
				break;
			case MotionEvent.ACTION_UP : {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						// 设置为未选中，替换放开手指之后的默认背景
						setPressed(false);
					}
				}, ViewConfiguration.getPressedStateDuration());
				if (ismove) {
					ismove = false;
					// Return home unless past half a side: with rightdistance 900, a release at
					// 500 gets d 400 and ends at 900, while one at 300 gets d -300 and ends at 0;
					// the listener is not called.
					int d = -getScrollX() ;
					if (getScrollX() <= 0) {
						if (-getScrollX() > leftdistance / 2) {
							d = -getScrollX() - leftdistance;
						}
					} else {
						ismove = false;
						if (getScrollX() > rightdistance / 2) {
							d = -getScrollX() + rightdistance;
						}
					}
					scroller.startScroll(getScrollX(), 0, d, 0, 100);
					invalidate();
					// The up is not passed on, so the children never see a click.
					return false;
				} else {
					ismove = false;
					invalidate();
					return super.dispatchTouchEvent(ev);
				}

			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Called only from toLeftLy and toRightLy, never after a drag snaps.
	 */
	public interface SwitchListtener {
		void onSwitchLeft();
		void onSwitchRight();
	}
}
