/*
 * Prefixes each task description's recents label with the current virtual user's name in brackets,
 * and keeps the icon and primary color.
 */
package ralbelor.appMagic.delegate;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

import com.lody.virtual.client.hook.delegate.TaskDescriptionDelegate;
import com.lody.virtual.os.VUserManager;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MyTaskDescriptionDelegate implements TaskDescriptionDelegate {
    @Override
    public ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription td) {
        // A null description is returned unchanged.
        if (td != null) {
            String label = "[" + VUserManager.get().getUserName() + "] ";
            String oldLabel = td.getLabel() != null ? td.getLabel() : "";
            // The prefix check stops the label from growing on repeat calls: for user "A" and
            // label "Chat" the result is "[A] Chat", and a second pass leaves it as is.
            if (!oldLabel.startsWith(label)) {
                td = new ActivityManager.TaskDescription(label + oldLabel, td.getIcon(), td.getPrimaryColor());
            }
        }
        return td;
    }
}
