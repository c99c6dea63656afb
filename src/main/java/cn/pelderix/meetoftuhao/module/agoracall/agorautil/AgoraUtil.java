/*
 * Static checks and commands for the Agora video call and signalling feature, gated on the Android
 * version and on the server config in MyApplication.dataConfig. isOpenAgora also requires the
 * video plugin to be installed through RePlugin and can request its installation, so every check
 * built on it can start an install as a side effect. initSignalEngine and loginAgoraSign start
 * SignalingService with a command code and an account, and colseSignalEngine logs out through the
 * service's shared m_agoraAPI and clears it.
 */
package cn.pelderix.meetoftuhao.module.agoracall.agorautil;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.pelderix.meetoftuhao.module.agoracall.replugin.RePluginUtils;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.qihoo360.replugin.RePlugin;

import frame.cache.Logger;

public class AgoraUtil {


    //判断是否兼容agora声网组件
    public static boolean isAgoraBuild(){
        // JELLY_BEAN is API level 16.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    //判断是否开启视频接口
    public static boolean isOpenTalkConfig(){
        // getTalk_config is compared with null before use, so a missing config value counts as
        // switched off.
        return isAgoraBuild() && MyApplication.dataConfig != null && MyApplication.dataConfig.getTalk_config() != null && MyApplication.dataConfig.getTalk_config();
    }



    //判断agora声网视频模块 初始化之前
    public static boolean isOpenAgora(){
        if(!isAgoraBuild() || MyApplication.dataConfig == null || MyApplication.dataConfig.getTalk_config() == null || !MyApplication.dataConfig.getTalk_config()) return false;
        if(RePlugin.isPluginInstalled("AgoraCoreResVideo_2_4_0")){
            return true;
        }else {
            // The install is only requested when RePluginUtils reports status 0; either way this
            // call returns false, so the plugin counts as available only on a later check once it
            // is installed.
            if(RePluginUtils.getInstance().status == 0){
                RePluginUtils.getInstance().installPlugin("AgoraCoreResVideo_2_4_0", RePluginUtils.AGORA_PLUGIN_URL);
            }
        }
        return false;
    }

    //判断是否开启直播
    public static boolean isOpenCysaRoConfig(){
        if(!isOpenTalkConfig())return false;
        // Requires the talk config as well as the live switch.
        if(MyApplication.dataConfig == null || !MyApplication.dataConfig.isBob_live_switch())return false;
        return true;

    }


    //是否开启铜板功能
    public static boolean isOpenCopper_coin_sw(){
        return MyApplication.dataConfig != null &&  MyApplication.dataConfig.getCopper_coin_sw() == 1;
    }



    public static boolean AgoraOnline(){
        // Both status checks return false when the plugin is unavailable or there is no API
        // object, so AgoraNotOnline is not the negation of AgoraOnline: any status other than 0 or
        // 2 makes both false.
        if( isOpenAgora() && SignalingService.m_agoraAPI!=null){
         int status= SignalingService.m_agoraAPI.getStatus();
          return status == 2;
        }
       return false;
    }

    public static boolean AgoraNotOnline(){
        if( isOpenAgora() && SignalingService.m_agoraAPI!=null){
            int status= SignalingService.m_agoraAPI.getStatus();
            return status == 0;
        }
        return false;
    }


    //初始化信令引擎
    public static void initSignalEngine(Context context, String account){
        // The service is not started again while m_agoraAPI is non-null, so repeated calls do not
        // resend command 1000.
        if(SignalingService.m_agoraAPI == null ){
            Logger.error("add","会员初始化信令");
            Intent myIntent = new Intent(context, SignalingService.class);
            myIntent.putExtra("key_command", 1000);
            myIntent.putExtra("account", account);
            context.startService(myIntent);
        }
    }


    //退出信令
    public static void colseSignalEngine() {
        if(AgoraOnline()){
            Logger.error("add", "会员退出信令");
            SignalingService.m_agoraAPI.logout();
            // Clearing the field lets a later initSignalEngine call start the service again.
            SignalingService.m_agoraAPI = null;
        }
    }

    //登陆信令
    public static void loginAgoraSign(Context context, String account){
        // Sends command 1001 only when the status is 0; with no API object nothing is sent, so
        // initSignalEngine has to run first.
        if(AgoraNotOnline()){
            Intent myIntent = new Intent(context, SignalingService.class);
            myIntent.putExtra("key_command", 1001);
            myIntent.putExtra("account", account);
            context.startService(myIntent);
        }
    }
	
}
