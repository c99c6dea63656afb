package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.dynamic.fragment.DynamicDetailFragment;

import java.util.ArrayList;

/** The pages of DynamicDetailActivity: one DynamicDetailFragment per post, told the activity's handler. */
public class DynamicPageAdapter extends FragmentStatePagerAdapter {
	private final ArrayList<Dynamic> list;
	private final Handler handler;
	private boolean rebuild;

	public DynamicPageAdapter(FragmentActivity activity, ArrayList<Dynamic> list, Handler handler) {
		super(activity.getSupportFragmentManager());
		this.list = list == null ? new ArrayList<Dynamic>() : list;
		this.handler = handler;
	}

	@Override
	public Fragment getItem(int position) {
		return new DynamicDetailFragment(list.get(position), handler);
	}

	/** Rebuilds every page (after a quiz was answered), so each detail is loaded again. */
	public void setfragmentUI() {
		rebuild = true;
		notifyDataSetChanged();
		rebuild = false;
	}

	@Override
	public int getItemPosition(Object object) {
		return rebuild ? POSITION_NONE : POSITION_UNCHANGED;
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
