/*
 * Serializable bean for one reply. It carries the reply ID, a text message, an audio URL and
 * length, a coin amount, a pay mode, an amount to pay, agreement, top and status values, a phone
 * number, the replying User, a gift and a theme. Every accessor only reads or writes its field.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class ReplyMessage implements Serializable{
	/**
	 * A fixed serialVersionUID lets streams written before a compatible field change still
	 * deserialize.
	 */
	private static final long serialVersionUID = 4469169488388764141L;
	//应约ID
	private String replyId;
	//应约信息
	private String message;
	//应约语音信息
	private String audioUrl;
	//应约语音信息的长度/时间
	private Integer audioLength;
	//币数
	private Double replyCoin;
	//付款方式
	private Integer payMode;
	
	/**
	 * needPay is set separately from replyCoin; nothing here derives one from the other.
	 */
	private Double needPay;
	//同意状态
	private Integer isAgreed;
	/**
	 * isTop and status are primitive and default to 0, while isAgreed, payMode and audioLength are
	 * boxed and can be null.
	 */
	private int isTop;
	private int status;
	/**
	 * The phone number is a plain String with no format check.
	 */
	private String phone;
	/**
	 * The User and the Goods gift are held by reference. Serializing this object serializes them
	 * too, so their types must be serializable unless the fields are null.
	 */
	private User replyer;
	private Goods gift;
	private String theme;//应约主题
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public User getReplyer() {
		return replyer;
	}
	public void setReplyer(User replyer) {
		this.replyer = replyer;
	}
	public String getReplyId() {
		return replyId;
	}
	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getAudioUrl() {
		return audioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
	public Double getReplyCoin() {
		return replyCoin;
	}
	public void setReplyCoin(Double replyCoin) {
		this.replyCoin = replyCoin;
	}
	public Integer getPayMode() {
		return payMode;
	}
	public void setPayMode(Integer payMode) {
		this.payMode = payMode;
	}
	public Integer getAudioLength() {
		return audioLength;
	}
	public void setAudioLength(Integer audioLength) {
		this.audioLength = audioLength;
	}
	public Integer getIsAgreed() {
		return isAgreed;
	}
	public void setIsAgreed(Integer isAgreed) {
		this.isAgreed = isAgreed;
	}
	public int getIsTop() {
		return isTop;
	}
	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
	public Double getNeedPay() {
		return needPay;
	}
	public void setNeedPay(Double needPay) {
		this.needPay = needPay;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public Goods getGift() {
		return gift;
	}
	public void setGift(Goods gift) {
		this.gift = gift;
	}
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	
}
