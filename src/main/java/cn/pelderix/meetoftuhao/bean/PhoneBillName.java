/*
 * Pairs a username with the content shown for it on one line, through plain getters and setters.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A line of the phone-bill winners list. */
public class PhoneBillName implements Serializable {
    private static final long serialVersionUID = 1L;
    private String username;
    private String content;

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
