package com.cysaro.host.utils.common.imageloader;

import java.io.File;

/** An image engine behind ImageLoader, for views of type V. */
public interface IImageLoader<V> {
	void showHeadPhoto(V view, String url);

	void showPicture(V view, String url);

	void showPicture(V view, String url, int width, int height);

	/** flag 0: a URL as it is, 1: a file path, 2: a resource id, 3: an asset path. */
	String getNormalUrl(Object data, int flag);

	void clearCache(String imgPath);

	void clearAllCache();

	File getImageFileFromCache(String uri);

	ImageLoaderConfig getImageLoaderConfig();
}
