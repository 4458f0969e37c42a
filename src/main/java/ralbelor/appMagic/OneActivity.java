/*
 * Reads a user number from the app name and then, after a short timer delay, checks on a
 * background thread whether the package in pg is installed in the virtual environment. If it is
 * not, it installs it from the APK the device already has. The worker thread reports back through
 * MyHandler: message 0 opens LoadingActivity for pg, and message 1 shows error text in tv_go.
 * handler must exist before go() runs, and onCreate creates it before it schedules the timer.
 */
package ralbelor.appMagic;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.os.VUserManager;
import com.lody.virtual.remote.InstallResult;

import ralbelor.appMagic.home.LoadingActivity;

import java.util.Timer;
import java.util.TimerTask;

public class OneActivity extends AppCompatActivity {
    TextView tv_go;
    String pg = VApp.WX_PACKAGE;
    MyHandler handler;
    /**
     * Default of 1 is replaced in onCreate by the number parsed from the app name.
     */
    int userId = 1;
    PackageManager packageManager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Parses app_name from its third character on, e.g. a name ending "…3" in position 2
        // onward gives 3; a non-numeric or too-short name throws here and onCreate fails.
        userId = Integer.parseInt(getResources().getString(R.string.app_name).substring(2));

        tv_go = findViewById(R.id.tv_go);
        if(handler ==null){
            handler = new MyHandler();
        }
        final Timer timer = new Timer();
        // The task cancels its own timer before calling go(), so the 200 ms period never fires a
        // second install attempt; go() runs once, 200 ms after onCreate.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                go();
            }
        },200,200);

    }

    void go(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                packageManager = getPackageManager();
                try {
                    // Throws NameNotFoundException when pg is not installed on the device, which
                    // the catch below turns into a message 1 carrying the exception text.
                    PackageInfo packageInfo = packageManager.getPackageInfo(pg,0);
                      // Only virtual user 0 is checked; if the package is already there, the
                      // install is skipped and loading starts directly.
                      if (VirtualCore.get().isAppInstalledAsUser(0, pg)){
                          handler.sendEmptyMessage(0);
                      }else {
                          // Creates a virtual user named after userId before installing, then
                          // installs from the host APK's publicSourceDir with flags 0.
                          VUserManager.get().createUser(userId+"", 2);
                          InstallResult result = VirtualCore.get().installPackage(packageInfo.applicationInfo.publicSourceDir,0);
                          if(result.isSuccess){
                              handler.sendEmptyMessage(0);
                          }else{
                              Log.e("zz",result.error);
                              // Failure text travels in obj so the handler can show it in tv_go on
                              // the main thread.
                              Message message = new Message();
                              message.obj = result.error;
                              message.what = 1;
                              handler.sendMessage(message);
                          }
                      }
                } catch (Exception e) {
                    Message message = new Message();
                    message.obj = e.toString();
                    message.what = 1;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Created with the no-argument Handler constructor in onCreate, so it is bound to the main
     * looper and its messages run on the UI thread.
     */
    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what value is ignored.
            switch (msg.what){
                case 0:
                    LoadingActivity.launch(OneActivity.this,pg,0);
                    break;
                case 1:
                    tv_go.setText(msg.obj.toString());
                    break;
            }
        }
    }
}
