/*
 * Base type for objects that draw one kind of chat message as a list row; each subclass supplies
 * the view.
 */
package com.hyphenate.easeui.widget.presenter;

import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;

public abstract class EaseChatRowPresenter {
	/** Refills convertView, a row of this kind, or makes one when it is null. */
	public abstract View getView(EMMessage message, View convertView, ViewGroup parent);
}
