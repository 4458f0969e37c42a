/*
 * Shows the splash layout, starts several HttpUtil requests, and waits for a broadcast whose
 * action is the splash_brodcast string. When that broadcast arrives, it starts MainActivity and
 * finishes, so the move to the main screen depends on a broadcast rather than on this code.
 */
package ralbelor.appMagic.duokai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ralbelor.appMagic.R;
import ralbelor.appMagic.duokai.utils.HttpUtil;

//启动页：检查更新、拉取配置，收到splash广播后进入首页
public class SplashActivity extends AppCompatActivity {
    BroadcastReceiver goMain = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The receiver is registered before the requests start, so a broadcast sent as soon as a
        // request completes is not missed.
        registerReceiver(goMain, new IntentFilter(getResources().getString(R.string.splash_brodcast)));
        HttpUtil httpUtil = HttpUtil.getHttpUtil(this);
        httpUtil.getAppBanner();
        httpUtil.getPaySetting();
        httpUtil.getIsOnePay();
        httpUtil.client_report();
        httpUtil.check_update(httpUtil.LauncherActivityType, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; without it the receiver would stay
        // registered after this activity is gone.
        unregisterReceiver(goMain);
    }
}
