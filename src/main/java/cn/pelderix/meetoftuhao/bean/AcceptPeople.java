/*
 * Serializable data holder that pairs a User with several strings and integer codes, among them an
 * audio path and length, a WeChat number and a fetch code. Each field has a plain getter and
 * setter pair, with no checks and no derived values.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class AcceptPeople implements Serializable{
	
	/**
	 * Stays null until setUser is called, because no constructor fills it.
	 */
	private User user;
	
	/**
	 * Kept as a String, so any numeric use requires the caller to parse it.
	 */
	private String hCoin;
	
	private String labelName;
	
	private String leaveMessage;
	
	/**
	 * The int fields default to 0 when never set, so a 0 here cannot be told apart from a value
	 * that was never assigned.
	 */
	private int fuyt;
	
	private int isAgreed;
	
	private int modePayment;
	
	private int state;
	
	private String taa_id;
	
	private String audioPath;//语音内容路径
	
	/**
	 * Stored as a plain int; no unit or range is enforced here.
	 */
	private int audioLongth;//语音长度
	
	private String weChatNumber;//微信号
	
	private String fetchPWD;//赴约码

	public int getAudioLongth() {
		return audioLongth;
	}

	public void setAudioLongth(int audioLongth) {
		this.audioLongth = audioLongth;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public String getTaa_id() {
		return taa_id;
	}

	public void setTaa_id(String taa_id) {
		this.taa_id = taa_id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getModePayment() {
		return modePayment;
	}

	public void setModePayment(int modePayment) {
		this.modePayment = modePayment;
	}

	public int getIsAgreed() {
		return isAgreed;
	}

	public void setIsAgreed(int isAgreed) {
		this.isAgreed = isAgreed;
	}

	public int getFuyt() {
		return fuyt;
	}

	public void setFuyt(int fuyt) {
		this.fuyt = fuyt;
	}

	public String getLeaveMessage() {
		return leaveMessage;
	}

	public void setLeaveMessage(String leaveMessage) {
		this.leaveMessage = leaveMessage;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String gethCoin() {
		return hCoin;
	}

	public void sethCoin(String hCoin) {
		this.hCoin = hCoin;
	}

	public String getWeChatNumber() {
		return weChatNumber;
	}

	public void setWeChatNumber(String weChatNumber) {
		this.weChatNumber = weChatNumber;
	}

	public String getFetchPWD() {
		return fetchPWD;
	}

	public void setFetchPWD(String fetchPWD) {
		this.fetchPWD = fetchPWD;
	}

}
