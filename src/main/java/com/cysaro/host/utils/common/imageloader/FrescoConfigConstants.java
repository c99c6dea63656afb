/*
 * Builds the Fresco image pipeline setup and the per-view request and controller objects that the
 * image loader uses. configureCaches puts together a memory cache sized from the heap and the API
 * level, a small-image disk cache under the app cache directory and a main disk cache under the
 * configured base path. It picks the OkHttp-backed pipeline when ImageLoaderConfig carries an
 * OkHttpClient. Every request helper turns on EXIF auto-rotation and full fetch, and
 * getDraweeController ties a request to a view while handing over the view's old controller.
 * getCachedImageOnDisk reads Fresco's file caches, so Fresco must already be initialized.
 */
package com.cysaro.host.utils.common.imageloader;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public final class FrescoConfigConstants {
    /**
     * Main disk cache limits are 50 MB normally, shrinking to 30 MB on low storage and 10 MB on
     * very low storage.
     */
    public static final int MAX_DISK_CACHE_SIZE = 50 * ByteConstants.MB;

    public static final int MAX_DISK_CACHE_LOW_SIZE = 30 * ByteConstants.MB;

    public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * ByteConstants.MB;

    /**
     * Small-image disk cache limits are 20, 10 and 5 MB for the same three storage states.
     */
    public static final int MAX_SMALL_DISK_CACHE_SIZE = 20 * ByteConstants.MB;

    public static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 10 * ByteConstants.MB;

    public static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 5 * ByteConstants.MB;

    /**
     * The main cache subdirectory sits under ImageLoaderConfig's base path, and the small one sits
     * under the app cache directory.
     */
    private static final String IMAGE_PIPELINE_CACHE_DIR = "imagepipeline_cache";

    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "small_cache";

    private static FrescoConfigConstants mInstance;

    /**
     * Creates one shared instance on the first call. The class has no instance fields, so every
     * caller gets the same behavior.
     */
    public static FrescoConfigConstants getInstance() {
        if(null == mInstance) {
            mInstance = new FrescoConfigConstants();
        }
        return mInstance;
    }

    /**
     * 缓存配置
     *
     * @param context
     * @param config
     * @return
     */
    public ImagePipelineConfig getImagePipelineConfig(Context context, ImageLoaderConfig config) {
        return configureCaches(context, config);
    }

    private ImagePipelineConfig configureCaches(Context context, ImageLoaderConfig config) {
        // The byte limit comes from getMaxCacheSize, and only the image count depends on the API
        // level: 256 below Lollipop and 56 from Lollipop on. The eviction-queue and per-image
        // limits are left unbounded.
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return new MemoryCacheParams(
                            getMaxCacheSize(),// 内存缓存中总图片的最大大小,以字节为单位。
                            256,               // 内存缓存中图片的最大数量。
                            Integer.MAX_VALUE,   // 内存缓存中准备清除的总图片的最大大小,以字节为单位。
                            Integer.MAX_VALUE,          // 内存缓存中准备清除的图片的最大数量。
                            Integer.MAX_VALUE);         // 内存缓存中单个图片的最大大小。
                } else {
                    return new MemoryCacheParams(
                            getMaxCacheSize(),
                            56,
                            Integer.MAX_VALUE,
                            Integer.MAX_VALUE,
                            Integer.MAX_VALUE);
                }
            }
        };

        // Uses the application context's cache directory, so the small cache ignores the
        // configured base path.
        DiskCacheConfig diskSmallCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)
                .setMaxCacheSize(MAX_SMALL_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_SMALL_DISK_LOW_CACHE_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE)
                .build();

        // config.getBaseDirectoryPath() must be non-null, since new File(null) throws
        // NullPointerException.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(new File(config.getBaseDirectoryPath()))
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)
                .build();

        ImagePipelineConfig.Builder configBuilder = null;
        // With no OkHttpClient, Fresco's default network fetcher is used; otherwise the factory
        // wires the given client into the pipeline. Both branches set the same downsampling,
        // memory supplier and disk caches, so a change to one belongs in the other too.
        if (null == config.getOkHttpClient()) {
            configBuilder = ImagePipelineConfig.newBuilder(context)
                    .setDownsampleEnabled(true)
                    .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)
                    .setMainDiskCacheConfig(diskCacheConfig)
                    .setSmallImageDiskCacheConfig(diskSmallCacheConfig);
        } else {
            configBuilder = OkHttpImagePipelineConfigFactory.newBuilder(context, config.getOkHttpClient())
                    .setDownsampleEnabled(true)
                    .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)
                    .setMainDiskCacheConfig(diskCacheConfig)
                    .setSmallImageDiskCacheConfig(diskSmallCacheConfig);
        }
        // On a host without native libraries the pipeline skips native code. FrescoImageLoader
        // pairs this with SoLoader test mode before initializing.
        if (!hostHasNativeCode()) {
            configBuilder.experiment().setNativeCodeDisabled(true);
        }
        return configBuilder.build();
    }

    /** Robolectric, the host this build runs on, has no native libraries: Fresco then runs without native code. */
    static boolean hostHasNativeCode() {
        // Only an exact fingerprint match returns false; any other value, including null, returns
        // true.
        return !"robolectric".equals(android.os.Build.FINGERPRINT);
    }

    /**
     * Picks the memory cache size from the VM heap limit. Under 32 MB gives 4 MB, and 32 to under
     * 64 MB gives 6 MB. At 64 MB or more it gives a quarter of the heap above Gingerbread, or 8 MB
     * on Gingerbread and below. For example, a 256 MB heap on a newer device gives 64 MB, and a 48
     * MB heap gives 6 MB.
     */
    private int getMaxCacheSize() {
        final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
        final int MAX_MEMORY_CACHE_SIZE =
                MAX_HEAP_SIZE >= ByteConstants.MB * 32
                        ? (MAX_HEAP_SIZE >= ByteConstants.MB * 64
                        ? (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD
                        ? MAX_HEAP_SIZE / 4
                        : 8 * ByteConstants.MB)
                        : 6 * ByteConstants.MB)
                        : 4 * ByteConstants.MB;
        return MAX_MEMORY_CACHE_SIZE;
    }

    /**
     * 角标设置
     *
     * @param context
     * @return
     */
    public static GenericDraweeHierarchy getGenericDraweeHierarchy(Context context) {
        // Each hierarchy built here draws the image as a circle and shows a progress bar while
        // loading.
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setProgressBarImage(new ProgressBarDrawable())
                .setRoundingParams(RoundingParams.asCircle())
                .build();
    }

    /**
     * Sets the URI, caller context and old controller on the passed builder and returns that same
     * builder; passing the view's current controller lets Fresco reuse it.
     */
    public static SimpleDraweeControllerBuilder getSimpleDraweeControllerBuilder(SimpleDraweeControllerBuilder builder,
                                                                                 Uri uri, Object callerContext, DraweeController controller) {
        return builder
                .setUri(uri)
                .setCallerContext(callerContext)
                .setOldController(controller);
    }

    public static ImageDecodeOptions getImageDecodeOptions() {
        // For animated images, the last frame is used as the preview.
        return ImageDecodeOptions.newBuilder()
                .setUseLastFrameForPreview(true)
                .build();
    }

    public ImageRequest getImageRequest(String uri) {
        return getImageRequest(uri, 0, 0);
    }

    /**
     * The lowest permitted level is a full fetch, so a miss in every cache can go to the network.
     * Resize options apply only when both sizes are nonzero. For example, 200×0, or the 0×0 that
     * the one-argument overload passes, loads without a resize hint.
     */
    public ImageRequest getImageRequest(String uri, int width, int height) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setAutoRotateEnabled(true)//如果图片的Exif信息表明该图片需要旋转，即解码后对图片进行旋转。(该操作将花费一定的时间)'
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
        if (width != 0 && height != 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        return builder.build();
    }

    /**
     * Works like the sized request but adds a postprocessor and never sets a resize hint.
     */
    public ImageRequest getImageRequest(String uri, BasePostprocessor postprocessor) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setPostprocessor(postprocessor)
                .setAutoRotateEnabled(true)//如果图片的Exif信息表明该图片需要旋转，即解码后对图片进行旋转。(该操作将花费一定的时间)'
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
        return builder.build();
    }

    public DraweeController getDraweeController(ImageRequest request, SimpleDraweeView draweeView, BaseControllerListener listener) {
        // The listener may be null, as the two-argument overload passes. The view's current
        // controller is handed over as the old controller before the new one is built.
        return ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true))// 自动播放gif动画
                .setControllerListener(listener))
                .setImageRequest(request)
                .setOldController(draweeView.getController())
                .setTapToRetryEnabled(true))//加载失败是否可点击重试
                .build();
    }

    public DraweeController getDraweeController(ImageRequest request, SimpleDraweeView simpleDraweeView) {
        return getDraweeController(request, simpleDraweeView, null);
    }

    /**
     * 获取图片缓存的文件
     *
     * @param url
     * @return
     */
    public static File getCachedImageOnDisk(String url) {
        // Looks the URL up under Fresco's encoded cache key, checking the main file cache first
        // and then the small-image cache. Returns null when neither cache holds it. The casts rely
        // on both caches returning FileBinaryResource.
        File localFile = null;
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(url)), null);
        if (cacheKey != null) {
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                localFile = ((FileBinaryResource) resource).getFile();
            } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                localFile = ((FileBinaryResource) resource).getFile();
            }
        }
        return localFile;
    }
}
