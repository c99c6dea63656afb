/*
 * Loads a local video's thumbnail into an ImageView off the UI thread, using a shared
 * soft-reference cache keyed by file path. setImage and setImageCompress show a cached bitmap at
 * once when one is alive; otherwise they show the default image and hand an ImgHandler to a
 * SetImgThread on the shared pool. The worker decodes the thumbnail (resized when both sizes are
 * positive), caches it and posts it to the handler. The handler applies it only if the view's tag
 * still matches, so a view rebound meanwhile keeps its newer image. Through imgDownMap, concurrent
 * requests for one path share a single decode: waiters are queued and re-run by message 88.
 */
package cn.pelderix.meetoftuhao.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import frame.image.ImageFilterUtil;

import java.lang.ref.SoftReference;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：视频图片获取  本地视频第一帧
 */

public class VideoImgUtil {


    private String path;
    private Object imgViewTag;
    private int time;
    /**
     * Shared by this instance's handlers; stored before a worker starts and shown when a decode
     * yields no bitmap.
     */
    private int defalutId;
    public static ExecutorService pool = Executors.newCachedThreadPool();//线程池

    // 防止重复尝试下载
    public static ConcurrentHashMap<String, Vector<Handler>> imgDownMap = new ConcurrentHashMap<String, Vector<Handler>>();
    /**
     * Entries can hold cleared references; readers check get() for null and decode again.
     * recycle() empties the map.
     */
    public static ConcurrentHashMap<String, SoftReference<Bitmap>> cacheBitmap = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

    /**
     * time starts at 0, so workers begin without delay.
     */
    public VideoImgUtil(String path, Object imgViewTag) {
        this.imgViewTag = imgViewTag;
        this.path = path;
        this.time = 0;
    }

    public void setImage(ImageView image, int defaultId) {
        if (image == null)
            return;
        else {
            image.setTag(imgViewTag);
            // A cache entry whose bitmap was reclaimed falls through to the default image and a
            // fresh decode.
            if (path != null && cacheBitmap.containsKey(path)) {
                SoftReference<Bitmap> softbitmap = cacheBitmap.get(path);
                if (softbitmap.get() != null) {
                    image.setImageBitmap(softbitmap.get());
                    return;
                }
            }
            setDefault(image, defaultId);
            // A null or empty path just leaves the default image, and no worker is started.
            if (path == null || "".equals(path))
                return;
            this.defalutId = defaultId;

            // Sizes of -1 turn resizing off, since the worker resizes only when both are positive.
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // on a Looper thread such as the UI thread.
            ImgHandler handler = new ImgHandler(image, -1, -1);
            pool.execute(new SetImgThread(handler));
        }
    }

    /**
     * 设置图片并压缩
     */
    public void setImageCompress(ImageView image, int defaultId, int w, int h) {
        if (image == null) {
            return;
        } else {
            image.setTag(imgViewTag);
            if (path != null && cacheBitmap.containsKey(path)) {
                SoftReference<Bitmap> softbitmap = cacheBitmap.get(path);
                if (softbitmap.get() != null) {
                    image.setImageBitmap(softbitmap.get());
                    return;
                }
            }
            setDefault(image, defaultId);
            if (path == null || "".equals(path))
                return;
            this.defalutId = defaultId;

            // Behaves like setImage, except the thumbnail is resized when w and h are both
            // positive.
            ImgHandler handler = new ImgHandler(image, w, h);
            pool.execute(new SetImgThread(handler));
        }
    }

    private void setDefault(ImageView image, int defaultId) {
        // -1 means no placeholder: the view is cleared instead.
        if (defaultId != -1)
            image.setImageResource(defaultId);
        else
            image.setImageDrawable(null);
    }

    //回收全部图片内存
    public static void recycle() {
        // Recycles every live cached bitmap, including any a view still shows, then empties the
        // cache; entries whose reference was cleared are skipped.
        Set<String> keys = cacheBitmap.keySet();
        Bitmap bitmap;
        for (String key : keys) {
            bitmap = cacheBitmap.get(key).get();
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }
        cacheBitmap.clear();
    }

    class SetImgThread extends Thread {
        ImageView img;
        int compressW, compressH;
        ImgHandler handler;

        public SetImgThread(ImgHandler handler) {
            img = handler.img;
            this.handler = handler;
            compressW = handler.compressW;
            compressH = handler.compressH;
        }

        @Override
        public void run() {
            try {
                if (time > 0)
                    sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Tags match when both are null or imgViewTag equals the view's tag. If the view was
            // rebound to another tag while the task waited, nothing is loaded.
            if ((imgViewTag == null && img.getTag() == null) || (imgViewTag != null && imgViewTag.equals(img.getTag()))) {
                SoftReference<Bitmap> cached = cacheBitmap.get(path);
                Bitmap bitmap = cached == null ? null : cached.get();
                //如果缓存中没有尝试下载
                if (bitmap == null) {
                    //如果已经有人在尝试下载，则添加到队列handler中，等待下载完成执行
                    synchronized (imgDownMap) {
                        // Checking and registering under one lock lets a single worker decode a
                        // given path. Later workers park their handler in the queue and exit, to
                        // be re-run when the decode ends.
                        if (imgDownMap.containsKey(path)) {
                            imgDownMap.get(path).add(handler);
                            return;
                        }
                        imgDownMap.put(path, new Vector<Handler>());
                    }
                    // createVideoThumbnail returns null for a file it cannot read. That null is
                    // cached as an empty reference, so later requests decode again, and the
                    // handler shows the default image.
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);

                    if (compressW > 0 && compressH > 0) {
                        bitmap = ImageFilterUtil.resize(bitmap, compressW, compressH);
                    }
                    SoftReference<Bitmap> softreference = new SoftReference<Bitmap>(bitmap);
                    cacheBitmap.put(path, softreference);
                    Vector<Handler> handlers;
                    synchronized (imgDownMap) {
                        // The queue is taken out under the lock, so a worker arriving after this
                        // point either finds the cached bitmap or starts a new decode.
                        handlers = imgDownMap.remove(path);
                    }
                    // Each waiting handler gets message 88, which makes it schedule a new worker;
                    // that worker now finds the cached bitmap.
                    if (handlers != null)
                        for (Handler handler : handlers)
                            handler.obtainMessage(88).sendToTarget();
                }
                // This worker's own handler receives the bitmap, which may be null, in obj.
                Message msg = new Message();
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        }
    }

    public class ImgHandler extends Handler {
        ImageView img;
        int compressW, compressH;

        public ImgHandler(ImageView img, int compressW, int compressH) {
            this.img = img;
            this.compressH = compressH;
            this.compressW = compressW;
        }

        @Override
        public void handleMessage(Message msg) {
            if ((imgViewTag == null && img.getTag() == null) || (imgViewTag != null && imgViewTag.equals(img.getTag()))) {
                // What 88 is the retry signal from a finished decode; any other message carries
                // the bitmap in obj.
                if (msg.what == 88) {
                    pool.execute(new SetImgThread(this));
                    return;
                }
                Bitmap bitmap = (Bitmap) msg.obj;
                // A null bitmap falls back to the default id stored by the last setImage call on
                // this instance.
                if (bitmap != null) {
                    img.setImageBitmap(bitmap);
                } else
                    setDefault(img, defalutId);
            }
        }
    }

}
