// Small stand-in for the LitePal library (not served by the registry), covering just the calls this app makes.
package org.litepal.crud.callback;

public interface SaveCallback {
    void onFinish(boolean success);
}
