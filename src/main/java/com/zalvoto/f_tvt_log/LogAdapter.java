/*
 * Declares a log sink that first reports whether a priority and tag are accepted, then logs the
 * message.
 */
package com.zalvoto.f_tvt_log;

public interface LogAdapter {

  boolean isLoggable(int priority, String tag);

  void log(int priority, String tag, String message);
}
