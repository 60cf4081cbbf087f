/*
 * Sets up the call screen from intent extras. On first creation only, it sends a text message
 * marked with the subclass's attribute to the callee or the group. Subclasses differ only in
 * callAttribute, which decides both that mark and the kind of call named in the text. The
 * background, the name line and the avatar come from the extras, and hanging up simply finishes
 * the screen.
 */
package com.dorrobex.vuieasechat.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.uieasechat.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.uzmap.pkg.uzkit.UZUtility;

/**
 * An outgoing call: the callee, or the group and its userList, on bg. Media belong to a device and
 * are left out: the call is placed by sending the call message. Hanging up ends the screen.
 */
public abstract class CallActivity extends Activity {

	/** The attribute that marks the call message. */
	protected abstract String callAttribute();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_call);
		Intent intent = getIntent();
		String bg = intent.getStringExtra("bg");
		View root = findViewById(R.id.container);
		// isPic means bg is a local image path; otherwise a non-empty bg is parsed as a CSS
		// colour, and an empty one keeps the layout's background.
		if (intent.getBooleanExtra("isPic", false)) {
			root.setBackground(new BitmapDrawable(getResources(), UZUtility.getLocalImage(bg)));
		} else if (!TextUtils.isEmpty(bg)) {
			root.setBackgroundColor(UZUtility.parseCssColor(bg));
		}
		String groupId = intent.getStringExtra("groupId");
		// A groupId extra makes this a group call: the message goes to the group, and the name
		// line lists it with the userList names, such as "g1: a, b".
		String callee = groupId != null ? groupId : intent.getStringExtra("username");
		((TextView) findViewById(R.id.tv_name)).setText(groupId != null
				? groupId + ": " + TextUtils.join(", ", intent.getStringArrayListExtra("userList"))
				: intent.getStringExtra("invitee"));
		EaseUserUtils.setUserAvatar(this, callee, EaseUserUtils.toJson(intent.getStringExtra("avatar")),
				findViewById(R.id.iv_avatar));
		findViewById(R.id.btn_hangup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Skipped on recreation, such as after a rotation, so that one call sends one message.
		if (savedInstanceState == null) {
			// The kind is chosen by whether the attribute contains "video", so the group video
			// attribute also counts as video.
			String kind = callAttribute().contains("video") ? "视频通话" : "语音通话";
			EMMessage message = EMMessage.createTxtSendMessage(intent.getStringExtra("createrNickname") + " 发起了" + kind, callee);
			if (groupId != null) {
				// A group call has to be sent as a group message; otherwise the message keeps its
				// default chat type.
				message.setChatType(EMMessage.ChatType.GroupChat);
			}
			message.setAttribute(callAttribute(), true);
			EMClient.getInstance().chatManager().sendMessage(message);
		}
	}
}
