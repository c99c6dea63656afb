/*
 * Holds one user's feature switches, daily quotas with their over-limit prices, display texts,
 * phone numbers and service addresses, exposed through plain getters and setters. No method
 * computes, validates or compares anything: each setter stores its argument as given and each
 * getter returns the stored value. Ranges such as the 0/1/2 or 1/2/3 codes named in the field
 * notes are therefore kept only by whoever fills the object. A new instance takes its starting
 * values from the field initializers, several of which copy the class-level default texts. The
 * class is Serializable under a fixed version id, so its instance fields also make up its
 * serialized form.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Because this class is itself Serializable, Java deserialization does not run its field
 * initializers. A field absent from an older stream comes back as 0, false or null rather than the
 * defaults below, so publishLimitToday would read 0, not 3.
 */
public class UserDataConfig implements Serializable{

	/**
	 * Keeping this id fixed lets streams written before fields were added or removed still load;
	 * changing it makes every earlier serialized instance fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 8877837504335872620L;
	
	/**
	 * Static, so not serialized; each new instance copies these texts into its own fields when it
	 * is constructed, and later changes to an instance never touch them.
	 */
	private static String DEFAULT_HELLO_GIFT_TEXT = "等待回复或立即送礼";
	private static String DEFAULT_HELLO_VIP_TEXT = "立即畅聊";
	
	private static String DEFAULT_REPLY_DATE_TEXT = "和TA约会";
	private static String DEFAULT_AGREE_DATE_TEXT = "同意约会并索要联系方式";
	/**
	 * Takes the value of DEFAULT_HELLO_VIP_TEXT, which must stay declared above it, because
	 * referring to it by simple name before its declaration is an illegal forward reference.
	 * DEFAULT_PLACE_VIP_TEXT relies on the same order.
	 */
	private static String DEFAULT_DATE_VIP_TEXT = DEFAULT_HELLO_VIP_TEXT;
	
	private static String DEFAULT_WANT_TO_GO_TEXT = "先聊聊看";
	private static String DEFAULT_WANT_TO_GO_MESSAGE_TEXT = "我想去";
	private static String DEFAULT_PLACE_VIP_TEXT = DEFAULT_HELLO_VIP_TEXT;

	/**
	 * The setter takes any int, not just the three codes listed; a new object starts at 0.
	 */
	private int matchmaker_set;// 0:什么也不显示；1：只显示牵线；2：显示给牵线并和红娘聊天两种入口
	/**
	 * Starts at a preset id rather than 0, so a config never given this value still names that
	 * account.
	 */
	private long matchmaker_userid = 54887137L;// 穿线红娘UserId
	/**
	 * Wrapper with no initializer, so it is null until set; a caller writing if
	 * (cfg.getTalk_config()) then throws NullPointerException on unboxing.
	 */
	private Boolean talk_config;

	private String agora_account;// Agora的账号ID
	/**
	 * Double and Integer wrappers, both null on a new object, so an unset cost stays
	 * distinguishable from a cost of 0.
	 */
	private Double audio_talk_pay_fcoin;// 语音聊天消耗红豆
	private Integer audio_talk_pay_timeunit;// 语音聊天消耗时间单位
	/**
	 * Unlike agora_account, which starts null, this address has a preset value.
	 */
	private String audio_talk_plugin_url = "http://dl.example";// 语音聊天支持api地址

	private String ymCity;// 数据埋点用
	private boolean vipOpenH5DateList;// VIP约会列表强制H5开关
	
	/**
	 * Publish quota as a triple of limit, count used and price beyond the limit; nothing in this
	 * class increments or compares them. A new object reads 3, 0 and 100.0, and
	 * setPublishedNumToday stores whatever count it is given, including one above the limit.
	 */
	private int publishLimitToday = 3;// 发布上限
	private int publishedNumToday = 0;// 已发布次数
	private Double publishPrivilegePrice = 100.0;// 超过上限价格
	
	/**
	 * Same triple for date replies, starting at 100, 0 and 10.0.
	 */
	private int replyLimitToday = 100;// 申请约会上限
	private int replyNumToday = 0;// 已申请约会次数
	private Double replyPrivilegePrice = 10.0;// 超过上限价格
	
	/** 同意免费约会上限**/
	private int freeToAgreeLimitToday = 0;
	/** 已发起约会次数**/
	private int freeToAgreeNumToday;
	/** 同意超过上限价格**/
	private Double agreePrivilegePrice = 100.0;
	
	/** 免费聊天上限**/
	private int freeToChatLimitToday = 0;
	/**已免费聊天次数**/
	private int freeToChatNumToday;
	/**手写信上限**/
	private int handWriteFreeToChatLimit = 0;
	/**
	 * No initializer, like freeToAgreeNumToday and freeToChatNumToday. The three free limits also
	 * start at 0, so on a new object each of these counts already equals its limit (0 and 0).
	 */
	private int handWriteFreeToChatNum;
	
	/**
	 * Int switch starting at 1, not a boolean, so values other than 0 and 1 are stored unchanged.
	 */
	private int helloGiftSwitch = 1;// 打招呼打开送礼开关
	private String helloGiftText = DEFAULT_HELLO_GIFT_TEXT;// 打招呼打开送礼文案开关
	private String helloVipText = DEFAULT_HELLO_VIP_TEXT;// 打招呼打开VIP文案
	private String replyDateText = DEFAULT_REPLY_DATE_TEXT;// 资料页申请约会文案
	private String agreeDateText = DEFAULT_AGREE_DATE_TEXT;// 资料页同意约会文案
	/**
	 * All three VIP text fields start with the same string because the date and place defaults
	 * take the hello default's value. Each is still an independent field: calling setHelloVipText
	 * later leaves dateVipText and placeVipText as they were.
	 */
	private String dateVipText = DEFAULT_DATE_VIP_TEXT;// VIP提示文案
	private String placeVipText = DEFAULT_PLACE_VIP_TEXT;// VIP提示文案
	private String wantToGotext = DEFAULT_WANT_TO_GO_TEXT;// 去哪儿文案
	private String wanToGoMessageText = DEFAULT_WANT_TO_GO_MESSAGE_TEXT;// 去哪儿文案
	
	private int startUpRecord;//进入应用多少次弹窗
	
	private boolean hideVipServiceEntrance;//隐藏VIP服务入口
	
	/**
	 * These four int codes start at 0, 0, 1 and 2. The setters store any int, so these are the
	 * only values a caller can rely on for an instance that is never filled in.
	 */
	private int beforevip_buyfcoin_window;//充值窗口
	private int beforevip_buyfcoin_setting;//是否可购买今日的红豆
	private int beforevip_myfcoin_buy = 1;//红豆是否购买
	private int beforevip_intercept_vip_setting = 2;//我的红豆是否同今日添加VIP
	
	private boolean contentAudit;//微信一些关键词判定开关
	private int present_is_close;//是否关闭礼物服务
	private int bookstore_redeemcode_switch;//书城VIP 兑换码
	
	private int stamp_enter;//印章总入口
	private boolean stampToChat;//新的打招呼策略--彩页印章
	
	private int copper_coin_sw = 0;//铜板服务开关
	
	private boolean newplanRecallStrategy;//新方案挽回拉活
	
	private boolean voiceNoVipServiceStrategy;//开启语音之后非vip批示没有套餐的
	private boolean openNewStrategy;//引导弹窗新策略

	private boolean miniapps_diversion_config;//微信小程序或小程序码分流入口配置
	
	/**
	 * The phone and switch pairs below start with preset values, so a config that never receives
	 * them still returns a number and a switch code rather than null or 0.
	 */
	private String a_sth_tele = "4000000000";//情感信息抓手电话
	private int a_sth_cg = 1;//情感信息抓手开关
	
	/**
	 * No initializer, so null until set, unlike the preset phone fields around it.
	 */
	private String customer_url;//智能客服跳转地址

	private String s_sth_tele = "4000000000";//独身性病通道电话
	private int s_sth_cg = 2;//独身性病通道开关
	private String rp_tel = "4000000000";//租男友通道电话
	private int rp_tel_sw = 2;//租男友开关
	private int same_date_sw = 1;//同城好友开关
	private int same_city_sw = 1;//同城聊天开关
	private int home_dynamic_sw = 1;//动态功能


	private String csm_name_color = "";//智能客服名字颜色
	private String csm_text_color = "";//智能客服文字颜色

	private String come_rent_me_url = "http://share.rental.example/wechat/leaser/list/yuejian/";//来租我
	
	/**
	 * Primitive double, so unlike the Double prices above it cannot be null; a new object reads
	 * 0.1.
	 */
	private double stamp_unitprice = 0.1;//一个印章多少钱
	
	private String bob_live_host = "www.live.example";//心动直播地址
	private boolean bob_live_switch;//心动直播开关
	
	/**
	 * Both callback codes start at 2. Only 1, 2 and 3 carry the meanings listed, but the setter
	 * stores any int.
	 */
	private int strategy_voice_callback = 2;//1:直接挂机 2：三秒横幅提示 3：无提示
	private int parttimejob_voice_callback = 2;//1:直接挂机 2：三秒横幅提示 3：无提示

	/**
	 * Starts at 0, the same value an int field would get without an initializer.
	 */
	private int stamp_give_num = 0;//送印章开关

	public int getMatchmaker_set() {
		return matchmaker_set;
	}

	public void setMatchmaker_set(int matchmaker_set) {
		this.matchmaker_set = matchmaker_set;
	}

	public long getMatchmaker_userid() {
		return matchmaker_userid;
	}

	public void setMatchmaker_userid(long matchmaker_userid) {
		this.matchmaker_userid = matchmaker_userid;
	}

	/**
	 * Returns the wrapper itself, possibly null; the get prefix rather than is follows from the
	 * type being Boolean, not boolean.
	 */
	public Boolean getTalk_config() {
		return talk_config;
	}

	public void setTalk_config(Boolean talk_config) {
		this.talk_config = talk_config;
	}

	public String getAgora_account() {
		return agora_account;
	}

	public void setAgora_account(String agora_account) {
		this.agora_account = agora_account;
	}

	public Double getAudio_talk_pay_fcoin() {
		return audio_talk_pay_fcoin;
	}

	public void setAudio_talk_pay_fcoin(Double audio_talk_pay_fcoin) {
		this.audio_talk_pay_fcoin = audio_talk_pay_fcoin;
	}

	public Integer getAudio_talk_pay_timeunit() {
		return audio_talk_pay_timeunit;
	}

	public void setAudio_talk_pay_timeunit(Integer audio_talk_pay_timeunit) {
		this.audio_talk_pay_timeunit = audio_talk_pay_timeunit;
	}

	public String getAudio_talk_plugin_url() {
		return audio_talk_plugin_url;
	}

	public void setAudio_talk_plugin_url(String audio_talk_plugin_url) {
		this.audio_talk_plugin_url = audio_talk_plugin_url;
	}

	public int getHelloGiftSwitch() {
		return helloGiftSwitch;
	}

	public void setHelloGiftSwitch(int helloGiftSwitch) {
		this.helloGiftSwitch = helloGiftSwitch;
	}

	public String getHelloGiftText() {
		return helloGiftText;
	}

	public void setHelloGiftText(String helloGiftText) {
		this.helloGiftText = helloGiftText;
	}

	public String getHelloVipText() {
		return helloVipText;
	}

	public void setHelloVipText(String helloVipText) {
		this.helloVipText = helloVipText;
	}

	public String getReplyDateText() {
		return replyDateText;
	}

	public void setReplyDateText(String replyDateText) {
		this.replyDateText = replyDateText;
	}

	public String getAgreeDateText() {
		return agreeDateText;
	}

	public void setAgreeDateText(String agreeDateText) {
		this.agreeDateText = agreeDateText;
	}

	public String getDateVipText() {
		return dateVipText;
	}

	public void setDateVipText(String dateVipText) {
		this.dateVipText = dateVipText;
	}

	public String getPlaceVipText() {
		return placeVipText;
	}

	public void setPlaceVipText(String placeVipText) {
		this.placeVipText = placeVipText;
	}

	/**
	 * Accessor names keep the field spellings: a lower-case t in Gotext here and wanTo in the next
	 * pair. Anything deriving property names from getters and setters therefore sees wantToGotext
	 * and wanToGoMessageText.
	 */
	public String getWantToGotext() {
		return wantToGotext;
	}

	public void setWantToGotext(String wantToGotext) {
		this.wantToGotext = wantToGotext;
	}

	public String getWanToGoMessageText() {
		return wanToGoMessageText;
	}

	public void setWanToGoMessageText(String wanToGoMessageText) {
		this.wanToGoMessageText = wanToGoMessageText;
	}

	public int getPublishLimitToday() {
		return publishLimitToday;
	}

	public void setPublishLimitToday(int publishLimitToday) {
		this.publishLimitToday = publishLimitToday;
	}

	public int getPublishedNumToday() {
		return publishedNumToday;
	}

	public void setPublishedNumToday(int publishedNumToday) {
		this.publishedNumToday = publishedNumToday;
	}

	public Double getPublishPrivilegePrice() {
		return publishPrivilegePrice;
	}

	/**
	 * Accepts null, which replaces the 100.0 default with no price at all; the same holds for the
	 * reply and agree price setters.
	 */
	public void setPublishPrivilegePrice(Double publishPrivilegePrice) {
		this.publishPrivilegePrice = publishPrivilegePrice;
	}

	public int getReplyLimitToday() {
		return replyLimitToday;
	}

	public void setReplyLimitToday(int replyLimitToday) {
		this.replyLimitToday = replyLimitToday;
	}

	public int getReplyNumToday() {
		return replyNumToday;
	}

	public void setReplyNumToday(int replyNumToday) {
		this.replyNumToday = replyNumToday;
	}

	public Double getReplyPrivilegePrice() {
		return replyPrivilegePrice;
	}

	public void setReplyPrivilegePrice(Double replyPrivilegePrice) {
		this.replyPrivilegePrice = replyPrivilegePrice;
	}
	
	public Double getAgreePrivilegePrice() {
		return agreePrivilegePrice;
	}

	public void setAgreePrivilegePrice(Double agreePrivilegePrice) {
		this.agreePrivilegePrice = agreePrivilegePrice;
	}

	public int getFreeToAgreeLimitToday() {
		return freeToAgreeLimitToday;
	}

	public void setFreeToAgreeLimitToday(int freeToAgreeLimitToday) {
		this.freeToAgreeLimitToday = freeToAgreeLimitToday;
	}

	public int getFreeToAgreeNumToday() {
		return freeToAgreeNumToday;
	}

	public void setFreeToAgreeNumToday(int freeToAgreeNumToday) {
		this.freeToAgreeNumToday = freeToAgreeNumToday;
	}

	public int getFreeToChatLimitToday() {
		return freeToChatLimitToday;
	}

	public void setFreeToChatLimitToday(int freeToChatLimitToday) {
		this.freeToChatLimitToday = freeToChatLimitToday;
	}

	public int getFreeToChatNumToday() {
		return freeToChatNumToday;
	}

	public void setFreeToChatNumToday(int freeToChatNumToday) {
		this.freeToChatNumToday = freeToChatNumToday;
	}
	public int getStartUpRecord(){
		return startUpRecord;
	}
	public void setStartUpRecord(int startUpRecord){
		this.startUpRecord=startUpRecord;
	}
	public String getYmCity() {
		return ymCity;
	}

	public void setYmCity(String ymCity) {
		this.ymCity = ymCity;
	}

	/**
	 * The hand-written limit and count are separate values; setting one never adjusts the other.
	 */
	public int getHandWriteFreeToChatLimit() {
		return handWriteFreeToChatLimit;
	}

	public void setHandWriteFreeToChatLimit(int handWriteFreeToChatLimit) {
		this.handWriteFreeToChatLimit = handWriteFreeToChatLimit;
	}

	public int getHandWriteFreeToChatNum() {
		return handWriteFreeToChatNum;
	}

	public void setHandWriteFreeToChatNum(int handWriteFreeToChatNum) {
		this.handWriteFreeToChatNum = handWriteFreeToChatNum;
	}

	public boolean isHideVipServiceEntrance() {
		return hideVipServiceEntrance;
	}

	public void setHideVipServiceEntrance(boolean hideVipServiceEntrance) {
		this.hideVipServiceEntrance = hideVipServiceEntrance;
	}
	
	public boolean isOpenNewStrategy() {
		return openNewStrategy;
	}

	public void setOpenNewStrategy(boolean openNewStrategy) {
		this.openNewStrategy = openNewStrategy;
	}

	public boolean isVipOpenH5DateList() {
		return vipOpenH5DateList;
	}

	public void setVipOpenH5DateList(boolean vipOpenH5DateList) {
		this.vipOpenH5DateList = vipOpenH5DateList;
	}

	public boolean isNewplanRecallStrategy() {
		return newplanRecallStrategy;
	}

	public void setNewplanRecallStrategy(boolean newplanRecallStrategy) {
		this.newplanRecallStrategy = newplanRecallStrategy;
	}

	public boolean isVoiceNoVipServiceStrategy() {
		return voiceNoVipServiceStrategy;
	}

	public void setVoiceNoVipServiceStrategy(boolean voiceNoVipServiceStrategy) {
		this.voiceNoVipServiceStrategy = voiceNoVipServiceStrategy;
	}
	
	public int getBeforevip_buyfcoin_window() {
		return beforevip_buyfcoin_window;
	}

	public void setBeforevip_buyfcoin_window(int beforevip_buyfcoin_window) {
		this.beforevip_buyfcoin_window = beforevip_buyfcoin_window;
	}
	
	public int getBeforevip_buyfcoin_setting() {
		return beforevip_buyfcoin_setting;
	}

	public void setBeforevip_buyfcoin_setting(int beforevip_buyfcoin_setting) {
		this.beforevip_buyfcoin_setting = beforevip_buyfcoin_setting;
	}

	public int getBeforevip_myfcoin_buy() {
		return beforevip_myfcoin_buy;
	}

	public void setBeforevip_myfcoin_buy(int beforevip_myfcoin_buy) {
		this.beforevip_myfcoin_buy = beforevip_myfcoin_buy;
	}

	public int getBeforevip_intercept_vip_setting() {
		return beforevip_intercept_vip_setting;
	}

	public void setBeforevip_intercept_vip_setting(
			int beforevip_intercept_vip_setting) {
		this.beforevip_intercept_vip_setting = beforevip_intercept_vip_setting;
	}

	public boolean isContentAudit() {
		return contentAudit;
	}

	public void setContentAudit(boolean contentAudit) {
		this.contentAudit = contentAudit;
	}

	public int getPresent_is_close() {
		return present_is_close;
	}

	public void setPresent_is_close(int present_is_close) {
		this.present_is_close = present_is_close;
	}
	
	public int getBookstore_redeemcode_switch() {
		return bookstore_redeemcode_switch;
	}

	public void setBookstore_redeemcode_switch(int bookstore_redeemcode_switch) {
		this.bookstore_redeemcode_switch = bookstore_redeemcode_switch;
	}

	public boolean isMiniapps_diversion_config() {
		return miniapps_diversion_config;
	}

	public void setMiniapps_diversion_config(boolean miniapps_diversion_config) {
		this.miniapps_diversion_config = miniapps_diversion_config;
	}
	
	/**
	 * Declared among the methods rather than with the other fields. Default serialization does not
	 * follow declaration order, so this position changes neither behaviour nor the serialized
	 * form. Both int switches start at 0.
	 */
	private int mini_regist_config;//小程序引导框开关0关1开
	private List<Integer> mini_time_interval_list;//小程序引导框时间间隔
	private int mini_banner_config;//小程序banner开关0关1开
	
	public int getMini_regist_config() {
		return mini_regist_config;
	}

	public void setMini_regist_config(int mini_regist_config) {
		this.mini_regist_config = mini_regist_config;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * config and in any other holder of the same list.
	 */
	public List<Integer> getMini_time_interval_list() {
		return mini_time_interval_list;
	}

	/**
	 * Keeps the caller's reference and may store null; serializing this config fails with
	 * NotSerializableException if the list passed in is not serializable.
	 */
	public void setMini_time_interval_list(List<Integer> mini_time_interval_list) {
		this.mini_time_interval_list = mini_time_interval_list;
	}
	
	public int getMini_banner_config() {
		return mini_banner_config;
	}

	public void setMini_banner_config(int mini_banner_config) {
		this.mini_banner_config = mini_banner_config;
	}

	public String getA_sth_tele() {
		return a_sth_tele;
	}

	public void setA_sth_tele(String a_sth_tele) {
		this.a_sth_tele = a_sth_tele;
	}

	public int getA_sth_cg() {
		return a_sth_cg;
	}

	public void setA_sth_cg(int a_sth_cg) {
		this.a_sth_cg = a_sth_cg;
	}

	public String getCustomer_url() {
		return customer_url;
	}

	public void setCustomer_url(String customer_url) {
		this.customer_url = customer_url;
	}

	public String getS_sth_tele() {
		return s_sth_tele;
	}

	public void setS_sth_tele(String s_sth_tele) {
		this.s_sth_tele = s_sth_tele;
	}

	public int getS_sth_cg() {
		return s_sth_cg;
	}

	public void setS_sth_cg(int s_sth_cg) {
		this.s_sth_cg = s_sth_cg;
	}

	public String getCome_rent_me_url() {
		return come_rent_me_url;
	}

	public void setCome_rent_me_url(String come_rent_me_url) {
		this.come_rent_me_url = come_rent_me_url;
	}

	public int getSame_date_sw() {
		return same_date_sw;
	}

	public void setSame_date_sw(int same_date_sw) {
		this.same_date_sw = same_date_sw;
	}

	public int getSame_city_sw() {
		return same_city_sw;
	}

	public void setSame_city_sw(int same_city_sw) {
		this.same_city_sw = same_city_sw;
	}

	public int getHome_dynamic_sw() {
		return home_dynamic_sw;
	}

	public void setHome_dynamic_sw(int home_dynamic_sw) {
		this.home_dynamic_sw = home_dynamic_sw;
	}

	public String getCsm_name_color() {
		return csm_name_color;
	}

	public void setCsm_name_color(String csm_name_color) {
		this.csm_name_color = csm_name_color;
	}

	public String getCsm_text_color() {
		return csm_text_color;
	}

	public void setCsm_text_color(String csm_text_color) {
		this.csm_text_color = csm_text_color;
	}

	public String getRp_tel() {
		return rp_tel;
	}

	public void setRp_tel(String rp_tel) {
		this.rp_tel = rp_tel;
	}

	public int getRp_tel_sw() {
		return rp_tel_sw;
	}

	public void setRp_tel_sw(int rp_tel_sw) {
		this.rp_tel_sw = rp_tel_sw;
	}

	public boolean isStampToChat() {
		return stampToChat;
	}

	public void setStampToChat(boolean stampToChat) {
		this.stampToChat = stampToChat;
	}

	public int getStamp_enter() {
		return stamp_enter;
	}

	public void setStamp_enter(int stamp_enter) {
		this.stamp_enter = stamp_enter;
	}

	/**
	 * Primitive return, so callers need no null check, unlike getPublishPrivilegePrice.
	 */
	public double getStamp_unitprice() {
		return stamp_unitprice;
	}

	public void setStamp_unitprice(double stamp_unitprice) {
		this.stamp_unitprice = stamp_unitprice;
	}

	public String getBob_live_host() {
		return bob_live_host;
	}

	public void setBob_live_host(String bob_live_host) {
		this.bob_live_host = bob_live_host;
	}

	public boolean isBob_live_switch() {
		return bob_live_switch;
	}

	public void setBob_live_switch(boolean bob_live_switch) {
		this.bob_live_switch = bob_live_switch;
	}

	public int getStrategy_voice_callback() {
		return strategy_voice_callback;
	}

	public void setStrategy_voice_callback(int strategy_voice_callback) {
		this.strategy_voice_callback = strategy_voice_callback;
	}

	public int getParttimejob_voice_callback() {
		return parttimejob_voice_callback;
	}

	public void setParttimejob_voice_callback(int parttimejob_voice_callback) {
		this.parttimejob_voice_callback = parttimejob_voice_callback;
	}

	public int getStamp_give_num() {
		return stamp_give_num;
	}

	public void setStamp_give_num(int stamp_give_num) {
		this.stamp_give_num = stamp_give_num;
	}

	public int getCopper_coin_sw() {
		return copper_coin_sw;
	}

	/**
	 * Stores any int; copper_coin_sw starts at 0 on a new object.
	 */
	public void setCopper_coin_sw(int copper_coin_sw) {
		this.copper_coin_sw = copper_coin_sw;
	}
	
	
	
}
