/*
 * Keeps its own row list, filled by copying in resetDato. getView gets a holder from
 * ViewHolderFactory for the layout and position, then passes it with the row's item to the
 * subclass's convert, which fills the row. getSourceList returns the live internal list, so
 * changes made through it show only after notifyDataSetChanged.
 */
package cn.pelderix.meetoftuhao.module.calling.adapter.lvdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.pelderix.meetoftuhao.module.calling.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import cn.pelderix.meetoftuhao.module.calling.adapter.lvdapter.viewholder.ViewHolderFactory;

/** A list adapter over one row layout: subclasses fill a row in {@link #convert}. */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    private final int mLayoutId;
    /**
     * The adapter owns this list; callers' lists are copied into it, never kept.
     */
    private final List<T> mList = new ArrayList<>();

    public CommonAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public abstract void convert(CustomCommonViewHolder holder, T data, int position);

    /** Replaces the rows with {@code list} (a copy) and redraws. */
    public void resetDato(List<T> list) {
        mList.clear();
        if (list != null) mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getSourceList() {
        return mList;
    }

    @Override public int getCount() { return mList.size(); }
    @Override public T getItem(int position) { return mList.get(position); }
    /**
     * Ids are just positions, so they change whenever rows shift.
     */
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomCommonViewHolder holder = ViewHolderFactory.getViewHolder(mContext, position, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }
}
