/*
 * Models one dynamic post and what is shown with it: text in plain and replaced form, a type and
 * audit code, long content sections and topic data. It also holds images with their sizes, a
 * video, counts of likes, comments and views, the posting User, like and comment lists, and paging
 * markers. Most members are bare getters and setters, but getLongContents and getTopicPush create
 * and store an empty value on first read, so they never return null. hasNext starts as true and
 * playVideo as false.
 */
package cn.pelderix.meetoftuhao.bean;

import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Dynamic implements Serializable {

    private static final long serialVersionUID = 5564165575483463086L;
    private Long dynamicId;// 动态ID
    private String content;// 动态内容
    private String content_replace;// 动态内容替换带链接的字符串
    private int dynamicAudit;//动态是否审核
    /**
     * dynamicType is an Integer. DynamicContentClickSpan switches on it when the span has no
     * Topics, which unboxes it, so it must be set for such a span.
     */
    private Integer dynamicType;// 动态类型
    private ArrayList<LongContentSection> longContents;// 长文内容
    private DynamicTopicPush topicPush;//话题推送
    private ArrayList<Topics> toppic;//话题标签list
    /**
     * tag_id is a String. The type 5 branch of DynamicContentClickSpan parses it with
     * Long.valueOf, so for those posts it must hold a decimal number, or NumberFormatException is
     * thrown.
     */
    private String tag_id;// 文字跳转代码
    private String img;// 图片地址
    private String img2;//2图地址
    /**
     * The second image keeps its size in Double wrappers that can be null, while the first image's
     * imgW and imgH below are primitive doubles that default to 0.
     */
    private Double img2W;//2图宽
    private Double img2H;//2图高
    private String video;//视频地址
    private int zanNo;// 赞数
    private int commentNo;// 评论数
    private int viewNo;// 浏览数
    /**
     * isZan is a Boolean wrapper that stays null until set, so a caller unboxing it has to check
     * for null first.
     */
    private Boolean isZan;// 是否赞
    private String createTime;// 时间
    private Boolean hasNext = true;// 是否有下一页
    private User user;// 发布人

    private Long linkedId;// 关联內容ID
    private int linkedType;// 关联內容类型
    private Topic topic;//动态话题

    private ArrayList<User> zanlList;// 赞列表

    private ArrayList<DynamicComment> comments;// 评论列表

    private Long last_id;// id
    private List<Topic> topics;

    private ArrayList<MultiPictureBean> imgFileList;// 图片列表
    /**
     * imgListSize is stored on its own; nothing here ties it to the size of imgFileList.
     */
    private int imgListSize;// 图片列表大小
    private double imgW;//图片宽度
    private double imgH;//图片高度
    /**
     * playVideo is public and also has a getter and a setter, so it can be changed either way.
     */
    public Boolean playVideo = false;//播放视频

    private String imgSmall;//原图缩略图

    private String comment;//评论

    private long num;

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public Double getImg2W() {
        return img2W;
    }

    /**
     * The setter parameters img2w and img2h differ from the fields only in case, so the assignment
     * reaches the field without this.
     */
    public void setImg2W(Double img2w) {
        img2W = img2w;
    }

    public Double getImg2H() {
        return img2H;
    }

    public void setImg2H(Double img2h) {
        img2H = img2h;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public double getImgW() {
        return imgW;
    }

    public void setImgW(double imgW) {
        this.imgW = imgW;
    }

    public double getImgH() {
        return imgH;
    }

    public void setImgH(double imgH) {
        this.imgH = imgH;
    }

    public Boolean getPlayVideo() {
        return playVideo;
    }

    public void setPlayVideo(Boolean playVideo) {
        this.playVideo = playVideo;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public Long getLinkedId() {
        return linkedId;
    }

    public int getViewNo() {
        return viewNo;
    }

    public void setViewNo(int viewNo) {
        this.viewNo = viewNo;
    }

    public String getContent_replace() {
        return content_replace;
    }

    public void setContent_replace(String content_replace) {
        this.content_replace = content_replace;
    }

    public String getImgSmall() {
        return imgSmall;
    }

    public void setImgSmall(String imgSmall) {
        this.imgSmall = imgSmall;
    }


    public void setLinkedId(Long linkedId) {
        this.linkedId = linkedId;
    }

    public int getLinkedType() {
        return linkedType;
    }

    public void setLinkedType(int linkedType) {
        this.linkedType = linkedType;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public Long getLast_id() {
        return last_id;
    }

    public void setLast_id(Long last_id) {
        this.last_id = last_id;
    }

    public Boolean getHasNext() {
        return hasNext;
    }

    public void setHasNext(Boolean hasNext) {
        this.hasNext = hasNext;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this post's list.
     */
    public ArrayList<User> getZanlList() {
        return zanlList;
    }

    public void setZanlList(ArrayList<User> zanlList) {
        this.zanlList = zanlList;
    }

    public Long getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(Long dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(Integer dynamicType) {
        this.dynamicType = dynamicType;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getZanNo() {
        return zanNo;
    }

    public void setZanNo(int zanNo) {
        this.zanNo = zanNo;
    }

    public int getCommentNo() {
        return commentNo;
    }

    public void setCommentNo(int commentNo) {
        this.commentNo = commentNo;
    }

    public Boolean getIsZan() {
        return isZan;
    }

    public void setIsZan(Boolean isZan) {
        this.isZan = isZan;
    }


    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    public ArrayList<DynamicComment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<DynamicComment> comments) {
        this.comments = comments;
    }

    /**
     * When no list is set, the first read creates an empty ArrayList and stores it, so callers can
     * add sections directly; setting null makes the next read start a new list.
     */
    public ArrayList<LongContentSection> getLongContents() {
        if (longContents == null) {
            longContents = new ArrayList<LongContentSection>();
        }
        return longContents;
    }

    public void setLongContents(ArrayList<LongContentSection> longContents) {
        this.longContents = longContents;
    }

    /**
     * Follows the same lazy rule as getLongContents: a missing push object is replaced by a new
     * DynamicTopicPush whose fields are all null.
     */
    public DynamicTopicPush getTopicPush() {
        if (topicPush == null) {
            topicPush = new DynamicTopicPush();
        }
        return topicPush;
    }

    public void setTopicPush(DynamicTopicPush topicPush) {
        this.topicPush = topicPush;
    }

    public ArrayList<Topics> getToppic() {
        return toppic;
    }

    public void setToppic(ArrayList<Topics> toppic) {
        this.toppic = toppic;
    }

    public ArrayList<MultiPictureBean> getImgFileList() {
        return imgFileList;
    }

    public void setImgFileList(ArrayList<MultiPictureBean> imgFileList) {
        this.imgFileList = imgFileList;
    }

    public int getImgListSize() {
        return imgListSize;
    }

    public void setImgListSize(int imgListSize) {
        this.imgListSize = imgListSize;
    }

    public int getDynamicAudit() {
        return dynamicAudit;
    }

    public void setDynamicAudit(int dynamicAudit) {
        this.dynamicAudit = dynamicAudit;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
