/*
 * Covers HomeActivity, the page for one device app, and the paths that decide whether its clone
 * may run: a free trial, a paid order, a failed payment and an expired date. clonePage installs
 * the weather APK on the device and opens the page for it. expectCloneStarted then follows the
 * clone through LoadingActivity to the APK's own launcher activity. pay walks the pay dialog
 * through OrderActivity and PayActivity, with Billing.setPaid choosing the result, while
 * AppDateDaoUtil shows the date stored per app name and VirtualCore's install state shows whether
 * the clone was installed.
 */
package ralbelor.appMagic.home;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import billing.Billing;
import ralbelor.appMagic.AppTestCase;
import ralbelor.appMagic.R;
import ralbelor.appMagic.VApp;
import ralbelor.appMagic.duokai.MainActivity;
import ralbelor.appMagic.duokai.OrderActivity;
import ralbelor.appMagic.duokai.greendao.AppDateBean;
import ralbelor.appMagic.duokai.greendao.AppDateDaoUtil;
import ralbelor.appMagic.duokai.pay.PayActivity;
import ralbelor.appMagic.duokai.utils.Config;
import ralbelor.appMagic.duokai.utils.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTestCase {
    private static final String WEATHER = "com.example.weather";

    private HomeActivity clonePage() throws Exception {
        installApp(WEATHER, "天气", APKS + "weather.apk");
        Intent intent = new Intent(app, HomeActivity.class).putExtra("packageName", WEATHER).putExtra("Name", "天气");
        // HomeActivity gets the package to clone from packageName and the display name from Name;
        // date records are looked up by that name, as selectAppDate("天气") shows.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** Opens the clone: LoadingActivity shows it while the engine starts the APK's launcher activity. */
    private LoadingActivity expectCloneStarted(HomeActivity home) throws Exception {
        // At this point the clone must already be installed in VirtualCore for user 0.
        assertTrue(VirtualCore.get().isAppInstalledAsUser(0, WEATHER));
        Intent loading = shadowOf(home).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        // LoadingActivity finishes itself once it has started the clone.
        waitFor(activity::isFinishing);
        // The started class is the launcher entry that installApp registered for the package.
        assertEquals(WEATHER + ".MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return activity;
    }

    /** The pay dialog's Alipay way: an order from the pay server, paid through billing. */
    private OrderActivity pay() throws Exception {
        // The latest dialog must be the pay dialog that home_open showed; its pay_way_ali option
        // starts OrderActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_way_ali).performClick();
        Intent order = shadowOf(app).getNextStartedActivity();
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class, order).setup();
        // The order request is answered off the main thread, so the test waits for OrderActivity
        // to start the payment.
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent payment = shadowOf(controller.get()).getNextStartedActivity();
        assertTrue(payment.getStringExtra("order_info").startsWith("out_trade_no="));
        // Stopping OrderActivity, running PayActivity and then restarting and resuming
        // OrderActivity mirrors leaving for payment and coming back; the order result is shown
        // after it resumes, and then it finishes.
        controller.pause().stop();
        Robolectric.buildActivity(PayActivity.class, payment).setup();
        controller.restart().resume();
        waitFor(controller.get()::isFinishing);
        // Runs any work still posted to the main looper so the order text and the stored date are
        // final before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String orderText(OrderActivity order) {
        return ((TextView) order.findViewById(R.id.order_description)).getText().toString();
    }

    @Test
    public void tileOpensMarketWithoutTheAppAndClonePageWithIt() throws Exception {
        installApp(WEATHER, "天气", APKS + "weather.apk");
        Config.getConfig(app).justSave(Collections.singleton(WEATHER));
        restartApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        touch(main.findViewById(R.id.duokai_main_rv), 1, false);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(WEATHER, page.getStringExtra("packageName"));
        shadowOf(app.getPackageManager()).deletePackage(WEATHER);
        touch(main.findViewById(R.id.duokai_main_rv), 1, false);
        assertEquals("market://details?id=" + WEATHER, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void firstCloneIsAFreeTrialThatOpensAndCanBeDeleted() throws Exception {
        // isOnePay starts at 1 after tearDown; this fetch brings it to 0 before the page opens.
        HttpUtil.getHttpUtil(app).getIsOnePay();
        waitFor(() -> VApp.isOnePay == 0);
        HomeActivity home = clonePage();
        home.findViewById(R.id.home_open).performClick();
        AppDateBean trial = new AppDateDaoUtil(app).selectAppDate("天气");
        assertTrue(trial.getIsFree());
        Calendar tomorrow = Calendar.getInstance();
        // The expected end date is today plus Config.FreeDay days, in the same yyyy-MM-dd format
        // the record stores.
        tomorrow.add(Calendar.DATE, Config.FreeDay);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()), trial.getData());
        LoadingActivity loading = expectCloneStarted(home);
        ActivityManager.TaskDescription task = ReflectionHelpers.getField(loading, "mTaskDescription");
        // The clone's task label begins with "[0] "; it is read through reflection from the
        // Activity's mTaskDescription field.
        assertTrue(task.getLabel().startsWith("[0] "));
        home.findViewById(R.id.home_delete).performClick();
        // home_delete uninstalls the clone from VirtualCore.
        assertFalse(VirtualCore.get().isAppInstalledAsUser(0, WEATHER));
    }

    @Test
    public void paidCloneGetsItsDateAndOpens() throws Exception {
        HomeActivity home = clonePage();
        home.findViewById(R.id.home_open).performClick();
        // This is set before pay so the billing step reports success; tearDown puts it back to
        // false, which the unpaid test relies on.
        Billing.setPaid(true);
        assertEquals("支付成功", orderText(pay()));
        // A paid clone stores this fixed far-off date instead of a trial end.
        assertEquals("2100-12-29", new AppDateDaoUtil(app).selectAppDate("天气").getData());
        expectCloneStarted(home);
    }

    @Test
    public void unpaidOrExpiredCloneStaysLocked() throws Exception {
        HomeActivity home = clonePage();
        home.findViewById(R.id.home_open).performClick();
        // Billing stays unpaid, so the order reports failure, no date is stored and nothing is
        // installed.
        assertEquals("支付失败", orderText(pay()));
        assertNull(new AppDateDaoUtil(app).selectAppDate("天气"));
        assertFalse(VirtualCore.get().isAppInstalledAsUser(0, WEATHER));

        // A trial record whose date has passed makes home_open show the renewal dialog with its
        // price, and the clone is still not installed.
        new AppDateDaoUtil(app).insertAppDate(new AppDateBean("天气", "2000-01-01", true));
        home.findViewById(R.id.home_open).performClick();
        Dialog renew = ShadowDialog.getLatestDialog();
        assertEquals("￥9.80元", ((TextView) renew.findViewById(R.id.free_pay_money)).getText().toString());
        assertFalse(VirtualCore.get().isAppInstalledAsUser(0, WEATHER));
    }
}
