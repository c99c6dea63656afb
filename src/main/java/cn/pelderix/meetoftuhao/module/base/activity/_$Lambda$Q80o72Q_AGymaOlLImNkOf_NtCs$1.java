/*
 * Adapts HostChangeDevDialog.ConfirmListener to a LoadingActivity. The constructor stores the
 * target as an Object, and onConfirm casts it back and calls
 * _lambda$_cn_pelderix_meetoftuhao_module_base_activity_LoadingActivity_37435 with no arguments.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import cn.pelderix.meetoftuhao.view.HostChangeDevDialog;

final class _$Lambda$Q80o72Q_AGymaOlLImNkOf_NtCs$1 implements HostChangeDevDialog.ConfirmListener {
    private final Object _$f0;

    public _$Lambda$Q80o72Q_AGymaOlLImNkOf_NtCs$1(Object obj) {
        this._$f0 = obj;
    }

    private final void $m$0() {
        ((LoadingActivity) this._$f0)._lambda$_cn_pelderix_meetoftuhao_module_base_activity_LoadingActivity_37435();
    }

    @Override
    public final void onConfirm() {
        $m$0();
    }
}
