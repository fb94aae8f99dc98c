/*
 * Declares the logging front end: level methods that take format strings, plain objects, explicit
 * tags or a throwable, plus JSON and XML entry points. It also manages the registered LogAdapter
 * list. The general log method takes priority, tag, message and throwable together.
 */
package com.zalvoto.f_tvt_log;

public interface Printer {

    /**
     * Returns a Printer, so a tag can be set and a level method chained in one expression.
     */
    Printer t(String tag);

    void d(Object object);

    void d(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void e(String message, Object... args);

    void w(String message, Object... args);

    void i(String message, Object... args);

    void v(String message, Object... args);

    void wtf(String message, Object... args);

    void json(String json);

    void xml(String xml);

    void log(int priority, String tag, String message, Throwable throwable);

    void clearLogAdapters();

    void addAdapter(LogAdapter adapter);

    void w(Object object);

    void i(Object object);

    void v(Object object);

    void wtf(Object object);

    /**
     * debug打印信息
     */
    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void v(String tag, String message);

    void wtf(String tag, String message);

    void e(String tag, String message);

}
