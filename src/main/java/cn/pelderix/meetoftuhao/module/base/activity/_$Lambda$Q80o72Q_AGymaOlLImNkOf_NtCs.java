/*
 * Adapts DialogInterface.OnDismissListener to a LoadingActivity. onDismiss casts the stored object
 * to LoadingActivity and forwards the dismissed dialog to its
 * _lambda$_cn_pelderix_meetoftuhao_module_base_activity_LoadingActivity_37752 method. Any other
 * object type fails only at dismiss time, with ClassCastException.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.DialogInterface;

final class _$Lambda$Q80o72Q_AGymaOlLImNkOf_NtCs implements DialogInterface.OnDismissListener {
    private final Object _$f0;

    public _$Lambda$Q80o72Q_AGymaOlLImNkOf_NtCs(Object obj) {
        this._$f0 = obj;
    }

    private final void $m$0(DialogInterface dialogInterface) {
        ((LoadingActivity) this._$f0)._lambda$_cn_pelderix_meetoftuhao_module_base_activity_LoadingActivity_37752(dialogInterface);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        $m$0(dialogInterface);
    }
}
