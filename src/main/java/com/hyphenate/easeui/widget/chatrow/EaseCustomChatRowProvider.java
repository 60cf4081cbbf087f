/*
 * Lets a chat list take extra row kinds: the list asks how many kinds there are, which kind a
 * message is, and for the presenter that draws a message of that kind.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/** A message whose type is above 0 is drawn by the presenter given for it. */
public interface EaseCustomChatRowProvider {
	int getCustomChatRowTypeCount();

	int getCustomChatRowType(EMMessage message);

	EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
