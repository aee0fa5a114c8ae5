// Stand-in for the MobLink SDK's entry point (com.mob), which no registry serves, written from its
// callers: init sets MobLink up for the app that the context belongs to.
package com.mob;

import android.app.Application;
import android.content.Context;

import com.mob.moblink.MobLink;

public class MobSDK {

	public static void init(Context context) {
		MobLink.start((Application) context.getApplicationContext());
	}
}
