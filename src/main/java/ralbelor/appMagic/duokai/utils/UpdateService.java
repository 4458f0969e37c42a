/*
 * Downloads an APK on a background thread from the URL given in the start intent, saving it to a
 * file named after the app in external storage, and reports progress as a percentage through local
 * broadcasts. onCreate fixes the target path and onStartCommand starts the download. Each chunk
 * written triggers a "DolowingPro" broadcast carrying the percent and the path. On a non-200 reply
 * or any exception a failure toast is shown, and in every case the service stops itself for that
 * start id.
 */
package ralbelor.appMagic.duokai.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import ralbelor.appMagic.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService  extends Service{
    private String urlPath;
    private int total;
    private String path;
    private int max;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The same path is used for every download, so a new start overwrites the previous file.
        path=Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+".apk";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        urlPath = intent.getStringExtra("url");
        Log.e("zz","更新地址:"+urlPath);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Any earlier file at the path is deleted and a fresh empty one is created
                    // before connecting.
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    URL url = new URL(urlPath);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    // 设置连接超时
                    httpURLConnection.setConnectTimeout(5000);
                    // getResponseCode performs the request; any reply other than 200 deletes the
                    // empty file and throws, which reaches the catch below.
                    int code = httpURLConnection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        // Content length in bytes, used as the divisor for the percentage below.
                        max = httpURLConnection.getContentLength();//得到apk包总大小
                        Log.e("得到的下载文件总大小", max + "");
                        InputStream in = httpURLConnection.getInputStream();

                        if (in != null) {
                            FileOutputStream out = new FileOutputStream(file);
                            BufferedInputStream bf = new BufferedInputStream(in);
                            int len;
                            byte[] arr = new byte[1024];
                            total = 0;
                            while ((len = bf.read(arr)) != -1) {
                                Log.e("Max--------------", max + "");
                                out.write(arr, 0, len);
                                total += len;
                                Log.e("total-----------", total + "");
                                // Float division before scaling, e.g. 512 of 2048 bytes gives 0.25
                                // * 100 = 25; integer division would give 0 until the last chunk.
                                int viewlevel = (int) ((float) total / max * 100);
                                String totalString = viewlevel + "";
                                Intent updateIntent = new Intent("DolowingPro");
                                updateIntent.putExtra("total",totalString);
                                updateIntent.putExtra("path", path);
                                LocalBroadcastManager.getInstance(UpdateService.this).sendBroadcast(updateIntent);
                                Log.e("发送改变广播", viewlevel + "");
                            }
                            in.close();
                            out.close();
                            bf.close();
                        }
                    } else {
                        file.delete();
                        throw new IOException("HTTP " + code);
                    }
                } catch (Exception e) {
                    // Toasts must be shown from the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "更新失败", Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    // stopSelf(startId) stops the service only if no newer start has arrived
                    // since, so a later download request is not cut off.
                    stopSelf(startId);
                }
            }
        }.start();
        // The service is not recreated if the system kills it mid-download.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("zz","更新服务停止");
    }
}
