/*
 * Holds the payload of one message as separate optional parts: text, quoted reply text, an audio
 * link with its length, a reply id and a like count. Nothing marks which parts are in use; unset
 * String fields stay null and numeric ones stay 0.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * message 消息内容Bean
 */
public class JmMessageContent implements Serializable{

    /**
     * A fixed id of 1, so Java serialization accepts older streams after compatible field changes.
     */
    private static final long serialVersionUID = 1L;


    /**
     * 文字内容
     */
    private String textContent;

    /**
     * 回复的内容
     */
    private String beReplyContent;
    /**
     * 语音链接
     */
    private String audioUrl;
    /**
     * 语音长度
     */
    private String audio_length;
    /**
     * 回复id
     */
    private long replyId;
    /**
     * 点赞数
     */
    private int zanNum;

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getBeReplyContent() {
        return beReplyContent;
    }

    public void setBeReplyContent(String beReplyContent) {
        this.beReplyContent = beReplyContent;
    }

    public int getZanNum() {
        return zanNum;
    }

    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    /**
     * The length is kept as a String, so callers must parse it before doing arithmetic, and a
     * missing length is null rather than 0.
     */
    public String getAudio_length() {
        return audio_length;
    }

    public void setAudio_length(String audio_length) {
        this.audio_length = audio_length;
    }
}
