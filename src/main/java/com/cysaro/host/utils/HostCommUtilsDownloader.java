/*
 * Adapts the image loader's Downloader callback by passing each requested url, unchanged, to a
 * static method on HostCommUtils.
 */
package com.cysaro.host.utils;

import com.cysaro.host.utils.common.imageloader.ImageLoaderConfig;

final class HostCommUtilsDownloader implements ImageLoaderConfig.Downloader {
	private final void initDownload(String url) {
		HostCommUtils.com_cysaro_host_utils_HostCommUtils_lambda$init$0(url);
	}

	public HostCommUtilsDownloader() {}

	@Override
	public final void downLoad(String url) {
		this.initDownload(url);
	}
}
