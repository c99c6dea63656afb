/*
 * Carries one comment under a dynamic as plain state behind getters and setters, with no logic of
 * its own. A comment is either top-level or a reply, and the back-user fields tell which. Long
 * text can come as a LongContentSection instead of, or beside, the plain content string.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/** A comment under a dynamic; backUser* name the user replied to. */
public class DynamicComment implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The id is a boxed Long, so it stays null until set; unboxing it into a long without a check
     * throws NullPointerException.
     */
    private Long commentId;
    private String userId;
    private String name;
    private String headUrl;
    private String content;
    private String createTime;
    private String type;
    /** "-1" (the default) marks a top-level comment; otherwise the user answered. */
    private String backUserId = "-1";
    private String backUserName;
    /**
     * Holds a nested LongContentSection. Serializing a comment writes this section as well, and
     * that class is Serializable too.
     */
    private LongContentSection longSection;

    public Long getCommentId() { return commentId; }
    public void setCommentId(Long commentId) { this.commentId = commentId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getHeadUrl() { return headUrl; }
    public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    /**
     * Returns "-1" for a comment that was never given a reply target. Passing null to the setter
     * replaces that marker with null, so a check written as "-1".equals(getBackUserId()) still
     * works in that case.
     */
    public String getBackUserId() { return backUserId; }
    public void setBackUserId(String backUserId) { this.backUserId = backUserId; }
    public String getBackUserName() { return backUserName; }
    public void setBackUserName(String backUserName) { this.backUserName = backUserName; }
    public LongContentSection getLongSection() { return longSection; }
    public void setLongSection(LongContentSection longSection) { this.longSection = longSection; }
}
