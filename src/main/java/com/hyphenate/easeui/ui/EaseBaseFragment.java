/*
 * Gives subclasses a fixed lifecycle. onCreateView inflates the layout from getLayoutId, and
 * onActivityCreated runs initView and then setUpView. Views are therefore found before the
 * listeners and adapters that use them are wired up.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Inflates its layout, then finds and sets up its views once its activity is created. */
public abstract class EaseBaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// false because the fragment manager attaches the view itself.
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setUpView();
	}

	protected abstract int getLayoutId();

	protected abstract void initView();

	protected abstract void setUpView();
}
