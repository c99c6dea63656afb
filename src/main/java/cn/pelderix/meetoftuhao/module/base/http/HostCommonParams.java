package cn.pelderix.meetoftuhao.module.base.http;

import cn.pelderix.meetoftuhao.commom.Constants;

import com.cysaro.host.utils.mode.CommonParams;

/**
 * The app's parameters of a live plug-in API call: the plug-in's common ones (session, platform,
 * version, product, channel, VIP) come from {@link CommonParams}; the scheme of the address comes
 * from the setting {@link Constants#liveScheme()}.
 */
public class HostCommonParams extends CommonParams {
	@Override
	public CommonParams setUrl(String url) {
		super.setUrl(url);
		return setCustomUrl(getUrl().replaceFirst("^https://", Constants.liveScheme() + "://"));
	}
}
