package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * Gives the chat's own rows: the message list draws a message whose type is above 0 with the
 * presenter returned for it.
 */
public interface EaseCustomChatRowProvider {
	int getCustomChatRowTypeCount();

	int getCustomChatRowType(EMMessage message);

	EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
