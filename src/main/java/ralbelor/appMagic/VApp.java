/*
 * Starts the virtual environment when the process starts and keeps process-wide static state that
 * the screens share: the home list of app entries, the set of package names already on that list,
 * and the pay settings. onCreate rebuilds the list in a fixed order. The WX_PACKAGE entry comes
 * first, then whatever Config.reloadAppinfo adds from saved data, then a blank entry with the
 * add-button icon. packNames is derived from the list, so one of the reLoadPackName methods must
 * run after the list changes.
 */
package ralbelor.appMagic;

import android.app.Application;
import android.content.pm.PackageManager;

import com.lody.virtual.client.core.VirtualCore;

import ralbelor.appMagic.delegate.MyTaskDescriptionDelegate;
import ralbelor.appMagic.duokai.utils.AppInfoBean;
import ralbelor.appMagic.duokai.utils.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VApp extends Application {
    public static final String WX_PACKAGE = "com.tencent.mm";
    public static List<AppInfoBean> appInfoBeanList = new ArrayList<>();//首页的所有应用
    public static Set<String> packNames = new HashSet<>();//首页已有应用的包名
    public static String aliPay;//支付配置
    public static String wxPay;
    public static int isOnePay = 1;//第一个分身是否也要付费，0为免费试用
    public static boolean isTest = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // VirtualCore must be started before any other VirtualCore call in the process, including
        // setting the delegate on the next line.
        VirtualCore.get().startup(this);
        VirtualCore.get().setTaskDescriptionDelegate(new MyTaskDescriptionDelegate());
        PackageManager packageManager = getPackageManager();
        // The list is cleared first so a repeated onCreate does not add duplicate entries to the
        // static list.
        appInfoBeanList.clear();
        AppInfoBean wx = new AppInfoBean();
        wx.setName("微信");
        wx.setPackageName(WX_PACKAGE);
        try {
            wx.setIcon(packageManager.getApplicationIcon(WX_PACKAGE));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not installed on the device, the launcher icon is used instead;
            // the entry is still added.
            wx.setIcon(getResources().getDrawable(R.mipmap.ic_launcher));
        }
        appInfoBeanList.add(wx);
        Config config = Config.getConfig(this);
        config.reloadAppinfo(packageManager, config.getSAVEAPPINFO());
        // The entry with an empty name and package is appended after the saved apps, so it ends
        // the list built here.
        AppInfoBean add = new AppInfoBean();
        add.setName("");
        add.setPackageName("");
        add.setIcon(getResources().getDrawable(R.drawable.add_button));
        appInfoBeanList.add(add);
    }

    //添加应用后刷新包名
    public static void reLoadPackName() {
        // This only adds names, so names of removed entries stay in packNames; reLoadPackName2
        // clears the set first for that case.
        for (AppInfoBean appInfoBean : appInfoBeanList) {
            packNames.add(appInfoBean.getPackageName());
        }
    }

    //删除应用后刷新包名
    public static void reLoadPackName2() {
        packNames.clear();
        reLoadPackName();
    }
}
