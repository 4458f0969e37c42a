/*
 * Holds the single AppDateBeanDao for one open database. The constructor clones the prepared
 * DaoConfig for that DAO, sets up its identity scope, and registers the DAO for AppDateBean. clear
 * empties that scope so later reads rebuild entities.
 */
package ralbelor.appMagic.duokai.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appDateBeanDaoConfig;


    private final AppDateBeanDao appDateBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set here owned by this session alone.
        appDateBeanDaoConfig = daoConfigMap.get(AppDateBeanDao.class).clone();
        appDateBeanDaoConfig.initIdentityScope(type);

        appDateBeanDao = new AppDateBeanDao(appDateBeanDaoConfig, this);

        registerDao(AppDateBean.class, appDateBeanDao);
    }

    public void clear() {

        appDateBeanDaoConfig.clearIdentityScope();
    }

    public AppDateBeanDao getAppDateBeanDao() {
        return appDateBeanDao;
    }


}
