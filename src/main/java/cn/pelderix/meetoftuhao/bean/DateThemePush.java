/*
 * Pairs a list of DateTheme entries with an afterDateId value; both are nullable, and neither has
 * logic beyond its getter and setter.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

public class DateThemePush implements Serializable {
	private static final long serialVersionUID = 5714927922405506400L;
	private List<DateTheme> themeList;
	private Long afterDateId;
	public Long getAfterDateId() {
		return afterDateId;
	}
	public void setAfterDateId(Long afterDateId) {
		this.afterDateId = afterDateId;
	}
	public List<DateTheme> getThemeList() {
		return themeList;
	}
	public void setThemeList(List<DateTheme> themeList) {
		this.themeList = themeList;
	}
	
	
}
