/*
 * Groups the VIP offer lists and a cash coupon. Each setter stores the reference it is given and
 * each getter returns it, so no list is copied.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

public class Vip implements Serializable {

	private static final long serialVersionUID = 6148925019047995171L;
	
	private List<PhoneBillName> PhoneBillName;
	private List<VipTag> VipTag;
	private List<Privileges> Privileges;
	private UserCashCoupon userCashCoupon;
	
	public List<PhoneBillName> getPhoneBillName() {
		return PhoneBillName;
	}
	/**
	 * Field and parameter differ only in case, so this works without this.; a parameter renamed to
	 * match would assign the field to itself.
	 */
	public void setPhoneBillName(List<PhoneBillName> phoneBillName) {
		PhoneBillName = phoneBillName;
	}
	public List<VipTag> getVipTag() {
		return VipTag;
	}
	public void setVipTag(List<VipTag> vipTag) {
		VipTag = vipTag;
	}
	public List<Privileges> getPrivileges() {
		return Privileges;
	}
	public void setPrivileges(List<Privileges> privileges) {
		Privileges = privileges;
	}
	public UserCashCoupon getUserCashCoupon() {
		return userCashCoupon;
	}
	public void setUserCashCoupon(UserCashCoupon userCashCoupon) {
		this.userCashCoupon = userCashCoupon;
	}
}
