// Stand-in for the MobLink SDK and its server (com.mob.moblink), which no registry serves, written from
// its callers: it keeps each scene under a new mobid, in this process, and hands the scene to a
// SceneRestorable activity that an intent whose data carries that mobid creates.
package com.mob.moblink;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MobLink {

	private static final Map<String, Scene> SCENES = new ConcurrentHashMap<>();
	private static Application sApplication;

	/** Called by MobSDK.init: from then on, share links opened in this application restore their scenes. */
	public static void start(Application application) {
		if (application != sApplication) {
			sApplication = application;
			application.registerActivityLifecycleCallbacks(new Restorer());
		}
	}

	/** Answers on the main thread: the scene's new mobid, or an error before MobSDK.init has run. */
	public static void getMobID(Scene scene, final ActionListener<String> listener) {
		Handler main = new Handler(Looper.getMainLooper());
		if (sApplication == null) {
			main.post(() -> listener.onError(new IllegalStateException("MobSDK.init has not run")));
			return;
		}
		final String mobId = UUID.randomUUID().toString().replace("-", "");
		SCENES.put(mobId, scene);
		main.post(() -> listener.onResult(mobId));
	}

	private static class Restorer implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			Uri data = activity.getIntent().getData();
			if (!(activity instanceof SceneRestorable) || data == null || !data.isHierarchical()) {
				return;
			}
			String mobId = data.getQueryParameter("mobid");
			Scene scene = mobId == null ? null : SCENES.get(mobId);
			if (scene != null) {
				((SceneRestorable) activity).onReturnSceneData(scene);
			}
		}

		@Override public void onActivityStarted(Activity activity) {}
		@Override public void onActivityResumed(Activity activity) {}
		@Override public void onActivityPaused(Activity activity) {}
		@Override public void onActivityStopped(Activity activity) {}
		@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		@Override public void onActivityDestroyed(Activity activity) {}
	}
}
