/*
 * Callback run when a list should fetch its next items.
 */
package frame.view;

public interface OnLoadListener {
	void onLoadMore();
}
