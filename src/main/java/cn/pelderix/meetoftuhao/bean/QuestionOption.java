/*
 * Holds one answer option: its numeric id, its text and a title, through plain getters and
 * setters.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** An answer option of a say-hello question. */
public class QuestionOption implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * optionId is a primitive long, so an unset option reads as 0 rather than null.
     */
    private long optionId;
    private String optionContent;
    private String title;

    public long getOptionId() { return optionId; }
    public void setOptionId(long optionId) { this.optionId = optionId; }
    public String getOptionContent() { return optionContent; }
    public void setOptionContent(String optionContent) { this.optionContent = optionContent; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
