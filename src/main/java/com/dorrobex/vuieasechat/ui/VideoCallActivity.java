package com.dorrobex.vuieasechat.ui;

/**
 * A single video call.
 */
public class VideoCallActivity extends CallActivity {

	@Override
	protected String callAttribute() {
		return "is_video_call";
	}
}
