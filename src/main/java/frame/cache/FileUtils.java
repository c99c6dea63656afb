/*
 * Static file helpers that resolve a content or file Uri to a filesystem path, read a stream's
 * text, delete a flat directory, and copy one file to another. getPathFromUri picks its lookup by
 * scheme and Android version: a _data column query on the Uri itself, a MediaStore query by id for
 * document Uris, or the Uri path for file Uris.
 */
package frame.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class FileUtils {
	/**
	 * Built once, when the class loads, from the external storage root.
	 */
	public static String imageDir = Environment.getExternalStorageDirectory() + "/jyd/images";
	
	/**
	 * 获取真实地址
	 * @param c 上下文
	 * @param uri 文件uri
	 */
	public static String getPathFromUri(Context c, Uri uri)
            throws IllegalArgumentException {
        String res = null;
        // Used only to see whether external storage sits under /mnt; in that case results that
        // lack the prefix get it added.
        File temp = new File("" + Environment.getExternalStorageDirectory());

        if (uri != null) {
            // Any other scheme leaves the result null, as does a null uri.
            if (uri.getScheme().toString().compareTo("content") == 0) {
                // Before API 19 there is no DocumentsContract, so the path is read from the _data
                // column of the Uri itself.
                if (Build.VERSION.SDK_INT < 19) {
                    ContentResolver cr = c.getContentResolver();
                    Cursor cursor = cr.query(uri, null, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                // getColumnIndexOrThrow throws IllegalArgumentException when the
                                // provider has no _data column, which matches the throws clause.
                                int column_index = cursor.getColumnIndexOrThrow("_data");
                                res = cursor.getString(column_index);
                                // E.g. with external storage at /mnt/sdcard, a result of
                                // /sdcard/a.jpg becomes /mnt/sdcard/a.jpg.
                                if (temp.getAbsolutePath().startsWith("/mnt")
                                        && res != null && !res.startsWith("/mnt")) {
                                    res = "/mnt" + res;
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                } else {
                    // Only document ids that contain a colon take this branch; every other Uri
                    // falls back to querying its _data column.
                    if (DocumentsContract.isDocumentUri(c, uri) && DocumentsContract.getDocumentId(uri).contains(":")) {
                        String wholeID = DocumentsContract.getDocumentId(uri);

                        // Media document ids have the form "type:id", and the part after the colon
                        // is the _ID in that type's external collection, e.g. "image:42" queries
                        // image 42 and "video:7" video 7. Ids without a colon (other providers)
                        // take the _data query below.
                        String id = wholeID.split(":")[1];
                        String type = wholeID.split(":")[0];
                        // Any type other than video or audio, image included, maps to the images
                        // collection.
                        Uri table = "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                        // The DATA and _ID names are shared MediaStore columns, so the same
                        // selection works on the video and audio tables.
                        String[] column = {MediaStore.Images.Media.DATA};

                        String sel = MediaStore.Images.Media._ID + " =?";

                        Cursor cursor = c.getContentResolver().query(
                                table, column, sel,
                                new String[]{id}, null);
                        int columnIndex = cursor.getColumnIndex(column[0]);

                        // When no row matches, res stays null.
                        if (cursor.moveToFirst()) {
                            res = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    } else {
                        ContentResolver cr = c.getContentResolver();
                        Cursor cursor = cr.query(uri, null, null, null, null);
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    int column_index = cursor.getColumnIndexOrThrow("_data");
                                    res = cursor.getString(column_index);
                                    if (temp.getAbsolutePath().startsWith("/mnt")
                                            && res != null && !res.startsWith("/mnt")) {
                                        res = "/mnt" + res;
                                    }
                                }
                            } finally {
                                cursor.close();
                            }
                        }
                    }
                }
            } else if (uri.getScheme().compareTo("file") == 0) {
                res = uri.getPath();
                res = res.replace("file://", "");
                if (temp.getAbsolutePath().startsWith("/mnt")
                        && !res.startsWith("/mnt")) {
                    res = "/mnt" + res;
                }
            }
        }
        return res;
    }
	
	/**
	 * 读取流中的全部文本，各行直接拼接
	 * @param stream 输入流
	 * @return 读取的内容
	 */
	public static String readStream(InputStream stream) {
        // Line breaks are dropped, e.g. "a\nb" reads as "ab".
        StringBuffer sb = new StringBuffer();
        Scanner scan = new Scanner(stream);
        while (scan.hasNextLine()) {
        	sb.append(""+scan.nextLine());
        }

        return sb.toString();
    }
	
	/**
	 * 删除文件夹
	 * @param path 路径
	 */
	public static void deleteDir(String path){
		File dir = new File(path);
		if(dir.exists() && dir.isDirectory()){
			// Only direct children are deleted. A non-empty subdirectory stays, and then deleting
			// the directory itself fails.
			File[] files = dir.listFiles();
			for(File file : files){
				file.delete();
			}
			dir.delete();
		}
	}
	
	 /**
	  * Copies in 5 KB chunks and overwrites an existing target; exceptions reach the caller after
	  * the streams are closed.
	  */
	 public static void copyFile(File sourceFile, File targetFile) throws IOException {
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            // 新建文件输入流并对它进行缓冲
            inBuff = new BufferedInputStream(new FileInputStream(sourceFile));

            // 新建文件输出流并对它进行缓冲
            outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));

            // 缓冲数组
            byte[] b = new byte[1024 * 5];
            int len;
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            // 刷新此缓冲的输出流
            outBuff.flush();
        } finally {
            // 关闭流
            if (inBuff != null)
                inBuff.close();
            if (outBuff != null)
                outBuff.close();
        }
    }
}
