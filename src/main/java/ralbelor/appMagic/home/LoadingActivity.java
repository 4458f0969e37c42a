/*
 * Waiting screen shown before a copied app opens. It reads the package and user from the extras,
 * shows the copy's icon and label, and after one second asks VirtualCore to launch it, then
 * finishes either way. launch is the entry point that packs the extras this screen reads.
 */
package ralbelor.appMagic.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

import ralbelor.appMagic.R;

//分身启动时的等待页
public class LoadingActivity extends AppCompatActivity {

    public static void launch(Context context, String packageName, int userId) {
        context.startActivity(new Intent(context, LoadingActivity.class)
                .putExtra("packageName", packageName).putExtra("userId", userId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        final String packageName = getIntent().getStringExtra("packageName");
        final int userId = getIntent().getIntExtra("userId", 0);
        // The lookup uses flag 0. A null result means the package is not installed in VirtualCore,
        // so the screen closes with a message before any view is filled.
        InstalledAppInfo info = VirtualCore.get().getInstalledAppInfo(packageName, 0);
        if (info == null) {
            Toast.makeText(this, "抱歉，无法打开", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ApplicationInfo applicationInfo = info.getApplicationInfo(userId);
        ((ImageView) findViewById(R.id.loading_icon)).setImageDrawable(applicationInfo.loadIcon(getPackageManager()));
        ((TextView) findViewById(R.id.loading_name)).setText("正在打开[" + applicationInfo.loadLabel(getPackageManager()) + "]");
        // The Handler is created on the main thread, so the launch runs on the UI thread after the
        // 1,000 ms delay, while the icon and name are on screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!VirtualCore.get().launchApp(LoadingActivity.this, packageName, userId)) {
                    Toast.makeText(LoadingActivity.this, "抱歉，无法打开", Toast.LENGTH_SHORT).show();
                }
                // This screen finishes whether the launch succeeds or not, so it never stays in
                // the back stack.
                finish();
            }
        }, 1000);
    }
}
