package com.dorrobex.vuieasechat.ui;

/**
 * A single voice call.
 */
public class VoiceCallActivity extends CallActivity {

	@Override
	protected String callAttribute() {
		return "is_voice_call";
	}
}
