/*
 * Holds the relative request paths for the calling module as string constants; request parameters
 * receive them through setUrl, as CallingModelImpl does for the intimate list and banner and
 * ChannelStateModel does for the channel state. Most paths end in ".do", while the broadcast room
 * paths carry no suffix.
 */
package cn.pelderix.meetoftuhao.module.calling.http;

import com.cysaro.host.utils.mode.BasicHttpApi;

public class HttpApi implements BasicHttpApi {
	public static final String GET_GIFT_LIST = "noss/getGifts.do";
	public static final String GET_GIFT_INFO = "noss/getGiftInfo.do";
	/* 用户-送礼物 */
	public static final String SEND_GIFT = "spectator/video/newSendGift.do";

	/**
	 * Read by CallingModelImpl.getIntimateList together with the module's
	 * HttpType.GET_INTIMATE_LIST as the request's api type.
	 */
	public final static String GET_INTIMATE_LIST_URL = "spectator/getLovepriceRank.do";
	public final static String GET_INTIMATE_FRIEND_LIST_URL = "spectator/getAnchorInfoAndLovestageList.do";
	public final static String GET_BANNER_INFO_URL = "spectator/getBannerInfo.do";
	/* 加入房间 */
	public static final String ENTER_ROOM = "broadcast/spectator/goBroadcastRoom";
	/* 获取观众视频广场列表 */
	public static final String GET_ROOM_LIST = "broadcast/spectator/allOpenBroadcastRoomList";
	/*拒绝进入房间*/
	public static final String REFUSE_JOIN_ROOM = "broadcast/spectator/spectatorRefuseJoinTheRoom";
	/* 获取视频聊天价格 */
	public static final String GET_BROADCAST_COST = "spectator/getBroadcastCost.do";
	public final static String GET_GROUP_ANCHORS_URL = "spectator/getNewBatch.do";
	public final static String GET_LANGUAGE_BG_IMG_URL = "spectator/getBackPic.do";
	public static final String UPLOAD_CONTENT_URL = "spectator/chat/addGreetLog.do";
	/**
	 * Read by ChannelStateModel, which sends it without a session and passes the user id and token
	 * as explicit parameters.
	 */
	public static final String GET_STATE_FROM_CHANNEL_URL = "noss/chat/getGreetSwitchStatus.do";
	/* 视频波霸 */
	public static final String IS_SHOW_VIDEODATING= "spectator/getIsShieldbroadcast.do";

	//get 检测插件更新
	public static final String CHECK_PLUGIN_UPDATE = "noss/checkUpdate.do";

}
