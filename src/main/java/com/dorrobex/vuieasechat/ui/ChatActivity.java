/*
 * Hosts a ChatFragment in its container and hands it the intent extras unchanged as arguments. The
 * fragment is added only on first creation, because the fragment manager restores it after a
 * recreation.
 */
package com.dorrobex.vuieasechat.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dorrobex.uieasechat.R;
import com.dorrobex.vuieasechat.fragment.ChatFragment;

public class ChatActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		if (savedInstanceState == null) {
			ChatFragment fragment = new ChatFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}
}
