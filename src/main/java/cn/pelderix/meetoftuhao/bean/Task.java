/*
 * Records which growth tasks a user has completed as boolean flags, alongside media counts, a list
 * of per-day task entries and one string value. It is a Serializable JavaBean with no logic of its
 * own. Each flag is a primitive boolean, so a freshly built object reports every task as not done
 * until a setter or deserializer sets it. Both counters start at 0.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Task implements Serializable {
    private boolean shareQQZone;// 空间
    private String JianmianWeiXin;
    /**
     * Starts null and is handed out by reference, so a caller that adds to the returned list
     * changes this object's list directly.
     */
    private ArrayList<TasksToday> tasksToday;
    private boolean fivePhono;//图片 5张以上 任务  true 为已完成
    private boolean ninePhono;
    private boolean onePhoto;//1张照片
    private boolean oneVideo;//1个视频
    private boolean twoVideo;
    private boolean info;//完善资料全部完成
    private boolean regist;//完成注册
    private boolean createDate;//发表活动
    private boolean weixin;
    private boolean weibo;
    /**
     * Exposed through getVideoNum and setVideoNum, so the bean property is videoNum while the
     * field is video_num. Code that maps by field name and code that maps by getter therefore see
     * different keys. photo_num below works the same way.
     */
    private int video_num;
    private int photo_num;
    public boolean isShareQQZone() {
        return shareQQZone;
    }

    public void setShareQQZone(boolean shareQQZone) {
        this.shareQQZone = shareQQZone;
    }
    public String getJianmianWeiXin() {
        return JianmianWeiXin;
    }

    public void setJianmianWeiXin(String jianmianWeiXin) {
        JianmianWeiXin = jianmianWeiXin;
    }

    public ArrayList<TasksToday> getTasksToday() {
        return tasksToday;
    }

    public void setTasksToday(ArrayList<TasksToday> tasksToday) {
        this.tasksToday = tasksToday;
    }

    public boolean isWeixin() {
        return weixin;
    }

    public void setWeixin(boolean weixin) {
        this.weixin = weixin;
    }

    public boolean isWeibo() {
        return weibo;
    }

    public void setWeibo(boolean weibo) {
        this.weibo = weibo;
    }

    public boolean isCreateDate() {
        return createDate;
    }

    public void setCreateDate(boolean createDate) {
        this.createDate = createDate;
    }

    public boolean isRegist() {
        return regist;
    }

    public void setRegist(boolean regist) {
        this.regist = regist;
    }

    public boolean isInfo() {
        return info;
    }

    public void setInfo(boolean info) {
        this.info = info;
    }

    public boolean isOneVideo() {
        return oneVideo;
    }

    public void setOneVideo(boolean oneVideo) {
        this.oneVideo = oneVideo;
    }

    public boolean isTwoVideo() {
        return twoVideo;
    }

    public void setTwoVideo(boolean twoVideo) {
        this.twoVideo = twoVideo;
    }

    public boolean isOnePhoto() {
        return onePhoto;
    }

    public void setOnePhoto(boolean onePhoto) {
        this.onePhoto = onePhoto;
    }

    public boolean isFivePhono() {
        return fivePhono;
    }

    public void setFivePhono(boolean fivePhono) {
        this.fivePhono = fivePhono;
    }

    public boolean isNinePhono() {
        return ninePhono;
    }

    public void setNinePhono(boolean ninePhono) {
        this.ninePhono = ninePhono;
    }

    public int getVideoNum() {
        return video_num;
    }

    public void setVideoNum(int video_num) {
        this.video_num = video_num;
    }

    public int getPhotoNum() {
        return photo_num;
    }

    public void setPhotoNum(int photo_num) {
        this.photo_num = photo_num;
    }
}
