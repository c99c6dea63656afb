/*
 * Keeps the caller's list itself as its rows, without copying it, so update empties and refills
 * that same list. Subclasses supply getView.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/** A list adapter over a list of models. */
public abstract class MBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected ArrayList<T> models;

	public MBaseAdapter(Context context, ArrayList<T> models) {
		this.context = context;
		this.models = models;
	}

	/**
	 * This clears the list passed to the constructor, so its owner sees the change too; a null
	 * list leaves no rows.
	 */
	public void update(java.util.List<T> list) {
		models.clear();
		if (list != null) models.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() { return models.size(); }

	@Override
	public T getItem(int position) { return models.get(position); }

	@Override
	public long getItemId(int position) { return position; }
}
