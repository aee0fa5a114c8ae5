// Stand-in for the HTML5 app engine's entry activity, which loads the app's pages; the engine is not
// served by any registry. Here it is an empty activity that PathActivity can start.
package com.uzmap.pkg;

import android.app.Activity;

public class EntranceActivity extends Activity {
}
