// Stand-in for MobLink's scene (com.mob.moblink), which no registry serves: what a share link restores.
package com.mob.moblink;

import java.util.HashMap;

public class Scene {
	public String path;
	public String source;
	public HashMap<String, Object> params;
}
