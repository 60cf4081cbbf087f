/*
 * Shows the shared GroupDetailFragment on the back stack, with the intent extras as its arguments,
 * and finishes the activity once that stack becomes empty.
 */
package com.dorrobex.vuieasechat.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dorrobex.uieasechat.R;
import com.dorrobex.vuieasechat.fragment.GroupDetailFragment;

/** The details of the groupId extra's group; when the fragment is popped, the activity ends. */
public class GroupDetailsActivity extends FragmentActivity implements FragmentManager.OnBackStackChangedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		FragmentManager manager = getSupportFragmentManager();
		// Registered on every creation, including after a recreation, so the activity still
		// finishes when a restored fragment is popped.
		manager.addOnBackStackChangedListener(this);
		if (savedInstanceState == null) {
			Bundle args = getIntent().getExtras();
			// The fragment reads userId, so the group id is copied under that key.
			args.putString("userId", args.getString("groupId"));
			GroupDetailFragment fragment = GroupDetailFragment.getInstance();
			fragment.setArguments(args);
			// Adding to the back stack is what lets a back press or a pop empty the stack and
			// trigger onBackStackChanged.
			manager.beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit();
		}
	}

	@Override
	public void onBackStackChanged() {
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			finish();
		}
	}
}
