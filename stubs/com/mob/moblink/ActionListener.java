// Stand-in for MobLink's answer callback (com.mob.moblink), which no registry serves.
package com.mob.moblink;

public interface ActionListener<T> {

	void onResult(T result);

	void onError(Throwable throwable);
}
