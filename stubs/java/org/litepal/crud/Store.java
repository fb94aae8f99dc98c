// Small stand-in for the LitePal library (not served by the registry), covering just the calls this app makes.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.annotation.Column;
import org.litepal.tablemanager.callback.DatabaseListener;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The working part behind LitePal and LitePalSupport (not part of LitePal's API): reads assets/litepal.xml,
 * opens the database, makes one table per mapped model and moves rows between cursors and model fields.
 */
public final class Store {
    private static Context context;
    private static DatabaseListener listener;
    private static SQLiteOpenHelper helper;
    private static SQLiteDatabase db;
    private static final Map<Class<?>, Meta> METAS = new ConcurrentHashMap<>();

    /** Table layout of one model class: its id field (may be null) and its columns by lower-case name. */
    private static final class Meta {
        Field id;
        final Map<String, Field> columns = new LinkedHashMap<>();
    }

    private Store() {
    }

    public static synchronized void init(Context c) {
        Context app = c.getApplicationContext();
        context = app != null ? app : c;
        if (helper != null) {
            try {
                helper.close();
            } catch (RuntimeException ignored) {
                // a database left from an earlier context; a fresh one is opened on next use
            }
        }
        helper = null;
        db = null;
    }

    public static synchronized void setListener(DatabaseListener l) {
        listener = l;
    }

    /** Opens the database on first use; the listener hears onCreate/onUpgrade right after it opens. */
    public static synchronized SQLiteDatabase db() {
        if (db != null && db.isOpen()) return db;
        if (context == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
        String name = null;
        int version = 1;
        final List<Class<?>> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                String value = p.getAttributeValue(null, "value");
                if ("dbname".equals(p.getName())) name = value.trim();
                else if ("version".equals(p.getName())) version = Integer.parseInt(value.trim());
                else if ("mapping".equals(p.getName())) classes.add(Class.forName(p.getAttributeValue(null, "class").trim()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml: " + e, e);
        }
        if (name == null || name.isEmpty()) throw new IllegalStateException("litepal.xml has no dbname");
        if (!name.endsWith(".db")) name = name + ".db";
        final int[] event = new int[3]; // {1 created | 2 upgraded, old version, new version}
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                makeTables(d, classes);
                event[0] = 1;
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
                makeTables(d, classes);
                event[0] = 2;
                event[1] = oldVersion;
                event[2] = newVersion;
            }
        };
        db = helper.getWritableDatabase();
        if (listener != null && event[0] == 1) listener.onCreate();
        if (listener != null && event[0] == 2) listener.onUpgrade(event[1], event[2]);
        return db;
    }

    /** Creates missing tables and adds missing columns. */
    private static void makeTables(SQLiteDatabase d, List<Class<?>> classes) {
        // Tables here only gain new tables and new columns. LitePal, on an upgrade, also drops
        // columns removed from a model and tables whose mapping was removed, but this stub keeps
        // both.
        for (Class<?> c : classes) {
            Set<String> have = new HashSet<>();
            try (Cursor cur = d.rawQuery("pragma table_info(\"" + table(c) + "\")", null)) {
                int n = cur.getColumnIndexOrThrow("name");
                while (cur.moveToNext()) have.add(cur.getString(n).toLowerCase(Locale.ROOT));
            }
            Map<String, Field> columns = meta(c).columns;
            if (have.isEmpty()) {
                StringBuilder sql = new StringBuilder("create table \"").append(table(c))
                        .append("\" (id integer primary key autoincrement");
                for (Field f : columns.values()) {
                    sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
                }
                d.execSQL(sql.append(")").toString());
            } else {
                for (Map.Entry<String, Field> e : columns.entrySet()) {
                    if (have.contains(e.getKey())) continue;
                    Field f = e.getValue();
                    d.execSQL("alter table \"" + table(c) + "\" add column \"" + f.getName() + "\" " + sqlType(f.getType()));
                }
            }
        }
    }

    public static String table(Class<?> c) {
        return c.getSimpleName();
    }

    /** The where clause of LitePal-style conditions, or null. */
    public static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    /** The bound values of LitePal-style conditions (all strings after the first), or null. */
    public static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    public static <T> List<T> find(Class<T> c, String[] conditions, String order) {
        try (Cursor cur = db().query(table(c), null, where(conditions), args(conditions), null, null, order)) {
            List<T> list = new ArrayList<>();
            while (cur.moveToNext()) list.add(fromCursor(c, cur));
            return list;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves every object in one transaction; false (and nothing kept) if any save fails. */
    public static boolean saveAll(Collection<? extends LitePalSupport> objects) {
        SQLiteDatabase d = db();
        d.beginTransaction();
        try {
            for (LitePalSupport o : objects) {
                if (!save(o)) return false;
            }
            d.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            d.endTransaction();
        }
    }

    /** Inserts when the object has no id yet (and sets it), else rewrites the row with that id. */
    static boolean save(LitePalSupport o) {
        try {
            ContentValues values = values(o, false);
            long id = idOf(o);
            if (id != 0) return db().update(table(o.getClass()), values, "id = ?", new String[]{String.valueOf(id)}) > 0;
            setId(o, db().insertOrThrow(table(o.getClass()), "id", values));
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rewrites every row matching the conditions with the object's values; saves it when none match. */
    static boolean saveOrUpdate(LitePalSupport o, String[] conditions) {
        if (where(conditions) == null) return save(o);
        String table = table(o.getClass());
        List<Long> ids = new ArrayList<>();
        try (Cursor cur = db().query(table, new String[]{"id"}, where(conditions), args(conditions), null, null, null)) {
            while (cur.moveToNext()) ids.add(cur.getLong(0));
        }
        if (ids.isEmpty()) return save(o);
        try {
            ContentValues values = values(o, false);
            for (long id : ids) {
                db().update(table, values, "id = ?", new String[]{String.valueOf(id)});
                setId(o, id);
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the fields that differ from a new instance's values into the row with that id. */
    static int update(LitePalSupport o, long id) {
        try {
            ContentValues values = values(o, true);
            if (values.size() == 0) return 0;
            return db().update(table(o.getClass()), values, "id = ?", new String[]{String.valueOf(id)});
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Meta meta(Class<?> c) {
        Meta m = METAS.get(c);
        if (m != null) return m;
        m = new Meta();
        for (Class<?> k = c; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                Column col = f.getAnnotation(Column.class);
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || (col != null && col.ignore())) continue;
                Class<?> t = f.getType();
                boolean number = t == int.class || t == Integer.class || t == long.class || t == Long.class;
                if (f.getName().equalsIgnoreCase("id") && number) {
                    if (m.id == null) m.id = f;
                } else if (sqlType(t) != null) {
                    m.columns.putIfAbsent(f.getName().toLowerCase(Locale.ROOT), f);
                } else {
                    continue;
                }
                f.setAccessible(true);
            }
        }
        METAS.put(c, m);
        return m;
    }

    private static String sqlType(Class<?> t) {
        // Only strings, integer types, booleans and floating types get a column, and every other
        // field is left out of the table. LitePal also stores Date and byte[] fields, and it turns
        // fields of other model types into associations that it saves along with the object.
        if (t == String.class) return "text";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class) return "integer";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "real";
        return null;
    }

    private static <T> T newInstance(Class<T> c) throws ReflectiveOperationException {
        Constructor<T> k = c.getDeclaredConstructor();
        k.setAccessible(true);
        return k.newInstance();
    }

    private static ContentValues values(Object o, boolean skipDefaults) throws ReflectiveOperationException {
        Object blank = skipDefaults ? newInstance(o.getClass()) : null;
        ContentValues cv = new ContentValues();
        for (Field f : meta(o.getClass()).columns.values()) {
            Object v = f.get(o);
            if (skipDefaults && Objects.equals(v, f.get(blank))) continue;
            String k = f.getName();
            if (v == null) cv.putNull(k);
            else if (v instanceof String) cv.put(k, (String) v);
            else if (v instanceof Boolean) cv.put(k, (Boolean) v ? 1 : 0);
            else if (v instanceof Float || v instanceof Double) cv.put(k, ((Number) v).doubleValue());
            else cv.put(k, ((Number) v).longValue());
        }
        return cv;
    }

    private static <T> T fromCursor(Class<T> c, Cursor cur) throws ReflectiveOperationException {
        T o = newInstance(c);
        Meta m = meta(c);
        for (int i = 0; i < cur.getColumnCount(); i++) {
            String name = cur.getColumnName(i).toLowerCase(Locale.ROOT);
            if (name.equals("id")) {
                setId(o, cur.getLong(i));
                continue;
            }
            Field f = m.columns.get(name);
            if (f == null) continue;
            Class<?> t = f.getType();
            if (cur.isNull(i)) {
                if (!t.isPrimitive()) f.set(o, null);
            } else if (t == String.class) f.set(o, cur.getString(i));
            else if (t == int.class || t == Integer.class) f.set(o, cur.getInt(i));
            else if (t == long.class || t == Long.class) f.set(o, cur.getLong(i));
            else if (t == short.class || t == Short.class) f.set(o, cur.getShort(i));
            else if (t == boolean.class || t == Boolean.class) f.set(o, cur.getInt(i) != 0);
            else if (t == float.class || t == Float.class) f.set(o, cur.getFloat(i));
            else if (t == double.class || t == Double.class) f.set(o, cur.getDouble(i));
        }
        return o;
    }

    /** The object's id field when set, else the id kept by LitePalSupport. */
    private static long idOf(LitePalSupport o) throws ReflectiveOperationException {
        Field f = meta(o.getClass()).id;
        Object v = f == null ? null : f.get(o);
        long id = v == null ? 0 : ((Number) v).longValue();
        return id != 0 ? id : o.baseObjId;
    }

    private static void setId(Object o, long id) throws ReflectiveOperationException {
        if (o instanceof LitePalSupport) ((LitePalSupport) o).baseObjId = id;
        Field f = meta(o.getClass()).id;
        if (f == null) return;
        if (f.getType() == int.class || f.getType() == Integer.class) f.set(o, (int) id);
        else f.set(o, id);
    }
}
