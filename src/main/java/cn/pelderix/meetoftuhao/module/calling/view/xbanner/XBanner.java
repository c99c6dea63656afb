/*
 * Wraps a ViewPager that fills the frame. setData copies the models and installs a new
 * PagerAdapter. That adapter creates one ImageView page per model, sends taps to the click
 * listener and asks the XBannerAdapter to draw each page. While playing, mTurn moves to the next
 * page every five seconds, wrapping to the first, and reposts itself. stopAutoPlay clears mPlaying
 * and removes the pending run, which ends the chain.
 */
package cn.pelderix.meetoftuhao.module.calling.view.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** A paged picture banner: one page per model, drawn by the XBannerAdapter, turning by itself while playing. */
public class XBanner extends FrameLayout {
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, int position);
    }

    /**
     * Milliseconds between page turns.
     */
    private static final long INTERVAL = 5000;
    private final ViewPager mPager;
    private final List<Object> mModels = new ArrayList<>();
    private List<String> mTips;
    private XBannerAdapter mAdapter;
    private OnItemClickListener mClickListener;
    private boolean mPlaying;
    private final Runnable mTurn = new Runnable() {
        @Override public void run() {
            // Stops reposting when playing has stopped or there are fewer than two pages, so
            // adding pages later needs another startAutoPlay call.
            if (!mPlaying || mModels.size() < 2) return;
            // With 3 pages on page 2, (2 + 1) % 3 = 0 wraps back to the first page.
            mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mModels.size());
            postDelayed(this, INTERVAL);
        }
    };

    public XBanner(Context context) { this(context, null); }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The banner's models (one page each) and their optional captions. */
    public void setData(List<?> models, List<String> tips) {
        mModels.clear();
        // The models are copied, so later changes to the caller's list don't change the pages.
        if (models != null) mModels.addAll(models);
        mTips = tips;
        // Each call installs a fresh adapter, so all pages are built again from the new models.
        mPager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return mModels.size(); }
            @Override public boolean isViewFromObject(View view, Object o) { return view == o; }
            // Each page captures its own final position, so a tap reports that page's index.
            @Override public Object instantiateItem(ViewGroup container, final int position) {
                ImageView v = new ImageView(getContext());
                v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                v.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View view) {
                        if (mClickListener != null) mClickListener.onItemClick(XBanner.this, position);
                    }
                });
                container.addView(v);
                // The page is added before loadBanner runs; with no adapter set, the page is
                // created blank.
                if (mAdapter != null) mAdapter.loadBanner(XBanner.this, v, position);
                return v;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object o) { container.removeView((View) o); }
        });
    }

    public void setmAdapter(XBannerAdapter adapter) {
        mAdapter = adapter;
        if (mPager.getAdapter() != null) mPager.getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) { mClickListener = listener; }

    public void startAutoPlay() {
        // Stopping first prevents a second start from leaving two chains of mTurn posting
        // together.
        stopAutoPlay();
        mPlaying = true;
        postDelayed(mTurn, INTERVAL);
    }

    public void stopAutoPlay() {
        mPlaying = false;
        removeCallbacks(mTurn);
    }
}
