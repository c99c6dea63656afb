/*
 * Pairs a User with four boxed Double values for a head image's x, y, width and height. It is
 * serializable and has plain accessors only.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class RankTop implements Serializable{

	private User user;
	/**
	 * Any of the four values can be null until set. No check ties them together or limits their
	 * range.
	 */
	private Double headImgX;
	private Double headImgY;
	private Double headImgW;
	private Double headImgH;
	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Double getHeadImgX() {
		return headImgX;
	}
	public void setHeadImgX(Double headImgX) {
		this.headImgX = headImgX;
	}
	public Double getHeadImgY() {
		return headImgY;
	}
	public void setHeadImgY(Double headImgY) {
		this.headImgY = headImgY;
	}
	public Double getHeadImgW() {
		return headImgW;
	}
	public void setHeadImgW(Double headImgW) {
		this.headImgW = headImgW;
	}
	public Double getHeadImgH() {
		return headImgH;
	}
	public void setHeadImgH(Double headImgH) {
		this.headImgH = headImgH;
	}
	
}
