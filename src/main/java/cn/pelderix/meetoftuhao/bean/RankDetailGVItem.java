/*
 * Serializable bean grouping a RankDetailHeader, a title, a PageList of RankDetailItem entries, a
 * URL, a mark, an operation type and paging markers (page, last_id). Every accessor only reads or
 * writes its own field. Java serialization of this object also serializes header and pageList, so
 * their types must be serializable unless those fields are null.
 */
package cn.pelderix.meetoftuhao.bean;

import frame.base.bean.PageList;

import java.io.Serializable;

public class RankDetailGVItem implements Serializable {

	/**
	 * Primitive flag, so it reads false until set; its accessors are isIncranking and
	 * setIncranking.
	 */
	private boolean isIncranking;
	private RankDetailHeader header;
	private String title;
	private PageList<RankDetailItem> pageList;
	private String ranUrl;
	private String listMark;//区分用
	/**
	 * Boxed Integer, unlike the int pageOptype in RankDetail, so it can be null, and unboxing a
	 * null into an int throws NullPointerException.
	 */
	private Integer pageOptype;//区分跳转到哪个显示页面
	/**
	 * page and last_id are boxed as well and stay null until set, which lets a reader tell an
	 * unset marker apart from 0.
	 */
	private Integer page;
	private Long last_id;
	
	public Long getLast_id() {
		return last_id;
	}
	public void setLast_id(Long last_id) {
		this.last_id = last_id;
	}
	public boolean isIncranking() {
		return isIncranking;
	}
	public void setIncranking(boolean isIncranking) {
		this.isIncranking = isIncranking;
	}
	public RankDetailHeader getHeader() {
		return header;
	}
	public void setHeader(RankDetailHeader header) {
		this.header = header;
	}
	public String getTitle() {
		return title;
	}
	public PageList<RankDetailItem> getPageList() {
		return pageList;
	}
	public void setPageList(PageList<RankDetailItem> pageList) {
		this.pageList = pageList;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRanUrl() {
		return ranUrl;
	}
	public void setRanUrl(String ranUrl) {
		this.ranUrl = ranUrl;
	}
	public String getListMark() {
		return listMark;
	}
	public void setListMark(String listMark) {
		this.listMark = listMark;
	}
	public Integer getPageOptype() {
		return pageOptype;
	}
	public void setPageOptype(Integer pageOptype) {
		this.pageOptype = pageOptype;
	}
	public Integer getPage() {
		return page;
	}
	public void setPage(Integer page) {
		this.page = page;
	}
	
	
}
