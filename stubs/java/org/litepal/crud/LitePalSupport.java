// Small stand-in for the LitePal library (not served by the registry), covering just the calls this app makes.
package org.litepal.crud;

import android.util.Log;

import org.litepal.crud.async.SaveExecutor;

/**
 * Base of the model classes. A model may declare an int or long field named id; it is filled from the
 * table's id column. Stored: non-static, non-transient fields not marked @Column(ignore = true).
 */
public class LitePalSupport {
    /** Row id when the model has no id field of its own; transient so Gson leaves it out. */
    transient long baseObjId;

    /** Inserts (id 0, then sets the id) or rewrites the row with this id; false on failure. */
    public boolean save() {
        try {
            return Store.save(this);
        } catch (RuntimeException e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    public SaveExecutor saveAsync() {
        return new SaveExecutor(this::save);
    }

    /** Rewrites the rows matching the conditions with this object's values, or saves it if none match. */
    public boolean saveOrUpdate(String... conditions) {
        try {
            return Store.saveOrUpdate(this, conditions);
        } catch (RuntimeException e) {
            Log.e("LitePal", "saveOrUpdate failed", e);
            return false;
        }
    }

    /** Writes this object's non-default field values into the row with that id; returns rows changed. */
    public int update(long id) {
        return Store.update(this, id);
    }
}
