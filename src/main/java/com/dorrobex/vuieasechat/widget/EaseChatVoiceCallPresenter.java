/*
 * Draws a call message as a single TextView with the body text and a call icon, and reuses the
 * given view when there is one. The message's direction decides which side the row and the icon
 * sit on.
 */
package com.dorrobex.vuieasechat.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.uieasechat.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/** A call message: its text and a call icon, on the right when it was sent. */
public class EaseChatVoiceCallPresenter extends EaseChatRowPresenter {

	@Override
	public View getView(EMMessage message, View convertView, ViewGroup parent) {
		TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
		// Either video attribute picks the video icon; every other message, voice calls included,
		// gets the voice icon.
		boolean video = message.getBooleanAttribute("is_video_call", false) || message.getBooleanAttribute("is_group_video_call", false);
		int icon = video ? R.drawable.em_chat_video_call_selector : R.drawable.em_chat_voice_call_selector;
		boolean sent = message.direct() == EMMessage.Direct.SEND;
		row.setGravity((sent ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		// The icon sits on the outer edge: right of the text when sent, left of it when received;
		// 0 leaves a side empty.
		row.setCompoundDrawablesWithIntrinsicBounds(sent ? 0 : icon, 0, sent ? icon : 0, 0);
		row.setText(((EMTextMessageBody) message.getBody()).getMessage());
		return row;
	}
}
