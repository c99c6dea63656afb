/*
 * Holds flags and counters for new-item markers, plus two income figures from the data center.
 * Every field starts at false or 0 except isSignup, which starts true, so a fresh object reports
 * signed in until told otherwise. The Boolean fields are boxed, so a setter can store null, and a
 * read such as if (getHasNewGift()) would then throw NullPointerException. Unlike most
 * neighbouring beans, it does not implement Serializable.
 */
package cn.pelderix.meetoftuhao.bean;

/*
 * 小红点的东西
 */

public class RedPointNews {
	// 是否存在新活动
	private Boolean hasNewActivity = false;
	// 是否存在新商品
	private Boolean hasNewGoods = false;
	// 是否存在新礼物
	private Boolean hasNewGift = false;
	// 是否有新的偶像动态
	private Boolean hasNewIdolDynamic = false;
	// 新粉丝数
	private int newFansNum = 0;
	// 新应约数
	private int newReplyNum = 0;
	// 新来访
	private int newVisitedNum = 0;
	// 数据中心－被赞次数
	private int agreedNum = 0;
	// 数据中心-收入
	private double incomeY = 0;
	// 数据中心-一级分销收入
	private double fincomeY = 0;
	// 是否签到
	private Boolean isSignup = true;
	// 是否有新专题
	private Boolean hasNewTheme = false;
	// 约会管理数
	private int dateNoticeNum;
	// 动态数
	private int dynamicNoticeNum;

	/**
	 * Returns the boxed flag, which starts false but holds null if a caller set it so.
	 */
	public Boolean getHasNewIdolDynamic() {
		return hasNewIdolDynamic;
	}

	public void setHasNewIdolDynamic(Boolean hasNewIdolDynamic) {
		this.hasNewIdolDynamic = hasNewIdolDynamic;
	}

	/**
	 * incomeY and fincomeY are doubles, so sums of them can show binary rounding; for example, 0.1
	 * + 0.2 gives 0.30000000000000004.
	 */
	public double getIncomeY() {
		return incomeY;
	}

	public void setIncomeY(double incomeY) {
		this.incomeY = incomeY;
	}

	public double getFincomeY() {
		return fincomeY;
	}

	public void setFincomeY(double fincomeY) {
		this.fincomeY = fincomeY;
	}

	public Boolean getHasNewGift() {
		return hasNewGift;
	}

	public void setHasNewGift(Boolean hasNewGift) {
		this.hasNewGift = hasNewGift;
	}

	public int getAgreedNum() {
		return agreedNum;
	}

	public void setAgreedNum(int agreedNum) {
		this.agreedNum = agreedNum;
	}

	public Boolean getHasNewActivity() {
		return hasNewActivity;
	}

	public void setHasNewActivity(Boolean hasNewActivity) {
		this.hasNewActivity = hasNewActivity;
	}

	public Boolean getHasNewGoods() {
		return hasNewGoods;
	}

	public void setHasNewGoods(Boolean hasNewGoods) {
		this.hasNewGoods = hasNewGoods;
	}

	public int getNewFansNum() {
		return newFansNum;
	}

	public void setNewFansNum(int newFansNum) {
		this.newFansNum = newFansNum;
	}

	public int getNewReplyNum() {
		return newReplyNum;
	}

	public void setNewReplyNum(int newReplyNum) {
		this.newReplyNum = newReplyNum;
	}

	public int getNewVisitedNum() {
		return newVisitedNum;
	}

	public void setNewVisitedNum(int newVisitedNum) {
		this.newVisitedNum = newVisitedNum;
	}

	/**
	 * This getter reads the only flag that starts true. The name keeps the "Is" prefix, giving
	 * getIsSignup and setIsSignup.
	 */
	public Boolean getIsSignup() {
		return isSignup;
	}

	public void setIsSignup(Boolean isSignup) {
		this.isSignup = isSignup;
	}

	public Boolean getHasNewTheme() {
		return hasNewTheme;
	}

	public void setHasNewTheme(Boolean hasNewTheme) {
		this.hasNewTheme = hasNewTheme;
	}

	/**
	 * dateNoticeNum and dynamicNoticeNum have no initializer but still start at 0, the int
	 * default, the same as the counters that are set explicitly.
	 */
	public int getDateNoticeNum() {
		return dateNoticeNum;
	}

	public void setDateNoticeNum(int dateNoticeNum) {
		this.dateNoticeNum = dateNoticeNum;
	}

	public int getDynamicNoticeNum() {
		return dynamicNoticeNum;
	}

	public void setDynamicNoticeNum(int dynamicNoticeNum) {
		this.dynamicNoticeNum = dynamicNoticeNum;
	}

}
