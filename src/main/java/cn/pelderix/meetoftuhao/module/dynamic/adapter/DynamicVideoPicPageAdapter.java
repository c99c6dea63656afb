/*
 * Feeds a ViewPager with one DynamicVideoPicDetailFragment per Dynamic through
 * FragmentStatePagerAdapter. Each fragment remembers its position and an id string chosen in
 * getItem. After notifyDataSetChanged(list) swaps the data, getItemPosition compares those values
 * with the new list so that only pages whose content changed are rebuilt.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.dynamic.fragment.DynamicVideoPicDetailFragment;

import frame.cache.Logger;

import java.util.ArrayList;

public class DynamicVideoPicPageAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Dynamic> list;
    private FragmentActivity activity;

    public DynamicVideoPicPageAdapter(FragmentActivity activity, ArrayList<Dynamic> list) {
        super(activity.getSupportFragmentManager());

        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (list == null) {
            list = new ArrayList<>();
        }
        this.activity = activity;
        this.list = list;
    }


    @Override
    public Fragment getItem(int position) {
        DynamicVideoPicDetailFragment fragment = new DynamicVideoPicDetailFragment(list.get(position));
        fragment.setPosition(position);

        // dynamicId is used when it is positive and linkedId otherwise, e.g. a null dynamicId with
        // linkedId 42 stores "42".
        if (list.get(position).getDynamicId() == null || list.get(position).getDynamicId() <= 0) {
            fragment.setVoidPicId(list.get(position).getLinkedId() + "");
        } else {
            fragment.setVoidPicId(list.get(position).getDynamicId() + "");
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        DynamicVideoPicDetailFragment detailFragment = (DynamicVideoPicDetailFragment) object;
        int position = detailFragment.getPosition();
        // A fragment whose stored position lies past the end is dropped: if the list shrinks from
        // 5 to 3, position 4 > 2 gives POSITION_NONE.
        if (position > list.size() - 1) {
            return POSITION_NONE;
        } else {
            Dynamic dynamic = list.get(position);
            // The page stays when its stored id equals the positive dynamicId at that position, or
            // equals linkedId; the linkedId test also runs when dynamicId is positive. Any other
            // result makes the pager recreate the page.
            if ( ((dynamic.getDynamicId() != null && dynamic.getDynamicId() > 0) && ((dynamic.getDynamicId() + "").equals(detailFragment.getVoidPicId())))
                    || (dynamic.getLinkedId() + "").equals(detailFragment.getVoidPicId())) {
                Logger.error("相同", "getItemPosition"+"相同");
                return POSITION_UNCHANGED;
            } else {
                Logger.error("不同", "getItemPosition"+"不同");
                return POSITION_NONE;
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     *  更新数据列表
     */
    public void notifyDataSetChanged(ArrayList<Dynamic> list) {
        // Null becomes an empty list before the pager re-queries getCount and getItemPosition.
        if (list == null) {
            list = new ArrayList<>();
        }
        this.list = list;
        super.notifyDataSetChanged();
    }
}
