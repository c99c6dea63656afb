/*
 * Holds the image loader's settings through a Builder with no required fields: the disk cache base
 * path, the head-photo save path, and an optional OkHttpClient and Downloader. The config reads
 * straight from its builder, so setHeadPhotoSavePath writes into the builder, and builder changes
 * after create() show through.
 */
package com.cysaro.host.utils.common.imageloader;

import com.squareup.okhttp.OkHttpClient;

public class ImageLoaderConfig {
    private Builder mBuilder;

    private ImageLoaderConfig(Builder builder) {
        mBuilder = builder;
    }

    public static class Builder {
        private String baseDirectoryPath;
        /**
         * FrescoImageLoader appends file names directly onto this path, so it needs a trailing
         * separator.
         */
        private String headPhotoSavePath;
        /**
         * When this is null, Fresco's own network fetcher is used.
         */
        private OkHttpClient okHttpClient;

        private Downloader mDownloader;

        public Builder() {
        }

        public Builder setBaseDirectoryPath(String path) {
            baseDirectoryPath = path;
            return this;
        }

        public Builder setHeadPhotoSavePath(String path) {
            headPhotoSavePath = path;
            return this;
        }

        public Builder setDownloader(Downloader downloader) {
            mDownloader = downloader;
            return this;
        }

        public Builder setOkHttpClient(OkHttpClient httpClient) {
            okHttpClient = httpClient;
            return this;
        }

        public ImageLoaderConfig create() {
            return new ImageLoaderConfig(this);
        }
    }

    public String getBaseDirectoryPath() {
        return mBuilder.baseDirectoryPath;
    }

    public String getHeadPhotoSavePath() {
        return mBuilder.headPhotoSavePath;
    }

    public void setHeadPhotoSavePath(String headPhotoSavePath) {
        mBuilder.headPhotoSavePath = headPhotoSavePath;
    }

    public Downloader getDownloader() {
        return mBuilder.mDownloader;
    }

    public OkHttpClient getOkHttpClient() {
        return mBuilder.okHttpClient;
    }

    /**
     * Receives the image URL when a head photo needs a local copy. FrescoImageLoader calls it only
     * when no saved copy exists.
     */
    public interface Downloader {
        void downLoad(String path);
    }
}
