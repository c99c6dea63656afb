/*
 * Passes each XBanner load request to HallFragment$1.loadBannerItem with the list captured at
 * construction, the banner, the item view and the position. Both fields are held as Object and
 * cast on every call.
 */
package cn.pelderix.meetoftuhao.module.calling.view;

import android.view.View;

import cn.pelderix.meetoftuhao.module.calling.view.xbanner.XBanner;

import java.util.List;

final class BannerLoadAdapter implements XBanner.XBannerAdapter {
    private final Object owner;
    private final Object list;

    public BannerLoadAdapter(Object owner, Object list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public final void loadBanner(final XBanner xBanner, final View view, final int n) {
        ((HallFragment$1) this.owner).loadBannerItem((List) this.list, xBanner, view, n);
    }
}
