/*
 * Serializable paged list that holds the loaded items, whether more pages exist, and the key for
 * fetching the next page. A new page is merged in with replaceWith, appendFrom or prependFrom;
 * each of these also copies the other list's hasMore and pageKey, so after a merge the key is that
 * of the merged page. resolvePageKey lets an optional NextPageListener compute the key from the
 * current contents instead.
 */
package frame.base.bean;

import java.io.Serializable;
import java.util.Vector;

/**
 * 分页列表
 *
 */
public class PageList<T> implements Serializable{
	private static final long serialVersionUID = 5239968360684098813L;
	/**
	 * 是否还有更多数据
	 */
	private boolean hasMore;
	/**
	 * 列表项目
	 */
	private Vector<T> items = new Vector<T>();
	/**
	 * 分页key，翻页标识
	 */
	public String pageKey;
    
	/**
	 * When this is null, resolvePageKey returns whatever pageKey was last set or merged.
	 */
	private NextPageListener<T> nextPageListener;
	
	/**
	 * 是否还有更多
	 */
	public boolean isHasMore() {
		return hasMore;
	}

	/**
	 * 是否还有更多
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public Vector<T> getItems() {
		// setItems accepts null, so the getter rebuilds an empty vector rather than returning
		// null.
		if(items == null) {
			items = new Vector<T>();
		}
		return items;
	}

	public void setItems(Vector<T> items) {
		this.items = items;
	}

	public int size() {
		if(items == null) {
			return 0;
		} else {
			return items.size();
		}
	}

	/**
	 * 获取指定位置的元素
	 */
	public T getItem(int location) {
		if(items == null)
			return null;
		// A position out of range throws from Vector.get; only a null vector gives null.
		return items.get(location);
	}
	
	/**
	 * 移除指定位置的元素
	 * @param location 指定移除的位置
	 * @return 被移除的元素
	 */
	public T removeItemAt(int location) {
		if(items == null)
			return null;
		return items.remove(location);
	}
	
	/**
	 * 移除元素
	 * @param t 指定移除的元素
	 */
	public void removeItem(Object t) {
		if(items == null)
			return;
		// Removes the first element that is equal to t; nothing happens if there is none.
		items.remove(t);
	}
	
	/**
	 * 分页标识
	 */
	public String resolvePageKey(){
		// The listener's answer overwrites the stored field, so later reads of pageKey see it too.
		if(nextPageListener != null)
			pageKey = nextPageListener.resolve(this);
		return pageKey;
	}
	/**
	 * 设置分页标识
	 */
	public void setPageKey(int pageKey){
		// An int key is stored as its decimal text, e.g. 3 becomes "3".
		this.pageKey = pageKey + "";
	}
	public void setPageKey(String pageKey){
		this.pageKey = pageKey;
	}
	
	/**
	 * 将列表数据当前列表数据替换成该list数据
	 * @param list
	 */
	public void replaceWith(PageList<T> list) {
		hasMore = list.hasMore;
		items.clear();
		// The other list is read through getItems, so a null items on that side counts as empty.
		items.addAll(list.getItems());
		pageKey = list.pageKey;
	}

	/**
	 * 将当前列表数据与该list数据应尾相接，即该list数据追加到当前列表数据后面
	 * @param list
	 */
	public void appendFrom(PageList<T> list) {
		hasMore = list.hasMore;
		items.addAll(list.getItems());
		pageKey = list.pageKey;
	}

	/**
	 * 将当前数据与该list数据首尾相接，即该list数据加到当前列表数据前面
	 * @param list
	 */
	public void prependFrom(PageList<T> list) {
		hasMore = list.hasMore;
		// The old items are copied out first because the vector is cleared before the new page
		// goes in; e.g. current [c,d] with incoming [a,b] ends as [a,b,c,d].
		Vector<T> prevItems = new Vector<T>();
		prevItems.addAll(items);
		items.clear();
		items.addAll(list.getItems());
		items.addAll(prevItems);
		pageKey = list.pageKey;
	}
	
	/**
	 * 下一页方法的监听
	 */
	public static interface NextPageListener<T> extends Serializable{
		/**
		 * 获得下一页的页标，即获取下一页数据需要的参数
		 * @param pageList 当前分页列表
		 * @return 下一页的页标
		 */
		public String resolve(PageList<T> pageList);
	}
}
