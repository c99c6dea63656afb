/*
 * A Rong IM message type tagged "cysaro:MenJoinVideoRoomMessage". Both constructors defer to
 * VideoRoomMessage, which holds the JSON body.
 */
package com.cysaro.host.utils.chatroom.message;

import io.rong.imlib.model.MessageTag;

@MessageTag(value = "cysaro:MenJoinVideoRoomMessage", flag = MessageTag.NONE)
public class MenJoinVideoRoomMessage extends VideoRoomMessage {
	public MenJoinVideoRoomMessage(String json) {
		super(json);
	}

	public MenJoinVideoRoomMessage(byte[] data) {
		super(data);
	}
}
