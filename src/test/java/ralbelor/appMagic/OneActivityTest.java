/*
 * Checks OneActivity when it is launched from the launcher. With the VApp.WX_PACKAGE app on the
 * device, it installs a clone into VirtualCore and hands over to LoadingActivity; without it, the
 * tv_go text ends up naming a NameNotFoundException.
 */
package ralbelor.appMagic;

import android.content.Intent;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;

import org.junit.Test;
import org.robolectric.Robolectric;

import ralbelor.appMagic.home.LoadingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OneActivityTest extends AppTestCase {

    private OneActivity start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, OneActivity.class);
        return Robolectric.buildActivity(OneActivity.class, launch).setup().get();
    }

    @Test
    public void oneTapClonesWeChatFromTheDeviceAndOpensIt() throws Exception {
        installApp(VApp.WX_PACKAGE, "微信", "src/test/resources/wx.apk");
        OneActivity one = start();
        // The clone is made off the main thread, so the test waits for the activity start instead
        // of checking straight after setup.
        waitFor(() -> shadowOf(one).peekNextStartedActivity() != null);
        assertEquals(LoadingActivity.class.getName(), shadowOf(one).getNextStartedActivity().getComponent().getClassName());
        assertTrue(VirtualCore.get().isAppInstalledAsUser(0, VApp.WX_PACKAGE));
    }

    @Test
    public void withoutWeChatTheErrorIsShown() throws Exception {
        OneActivity one = start();
        TextView tv_go = one.findViewById(R.id.tv_go);
        // Nothing is installed in this test, so the package lookup fails and the exception's name
        // is shown in the text view.
        waitFor(() -> tv_go.getText().toString().contains("NameNotFoundException"));
    }
}
