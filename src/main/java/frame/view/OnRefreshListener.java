/*
 * Callback run when a view asks for its content again.
 */
package frame.view;

public interface OnRefreshListener {
	void onRefresh();
}
