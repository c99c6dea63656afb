/*
 * Feeds a ViewPager from a list of fragments supplied by the caller, and makes the pager rebuild
 * its pages after each data change.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class DateListPagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> mFragmentList;
	
	private int mChildCount = 0;
	
	public DateListPagerAdapter(FragmentManager fm,List<Fragment> datas) {
		super(fm);
		this.mFragmentList = datas;
	}


	private final static int TAB_COUNT = 2;
	
	@Override
	public Fragment getItem(int position) {
		// With no list, or fewer than TAB_COUNT fragments, every position yields null.
		if(mFragmentList == null || mFragmentList.size() < TAB_COUNT){
			return null;
		}
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList == null ? 0 : mFragmentList.size();
	}


	@Override
	public void notifyDataSetChanged() {
		// Records how many pages exist, so the next getItemPosition calls can mark that many pages
		// stale.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}


	@Override
	public int getItemPosition(Object object) {
		
		// Returns POSITION_NONE for the next mChildCount calls, so the pager drops and recreates
		// those pages; with 2 fragments the first two calls after a change get it, and later calls
		// fall back to the default.
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

}
