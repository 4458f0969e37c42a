/*
 * Holds one database session for the whole process, opened lazily on the app_date.db file.
 */
package ralbelor.appMagic.duokai.greendao;

import android.content.Context;

public class DaoManager {
    private static final String DB_NAME = "app_date.db";
    private static final DaoManager manager = new DaoManager();
    private Context mContext;
    private DaoSession mDaoSession;

    public static DaoManager getInstance() {
        return manager;
    }

    /**
     * Must be called before getDaoSession. A different application context drops the cached
     * session, so the next get reopens the database.
     */
    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext != mContext) {
            mContext = appContext;
            mDaoSession = null;
        }
    }

    /**
     * synchronized so two threads cannot both see null and open two sessions.
     */
    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            mDaoSession = new DaoMaster(new DaoMaster.OpenHelper(mContext, DB_NAME).getWritableDb()).newSession();
        }
        return mDaoSession;
    }
}
