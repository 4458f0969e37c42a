/*
 * Wraps AppDateBeanDao calls for the rest of the app, taking the session from the DaoManager
 * singleton. Every method catches any exception and only logs it under tag "zz", so callers never
 * see a failure: writes quietly do nothing and queries fall back to a default. All lookups filter
 * on APP_NAME and use the first matching row, because the table allows duplicates.
 */
package ralbelor.appMagic.duokai.greendao;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppDateDaoUtil {
    private static final String TAG = AppDateDaoUtil.class.getSimpleName();
    private DaoManager mManager;

    public AppDateDaoUtil(Context context) {
        // init runs here so that every later getDaoSession call in this class has a prepared
        // manager.
        mManager = DaoManager.getInstance();
        mManager.init(context);
    }

    /**
     * 插入一条appDate记录
     */
    public void insertAppDate(AppDateBean appDateBean) {
        try {
            mManager.getDaoSession().getAppDateBeanDao().insert(appDateBean);
    } catch (Exception e) {
        Log.e("zz",e.toString());
    }
    }

    /**
     * 删除单条记录
     */
    public void delete(AppDateBean appDateBean) {
        try {
            mManager.getDaoSession().getAppDateBeanDao().delete(appDateBean);
        } catch (Exception e) {
            Log.e("zz",e.toString());
        }
    }
    /**
     * 删除所有
     */
    public void deleteAll() {
        try {
            mManager.getDaoSession().getAppDateBeanDao().deleteAll();
        } catch (Exception e) {
            Log.e("zz",e.toString());
        }
    }
    /**
     * 将该应用的到期日期更新为2100-12-29
     *
     * @param name 应用名
     */
    public void update(String name) {
        try {
            // The name is bound as a parameter instead of being concatenated, so quotes in an app
            // name cannot change the statement; every row with that name is updated.
            String sql = "update APP_DATE_BEAN set DATA = '2100-12-29' where APP_NAME = ?";
            mManager.getDaoSession().getDatabase().execSQL(sql, new Object[]{name});
        } catch (Exception e) {
            Log.e("zz",e.toString());
        }
    }
    /**
     * 判断是否没有该应用的记录（出错时也返回true）
     *
     * @param appName
     * @return
     */
    public boolean selectAppDateForFree(String appName) {
        // Only a non-empty result list flips this to false; one match and several matches give the
        // same answer.
        boolean isApp = true;
        try {
            List<AppDateBean> appDateBeanList = mManager.getDaoSession().getAppDateBeanDao().queryBuilder().where(AppDateBeanDao.Properties.AppName.eq(appName)).list();
            if (appDateBeanList.size()>0){
                isApp = false;
            }
        }catch (Exception e){
            Log.e("zz",e.toString());
        }
            return isApp;
    }
    /**
     * Returns the first row whose APP_NAME equals appName, or null when there is none or the query
     * throws; the query has no ordering, so with duplicates the row returned follows the
     * database's result order.
     */
    public AppDateBean selectAppDate(String appName) {
        AppDateBean appDateBean = null;
        try{
            List<AppDateBean> appDateBeanList = mManager.getDaoSession().getAppDateBeanDao().queryBuilder().where(AppDateBeanDao.Properties.AppName.eq(appName)).list();
            if (appDateBeanList.size()>0){
                appDateBean = appDateBeanList.get(0);
            }
        }catch (Exception e){
            Log.e("zz",e.toString());
        }
        return appDateBean;
    }
    /**
     * 判断该应用是否仍在有效期内（无记录或出错时返回true）
     *
     * @param appName
     * @return
     */
    public boolean selectAppDateForVip(String appName) {
        boolean isVip = true;
        try {
            List<AppDateBean> appDateBeanList = mManager.getDaoSession().getAppDateBeanDao().queryBuilder().where(AppDateBeanDao.Properties.AppName.eq(appName)).list();
            if (appDateBeanList.size()>0){
                //如果小于当前日期则为免费，否则为收费状态
                AppDateBean appDateBean =  appDateBeanList.get(0);
                Log.e("zz",appDateBeanList.get(0).toString());

                // Both sides go through the same yyyy-MM-dd formatter, so today is cut to midnight
                // in the default time zone before comparing. For example, a stored day equal to
                // today parses to the same millis, the check below is false, and the app stays
                // valid through its last day.
                String regEx = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(regEx);
                Date vipTime = sdf.parse(appDateBean.getData());
                Date nowTime = sdf.parse(sdf.format(new Date(System.currentTimeMillis())));
                if (nowTime.getTime()>vipTime.getTime()){
                    isVip = false;
                }else {
                    isVip = true;
                }
            }
        }catch (Exception e){
            Log.e("zz",e.toString());
            isVip = true;
        }
        return isVip;
    }
}
