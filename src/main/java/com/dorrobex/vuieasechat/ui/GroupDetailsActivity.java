package com.dorrobex.vuieasechat.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dorrobex.uieasechat.R;
import com.dorrobex.vuieasechat.fragment.GroupDetailFragment;

/**
 * Shows the details of the group in the groupId extra. The fragment is on the back stack, so its
 * back button pops it, and the activity then finishes.
 */
public class GroupDetailsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		final FragmentManager manager = getSupportFragmentManager();
		manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (manager.getBackStackEntryCount() == 0) {
					finish();
				}
			}
		});
		if (savedInstanceState == null) {
			Bundle args = getIntent().getExtras();
			args.putString("userId", args.getString("groupId"));
			GroupDetailFragment fragment = GroupDetailFragment.getInstance();
			fragment.setArguments(args);
			manager.beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit();
		}
	}
}
