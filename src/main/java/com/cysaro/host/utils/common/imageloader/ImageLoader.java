/*
 * Process-wide facade that forwards display, cache and URL calls to one IImageLoader.
 * initImageLoader must run before any other method, or checkImageLoader throws
 * IllegalArgumentException. The overload taking a context and config installs the Fresco-based
 * loader, and a later init call replaces whichever loader was set.
 */
package com.cysaro.host.utils.common.imageloader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import java.io.File;

public final class ImageLoader {
    private IImageLoader mImageLoader;

    private ImageLoader(){

    }

    public static ImageLoader getInstance() {
        return ImageLoaderHolder.INSTANCE;
    }

    /**
     * The holder class creates the instance when getInstance first touches it, and JVM class
     * initialization makes that happen once.
     */
    private static class ImageLoaderHolder {
        private static ImageLoader INSTANCE = new ImageLoader();
    }

    public void initImageLoader(@NonNull IImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void initImageLoader(@NonNull Context context, @NonNull ImageLoaderConfig config) {
        initImageLoader(new FrescoImageLoader(context, config));
    }

    public ImageLoaderConfig getImageLoaderConfig() {
        checkImageLoader();
        return mImageLoader.getImageLoaderConfig();
    }

    public void displayHeadPhoto(View view, String path) {
        checkImageLoader();
        mImageLoader.showHeadPhoto(view, path);
    }

    public void displayImage(View view, String path) {
        checkImageLoader();
        mImageLoader.showPicture(view, path);
    }

    public void displayImage(View view, String path, int width, int height) {
        checkImageLoader();
        mImageLoader.showPicture(view, path, width, height);
    }

    public void clearCache(String imgPath) {
        checkImageLoader();
        mImageLoader.clearCache(imgPath);
    }

    public void clearAllCache() {
        checkImageLoader();
        mImageLoader.clearAllCache();
    }

    public File getImageFileFromCache(String url) {
        checkImageLoader();
        return mImageLoader.getImageFileFromCache(url);
    }

    /**
     * flag picks the kind of source, as listed for the Fresco loader's getNormalUrl.
     */
    public String getUrlByType(Object value, int flag) {
        checkImageLoader();
        return mImageLoader.getNormalUrl(value, flag);
    }

    private void checkImageLoader() {
        if (null == mImageLoader) {
            throw new IllegalArgumentException("imageLoader加载器没有初始化！");
        }
    }
}
