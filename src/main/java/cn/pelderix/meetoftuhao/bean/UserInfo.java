/*
 * Pairs a user with media details, a video flag and two image locations, through plain getters and
 * setters. Serializing an instance fails with NotSerializableException unless the User it holds is
 * itself serializable.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private User user;
	
	private int hasVideo;
	
	private String imgLocation;
	
	private String videoImgLocation;
	

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public int getHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(int hasVideo) {
		this.hasVideo = hasVideo;
	}

	public String getImgLocation() {
		return imgLocation;
	}

	public void setImgLocation(String imgLocation) {
		this.imgLocation = imgLocation;
	}

	public String getVideoImgLocation() {
		return videoImgLocation;
	}

	public void setVideoImgLocation(String videoImgLocation) {
		this.videoImgLocation = videoImgLocation;
	}
	
	
	
}
