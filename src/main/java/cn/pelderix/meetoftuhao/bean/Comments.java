/*
 * Serializable bean for one comment, holding a User, floor, time, content, the replied-to user
 * name and id, a comment id, and like state and count. The no-argument constructor leaves every
 * field null. The six-argument constructor fills all fields except time, isZan and zanNum, which
 * need setters.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Comments implements Serializable{

	private static final long serialVersionUID = 1L;

	private User commentPeople;
	
	private Integer floor;
	
	private String time;
	
	private String content;
	
	private String replyUserName;
	
	private Long replyUser_id;
	 
	private Long commentID;
	
	/**
	 * Boxed, so null when unset; unboxing without a check throws NullPointerException.
	 */
	private Integer isZan;//是否对该评论点过赞
	
	private Integer zanNum;//该评论的点赞数
	

	public Comments(){
		
	}
	
	/**
	 * Argument order differs from field order: content comes before the reply name and id, and
	 * floor comes last.
	 */
	public Comments(User commentPeople, String content, String replyUserName, Long replyUser_id, Long commentID, Integer floor) {
		super();
		this.commentPeople = commentPeople;
		this.content = content;
		this.replyUserName = replyUserName;
		this.replyUser_id = replyUser_id;
		this.commentID = commentID;
		this.floor = floor;
	}




	public User getCommentPeople() {
		return commentPeople;
	}

	public void setCommentPeople(User commentPeople) {
		this.commentPeople = commentPeople;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		// Prints only commentPeople, time and content; the ids, floor and like fields are left
		// out.
		return "Comments [commentPeople=" + commentPeople + ", time=" + time
				+ ", content=" + content + "]";
	}


	public String getReplyUserName() {
		return replyUserName;
	}


	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}


	public Long getReplyUser_id() {
		return replyUser_id;
	}


	public void setReplyUser_id(Long replyUser_id) {
		this.replyUser_id = replyUser_id;
	}


	public Long getCommentID() {
		return commentID;
	}


	public void setCommentID(Long commentID) {
		this.commentID = commentID;
	}
	
	public Integer getIsZan() {
		return isZan;
	}


	public void setIsZan(Integer isZan) {
		this.isZan = isZan;
	}


	public Integer getZanNum() {
		return zanNum;
	}


	public void setZanNum(Integer zanNum) {
		this.zanNum = zanNum;
	}

	public Integer getFloor() {
		return floor;
	}

	public void setFloor(Integer floor) {
		this.floor = floor;
	}

	
	
}
