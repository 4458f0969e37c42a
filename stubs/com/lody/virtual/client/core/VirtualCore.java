/*
 * Stand-in for the virtual-space engine, a host program that is not rebuilt here. It keeps the
 * clones installed in this process, reads each APK's package name for real and opens a clone
 * by starting the APK's launcher activity; no virtual space exists.
 */
package com.lody.virtual.client.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lody.virtual.client.hook.delegate.TaskDescriptionDelegate;
import com.lody.virtual.os.VUserManager;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VirtualCore {
    private static final VirtualCore core = new VirtualCore();
    private final Map<String, InstalledAppInfo> installed = new ConcurrentHashMap<>();
    private Context context;
    private TaskDescriptionDelegate taskDescriptionDelegate;

    public static VirtualCore get() {
        return core;
    }

    public void startup(Context context) {
        this.context = context;
        installed.clear();
    }

    public void setTaskDescriptionDelegate(TaskDescriptionDelegate delegate) {
        taskDescriptionDelegate = delegate;
    }

    private PackageInfo archive(String apkPath, int flags) {
        PackageInfo info = apkPath == null ? null : context.getPackageManager().getPackageArchiveInfo(apkPath, flags);
        if (info != null) {
            info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apkPath;
        }
        return info;
    }

    /**
     * The flags are ignored here, while in the engine they choose how the APK is installed.
     */
    public InstallResult installPackage(String apkPath, int flags) {
        InstallResult result = new InstallResult();
        PackageInfo info = archive(apkPath, 0);
        if (info == null) {
            result.error = "not an APK: " + apkPath;
            return result;
        }
        result.packageName = info.packageName;
        installed.put(info.packageName, new InstalledAppInfo(info.packageName, apkPath, info.applicationInfo));
        result.isSuccess = true;
        return result;
    }

    /**
     * The userId is ignored here, so an app counts as installed for every user, while the engine
     * checks that one user.
     */
    public boolean isAppInstalledAsUser(int userId, String packageName) {
        return getInstalledAppInfo(packageName, 0) != null;
    }

    public InstalledAppInfo getInstalledAppInfo(String packageName, int flags) {
        return packageName == null ? null : installed.get(packageName);
    }

    public void uninstallPackage(String packageName) {
        installed.remove(packageName);
    }

    /** Starts the clone's launcher activity as the user and labels its task through the delegate. */
    public boolean launchApp(Activity from, String packageName, int userId) {
        InstalledAppInfo app = getInstalledAppInfo(packageName, 0);
        PackageInfo info = app == null ? null : archive(app.apkPath, PackageManager.GET_ACTIVITIES);
        if (info == null || info.activities == null || info.activities.length == 0) {
            return false;
        }
        VUserManager.get().setCurrentUser(userId);
        from.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(packageName, info.activities[0].name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(
                info.applicationInfo.loadLabel(context.getPackageManager()).toString());
        if (taskDescriptionDelegate != null) {
            td = taskDescriptionDelegate.getTaskDescription(td);
        }
        from.setTaskDescription(td);
        return true;
    }
}
