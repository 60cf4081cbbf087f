// App engine stand-in: see README.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UZModuleContext extends JSONObject {
	private final List<JSONObject> results = new ArrayList<>();

	public UZModuleContext(String jsonParams) throws JSONException {
		super(jsonParams);
	}

	/** fs:// paths lie in the app's files folder; other paths are kept. */
	public String makeRealPath(String path) {
		if (path != null && path.startsWith("fs://")) {
			return new File(UZModule.appContext.getFilesDir(), path.substring(5)).getPath();
		}
		return path;
	}

	/** Hands the result to the page. */
	public void success(JSONObject result, boolean deleteCallback) {
		// Here the result is only stored and deleteCallback is ignored; APICloud passes it to the
		// script callback.
		results.add(result);
	}

	public List<JSONObject> getResults() {
		return results;
	}
}
