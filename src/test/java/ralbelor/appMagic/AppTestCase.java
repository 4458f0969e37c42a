/*
 * Gives each Robolectric test a shared base. A StubServer starts once per test class, each test
 * gets a fresh application and download directory, and tearDown drops the app's cached singletons
 * and static flags so the next test, or a simulated restart, starts from scratch. installApp
 * registers a launchable package with the shadow package manager, restartApp replays process
 * start, and touch sends real down and up events to a RecyclerView tile. waitFor and idle are how
 * tests let time pass: they step the paused main looper while the app's real background threads
 * keep running.
 */
package ralbelor.appMagic;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import billing.Billing;
import ralbelor.appMagic.duokai.utils.Config;
import ralbelor.appMagic.duokai.utils.HttpUtil;
import server.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the server stand-in, as the JVM's proxy settings join them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * This path is relative to the working directory of the test run; subclasses append an APK
     * file name, as in APKS + "weather.apk".
     */
    protected static final String APKS = "stubs/server/data/files.example/multiopen/apk/";
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // The port comes from the stub.port system property and defaults to 18080; the server
        // starts before any test in the class and is not stopped here.
        StubServer.start(Integer.getInteger("stub.port", 18080));
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The trailing slash lets callers append a bare file name, so tests build expected paths
        // as Config.downloadPath + "天气.apk".
        Config.downloadPath = Environment.getExternalStorageDirectory() + "/";
    }

    /** What a new process would start with. */
    @After
    public void tearDown() {
        // With these cached instances nulled, the next Config.getConfig, HttpUtil.getHttpUtil,
        // Glide or LocalBroadcastManager lookup builds a new object for the current application
        // instead of reusing one left from an earlier test.
        ReflectionHelpers.setStaticField(Config.class, "config", null);
        ReflectionHelpers.setStaticField(HttpUtil.class, "httpUtil", null);
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // StartTest relies on this reset value of 1 to show that its configuration fetch changed
        // isOnePay to 0.
        VApp.isOnePay = 1;
        VApp.packNames.clear();
        Billing.setPaid(false);
    }

    /** An app on the device, openable from the launcher, whose APK is the given file. */
    protected void installApp(String packageName, String label, String apk) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Both source paths point at the same absolute file, so the apk argument may be given
        // relative to the working directory.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = new File(apk).getAbsolutePath();
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        // The launcher entry is always packageName + ".MainActivity"; HomeActivityTest expects
        // exactly this class when a clone starts.
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** The app's process starts again: the grid is built anew from what was saved. */
    protected void restartApp() {
        // tearDown runs first so that onCreate finds every singleton and static list empty, and
        // rebuilds the grid from what Config saved.
        tearDown();
        app.onCreate();
    }

    /** Lets the main looper, its clock and the app's own threads run until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 15 second limit is wall-clock time, not Robolectric's clock; the condition is
        // checked before any stepping, so a condition that is already true returns at once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out");
            }
            // Each round moves the main looper's clock 100 ms forward and runs whatever falls due,
            // then sleeps 20 ms of real time so the app's worker threads and the server can
            // answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * The wait is measured by the wall clock. Each round advances the looper 100 ms but takes only
     * a little over 20 ms of real time, so idle(100) still runs at least one round and the
     * simulated clock moves further than millis.
     */
    protected static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** A finger on the grid's tile: a tap, or held for a long press. */
    protected static void touch(RecyclerView grid, int position, boolean longPress) {
        // The fixed 720 by 1280 exact measure and layout give the grid a size without a window, so
        // the tile at the position must fit in that area or findViewByPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        // Idling one second lets posted adapter and layout work settle before the tile is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View tile = grid.getLayoutManager().findViewByPosition(position);
        // The touch point is the tile's centre in the grid's coordinates: its position plus half
        // its size.
        float x = tile.getX() + tile.getWidth() / 2f;
        float y = tile.getY() + tile.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Holding down for one simulated second exceeds the long-press timeout, so the tile's
            // long-click handler fires before the up event; a tap skips this and counts as a
            // click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The up event reuses the down time and takes the current uptime, which idleFor has moved
        // forward.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }
}
