/*
 * Places the current user in a ranking between two neighbours. Two parallel groups of idx, user
 * ID, head image URL and name describe the previous and next user. A middle group holds the
 * current user's own idx, head image, value, value label and rank mark. Every field is boxed or a
 * String, so any of them can be null. Nothing here keeps the groups consistent with each other, so
 * that is up to whoever fills the header.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class RankDetailHeader implements Serializable {
	
	
	/**
	 * The four pre fields and the four next fields are set one by one, so a partly filled
	 * neighbour is possible.
	 */
	private Long preIdx;//上一个用户的idx
	private Long preUserID;//上一个用户的userID
	private String preHeadUrl;//上一个用户的headurl
	private String preName;//上一个用户的name
	/**
	 * The field is spelled MyIdx with a capital M, but getMyIdx and setMyIdx still expose it under
	 * the usual property name myIdx.
	 */
	private Long MyIdx;//我自己的idx
	private String myHeadUrl;//我自己往上面显示的头像
	/**
	 * The value is held as a String rather than a number, so any numeric comparison or sorting
	 * needs parsing by the reader.
	 */
	private String myCurrValue;//我自己的价值（礼物值或者身价），当前值
	private String myValueMark;//我自己的当前值的标签（礼物值/身价等）
	private String mark;//我当前是第几名的标识
	private Long nextIdx;//下一个用户的idx
	private Long nextUserID;//下一个用户的userID
	private String nextHeadUrl;//下一个用户的headurl
	private String nextName;//下一个用户的name
	
	public Long getPreIdx() {
		return preIdx;
	}
	public void setPreIdx(Long preIdx) {
		this.preIdx = preIdx;
	}
	public Long getPreUserID() {
		return preUserID;
	}
	public void setPreUserID(Long preUserID) {
		this.preUserID = preUserID;
	}
	public String getPreHeadUrl() {
		return preHeadUrl;
	}
	public void setPreHeadUrl(String preHeadUrl) {
		this.preHeadUrl = preHeadUrl;
	}
	public String getPreName() {
		return preName;
	}
	public void setPreName(String preName) {
		this.preName = preName;
	}
	public Long getMyIdx() {
		return MyIdx;
	}
	public void setMyIdx(Long myIdx) {
		// This assignment needs no "this." because the parameter myIdx differs in case from the
		// field MyIdx.
		MyIdx = myIdx;
	}
	public String getMyHeadUrl() {
		return myHeadUrl;
	}
	public void setMyHeadUrl(String myHeadUrl) {
		this.myHeadUrl = myHeadUrl;
	}
	public String getMyCurrValue() {
		return myCurrValue;
	}
	public void setMyCurrValue(String myCurrValue) {
		this.myCurrValue = myCurrValue;
	}
	public String getMyValueMark() {
		return myValueMark;
	}
	public void setMyValueMark(String myValueMark) {
		this.myValueMark = myValueMark;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public Long getNextIdx() {
		return nextIdx;
	}
	public void setNextIdx(Long nextIdx) {
		this.nextIdx = nextIdx;
	}
	public Long getNextUserID() {
		return nextUserID;
	}
	public void setNextUserID(Long nextUserID) {
		this.nextUserID = nextUserID;
	}
	public String getNextHeadUrl() {
		return nextHeadUrl;
	}
	public void setNextHeadUrl(String nextHeadUrl) {
		this.nextHeadUrl = nextHeadUrl;
	}
	public String getNextName() {
		return nextName;
	}
	public void setNextName(String nextName) {
		this.nextName = nextName;
	}
	
}
