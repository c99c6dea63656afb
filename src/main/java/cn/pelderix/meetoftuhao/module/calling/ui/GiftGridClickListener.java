/*
 * Routes grid item clicks to a GiftActivity.GiftPageAdapter method, passing along the
 * GiftGridAdapter this listener was built with and the click's parent, view, position and id.
 * onItemClick hands off to dispatchItemClick, which casts both stored objects on every click, so
 * they must have those types or the click throws a ClassCastException.
 */
package cn.pelderix.meetoftuhao.module.calling.ui;

import android.view.View;
import android.widget.AdapterView;

final class GiftGridClickListener implements AdapterView.OnItemClickListener {
    private final Object pageAdapter;
    private final Object gridAdapter;

    private final void dispatchItemClick(AdapterView parent, View view, int pos, long id) {
        ((GiftActivity.GiftPageAdapter)this.pageAdapter)._lambda$_cn_pelderix_meetoftuhao_module_calling_ui_GiftActivity$GiftPageAdapter_15728((GiftActivity.GiftPageAdapter.GiftGridAdapter)this.gridAdapter, parent, view, pos, id);
    }

    public GiftGridClickListener(Object pageAdapter, Object gridAdapter) {
        this.pageAdapter = pageAdapter;
        this.gridAdapter = gridAdapter;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int pos, long id) {
        this.dispatchItemClick(parent, view, pos, id);
    }
}
