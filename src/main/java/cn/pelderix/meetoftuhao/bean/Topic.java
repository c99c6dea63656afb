/*
 * Holds one topic, with its id, text, image string and an int type, as a Serializable JavaBean
 * with no logic.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Topic implements Serializable{

    /**
     * A fixed version id keeps objects serialized before a recompile readable afterwards, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 5564165575483463086L;
    private String topicImg;
    private  int type;
    /**
     * Boxed Long, so an unset id is null rather than 0.
     */
    private Long topicID;//话题ID
    private String topicContent;//话题内容
    public String getTopicImg() {
        return topicImg;
    }
    public void setTopicImg(String topicImg) {
        this.topicImg = topicImg;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public Long getTopicID() {
        return topicID;
    }
    public void setTopicID(Long topicID) {
        this.topicID = topicID;
    }
    public String getTopicContent() {
        return topicContent;
    }
    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

}
