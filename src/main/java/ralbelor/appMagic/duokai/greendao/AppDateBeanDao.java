/*
 * Maps AppDateBean to the APP_DATE_BEAN table for greenDAO. Properties gives column positions and
 * names, createTable and dropTable manage the schema, bindValues writes an entity into a prepared
 * statement, and readEntity rebuilds one from a cursor. The table has no primary key, so every key
 * method returns null or false. Column order 0 to 2 must stay the same across Properties, the
 * CREATE statement, the bind indexes and the cursor offsets.
 */
package ralbelor.appMagic.duokai.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AppDateBeanDao extends AbstractDao<AppDateBean, Void> {

    public static final String TABLENAME = "APP_DATE_BEAN";

    /**
     * Properties of entity AppDateBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal: it equals the cursor offset used in
         * readEntity and is one less than the 1-based bind index in bindValues.
         */
        public final static Property AppName = new Property(0, String.class, "appName", false, "APP_NAME");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
        public final static Property IsFree = new Property(2, boolean.class, "isFree", false, "IS_FREE");
    }


    public AppDateBeanDao(DaoConfig config) {
        super(config);
    }

    public AppDateBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // All three columns are NOT NULL. There is neither a key column nor a unique constraint,
        // so several rows can share one APP_NAME, and the lookups in AppDateDaoUtil take the first
        // match.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_DATE_BEAN\" (" + //
                "\"APP_NAME\" TEXT NOT NULL ," + // 0: appName
                "\"DATA\" TEXT NOT NULL ," + // 1: data
                "\"IS_FREE\" INTEGER NOT NULL );"); // 2: isFree
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_DATE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppDateBean entity) {
        // Bindings are cleared first so that no value left from a previous entity on a reused
        // statement carries over; bind indexes are 1-based, so column 0 binds at 1.
        stmt.clearBindings();
        stmt.bindString(1, entity.getAppName());
        stmt.bindString(2, entity.getData());
        // The boolean is stored as INTEGER 1 or 0, and readEntity turns any non-zero value back
        // into true.
        stmt.bindLong(3, entity.getIsFree() ? 1l: 0l);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppDateBean entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getAppName());
        stmt.bindString(2, entity.getData());
        stmt.bindLong(3, entity.getIsFree() ? 1l: 0l);
    }

    /**
     * With no key column there is never a key to read; getKey, hasKey and updateKeyAfterInsert
     * below follow the same rule.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * 用cursor去装配 AppDateBean
     *
     * @param cursor 与数据库建立连接，得到结果集
     * @param offset 偏移量
     */
    @Override
    public AppDateBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor; all three reads shift by
        // it together, and isFree is read as a short compared with zero.
        AppDateBean entity = new AppDateBean( //
                cursor.getString(offset + 0), // appName
                cursor.getString(offset + 1), // data
                cursor.getShort(offset + 2) != 0 // isFree
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppDateBean entity, int offset) {
        entity.setAppName(cursor.getString(offset + 0));
        entity.setData(cursor.getString(offset + 1));
        entity.setIsFree(cursor.getShort(offset + 2) != 0);
     }

    @Override
    protected final Void updateKeyAfterInsert(AppDateBean entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(AppDateBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(AppDateBean entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
