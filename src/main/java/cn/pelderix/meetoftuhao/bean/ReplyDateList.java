/*
 * Plain bean for one reply entry. It holds the AppointmentMessage it belongs to, a reply time and
 * ID, a coin amount, a day value, a scored flag, a top flag and a status. Unlike ReplyMessage and
 * ReplyData, it does not implement Serializable.
 */
package cn.pelderix.meetoftuhao.bean;

public class ReplyDateList {

	private AppointmentMessage date;
	/**
	 * The reply time is a String, and this class never parses or checks its format.
	 */
	private String replyTime;
	/**
	 * isTop and status are primitive ints that read 0 until set, while coin, day and isScored are
	 * boxed and read null.
	 */
	private int isTop;
	private String replyId;
	private Double coin;
	private Integer day;
	private Integer isScored;
	private int status;
	
	public Integer getIsScored() {
		return isScored;
	}
	public void setIsScored(Integer isScored) {
		this.isScored = isScored;
	}
	public Integer getDay() {
		return day;
	}
	public void setDay(Integer day) {
		this.day = day;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public AppointmentMessage getDate() {
		return date;
	}
	public void setDate(AppointmentMessage date) {
		this.date = date;
	}
	public String getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	public int getIsTop() {
		return isTop;
	}
	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
	public String getReplyId() {
		return replyId;
	}
	public Double getCoin() {
		return coin;
	}
	public void setCoin(Double coin) {
		this.coin = coin;
	}
	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}
	
	
	
}
