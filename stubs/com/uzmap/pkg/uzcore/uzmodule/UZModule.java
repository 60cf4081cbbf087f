// App engine stand-in: see README.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
	static Context appContext;
	private final UZWebView webView;

	public UZModule(UZWebView webView) {
		this.webView = webView;
		appContext = webView.getContext().getApplicationContext();
		UZResourcesIDFinder.init(appContext);
	}

	public Context getContext() {
		return webView.getContext();
	}

	public void startActivity(Intent intent) {
		webView.getContext().startActivity(intent);
	}
}
