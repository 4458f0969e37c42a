/* Stand-in for the virtual-space engine: what installing an APK gave. */
package com.lody.virtual.remote;

public class InstallResult {
    public boolean isSuccess;
    public String packageName;
    public String error;
}
