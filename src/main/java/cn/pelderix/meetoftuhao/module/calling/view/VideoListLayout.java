/*
 * Hosts the ranking pages in a ViewPager with two tab buttons. The stored flag
 * sp_support_love_price decides whether the intimacy page exists. With the flag set, the pages are
 * [intimacy, rich]; without it, only the rich page sits at position 0, and the buttons are hidden
 * and do nothing. A tab click and a swipe both go through setTagSelect, which keeps mCurrentPos,
 * the button selection and the pager in step. Selecting a page refreshes its fragment.
 */
package cn.pelderix.meetoftuhao.module.calling.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.fragment.BaseFragment;
import cn.pelderix.meetoftuhao.utils.BaseManager;

import frame.base.BaseClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 榜单布局：亲密度榜和充值榜
 */
public class VideoListLayout extends BaseClickListener {

    private TextView mIntimateListBtn, mRichListBtn;
    private ViewPager mViewPager;

    /**
     * Index into mFragments, not a fixed page type. Without the flag, 0 is the rich page.
     */
    private int mCurrentPos;// 当前选中的Fragment 0: intimate, 1: rich

    private ListAdapter mAdapter;
    private List<BaseFragment> mFragments;

    private IntimateListFragment mIntimateFragment;
    private RichListFragment mRichFragment;
    private FragmentManager mManager;

    /**
     * Read when the object is built. Field initializers run before the constructor body, so init
     * already sees it.
     */
    private boolean mIsShowLovePrice = BaseManager.getInstance().getSpConfig().getBoolean("sp_support_love_price", false);

    public VideoListLayout(Context context, View rootView, FragmentManager manager) {
        super(context);
        mCurrentPos = 0;
        // Must be set before init, because init builds the pager adapter from it.
        mManager = manager;
        init(rootView);
    }

    private void init(View rootView) {
        mIntimateListBtn = (TextView) rootView.findViewById(R.id.intimate_list_btn);
        rootView.findViewById(R.id.week_list_top_btn_layout).setVisibility(mIsShowLovePrice ? View.VISIBLE : View.INVISIBLE);
        mRichListBtn = (TextView) rootView.findViewById(R.id.rich_list_btn);
        mIntimateListBtn.setSelected(true);
        mRichListBtn.setSelected(false);
        mViewPager = (ViewPager) rootView.findViewById(R.id.video_list_view_pager);
        mAdapter = new ListAdapter(mManager);
        mFragments = new ArrayList<>();
        if (mIsShowLovePrice) {
            mIntimateFragment = new IntimateListFragment();
            mFragments.add(mIntimateFragment);
        }

        mRichFragment = new RichListFragment();
        mFragments.add(mRichFragment);

        // The adapter is attached only after mFragments is filled, so getCount sees the final page
        // count.
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentPos);

        mIntimateListBtn.setOnClickListener(this);
        mRichListBtn.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reloads the newly shown page. It then syncs the buttons, and since the position
                // is already current, setTagSelect does not reselect the page.
                mFragments.get(position).refresh();
                setTagSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.intimate_list_btn:
                // A click on the current tab does nothing. Without the flag, tab clicks are
                // ignored, and the button row is invisible anyway.
                if (0 == mCurrentPos) {
                    return;
                } else {
                    if (mIsShowLovePrice) {
                        setTagSelect(0);
                    }
                }
                break;
            case R.id.rich_list_btn:
                if (1 == mCurrentPos) {
                    return;
                } else {
                    if (mIsShowLovePrice) {
                        setTagSelect(1);
                    }
                }
                break;
        }
    }

    /**
     * Changing the current item makes ViewPager call onPageSelected. That refreshes the page and
     * calls this method again with the same position, so the update stops there.
     */
    private void setTagSelect(int pos) {
        mCurrentPos = pos;
        mIntimateListBtn.setSelected(0 == mCurrentPos);
        mRichListBtn.setSelected(1 == mCurrentPos);
        mViewPager.setCurrentItem(mCurrentPos);
    }

    /**
     * Reloads only the page at mCurrentPos.
     */
    public void refresh() {
        mFragments.get(mCurrentPos).refresh();
    }

    /**
     * Serves the pages straight from mFragments, so page positions match list indexes.
     */
    private class ListAdapter extends FragmentStatePagerAdapter {

        public ListAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

}
