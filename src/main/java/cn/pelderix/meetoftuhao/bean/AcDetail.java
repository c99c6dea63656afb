/*
 * Holds a single content string behind a getter and setter. Being Serializable, it can travel in
 * an intent extra through BaseActivity.putExtra.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** The details of an activity. */
public class AcDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private String content;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
