/*
 * Persistent LitePal entity with a single string column, tzName, exposed through a plain getter
 * and setter.
 */
package com.draleren.androidkeyboard.db.table;

import org.litepal.crud.LitePalSupport;

public class MyTimeZone extends LitePalSupport {

    private String tzName;

    public String getTzName() {
        return tzName;
    }

    public void setTzName(String tzName) {
        this.tzName = tzName;
    }

}
