/*
 * The Printer behind Logger: turns each call into a priority, tag and message and hands it to
 * every registered adapter that accepts it. A tag set through t applies to the next call only.
 */
package com.zalvoto.f_tvt_log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls come in two ways: the single-argument and varargs methods go through format, which takes
 * the tag set by t on the calling thread (or "Keyboard"), while the (tag, message) methods pass
 * their tag straight to log. log is synchronized, so adapters receive one message at a time in
 * call order.
 */
class LoggerPrinter implements Printer {
    private static final String DEFAULT_TAG = "Keyboard";

    /**
     * Per thread, so a tag set by t on one thread is never taken by another thread's call.
     */
    private final ThreadLocal<String> localTag = new ThreadLocal<>();
    private final List<LogAdapter> logAdapters = new CopyOnWriteArrayList<>();

    @Override
    public Printer t(String tag) {
        localTag.set(tag);
        return this;
    }

    private String takeTag() {
        String tag = localTag.get();
        // Removed on read, so the tag covers one call and the next falls back to DEFAULT_TAG.
        localTag.remove();
        return tag == null ? DEFAULT_TAG : tag;
    }

    private void format(int priority, Throwable throwable, String message, Object... args) {
        // With no args the message is used as is, so a lone "100%" is not parsed as a format; with
        // args, d("x=%d", 5) yields "x=5". A null message stays null for log to replace.
        String text = message == null ? null : (args == null || args.length == 0 ? message : String.format(message, args));
        log(priority, takeTag(), text, throwable);
    }

    @Override
    public void d(Object object) {
        // String.valueOf turns a null object into "null", so this path always has text.
        format(Log.DEBUG, null, String.valueOf(object));
    }

    @Override
    public void d(String message, Object... args) {
        format(Log.DEBUG, null, message, args);
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        format(Log.ERROR, throwable, message, args);
    }

    @Override
    public void e(String message, Object... args) {
        format(Log.ERROR, null, message, args);
    }

    @Override
    public void w(String message, Object... args) {
        format(Log.WARN, null, message, args);
    }

    @Override
    public void i(String message, Object... args) {
        format(Log.INFO, null, message, args);
    }

    @Override
    public void v(String message, Object... args) {
        format(Log.VERBOSE, null, message, args);
    }

    @Override
    public void wtf(String message, Object... args) {
        format(Log.ASSERT, null, message, args);
    }

    @Override
    public void json(String json) {
        // Passed with no args, so the text is printed exactly as given.
        format(Log.DEBUG, null, json);
    }

    @Override
    public void xml(String xml) {
        format(Log.DEBUG, null, xml);
    }

    @Override
    public synchronized void log(int priority, String tag, String message, Throwable throwable) {
        if (throwable != null) {
            // Example: message "read failed" with an exception yields "read failed : " followed by
            // its stack trace; with a null message, the trace alone.
            message = (message == null ? "" : message + " : ") + Log.getStackTraceString(throwable);
        }
        // Adapters never receive a null or empty message.
        if (message == null || message.isEmpty()) {
            message = "Empty/NULL log message";
        }
        // Each adapter filters for itself; with Logger.init's two, logcat takes every line and the
        // disk one only while Logger.isDebug is on.
        for (LogAdapter adapter : logAdapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }

    @Override
    public void clearLogAdapters() {
        logAdapters.clear();
    }

    @Override
    public void addAdapter(LogAdapter adapter) {
        logAdapters.add(adapter);
    }

    @Override
    public void w(Object object) {
        format(Log.WARN, null, String.valueOf(object));
    }

    @Override
    public void i(Object object) {
        format(Log.INFO, null, String.valueOf(object));
    }

    @Override
    public void v(Object object) {
        format(Log.VERBOSE, null, String.valueOf(object));
    }

    @Override
    public void wtf(Object object) {
        format(Log.ASSERT, null, String.valueOf(object));
    }

    @Override
    public void d(String tag, String message) {
        // These overloads skip takeTag, so a tag set by t stays pending for the next format call.
        log(Log.DEBUG, tag, message, null);
    }

    @Override
    public void i(String tag, String message) {
        log(Log.INFO, tag, message, null);
    }

    @Override
    public void w(String tag, String message) {
        log(Log.WARN, tag, message, null);
    }

    @Override
    public void v(String tag, String message) {
        log(Log.VERBOSE, tag, message, null);
    }

    @Override
    public void wtf(String tag, String message) {
        log(Log.ASSERT, tag, message, null);
    }

    @Override
    public void e(String tag, String message) {
        log(Log.ERROR, tag, message, null);
    }
}
