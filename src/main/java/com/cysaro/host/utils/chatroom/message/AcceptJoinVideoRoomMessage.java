/*
 * A Rong IM message type whose tag string is the identifier receivers match on. Both constructors
 * defer to VideoRoomMessage, which keeps the JSON as given and reads bytes as UTF-8.
 */
package com.cysaro.host.utils.chatroom.message;

import io.rong.imlib.model.MessageTag;

@MessageTag(value = "cysaro:AcceptJoinVideoRoomMessage", flag = MessageTag.NONE)
public class AcceptJoinVideoRoomMessage extends VideoRoomMessage {
	public AcceptJoinVideoRoomMessage(String json) {
		super(json);
	}

	public AcceptJoinVideoRoomMessage(byte[] data) {
		super(data);
	}
}
