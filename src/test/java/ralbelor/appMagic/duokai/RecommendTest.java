/*
 * Drives the recommended entries that getAppBanner adds to the home grid, and checks what a tap on
 * each one starts. home fetches the list, waits for six tiles and builds MainActivity, so
 * positions 1 to 4 are the four entries in server order. Downloads run in services that a tap only
 * queues: runService takes the next started service, checks its class and calls onStartCommand
 * directly. The results then appear as activities started on the application, read through
 * nextStarted.
 */
package ralbelor.appMagic.duokai;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralbelor.appMagic.AppTestCase;
import ralbelor.appMagic.R;
import ralbelor.appMagic.VApp;
import ralbelor.appMagic.duokai.utils.AppBannerDownloadService;
import ralbelor.appMagic.duokai.utils.Config;
import ralbelor.appMagic.duokai.utils.DownloadService;
import ralbelor.appMagic.duokai.utils.HttpUtil;
import ralbelor.appMagic.home.LoadingActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recommended apps that TjList.aspx answers: 天气 (.apk), 小游戏 (loadtype), 新闻 (fr=4), 关于我们 (a page). */
public class RecommendTest extends AppTestCase {
    private MainActivity main;
    private RecyclerView grid;

    private void home() throws Exception {
        HttpUtil.getHttpUtil(app).getAppBanner();
        // The six tiles are the 微信 tile, the four recommended entries and the empty tile, as
        // StartTest also sees them.
        waitFor(() -> VApp.appInfoBeanList.size() == 6);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.duokai_main_rv);
    }

    private Intent nextStarted() throws Exception {
        // Services and the app context start activities on the application, not on MainActivity,
        // so this reads the application's queue; it waits because downloads finish on other
        // threads.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the service that the home screen started. */
    private void runService(Class<? extends Service> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        // Calling onStartCommand by hand returns its start mode, which must be START_NOT_STICKY.
        assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(service, intent).create().get().onStartCommand(intent, 0, 1));
    }

    @Test
    public void apkEntryDownloadsWithNotificationThenInstalls() throws Exception {
        home();
        touch(grid, 1, false);
        assertEquals("即将下载[天气]", ShadowToast.getTextOfLatestToast());
        runService(DownloadService.class);
        // The installer is opened on a file URI of the downloaded file, which is named after the
        // entry's title.
        String apk = "file://" + Config.downloadPath + "天气.apk";
        assertEquals(apk, nextStarted().getDataString());
        assertTrue(new File(Config.downloadPath + "天气.apk").exists());
        // A second tap, with the file already present, leads to the same installer intent.
        touch(grid, 1, false);
        assertEquals(apk, nextStarted().getDataString());
    }

    @Test
    public void apkEntryAsksForNotificationsOrReportsAFailedDownload() throws Exception {
        home();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, the tap shows a dialog whose message asks for notification
        // permission.
        shadowOf(notifications).setNotificationsEnabled(false);
        touch(grid, 1, false);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("此应用需要开启通知栏权限"));
        // The service is built by hand with the url and downloadApkName extras; a URL the server
        // does not have makes DownloadService report failure through a toast.
        Intent missing = new Intent(app, DownloadService.class).putExtra("url", "http://files.example/multiopen/apk/missing.apk").putExtra("downloadApkName", "missing");
        Robolectric.buildService(DownloadService.class, missing).create().startCommand(0, 1);
        waitFor(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loadtypeEntryDownloadsInstallsIntoEngineAndOpens() throws Exception {
        home();
        touch(grid, 2, false);
        // A progress broadcast with an empty path, sent before the download runs, must produce no
        // toast even after three seconds.
        app.sendBroadcast(new Intent(app.getString(R.string.appdownload_brodcast)).putExtra("total", "100").putExtra("path", ""));
        idle(3000);
        assertNull(ShadowToast.getLatestToast());
        // The loadtype entry is downloaded by AppBannerDownloadService, installed into VirtualCore
        // as com.example.game and opened through LoadingActivity.
        runService(AppBannerDownloadService.class);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoadingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(VirtualCore.get().isAppInstalledAsUser(0, "com.example.game"));
        // Once the game is installed in VirtualCore, a second tap opens LoadingActivity again.
        touch(grid, 2, false);
        assertEquals(LoadingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareEntryShowsImageThenDownloadsForTheInstaller() throws Exception {
        home();
        touch(grid, 3, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.view.View download = dialog.findViewById(R.id.duokai_app_recommend_download);
        // The download button's listener may be set after the dialog appears, so the test waits
        // for it before clicking.
        waitFor(() -> shadowOf(download).getOnClickListener() != null);
        download.performClick();
        runService(AppBannerDownloadService.class);
        Intent install = nextStarted();
        // The file goes to the system installer with the APK MIME type, and its path ends in
        // /新闻.apk.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().endsWith("/新闻.apk"));
    }

    @Test
    public void pageEntryOpensTheBrowser() throws Exception {
        home();
        touch(grid, 4, false);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The page entry's address, query string included, is opened with ACTION_VIEW.
        assertEquals("http://app.example/multiopen/h5/AboutUs.aspx?pid=144", browser.getDataString());
    }
}
