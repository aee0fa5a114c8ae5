// Stand-in for MobLink's interface (com.mob.moblink), which no registry serves: an activity that a
// share link opens gets the link's scene through it.
package com.mob.moblink;

public interface SceneRestorable {

	void onReturnSceneData(Scene scene);
}
