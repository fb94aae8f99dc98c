// Small stand-in for the LitePal library (not served by the registry), covering just the calls this app makes.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.Store;
import org.litepal.crud.async.SaveExecutor;
import org.litepal.tablemanager.callback.DatabaseListener;

import java.util.Collection;
import java.util.List;

/**
 * Static entry points. Conditions are LitePal style: the first string is the where clause with ?
 * placeholders, the rest are its bound values.
 */
public class LitePal {
    private LitePal() {
    }

    public static void initialize(Context context) {
        Store.init(context);
    }

    public static void registerDatabaseListener(DatabaseListener listener) {
        Store.setListener(listener);
    }

    public static SQLiteDatabase getDatabase() {
        return Store.db();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return Store.find(modelClass, null, null);
    }

    /** The row with that id, or null. */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = Store.find(modelClass, new String[]{"id = ?", String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public static Cursor findBySQL(String... sql) {
        if (sql == null || sql.length == 0) return null;
        return Store.db().rawQuery(sql[0], Store.args(sql));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return Store.db().update(Store.table(modelClass), values, Store.where(conditions), Store.args(conditions));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = Store.where(conditions);
        return Store.db().delete(Store.table(modelClass), where == null ? "1" : where, Store.args(conditions));
    }

    public static <T extends LitePalSupport> SaveExecutor saveAllAsync(final Collection<T> collection) {
        return new SaveExecutor(() -> Store.saveAll(collection));
    }
}
