/*
 * Static helpers for installing other apps. They check whether a package is installed, launch it,
 * validate a downloaded APK and read its package name, enqueue an APK download with the system
 * DownloadManager, locate the finished file by download ID, and fire the install intent. Two
 * static lists record the package names and app names of download tasks. Their add methods skip
 * duplicates, so each name appears at most once.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class APKUtils {
	/**
	 * Static, so entries remain for the life of the process until they are removed.
	 */
	private static List<String> packageNames = new ArrayList<String>();
	private static List<String> appNames = new ArrayList<String>();

	/**
	 * 判断包名是否安装
	 * @param context
	 * @param packageName
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed;
			// that is the normal path to false, not an error.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			if (packageInfo != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 打开app
	 * @param context
	 * @param packageName
	 */
	public static void openApp(Context context, String packageName) {
		// getLaunchIntentForPackage returns null when the package is missing or has no launcher
		// activity, and then nothing is started.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}
	
    /**
     * 判断APK文件是否存在
     *
     * @return true存在, 否则不存在
     */
    public static boolean isApkExists(File apkFile) {
        try {
            if (apkFile != null && apkFile.exists()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
    
    /**
     * 判断APK文件是否完整
     *
     * @return true完整, 否则不完整
     */
    public static boolean isApkComplete(Context appContext, String apkLocalPath) {
    	boolean rsp = false;
    	try {
    		// getPackageArchiveInfo returns null for an archive it cannot parse, such as a
    		// truncated download, so "complete" here means parseable. Any exception also yields
    		// false.
    		PackageInfo pi = appContext.getPackageManager().getPackageArchiveInfo(apkLocalPath, PackageManager.GET_ACTIVITIES);
    		if (pi != null) {
    			rsp = true;
    		}
		} catch (Exception e) {}
        return rsp;
    }
    
    /**
     * 获取apk的包名
     *
     * @return apk的包名
     */
    public static String getApkPackageName(Context context, String localFilePath){
    	String rsp = null;
    	try {
    		PackageInfo packInfo = context.getPackageManager().getPackageArchiveInfo(localFilePath, PackageManager.GET_ACTIVITIES);  
    		if (packInfo != null) {
    			// The result stays null when the file is missing or cannot be parsed.
    			rsp = packInfo.applicationInfo.packageName;  
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return rsp;
    }

    /**
     * 安装apk
     * @param appContext
     * @param apkLocalMediaUri
     */
	public static void installApk(Context appContext, Uri apkLocalMediaUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-activity context, such as the application context, start the
		// installer activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(apkLocalMediaUri, "application/vnd.android.package-archive");
		appContext.startActivity(intent);
	}
	
	public static void downloadApk(Context context, String url, String fileName) {
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// The file is saved under fileName in the public Downloads directory. The ID that enqueue
		// returns, which queryDownloadFile needs, is not kept by this method.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		request.setMimeType("application/vnd.android.package-archive");
		// Wifi or mobile data is allowed, but not roaming.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(false);
		request.setVisibleInDownloadsUi(true);
		// setNotificationVisibility exists from API 11; older versions use
		// setShowRunningNotification. The notification stays visible after completion.
		if (Build.VERSION.SDK_INT >= 11) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		} else {
			request.setShowRunningNotification(true);
		}
		request.setTitle("下载");
		request.setDescription("应用正在下载");
		downloadManager.enqueue(request);
	}
	
	/**
	 * 根据下载返回的ID查询当前下载的apk文件
	 * @param context
	 * @param downloadId
	 * @return 返回查询到的APK文件，如果没有找到返回null
	 */
	public static File queryDownloadFile(Context context, long downloadId) {
		File file = null;
		// -1 is treated as "no download" and gives null without querying.
		if (downloadId != -1L) {
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			// Only successful downloads match the query, so a pending, running or failed ID gives
			// an empty cursor and a null result.
			DownloadManager.Query query = new DownloadManager.Query()
					.setFilterById(downloadId)
					.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
			Cursor cursor = null;
			cursor = downloadManager.query(query);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String localUri = cursor.getString(cursor
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					if (!TextUtils.isEmpty(localUri)) {
						// The stored local URI string is parsed, and only its path part becomes
						// the File.
						file = new File(Uri.parse(localUri).getPath());
					}
				}
				cursor.close();
			}
		}
		return file;
	}
	
	/**
	 * 添加下载任务的包名
	 * @param packageName
	 */
	public static void addPackageName(String packageName) {
		// The contains check keeps each name once, so the single remove call in removePackageName
		// clears it fully.
		if (!packageNames.contains(packageName)) {
			packageNames.add(packageName);
		}
	}
	
	/**
	 * 移除下载任务的包名
	 * @param packageName
	 */
	public static void removePackageName(String packageName) {
		if (packageNames.contains(packageName)) {
			packageNames.remove(packageName);
		}
	}
	
	/**
	 * 是否包含下载任务的包名
	 * @param packageName
	 */
	public static boolean isContainsPackageName(String packageName) {
		return packageNames.contains(packageName);
	}
	
	/**
	 * 添加下载任务的包名对应的名字
	 * @param appName
	 */
	public static void addAppName(String appName) {
		if (!appNames.contains(appName)) {
			appNames.add(appName);
		}
	}
	
	/**
	 * 移除下载任务的包名对应的名字
	 * @param appName
	 */
	public static void removeAppName(String appName) {
		if (appNames.contains(appName)) {
			appNames.remove(appName);
		}
	}
	
	/**
	 * 是否包含下载任务的包名对应的名字
	 */
	public static boolean isContainsAppName(String appName) {
		return appNames.contains(appName);
	}
}
