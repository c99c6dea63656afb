/*
 * Publishes one pending post described by a PublishStateBean and picks a path from its type. Type
 * 0 publishes directly, type 1 compresses and uploads each picture before publishing, type 2
 * uploads the video and then publishes, and any other type fails. Compression runs on its own
 * thread and reports back to the handler as message 114, and each picture upload reports as
 * message 201. Server responses come through successHC, keyed by thread code 202 for the video
 * upload or 333 for the publish. On success a local Dynamic is stored in MyApplication.dynamic and
 * state 1 is broadcast; failed() sets state 2 and broadcasts it.
 */
package cn.pelderix.meetoftuhao.module.dynamic.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.httpinterface.YhHttpInterface;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.request.HttpResponse2;
import frame.cache.Logger;
import frame.cache.SpHelper;
import frame.upload.ProListener;
import frame.image.ImageFilterUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicPublishRunnable extends BaseRunable {

    /**
     * Shared with the rest of the flow and changed along the way: video file name and URLs,
     * compressed paths and sizes per picture, and the final state.
     */
    private PublishStateBean psBean;//动态状态
    /**
     * Application context from MyApplication, used for the Toasts and the state broadcasts.
     */
    private Context context;
    /**
     * Count of pictures uploaded, by this attempt or an earlier one. Publishing starts once it
     * reaches the size of the image list.
     */
    private int picok = 0;

    public DynamicPublishRunnable(PublishStateBean psBean) {
        this.psBean = psBean;
        context = MyApplication.getInstance();
    }

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs this
     * object, and messages 114 and 201 are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 114://压缩完成
                    Logger.error("compress", "over");
                    // Sent only after the compression thread has gone through the whole image
                    // list, so uploading never overlaps compression.
                    uploadAllPic();
                    break;
                case 201://图片上传
                    // A null or false result fails the whole post at once, even if other pictures
                    // succeeded.
                    Boolean rt = (Boolean) msg.obj;
                    if (rt != null && rt) {
                        // Example: three pictures, one uploaded by an earlier attempt.
                        // uploadAllPic counts it, making picok 1. Two successful 201 messages then
                        // bring it to 3, which reaches the list size and triggers publish.
                        picok++;
                        //已经上传完成的照片
                        if (picok >= psBean.getImgFileList().size()) {
                            //发布图片全部上传完成
                            publish();
                        }
                    } else {
                        //失败
                        failed();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void run() {

        Logger.error("psBean", "" + psBean.toString());
        switch (psBean.getType()) {
            case 0://直接发布
                publish();
                break;
            case 1://多图
                // Returns at once; the flow continues through handler message 114 when compression
                // finishes.
                compressAllPic();
                break;
            case 2://视频
                // Skips the upload and publishes directly when a video file name is already set.
                uploadVideo();
                break;
            default:
                //失败
                failed();
                break;
        }
        // Logged when the dispatch returns, not when publishing finishes, since the later steps
        // run asynchronously.
        Logger.error("end", "end");
    }

    //发布动态
    private void publish() {
        // The response arrives in successHC with thread code 333.
        YhHttpInterface.dynamicPublish(psBean.getContent(), psBean.getType(), psBean.getFileName(), psBean.getSync(), psBean.getTopicList(), psBean.getImgWidth(), psBean.getImgHeight(), null, psBean.getImgFileList())
                .sendWithBody(this, 333, "publish");
    }

    //上传视频
    private void uploadVideo() {
        // An empty file name means the video is not on the server yet. successHC sets the name
        // from a 202 response, so running the same bean again after a failed publish skips the
        // upload.
        if (TextUtils.isEmpty(psBean.getFileName())) {
            //尚未上传
            try {
                // The response arrives in successHC with thread code 202. If the file cannot be
                // opened, FileNotFoundException is caught below and the post fails.
                YhHttpInterface.dynamicPOV(new File(psBean.getLocalVideoUrl()), 1, psBean.getRotate(), psBean.getCutposition(), proListener, 0, 0.0, 0.0)
                        .sendWithBody(this, 202, "uploadImg");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                //失败
                failed();
            }
        } else {
            //已经上传了，不需要再上传，直接发布
            publish();
        }

    }

    /**
     * 上传所有未上传的图片
     */
    private void uploadAllPic() {
        // Pictures that already carry a server file name are counted in picok instead of being
        // uploaded again.
        for (PublishImgFileBean pifb : psBean.getImgFileList()) {
            //已经上传的照片跳过 (it counts as uploaded)
            if (!TextUtils.isEmpty(pifb.getFileName())) {
                picok++;
                continue;
            }
            // run() is called directly, so each upload starts on the current thread, one after
            // another, not on a new thread.
            UploadPicRunnable runnable = new UploadPicRunnable(handler, pifb);
            runnable.run();
        }
        // Covers the case where nothing needed uploading: all pictures were already uploaded, or
        // the list is empty (size 0, picok 0).
        if (picok >= psBean.getImgFileList().size()) {
            publish();
        }
    }

    /**
     * Progress callback for the video upload; its body is empty, so progress is not shown.
     */
    ProListener proListener = new ProListener() {

        @Override
        public void getProgress(int progress) {

        }
    };

    /**
     * 遍历所有未压缩的图片，在线程中压缩
     */
    private void compressAllPic() {
        // Decoding and compressing happen on a new thread; the result returns to the handler's
        // thread through message 114.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String destFile;
                for (PublishImgFileBean pifb : psBean.getImgFileList()) {
                    //已经上传或已经压缩的照片则跳过
                    if (!TextUtils.isEmpty(pifb.getFileName()) || (!TextUtils.isEmpty(pifb.getCompImgUrl()) && new File(pifb.getCompImgUrl()).exists())) {
                        continue;
                    }
                    destFile = doCompress(pifb);
                    // null means the original is kept: it was too small, compression did not
                    // shrink it, or an error occurred. compImgUrl then stays as it was.
                    if (destFile != null) {
                        pifb.setCompImgUrl(destFile);
                    }
                }
                // Sent even when some pictures failed to compress; those go up uncompressed.
                handler.obtainMessage(114).sendToTarget();
            }
        }).start();
    }

    /**
     * 具体的压缩逻辑
     */
    private String doCompress(PublishImgFileBean pifb) {
        String destFile = null;
        //先质量压缩
        Logger.error("doCompress()", "" + pifb.getLocalImgUrl());
        File srcFile = new File(pifb.getLocalImgUrl());
        // Rounds the byte length up to whole kilobytes: 1024 bytes gives 1, 1025 gives 2. A 0-byte
        // or missing file also gives 1, because -1/1024 truncates to 0.
        int firstLength = (int) ((srcFile.length() - 1) / 1024 + 1);

        // 原始图片太小，就不压缩了
        Logger.error("before compress", firstLength + "kb");
        //小于100kb不压缩了
        if (firstLength <  100) {
            // Below 100kb the original is used as is.
            return null;
        }

        // 进行压缩
        //质量的截止，如果发上来的图大于等于这个质量，则选用此质量做压缩，否则用下一档位
        int quality = 30;
        // Quality tiers: 100 to 199kb gives 80, 200 to 399kb gives 50, and 400kb or more keeps 30.
        // For example, 350kb gives 50.
        if (firstLength < 200) {
            quality = 80;//100kb到200kb之间
        } else if (firstLength < 400) {
            quality = 50;//200kb到400kb之间
        }

        Bitmap bitmap = null;
        try {
            int secondLength = 0;
            File tmp = null;
            try {
                // A new temp file per call in MyApplication.IMAGE_CACHE, named after the current
                // time in milliseconds.
                tmp = new File(MyApplication.IMAGE_CACHE, "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                if (!tmp.exists()) {
                    // The parent folder is created first, because createNewFile throws IOException
                    // when the directory is missing.
                    tmp.getParentFile().mkdirs();
                    tmp.createNewFile();
                }
                // If decoding returns null, secondLength stays 0 and the scaling branch below
                // runs.
                bitmap = ImageFilterUtil.decodeFile(srcFile.getPath());
                if (bitmap != null) {
                    Logger.error("quality", quality + "");
                    //质量压缩
                    try (FileOutputStream fos = new FileOutputStream(tmp)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                    }
                    secondLength = (int) ((tmp.length() - 1) / 1024 + 1);
                    Logger.error("after quality compress", secondLength + "kb");
                }

                // 如果质量压缩失败，或者结果比原图大，就图片缩放
                if (secondLength == 0 || secondLength > firstLength) {
                    Logger.error("quality compress fail", "use dimen compress");
                    // If this decode returns null, the compress call below throws
                    // NullPointerException. The catch then deletes the temp file and returns null.
                    bitmap = ImageFilterUtil.decodeScaled(new File(pifb.getLocalImgUrl()), 1280);
                    if (tmp.exists()) {
                        tmp.delete();
                    }
                    tmp.createNewFile();
                    try (FileOutputStream fos = new FileOutputStream(tmp)) {
                        // The scaled bitmap is always written at quality 80, whatever tier was
                        // chosen above.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    }
                    int thiredLength = (int) ((tmp.length() - 1) / 1024 + 1);
                    Logger.error("after dimen compress", thiredLength + "kb");
                    Logger.error("ow", "" + pifb.getImgWidth());
                    Logger.error("oh", "" + pifb.getImgHeight());
                    Logger.error("nw", "" + bitmap.getWidth());
                    Logger.error("nh", "" + bitmap.getHeight());

                    // 如果尺寸压缩也失败，或者结果比原图大，就不用压缩了
                    if (thiredLength == 0 || thiredLength > firstLength) {
                        Logger.error("compress fail", "use original");
                        tmp.delete();
                        return null;
                    } else {
                        //如果有压缩成功图宽高需要重新赋值
                        pifb.setImgWidth(bitmap.getWidth());
                        pifb.setImgHeight(bitmap.getHeight());
                    }
                } else {
                    // The quality is recorded only when the quality pass alone was kept; scaled
                    // results leave it unset.
                    pifb.setQuality(quality);
                }
                //压缩后的路径
                destFile = tmp.getPath();

            } catch (Exception e) {
                // Any exception deletes the temp file and returns null, so the original picture is
                // used.
                Logger.error("", "图片解析失败");
                if (tmp != null) {
                    tmp.delete();
                }
                return null;
            }
        } finally {
            // Recycles whichever bitmap was last assigned, on success, early return or exception
            // alike.
            recycle(bitmap);
        }


        return destFile;
    }

    private void recycle(Bitmap bitmap) {
        // The guard avoids recycling a null or already recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void successHC(HttpResponse2 response, int threadCode) {
        // A missing JSON body fails the post whatever the thread code.
        JSONObject result = response.toJsonObject();
        Logger.error("json", "" + result);
        if (result == null) {
            failed();
            return;
        }
        // optInt returns 0 when "ret" is missing or not numeric, so such a response takes the ret
        // 0 branches.
        int ret = result.optInt("ret");
        switch (threadCode) {
            case 202://上传视频返回
                if (ret == 0) {
                    // A success without a video_pic object still fails. The file name and URLs
                    // stored here go into the publish request, and they let a later retry skip the
                    // upload.
                    JSONObject obj = result.optJSONObject("video_pic");
                    if (obj == null) {
                        failed();
                        break;
                    }
                    psBean.setFileName(obj.optString("file_name"));
                    psBean.setImgUrl(obj.optString("img_url"));
                    psBean.setImgSmallUrl(obj.optString("img_small_url"));
                    psBean.setViedoUrl(obj.optString("url"));
                    //视频上传成功
                    publish();
                } else {
                    failed();
                }
                break;
            case 333://发布动态返回

                // Set whenever the post has topics, before ret is checked, so failed publishes set
                // it too.
                if (psBean.getTopicList() != null && !psBean.getTopicList().isEmpty()) {
                    SpHelper.putBoolean("LocalLoadingJudgment", true);
                }
                switch (ret) {
                    // ret 2 shows a fixed message and ret 1 shows the server's msg, and both fail.
                    // ret 0 and 3 succeed, and 3 also shows msg. Any other ret fails.
                    case 2:
                        Toast.makeText(context, "视频数量已达到上限，不如去删除一些再来上传吧", Toast.LENGTH_SHORT).show();
                        failed();
                        return;
                    case 1:
                        Toast.makeText(context, result.optString("msg"), Toast.LENGTH_SHORT).show();
                        //失败
                        failed();
                        return;
                    case 0:
                    case 3:
                        if (ret == 3) {
                            Toast.makeText(context, result.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        //成功
                        if (MyApplication.dataConfig != null && MyApplication.dataConfig.isContentAudit()) {
                            //　动态需要审核
                            if (psBean.getVideoPicType() == 2) {
                                Toast.makeText(context, "视频审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                            } else if (psBean.getVideoPicType() == 1) {
                                Toast.makeText(context, "照片审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "动态审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Builds a local copy of the new post from psBean and the response, then
                        // stores it in MyApplication.dynamic.
                        Dynamic dcn = new Dynamic();
                        dcn.setContent(psBean.getContent());
                        long linkedId = result.optLong("linked_id");
                        dcn.setLinkedId(linkedId);
                        // Image fields are copied only when a small URL exists. After a video
                        // upload these hold the URLs returned in video_pic.
                        if (psBean.getImgSmallUrl() != null) {
                            dcn.setImg(psBean.getImgUrl());
                            dcn.setImgSmall(psBean.getImgSmallUrl());
                        }
                        if (psBean.getViedoUrl() != null) {
                            dcn.setVideo(psBean.getViedoUrl());
                        }
                        if (psBean.getImgFileList() != null && !psBean.getImgFileList().isEmpty()) {
                            JSONArray linked_id_list = result.optJSONArray("linked_id_list");
                            ArrayList<MultiPictureBean> imgList = new ArrayList<>();
                            for (int i = 0; i < psBean.getImgFileList().size(); i++) {
                                MultiPictureBean multiPictureBean = new MultiPictureBean();
                                PublishImgFileBean publishImgFileBean = psBean.getImgFileList().get(i);
                                // Linked ids are matched by index. Example: three pictures with a
                                // two-entry linked_id_list leaves the third picture's linked id
                                // null.
                                if (linked_id_list != null && linked_id_list.length() > i) {
                                    multiPictureBean.setLinkedId(linked_id_list.optLong(i));
                                }
                                multiPictureBean.setImgUrl(publishImgFileBean.getImgUrl());
                                multiPictureBean.setImgSmallUrl(publishImgFileBean.getImgSmallUrl());
                                multiPictureBean.setImgWidth(publishImgFileBean.getImgWidth());
                                multiPictureBean.setImgHeight(publishImgFileBean.getImgHeight());
                                multiPictureBean.setImgIdx(i);
                                imgList.add(multiPictureBean);
                            }
                            dcn.setImgFileList(imgList);
                        }
                        // The mapping is reversed: publish type 2 (video) becomes dynamic type 0,
                        // 1 stays 1, 0 becomes 2, and anything else becomes -1.
                        switch (psBean.getType()) {
                            case 2:
                                dcn.setDynamicType(0);
                                break;
                            case 1:
                                dcn.setDynamicType(1);
                                break;
                            case 0:
                                dcn.setDynamicType(2);
                                break;
                            default:
                                dcn.setDynamicType(-1);
                                break;
                        }
                        long dynamicId = result.optLong("dynamic_id");
                        dcn.setDynamicId(dynamicId);
                        dcn.setUser(MyApplication.user);
                        dcn.getUser().setLocCity(MyApplication.getCity());
                        dcn.getUser().setLocProvince(MyApplication.getProvince());
                        dcn.setCreateTime("刚刚");

                        dcn.setCommentNo(0);
                        dcn.setComments(new ArrayList<>());
                        ArrayList<Topics> toppic = new ArrayList<>();
                        JSONArray topicContents = result.optJSONArray("topic_content");
                        JSONArray topicIds = result.optJSONArray("topic_id");
                        if (topicContents != null && topicIds != null) {
                            // Topic names and ids are paired by index, up to the shorter array.
                            // Example: three names and two ids give two topics.
                            int size = topicContents.length();
                            if (size > topicIds.length()) {
                                size = topicIds.length();
                            }
                            for (int j = 0; j < size; j++) {
                                Topics topics = new Topics();
                                topics.setTopic_context(topicContents.optString(j));
                                topics.setTopic_id(topicIds.optLong(j));
                                toppic.add(topics);
                            }
                        }
                        dcn.setToppic(toppic);
                        //刚发的动态没有点赞
                        dcn.setIsZan(false);
                        dcn.setZanNo(0);
                        dcn.setZanlList(new ArrayList<>());
                        // Stored before success() broadcasts, so it is already in place when state
                        // 1 goes out.
                        MyApplication.dynamic = dcn;
                        //发布成功
                        success();
                        return;
                    default:
                        //失败
                        failed();
                        return;
                }
            // Every branch of the inner switch returns, so the 333 case never falls through to
            // here.
            default:
                //失败
                failed();
                break;
        }

    }

    /**
     * An empty response for either thread code fails the post.
     */
    @Override
    public void nullResultHC(int threadCode) {
        //失败
        failed();

    }

    /**
     * 失败时修改状态并发广播
     */
    private void failed() {

        //失败
        psBean.setState(2);

        sendBroadcast(2);
    }

    /**
     * 成功时修改状态并发广播
     */
    private void success() {
        // Only success removes the bean from DynamicPublishManager.list; failed() leaves it there
        // with state 2.
        psBean.setState(1);

        //允许上传下一个动态
        DynamicPublishManager.list.remove(psBean);
        sendBroadcast(1);
    }

    private void sendBroadcast(int state) {
        Intent intent = new Intent();
        // Receivers read state 1 for success or 2 for failure from the "dynamic_state_tag" extra.
        // The broadcast has no target component and goes out through the application context.
        intent.setAction("refreshState");
        intent.putExtra("dynamic_state_tag", state);
        context.sendBroadcast(intent);
    }

}
