/*
 * Routes app broadcasts to NewsService and handles APK downloads and installs. Each control action
 * is mapped to a NewsService intent with its own action string, which the service uses to choose
 * its work. A finished download is installed only if its package name or file name is on the lists
 * kept by APKUtils. A package-added broadcast then opens the app if its package is still listed.
 * The two download branches feed the package-added branch: an app tracked by file name is moved
 * onto the package-name list, so it can be opened once installed.
 */
package cn.pelderix.meetoftuhao.recevier;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.service.NewsService;
import cn.pelderix.meetoftuhao.utils.APKUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.AnalyticsTracker;
import frame.cache.Logger;

import java.io.File;

/**
 * @ClassName: Receiver
 * @Description:接受广播
 */
public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("startNewsService")){//开起消息service
            Intent servise = new Intent(context,NewsService.class);
            servise.setAction("cn.pelderix.meetoftuhao.service.NewsService");
            context.startService(servise);
        }else if(intent.getAction().equals("stopNewsService")){//停止消息service
            Intent servise = new Intent(context,NewsService.class);
            servise.setAction("cn.pelderix.meetoftuhao.service.NewsService");
            context.stopService(servise);
        }else if(intent.getAction().equals("fromNewsService")){//根据后台前台开启关闭服务
            Intent servise = new Intent(context,NewsService.class);
            servise.setAction("cn.pelderix.meetoftuhao.service.NewsService");
            // While the app is marked as in the background the service is stopped, and otherwise
            // it is started, so this action toggles the service to follow the app's state.
            if(!MyApplication.isBackstage){
                context.startService(servise);
            }else{
                context.stopService(servise);
            }
        }else if (TextUtils.equals(intent.getAction(),"startDataConfigService")){//开启数据获取服务
            Logger.error("xxx","Receiver 接收到广播");
            Intent servise = new Intent(context,NewsService.class);
            servise.setAction("cn.pelderix.meetoftuhao.service.NewsService.MyDataConfig");
            context.startService(servise);
        }else if (TextUtils.equals(intent.getAction(),"startShowDialogTimer")){
            Intent servise = new Intent(context,NewsService.class);
            servise.setAction("cn.pelderix.meetoftuhao.service.NewsService.ShowDialogTimer");
            context.startService(servise);
        }else if (TextUtils.equals(intent.getAction(),"showOrderException")){//支付未完成的提醒(PayActivity1的定时)
            Intent servise = new Intent(context,NewsService.class);
            servise.setAction("cn.pelderix.meetoftuhao.service.NewsService.showOrderException");
            context.startService(servise);
        }else if (TextUtils.equals(intent.getAction(),"startAppActivateService")){
            Logger.error("xxx","Receiver 接收到广播");
            Intent servise = new Intent(context,NewsService.class);
            servise.setAction("cn.pelderix.meetoftuhao.service.NewsService.appActivateService");
            context.startService(servise);
        }else if (TextUtils.equals(intent.getAction(), DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // The default of -1 applies when the extra is absent. What queryDownloadFile returns
            // for that id decides whether anything happens.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            File file = APKUtils.queryDownloadFile(context, downloadId);
            if (file != null) {
                String packageName = APKUtils.getApkPackageName(context, file.getPath());
                // The package-name list is checked first. Only a file whose package is not listed
                // falls through to the file-name check below.
                if (!TextUtils.isEmpty(packageName) && APKUtils.isContainsPackageName(packageName)) {
                    APKUtils.installApk(context, Uri.fromFile(file));
                    AnalyticsTracker.trackApkInstall(packageName);
                } else if (!TextUtils.isEmpty(packageName) && APKUtils.isContainsAppName(file.getName())) {
                    APKUtils.installApk(context, Uri.fromFile(file));
                    // Swaps the tracking from file name to package name, so the later
                    // package-added broadcast for this install matches at the check below.
                    APKUtils.addPackageName(packageName);
                    APKUtils.removeAppName(file.getName());
                }
            }
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
            String packageName = intent.getDataString();
            if (packageName != null) {
                // The data string has the form "package:com.example.app", so splitting on ':' and
                // taking index 1 gives "com.example.app".
                packageName = packageName.split(":")[1];
                if (APKUtils.isContainsPackageName(packageName)) {
                    APKUtils.openApp(context, packageName);
                    // The package is removed after opening, so each tracked install auto-opens at
                    // most once.
                    APKUtils.removePackageName(packageName);
                }
            }
        }
    }
}
