/*
 * A Rong IM message type whose tag string is the wire identifier. Construction from JSON or UTF-8
 * bytes is done by VideoRoomMessage, so the body is kept unchanged.
 */
package com.cysaro.host.utils.chatroom.message;

import io.rong.imlib.model.MessageTag;

@MessageTag(value = "cysaro:VirtualJoinVideoRoomMessage", flag = MessageTag.NONE)
public class VirtualJoinVideoRoomMessage extends VideoRoomMessage {
	public VirtualJoinVideoRoomMessage(String json) {
		super(json);
	}

	public VirtualJoinVideoRoomMessage(byte[] data) {
		super(data);
	}
}
