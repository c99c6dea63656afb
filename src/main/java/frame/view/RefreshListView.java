/*
 * ListView with a pull-down header that asks an OnRefreshListener to refresh, and a footer that
 * asks an OnLoadListener for the next page. Touch events move headerState through none, pull and
 * release to refreshing, sliding the header in by changing its top padding. Scroll callbacks
 * detect when the last row is shown and move footerState to loading. The caller ends each cycle:
 * resetHeaderState hides the header after a refresh, and refreshFooter re-enables loading once a
 * page arrives. The state fields and loadMore are package-visible so FooterClickListener can share
 * them.
 */
package frame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ylhmldd.fvdnpq.R;

import frame.cache.Logger;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private LayoutInflater inflater;

	private LinearLayout headerView;

	private View footerView;

	private TextView headerText;

	private TextView footerText;

	private ImageView arrowImage;

	private ProgressBar headerProgress;

	private ProgressBar footerProgress;

	/**
	 * Measured header height. Used negated as top padding it hides the header, and it is also the
	 * pull distance, after dividing by three, needed to reach release.
	 */
	private int headerHeight;

	private int headerWidth;

	private RotateAnimation flipUpAnimation;

	private RotateAnimation flipDownAnimation;

	/**
	 * NONE hides the header, PULL shows it following the finger, RELEASE means lifting will
	 * refresh, and DURING_REFRESHING keeps it open until resetHeaderState.
	 */
	private static final int NONE_PULL_REFRESH = 3;

	private static final int RELEASE_TO_REFRESH = 0;

	private static final int PULL_TO_REFRESH = 1;

	static final int DURING_REFRESHING = 2;

	int headerState;

	/**
	 * Stays 0 until initFooter sets the click or scroll mode. DURING_LOADING blocks further loads
	 * until refreshFooter runs.
	 */
	int footerState;

	static final int DURING_LOADING = 1;

	private static final int CAN_CLICK_LOAD_MORE = 2;

	private static final int CAN_SCROLL_LOAD_MORE = 3;

	private int firstVisibleItem;

	/**
	 * This and lastVisibleIndex are both offset by 2, so they are equal exactly when the last row,
	 * the footer, is on screen.
	 */
	private int totalItemsIndex;

	private int lastVisibleIndex;

	/**
	 * Chooses between two footer texts in initFooter and updateFooter.
	 */
	private boolean hasData = false;

	private boolean hasMoreItems;

	/**
	 * Y position where the current drag started, recorded only while the header row is the first
	 * visible item.
	 */
	private int downY;

	private boolean isTouching;

	/**
	 * Set on entering release so the next return to pull plays the flip-back animation.
	 */
	private boolean shouldFlip;

	private OnRefreshListener refreshListener;

	private OnLoadListener loadListener;

	boolean canLoadMore = false;

	boolean canRefresh = false;

	private boolean autoLoadMore = true;// 上拉分页是否立即加载

	private boolean moveToFirstAfterRefresh = false;

	OnMyScrollListener myScrollListener;

	/**
	 * The view registers itself as the ListView scroll listener, so callers attach theirs here and
	 * onScroll forwards to it.
	 */
	OnScrollListener scrollListener;

	OnMyScrollStateListener myScrollStateListener;

	public void setData(boolean hasData) {
		this.hasData = hasData;
	}

	/**
	 * 设置是否允许加载更多，默认为不允许
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		// The footer is built only when none is attached. After onScrollStateChanged removes it
		// the count is 0 again, so a new footer is inflated. hasData and autoLoadMore are read at
		// that moment, so set them first.
		if (canLoadMore && getFooterViewsCount() == 0) {
			initFooter();
		}
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	/**
	 * 设置刷新完成后是否返回列表第一个；默认为不返回
	 */
	public void setMoveToFirstItemAfterRefresh(boolean moveToFirstAfterRefresh) {
		this.moveToFirstAfterRefresh = moveToFirstAfterRefresh;
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		initHeader();
		// Replacing this listener through setOnScrollListener would stop the load-more detection
		// in onScroll and onScrollStateChanged.
		setOnScrollListener(this);
		// 0 falls back to the 250 ms default.
		initAnimation(0);
	}

	private void initHeader() {
		headerView = (LinearLayout) inflater.inflate(R.layout.aq, null);
		arrowImage = (ImageView) headerView.findViewById(R.id.j7);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.j8);
		headerText = (TextView) headerView.findViewById(R.id.j9);
		// The header has not been laid out yet, so it is measured by hand to learn its height
		// before being hidden.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		// A negative top padding equal to the height pushes the header fully above the list.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		Logger.verbose("size", "width:" + headerWidth + " height:"
				+ headerHeight);
		// The header is not selectable and takes list position 0, so firstVisibleItem == 0 means
		// the list is at its top.
		addHeaderView(headerView, null, false);
		headerState = NONE_PULL_REFRESH;
	}

	private void initFooter() {
		footerView = inflater.inflate(R.layout.ap, null);
		footerView.setVisibility(View.VISIBLE);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.j4);
		footerText = (TextView) footerView.findViewById(R.id.j5);
		if (hasData) {
			footerText.setText(R.string.by);
		} else {
			footerText.setText(R.string.bz);
		}
		footerView.setOnClickListener(new FooterClickListener(this));
		addFooterView(footerView);
		if (autoLoadMore) {
			footerState = CAN_SCROLL_LOAD_MORE;
		} else {
			footerState = CAN_CLICK_LOAD_MORE;
		}
	}

	private void initAnimation(int rotateDuration) {
		if (rotateDuration <= 0)
			rotateDuration = 250;
		LinearInterpolator interpolator = new LinearInterpolator();
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(interpolator);
		flipUpAnimation.setDuration(rotateDuration);
		// fillAfter keeps the arrow turned to -180 after the animation, which is where
		// flipDownAnimation starts from.
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(interpolator);
		flipDownAnimation.setDuration(rotateDuration);
		flipDownAnimation.setFillAfter(true);
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED with size 0, letting the header pick its own width.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			// Without a fixed positive height the header is measured unconstrained, which gives
			// its wrap-content height.
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// External listeners run first, before the indices below are updated.
		if (this.scrollListener != null) {
			this.scrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
		if (this.myScrollListener != null) {
			this.myScrollListener.onMyScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
		this.firstVisibleItem = firstVisibleItem;
		// For example, a header, 20 items and a footer give total 22. With first 12 and 10
		// visible, lastVisibleIndex 20 equals totalItemsIndex 20, so the footer is shown.
		this.lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
		this.totalItemsIndex = totalItemCount - 2;
		if (totalItemCount > visibleItemCount)
			hasMoreItems = true;
		else
			hasMoreItems = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (myScrollStateListener != null) {
			myScrollStateListener.onMyScrollStateChanged(view, scrollState);
		}

		// A load starts only when scrolling stops with the footer in view and no load is running.
		if (canLoadMore) {
			if (lastVisibleIndex == totalItemsIndex
					&& scrollState == SCROLL_STATE_IDLE
					&& footerState != DURING_LOADING) {
				if (autoLoadMore) {
					// With pull-to-refresh on, a running refresh blocks the load, the same rule
					// FooterClickListener applies.
					if (canRefresh) {
						if (headerState != DURING_REFRESHING) {
							footerState = DURING_LOADING;
							loadMore();
							updateFooter();
						}
					} else {
						footerState = DURING_LOADING;
						loadMore();
						updateFooter();
					}
				} else {
					// Without auto loading, reaching the end only shows the click prompt, and the
					// footer click starts the load.
					footerState = CAN_CLICK_LOAD_MORE;
					updateFooter();
				}
			}
		} else {
			// Turning load-more off removes the footer at the next scroll state change.
			if (footerView != null && footerView.getVisibility() == VISIBLE) {
				footerView.setVisibility(GONE);
				removeFooterView(footerView);
			}
		}
	}

	private void updateFooter() {
		if (canLoadMore) {
			switch (footerState) {
			case DURING_LOADING:
				// loadMore has usually set this text already, so the footer is left unchanged.
				if (footerText.getText().toString().equals(getContext().getString(R.string.bw)))
					break;
				footerText.setText(R.string.bw);
				footerText.setVisibility(View.VISIBLE);
				footerProgress.setVisibility(View.VISIBLE);
				break;
			case CAN_CLICK_LOAD_MORE:
				if (hasData) {
					footerText.setText(R.string.by);
					footerText.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
					footerView.setVisibility(View.VISIBLE);
				} else {
					footerText.setText(R.string.bz);
					footerText.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
					footerView.setVisibility(View.VISIBLE);
				}
				break;
			case CAN_SCROLL_LOAD_MORE:
				if (hasData) {
					footerText.setText(R.string.c0);
					footerText.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
					footerView.setVisibility(View.VISIBLE);
				} else {
					footerText.setText(R.string.bz);
					footerText.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
					footerView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canRefresh) {
			// While a page is loading, pull gestures are ignored and the event goes straight to
			// ListView.
			if (canLoadMore && footerState == DURING_LOADING) {
				return super.onTouchEvent(ev);
			} else {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (firstVisibleItem == 0 && !isTouching) {
						isTouching = true;
						downY = (int) ev.getY();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					int tempY = (int) ev.getY();
					// Tracking can also start partway through a gesture, once the list reaches its
					// top during a move.
					if (!isTouching && firstVisibleItem == 0) {
						isTouching = true;
						downY = tempY;
					}
					if (headerState != DURING_REFRESHING && isTouching
							&& headerState != 4) {
						// The checks run in the order RELEASE, PULL, NONE. One move event can
						// change the state by one step and then set the padding for the new state.
						// From NONE, a single event reaches only PULL.
						if (headerState == RELEASE_TO_REFRESH) {
							setSelection(0);
							if ((tempY - downY) / 3 < headerHeight
									&& tempY - downY > 0) {
								headerState = PULL_TO_REFRESH;
								updateHeader();
							} else if (tempY - downY <= 0) {
								headerState = NONE_PULL_REFRESH;
								updateHeader();
							}
						}
						if (headerState == PULL_TO_REFRESH) {
							setSelection(0);
							// The drag is divided by 3 for resistance. With headerHeight 150, a
							// 300 px drag stays in pull, while 450 px gives 150 and reaches
							// release.
							if ((tempY - downY) / 3 >= headerHeight) {
								headerState = RELEASE_TO_REFRESH;
								shouldFlip = true;
								updateHeader();
							} else if (tempY - downY <= 0) {
								headerState = NONE_PULL_REFRESH;
								updateHeader();
							}
						}
						if (headerState == NONE_PULL_REFRESH) {
							if (tempY - downY > 0) {
								headerState = PULL_TO_REFRESH;
								updateHeader();
							}
						}
						if (headerState == PULL_TO_REFRESH) {
							// With headerHeight 150 and a 300 px drag, the padding is -150 + 100 =
							// -50, so two thirds of the header shows.
							headerView.setPadding(0,
									-1 * headerHeight + (tempY - downY) / 3, 0,
									0);
						}
						if (headerState == RELEASE_TO_REFRESH) {
							// Same formula as in pull. Past the threshold the padding turns
							// positive and opens space above the header.
							headerView.setPadding(0, (tempY - downY) / 3
									- headerHeight, 0, 0);
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture snaps the header back without refreshing.
					if (headerState == PULL_TO_REFRESH
							|| headerState == RELEASE_TO_REFRESH) {
						headerState = NONE_PULL_REFRESH;
						updateHeader();
					}
					isTouching = false;
					shouldFlip = false;
					break;
				case MotionEvent.ACTION_UP:
					if (headerState != DURING_REFRESHING
							&& headerState != 4) {
						if (headerState == NONE_PULL_REFRESH) {
						}
						if (headerState == PULL_TO_REFRESH) {
							headerState = NONE_PULL_REFRESH;
							updateHeader();
						}
						if (headerState == RELEASE_TO_REFRESH) {
							// Lifting in release starts the refresh. The state stays
							// DURING_REFRESHING, ignoring further pulls, until resetHeaderState.
							headerState = DURING_REFRESHING;
							updateHeader();
							notifyRefresh();
						}
					}
					isTouching = false;
					shouldFlip = false;
					break;
				}
			}
		}
		// The list always receives the event too, so it still scrolls and handles clicks.
		return super.onTouchEvent(ev);
	}

	/**
	 * 显示头部正在刷新的状态
	 */
	public void completeHeaderRefresh() {
		// Leaves headerState unchanged; refreshAndNotify sets it before calling this.
		headerView.setPadding(0, 0, 0, 0);
		headerProgress.setVisibility(View.VISIBLE);
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.GONE);
		headerText.setText(R.string.bx);
	}

	/**
	 * Opens the header like completeHeaderRefresh, but with grey text and without clearing the
	 * arrow animation or changing headerState.
	 */
	public void showHeaderRefreshing() {
		headerView.setPadding(0, 0, 0, 0);
		headerProgress.setVisibility(View.VISIBLE);
		arrowImage.setVisibility(View.GONE);
		headerText.setTextColor(Color.parseColor("#999999"));
		headerText.setText(R.string.bx);
	}

	private void updateHeader() {
		switch (headerState) {
		case RELEASE_TO_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnimation);
			headerText.setText(R.string.c4);
			break;
		// Coming back from release plays flipDownAnimation once; coming from none just shows the
		// arrow.
		case PULL_TO_REFRESH:
			headerProgress.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			if (shouldFlip) {
				shouldFlip = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnimation);
				headerText.setText(R.string.c2);
			} else {
				headerText.setText(R.string.c2);
			}
			break;
		case DURING_REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			headerProgress.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			headerText.setText(R.string.bx);
			break;
		// Hides the header again and restores the arrow image.
		case NONE_PULL_REFRESH:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			headerProgress.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.hu);
			headerText.setText(R.string.c2);
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		// A null listener is ignored and leaves canRefresh as it was.
		if (refreshListener != null) {
			this.refreshListener = refreshListener;
			canRefresh = true;
		}
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		// A null listener is ignored. Otherwise load-more is switched on and the footer is created
		// if none is attached.
		if (loadListener != null) {
			this.loadListener = loadListener;
			canLoadMore = true;
			if (canLoadMore && getFooterViewsCount() == 0) {
				initFooter();
			}
		}
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Call this when a refresh finishes, to hide the header. Until then headerState stays
	 * DURING_REFRESHING and blocks further pulls.
	 */
	public void resetHeaderState() {
		if (moveToFirstAfterRefresh) {
			setSelection(0);
		}
		headerState = NONE_PULL_REFRESH;
		updateHeader();
	}

	final void loadMore() {
		if (loadListener != null) {
			// Shows the loading text and progress before handing control to the listener.
			footerText.setText(R.string.bw);
			footerText.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			loadListener.onLoadMore();
		}
	}

	/**
	 * Call this once a page has arrived. Until then footerState stays DURING_LOADING and no
	 * further load starts.
	 */
	public void refreshFooter() {
		if (autoLoadMore) {
			footerState = CAN_SCROLL_LOAD_MORE;
		} else {
			footerState = CAN_CLICK_LOAD_MORE;
		}
		updateFooter();
	}

	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	public OnMyScrollStateListener getOnMyScrollStateChanged() {
		return myScrollStateListener;
	}

	public void setOnMyScrollStateChanged(
			OnMyScrollStateListener myScrollStateListener) {
		this.myScrollStateListener = myScrollStateListener;
	}

	public OnMyScrollListener getOnMyScroll() {
		return myScrollListener;
	}

	public void setOnMyScroll(OnMyScrollListener myScrollListener) {
		this.myScrollListener = myScrollListener;
	}

	public void setOnMyScrollListener(OnScrollListener paramOnScrollListener) {
		this.scrollListener = paramOnScrollListener;
	}

	/**
	 * 显示刷新状态并通知刷新监听
	 */
	public void refreshAndNotify() {
		// Starts a refresh from code. The state is set first so touch pulls are ignored until
		// resetHeaderState.
		headerState = DURING_REFRESHING;
		completeHeaderRefresh();
		notifyRefresh();
	}

}
