/*
 * Provides one shared Fresco ImagePipelineConfig and per-view controllers. The config is created
 * on the first getPipelineConfig call and reused afterwards. It limits decoded bitmaps in memory
 * to a quarter of the heap limit. Its disk cache lives in an "imageCache" folder with 100, 40 and
 * 10 MB caps for normal, low and very low free space. buildController makes a resized,
 * auto-rotated request for one view.
 */
package frame.image;

import android.content.Context;
import android.net.Uri;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Fresco图片缓存处理类
 */
public class FrescoHelper {
    private static final int maxMemory = ((int) Runtime.getRuntime().maxMemory());
    /**
     * With a 256 MB heap limit, maxMemory is 268,435,456 bytes and the memory cache may hold
     * 67,108,864 bytes (64 MB).
     */
    public static final int memoryCacheSize = maxMemory / 4;
    private static ImagePipelineConfig pipelineConfig;
    private FrescoHelper() {
    }

    /**
     * 获取PipelineConfig
     *
     * @param context Context
     * @return PipelineConfig
     */
    public static ImagePipelineConfig getPipelineConfig(Context context) {
        // Only the first caller's Context shapes the config; later calls return the same instance
        // unchanged.
        if (pipelineConfig == null) {
            pipelineConfig = createPipelineConfig(context);
        }
        return pipelineConfig;
    }

    /**
     * 构造PipelineConfig
     *
     * @param context Context
     * @return ImagePipelineConfig
     */
    private static ImagePipelineConfig createPipelineConfig(Context context) {
        // The count and single-image limits are Integer.MAX_VALUE, so only the two byte limits
        // bound the cache.
        MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(//
                // 内存缓存中总图片的最大大小,以字节为单位。
                memoryCacheSize,
                // 内存缓存中图片的最大数量。
                Integer.MAX_VALUE,
                // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                memoryCacheSize,
                // 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE,
                // 内存缓存中单个图片的最大大小。
                Integer.MAX_VALUE);
        // 构造一个ImagePipelineConfig使用的内存缓存参数supplier.
        MemoryCacheSupplier memoryCacheSupplier = new MemoryCacheSupplier(
                bitmapCacheParams);

        File baseFile = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the disk cache
        // then falls back to the app's internal cache directory.
        if (baseFile == null) { 
            baseFile = context.getApplicationContext().getCacheDir();
        }

        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                // 设置主磁盘缓存的 基础目录 的路径。
                .setBaseDirectoryPath(baseFile)
                // 设置主磁盘缓存的目录名称。
                .setBaseDirectoryName("imageCache")
                // 默认上限大小
                .setMaxCacheSize(100 * ByteConstants.MB)
                // 设置当没有足够磁盘空间时磁盘缓存的最大大小。
                .setMaxCacheSizeOnLowDiskSpace(40 * ByteConstants.MB)
                // 设置当磁盘空间极低时磁盘缓存的最大大小。
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB).build();

        return ImagePipelineConfig.newBuilder(context)
                // 配置图片的内存缓存
                .setBitmapMemoryCacheParamsSupplier(memoryCacheSupplier)
                // 配置主磁盘缓存
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();
    }

    public static DraweeController buildController(SimpleDraweeView simpleDraweeView, Uri uri, int width, int height) {
        // ResizeOptions lets Fresco decode the image at roughly width by height instead of full
        // size. Auto-rotate applies the orientation stored in the image.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .setAutoRotateEnabled(true)
                .build();
        return Fresco.newDraweeControllerBuilder()
                .setOldController(simpleDraweeView.getController())
                .setImageRequest(imageRequest)
                .build();
    }

}
