/*
 * Forwards each XBanner item click to HallFragment$1.onBannerItemClick with the list captured at
 * construction, the banner and the clicked position. Both fields are held as Object and cast on
 * every click.
 */
package cn.pelderix.meetoftuhao.module.calling.view;

import cn.pelderix.meetoftuhao.module.calling.view.xbanner.XBanner;

import java.util.List;

final class BannerItemClickAdapter implements XBanner.OnItemClickListener {
    private final Object owner;
    private final Object list;

    public BannerItemClickAdapter(Object owner, Object list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public final void onItemClick(final XBanner xBanner, final int n) {
        ((HallFragment$1) this.owner).onBannerItemClick((List) this.list, xBanner, n);
    }
}
