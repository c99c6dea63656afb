/*
 * Serializable bean for one sign-in reward. It holds int glamour and worth increments plus a
 * gift's image, name, count, kind and price.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Sign implements Serializable {

	/**
	 * Both increments are primitive ints and read 0 until set.
	 */
	private int add_glamour;
	private int add_worth;
	private String gift_img;
	private String giftname;
	/**
	 * giftnum is a double here but an int in SignLog, so copying from this class to that one needs
	 * a cast that drops the fraction; for example, 2.7 becomes 2.
	 */
	private double giftnum;
	/**
	 * giftkind is an int code whose values this class does not define.
	 */
	private int giftkind;
	/**
	 * The price is a primitive double that reads 0.0 until set, so an unset price and a zero price
	 * look the same.
	 */
	private double gift_price;

	public String getGiftname() {
		return giftname;
	}

	public void setGiftname(String giftname) {
		this.giftname = giftname;
	}

	public int getGiftkind() {
		return giftkind;
	}

	public void setGiftkind(int giftkind) {
		this.giftkind = giftkind;
	}

	public double getGiftnum() {
		return giftnum;
	}

	public void setGiftnum(double giftnum) {
		this.giftnum = giftnum;
	}

	public String getGift_img() {
		return gift_img;
	}

	public void setGift_img(String gift_img) {
		this.gift_img = gift_img;
	}

	public int getAdd_worth() {
		return add_worth;
	}

	public void setAdd_worth(int add_worth) {
		this.add_worth = add_worth;
	}

	public int getAdd_glamour() {
		return add_glamour;
	}

	public void setAdd_glamour(int add_glamour) {
		this.add_glamour = add_glamour;
	}

	public double getGift_price() {
		return gift_price;
	}

	public void setGift_price(double gift_price) {
		this.gift_price = gift_price;
	}

}
