// Stand-in for the Hyphenate chat SDK (see README): keeps the conversations in memory, sends at
// once, and copies an attachment from the path that stands for the server's copy.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private final Map<String, EMConversation> conversations = new HashMap<>();
	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

	/** The conversation with this user or group, created on first use. */
	public synchronized EMConversation getConversation(String id) {
		EMConversation conversation = conversations.get(id);
		if (conversation == null) {
			conversation = new EMConversation(id);
			conversations.put(id, conversation);
		}
		return conversation;
	}

	public void sendMessage(EMMessage message) {
		getConversation(message.conversationId()).appendMessage(message);
		if (message.callback != null) {
			message.callback.onSuccess();
		}
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			for (EMMessage message : conversation.getAllMessages()) {
				if (message.getMsgId().equals(msgId)) {
					return message;
				}
			}
		}
		return null;
	}

	public void downloadAttachment(EMMessage message) {
		EMFileMessageBody body = (EMFileMessageBody) message.getBody();
		EMCallBack callback = message.callback;
		try {
			File local = new File(System.getProperty("java.io.tmpdir"), message.getMsgId() + "_" + body.getFileName());
			Files.copy(new File(body.getRemoteUrl()).toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
			body.setLocalUrl(local.getPath());
		} catch (IOException | RuntimeException e) {
			if (callback != null) {
				callback.onError(400, e.toString());
			}
			return;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void addMessageListener(EMMessageListener listener) {
		listeners.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	/** Server side: stores the messages that reach this user and tells the listeners. */
	public void deliverMessages(List<EMMessage> messages) {
		List<EMMessage> chat = new ArrayList<>();
		List<EMMessage> cmd = new ArrayList<>();
		for (EMMessage message : messages) {
			getConversation(message.conversationId()).appendMessage(message);
			(message.getType() == EMMessage.Type.CMD ? cmd : chat).add(message);
		}
		for (EMMessageListener listener : listeners) {
			if (!chat.isEmpty()) {
				listener.onMessageReceived(chat);
			}
			if (!cmd.isEmpty()) {
				listener.onCmdMessageReceived(cmd);
			}
		}
	}
}
