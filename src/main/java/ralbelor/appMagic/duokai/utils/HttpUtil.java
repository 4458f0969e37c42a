/*
 * Sends signed HTTP requests to a remote API on background threads and hands every response to one
 * MyHandler, which parses it and writes the results into static fields of VApp. Signed requests
 * hash Sign plus a fresh timestamp with stringToMD5 and send that timestamp next to the hash. The
 * update flow goes check_update, then GET_VERSION, then showUpdate, then UpdateService progress
 * broadcasts caught by DownLoad, then UPDATE_PROGRESS, and ends by opening the downloaded package.
 * In launcher mode every path that does not install ends in GO_MAIN and then GO_MAIN_NOW. The
 * handler, activityType, mContext, the download widgets and the DownLoad receiver are shared
 * instance state used across these steps.
 */
package ralbelor.appMagic.duokai.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import ralbelor.appMagic.R;
import ralbelor.appMagic.VApp;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class HttpUtil {
    /**
     * Single shared instance. The Context passed on first creation is the one kept.
     */
    private static HttpUtil httpUtil;
    static final String HttpF = "http://app.example";
    public static final String HttpMain = HttpF + "/multiopen/api/";
    /**
     * Read once when the static URL constants below are built. Assigning a new PID later changes
     * the request params and the ONE_FREE match, but not HttpUpdate or HypeLink_About.
     */
    public static String PID = "144";
    public static final String HttpUpdate = HttpMain + "version.aspx?t=android&pid=" + PID;
    public static final String PaySetting = HttpMain + "PayConfig.aspx";
    public static final String HttpIsOnePay = "http://config.example/multiopen/config/vivo_order_config.xml";
    public static final String HttpReport = HttpMain + "ClientReport.aspx";
    public static final String HypeLink = HttpF + "/multiopen/h5/";
    public static final String HypeLink_Problem = HypeLink + "Help2.aspx";
    public static final String HypeLink_Sava = HypeLink + "DownloadQrCode.aspx?pid=7";
    public static final String HypeLink_About = HypeLink + "AboutUs.aspx?pid=" + PID + "&v=";
    private Update udt;
    /**
     * Prefix that is hashed together with the request timestamp to make the "sign" param. The
     * timestamp is appended, so the hashed text differs for every second.
     */
    public static String Sign = "uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp=";
    public static final String HttpOrder = HttpMain + "Order.aspx";
    public static final String HttpOrderCheck = HttpMain + "OrderQuery.aspx";
    /**
     * Message codes for MyHandler's switch. Each value must stay unique, or two responses would be
     * routed to the same case.
     */
    public final int CLIENT_REPORT = 0;
    public final int PAY_SETTING = 1;
    public final int ONE_FREE = 2;
    private Context mContext;
    private MyHandler handler;
    public final int GET_VERSION = 3;
    public final int UPDATE_PROGRESS = 4;
    public final int GET_BANNER = 5;
    public final int GO_MAIN = 6;
    public final int GO_MAIN_NOW = 7;
    public final int GET_ORDER = 8;
    /*推荐APP*/
    public final int GET_APP_BANNER = 9;
    public static final String HttpAppBannerImg = "http://files.example/multiopen/apk/share/image/";

    public static String App_Category_id = "10036";
    public static final String HttpBanner = HttpF +"/multiopen/api/TjList.aspx";


    /**
     * Synchronized so that two threads racing on the first call cannot each build a separate
     * instance. Later calls ignore their argument.
     */
    public static synchronized HttpUtil getHttpUtil(Context mContext) {
        if (httpUtil == null) {
            httpUtil = new HttpUtil(mContext);
        }
        return httpUtil;
    }


    public HttpUtil(Context mContext) {
        // Instance field initializers run before the constructor body, so LauncherActivityType
        // already holds 1 here and launcher mode is the default.
        activityType = LauncherActivityType;
        this.mContext = mContext;
        if (handler == null) {
            handler = new MyHandler();
        }

    }


    //获取支付配置
    public void getPaySetting() {
        // The request is built off the calling thread. The response reaches handler through
        // sendMessage, so the parsing runs on the handler's looper thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // One timestamp is used both inside the hash and as the "timestamp" param, so the
                // two always match.
                String timestamp = getnewtime();
                String sign_s = HttpUtil.stringToMD5(Sign + timestamp);
                OkHttpUtils.post().url(PaySetting)
                        .addParams("timestamp", timestamp)
                        .addParams("sign", sign_s)
                        .addParams("pid", PID)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("zz", "获取支付配置出错：" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // If the body is not JSON or lacks "alipay" or "wxpay", PAY_SETTING leaves
                        // the previous VApp values unchanged.
                        Message msg = new Message();
                        msg.what = PAY_SETTING;
                        msg.obj = response;
                        handler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    //获取[第一个是否免费]
    public void getIsOnePay() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    OkHttpUtils.get().url(HttpIsOnePay).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("zz", "获取[第一个是否免费]出错：" + e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Message msg = new Message();
                            // Drops the first character of the body before the XML parser sees it.
                            // A body with no characters would make substring throw inside the
                            // callback.
                            msg.obj = response.substring(1);
                            msg.what = ONE_FREE;
                            handler.sendMessage(msg);
                        }
                    });
                } catch (Exception e) {
                }
            }
        }.start();
    }

    //客户端汇报
    public void client_report() {
        new Thread() {
            PostFormBuilder params;

            @Override
            public void run() {
                super.run();
                // Device details come from ClientInfo at send time, so every report reflects the
                // current network and SIM state.
                ClientInfo clientInfo = new ClientInfo(mContext);
                String timestamp = getnewtime();
                String sign_s = stringToMD5(Sign + timestamp);
                Map<String, String> map = new HashMap<>();
                map.put("timestamp", timestamp);
                map.put("sign", sign_s);
                // The device id is sent under two keys, client_id and DeviceId, with the same
                // value.
                map.put("client_id", clientInfo.getDeviceId());
                map.put("DeviceId", clientInfo.getDeviceId());
                map.put("BRAND", clientInfo.getBRAND());
                map.put("DEVICE", clientInfo.getDEVICE());
                map.put("MODEL", clientInfo.getMODEL());
                map.put("PRODUCT", clientInfo.getPRODUCT());
                map.put("CODENAME", clientInfo.getCODENAME());
                map.put("SDK", clientInfo.getSDK());
                map.put("SDK_INT", clientInfo.getSDK_INT());
                map.put("WidthPixels", clientInfo.getWidthPixels() + "");
                map.put("HeightPixels", clientInfo.getHeightPixels() + "");
                map.put("VersionCode", clientInfo.getVersionCode());
                map.put("VersionName", clientInfo.getVersionName());
                map.put("NetworkType", clientInfo.getNetworkType());
                map.put("SimOperator", clientInfo.getSimOperator());
                map.put("SimOperatorName", clientInfo.getSimOperatorName());
                map.put("pid", PID);
                // Kept as a field of the anonymous Thread, but it is only used within this run.
                params = OkHttpUtils.post().url(HttpReport);
                params.params(map).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("zz", "客户端汇报出错：" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Message msg = new Message();
                        msg.what = CLIENT_REPORT;
                        msg.obj = response;
                        handler.sendMessage(msg);

                    }
                });
            }
        }.start();
    }

    /**
     * Mode for the current update check. Launcher mode continues to the main screen through
     * GO_MAIN; settings mode shows a toast instead and keeps the download dialog until it is
     * dismissed.
     */
    int activityType;
    public int LauncherActivityType = 1;
    public int SettingActivityType = 2;

    //检查升级
    public void check_update(final int activityType, Context context) {
        // Replaces the Context stored by the singleton, so dialogs and toasts for this check use
        // the caller's Context.
        mContext = context;
        this.activityType = activityType;
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils
                        .post()
                        .url(HttpUpdate)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("zz", "检查更新出错：" + e.toString());
                                // The final parameter is read here rather than the field. A failed
                                // check in launcher mode still moves on, so startup is not blocked
                                // by the network.
                                if (activityType == LauncherActivityType) {
                                    handler.sendEmptyMessage(GO_MAIN);
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Message message = new Message();
                                message.what = GET_VERSION;
                                message.obj = response;
                                handler.handleMessage(message);
                            }
                        });
            }
        }).start();
    }

    //获取推荐App
    public void getAppBanner() {
        // Banner entries are merged into VApp.appInfoBeanList by the GET_APP_BANNER case, not
        // returned to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String timestamp = getnewtime();
                String sign_s = stringToMD5(Sign + timestamp);
                Map<String, String> map = new HashMap<>();
                map.put("timestamp", timestamp);
                map.put("sign", sign_s);
                // Category sent with the request. It can be changed before the call because it is
                // a non-final static.
                map.put("category_id", App_Category_id);
                PostFormBuilder builder = OkHttpUtils.post().url(HttpBanner);
                builder.params(map).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("zz", "获取推荐App广告失败：" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Message message = new Message();
                        message.obj = response;
                        message.what = GET_APP_BANNER;
                        handler.sendMessage(message);
                    }
                });
            }
        }).start();
    }


    /**
     * Returns 32 uppercase hex digits for the MD5 of the UTF-8 bytes, or null if the digest or
     * encoding is unavailable.
     */
    public static String stringToMD5(String str) {
        byte[] hash;
        String res = null;
        try {
            hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return res;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return res;
        }

        // Each byte becomes exactly two hex characters, so the capacity is twice the 16-byte hash
        // length.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Integer.toHexString drops leading zeros. Byte 0x0A gives "a", so a "0" is added
            // first to make "0a". Byte -1 masks to 255 and gives "ff" with no padding.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        // Uppercase is applied last, so "0a" becomes "0A" and the whole result is uppercase.
        res = hex.toString().toUpperCase();
        return res;
    }

    public static String getnewtime() {
        // Gives 14 digits with a 24-hour clock: four for the year, then two each for month, day,
        // hour, minute and second. The default time zone is used.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * Created in the constructor, so it is bound to the looper of the thread that first built the
     * HttpUtil. All cases that touch views or dialogs depend on that being the UI thread.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLIENT_REPORT:
                    Log.e("zz", "客户端汇报：" + msg.obj.toString());
                    break;
                case PAY_SETTING:
                    try {
                        // Any parse failure is swallowed, which leaves VApp.aliPay and VApp.wxPay
                        // as they were.
                        JSONObject job = new JSONObject(msg.obj.toString());
                        VApp.aliPay = job.getString("alipay");
                        VApp.wxPay = job.getString("wxpay");
                    } catch (Exception e) {
                    }
                    break;
                case ONE_FREE:
                    // Defaults that are used when the XML has no matching entry. Flags of 1 and
                    // version 0 mean any local version above 0 leaves isOnePay unchanged.
                    int version = 0;
                    int flag1 = 1;
                    int flag2 = 1;
                    String pid = null;
                    try {
                        XmlPullParser pullParser = Xml.newPullParser();
                        pullParser.setInput(new StringReader(msg.obj.toString()));
                        // pid is remembered from the last pid tag seen. The version and flag tags
                        // that follow are applied only while that pid equals PID, which lets one
                        // file carry entries for several products.
                        for (int eventType = pullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = pullParser.next()) {
                            switch (eventType) {
                                case XmlPullParser.START_TAG:
                                    if (pullParser.getName().equals("pid")) {
                                        pid = pullParser.nextText();
                                    }
                                    if (pullParser.getName().equals("version") && pid.equals(PID)) {
                                        version = Integer.parseInt(pullParser.nextText());
                                        Log.e("zz", "version:" + version);
                                    }
                                    if (pullParser.getName().equals("flag1") && pid.equals(PID)) {
                                        flag1 = Integer.parseInt(pullParser.nextText());
                                        Log.e("zz", "flag1:" + flag1);
                                    }
                                    if (pullParser.getName().equals("flag2") && pid.equals(PID)) {
                                        flag2 = Integer.parseInt(pullParser.nextText());

                                        Log.e("zz", "flag2:" + flag2);
                                    }
                                    break;
                            }
                        }
                        // Compares the installed version code with the configured one. For
                        // example, local 5 and config 6 takes flag1, both 6 takes flag2, and local
                        // 7 keeps the existing VApp.isOnePay.
                        int mVersion = Integer.parseInt(new ClientInfo(mContext).getVersionCode());
                        if (mVersion < version) {
                            VApp.isOnePay = flag1;
                        } else if (mVersion == version) {
                            VApp.isOnePay = flag2;
                        }
                    } catch (Exception e) {
                    }
                    break;
                case GET_VERSION:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Only result_code "000" is treated as a valid answer. Any other code
                        // counts the same as "no update".
                        if (jsonObject.getString("result_code").equals("000")) {
                            udt = ToJson.jsonToupdate(msg.obj.toString());
                            // An update is offered only when versionshow is present and the local
                            // code is strictly lower than the remote one. Local 10 with remote 12
                            // shows the dialog; local 12 with remote 12 goes to the main screen or
                            // shows the toast.
                            if (udt.getVersionshow() == null || !(Integer.parseInt(new ClientInfo(mContext).getVersionCode()) < Integer.parseInt(udt.getVersioncode()))) {
                                if (activityType == LauncherActivityType) {
                                    handler.sendEmptyMessage(GO_MAIN);
                                } else {
                                    Toast.makeText(mContext, "当前已是最新版", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                showUpdate(udt.getDownloadurl(), udt.getContent());
                            }
                        } else {
                            if (activityType == LauncherActivityType) {
                                handler.sendEmptyMessage(GO_MAIN);
                            } else {
                                Toast.makeText(mContext, "当前已是最新版", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Errors while parsing, or from non-numeric version codes, fall back to
                        // the same "already latest" path, so launcher startup still continues.
                        if (activityType == LauncherActivityType) {
                            handler.sendEmptyMessage(GO_MAIN);
                        } else {
                            Toast.makeText(mContext, "当前已是最新版", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case UPDATE_PROGRESS:
                    // The intent is the progress broadcast forwarded by DownLoad. It must carry
                    // "path" and "total" as string extras.
                    Intent intent = (Intent) msg.obj;
                    String path = intent.getStringExtra("path");
                    // total is parsed as a double and truncated, so "57.9" shows as 57 of 100.
                    int total = (int) Double.valueOf(intent.getStringExtra("total")).doubleValue();
                    download_skb.setMax(100);
                    download_skb.setProgress(total);
                    download_total.setText(total + "/100");
                    // Completion runs for the first broadcast with a total of at least 100.
                    // Afterwards the receiver is unregistered, so no later broadcast repeats the
                    // install.
                    if (total >= 100) {
                        if (activityType == SettingActivityType) {
                            download_ad.dismiss();
                        }
                        Toast.makeText(mContext, "下载完成，请安装", Toast.LENGTH_SHORT).show();
                        // downLoad is cleared after unregistering so that GO_MAIN_NOW does not
                        // unregister it a second time.
                        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(downLoad);
                        downLoad = null;
                        mContext.stopService(new Intent().setClass(mContext, UpdateService.class));
                        Intent intent1 = new Intent(Intent.ACTION_VIEW);
                        intent1.setDataAndType(Uri.parse("file://" + path),
                                "application/vnd.android.package-archive");
                        mContext.startActivity(intent1);
                    }
                    break;
                case GO_MAIN:
                    // Only launcher mode moves on to the main screen. In settings mode GO_MAIN
                    // does nothing.
                    if (activityType == LauncherActivityType) {
                        // The task first runs after 500 ms and cancels its own Timer. The 500 ms
                        // period therefore never produces a second run, and GO_MAIN_NOW is sent
                        // once.
                        final Timer delay = new Timer();
                        delay.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                delay.cancel();
                                handler.sendEmptyMessage(GO_MAIN_NOW);
                            }
                        }, 500, 500);
                    }
                    break;
                case GO_MAIN_NOW:
                    // Makes sure a receiver that is still registered from an unfinished download
                    // is released before leaving the launcher.
                    if (downLoad != null) {
                        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(downLoad);
                    }
                    // A global broadcast whose action is read from the splash_brodcast string
                    // resource. Receivers for that action are registered elsewhere.
                    mContext.sendBroadcast(new Intent()
                            .setAction(mContext.getResources().getString(R.string.splash_brodcast)));
                    break;
                case GET_APP_BANNER:
                    try {
                        Log.e("zz", "推荐APP：" + msg.obj.toString());
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        // Entries are added only for result_code "000". On any exception the list
                        // keeps whatever it already held.
                        if (jo.getString("result_code").equals("000")) {
                            JSONArray jsonArray = jo.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Recommended entries have empty name and package and appType 1.
                                // MyGridViewAdapter uses that type to bind image, title and url
                                // instead of an icon.
                                AppInfoBean appInfoBean = new AppInfoBean();

                                appInfoBean.setName("");
                                appInfoBean.setPackageName("");
                                appInfoBean.setAppType(1);

                                appInfoBean.setBig_image(jsonObject.get("big_image").toString());
                                appInfoBean.setTitle(jsonObject.get("title").toString());
                                appInfoBean.setUrl(jsonObject.get("url").toString());
                                // The duplicate check relies on AppInfoBean's equals, so what
                                // counts as a repeat is decided there.
                                if (!VApp.appInfoBeanList.contains(appInfoBean)) {
                                    // Entry i goes to index i+1, so banner items keep their server
                                    // order starting at position 1, after whatever sits at index
                                    // 0. The list must already hold at least i+1 items, or add
                                    // throws and the catch logs it.
                                    VApp.appInfoBeanList.add(i+1,appInfoBean);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("zz", e.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //弹出更新窗口
    void showUpdate(final String url, String content) {
        // Both dialogs use the Context last set by check_update or by the constructor.
        AlertDialog.Builder ad = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        ad.setTitle("更新提示");
        ad.setMessage(content);
        ad.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The receiver is registered before UpdateService starts, so progress broadcasts
                // with action "DolowingPro" sent from the start reach the handler.
                downLoad = new DownLoad();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("DolowingPro");
                LocalBroadcastManager.getInstance(mContext).registerReceiver(downLoad, intentFilter);

                View view = View.inflate(mContext, R.layout.download_layout, null);
                download_skb = (SeekBar) view.findViewById(R.id.download_skb);
                download_total = (TextView) view.findViewById(R.id.download_total);
                // Not cancelable, so the user cannot close it during a download. In settings mode
                // it is dismissed at 100 percent; in launcher mode it stays up while the installer
                // opens.
                download_ad = new AlertDialog.Builder(mContext, R.style.AlertDialog).setTitle("正在下载")
                        .setView(view).setCancelable(false).create();
                download_ad.show();
                // The download URL goes to UpdateService in the "url" extra. The service reports
                // progress back through local broadcasts.
                Intent intent = new Intent(mContext, UpdateService.class);
                intent.putExtra("url", url);
                mContext.startService(intent);
            }
        });
        // Declining takes the same route as "no update".
        ad.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                handler.sendEmptyMessage(GO_MAIN);
            }
        });
        ad.show();
    }

    /**
     * Set up by showUpdate and used by UPDATE_PROGRESS. They are null until the user accepts an
     * update.
     */
    AlertDialog download_ad;
    SeekBar download_skb;
    TextView download_total;
    DownLoad downLoad;

    /**
     * Turns each local progress broadcast into an UPDATE_PROGRESS message, so the view updates
     * happen on the handler's thread.
     */
    class DownLoad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message message = new Message();
            message.obj = intent;
            message.what = UPDATE_PROGRESS;
            handler.sendMessage(message);
        }
    }
}
