/*
 * A Rong IM message type tagged "cysaro:JoinVideoRoomMessage". The JSON string or UTF-8 bytes are
 * handled entirely by VideoRoomMessage.
 */
package com.cysaro.host.utils.chatroom.message;

import io.rong.imlib.model.MessageTag;

@MessageTag(value = "cysaro:JoinVideoRoomMessage", flag = MessageTag.NONE)
public class JoinVideoRoomMessage extends VideoRoomMessage {
	public JoinVideoRoomMessage(String json) {
		super(json);
	}

	public JoinVideoRoomMessage(byte[] data) {
		super(data);
	}
}
