// App engine stand-in: see README.
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZResourcesIDFinder {
	private static Context context;

	/** The engine hands its application context over when it makes a module. */
	public static void init(Context appContext) {
		context = appContext;
	}

	private static int getResID(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getResStringID(String name) {
		return getResID(name, "string");
	}

	public static int getResDrawableID(String name) {
		return getResID(name, "drawable");
	}

	public static String getString(String name) {
		return context.getString(getResStringID(name));
	}
}
