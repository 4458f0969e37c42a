/*
 * Home screen of a multi-instance launcher. It shows a banner, a ticker line built from random
 * numbers and a random grid app name, and a three-column grid backed by the shared
 * VApp.appInfoBeanList. A tap on a grid item branches on the item type and its URL: locally chosen
 * apps open HomeActivity, while recommended items download through DownloadService, download and
 * install into VirtualCore through AppBannerDownloadService, show a recommendation dialog, or open
 * a viewer. Background work reports back through MyHandler: a Timer posts ticker refreshes, the
 * AppDownload local broadcast receiver posts download progress, and OpenAPK posts the package to
 * launch. APPBannerPath and isNoInstall are written by the click path before a download starts and
 * read only when the install step runs, so they must be set first.
 */
package ralbelor.appMagic.duokai;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.jaeger.library.StatusBarUtil;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import ralbelor.appMagic.R;
import ralbelor.appMagic.VApp;
import ralbelor.appMagic.VCommends;
import ralbelor.appMagic.duokai.greendao.AppDateDaoUtil;
import ralbelor.appMagic.duokai.utils.AppBannerDownloadService;
import ralbelor.appMagic.duokai.utils.AppInfoBean;
import ralbelor.appMagic.duokai.utils.Config;
import ralbelor.appMagic.duokai.utils.DownloadService;
import ralbelor.appMagic.duokai.utils.GlideImageLoader;
import ralbelor.appMagic.duokai.utils.HttpUtil;
import ralbelor.appMagic.duokai.utils.MyGridViewAdapter;
import ralbelor.appMagic.duokai.utils.NotificationsUtils;
import ralbelor.appMagic.duokai.utils.OWLoadingView;
import ralbelor.appMagic.duokai.utils.RecyclerItemClickListener;
import ralbelor.appMagic.home.HomeActivity;
import ralbelor.appMagic.home.ListAppActivity;
import ralbelor.appMagic.home.LoadingActivity;
import ralbelor.appMagic.home.models.AppInfoLite;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import static ralbelor.appMagic.VApp.appInfoBeanList;

/**
 * Implements View.OnClickListener only for the add button; every other view gets its own anonymous
 * listener.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Message.what codes read by MyHandler: SUIJI_TEXT refreshes the ticker, APPDOWNLOAD carries
     * download progress in a Bundle, and OPENAPK carries a package name in Message.obj.
     */
    private final int SUIJI_TEXT = 0;
    private final int UPDATE_NOTIFY = 1;
    private final int APPDOWNLOAD = 2;
    private final int OPENAPK = 3;

    RelativeLayout duokai_main_top;

    Banner duokai_main_banner;

    TextView duokai_main_laba_text;

    RecyclerView duokai_main_rv;

    ImageButton duokai_app_add;

    ImageView duokai_main_setting;

    /**
     * Recommendation dialog and its builder; the builder is set back to null whenever the dialog
     * is closed, so the next showRecommend creates a fresh one.
     */
    AlertDialog alertDialog;

    AlertDialog.Builder builder;

    Config config;

    PackageManager packageManager;

    /**
     * Drives the ticker; null means stopped. onPause, onStop and onDestroy cancel it and null it
     * so that goAnimation can build a new one, since a cancelled Timer cannot schedule again.
     */
    Timer timer;

    Animation upAnim;

    MyGridViewAdapter myGridViewAdapter;

    MyHandler handler;

    Set<String> packNameSets;

    TextView duokai_tv_alert;

    Random random;

    /**
     * Registered once in onCreate and unregistered in onDestroy.
     */
    AppDownload appDownload;

    /**
     * Progress dialog for AppBannerDownloadService downloads; numberProgressBar and app_download_w
     * point into the view most recently inflated by showAppDownload.
     */
    AlertDialog appalertDialog;

    AlertDialog.Builder appdownloadad;

    NumberProgressBar numberProgressBar;

    OWLoadingView app_download_w;

    /**
     * Turns a progress broadcast into an APPDOWNLOAD message so that the dialog views are updated
     * from MyHandler rather than from the receiver.
     */
    class AppDownload extends BroadcastReceiver {

        Bundle bundle;

        @Override
        public void onReceive(Context context, Intent intent) {
            Message message = new Message();
            message.what = APPDOWNLOAD;
            bundle = new Bundle();
            // The sender supplies "total" as a String extra, so it is parsed here; a missing or
            // non-numeric value throws NumberFormatException inside onReceive.
            bundle.putInt("total", Integer.parseInt(intent.getStringExtra("total")));
            bundle.putString("path", intent.getStringExtra("path"));
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Built in onCreate on the main thread, so the no-arg Handler constructor binds it to the main
     * Looper; Timer threads and the OpenAPK worker post here because they cannot touch views.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUIJI_TEXT:
                    suijiText();
                    duokai_main_laba_text.startAnimation(upAnim);
                    break;
                case APPDOWNLOAD:
                    // Writes to the activity's bundle field, since MyHandler declares none of its
                    // own.
                    bundle = msg.getData();
                    final String path = bundle.getString("path");
                    final int total = bundle.getInt("total");
                    Log.e("zz", "" + total);
                    // A total of 100 or more means the download is complete. For example, total 57
                    // only moves the bar to 57, while total 100 hides the bar, shows the spinner
                    // with the title changed, and starts installation.
                    if (total >= 100) {
                        appalertDialog.setTitle("正在初始化");
                        app_download_w.setVisibility(View.VISIBLE);
                        app_download_w.startAnim();
                        numberProgressBar.setVisibility(View.GONE);
                        // The task cancels its own Timer on its first run, so the 1000 ms period
                        // never repeats; OpenAPK fires once, 2000 ms after completion.
                        final Timer delay = new Timer();
                        delay.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                delay.cancel();
                                OpenAPK();
                            }
                        }, 2000, 1000);

                    } else {
                        numberProgressBar.setVisibility(View.VISIBLE);
                        numberProgressBar.setProgress(total);
                        app_download_w.setVisibility(View.GONE);
                    }
                    break;
                case OPENAPK:
                    // isNoInstall is true on the "loadtype" path, which launches the package
                    // inside the virtual environment; the recommendation download sets it false,
                    // which hands the APK file to the system installer instead.
                    if(isNoInstall){
                        LoadingActivity.launch(MainActivity.this, msg.obj.toString(), 0);
                    }else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse("file://" + APPBannerPath), "application/vnd.android.package-archive");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse("file://" + APPBannerPath), "application/vnd.android.package-archive");
                            startActivity(intent);
                        }
                    }


                    break;
            }
        }
    }

    /**
     * Shared by MyHandler to unpack APPDOWNLOAD data.
     */
    Bundle bundle;

    /**
     * Two-digit numbers shown in the ticker text; suijiText overwrites these starting values.
     */
    int one = 10, two = 20;

    /**
     * Time of the last back press that showed the exit toast, used by onBackPressed.
     */
    long existTime;

    String appName = null;

    /**
     * Built by suijiText and only shown when upAnim ends, so the new line appears after the old
     * one slides away.
     */
    String text = null;

    /**
     * Read when OPENAPK arrives to choose between launching inside VirtualCore and opening the
     * system installer.
     */
    private boolean isNoInstall = true;

    /**
     * Always external storage root + name + ".apk"; it is set before each AppBannerDownloadService
     * start and read later by OpenAPK, getPg and the OPENAPK branch.
     */
    private String APPBannerPath;//文件存储地址

    /**
     * The handler must exist before initView, because goAnimation schedules tasks that post to it;
     * the receiver listens for an action taken from a string resource, so senders must use the
     * same string.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duokai_main);
        if (handler == null) {
            handler = new MyHandler();
        }
        if (config == null) {
            config = Config.getConfig(this);
        }
        if (appDownload == null) {
            appDownload = new AppDownload();
            LocalBroadcastManager.getInstance(this).registerReceiver(appDownload, new IntentFilter(getResources().getString(R.string.appdownload_brodcast)));
        }
        initView();
    }


    /**
     * Binds all views. The grid shares VApp.appInfoBeanList with the adapter, so code that changes
     * the list elsewhere must call myGridViewAdapter.update for the change to appear.
     */
    void initView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.duokai_main), 0);
        duokai_main_banner = (Banner) findViewById(R.id.duokai_main_banner);
        duokai_main_banner.setImageLoader(new GlideImageLoader());
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.duokai_banner);
        duokai_main_banner.setImages(list);
        duokai_main_banner.setBannerStyle(2);
        duokai_main_banner.setIndicatorGravity(7);
        duokai_main_banner.isAutoPlay(true);
        duokai_main_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Toast.makeText(MainActivity.this, "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        duokai_main_banner.start();
        duokai_main_laba_text = (TextView) findViewById(R.id.duokai_main_laba_text);
        goAnimation();
        duokai_main_rv = (RecyclerView) findViewById(R.id.duokai_main_rv);
        // Three items per row.
        duokai_main_rv.setLayoutManager(new GridLayoutManager(MainActivity.this, 3));
        myGridViewAdapter = new MyGridViewAdapter(this, appInfoBeanList);
        duokai_main_rv.setAdapter(myGridViewAdapter);
        duokai_main_rv.addOnItemTouchListener(new RecyclerItemClickListener(this, duokai_main_rv, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                new AppDateDaoUtil(MainActivity.this);
                if (packageManager == null) {
                    packageManager = getPackageManager();
                }
                AppInfoBean appInfoBean = appInfoBeanList.get(position);
                int appType = appInfoBean.getAppType();
                // Type 0 items are apps the user picked from the device; any other type is a
                // recommended item, which long-press refuses to delete. A type 0 item with an
                // empty name is the placeholder that opens the app picker.
                if (appType == 0) {
                    String name = appInfoBean.getName();
                    if (name.equals("") || name == null) {
                        ListAppActivity.gotoListApp(MainActivity.this);
                    } else {
                        appClick(appInfoBean);
                    }
                } else {
                    final String appName = appInfoBean.getTitle();
                    final String url = appInfoBean.getUrl();
                    // URL branches are checked in order: ".apk" suffix, then "loadtype", then "&",
                    // then any other link. A URL that ends in ".apk" and also contains "&"
                    // therefore takes the first branch.
                    if (url.endsWith(".apk")) {
                        // Looks up a device app whose label matches the title; if one exists, it
                        // is launched directly and nothing is downloaded.
                        ApplicationInfo applicationInfo = config.checkApplicationInfoByName(packageManager, appName);
                        if (applicationInfo == null) {
                            // Only one DownloadService download may run at a time.
                            if (isServiceRunning(DownloadService.class.getName())) {
                                Toast.makeText(MainActivity.this, "另一个任务正在下载", Toast.LENGTH_SHORT).show();
                            } else {
                                // An APK already saved at Config.downloadPath + title + ".apk"
                                // goes straight to the system installer instead of being
                                // downloaded again.
                                if (checkApkIsExists(appName)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                        StrictMode.setVmPolicy(builder.build());
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.parse("file://" + Config.downloadPath + appName + ".apk"), "application/vnd.android.package-archive");
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.parse("file://" + Config.downloadPath + appName + ".apk"), "application/vnd.android.package-archive");
                                        startActivity(intent);
                                    }
                                } else {
                                    // On Lollipop and later, a download starts only when
                                    // notifications are enabled, otherwise the user is sent to
                                    // settings; older versions download anyway.
                                    // Config.downloadApkName is set before the service starts.
                                    if (NotificationsUtils.isNotificationEnabled(MainActivity.this)) {
                                        Config.downloadApkName = appName;
                                        Toast.makeText(MainActivity.this, "即将下载[" + appName + "]", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(MainActivity.this, DownloadService.class);
                                        intent.putExtra("url", url);
                                        intent.putExtra("downloadApkName", appName);
                                        startService(intent);
                                    } else {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            notifyShow();
                                        } else {
                                            Config.downloadApkName = appName;
                                            Toast.makeText(MainActivity.this, "即将下载[" + appName + "]", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(MainActivity.this, DownloadService.class);
                                            intent.putExtra("url", url);
                                            intent.putExtra("downloadApkName", appName);
                                            startService(intent);
                                        }
                                    }
                                }

                            }
                        } else {
                            Intent intent = packageManager.getLaunchIntentForPackage(applicationInfo.packageName);
                            startActivity(intent);
                        }
                    } else if (url.contains("loadtype")) {
                        // Virtual-install path. If the APK is at the storage root and its package
                        // is already in VirtualCore, it launches at once; if the file exists but
                        // is not installed, it is installed without downloading; otherwise it is
                        // downloaded with progress shown.
                        isNoInstall = true;
                        APPBannerPath = Environment.getExternalStorageDirectory() + "/";
                        APPBannerPath = APPBannerPath + appName + ".apk";
                        File file = new File(APPBannerPath);
                        if (file.exists()) {
                            String pg = getPg(APPBannerPath);
                            InstalledAppInfo info = VirtualCore.get().getInstalledAppInfo(pg, 0);
                            if (info != null) {
                                LoadingActivity.launch(MainActivity.this, pg, 0);
                            } else {
                                // showAppDownload must run first, because it creates the dialog
                                // and the progress views used on the next lines.
                                showAppDownload(appName);
                                appalertDialog.setTitle("正在初始化");
                                app_download_w.setVisibility(View.VISIBLE);
                                numberProgressBar.setVisibility(View.GONE);
                                OpenAPK();
                            }
                        } else {
                            showAppDownload(appName);
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, AppBannerDownloadService.class);
                            intent.putExtra("url", url);
                            intent.putExtra("name", appName);
                            intent.putExtra("path", APPBannerPath);
                            startService(intent);
                        }

                    }else if(url.contains("&")){
                        String index_oneOfUrl = url.split("&")[0];
                        String index_twoOfUrl = url.split("&")[1];
                        Log.e("zz",index_oneOfUrl+"---"+index_twoOfUrl);
                        if(index_oneOfUrl.endsWith(".apk?fr=4")) {
                            showRecommend(index_twoOfUrl.split("=")[1],index_oneOfUrl,appName);
                        }else{
                            Log.e("zz","待定");
                         }
                    }else {
                        // Any other link is handed to whatever app views that URI.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Deletion is offered only for named, user-picked items; one fixed name is refused
                // with a toast, and recommended items are always refused.
                AppInfoBean appInfoBean = appInfoBeanList.get(position);
                if (appInfoBean.getAppType() == 0) {
                    if (!appInfoBean.getName().equals("") && appInfoBean.getName() != null) {
                        if (appInfoBean.getName().equals("微信")) {
                            Toast.makeText(MainActivity.this, "系统应用不可删除", Toast.LENGTH_SHORT).show();
                        } else {
                            delete(appInfoBean);
                        }
                    }
                } else {
                    Toast.makeText(MainActivity.this, "推荐应用不可删除", Toast.LENGTH_SHORT).show();
                }
            }
        }));
        duokai_main_setting = (ImageView) findViewById(R.id.duokai_main_setting);
        duokai_main_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(MainActivity.this, SettingActivity.class));
            }
        });
        duokai_tv_alert = (TextView) findViewById(R.id.duokai_tv_alert);
        // The hint text shows only while the grid is empty; the same check is repeated after every
        // change to the list.
        if (appInfoBeanList.size() > 0) {
            duokai_tv_alert.setVisibility(View.GONE);
        } else {
            duokai_tv_alert.setVisibility(View.VISIBLE);
        }
        duokai_app_add = (ImageButton) findViewById(R.id.duokai_app_add);
        duokai_app_add.setOnClickListener(this);
        duokai_main_top = (RelativeLayout) findViewById(R.id.duokai_main_top);
        // Gives the top layout initial focus so that no other child view takes it when the screen
        // opens.
        duokai_main_top.setFocusable(true);
        duokai_main_top.setFocusableInTouchMode(true);
        duokai_main_top.requestFocus();


    }
    /**
     * Shows a recommendation image with a download button. The button gets its listener only after
     * the image loads; if loading fails it is made unclickable, so a failed image means no
     * download. The download sets isNoInstall false, so the finished APK goes to the system
     * installer.
     */
    void showRecommend(String imgUrl, final String apkUrl, final String appName){
        Log.e("zz",HttpUtil.HttpAppBannerImg+imgUrl);
        if(builder==null){
            builder = new AlertDialog.Builder(this, R.style.DialogTransparent);
        }
        View view = View.inflate(this, R.layout.app_recommend, null);
        final Button duokai_app_recommend_download = (Button) view.findViewById(R.id.duokai_app_recommend_download);
        ImageView duokai_app_recommend_image = (ImageView) view.findViewById(R.id.duokai_app_recommend_image);
        // Disk caching is off, so the image is fetched again on each showing.
        Glide.with(this)
                .load(HttpUtil.HttpAppBannerImg+imgUrl)
                .placeholder(R.mipmap.app_recommend_loading)
                .error(R.mipmap.app_commend_error)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new GlideDrawableImageViewTarget(duokai_app_recommend_image) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        duokai_app_recommend_download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                isNoInstall = false;
                                APPBannerPath = Environment.getExternalStorageDirectory() + "/";
                                APPBannerPath = APPBannerPath + appName + ".apk";
                                showAppDownload(appName);
                                Intent intent = new Intent();
                                intent.setClass(MainActivity.this, AppBannerDownloadService.class);
                                intent.putExtra("url", apkUrl);
                                intent.putExtra("name", appName);
                                intent.putExtra("path", APPBannerPath);
                                startService(intent);
                                // Dismissing and nulling the builder makes the next showRecommend
                                // build a new dialog.
                                alertDialog.dismiss();
                                builder = null;
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        duokai_app_recommend_download.setClickable(false);
                    }
                });


        ImageView duokai_app_recommend_close = (ImageView) view.findViewById(R.id.duokai_app_recommend_close);
        duokai_app_recommend_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                builder = null;
            }
        });
        builder.setView(view);
        alertDialog = builder.create();
        // Back cannot dismiss it; only the close icon or the download button does.
        alertDialog.setCancelable(false);
        alertDialog.show();



    }


    /**
     * Builds the next ticker line. nextInt(90) + 10 gives 10..99, and the minutes are 1..5.
     * Example: one=37, two=82, minutes 3 and app "X" give "用户 37***82在3分钟前制作了一个[X]分身". An empty
     * grid list makes nextInt(0) throw IllegalArgumentException, and the placeholder's empty name
     * is replaced by one fixed name.
     */
    void suijiText() {
        if (random == null) {
            random = new Random();
        }
        one = random.nextInt(90) + 10;
        two = random.nextInt(90) + 10;
        appName = appInfoBeanList.get(random.nextInt(appInfoBeanList.size())).getName();
        if (appName.equals("") || appName == null) {
            appName = "微信";
        }
        text = "用户 " + one + "***" + two + "在" + (random.nextInt(5) + 1) + "分钟前制作了一个[" + appName + "]分身";
    }

    public void goAnimation() {
        if (timer == null) {
            timer = new Timer();
        }

        if (upAnim == null) {
            upAnim = new TranslateAnimation(0, 0, 0, -150);
            upAnim.setFillAfter(false);
            upAnim.setDuration(1000);
            upAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    duokai_main_laba_text.setText(text);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(SUIJI_TEXT);
            }
        }, 1000, 5000);
    }

    /**
     * Handles the picker's result. The chosen package names go into a fresh set,
     * config.reloadAppinfo rebuilds the shared list, and the adapter is refreshed; failures are
     * logged and the old list stays. A cancelled or empty result still runs the hint visibility
     * check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (packageManager == null) {
            packageManager = getPackageManager();
        }
        packNameSets = new HashSet<>();
        if (resultCode == RESULT_OK && data != null) {
            List<AppInfoLite> appInfos = data.getParcelableArrayListExtra(VCommends.EXTRA_APP_INFO_LIST);
            if (appInfos != null) {
                for (AppInfoLite info : appInfos) {
                    packNameSets.add(info.packageName);
                }
            }
            try {
                config.reloadAppinfo(packageManager, packNameSets);
                myGridViewAdapter.update(appInfoBeanList);
            } catch (Exception e) {
                Log.e("zz", "出错：" + e.toString());
            }

        }
        if (appInfoBeanList.size() > 0) {
            duokai_tv_alert.setVisibility(View.GONE);
        } else {
            duokai_tv_alert.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Looks for a file saved under the same naming pattern DownloadService is given:
     * Config.downloadPath + name + ".apk".
     */
    boolean checkApkIsExists(String appName) {
        File file = new File(Config.downloadPath + appName + ".apk");
        return file.exists();
    }

    /**
     * Scans up to 500 running services for an exact class name match. An empty or null name, or
     * any exception, gives false. On newer Android versions getRunningServices returns only the
     * caller's own services, which still covers DownloadService.
     */
    public boolean isServiceRunning(String ServiceName) {
        boolean ISRUNNING = false;
        try {
            if (("").equals(ServiceName) || ServiceName == null)
                return false;
            ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningService = myManager
                    .getRunningServices(500);
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().equals(ServiceName)) {
                    ISRUNNING = true;
                }
            }
        } catch (Exception e) {
            ISRUNNING = false;
        }
        return ISRUNNING;
    }


    /**
     * Asks for confirmation, then refuses if the package still exists inside VirtualCore.
     * Otherwise it removes the package from a copy of the saved set, saves it, and updates the
     * list, VApp and the adapter in that order. If the package was not in the saved set, remove
     * returns false, a toast is shown, and nothing changes.
     */
    void delete(final AppInfoBean appInfoBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle("提示");
        builder.setMessage("即将移除应用[" + appInfoBean.getName() + "]？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                InstalledAppInfo info = VirtualCore.get().getInstalledAppInfo(appInfoBean.getPackageName(), 0);
                if (info != null) {
                    Toast.makeText(MainActivity.this, "请先删除此应用的分身", Toast.LENGTH_SHORT).show();
                } else {
                    Set<String> packageNameSets = new HashSet<>(config.getSAVEAPPINFO());
                    boolean success = packageNameSets.remove(appInfoBean.getPackageName());
                    if (success) {
                        config.justSave(packageNameSets);
                        appInfoBeanList.remove(appInfoBean);
                        VApp.reLoadPackName2();
                        myGridViewAdapter.update(appInfoBeanList);

                        if (appInfoBeanList.size() > 0) {
                            duokai_tv_alert.setVisibility(View.GONE);
                        } else {
                            duokai_tv_alert.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "无法删除", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Explains how to enable notifications and offers a button that leads into the device
     * settings.
     */
    void notifyShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle("提示");
        builder.setMessage("此应用需要开启通知栏权限\n" +
                "1.找到[通知与状态栏]\n" +
                "2.点击[通知管理]\n" +
                "3.找到[" + getResources().getString(R.string.app_name) + "]\n" +
                "4.点击允许通知");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openNotificationServiceSettings();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Opens the general Settings screen rather than a notification page; if no activity handles
     * it, the exception is only printed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private void openNotificationServiceSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a fresh view on each call, so the progress fields always refer to the newest
     * dialog. The dialog itself is reused while appdownloadad is non-null; dismissing it nulls the
     * builder, so the next call creates a new dialog.
     */
    void showAppDownload(String appName) {
        View view = View.inflate(MainActivity.this, R.layout.appbanner_download, null);
        numberProgressBar = (NumberProgressBar) view.findViewById(R.id.app_download);
        app_download_w = (OWLoadingView) view.findViewById(R.id.app_download_w);
        if (appdownloadad == null) {
            appdownloadad = new AlertDialog.Builder(this, R.style.AlertDialog);
            appalertDialog = appdownloadad.create();
        }
        appalertDialog.setTitle("正在开启[" + appName + "]模块");
        appalertDialog.setView(view);
        appalertDialog.setCancelable(false);
        appalertDialog.show();
        appalertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                appdownloadad = null;
            }
        });
    }

    /**
     * Reads the package name out of an APK file without installing it; it returns null if the
     * archive cannot be parsed. packageManager must already be set, which the grid click handler
     * does first.
     */
    String getPg(String APPBannerPath) {
        PackageInfo pi = packageManager.getPackageArchiveInfo(APPBannerPath, PackageManager.GET_ACTIVITIES);
        String pg = null;
        if (pi != null) {
            pg = pi.packageName;
        }
        return pg;
    }

    /**
     * Runs on a new thread because VirtualCore lookups and installPackage may take time. An
     * already installed package or a successful install dismisses the dialog and, after a one-shot
     * 1 s delay, posts OPENAPK with the package name; a failed install shows a toast on the UI
     * thread.
     */
    void OpenAPK() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String pg = getPg(APPBannerPath);
                InstalledAppInfo info = VirtualCore.get().getInstalledAppInfo(pg, 0);
                if (info != null) {
                    appalertDialog.dismiss();
                    final Timer delay = new Timer();
                    delay.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            delay.cancel();
                            Message message = new Message();
                            message.what = OPENAPK;
                            message.obj = pg;
                            handler.sendMessage(message);
                        }
                    }, 1000, 1000);
                } else {
                    final InstallResult status = VirtualCore.get().installPackage(APPBannerPath, 0);
                    if (status.isSuccess) {
                        appalertDialog.dismiss();
                        final Timer delay = new Timer();
                        delay.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                delay.cancel();
                                Message message = new Message();
                                message.what = OPENAPK;
                                message.obj = status.packageName;
                                handler.sendMessage(message);
                            }
                        }, 1000, 1000);
                    } else {
                        // Toast must be shown from the main thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, "抱歉，无法打开", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    void appClick(AppInfoBean appInfoBean) {
        if (packageManager == null) {
            packageManager = getPackageManager();
        }
        String pkg = appInfoBean.getPackageName();
        String name = appInfoBean.getName();
        Intent intent = packageManager.getLaunchIntentForPackage(pkg);
        if (intent == null) {
            Toast.makeText(MainActivity.this, "未安装[" + name + "]，请先安装官方原版应用", Toast.LENGTH_SHORT).show();
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("market://details?id=" + pkg);
            intent1.setData(uri);
            startActivity(intent1);
        } else {
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(pkg, 0);
                String Name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                startActivity(new Intent().putExtra("packageName", pkg).putExtra("Name", Name).setClass(MainActivity.this, HomeActivity.class));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Only the add button is routed here; it opens the app picker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.duokai_app_add:
                ListAppActivity.gotoListApp(this);
                break;
        }
    }

    /**
     * Stops the ticker and the banner's autoplay while the screen is hidden; onStart restarts the
     * banner.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        duokai_main_banner.stopAutoPlay();
    }

    /**
     * Resumes the analytics session and restarts the ticker only if onPause stopped it.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (timer == null) {
            goAnimation();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * onRestart runs before onStart and onResume. onPause has already nulled timer, so goAnimation
     * creates it here, and onResume then finds it non-null and does not schedule twice.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        goAnimation();
    }


    /**
     * Cancels the ticker, unregisters the receiver, and then ends the whole process with
     * System.exit, which also stops any service running in it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (appDownload != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(appDownload);
        }
        System.exit(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        duokai_main_banner.startAutoPlay();
    }

    /**
     * A second back press within 2000 ms ends the process. Example: a press at t shows the toast,
     * a press at t+1500 exits, and a press at t+2500 shows the toast again and resets the time.
     */
    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - existTime) > 2000) {
            existTime = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        } else {
            System.exit(0);
        }
    }
}
