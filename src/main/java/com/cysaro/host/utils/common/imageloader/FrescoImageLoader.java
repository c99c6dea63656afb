/*
 * Implements the image loader on Fresco for SimpleDraweeView targets. Construction initializes
 * Fresco with the pipeline from FrescoConfigConstants, and each show method builds a request and
 * controller and attaches them to the view. Head photos from http or https URLs also get a
 * listener that keeps a local copy under the head-photo save path. When the image is set, the copy
 * is made from Fresco's cached file on a background task; otherwise the configured Downloader is
 * asked to fetch it. clearCache and clearAllCache remove Fresco's cached entries and those local
 * copies.
 */
package com.cysaro.host.utils.common.imageloader;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.cysaro.host.utils.common.FileUtil;
import com.cysaro.host.utils.common.ImageUtil;
import com.cysaro.host.utils.common.NetworkUtil;
import com.cysaro.host.utils.common.task.TaskUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * fresco实现的图片加载器
 */

class FrescoImageLoader implements IImageLoader<SimpleDraweeView> {
    private final String TAG = FrescoImageLoader.class.getSimpleName();

    private Context mContext;

    private ImageLoaderConfig mConfig;

    /**
     * Each construction calls Fresco.initialize with this config. On hosts without native
     * libraries, SoLoader test mode has to be set before that call.
     */
    public FrescoImageLoader(Context context, ImageLoaderConfig config) {
        mContext = context;
        mConfig = config;
        if (!FrescoConfigConstants.hostHasNativeCode()) {
            com.facebook.soloader.SoLoader.setInTestMode();
        }
        Fresco.initialize(mContext, FrescoConfigConstants.getInstance().getImagePipelineConfig(context, config));
    }

    @Override
    public void showHeadPhoto(SimpleDraweeView imageView, String url) {
        showPicture(imageView, url, 0, 0, true);
    }

    @Override
    public void showPicture(SimpleDraweeView imageView, String url) {
        showPicture(imageView, url, 0, 0, false);
    }

    @Override
    public void showPicture(SimpleDraweeView imageView, String url, int width, int height) {
        showPicture(imageView, url, width, height, false);
    }

    /**
     * flag: 0 网络地址, 1 本地文件, 2 drawable资源id, 3 asset文件
     */
    @Override
    public String getNormalUrl(Object data, int flag) {
        String url = "";

        if (data instanceof String) {
            if (0 == flag) {
                url = (String) data;
            } else if (1 == flag) {
                url = "file://" + data;
            } else if (3 == flag) {
                url = "asset://" + data;
            }
        } else {
            if (2 == flag) {
                try {
                    int defint = (Integer) data;
                    url = "res://" + mContext.getPackageName() + "/" + defint;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return url;
    }

    @Override
    public void clearCache(String imgPath) {
        Uri oriUri = null;
        if (!TextUtils.isEmpty(imgPath)) {
            String[] paths = null;
            if (!imgPath.contains("file://")) {
                paths = splitPathForImgPath(imgPath);
                if (null == paths || paths.length <= 0) return;
                oriUri = Uri.parse("file://" + mConfig.getHeadPhotoSavePath() + paths[2]);
                Uri webPUri = Uri.parse(paths[3]);
                Fresco.getImagePipeline().evictFromMemoryCache(webPUri);
                Fresco.getImagePipeline().evictFromDiskCache(webPUri);
            } else {
                // A file URI is evicted and its file deleted directly.
                oriUri = Uri.parse(imgPath);
            }

            if (oriUri != null) {
                Fresco.getImagePipeline().evictFromMemoryCache(oriUri);
                Fresco.getImagePipeline().evictFromDiskCache(oriUri);
                try {
                    // Deletes the file from disk as well, so a later show of that path must load
                    // the image again.
                    FileUtil.delFile(oriUri.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void clearAllCache() {
        Fresco.getImagePipeline().clearCaches();
        // Also deletes the whole head-photo directory, which holds the local copies.
        FileUtil.deleteDir(mConfig.getHeadPhotoSavePath());
    }

    @Override
    public File getImageFileFromCache(String uri) {
        return FrescoConfigConstants.getInstance().getCachedImageOnDisk(uri);
    }

    @Override
    public ImageLoaderConfig getImageLoaderConfig() {
        return mConfig;
    }

    private void showPicture(SimpleDraweeView draweeView, String url, int width, int height, boolean isHead) {
        // A null or empty url does nothing, and the view keeps what it shows.
        if(!TextUtils.isEmpty(url)){
            ImageRequest request = FrescoConfigConstants.getInstance().getImageRequest(url, width, height);
            BaseControllerListener listener = null;
            if (isHead) {
                listener = geBaseControllerListener(url);
            }
            DraweeController controller = FrescoConfigConstants.getInstance().getDraweeController(request, draweeView, listener);
            draweeView.setController(controller);
        }
    }

    /**
     * Saves the head photo only when the encoded image is in one of Fresco's disk caches; the save
     * runs as a TaskUtil callable.
     */
    private void loadHeadPhotoForCache(final String imgPath) {
        final File file = FrescoConfigConstants.getInstance().getCachedImageOnDisk(imgPath);
        if (null != file && file.exists()) {
            TaskUtil.getInstance().addCallable(new Callable() {
                @Override
                public Object call() throws Exception {
                    String originSavePath = null;
                    String webpSavePath = null;
                    String imgName = FileUtil.getFileName(imgPath);
                    originSavePath = mConfig.getHeadPhotoSavePath() + imgName;
                    webpSavePath = mConfig.getHeadPhotoSavePath() + FileUtil.getWebpFileName(imgName);

                    // Either saved form counts, so a photo already kept as the original or as webp
                    // isn't written again.
                    if (new File(originSavePath).exists() || new File(webpSavePath).exists()) {
                        return null;
                    }
                    try {
                        // 4.3以下直接复制原图，否则转成webp保存
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build
                                .VERSION_CODES.JELLY_BEAN_MR2) {
                            FileUtil.copyFile(file, new File(originSavePath));
                        } else {
                            ImageUtil
                                    .imgConverWebp(new FileInputStream(file),
                                            webpSavePath);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Asks for a download only when the URL yields a file name and neither the original nor the
     * webp copy exists. With no Downloader configured, nothing happens.
     */
    private void loadHeadPhotoForHttp(String imgPath) {
        String imgName = null;
        if (!TextUtils.isEmpty(imgName = FileUtil
                .getFileName(imgPath))
                && !new File(mConfig.getHeadPhotoSavePath()
                + imgName).exists()
                && !new File(mConfig.getHeadPhotoSavePath()
                + FileUtil.getWebpFileName(imgName))
                .exists()) {
            if (null != mConfig.getDownloader()) {
                mConfig.getDownloader().downLoad(imgPath);
            }
        }
    }

    private BaseControllerListener geBaseControllerListener(final String imageUrl) {
        BaseControllerListener listener = null;
        if (imageUrl.contains("http://") || imageUrl.contains("https://")) {
            listener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    // Without image info, the local copy is fetched through the Downloader; with
                    // it, the copy is taken from Fresco's disk cache.
                    if (null == imageInfo) {
                        loadHeadPhotoForHttp(imageUrl);
                    } else {
                        loadHeadPhotoForCache(imageUrl);
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // Falls back to the Downloader after a failed load only when the network is
                    // available.
                    if(NetworkUtil.isNetworkAvaliable(mContext)) {
                        loadHeadPhotoForHttp(imageUrl);
                    }
                }
            };
        }
        return listener;
    }

    /**
     * Returns four entries: [1] and [3] are the two URLs, and [0] and [2] are their file names.
     * "a|b" gives a and b, "x|a|b" uses the last two parts, and "a|" or a path without "|" fills
     * both slots with a. Returns null for an empty path.
     */
    private String[] splitPathForImgPath(String imgPath) {
        String[] paths = null;
        if(!TextUtils.isEmpty(imgPath)) {
            if (imgPath.contains("|")) {
                paths = new String[4];
                // split drops trailing empty strings, so "a|" yields one part and takes the first
                // branch. "|b" yields two parts with an empty first one.
                String[] pathDouble = imgPath.split("\\|");
                if (pathDouble.length == 1) {
                    paths[1] = pathDouble[0];
                    paths[3] = pathDouble[0];
                } else if (pathDouble.length != 2) {
                    paths[1] = pathDouble[1];
                    paths[3] = pathDouble[2];
                } else {
                    paths[1] = pathDouble[0];
                    paths[3] = pathDouble[1];
                }
                paths[0] = FileUtil.getFileName(paths[1]);
                paths[2] = FileUtil.getFileName(paths[3]);
            } else {
                paths = new String[4];
                paths[1] = imgPath;
                paths[3] = imgPath;

                paths[0] = FileUtil.getFileName(imgPath);
                paths[2] = FileUtil.getFileName(imgPath);
            }
        }
        return paths;
    }
}
