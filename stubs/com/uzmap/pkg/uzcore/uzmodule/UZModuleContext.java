// Stand-in for the HTML5 app engine's context of one JS call, which no registry serves: it holds the
// call's arguments and hands each answer back to whoever made the call.
package com.uzmap.pkg.uzcore.uzmodule;

import java.util.function.Consumer;

import org.json.JSONObject;

public class UZModuleContext {

	private final JSONObject mArgs;
	private final Consumer<JSONObject> mCallback;

	public UZModuleContext(JSONObject args, Consumer<JSONObject> callback) {
		mArgs = args;
		mCallback = callback;
	}

	public String optString(String name, String fallback) {
		return mArgs.optString(name, fallback);
	}

	public boolean isNull(String name) {
		return mArgs.isNull(name);
	}

	public JSONObject optJSONObject(String name) {
		return mArgs.optJSONObject(name);
	}

	/** deleteCallback: nothing is kept here to free. */
	public void success(JSONObject ret, boolean deleteCallback) {
		mCallback.accept(ret);
	}
}
