/*
 * A CallActivity whose call message carries the group video call attribute.
 */
package com.dorrobex.vuieasechat.conference;

import com.dorrobex.vuieasechat.ui.CallActivity;

public class ConferenceActivity2 extends CallActivity {

	@Override
	protected String callAttribute() {
		return "is_group_video_call";
	}
}
