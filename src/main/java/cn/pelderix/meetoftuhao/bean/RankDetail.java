/*
 * Mutable bean for one ranking's detail view. It holds three lists (titles, rank URLs, page
 * operation types) plus a single rank URL and operation type. Each getter returns the stored list
 * itself, so changes made through it change this object.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RankDetail implements Serializable{

	/**
	 * Each list is null until a setter supplies one; nothing here creates them.
	 */
	private ArrayList<String> titleList;
	private ArrayList<String> rankUrlList;
	private ArrayList<Integer> pageOpTypeList;
	/**
	 * The single URL and operation type live beside the lists, and pageOptype reads 0 until set.
	 */
	private String rankURL;
	private int pageOptype;
	
	public ArrayList<String> getTitleList() {
		return titleList;
	}
	public void setTitleList(ArrayList<String> titleList) {
		this.titleList = titleList;
	}
	public ArrayList<String> getRankUrlList() {
		return rankUrlList;
	}
	public void setRankUrlList(ArrayList<String> rankUrlList) {
		this.rankUrlList = rankUrlList;
	}
	public ArrayList<Integer> getPageOpTypeList() {
		return pageOpTypeList;
	}
	public void setPageOpTypeList(ArrayList<Integer> pageOpTypeList) {
		this.pageOpTypeList = pageOpTypeList;
	}
	public String getRankURL() {
		return rankURL;
	}
	public void setRankURL(String rankURL) {
		this.rankURL = rankURL;
	}
	public int getPageOptype() {
		return pageOptype;
	}
	public void setPageOptype(int pageOptype) {
		this.pageOptype = pageOptype;
	}
	
}
