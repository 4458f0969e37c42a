/*
 * Builds app lists for the picker: either installed apps that can be launched, or APK files in a
 * folder. Each query is wrapped as a Callable and handed to load, which runs it on a new thread.
 * load then resolves or rejects the promise on the main thread, so done and fail callbacks can
 * touch views. Both queries convert each ApplicationInfo through toAppInfo.
 */
package ralbelor.appMagic.home.repo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import ralbelor.appMagic.VApp;
import ralbelor.appMagic.home.models.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

//每次读取都用调用方传入的context
public class AppRepository implements AppDataSource {

    public AppRepository(Context context) {
    }

    @Override
    public Promise<List<AppInfo>, Throwable, Void> getInstalledApps(final Context context) {
        return load(new Callable<List<AppInfo>>() {
            @Override
            public List<AppInfo> call() {
                PackageManager pm = context.getPackageManager();
                List<AppInfo> list = new ArrayList<>();
                for (PackageInfo pi : pm.getInstalledPackages(0)) {
                    // Skips this app itself, any package already in VApp.packNames, and packages
                    // without a launcher activity. What remains are apps that can be opened and
                    // are not yet on the home list.
                    if (!pi.packageName.equals(context.getPackageName()) && !VApp.packNames.contains(pi.packageName)
                            && pm.getLaunchIntentForPackage(pi.packageName) != null) {
                        list.add(toAppInfo(pm, pi.applicationInfo));
                    }
                }
                return list;
            }
        });
    }

    @Override
    public Promise<List<AppInfo>, Throwable, Void> getStorageApps(final Context context, final File rootDir) {
        return load(new Callable<List<AppInfo>>() {
            @Override
            public List<AppInfo> call() {
                PackageManager pm = context.getPackageManager();
                List<AppInfo> list = new ArrayList<>();
                File[] files = rootDir.listFiles();
                // listFiles returns null when rootDir is missing or is not a directory; an empty
                // array is used instead, so the loop does nothing.
                for (File file : files == null ? new File[0] : files) {
                    // Only names ending in .apk, in any letter case, are parsed.
                    // getPackageArchiveInfo returns null for a file it cannot read, and the null
                    // check skips that file.
                    PackageInfo pi = file.getName().toLowerCase().endsWith(".apk")
                            ? pm.getPackageArchiveInfo(file.getPath(), 0) : null;
                    if (pi != null) {
                        // An archive's ApplicationInfo has no source paths set, so they are
                        // pointed at the file; loadLabel and loadIcon need these paths to read
                        // resources from the APK.
                        pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = file.getPath();
                        list.add(toAppInfo(pm, pi.applicationInfo));
                    }
                }
                return list;
            }
        });
    }

    private static AppInfo toAppInfo(PackageManager pm, ApplicationInfo ai) {
        AppInfo info = new AppInfo();
        info.packageName = ai.packageName;
        // The label and icon are loaded here on the worker thread, because loading them reads
        // package resources.
        info.name = ai.loadLabel(pm);
        info.icon = ai.loadIcon(pm);
        return info;
    }

    //在子线程读取，结果回到主线程
    private Promise<List<AppInfo>, Throwable, Void> load(final Callable<List<AppInfo>> task) {
        final Deferred<List<AppInfo>, Throwable, Void> deferred = new DeferredObject<>();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    // Any Exception thrown by the query, including a runtime one, is caught and
                    // passed to reject on the main thread.
                    final List<AppInfo> result = task.call();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            deferred.resolve(result);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            deferred.reject(e);
                        }
                    });
                }
            }
        }.start();
        // The promise is returned before the thread finishes. jdeferred still runs callbacks
        // attached after the promise is resolved or rejected.
        return deferred.promise();
    }
}
