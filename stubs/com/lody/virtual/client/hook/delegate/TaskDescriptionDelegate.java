/* Stand-in for the virtual-space engine: the hook through which the app labels a clone's task. */
package com.lody.virtual.client.hook.delegate;

import android.app.ActivityManager;

public interface TaskDescriptionDelegate {
    ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription td);
}
