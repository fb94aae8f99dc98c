/*
 * Shows short and long toasts through one shared Toast object, so a new message replaces the text
 * of the current one instead of stacking another. The plain methods run on the caller's thread.
 * The OnTaskThread variants take an Activity and hop to its UI thread when called from elsewhere.
 * CancelToast dismisses the shared toast.
 */
package com.draleren.androidkeyboard.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.zalvoto.f_tvt_log.Logger;

/**
 * Describe: 自定义toast
 */

public class MyToast {
    private static final String TAG = "MyToast";
    /**
     * Created on the first show and reused afterwards; only CancelToast on the main thread clears
     * it.
     */
    private static Toast mToast;

    private static void showToast(Context context, String msg, int duration) {

        // Empty messages are ignored. A null context only blocks the first creation, since later
        // calls reuse the existing toast.
        if (msg.isEmpty())
            return;
        if (mToast == null) {
            if (context == null)
                return;
            mToast = Toast.makeText(context, msg, duration);
        } else {
            mToast.setText(msg);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    private static void showToastOnTaskThread(final Activity context, final String msg, final int duration) {

        // On the main thread the toast is shown directly; otherwise it is posted via
        // runOnUiThread, and a null activity drops the message.
        if (Looper.myLooper() == Looper.getMainLooper()) { //主线程 UI线程
            showToast(context, msg, duration);
        } else { //子线程
            if (context == null)
                return;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(context, msg, duration);
                }
            });
        }
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        // The resource id is resolved with this context, so it must not be null here even though
        // showToast tolerates a null one.
        String msg = context.getString(resId);
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        String msg = context.getString(resId);
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    /* 开启子线程后，回调显示 */

    public static void showToastOnTaskThread(Activity context, String msg) {
        // Callable from any thread, because showToastOnTaskThread decides whether to post to the
        // activity's UI thread.
        showToastOnTaskThread(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastOnTaskThread(Activity context, int resId) {
        String msg = context.getString(resId);
        showToastOnTaskThread(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToastOnTaskThread(Activity context, String msg) {
        showToastOnTaskThread(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLongToastOnTaskThread(Activity context, int resId) {
        String msg = context.getString(resId);
        showToastOnTaskThread(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * 取消显示
     */
    public static void CancelToast(final Activity context) {
        if (mToast == null || context == null) {
            Logger.e(TAG, "CancelToast: context is null or toast is null");
            return;
        }
        // On the main thread the toast is cancelled and forgotten, so the next show builds a new
        // one. From another thread it is cancelled on the UI thread, but mToast is kept.
        if (Looper.myLooper() == Looper.getMainLooper()) { //主线程 UI线程
            mToast.cancel();
            mToast = null;
        } else {
            final Toast toast = mToast;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            });
        }
    }

}
