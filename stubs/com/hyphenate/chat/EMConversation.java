// Chat SDK stand-in: see README.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	public enum EMSearchDirection { UP, DOWN }

	private final List<EMMessage> messages = new ArrayList<>();

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<>(messages);
	}

	synchronized void appendMessage(EMMessage message) {
		messages.add(message);
	}

	/** The latest maxCount text messages that hold the keywords. */
	public synchronized List<EMMessage> searchMsgFromDB(String keywords, long timeStamp, int maxCount, String from, EMSearchDirection direction) {
		// timeStamp, from and direction are ignored in this stub, unlike the SDK, which uses them
		// to filter the search.
		List<EMMessage> found = new ArrayList<>();
		for (EMMessage message : messages) {
			if (message.getType() == EMMessage.Type.TXT && ((EMTextMessageBody) message.getBody()).getMessage().contains(keywords)) {
				found.add(message);
			}
		}
		return found.subList(Math.max(0, found.size() - maxCount), found.size());
	}
}
