/*
 * Gives each calling-module request a distinct integer api type, drawn from one shared counter
 * while the class initialises. Each constant takes the counter's next value in declaration order,
 * so inserting or moving a line renumbers every constant below it.
 */
package cn.pelderix.meetoftuhao.module.calling.http;

import java.util.concurrent.atomic.AtomicInteger;

public class HttpType {
	/**
	 * The counter starts at 0 and rises by one per constant. GET_GIFT_LIST gets 0, GET_GIFT_INFO
	 * 1, SEND_GIFT 2, and so on up to CHECK_PLUGIN_UPDATE at 15, which leaves the counter at 16.
	 * The values come from a method call, so they are not compile-time constants and cannot serve
	 * as switch case labels.
	 */
	public static AtomicInteger base = new AtomicInteger(0);
	public static final int GET_GIFT_LIST = base.getAndIncrement();
	public static final int GET_GIFT_INFO = base.getAndIncrement();
	/** 用户-送礼物 **/
	public static final int SEND_GIFT = base.getAndIncrement();
	public static final int GET_INTIMATE_LIST = base.getAndIncrement();
	public static final int GET_INTIMATE_FRIEND_LIST = base.getAndIncrement();
	/** 获取视频房间列表 **/
	public static final int GET_VIDEO_ROOM_LIST = base.getAndIncrement();
	/** 加入房间 **/
	public static final int ENTER_ROOM = base.getAndIncrement();
	/** 用户拒绝进入房间 **/
	public static final int REFUSE_JOIN_ROOM = base.getAndIncrement();
	/** 视频波霸**/
	public static final int  IS_SHOW_VIDEODATING= base.getAndIncrement();
	/** 获取聊天价格**/
	public static final int GET_BROADCAST_COST = base.getAndIncrement();
	/** 获取广告栏**/
	public static final int GET_BANNER_INFO = base.getAndIncrement();
	/**
	 * Continues the sequence after GET_BANNER_INFO (10), so this one is 11.
	 */
	public static final int GET_GROUP_ANCHORS = base.getAndIncrement();
	public static final int GET_LANGUAGE_BG_IMG = base.getAndIncrement();
	public static final int UPLOAD_CONTENT = base.getAndIncrement();
	/**
	 * This is 14; ChannelStateModel sets it as its api type.
	 */
	public static final int GET_STATE_FROM_CHANNEL = base.getAndIncrement();

	//check plugin update
	public static final int CHECK_PLUGIN_UPDATE = base.getAndIncrement();

}
