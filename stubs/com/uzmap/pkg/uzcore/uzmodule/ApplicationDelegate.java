// Stand-in for the HTML5 app engine's application delegate, which no registry serves: the engine
// calls these as the application and its activities live.
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;

public abstract class ApplicationDelegate {

	public abstract void onApplicationCreate(Context context, AppInfo info);

	public abstract void onActivityFinish(Activity activity, AppInfo info);

	public abstract void onActivityPause(Activity activity, AppInfo info);

	public abstract void onActivityResume(Activity activity, AppInfo info);
}
