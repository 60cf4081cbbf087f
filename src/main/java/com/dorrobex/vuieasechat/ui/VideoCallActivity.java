package com.dorrobex.vuieasechat.ui;

/**
 * A CallActivity whose call message carries the one-to-one video call attribute.
 */
public class VideoCallActivity extends CallActivity {

	@Override
	protected String callAttribute() {
		return "is_video_call";
	}
}
