/*
 * Initializes MobSDK with the application context when the app is created; the activity finish,
 * pause and resume hooks are left empty.
 */
package com.oblafen.moblink;

import android.app.Activity;
import android.content.Context;

import com.mob.MobSDK;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

public class EasDelegate extends ApplicationDelegate{


	@Override
	public void onApplicationCreate(Context context, AppInfo info) {
		MobSDK.init(context);
	}

	@Override
	public void onActivityFinish(Activity activity, AppInfo info) {

	}

	@Override
	public void onActivityPause(Activity activity, AppInfo info) {

	}

	@Override
	public void onActivityResume(Activity activity, AppInfo info) {

	}


}
