package com.cysaro.host.utils.chatroom.message;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/** Base of the live plug-in's video-room chat-room messages: the body is the plug-in's JSON, kept as sent. */
abstract class VideoRoomMessage extends MessageContent {
	private final String json;

	VideoRoomMessage(String json) {
		this.json = json == null ? "{}" : json;
	}

	VideoRoomMessage(byte[] data) {
		this(new String(data, StandardCharsets.UTF_8));
	}

	public String getJson() {
		return json;
	}

	@Override
	public byte[] encode() {
		return json.getBytes(StandardCharsets.UTF_8);
	}
}
