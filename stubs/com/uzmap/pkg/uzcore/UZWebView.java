// App engine stand-in: see README.
package com.uzmap.pkg.uzcore;

import android.app.Activity;

public class UZWebView {
	private final Activity activity;

	public UZWebView(Activity activity) {
		this.activity = activity;
	}

	public Activity getContext() {
		return activity;
	}
}
