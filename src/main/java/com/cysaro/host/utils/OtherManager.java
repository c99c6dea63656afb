/*
 * Downloads files over HTTP into local paths and can report the outcome to an optional Handler;
 * avatar images are the one public entry point. downLoadHeadImg splits an image path string,
 * builds a save path inside the avatar folder from HostCommUtils, and refuses any path that
 * resolves outside that folder. It then calls downloadFile with repeat downloads suppressed.
 * downloadFile sends a GET file request, and its callback posts DOWNlOAD_IMG or SYSTEM_ERROR
 * through sendMsg.
 */
package com.cysaro.host.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cysaro.host.utils.common.FileUtil;
import com.cysaro.host.utils.common.StringUtil;
import com.cysaro.host.utils.common.http.HttpCallback;
import com.cysaro.host.utils.common.http.HttpResult;
import com.cysaro.host.utils.common.http.OkHttpUtil;
import com.cysaro.host.utils.common.http.RequestBuilder;

import java.io.File;
import java.io.IOException;

public final class OtherManager {
    /**
     * 下载网络图片
     */
    public static final int DOWNlOAD_IMG				= 0x01;
    /**
     * 系统错误
     */
    public static final int SYSTEM_ERROR      	        = 0x02;

    private static OtherManager mInstance;

    /**
     * Created on the first call. The constructor is private, so this is the only way to obtain an
     * instance.
     */
    public static OtherManager getInstance() {
        if (null == mInstance) {
            mInstance = new OtherManager();
        }
        return mInstance;
    }

    private OtherManager() {
    }

    /**
     * Does nothing for an empty serverPath. With noRepeat true, an existing file at savePath (for an image, or its webp copy) is
     * kept and no request or message is sent.
     */
    private void downloadFile(String serverPath, final String savePath, RequestBuilder.FileType fileType, final String requester, final Handler handler, Boolean noRepeat) {
        if (!TextUtils.isEmpty(serverPath)) {
            if (noRepeat) {
                File file = new File(savePath);
                // For images a webp sibling also counts. If savePath ends in a.jpg, the file named
                // by FileUtil.getWebpFileName("a.jpg") in the same folder also blocks the
                // download.
                if (file.exists() || (fileType == RequestBuilder.FileType.IMG && new File(file.getParent(), FileUtil.getWebpFileName(file.getName())).exists())) {
                    return;
                }
            }
            OkHttpUtil.getInstance().execute(RequestBuilder.create()
                    .params("hqjy", "hqjy")
                    .setIsRepeat(true)
                    .setRequestMethod(RequestBuilder.Method.GET)
                    .setUrl(serverPath)
                    .setRequestType(RequestBuilder.RequestType.FILE)
                    .setFileSavePath(savePath)
                    .setFileType(fileType)
                    .setHttpCallback(new HttpCallback() {
                        @Override
                        public void onFinish(HttpResult result) {
                            // Only success and no-response are handled, and other result codes
                            // send nothing. On no response the file is deleted and SYSTEM_ERROR
                            // carries the server URL; if the deletion throws, no message is sent.
                            switch (result.getResultCode()) {
                                case HttpResult.RESULT_OK:
                                    sendMsg(handler, DOWNlOAD_IMG, 0, savePath, requester);
                                    break;
                                case HttpResult.NO_RESPONSE:
                                    try {
                                        FileUtil.del(savePath);
                                        sendMsg(handler, SYSTEM_ERROR, -1, serverPath, requester);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }));
        }
    }

    private void sendMsg(Handler handler, int msgType, int code, String msg, String requester) {
        if (null != handler) {
            Message message = Message.obtain();
            message.what = msgType;
            message.arg1 = code;
            if (null != requester) {
                // With a requester, obj becomes "path,requester", for example
                // "/a/avatar/x.jpg,list".
                message.obj = msg + "," + requester;
            } else {
                message.obj = msg;
            }
            handler.sendMessage(message);
        }
    }

    public void downLoadHeadImg(String hImg) {
        String[] residues = StringUtil.splitPathForImgPath(hImg);
        // residues[2] becomes the file name and residues[3] the download URL, so
        // splitPathForImgPath must return at least four parts.
        String img = residues[2];
        String avatarPath = HostCommUtils.getInstance().getmAvaterPath();
        String headSavePath = avatarPath + img;
        // Rejects names such as ../x, which would escape the avatar folder once the path is
        // resolved.
        if (!isInsideFolder(avatarPath, headSavePath)) {
            return;
        }

        // 已存在的头像文件不再重复下载
        downloadFile(residues[3], headSavePath, RequestBuilder.FileType.IMG, null, null, true);
    }

    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator stops a sibling such as /a/avatar2/x from matching the base
            // /a/avatar.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
