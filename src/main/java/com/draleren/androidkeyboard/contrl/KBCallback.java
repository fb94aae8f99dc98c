/*
 * Result callback: onSuccess without data, or onFail carrying a message.
 */
package com.draleren.androidkeyboard.contrl;

public interface KBCallback {
    void onSuccess();
    void onFail(String msg);
}
