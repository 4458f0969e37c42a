/*
 * Downloads one file per start request on a new background thread, using a target path and a URL
 * taken from the intent; the path must resolve inside Config.downloadPath. After each chunk is
 * written, a local broadcast whose action is the R.string.appdownload_brodcast resource reports
 * the percent done and the path. Any failure shows a toast on the main thread, and each request
 * stops only its own startId when it finishes.
 */
package ralbelor.appMagic.duokai.utils;

import android.app.Service;
import android.content.Intent;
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

public class AppBannerDownloadService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Both extras are read on the calling thread and captured as finals for the worker thread.
        final String path = intent.getStringExtra("path");
        final String urlPath = intent.getStringExtra("url");
        Log.e("zz","更新地址:"+urlPath);

        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    File file = new File(path);
                    // The check compares canonical paths before the file is touched, so a path
                    // that uses ".." or a link to leave the download folder is rejected and ends
                    // in the failure toast.
                    if (!isInsideDownloadPath(file)){
                        throw new IOException("path outside download folder: " + path);
                    }
                    // The old file is deleted and an empty one created before any connection is
                    // made, so previous content at this path is gone even if the download then
                    // fails.
                    if (file.exists()){
                        file.delete();
                    }
                    file.createNewFile();
                    URL url = new URL(urlPath);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout is set; reads keep the connection's default
                    // timeout.
                    httpURLConnection.setConnectTimeout(5*1000);
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                        // This is the Content-Length header value, or -1 when the server does not
                        // send one.
                        int max = httpURLConnection.getContentLength();
                        Log.e("得到的下载文件总大小",""+max);
                        InputStream inputStream = httpURLConnection.getInputStream();
                        if (inputStream !=null){
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                            byte[] bytes = new byte[1024];
                            int len;
                            int total = 0;
                            String total1;
                            while ((len = bufferedInputStream.read(bytes)) != -1){
                                Log.e("Max--------------",""+max);
                                fileOutputStream.write(bytes,0,len);
                                total = total +len;
                                Log.e("total-----------",""+total);
                                // The percent is total divided by max times 100 in float, then
                                // truncated to int; for example, 512 bytes of 2048 gives 25.
                                int getTotal = (int) (((float)total / (float)max)*100);
                                total1 = ""+getTotal;
                                // One broadcast goes out per read of up to 1024 bytes, so a large
                                // file sends many updates; receivers tell concurrent downloads
                                // apart by the "path" extra.
                                Intent intent1 = new Intent(getResources().getString(R.string.appdownload_brodcast));
                                intent1.putExtra("total",total1);
                                intent1.putExtra("path",path);
                                LocalBroadcastManager.getInstance(AppBannerDownloadService.this).sendBroadcast(intent1);
                            }
                            inputStream.close();
                            fileOutputStream.close();
                            bufferedInputStream.close();

                        }
                    } else {
                        file.delete();
                        throw new IOException("HTTP " + httpURLConnection.getResponseCode());
                    }
                }catch (Exception e){
                    // Toast 只能在主线程显示
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),"更新失败",Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    // stopSelf(startId) stops the service only when this is the most recent start
                    // request, so an older download that finishes does not end a newer one still
                    // running.
                    stopSelf(startId);
                }
            }
        }.start();

        // Not sticky: if the process is killed, the system does not restart the service to repeat
        // the download.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("zz","更新服务停止");
    }

    private static boolean isInsideDownloadPath(File file) throws IOException {
        String base = new File(Config.downloadPath).getCanonicalPath();
        // Adding the separator stops a sibling folder whose name merely begins with the base name
        // from passing the prefix test.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }
}
