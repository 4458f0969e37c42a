/*
 * Checks that the list presenter, given a temporary folder holding one APK and one text file,
 * fills the activity's list with only that APK's app, identified by its package name.
 */
package ralbelor.appMagic.home;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ralbelor.appMagic.AppTestCase;
import ralbelor.appMagic.R;
import ralbelor.appMagic.home.models.AppInfo;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

public class ListAppPresenterTest extends AppTestCase {

    @Test
    public void presenterListsTheApkFilesOfAFolder() throws Exception {
        File folder = Files.createTempDirectory("apks").toFile();
        Files.copy(new File(APKS + "news.apk").toPath(), new File(folder, "news.apk").toPath());
        // A file that is not an APK sits in the same folder, so a count of exactly 1 shows that it
        // was skipped.
        Files.write(new File(folder, "notes.txt").toPath(), "not an app".getBytes());
        ListAppActivity view = Robolectric.buildActivity(ListAppActivity.class).setup().get();
        new ListAppPresenterImpl(view, view, folder).start();
        ListView apps = view.findViewById(R.id.list_app_lv);
        waitFor(() -> apps.getCount() == 1);
        assertEquals("com.example.news", ((AppInfo) apps.getItemAtPosition(0)).packageName);
    }
}
