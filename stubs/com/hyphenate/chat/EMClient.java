// Chat SDK stand-in: see README.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
	private static final EMClient instance = new EMClient();
	private final EMChatManager chatManager = new EMChatManager();
	private final EMGroupManager groupManager = new EMGroupManager();
	private String currentUser;

	public static EMClient getInstance() {
		return instance;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/**
	 * True whenever a user is set here; the SDK reports the live server connection.
	 */
	public boolean isConnected() {
		return currentUser != null;
	}

	/** Stands in for the sign-in service: any password is taken. */
	public void login(String user, String password, EMCallBack callback) {
		currentUser = user;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public int logout(boolean unbindToken) {
		currentUser = null;
		return 0;
	}
}
