/*
 * Serializable bean for a sign-in record: a sign count, a status int, a gift kind and count, and a
 * flag for today.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class SignLog implements Serializable {
	private int sign_num;
	private int is_sign;//签到状态
	/**
	 * giftkind and giftnum are ints here, whereas Sign keeps giftnum as a double.
	 */
	private int giftkind;
	private int giftnum;
	/**
	 * Primitive boolean that reads false until set. The accessors isIs_today and setIs_today give
	 * the bean property the name is_today.
	 */
	private boolean is_today;
	
	public int getSign_num() {
		return sign_num;
	}
	public void setSign_num(int sign_num) {
		this.sign_num = sign_num;
	}
	public int getIs_sign() {
		return is_sign;
	}
	public void setIs_sign(int is_sign) {
		this.is_sign = is_sign;
	}
	public int getGiftkind() {
		return giftkind;
	}
	public void setGiftkind(int giftkind) {
		this.giftkind = giftkind;
	}
	public int getGiftnum() {
		return giftnum;
	}
	public void setGiftnum(int giftnum) {
		this.giftnum = giftnum;
	}
	public boolean isIs_today() {
		return is_today;
	}
	public void setIs_today(boolean is_today) {
		this.is_today = is_today;
	}
	
	

}
