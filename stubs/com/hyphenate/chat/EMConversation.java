// Stand-in for the Hyphenate chat SDK (see README): the stored messages of one chat.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	public enum EMSearchDirection { UP, DOWN }

	private final String conversationId;
	private final List<EMMessage> messages = new ArrayList<>();

	EMConversation(String conversationId) {
		this.conversationId = conversationId;
	}

	public String conversationId() {
		return conversationId;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<>(messages);
	}

	synchronized void appendMessage(EMMessage message) {
		messages.add(message);
	}

	/**
	 * The text messages that hold the keywords, sent by {@code from} unless it is null, before
	 * (UP) or after (DOWN) the time stamp (none bound it when it is not positive), at most
	 * maxCount of those nearest to it, oldest first.
	 */
	public synchronized List<EMMessage> searchMsgFromDB(String keywords, long timeStamp, int maxCount, String from,
														EMSearchDirection direction) {
		List<EMMessage> found = new ArrayList<>();
		for (EMMessage message : messages) {
			long time = message.getMsgTime();
			boolean inRange = timeStamp <= 0 || (direction == EMSearchDirection.UP ? time < timeStamp : time > timeStamp);
			if (inRange && message.getType() == EMMessage.Type.TXT && (from == null || from.equals(message.getFrom()))
					&& ((EMTextMessageBody) message.getBody()).getMessage().contains(keywords)) {
				found.add(message);
			}
		}
		int size = found.size();
		int count = Math.min(maxCount, size);
		return direction == EMSearchDirection.UP ? found.subList(size - count, size) : found.subList(0, count);
	}
}
