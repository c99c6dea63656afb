/*
 * Serializable holder that links an activity ID and URL to the User held in sponor and to an
 * AcDetail object, all reached through getters and setters.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * @类名: Activities
 */
public class Activities implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Long, so it is null rather than 0 until set.
	 */
	private Long activity_id;
	 
	private String url;
	 
	private User sponor;
	
	private AcDetail acDetail;//活动详情实体类

	public Long getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(Long activity_id) {
		this.activity_id = activity_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public User getSponor() {
		return sponor;
	}

	public void setSponor(User sponor) {
		this.sponor = sponor;
	}

	public AcDetail getAcDetail() {
		return acDetail;
	}

	public void setAcDetail(AcDetail acDetail) {
		this.acDetail = acDetail;
	}

}
