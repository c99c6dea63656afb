/*
 * Decodes, scales, rounds the corners of, re-encodes and writes Android bitmaps, and asks the
 * media scanner to index files. The resize helpers either only compute a factor
 * (get1DResizeFactor, get2DResizeFactor) or build a new bitmap. The bitmap-building paths recycle
 * intermediate bitmaps through safeReleaseBitmap, so a bitmap a method has released must not be
 * used after that method returns. JPEG, PNG and WEBP output goes through
 * saveAndCompressBitmapToFile, which compresses into memory before handing the bytes to FileUtil.
 * BMP output is assembled byte by byte in saveBitmapOfBmp with the little-endian writers at the
 * end.
 */
package com.cysaro.host.utils.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 功能描述：图片工具类
 */
@SuppressWarnings("unused")
public final class ImageUtil {

    private static final String TAG = ImageUtil.class.getSimpleName();
    /**
     * 根据宽进行限定
     */
    public static final int RESIZE_MODE_WIDTH_LIMIT = 1;
    /**
     * 根据高进行限定
     */
    public static final int RESIZE_MODE_HEIGHT_LIMIT = 2;

    private ImageUtil() {
    }

    /**
     * 功能： 缩放图标
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, float rate) {
        Bitmap newBitmap = null;
        if (null != bitmap) {
            try {
                // Both sides are scaled by rate and truncated to int: rate 0.5 on a 300x201 bitmap
                // gives 150x100.
                newBitmap = Bitmap.createScaledBitmap(bitmap,
                        (int) (bitmap.getWidth() * rate),
                        (int) (bitmap.getHeight() * rate), true);
            } catch (OutOfMemoryError error) {
                // On OutOfMemoryError the method returns null and the input bitmap is not
                // recycled.
                error.printStackTrace();
            }
            // On success the input bitmap is recycled, so the caller owns only the returned one.
            // The identity check keeps the result from being recycled when createScaledBitmap
            // hands back the same instance.
            if (null != newBitmap && bitmap != newBitmap) {
                safeReleaseBitmap(bitmap);
            }
        }

        return newBitmap;
    }

    /**
     * 功能：按目标的宽和高限定，对给定的本地图片进行自适应缩放后返回缩放的Bitmap
     *
     * @param path          本地图片文件路径
     * @param target_width  缩放的目标宽
     * @param target_height 缩放的目标高
     * @return 缩放后的Bitmap
     */
    public static Bitmap resizeBitmap(String path, int target_width, int target_height) {
        if (null == path) {
            throw new IllegalArgumentException("Image file path should not be null");
        }
        Bitmap outBitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        // The first pass fills only opts.outWidth and opts.outHeight without allocating pixels.
        // The flag must be cleared before the second decode, or that decode would also return no
        // bitmap.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        // The sample size is measured against the larger target, so the decoded image's longer
        // side stays at least that large before the exact scaling below.
        opts.inSampleSize = getClosestResampleSize(opts.outWidth, opts.outHeight, Math.max(target_width, target_height));
        try {
            Bitmap origBitmap = BitmapFactory.decodeFile(path, opts);
            // A file that cannot be decoded yields null here rather than an exception.
            if (null == origBitmap) {
                return null;
            }

            Matrix matrix = new Matrix();
            // Only an image larger than the target box in some dimension is shrunk; a smaller one
            // keeps its decoded size, so this overload never enlarges.
            if (origBitmap.getWidth() > target_width
                    || origBitmap.getHeight() > target_height) {

                float scaleX = (float) target_width / origBitmap.getWidth();
                float scaleY = (float) target_height / origBitmap.getHeight();
                // The smaller ratio wins so that both sides fit. A 2000x1000 decode into 800x800
                // gives scaleX 0.4 and scaleY 0.8, so the else branch produces 800x400.
                if (scaleY < scaleX) {
                    origBitmap = Bitmap.createScaledBitmap(origBitmap,
                            (int) (origBitmap.getWidth() * scaleY),
                            (target_height), true);
                } else {
                    origBitmap = Bitmap.createScaledBitmap(origBitmap,
                            (target_width),
                            (int) (origBitmap.getHeight() * scaleX), true);
                }
            }

            // Copies the whole bitmap through an identity matrix; the release below runs only when
            // a distinct object comes back.
            outBitmap = Bitmap.createBitmap(origBitmap, 0, 0,
                    origBitmap.getWidth(), origBitmap.getHeight(), matrix, true);

            if (outBitmap != origBitmap) {
                safeReleaseBitmap(origBitmap);
            }
        } catch (OutOfMemoryError error) {
            // Running out of memory at any step leaves outBitmap null, so the caller gets null.
            error.printStackTrace();
        }

        return outBitmap;
    }

    /**
     * 功能：按目标的宽和高限定，对给定的Bitmap进行自适应缩放后返回缩放的Bitmap
     *
     * @param srcBitmap     源图片
     * @param target_width  缩放的目标宽
     * @param target_height 缩放的目标高
     * @return 缩放后的Bitmap
     */
    public static Bitmap resizeBitmapForce(Bitmap srcBitmap, int target_width, int target_height) {
        Bitmap outBitmap = null;
        if (null == srcBitmap) {
            throw new IllegalArgumentException("Image file path should not be null");
        }

        try {
            Matrix matrix = new Matrix();

            Bitmap origBitmap;
            // Unlike the path-based overload, scaling here is unconditional, so small images are
            // enlarged. A 100x50 bitmap into 400x400 gives scaleX 4 and scaleY 8, so the else
            // branch makes it 400x200.
            float scaleX = (float) target_width / srcBitmap.getWidth();
            float scaleY = (float) target_height / srcBitmap.getHeight();
            if (scaleY < scaleX) {
                origBitmap = Bitmap.createScaledBitmap(srcBitmap,
                        (int) (srcBitmap.getWidth() * scaleY),
                        (target_height), true);
            } else {
                origBitmap = Bitmap.createScaledBitmap(srcBitmap,
                        (target_width),
                        (int) (srcBitmap.getHeight() * scaleX), true);
            }

            outBitmap = Bitmap.createBitmap(origBitmap, 0, 0,
                    origBitmap.getWidth(), origBitmap.getHeight(), matrix, true);

            // The release targets origBitmap, the scaled intermediate; srcBitmap is never passed
            // to safeReleaseBitmap directly.
            if (outBitmap != origBitmap) {
                safeReleaseBitmap(origBitmap);
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }


        return outBitmap;
    }

    /**
     * Returns the largest whole n for which n * target_max_width is at most the longer source
     * side, and at least 1. For a 4000x3000 image and a target of 1000, n=5 gives 5000 > 4000, so
     * the loop steps back to 4. A target larger than the image stops the loop at n=1, which drops
     * to 0 and is then raised to 1.
     */
    private static int getClosestResampleSize(int originWidth, int originHeight, int target_max_width) {
        int maxResolution = Math.max(originWidth, originHeight);
        int resampleSize;
        for (resampleSize = 1; resampleSize < Integer.MAX_VALUE; resampleSize++) {
            if (resampleSize * target_max_width > maxResolution) {
                resampleSize--;
                break;
            }
        }

        if (resampleSize <= 0) {
            resampleSize = 1;
        }

        return resampleSize;
    }

    /**
     * 获取指定图片的按某个方向限定最大值时所需的缩放因子
     *
     * @param bitmap      图片
     * @param resizeMode  前提限定的参数
     * @param targetValue resizeMode参数的目标值
     * @return 缩放因子
     */
    public static float get1DResizeFactor(Bitmap bitmap, int resizeMode, int targetValue) {
        // Stays 1 for a null bitmap, an unknown mode, or an image already within the limit.
        // Because a factor is computed only when the side exceeds the limit, the result never
        // exceeds 1.
        float ret = 1;
        if (null != bitmap) {
            float currWidth = bitmap.getWidth();
            float currHeight = bitmap.getHeight();

            switch (resizeMode) {
                case RESIZE_MODE_WIDTH_LIMIT:
                    if (currWidth > targetValue) {
                        // Example: a width of 1000 under a limit of 250 gives 0.25.
                        ret = targetValue / currWidth;
                    }
                    break;
                case RESIZE_MODE_HEIGHT_LIMIT:
                    if (currHeight > targetValue) {
                        ret = targetValue / currHeight;
                    }
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * 获取指定图片的按最大的缩放因子
     *
     * @param bitmap        图片
     * @param targetWidth   目标宽度
     * @param targetHeight  目标高度
     * @return 缩放因子
     */
    public static float get2DResizeFactor(Bitmap bitmap, int targetWidth, int targetHeight) {
        float ret = 1;
        if (null != bitmap) {
            float currWidth = bitmap.getWidth();
            float currHeight = bitmap.getHeight();
            // Returns 1 only when both sides are strictly smaller than their targets; otherwise
            // the smaller ratio is taken. A 1600x900 image into 800x800 gives min(0.5, 0.889) =
            // 0.5.
            if (currWidth < targetWidth && currHeight < targetHeight) {
                ret = 1;
            } else {
                final float scaleX = targetWidth / currWidth;
                final float scaleY = targetHeight / currHeight;
                ret = scaleX > scaleY ? scaleY : scaleX;
            }
        }
        return ret;
    }

    /**
     * 获取指定图片的按某个方向限定最大值时所需的缩放因子
     *
     * @param file        图片本地路径
     * @param resizeMode  前提限定的参数
     * @param targetValue resizeMode参数的目标值
     * @return 缩放因子
     */
    public static float get1DResizeFactor(String file, int resizeMode, int targetValue) {
        if (null == file) {
            throw new IllegalArgumentException("Image file path should not be null");
        }

        // Decodes the full pixel data just to read the size. A file that fails to decode gives
        // null, and so factor 1.
        return get1DResizeFactor(BitmapFactory.decodeFile(file), resizeMode, targetValue);
    }

    /**
     * 获取指定图片的按最大的缩放因子
     *
     * @param file         图片本地路径
     * @param targetWidth  目标宽度
     * @param targetHeight 目标高度
     * @return 缩放因子
     */
    public static float get2DResizeFactor(String file, int targetWidth, int targetHeight) {
        if (null == file) {
            throw new IllegalArgumentException("Image file path should not be null");
        }

        float ret = 1;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the bounds, so no pixel memory is allocated, unlike the 1D file overload. The
        // comparison below is the same as in the bitmap overload.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opts);

        float currWidth = opts.outWidth;
        float currHeight = opts.outHeight;
        if (currWidth < targetWidth && currHeight < targetHeight) {
            ret = 1;
        } else {
            final float scaleX = targetWidth / currWidth;
            final float scaleY = targetHeight / currHeight;
            ret = scaleX > scaleY ? scaleY : scaleX;
        }
        return ret;
    }

    /**
     * @description:将Bitmap 对象保存为文件
     */
    public static void saveBitmap(String file, Bitmap bp) throws IOException {
        // When the card check fails, nothing is written and no error is raised. PNG is lossless,
        // so the quality of 100 does not change the output.
        if (SDCardUtil.isSDCardValid()) {
            saveAndCompressBitmapToFile(bp, Bitmap.CompressFormat.PNG,
                    100, file);
        }
    }

    /**
     * @description:安全回收Bitmap
     */
    public static void safeReleaseBitmap(Bitmap bitmap) {
        // Null and already-recycled bitmaps are ignored, so calling this twice on the same bitmap
        // is harmless.
        if (null != bitmap) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 作成圆角图片
     */
    public static Drawable cutImgToRoundCorner(Bitmap origBitmap) {
        Drawable rtnImg = null;
        if (null != origBitmap) {
            // The result has the source's size and uses ARGB_8888, so the cut corners can be
            // transparent.
            Bitmap output = Bitmap.createBitmap(origBitmap.getWidth(),
                    origBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, origBitmap.getWidth(),
                    origBitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = 10f;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // The opaque rounded rectangle, with a 10-pixel corner radius, acts as a mask; its
            // colour matters only through its alpha.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps source pixels only where the mask was drawn, leaving the corners
            // transparent. The source bitmap is not recycled and stays owned by the caller.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(origBitmap, rect, rect, paint);

            if (null != output) {
                rtnImg = new BitmapDrawable(output);
            }
        }
        return rtnImg;
    }

    /**
     * The broadcast always targets the root of external storage, built as a file URI from
     * Environment.getExternalStorageDirectory().
     */
    public static void allScanPictureForStorageDirectory(Context context,
                                                         String filePath) {
        // 通知系统重新扫描整个外部存储
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .parse("file://" + Environment.getExternalStorageDirectory())));

    }

    public static void scanPictureForCustomDirectory(Context context,
                                                     String filePath) {
        // 通知系统扫描指定文件
        try {
            // Any exception, including the one File throws for a null path, is printed and
            // swallowed, so the caller gets no failure signal.
            Uri data = Uri.fromFile(new File(filePath));
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * @param inputPath  String
     * @param outputPath String 输出图片路径
     */
    public static void imgConverWebp(String inputPath, String outputPath)
            throws IOException {

        // Passing a null stream makes converWebp fall back to the path.
        converWebp(null, inputPath, outputPath);
    }

    /**
     * @param inputStream InputStream
     * @param outputPath  String 输出图片路径
     */
    public static void imgConverWebp(InputStream inputStream, String outputPath)
            throws IOException {

        converWebp(inputStream, null, outputPath);
    }


    /**
     * 图片转webp格式
     */
    private static void converWebp(InputStream inputStream, String inputPath,
                                   String outputPath) throws IOException {
        Bitmap yourBitmap = null;
        try {
            // A stream, when given, takes precedence over the path, and a null or empty path with
            // no stream is rejected. The stream is not closed here, so its owner must close it.
            if (null == inputStream) {
                if (TextUtils.isEmpty(inputPath)) {
                    throw new IllegalArgumentException(
                            "Image file path should not be null");
                } else {
                    yourBitmap = BitmapFactory.decodeFile(inputPath);
                }
            } else {
                yourBitmap = BitmapFactory.decodeStream(inputStream);
            }

            // A failed decode leaves yourBitmap null, which saveAndCompressBitmapToFile rejects
            // with IllegalArgumentException. WEBP is written at quality 75.
            saveAndCompressBitmapToFile(yourBitmap, Bitmap.CompressFormat.WEBP,
                    75, outputPath);
        } finally {
            // Runs even when saving throws, so the decoded bitmap is always recycled.
            safeReleaseBitmap(yourBitmap);
        }
    }


    /**
     * 功能描述 :  保存并压缩 bitmap到file
     */
    public static void saveAndCompressBitmapToFile(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality, String filePath) throws IOException {
        if (null == bitmap) {
            throw new IllegalArgumentException(
                    "bitmap should not be null");
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Compresses fully into memory first. When compress reports failure, nothing is
            // written and no exception is raised.
            if (bitmap.compress(compressFormat, quality, baos)) {
                FileUtil.byteToFile(baos.toByteArray(), filePath);
            }
        } finally {
            if (null != baos) {
                baos.close();
            }
        }
    }

    /**
     * 保存普通位图文件
     *
     * @param outputPath String 输出路径
     * @param inputPath  String 输入路径
     * @return File 输出实例
     */
    public static File saveCommonImage(String outputPath,
                                       String inputPath,
                                       int maxWidth,
                                       int maxHeight) throws IOException {
        // 把位图文件变为bitmap对象
        Bitmap resizeBmpForSave = ImageUtil.resizeBitmap(inputPath, maxWidth, maxHeight);
        // resizeBitmap may return null; in that case the JPEG and PNG branches throw
        // IllegalArgumentException from saveAndCompressBitmapToFile.
        try {
            File file = new File(inputPath);
            String fileExtension = FileUtil.getExtensionName(file.getName()).toLowerCase();

            // The output format follows the input file's extension, compared in lower case. Any
            // extension other than jpg, jpeg, png or bmp writes nothing.
            if (fileExtension.equals("jpg")
                    || fileExtension.equals("jpeg")) {
                // 保存jpg位图
                ImageUtil.saveAndCompressBitmapToFile(resizeBmpForSave,
                        Bitmap.CompressFormat.JPEG, 80, outputPath);
            } else if (fileExtension.equals("png")) {
                // 保存png位图
                ImageUtil.saveAndCompressBitmapToFile(resizeBmpForSave,
                        Bitmap.CompressFormat.PNG, 80, outputPath);
            } else if (fileExtension.equals("bmp")) {
                // 保存bmp位图
                ImageUtil.saveBitmapOfBmp(resizeBmpForSave, outputPath);
            }
        } finally {
            // The resized bitmap is recycled whether or not saving succeeded.
            safeReleaseBitmap(resizeBmpForSave);
        }
        File file = new File(outputPath);
        // Existence is the only check, so a file already present at outputPath is returned even
        // when no branch wrote to it.
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }



    /**
     * 保存bmp格式文件
     */
    private static void saveBitmapOfBmp(Bitmap myBitmap, String filePath)
            throws IOException {
        FileOutputStream fos = null;
        try {
            File myCaptureFile = new File(filePath);
            File parentFile = myCaptureFile.getParentFile();
            // Missing parent directories are created before the stream is opened.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            fos = new FileOutputStream(myCaptureFile);

            /** 写入位图文件头 */
            int myWidth = myBitmap.getWidth();
            int myHeight = myBitmap.getHeight();
            // Each row takes 3 bytes per pixel plus width % 4 padding bytes, which always brings
            // the row to a multiple of 4: width 5 gives 15 + 1 = 16, and width 6 gives 18 + 2 =
            // 20.
            int bmpDataSize = myHeight * (myWidth * 3 + myWidth % 4);
            // 54 is the 14-byte file header plus the 40-byte info header written below.
            long filesize = bmpDataSize + 54;
            // 0x4D42 written low byte first produces the bytes 'B' then 'M' that open a BMP file.
            writeWord(fos, 0x4D42);// bfType
            writeDword(fos, filesize);// bfSize
            writeWord(fos, 0);// bfReserved1
            writeWord(fos, 0);// bfReserved2
            writeDword(fos, 54);// bfOffBits
            /** 写入位图信息头 */
            writeDword(fos, 40); // biSize = sizeof(BITMAPINFOHEADER);
            writeLong(fos, myWidth);// biWidth
            // A positive height means rows are stored bottom-up, which the index arithmetic below
            // follows.
            writeLong(fos, myHeight);// biHeight
            writeWord(fos, 1);// biPlanes
            writeWord(fos, 24);// biBitcount
            // Compression 0 means uncompressed pixel data, so biSizeImage can stay 0.
            writeDword(fos, 0);// biCompression
            writeDword(fos, 0);// biSizeImage
            writeLong(fos, 0);// biXPelsPerMeter
            writeLong(fos, 0);// biYPelsPerMeter
            writeDword(fos, 0);// biClrUsed
            writeDword(fos, 0);// biClrImportant
            /** 写入位图数据 */
            byte[] bmpData = new byte[bmpDataSize];
            int bfLineLengthInDWord = myWidth * 3 + myWidth % 4;
            for (int i = 0, len = myHeight; i < len; ++i) {
                for (int j = 0, k = 0; j < myWidth; ++j, k += 3) {
                    int clr = myBitmap.getPixel(j, i);
                    // Source row i goes to row height-1-i, with bytes in blue, green, red order.
                    // Alpha is dropped, and the padding bytes stay zero from array initialisation.
                    bmpData[((myHeight - 1) - i) * bfLineLengthInDWord + k] = (byte) Color
                            .blue(clr);
                    bmpData[((myHeight - 1) - i) * bfLineLengthInDWord + k + 1] = (byte) Color
                            .green(clr);
                    bmpData[((myHeight - 1) - i) * bfLineLengthInDWord + k + 2] = (byte) Color
                            .red(clr);
                }
            }
            fos.write(bmpData);
            fos.flush();
        } finally {
            if (null != fos) {
                fos.close();
            }
        }
    }

    /**
     * WORD WriteWord( WORD w) 写入宽字节
     */
    private static void writeWord(FileOutputStream stream, int value)
            throws IOException {
        // Writes the low 16 bits little-endian, low byte first; any higher bits are discarded.
        byte[] mybyte = new byte[2];
        mybyte[0] = (byte) (value & 0xff);
        mybyte[1] = (byte) (value >> 8 & 0xff);
        stream.write(mybyte);
    }

    /**
     * WORD WriteDWord( DWORD w) 写入双字节
     */
    private static void writeDword(FileOutputStream stream, long value)
            throws IOException {
        // Writes the low 32 bits little-endian: 54 becomes the bytes 0x36, 0x00, 0x00, 0x00.
        byte[] mybyte = new byte[4];
        mybyte[0] = (byte) (value & 0xff);
        mybyte[1] = (byte) (value >> 8 & 0xff);
        mybyte[2] = (byte) (value >> 16 & 0xff);
        mybyte[3] = (byte) (value >> 24 & 0xff);
        stream.write(mybyte);
    }

    /**
     * WORD WriteLONG( LONG w) 写入长字节
     */
    private static void writeLong(FileOutputStream stream, long value)
            throws IOException {
        // Writes exactly the same bytes as writeDword; only the name differs, matching the
        // header's LONG fields.
        byte[] mybyte = new byte[4];
        mybyte[0] = (byte) (value & 0xff);
        mybyte[1] = (byte) (value >> 8 & 0xff);
        mybyte[2] = (byte) (value >> 16 & 0xff);
        mybyte[3] = (byte) (value >> 24 & 0xff);
        stream.write(mybyte);
    }
}
