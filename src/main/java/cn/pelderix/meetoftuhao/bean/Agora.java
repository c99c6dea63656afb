/*
 * Serializable carrier of calling data: an Integer state code, person and user account strings,
 * and a channel name, each with a getter and setter.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * @类名: Agora
 * @描述: 声网（用于电话拨打）
 */

public class Agora implements Serializable{

	private static final long serialVersionUID = -6252891496896643165L;
	
	/**
	 * A boxed Integer, so it may be null when absent; unboxing it into an int without a null check
	 * throws NullPointerException.
	 */
	private Integer agora_state;//0:请允许打开电话卡；-1:系统底层基础变量出错.
	 
	private String agora_person_account;
	
	private String agora_user_account;
	
	private String agora_channel;

	public Integer getAgora_state() {
		return agora_state;
	}

	public void setAgora_state(Integer agora_state) {
		this.agora_state = agora_state;
	}

	public String getAgora_person_account() {
		return agora_person_account;
	}

	public void setAgora_person_account(String agora_person_account) {
		this.agora_person_account = agora_person_account;
	}

	public String getAgora_user_account() {
		return agora_user_account;
	}

	public void setAgora_user_account(String agora_user_account) {
		this.agora_user_account = agora_user_account;
	}

	public String getAgora_channel() {
		return agora_channel;
	}

	public void setAgora_channel(String agora_channel) {
		this.agora_channel = agora_channel;
	}

}
