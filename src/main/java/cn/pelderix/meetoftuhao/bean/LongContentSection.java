/*
 * Holds the text, image URL and image size of a single section through plain accessors, with no
 * logic of its own.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A section of long content: text and an optional image with its size. */
public class LongContentSection implements Serializable {
    private static final long serialVersionUID = 1L;
    private String content;
    private String img;
    /**
     * The width and height are ints that default to 0 when never set. Any ratio built from them,
     * such as img_height / img_width, must handle a zero divisor.
     */
    private int img_width;
    private int img_height;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public int getImg_width() { return img_width; }
    public void setImg_width(int img_width) { this.img_width = img_width; }
    public int getImg_height() { return img_height; }
    public void setImg_height(int img_height) { this.img_height = img_height; }
}
