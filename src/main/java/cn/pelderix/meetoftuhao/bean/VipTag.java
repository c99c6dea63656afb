/*
 * Describes one VIP offer entry: an id, display texts, a price text with two numeric prices, int
 * flags and a selection state. All of it is held through plain getters and setters that neither
 * check nor convert values.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class VipTag implements Serializable {
	/**
	 * Fixed id keeps earlier serialized tags loadable after fields change.
	 */
	private static final long serialVersionUID = 3176292626637563553L;
	
	private long id;
	private String text;
	private String text2;
	private String text3;
	private String text4;
	private String price_text;
	/**
	 * Numeric prices are kept apart from price_text, and nothing here derives one from another, so
	 * the text and the numbers can disagree when set separately.
	 */
	private double price_rmb;
	private double price_Hcoin;
	private int recommend;
	private int type;
	
	private int return_phone_bill;//是否赠送手机套餐
	private String return_phone_bill_tips;//赠送手机套餐提示1
	private String return_phone_bill_tips2;//赠送手机套餐提示2
	private String vipDetailDesc;
	private String vipSummaryDesc;
	/**
	 * Int flags rather than booleans, which is why the accessors are getIsGive and getIsFree; any
	 * int is accepted.
	 */
	private int isGive;
	private int isFree;
	
	/**
	 * Only Boolean field: it starts false on a new object, but setIsselect accepts null.
	 * Deserialization also skips the field initializers of a Serializable class, so a stream
	 * lacking this field leaves it null too. Unboxing getIsselect() in a condition then throws
	 * NullPointerException.
	 */
	private Boolean isselect = false;
	
	public int getReturn_phone_bill() {
		return return_phone_bill;
	}
	public void setReturn_phone_bill(int return_phone_bill) {
		this.return_phone_bill = return_phone_bill;
	}
	public int getIsFree() {
		return isFree;
	}
	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}
	public int getIsGive() {
		return isGive;
	}
	public void setIsGive(int isGive) {
		this.isGive = isGive;
	}
	public String getVipDetailDesc() {
		return vipDetailDesc;
	}
	public void setVipDetailDesc(String vipDetailDesc) {
		this.vipDetailDesc = vipDetailDesc;
	}
	public String getVipSummaryDesc() {
		return vipSummaryDesc;
	}
	public void setVipSummaryDesc(String vipSummaryDesc) {
		this.vipSummaryDesc = vipSummaryDesc;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getText2() {
		return text2;
	}
	public void setText2(String text2) {
		this.text2 = text2;
	}
	public String getText3() {
		return text3;
	}
	public void setText3(String text3) {
		this.text3 = text3;
	}
	public String getText4() {
		return text4;
	}
	public void setText4(String text4) {
		this.text4 = text4;
	}
	public String getPrice_text() {
		return price_text;
	}
	public void setPrice_text(String price_text) {
		this.price_text = price_text;
	}
	public double getPrice_rmb() {
		return price_rmb;
	}
	public void setPrice_rmb(double price_rmb) {
		this.price_rmb = price_rmb;
	}
	public double getPrice_Hcoin() {
		return price_Hcoin;
	}
	public void setPrice_Hcoin(double price_Hcoin) {
		this.price_Hcoin = price_Hcoin;
	}
	public int getRecommend() {
		return recommend;
	}
	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getReturn_phone_bill_tips() {
		return return_phone_bill_tips;
	}
	public void setReturn_phone_bill_tips(String return_phone_bill_tips) {
		this.return_phone_bill_tips = return_phone_bill_tips;
	}
	public String getReturn_phone_bill_tips2() {
		return return_phone_bill_tips2;
	}
	public void setReturn_phone_bill_tips2(String return_phone_bill_tips2) {
		this.return_phone_bill_tips2 = return_phone_bill_tips2;
	}
	/**
	 * Named getIsselect, not isIsselect, because the is prefix applies only to primitive boolean.
	 */
	public Boolean getIsselect() {
		return isselect;
	}
	public void setIsselect(Boolean isselect) {
		this.isselect = isselect;
	}

}
