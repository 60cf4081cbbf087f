package com.hyphenate.easeui.widget.presenter;

import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;

public abstract class EaseChatRowPresenter {
	/**
	 * The row of the message: convertView, a row of this kind to refill, or a new one when it is
	 * null.
	 */
	public abstract View getView(EMMessage message, View convertView, ViewGroup parent);
}
