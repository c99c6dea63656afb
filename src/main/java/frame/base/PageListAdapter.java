package frame.base;

import android.content.Context;
import android.widget.BaseAdapter;

import frame.base.bean.PageList;

import java.util.HashSet;
import java.util.Set;

/**
 * A list adapter over a PageList. Subclasses tell the flag of the next page, the flag of the first
 * page and the key of an item; a page added later skips the items whose key is already shown.
 */
public abstract class PageListAdapter<T> extends BaseAdapter {
	public Context context;
	public PageList<T> pageList;
	/** The flag given at construction (a user id, url or first page); subclasses may read it. */
	public String flag;

	public PageListAdapter(Context context, PageList<T> pageList) {
		this.context = context;
		this.pageList = pageList == null ? new PageList<T>() : pageList;
	}

	public PageListAdapter(Context context, PageList<T> pageList, String flag) {
		this(context, pageList);
		this.flag = flag;
	}

	/** Flag of the next page to request. */
	public abstract String getPageFlag();

	/** Flag of the first page. */
	public abstract String getDefaulePageFlag();

	/** Key that identifies an item; null keys are never treated as repeats. */
	public abstract String getItemKey(T item);

	public PageList<T> getPageList() {
		return pageList;
	}

	public T get(int i) {
		return pageList.getItem(i);
	}

	@Override
	public int getCount() {
		return pageList.size();
	}

	@Override
	public Object getItem(int position) {
		return get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Replaces the list with the page (refresh). */
	public void refreshPageList(PageList<T> page) {
		pageList.replaceWith(page);
		notifyDataSetChanged();
	}

	/** Appends the page (load more). */
	public void addPageList(PageList<T> page) {
		dropShown(page);
		pageList.appendFrom(page);
		notifyDataSetChanged();
	}

	/** Puts the page's new items before the list (prepend). */
	public void addPageListHead(PageList<T> page) {
		dropShown(page);
		pageList.prependFrom(page);
		notifyDataSetChanged();
	}

	private void dropShown(PageList<T> page) {
		Set<String> keys = new HashSet<String>();
		for (T t : pageList.getItems()) {
			keys.add(getItemKey(t));
		}
		keys.remove(null);
		for (java.util.Iterator<T> it = page.getItems().iterator(); it.hasNext();) {
			if (keys.contains(getItemKey(it.next()))) {
				it.remove();
			}
		}
	}
}
