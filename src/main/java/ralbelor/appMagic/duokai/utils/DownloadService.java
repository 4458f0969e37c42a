/*
 * Downloads one APK from the "url" extra on a background thread. The file path is
 * Config.downloadPath plus the "downloadApkName" extra plus ".apk". Percent progress shows in an
 * ongoing notification, and when the download ends the system installer is opened for the file.
 * Config.isDownLoad is true while the thread runs and is set back to false after success or
 * failure. On failure the partial file is deleted, the notification is removed and a toast is
 * posted. The service stops itself when the thread ends.
 */
package ralbelor.appMagic.duokai.utils;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import ralbelor.appMagic.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//下载推荐应用，进度显示在通知栏，完成后交给系统安装
public class DownloadService extends Service {
    private static final int NOTIFY_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String urlPath = intent.getStringExtra("url");
        final String name = intent.getStringExtra("downloadApkName");
        final File file = new File(Config.downloadPath + name + ".apk");
        final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle("正在下载[" + name + "]").setOngoing(true);
        // The flag is set on the calling thread before the worker starts, so any reader sees it at
        // once.
        Config.isDownLoad = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(urlPath).openConnection();
                    connection.setConnectTimeout(5000);
                    int max = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] bytes = new byte[4096];
                    int len, total = 0, shown = -1;
                    while ((len = in.read(bytes)) != -1) {
                        out.write(bytes, 0, len);
                        total += len;
                        // Example: 2,048 of 8,192 bytes gives 25. The float division keeps the
                        // fraction that int division would drop to 0.
                        int progress = (int) ((float) total / max * 100);
                        // Notifying only when the whole percent changes limits updates to about
                        // 101, instead of one for every 4 KB chunk.
                        if (progress != shown) {
                            shown = progress;
                            manager.notify(NOTIFY_ID, builder.setProgress(100, progress, false).setContentText(progress + "%").build());
                        }
                    }
                    in.close();
                    out.close();
                    manager.cancel(NOTIFY_ID);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.parse("file://" + file.getPath()), "application/vnd.android.package-archive");
                    // NEW_TASK is required because the activity is started from a Service context
                    // rather than from an activity.
                    startActivity(install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    file.delete();
                    manager.cancel(NOTIFY_ID);
                    // A toast needs a Looper thread, so it is posted to the main looper rather
                    // than shown from the worker.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "更新失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                Config.isDownLoad = false;
                // The service is stopped from the worker after either path. START_NOT_STICKY keeps
                // the system from restarting it with a null intent if it is killed.
                stopSelf();
            }
        }.start();
        return START_NOT_STICKY;
    }
}
