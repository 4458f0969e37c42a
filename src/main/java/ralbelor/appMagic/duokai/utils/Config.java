/*
 * Singleton for app-wide settings. Static fields hold download state, the free-trial length and
 * the payment result. Two SharedPreferences files are used: "Appinfos" stores the saved
 * package-name set, and "FirstWx" stores the first-run flag, the trial end day and the free flag.
 * reloadAppinfo turns stored package names into AppInfoBean entries on VApp.appInfoBeanList and
 * merges the names back into the saved set. checkApplicationInfoByName caches the installed
 * package list on first use.
 */
package ralbelor.appMagic.duokai.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import ralbelor.appMagic.VApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Config {
    private static Config config;
    /**
     * Ends with a separator so a file name can be appended directly; AppBannerDownloadService
     * accepts only targets under this folder's canonical path.
     */
    public static String downloadPath = Environment.getExternalStorageDirectory()+"/";//文件路径
    public static  String downloadApkName = "";//下载文件名
    public static boolean isDownLoad = false;//是否在下载
    private static String FIRSTWX = "FIRSTWX";//第一次打开微信，使用偏好设置
    private static String FREEDAY = "FREEDAY";//免费时期，使用偏好设置保存日期
    private static String FREE = "FREE";//是否是免费，使用偏好设置保存
    public static boolean isFree = false;//是否为免费
    public static int FreeDay = 1;//添加天数
    public static String SAVEAPPINFO = "SAVEAPPINFO";//保存所有被多开的程序
    public static int payResult = 0;//支付返回的结果
    private Context mContext;
    List<PackageInfo> packageInfoList;
    private SharedPreferences sharedPreferences;
    private SharedPreferences OnesharedPreferences;
    /**
     * synchronized so two threads cannot create two instances; the first context passed is kept,
     * and the context argument of later calls is ignored.
     */
    public static synchronized Config getConfig(Context context){
        if (config == null){
            config = new Config(context);
        }
        return config;
    }

    public Config(Context context){
        mContext = context;
        sharedPreferences = context.getSharedPreferences("Appinfos",Context.MODE_PRIVATE);
        OnesharedPreferences = context.getSharedPreferences("FirstWx",Context.MODE_PRIVATE);

    }
    //save app info
    //偏好设置只能保存string Set<String>
    public void setSAVEAPPINFO(Set<String> packName){
        // The set from getStringSet is copied before it is changed, and clear() wipes every other
        // key in "Appinfos" before writing. For example, saved {a,b} plus {b,c} stores {a,b,c}.
        Set<String> oldPN = new HashSet<String>(getSAVEAPPINFO());
        for (String newPN: packName
             ) {
            oldPN.add(newPN);
        }
        sharedPreferences.edit().clear().putStringSet(SAVEAPPINFO,oldPN).apply();
    }
    //just save
    public void justSave(Set<String> packName){
        Set<String> newPNs = new HashSet<String>();
        newPNs.addAll(packName);
        // Replaces the saved set instead of merging it: saved {a,b} followed by justSave({c})
        // leaves {c}.
        sharedPreferences.edit().clear().putStringSet(SAVEAPPINFO,newPNs).apply();
    }

    public Set<String> getSAVEAPPINFO(){
       // When nothing is saved, a new empty set is returned, so callers never get null here.
       return sharedPreferences.getStringSet(SAVEAPPINFO,new HashSet<String>());
    }

    public void reloadAppinfo(PackageManager packageManager,Set<String> packNameSets){
        try {
            if (packNameSets != null){
                if (packNameSets.size()>0){
                    // A package that is no longer installed is logged and skipped here but stays
                    // in the saved set through the setSAVEAPPINFO call below.
                    for (String packName: packNameSets){
                        PackageInfo packageInfo;
                        try {
                            packageInfo = packageManager.getPackageInfo(packName,0);
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.e("zz","未安装："+packName);
                            continue;
                        }
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        AppInfoBean appInfoBean = new AppInfoBean();
                        appInfoBean.setName(applicationInfo.loadLabel(packageManager).toString());
                        appInfoBean.setPackageName(applicationInfo.packageName);
                        appInfoBean.setPackResorce(applicationInfo.sourceDir);
                        appInfoBean.setIcon(applicationInfo.loadIcon(packageManager));
                        VApp.appInfoBeanList.add(appInfoBean);
                    }

                }
            }
            // Writes through the instance created by getConfig, and VApp.reLoadPackName runs only
            // after the saved set has been updated.
            config.setSAVEAPPINFO(packNameSets);
            VApp.reLoadPackName();
        }catch (Exception e){
            Log.e("zz","添加出错："+e.toString());
        }


    }
    public void setFIRSTWX(){
        SharedPreferences.Editor editor =OnesharedPreferences.edit();
        editor.putBoolean(FIRSTWX,false).apply();
    }
    public Boolean getFIRSTWX(){
        // The default of true means first run until setFIRSTWX stores false; nothing here sets it
        // back.
        return OnesharedPreferences.getBoolean(FIRSTWX,true);
    }
    //保存免费试用的到期日期
    public void setFREEDAY(){
        String date = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Adds FreeDay calendar days to now and keeps only the date part; with FreeDay 1, the
        // stored end day is tomorrow in yyyy-MM-dd, the format AppDateDaoUtil parses.
        calendar.add(Calendar.DATE,FreeDay);
        date = simpleDateFormat.format(calendar.getTime());
        OnesharedPreferences.edit().putString(FREEDAY,date).apply();
    }
    public String getFREEDAY(){
        // Returns null until setFREEDAY has run once.
        return OnesharedPreferences.getString(FREEDAY,null);
    }
    public void setFREE(boolean flag){
        OnesharedPreferences.edit().putBoolean(FREE,flag).apply();
    }
    public boolean getFREE(){
        return OnesharedPreferences.getBoolean(FREE,false);
    }

    public ApplicationInfo checkApplicationInfoByName(PackageManager packageManager,String appName){
        // The installed list is fetched once per instance and reused, so an app installed later is
        // not found by this singleton.
        if (packageInfoList == null){
            packageInfoList = packageManager.getInstalledPackages(0);
        }
        ApplicationInfo ai = null;
            for (PackageInfo packageInfo:packageInfoList){
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // Matches the visible label exactly, case included. When several apps share a
                // label, the first in the list wins, and null is returned when none matches.
                String name = applicationInfo.loadLabel(packageManager).toString();
                if (name.equals(appName)){
                    ai = applicationInfo;
                    break;
                }
            }

        return ai;
    }
}
