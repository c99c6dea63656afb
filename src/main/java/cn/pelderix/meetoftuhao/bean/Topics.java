/*
 * Holds one topic entry with an id, image string, text and the is_mycollect flag, as a
 * Serializable JavaBean with no logic.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Topics implements Serializable {
    private long topic_id;
    private String topic_img;
    private String topic_content;
    /**
     * Boxed Boolean, so it has three states: null when not supplied, true or false.
     */
    private Boolean is_mycollect;

    public Boolean getIs_mycollect() {
        return is_mycollect;
    }

    public void setIs_mycollect(Boolean is_mycollect) {
        this.is_mycollect = is_mycollect;
    }

    public long getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_img() {
        return topic_img;
    }

    public void setTopic_img(String topic_img) {
        this.topic_img = topic_img;
    }

    /**
     * The property is named topic_context while the field is topic_content, so mapping by field
     * and mapping by getter use different keys.
     */
    public String getTopic_context() {
        return topic_content;
    }

    public void setTopic_context(String activity_context) {
        this.topic_content = activity_context;
    }


}
