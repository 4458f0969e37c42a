/*
 * Covers the rows of SettingActivity: the about and help pages, the advice form, the customer
 * service and after-sales dialogs, and the update check against the server. open keeps one
 * SettingActivity per test, clicks a row and builds whatever activity the click started, so
 * several rows can be opened in turn from the same screen. The update tests set the outcome
 * through the installed versionCode: the unchanged one counts as current, while 0 makes the
 * server's version newer and leads to the download flow through UpdateService.
 */
package ralbelor.appMagic.duokai;

import android.app.Activity;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralbelor.appMagic.AppTestCase;
import ralbelor.appMagic.R;
import ralbelor.appMagic.duokai.utils.UpdateService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppTestCase {
    /**
     * This field is null at the start of each test, since JUnit makes a new instance per test;
     * open fills it on first use.
     */
    private SettingActivity settings;

    private <T extends Activity> T open(int row, Class<T> type) {
        // The screen is built once and reused, so a second open call clicks on the same settings
        // screen.
        settings = settings == null ? Robolectric.buildActivity(SettingActivity.class).setup().get() : settings;
        settings.findViewById(row).performClick();
        // The intent the row click started is replayed to build the target activity, with the
        // click's extras.
        return Robolectric.buildActivity(type, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        // Reads the platform message view of the most recent dialog; only dialogs that show a
        // plain message have one.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionAndHelpLoadsItsPage() {
        AboutActivity about = open(R.id.setting_about, AboutActivity.class);
        assertEquals("关于我们", text(about, R.id.title_text));
        assertEquals("版本:1.0", text(about, R.id.about_version));
        // Help is a WebviewActivity, checked by the URL its WebView last loaded.
        WebviewActivity help = open(R.id.setting_help, WebviewActivity.class);
        assertEquals("使用帮助", text(help, R.id.title_text));
        assertEquals("http://help.example/multiopen/h5/Help2.aspx", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void adviceIsSentFromTenCharacters() {
        AdviceActivity advice = open(R.id.setting_advice, AdviceActivity.class);
        EditText advice_et = advice.findViewById(R.id.advice_et);
        // Three characters is under the ten required, so submit shows a toast and the screen stays
        // open; the submit button is taken as the third child of the field's parent, not by id.
        advice_et.setText("太短了");
        ((ViewGroup) advice_et.getParent()).getChildAt(2).performClick();
        assertEquals("10字以上才可以提交哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(advice.isFinishing());
        // Twelve characters pass the limit, so a success toast shows and the activity finishes.
        advice_et.setText("希望可以支持更多应用分身");
        ((ViewGroup) advice_et.getParent()).getChildAt(2).performClick();
        assertEquals("提交成功，感谢您的建议", ShadowToast.getTextOfLatestToast());
        assertTrue(advice.isFinishing());
    }

    @Test
    public void customerServiceCopiesTheQqAndAfterSalesExplains() throws Exception {
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_kf).performClick();
        assertEquals("客服QQ：800012345", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button clicked above copies the number from the message into the clipboard;
        // this idle lets that click's work run.
        idle(100);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800012345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        settings.findViewById(R.id.setting_sh).performClick();
        // After-sales opens its own dialog, whose message mentions refunds.
        assertTrue(dialogMessage().contains("支持退款"));
    }

    @Test
    public void updateCheckSaysUpToDateForTheSameVersion() throws Exception {
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_update).performClick();
        // The check runs against the server off the main thread, so the test waits for the toast.
        waitFor(() -> "当前已是最新版".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newerVersionIsDownloadedWithProgressThenInstalled() throws Exception {
        // Lowering versionCode to 0 in the package manager's own copy of the package makes the
        // server's version count as newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_update).performClick();
        // The update dialog appears only after the server answers, so the test waits for it; its
        // message is the server's release notes.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("1.修复已知问题\n2.分身更稳定", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the release notes starts the download; the idle lets that click's work run.
        idle(100);
        // A progress broadcast for a different path must not open the installer.
        app.sendBroadcast(new Intent("DolowingPro").putExtra("total", "100").putExtra("path", "/sdcard/other.apk"));
        idle(100);
        assertNull(shadowOf(app).peekNextStartedActivity());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        // onStartCommand is called by hand so the download runs now.
        assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(UpdateService.class, download).create().get().onStartCommand(download, 0, 1));
        // When the download ends, the progress dialog shows the full total and the installer opens
        // the file saved as 多开1.apk in external storage.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("100/100", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.download_total)).getText().toString());
        assertEquals("file://" + Environment.getExternalStorageDirectory() + "/多开1.apk", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
