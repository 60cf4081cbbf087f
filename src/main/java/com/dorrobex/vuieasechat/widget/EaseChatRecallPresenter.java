/*
 * Draws a recalled message's row as a single centred grey TextView holding the message's text
 * body, and reuses the given view when there is one.
 */
package com.dorrobex.vuieasechat.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/** The notice of a recalled message: its text, centred. */
public class EaseChatRecallPresenter extends EaseChatRowPresenter {

	@Override
	public View getView(EMMessage message, View convertView, ViewGroup parent) {
		TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
		row.setGravity(Gravity.CENTER);
		row.setTextColor(0xFF9E9E9E);
		// The body is cast to a text body, so this presenter suits only text messages.
		row.setText(((EMTextMessageBody) message.getBody()).getMessage());
		return row;
	}
}
