// Chat SDK stand-in: see README.
package com.hyphenate.chat;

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

	public synchronized EMConversation getConversation(String id) {
		if (!conversations.containsKey(id)) {
			conversations.put(id, new EMConversation());
		}
		return conversations.get(id);
	}

	/**
	 * Stores the message and calls onSuccess at once on the caller's thread, unlike the SDK, which
	 * sends to the server in the background and may call onError.
	 */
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

	/** Copies the remote url, a path on this machine standing for the server's copy, to a local file. */
	public void downloadAttachment(EMMessage message) {
		EMFileMessageBody body = (EMFileMessageBody) message.getBody();
		File local = new File(System.getProperty("java.io.tmpdir"), message.getMsgId() + "_" + body.getFileName());
		try {
			Files.copy(new File(body.getRemoteUrl()).toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException | RuntimeException e) {
			message.callback.onError(400, e.toString());
			return;
		}
		body.setLocalUrl(local.getPath());
		message.callback.onSuccess();
	}

	public void addMessageListener(EMMessageListener listener) {
		listeners.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	/** Server side: stores the messages that reach this user, but CMD ones, and tells the listeners. */
	public void deliverMessages(List<EMMessage> messages) {
		List<EMMessage> chat = new ArrayList<>();
		List<EMMessage> cmd = new ArrayList<>();
		for (EMMessage message : messages) {
			(message.getType() == EMMessage.Type.CMD ? cmd : chat).add(message);
		}
		for (EMMessage message : chat) {
			getConversation(message.conversationId()).appendMessage(message);
		}
		for (EMMessageListener listener : listeners) {
			listener.onMessageReceived(chat);
			listener.onCmdMessageReceived(cmd);
		}
	}
}
