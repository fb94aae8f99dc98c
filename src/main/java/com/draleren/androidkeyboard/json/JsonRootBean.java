/*
 * Root of the web list's JSON, read by Gson: {"errcode": 0, "data": {...}}. errcode 0 means the
 * list is valid.
 */
package com.draleren.androidkeyboard.json;

public class JsonRootBean {

    private int errcode;
    private Data data;

    public int getErrcode() {
        return errcode;
    }

    public Data getData() {
        return data;
    }
}
