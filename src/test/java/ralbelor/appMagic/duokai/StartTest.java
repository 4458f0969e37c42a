/*
 * Starts the app the way the launcher does and checks what the home screen shows. start resolves
 * the launcher activities in the app's package, checks that SplashActivity is one of them, runs it
 * and waits for it to start MainActivity, which is then built from that intent. The tests compare
 * tiles and the values the configuration fetch stores in VApp, with the server up or unreachable.
 */
package ralbelor.appMagic.duokai;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import ralbelor.appMagic.AppTestCase;
import ralbelor.appMagic.R;
import ralbelor.appMagic.VApp;
import ralbelor.appMagic.duokai.utils.AppInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    /** The launcher's splash fetches the configuration and opens the home screen. */
    private MainActivity start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<String> launchers = new ArrayList<>();
        // The manifest must expose SplashActivity for ACTION_MAIN with CATEGORY_LAUNCHER, or the
        // assertion below fails.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launch, 0)) {
            launchers.add(info.activityInfo.name);
        }
        assertTrue(launchers.contains(SplashActivity.class.getName()));
        Robolectric.buildActivity(SplashActivity.class, launch.setClass(app, SplashActivity.class)).setup();
        // The move to MainActivity happens asynchronously, so the test polls for it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static List<String> tiles() {
        List<String> tiles = new ArrayList<>();
        for (AppInfoBean bean : VApp.appInfoBeanList) {
            tiles.add(bean.getAppType() == 0 ? bean.getName() : bean.getTitle());
        }
        return tiles;
    }

    @Test
    public void launcherFetchesConfigurationAndOpensHomeScreen() throws Exception {
        start();
        // tearDown resets isOnePay to 1, so 0 here shows the fetched configuration was applied.
        assertEquals(0, VApp.isOnePay);
        assertEquals("1", VApp.aliPay);
    }

    @Test
    public void splashGoesOnToHomeScreenWithServerDown() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Port 1 makes every request routed through the JVM proxy fail; evicting the pool drops
        // connections already open to the working proxy, so they are not reused.
        System.setProperty("http.proxyPort", "1");
        OkHttpUtils.getClient().connectionPool().evictAll();
        try {
            start();
        } finally {
            // The port is restored in finally so that a failed start does not leave later tests
            // without the server.
            System.setProperty("http.proxyPort", port);
        }
        // Without the server the grid holds only the 微信 tile and the empty tile, with no
        // recommended entries.
        assertEquals(Arrays.asList("微信", ""), tiles());
    }

    @Test
    public void homeScreenShowsBannerRollingLineAndGrid() throws Exception {
        MainActivity main = start();
        // With the server up, the four recommended entries sit between the 微信 tile and the empty
        // tile.
        assertEquals(Arrays.asList("微信", "天气", "小游戏", "新闻", "关于我们", ""), tiles());
        RecyclerView grid = main.findViewById(R.id.duokai_main_rv);
        assertEquals(6, grid.getAdapter().getItemCount());
        ViewGroup banner = main.findViewById(R.id.duokai_main_banner);
        // Banner images and the rolling line load asynchronously, so the test waits for both.
        waitFor(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        TextView line = main.findViewById(R.id.duokai_main_laba_text);
        waitFor(() -> line.getText().toString().startsWith("用户 "));
    }
}
