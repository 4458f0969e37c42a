/*
 * Collects device, SIM, build, screen and package details. The constructor gets the
 * TelephonyManager, fills screen metrics from the default display and loads this package's
 * PackageInfo once. The getters then read those cached objects or Build fields, turning numeric
 * codes into strings.
 */
package ralbelor.appMagic.duokai.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ClientInfo {
    private Context context;
    private TelephonyManager tm;
    private DisplayMetrics dm;
    private PackageInfo pi;

    public ClientInfo(Context _context) {

        context = _context;
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        dm = new DisplayMetrics();
        try {
            WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
            // Metrics are taken once at construction, so a later rotation or resize does not show
            // in getWidthPixels and getHeightPixels.
            wm.getDefaultDisplay().getMetrics(dm);
            pi = _context.getPackageManager().getPackageInfo(
                    _context.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 通过TelephonyManager 获取的设备ID 标识
     */
    public String getDeviceId() {
        String deviceid = tm.getDeviceId();
        // A null or empty device id falls back to the serial read by reflection, which can itself
        // be null.
        if (deviceid == null || deviceid.equals("")) {
            deviceid = getSerialNum();
        }
        return deviceid;
    }

    /**
     * 获取国家、网络ID
     */
    public String getSimOperator() {
        return tm.getSimOperator();
    }

    /**
     * 获取网络运营商
     */
    public String getSimOperatorName() {
        return tm.getSimOperatorName();
    }

    /**
     * SIM卡序列号
     */
    public String getSimSerialNumber() {
        return tm.getSimSerialNumber();
    }

    /**
     * 唯一的用户ID
     */
    public String getSubscriberId() {
        return tm.getSubscriberId();
    }

    /**
     * 网络类型
     */
    public String getNetworkType() {
        // Returns the TelephonyManager int constant as decimal text, not a readable name;
        // getPhoneType does the same.
        return String.valueOf(tm.getNetworkType());
    }

    /**
     * 手机类型
     */
    public String getPhoneType() {
        return String.valueOf(tm.getPhoneType());
    }

    /**
     * 反射获取设备SerialNum
     */
    public String getSerialNum() {
        String serial = null;
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Its get
            // method is static, so the target passed to invoke is ignored. Any failure prints the
            // stack trace and leaves the result null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    /**
     * 获取手机品牌
     */
    public String getBRAND() {
        return Build.BRAND;
    }

    /**
     * 获取设备驱动名称
     */
    public String getDEVICE() {
        return Build.DEVICE;
    }

    /**
     * 获取手机型号
     */
    public String getMODEL() {
        return Build.MODEL;
    }

    /**
     * 获取产品名称
     */
    public String getPRODUCT() {
        return Build.PRODUCT;
    }

    /**
     * 获取初始编译代号
     */
    public String getCODENAME() {
        return Build.VERSION.CODENAME;
    }

    /**
     * 获取版本
     */
    public String getSDK() {
        // Build.VERSION.SDK is the API level as text, the same number getSDK_INT builds from
        // SDK_INT.
        return Build.VERSION.SDK;
    }

    /**
     * 获取用户的API界面版本
     */
    public String getSDK_INT() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 获取用户可见的版本字符串
     */
    public String getRELEASE() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取屏幕宽度
     */
    public int getWidthPixels() {
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public int getHeightPixels() {
        return dm.heightPixels;
    }


    public String getVersionCode() {
        return pi != null ? String.valueOf(pi.versionCode) : null;
    }


    public String getVersionName() {
        return pi != null ? pi.versionName : null;
    }
}
