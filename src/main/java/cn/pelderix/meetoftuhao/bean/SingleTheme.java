/*
 * Serializable bean for one theme: a title, a title image, a description and one PageList of
 * HotPlace entries.
 */
package cn.pelderix.meetoftuhao.bean;

import frame.base.bean.PageList;

import java.io.Serializable;

public class SingleTheme implements Serializable {
	private String themeTitle;
	private String themeTitleImg;
	private String themeDesc;
	/**
	 * The page of places is held by reference and returned as it is. Serializing this object
	 * serializes it too, so PageList and HotPlace must be serializable unless the field is null.
	 */
	private PageList<HotPlace> pageList;
	
	public String getThemeTitle() {
		return themeTitle;
	}
	public void setThemeTitle(String themeTitle) {
		this.themeTitle = themeTitle;
	}
	public PageList<HotPlace> getPageList() {
		return pageList;
	}
	public void setPageList(PageList<HotPlace> pageList) {
		this.pageList = pageList;
	}
	public String getThemeTitleImg() {
		return themeTitleImg;
	}
	public void setThemeTitleImg(String themeTitleImg) {
		this.themeTitleImg = themeTitleImg;
	}
	public String getThemeDesc() {
		return themeDesc;
	}
	public void setThemeDesc(String themeDesc) {
		this.themeDesc = themeDesc;
	}

}
