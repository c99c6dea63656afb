/*
 * Forwards each item click, with its parent, view, position and id unchanged, to a method on the
 * GiftActivity passed to the constructor. The stored target is cast on every click, so it must be
 * a GiftActivity.
 */
package cn.pelderix.meetoftuhao.module.calling.ui;

import android.view.View;
import android.widget.AdapterView;

final class NumListClickListener implements AdapterView.OnItemClickListener {
    private final Object target;

    private final void dispatchItemClick(AdapterView parent, View view, int pos, long id) {
        ((GiftActivity)this.target)._lambda$_cn_pelderix_meetoftuhao_module_calling_ui_GiftActivity_10597(parent, view, pos, id);
    }

    public NumListClickListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int pos, long id) {
        this.dispatchItemClick(parent, view, pos, id);
    }
}
