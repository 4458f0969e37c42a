/*
 * Exercises the home grid of MainActivity: which tiles VApp.appInfoBeanList holds, how the picker
 * adds device apps, how a long press removes them, and whether the saved package set survives
 * restartApp. mainWithSaved installs two device apps, saves the given packages through
 * Config.justSave and restarts, so the grid is rebuilt from that set before MainActivity is built.
 * Tiles are read back through names; the first is the 微信 tile and an empty-named tile at the end
 * opens the picker.
 */
package ralbelor.appMagic.duokai;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.lody.virtual.client.core.VirtualCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralbelor.appMagic.AppTestCase;
import ralbelor.appMagic.R;
import ralbelor.appMagic.VApp;
import ralbelor.appMagic.duokai.utils.AppInfoBean;
import ralbelor.appMagic.duokai.utils.Config;
import ralbelor.appMagic.duokai.utils.HttpUtil;
import ralbelor.appMagic.home.ListAppActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GridTest extends AppTestCase {

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (AppInfoBean bean : VApp.appInfoBeanList) {
            // Entries with appType 0 are listed by getName and all other types by getTitle, in
            // grid order.
            names.add(bean.getAppType() == 0 ? bean.getName() : bean.getTitle());
        }
        return names;
    }

    private MainActivity mainWithSaved(String... packages) throws Exception {
        installApp("com.example.weather", "天气", APKS + "weather.apk");
        installApp("com.example.news", "新闻", APKS + "news.apk");
        // The set is stored without touching the grid; only restartApp below turns it into tiles.
        Config.getConfig(app).justSave(new HashSet<>(Arrays.asList(packages)));
        restartApp();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ListAppActivity openPicker(MainActivity main) throws Exception {
        main.findViewById(R.id.duokai_app_add).performClick();
        Intent picker = shadowOf(main).peekNextStartedActivityForResult().intent;
        ListAppActivity list = Robolectric.buildActivity(ListAppActivity.class, picker).setup().get();
        // The test waits until the progress view is no longer VISIBLE (0), that is, until the
        // device app list has loaded.
        waitFor(() -> list.findViewById(R.id.list_app_progress).getVisibility() != 0);
        return list;
    }

    /**
     * Accepts the latest AlertDialog, then idles so the click's posted work runs before the caller
     * asserts.
     */
    private static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void pickedAppsAreAddedSavedAndKeptAfterRestart() throws Exception {
        MainActivity main = mainWithSaved();
        ListAppActivity list = openPicker(main);
        ListView apps = list.findViewById(R.id.list_app_lv);
        // Only the two apps from mainWithSaved are offered, since nothing is saved yet.
        assertEquals(2, apps.getCount());
        apps.setItemChecked(0, true);
        apps.setItemChecked(1, true);
        list.findViewById(R.id.list_app_confirm).performClick();
        assertTrue(list.isFinishing());
        // Delivers the picker's result intent to MainActivity's onActivityResult, as the platform
        // would after the picker finished.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertTrue(names().containsAll(Arrays.asList("天气", "新闻")));
        assertEquals(new HashSet<>(Arrays.asList("com.example.weather", "com.example.news")), Config.getConfig(app).getSAVEAPPINFO());
        // Apps already on the grid are left out of the picker, so reopening it lists none.
        assertEquals(0, openPicker(main).<ListView>findViewById(R.id.list_app_lv).getCount());
        restartApp();
        // After restart the grid holds the 微信 tile, both saved apps and the empty tile.
        assertEquals(4, names().size());
        assertTrue(names().containsAll(Arrays.asList("微信", "天气", "新闻", "")));
        shadowOf(app.getPackageManager()).removePackage("com.example.news");
        restartApp();
        // A saved package no longer on the device is dropped at restart; the remaining order is
        // kept, with the empty tile last.
        assertEquals(Arrays.asList("微信", "天气", ""), names());
    }

    @Test
    public void emptyNameTileOpensPicker() throws Exception {
        MainActivity main = mainWithSaved();
        // With nothing saved, position 1 is the empty tile right after the 微信 tile.
        touch(main.findViewById(R.id.duokai_main_rv), 1, false);
        assertEquals(ListAppActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void longPressRemovesAddedApp() throws Exception {
        MainActivity main = mainWithSaved("com.example.weather");
        // Position 1 is the one saved app; confirming the dialog removes it from both the grid and
        // the saved set.
        touch(main.findViewById(R.id.duokai_main_rv), 1, true);
        confirm();
        assertEquals(Arrays.asList("微信", ""), names());
        assertEquals(Collections.emptySet(), Config.getConfig(app).getSAVEAPPINFO());
    }

    @Test
    public void removalIsRefusedForSystemRecommendedAndClonedApps() throws Exception {
        MainActivity main = mainWithSaved("com.example.weather");
        RecyclerView grid = main.findViewById(R.id.duokai_main_rv);
        // Position 0 is the 微信 tile, whose long press is refused with a toast.
        touch(grid, 0, true);
        assertEquals("系统应用不可删除", ShadowToast.getTextOfLatestToast());
        HttpUtil.getHttpUtil(app).getAppBanner();
        // There are seven tiles: 微信, the four recommended entries, the saved 天气 app and the empty
        // tile. The adapter is notified because the list changed outside it.
        waitFor(() -> VApp.appInfoBeanList.size() == 7);
        grid.getAdapter().notifyDataSetChanged();
        // Position 1 is now the recommended 天气 entry, not the saved app.
        touch(grid, 1, true);
        assertEquals("推荐应用不可删除", ShadowToast.getTextOfLatestToast());
        // With a clone of the same APK in VirtualCore, removing the saved app at position 5 is
        // refused after confirmation, and its tile stays.
        VirtualCore.get().installPackage(APKS + "weather.apk", 0);
        touch(grid, 5, true);
        confirm();
        assertEquals("请先删除此应用的分身", ShadowToast.getTextOfLatestToast());
        assertTrue(names().contains("天气"));
    }
}
