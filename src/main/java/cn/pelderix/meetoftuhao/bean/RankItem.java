/*
 * Serializable bean for one ranking entry. It holds an int ID, a title, a background image address
 * with its width and height, a list of RankTop entries and a nested RankDetail, each behind a
 * plain accessor.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RankItem implements Serializable{

	/**
	 * Primitive int, so an unset ID reads 0.
	 */
	private int rankingID;
	private String title;
	private String bgImgAddress;
	/**
	 * Width and height are boxed Doubles that stay null until set, so code unboxing them for
	 * layout has to check first.
	 */
	private Double bgImgW;
	private Double bgImgH;
	/**
	 * getRankTops returns this list itself, not a copy, so additions made through it show up here.
	 */
	private ArrayList<RankTop> rankTops;
	private RankDetail rankDetail;
	public RankDetail getRankDetail() {
		return rankDetail;
	}
	public void setRankDetail(RankDetail rankDetail) {
		this.rankDetail = rankDetail;
	}
	public ArrayList<RankTop> getRankTops() {
		return rankTops;
	}
	public void setRankTops(ArrayList<RankTop> rankTops) {
		this.rankTops = rankTops;
	}
	public int getRankingID() {
		return rankingID;
	}
	public void setRankingID(int rankingID) {
		this.rankingID = rankingID;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBgImgAddress() {
		return bgImgAddress;
	}
	public void setBgImgAddress(String bgImgAddress) {
		this.bgImgAddress = bgImgAddress;
	}
	public Double getBgImgW() {
		return bgImgW;
	}
	public void setBgImgW(Double bgImgW) {
		this.bgImgW = bgImgW;
	}
	public Double getBgImgH() {
		return bgImgH;
	}
	public void setBgImgH(Double bgImgH) {
		this.bgImgH = bgImgH;
	}
	
}
