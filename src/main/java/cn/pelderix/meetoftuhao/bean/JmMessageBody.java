/*
 * Wraps one chat message: an id, three integer type codes, a preview object, the sending user, a
 * content object, and both a display time string and a numeric timestamp. The body only holds
 * references; the preview and content beans carry the text, media and links. The type codes are
 * stored without being checked against those objects.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * 消息体封装
 */
public class JmMessageBody implements Serializable {


    private static final long serialVersionUID = 5564165575483463086L;

    /**
     * Reached through getmMsgId and setmMsgId, so the bean property name is mMsgId.
     */
    private long mMsgId;

    /**
     * 消息类型
     */
    private int msgType;
    /**
     * 预览的类型
     */
    private int msgPreviewType;
    /**
     * 消息预览
     */
    private JmMessagePreview msgPreview;
    /**
     * 消息发送人
     */
    private User msgFromUser;
    /**
     * 消息体内容的类型
     */
    private int msgContentType;
    /**
     * 消息内容
     */
    private JmMessageContent msgContent;
    /**
     * 回复时间
     */
    private String releaseTime;
    /**
     * 消息时间戳
     */
    private long msgTimeStamp;

    /**
     * msgTimeStamp and releaseTime are set independently, so updating one leaves the other
     * unchanged; only the long compares numerically.
     */
    public long getMsgTimeStamp() {
        return msgTimeStamp;
    }

    public void setMsgTimeStamp(long msgTimeStamp) {
        this.msgTimeStamp = msgTimeStamp;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgPreviewType() {
        return msgPreviewType;
    }

    public void setMsgPreviewType(int msgPreviewType) {
        this.msgPreviewType = msgPreviewType;
    }

    /**
     * Returns the held preview object itself, so edits through it change this message.
     */
    public JmMessagePreview getMsgPreview() {
        return msgPreview;
    }

    public void setMsgPreview(JmMessagePreview msgPreview) {
        this.msgPreview = msgPreview;
    }

    public User getMsgFromUser() {
        return msgFromUser;
    }

    public void setMsgFromUser(User msgFromUser) {
        this.msgFromUser = msgFromUser;
    }

    public int getMsgContentType() {
        return msgContentType;
    }

    public void setMsgContentType(int msgContentType) {
        this.msgContentType = msgContentType;
    }

    /**
     * Returns the held content object itself; it stays null until set, whatever msgContentType
     * says.
     */
    public JmMessageContent getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(JmMessageContent msgContent) {
        this.msgContent = msgContent;
    }

    public long getmMsgId() {
        return mMsgId;
    }

    public void setmMsgId(long mMsgId) {
        this.mMsgId = mMsgId;
    }


}
