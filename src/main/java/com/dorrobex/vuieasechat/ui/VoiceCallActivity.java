package com.dorrobex.vuieasechat.ui;

/**
 * A CallActivity whose call message carries the one-to-one voice call attribute.
 */
public class VoiceCallActivity extends CallActivity {

	@Override
	protected String callAttribute() {
		return "is_voice_call";
	}
}
