// Stand-in for the HTML5 app engine's description of the running app, which no registry serves; no
// caller reads it.
package com.uzmap.pkg.uzcore.uzmodule;

public class AppInfo {
}
