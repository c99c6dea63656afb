/*
 * Serializable description of one ad, holding an image URL, a numeric type, tag strings, an int
 * id, a VIP display flag, and an app name and description. It has getters, setters and a toString
 * that prints every field.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * @类名: Ad
 * @描述: 约会上的广告
 */

public class Ad implements Serializable{
	
	/**
	 * An explicit serialVersionUID, so Java serialization does not compute one from the class
	 * shape, and serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 2280365764172054983L;

	private Long afterDateId;//广告id
	
	private String img_url;//广告图片url
	 
	private int type;//广告的类型，点击后进行相应的事件
	 
	/**
	 * Held as a String even though the listed values are digits, so comparisons must be made
	 * against strings, not ints.
	 */
	private String tag;//旗帜选项 0:活动；1：广告；2：无
	
	private String tag2;//广告的名字
	
	private int tag3;//广告的id
	
	private int isVipShow;//是否用于vip展示
	
	private String appName;//应用名字
	
	private String appDescription;//应用描述

	public Long getAfterDateId() {
		return afterDateId;
	}

	public void setAfterDateId(Long afterDateId) {
		this.afterDateId = afterDateId;
	}

	public String getTag2() {
		return tag2;
	}

	public void setTag2(String tag2) {
		this.tag2 = tag2;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public int getIsVipShow() {
		return isVipShow;
	}

	public void setIsVipShow(int isVipShow) {
		this.isVipShow = isVipShow;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}

	public int getTag3() {
		return tag3;
	}

	public void setTag3(int tag3) {
		this.tag3 = tag3;
	}

	@Override
	public String toString() {
		// Lists all nine fields in declaration order; quoted values are wrapped in single quotes,
		// and a null String prints as 'null' inside them.
		return "Ad{" +
				"afterDateId=" + afterDateId +
				", img_url='" + img_url + '\'' +
				", type=" + type +
				", tag='" + tag + '\'' +
				", tag2='" + tag2 + '\'' +
				", tag3='" + tag3 + '\'' +
				", isVipShow=" + isVipShow +
				", appName='" + appName + '\'' +
				", appDescription='" + appDescription + '\'' +
				'}';
	}
}
