// Small stand-in for the LitePal library (not served by the registry), covering just the calls this app makes.
package org.litepal.tablemanager.callback;

public interface DatabaseListener {
    void onCreate();

    void onUpgrade(int oldVersion, int newVersion);
}
