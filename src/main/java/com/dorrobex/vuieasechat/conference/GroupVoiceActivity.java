/*
 * A CallActivity whose call message carries the group voice call attribute.
 */
package com.dorrobex.vuieasechat.conference;

import com.dorrobex.vuieasechat.ui.CallActivity;

public class GroupVoiceActivity extends CallActivity {

	@Override
	protected String callAttribute() {
		return "is_group_voice_call";
	}
}
