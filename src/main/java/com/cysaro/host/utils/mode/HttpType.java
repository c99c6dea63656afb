/*
 * The fields are implicitly public static final ints, so callers inline them as compile-time
 * constants. Values 1 to 19 are each used once and the next free value is 20. A changed value
 * needs its callers recompiled.
 */
package com.cysaro.host.utils.mode;

/** Ids of the plug-in server calls (a request's api type). */
public interface HttpType {
	int CHECK_PLUGIN_UPDATE = 1;
	int ENTER_ROOM = 2;
	int GET_BANNER_INFO = 3;
	int GET_BROADCAST_COST = 4;
	int GET_GIFT_INFO = 5;
	int GET_GIFT_LIST = 6;
	int GET_GROUP_ANCHORS = 7;
	int GET_HOT_ANCHORS = 8;
	int GET_INTIMATE_LIST = 9;
	int GET_LANGUAGE_BG_IMG = 10;
	int GET_LATEST_DIAMONDS = 11;
	int GET_STATE_FROM_CHANNEL = 12;
	int GET_USER_INFO = 13;
	int GET_VIDEO_ROOM_LIST = 14;
	int IS_SHOW_VIDEODATING = 15;
	int REFUSE_JOIN_ROOM = 16;
	int SEND_GIFT = 17;
	int UPLOAD_CONTENT = 18;
	int UPLOAD_THUMB = 19;
}
