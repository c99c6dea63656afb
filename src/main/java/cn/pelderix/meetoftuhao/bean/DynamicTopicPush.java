/*
 * Holds the topic push data that Dynamic keeps and creates empty on first read: the dynamic id it
 * follows, a topic id, content and description, button text and color, a background image and a
 * reward amount. All fields are wrappers or strings with only a getter and a setter each.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class DynamicTopicPush implements Serializable{
    private static final long serialVersionUID = 6191310724541983684L;
    private Long after_dynamic_id;
    private Long topic_id;
    private String topic_content;
    private String topic_description;
    private String button_content;
    /**
     * button_color is stored as given, with no format check here.
     */
    private String button_color;
    private String background_img;
    /**
     * reward_fcoin is a Double and stays null in a push that Dynamic.getTopicPush creates, so
     * check it before unboxing.
     */
    private Double reward_fcoin;

    public Long getAfter_dynamic_id() {
        return after_dynamic_id;
    }

    public void setAfter_dynamic_id(Long after_dynamic_id) {
        this.after_dynamic_id = after_dynamic_id;
    }

    public Long getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(Long topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_content() {
        return topic_content;
    }

    public void setTopic_content(String topic_content) {
        this.topic_content = topic_content;
    }

    public String getTopic_description() {
        return topic_description;
    }

    public void setTopic_description(String topic_description) {
        this.topic_description = topic_description;
    }

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public String getButton_color() {
        return button_color;
    }

    public void setButton_color(String button_color) {
        this.button_color = button_color;
    }

    public String getBackground_img() {
        return background_img;
    }

    public void setBackground_img(String background_img) {
        this.background_img = background_img;
    }

    public Double getReward_fcoin() {
        return reward_fcoin;
    }

    public void setReward_fcoin(Double reward_fcoin) {
        this.reward_fcoin = reward_fcoin;
    }
}
