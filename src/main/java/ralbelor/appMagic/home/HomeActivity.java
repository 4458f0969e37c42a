/*
 * Screen for one app, given by the "packageName" and "Name" extras, that creates, opens and
 * deletes its copy inside VirtualCore under user 0. The open button checks the access record in
 * AppDateDaoUtil, which is keyed by the display name. The result may be a first free trial, a pay
 * dialog, or a direct open for a VIP record. Payment results come back as a broadcast whose action
 * is the request_brodcast string; on success the record is written and the copy opens.
 */
package ralbelor.appMagic.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstallResult;

import ralbelor.appMagic.R;
import ralbelor.appMagic.VApp;
import ralbelor.appMagic.duokai.greendao.AppDateBean;
import ralbelor.appMagic.duokai.greendao.AppDateDaoUtil;
import ralbelor.appMagic.duokai.utils.Config;
import ralbelor.appMagic.duokai.utils.PayUtil;

//应用的分身页：制作、打开、删除分身
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    String packageName;
    String name;
    Button home_open;
    Button home_delete;
    Config config;
    AppDateDaoUtil appDateDaoUtil;
    PayResult payResult;

    //OrderActivity发来的支付结果
    class PayResult extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a succeed value of 1 acts. A type of 0 inserts a fresh record before the
            // update; any other type only updates an existing one.
            if (intent.getIntExtra("succeed", 0) == 1) {
                if (intent.getIntExtra("type", 0) == 0) {
                    appDateDaoUtil.insertAppDate(new AppDateBean(name, "", false));
                }
                appDateDaoUtil.update(name);
                openClone();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Record lookups below use name, not packageName, so two apps with the same label share
        // one access record.
        packageName = getIntent().getStringExtra("packageName");
        name = getIntent().getStringExtra("Name");
        config = Config.getConfig(this);
        appDateDaoUtil = new AppDateDaoUtil(this);
        // A missing package only leaves the icon blank. The screen still works, and openClone
        // reports the missing package when it is tried.
        try {
            ((ImageView) findViewById(R.id.home_icon)).setImageDrawable(getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.home_name)).setText(name);
        home_open = (Button) findViewById(R.id.home_open);
        home_open.setOnClickListener(this);
        home_delete = (Button) findViewById(R.id.home_delete);
        home_delete.setOnClickListener(this);
        payResult = new PayResult();
        // The receiver stays registered for the whole activity life, so a result still arrives
        // while the pay screens are on top; onDestroy unregisters it.
        registerReceiver(payResult, new IntentFilter(getResources().getString(R.string.request_brodcast)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing in onResume shows the right buttons after the user returns from the copy or
        // the pay flow.
        refresh();
    }

    void refresh() {
        // User 0 matches the user used for install and launch in openClone.
        boolean installed = VirtualCore.get().isAppInstalledAsUser(0, packageName);
        home_open.setText(installed ? "打开分身" : "制作分身");
        home_delete.setVisibility(installed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_open:
                // When no usable record exists, a trial is given only if VApp.isOnePay is 0 and
                // config.getFIRSTWX() is true. Otherwise the pay dialog opens with type 0. If
                // neither a free nor a VIP record matches, showFreePay is used with type 1.
                if (appDateDaoUtil.selectAppDateForFree(name)) {
                    if (VApp.isOnePay == 0 && config.getFIRSTWX()) {
                        //第一个分身免费试用
                        config.setFIRSTWX();
                        config.setFREEDAY();
                        config.setFREE(true);
                        // getFREEDAY is read after setFREEDAY, so the stored record holds the
                        // value just set.
                        appDateDaoUtil.insertAppDate(new AppDateBean(name, config.getFREEDAY(), true));
                        openClone();
                    } else {
                        PayUtil.showPayDialog(this, name, 0);
                    }
                } else if (appDateDaoUtil.selectAppDateForVip(name)) {
                    openClone();
                } else {
                    PayUtil.showFreePay(this, name, 1);
                }
                break;
            case R.id.home_delete:
                // Only the copy in VirtualCore is removed; the device's own app and the access
                // record stay.
                VirtualCore.get().uninstallPackage(packageName);
                Toast.makeText(this, "已删除[" + name + "]的分身", Toast.LENGTH_SHORT).show();
                // refresh is called right away because onResume does not run for a change made in
                // place.
                refresh();
                break;
        }
    }

    /**
     * On first use, installs the copy into VirtualCore from the device's APK, then opens it
     * through LoadingActivity. An install failure shows result.error and stops before launching.
     */
    void openClone() {
        try {
            if (!VirtualCore.get().isAppInstalledAsUser(0, packageName)) {
                // publicSourceDir is the installed APK the copy is made from. A
                // NameNotFoundException here means the app is not on the device.
                String apk = getPackageManager().getApplicationInfo(packageName, 0).publicSourceDir;
                InstallResult result = VirtualCore.get().installPackage(apk, 0);
                if (!result.isSuccess) {
                    Toast.makeText(this, "制作分身失败：" + result.error, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            LoadingActivity.launch(this, packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "未安装[" + name + "]", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payResult);
    }
}
