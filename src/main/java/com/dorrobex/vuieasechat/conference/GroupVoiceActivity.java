package com.dorrobex.vuieasechat.conference;

import com.dorrobex.vuieasechat.ui.CallActivity;

/**
 * A group voice call.
 */
public class GroupVoiceActivity extends CallActivity {

	@Override
	protected String callAttribute() {
		return "is_group_voice_call";
	}
}
