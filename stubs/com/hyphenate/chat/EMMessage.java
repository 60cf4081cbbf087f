// Chat SDK stand-in: see README.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
	public enum Type { TXT, IMAGE, VIDEO, FILE, CMD }

	public enum Direct { SEND, RECEIVE }

	public enum ChatType { Chat, GroupChat, ChatRoom }

	private final String msgId = UUID.randomUUID().toString();
	private final long msgTime = System.currentTimeMillis();
	private final Map<String, Boolean> attributes = new HashMap<>();
	private final Type type;
	private final Direct direct;
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private EMMessageBody body;
	EMCallBack callback;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	private static EMMessage createSendMessage(Type type, EMMessageBody body, String to) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMClient.getInstance().getCurrentUser();
		message.to = to;
		message.body = body;
		return message;
	}

	public static EMMessage createTxtSendMessage(String content, String to) {
		return createSendMessage(Type.TXT, new EMTextMessageBody(content), to);
	}

	/**
	 * thumbPath is ignored here; the SDK keeps it as the video's thumbnail.
	 */
	public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String to) {
		return createSendMessage(Type.VIDEO, new EMVideoMessageBody(videoPath, timeLength), to);
	}

	public static EMMessage createFileSendMessage(String filePath, String to) {
		return createSendMessage(Type.FILE, new EMFileMessageBody(filePath), to);
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	/** The conversation the message belongs to: the peer of a single chat, else the group. */
	String conversationId() {
		return chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
	}

	public void setAttribute(String attribute, boolean value) {
		attributes.put(attribute, value);
	}

	public boolean getBooleanAttribute(String attribute, boolean defaultValue) {
		Boolean value = attributes.get(attribute);
		return value != null ? value : defaultValue;
	}

	public Type getType() {
		return type;
	}

	public EMMessageBody getBody() {
		return body;
	}

	public void addBody(EMMessageBody body) {
		this.body = body;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public Direct direct() {
		return direct;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setMessageStatusCallback(EMCallBack callback) {
		this.callback = callback;
	}
}
