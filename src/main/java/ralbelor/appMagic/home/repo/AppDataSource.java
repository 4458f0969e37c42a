/*
 * Contract for loading app lists asynchronously. Each call returns a jdeferred Promise that
 * resolves with the list or rejects with a Throwable, and it reports no progress values.
 */
package ralbelor.appMagic.home.repo;

import android.content.Context;

import org.jdeferred.Promise;

import ralbelor.appMagic.home.models.AppInfo;

import java.io.File;
import java.util.List;

public interface AppDataSource {
    /**
     * 手机上已安装、可以打开的应用
     */
    Promise<List<AppInfo>, Throwable, Void> getInstalledApps(Context context);

    /**
     * 文件夹里的APK文件
     */
    Promise<List<AppInfo>, Throwable, Void> getStorageApps(Context context, File rootDir);
}
