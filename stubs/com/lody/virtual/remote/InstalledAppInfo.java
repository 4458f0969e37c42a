/* Stand-in for the virtual-space engine: an app installed in it. */
package com.lody.virtual.remote;

import android.content.pm.ApplicationInfo;

public class InstalledAppInfo {
    public final String packageName;
    public final String apkPath;
    private final ApplicationInfo applicationInfo;

    public InstalledAppInfo(String packageName, String apkPath, ApplicationInfo applicationInfo) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.applicationInfo = applicationInfo;
    }

    /**
     * The userId is ignored here, while the engine's info differs per user.
     */
    public ApplicationInfo getApplicationInfo(int userId) {
        return applicationInfo;
    }
}
