/*
 * Serializable bean describing one date posting and what surrounds it: the posting user and a
 * separate sponsor, time, place and coordinates, content, value strings, media paths, counters,
 * many integer status codes, lists of comments and themes, and nested reply, accept and ad
 * objects. The no-argument constructor leaves every field at its default. The long constructor
 * fills fifteen text and user fields and leaves all status, counter, list and nested fields unset,
 * so those are filled only through setters. Primitive fields default to 0 or false and boxed ones
 * to null, which callers must tell apart.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @描述：约会信息实体类
 */
public class AppointmentMessage implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private int cursor;

	private User user;

	private String dateTime;// 约会时间

	private String type;// 男/女

	/**
	 * A String, while coin below is a Double; the two are separate fields, and neither is derived
	 * from the other.
	 */
	private String hCoin;

	private String ta_id;

	private String theme;

	private int isAccepted;

	private String consumption_patterns;// 消费方式

	/**
	 * Stored as text, not as a count, so arithmetic on it needs parsing first.
	 */
	private String number;// 约会人数

	private String content;// 约会内容

	private String address;// 约会地址

	/**
	 * Held as a ready-made string; nothing here computes it from addressLatitude and
	 * addressLongitude.
	 */
	private String distance;// 距离

	private String worth;// 价值

	private String createDateTime;// 发起时间

	private String weChat;//我自己的第一次编辑我的微信

	private String phoneNumber;
	
	/**
	 * The transitions described in the comment are not enforced here; setState accepts any int.
	 */
	private int state;//发起人，刚发起时（1），add时变为-1，已有一个被接受变为-2；未被任何一位接受时变为2
	
	/**
	 * Separate from hotComments; the two lists are set independently, and either may be null.
	 */
	private List<Comments> listComments;
	
	private ListAcceptData acceptData;
	
	private ReplyData replyData;
	
	private int dateAudit;

	/**
	 * This accessor pair is declared ahead of the ad field it reads and writes.
	 */
	public Ad getAd() {
		return ad;
	}

	public void setAd(Ad ad) {
		this.ad = ad;
	}

	private Ad ad;
	
	private String videoPath;//视频路径
	
	private String videoImgURL;//视频封面url
	
	/**
	 * Boxed, so null means unset, which is distinct from 0.
	 */
	private Integer dateStatus;//0：未开始（可以编辑，删除）； 1：已开始（可以支付，点赞），
	
	private Long dateID;//当前约会的ID,用于评论 点赞
	
	private Integer payType;//约会的费用是相应约会类型的transNum的0：转1：负（目前0是单属于男票，其余的只针对女票有用）
	
	private Integer replyNum;//回复的人数

	private boolean hasNext;

	/**
	 * Public and without a getter or setter, unlike the other fields, so code reads and writes it
	 * directly.
	 */
	public String nextPageFlag;
	
	private Integer isByCar;//0:不开车，1：开车
	
	/**
	 * The values listed in the comment are not checked; any Integer, including null, is accepted.
	 */
	private Integer isDelete;//0:我邀请（未结束），1：被他人邀请，2：帮他人付款（未结束），3:我邀请（已结束），4：帮他人付款（已结束）
	
	private Double coin;//当前用户H币数

	private Integer browseNum;//浏览量
	
	private Integer commentNum;//评论数
	
	private String dateType;//约会类型
	
	/**
	 * Has a twin, dateTypeId, with its own getter and setter; the two hold separate values, and
	 * setting one leaves the other unchanged.
	 */
	private Integer dateTypeID;//约会类型ID
	
	/**
	 * Both coordinates are boxed Doubles and stay null until set, so distance math must check for
	 * null before unboxing.
	 */
	private Double addressLatitude;//约会地址纬度，用户约会列表展示地址上显示多少公里时候判断
	
	private Double addressLongitude;//约会地址经度，用户约会列表展示地址上显示多少公里时候判断
	
	private String replyWorth;//回复约会初始价值
	
	private Integer isReply;//是否回复过改约会，0：未回复过，1：回复过并且未审核付款，3/付款成功，4/付款失败
	
	private List<Comments> hotComments;//热门评论
	
	private String dateImgURL;//首页人们的 约会图片 专用
	
	/**
	 * A primitive double, so an unset size reads as 0.0. For example, a width of 0.0 and a height
	 * of 300.0 give a height-to-width ratio of Infinity, and both 0.0 give NaN.
	 */
	private double imgWidth;//约会图片宽度
	
	private double imgHeight;//约会图片高度
	
	private int isLimit;//是否选中限制条件,首页专用
	
	private Long myReplyId;//当前首页用户回复的replyId
	
	private Long myReplyGiftId;//当前首页回复过约会后升级的礼物的id
	
	private Integer myReplyStatus;//当前约会回复的状态，0：尚未支付回复费用
	
	private Double needPay;//回复需要付给旗帜的钱
	
	private Integer hasVideo;//是否有视频 0：没有， 1：有

	/**
	 * Separate from user; the long constructor fills only user and leaves sponsor null.
	 */
	private User sponsor;

	private List<DateTheme> themeList;

	/**
	 * A primitive long that defaults to 0 when not set, unlike the boxed Long IDs elsewhere in the
	 * class.
	 */
	private long themeID;

	public List<DateTheme> getThemeList() {
		return themeList;
	}

	public void setThemeList(List<DateTheme> themeList) {
		this.themeList = themeList;
	}

	public long getThemeID() {
		return themeID;
	}

	public void setThemeID(long themeID) {
		this.themeID = themeID;
	}

	public Integer getHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(Integer hasVideo) {
		this.hasVideo = hasVideo;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public Integer getDateTypeId() {
		return dateTypeId;
	}

	public void setDateTypeId(Integer dateTypeId) {
		this.dateTypeId = dateTypeId;
	}

	private Integer dateTypeId;//约会类型ID（新版专用）

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public User getSponsor() {
		return sponsor;
	}

	public void setSponsor(User sponsor) {
		this.sponsor = sponsor;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	/**
	 * Leaves every field at its default: null for objects and boxed numbers, and 0 or false for
	 * primitives.
	 */
	public AppointmentMessage() {
	}

	/**
	 * Fills fifteen fields; ta_id, state, the lists and every boxed status or counter stay at
	 * their defaults. A null passed for any argument is stored as is.
	 */
	public AppointmentMessage(User user, String dateTime, String type,
							  String hCoin, String theme, String consumption_patterns,
							  String number, String content, String address, String distance,
							  String worth, String createDateTime, String weChat, String phoneNumber,
							  String videoPath) {
		super();
		this.user = user;
		this.dateTime = dateTime;
		this.type = type;
		this.hCoin = hCoin;
		this.theme = theme;
		this.consumption_patterns = consumption_patterns;
		this.number = number;
		this.content = content;
		this.address = address;
		this.distance = distance;
		this.worth = worth;
		this.createDateTime = createDateTime;
		this.weChat = weChat;
		this.phoneNumber = phoneNumber;
		this.videoPath = videoPath;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String gethCoin() {
		return hCoin;
	}

	public void sethCoin(String hCoin) {
		this.hCoin = hCoin;
	}

	public String getTa_id() {
		return ta_id;
	}

	public void setTa_id(String ta_id) {
		this.ta_id = ta_id;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getConsumption_patterns() {
		return consumption_patterns;
	}

	public void setConsumption_patterns(String consumption_patterns) {
		this.consumption_patterns = consumption_patterns;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getWorth() {
		return worth;
	}

	public void setWorth(String worth) {
		this.worth = worth;
	}

	public String getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(String createDateTime) {
		this.createDateTime = createDateTime;
	}

	public String getWeChat() {
		return weChat;
	}

	public void setWeChat(String weChat) {
		this.weChat = weChat;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@Override
	public String toString() {
		// Prints thirteen fields, from user through createDateTime; weChat, phoneNumber, videoPath
		// and every field declared after them are left out. The user part uses its own toString,
		// or prints null.
		return "AppointmentBean [user=" + user + ", dateTime=" + dateTime
				+ ", type=" + type + ", hCoin=" + hCoin + ", ta_id=" + ta_id
				+ ", theme=" + theme + ", consumption_patterns="
				+ consumption_patterns + ", number=" + number + ", content="
				+ content + ", address=" + address + ", distance=" + distance
				+ ", worth=" + worth + ", createDateTime=" + createDateTime
				+ "]";
	}
	
	public ListAcceptData getAcceptData() {
		return acceptData;
	}

	public void setAcceptData(ListAcceptData acceptData) {
		this.acceptData = acceptData;
	}
	
	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public int getIsAccepted() {
		return isAccepted;
	}

	public void setIsAccepted(int isAccepted) {
		this.isAccepted = isAccepted;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through the returned reference
	 * show up in this object.
	 */
	public List<Comments> getListComments() {
		return listComments;
	}

	/**
	 * Stores the caller's list reference, not a copy.
	 */
	public void setListComments(List<Comments> listComments) {
		this.listComments = listComments;
	}
	
	public ReplyData getReplyData() {
		return replyData;
	}

	public void setReplyData(ReplyData replyData) {
		this.replyData = replyData;
	}

	public String getVideoImgURL() {
		return videoImgURL;
	}

	public void setVideoImgURL(String videoImgURL) {
		this.videoImgURL = videoImgURL;
	}

	/**
	 * May return null; assigning the result to an int unboxes it and throws NullPointerException
	 * when the field is unset.
	 */
	public Integer getDateStatus() {
		return dateStatus;
	}

	public void setDateStatus(Integer dateStatus) {
		this.dateStatus = dateStatus;
	}

	public Long getDateID() {
		return dateID;
	}

	public void setDateID(Long dateID) {
		this.dateID = dateID;
	}

	public Integer getPayType() {
		return payType;
	}

	public void setPayType(Integer payType) {
		this.payType = payType;
	}

	public Integer getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(Integer replyNum) {
		this.replyNum = replyNum;
	}

	public Integer getIsByCar() {
		return isByCar;
	}

	public void setIsByCar(Integer isByCar) {
		this.isByCar = isByCar;
	}

	public Integer getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}

	public Double getCoin() {
		return coin;
	}

	public void setCoin(Double coin) {
		this.coin = coin;
	}

	public Integer getBrowseNum() {
		return browseNum;
	}

	public void setBrowseNum(Integer browseNum) {
		this.browseNum = browseNum;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}

	public String getDateType() {
		return dateType;
	}

	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	public Integer getDateTypeID() {
		return dateTypeID;
	}

	public void setDateTypeID(Integer dateTypeID) {
		this.dateTypeID = dateTypeID;
	}

	public Double getAddressLatitude() {
		return addressLatitude;
	}

	public void setAddressLatitude(Double addressLatitude) {
		this.addressLatitude = addressLatitude;
	}

	public Double getAddressLongitude() {
		return addressLongitude;
	}

	public void setAddressLongitude(Double addressLongitude) {
		this.addressLongitude = addressLongitude;
	}

	public String getReplyWorth() {
		return replyWorth;
	}

	public void setReplyWorth(String replyWorth) {
		this.replyWorth = replyWorth;
	}

	public Integer getIsReply() {
		return isReply;
	}

	public void setIsReply(Integer isReply) {
		this.isReply = isReply;
	}

	public List<Comments> getHotComments() {
		return hotComments;
	}

	public void setHotComments(List<Comments> hotComments) {
		this.hotComments = hotComments;
	}

	public String getDateImgURL() {
		return dateImgURL;
	}

	public void setDateImgURL(String dateImgURL) {
		this.dateImgURL = dateImgURL;
	}

	public double getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(double imgWidth) {
		this.imgWidth = imgWidth;
	}

	public double getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(double imgHeight) {
		this.imgHeight = imgHeight;
	}

	public int getIsLimit() {
		return isLimit;
	}

	public void setIsLimit(int isLimit) {
		this.isLimit = isLimit;
	}

	public Long getMyReplyId() {
		return myReplyId;
	}

	public void setMyReplyId(Long myReplyId) {
		this.myReplyId = myReplyId;
	}

	public Double getNeedPay() {
		return needPay;
	}

	public void setNeedPay(Double needPay) {
		this.needPay = needPay;
	}

	public Long getMyReplyGiftId() {
		return myReplyGiftId;
	}

	public void setMyReplyGiftId(Long myReplyGiftId) {
		this.myReplyGiftId = myReplyGiftId;
	}

	public Integer getMyReplyStatus() {
		return myReplyStatus;
	}

	public void setMyReplyStatus(Integer myReplyStatus) {
		this.myReplyStatus = myReplyStatus;
	}

	public int getDateAudit() {
		return dateAudit;
	}

	public void setDateAudit(int dateAudit) {
		this.dateAudit = dateAudit;
	}
}
