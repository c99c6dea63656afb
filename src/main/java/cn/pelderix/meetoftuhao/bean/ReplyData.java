/*
 * Serializable pair of one ReplyMessage and the list of Users who replied, with plain accessors.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

public class ReplyData implements Serializable{
	/**
	 * Fixed at 1L, so deserialization accepts streams from other builds of this class as long as
	 * the fields still line up.
	 */
	private static final long serialVersionUID = 1L;
	private ReplyMessage replyMessage;
	/**
	 * The list is stored and returned exactly as given, never copied.
	 */
	private List<User> replyerList;
	public ReplyMessage getReplyMessage() {
		return replyMessage;
	}
	public void setReplyMessage(ReplyMessage replyMessage) {
		this.replyMessage = replyMessage;
	}
	public List<User> getReplyerList() {
		return replyerList;
	}
	public void setReplyerList(List<User> replyerList) {
		this.replyerList = replyerList;
	}
	
}
