/*
 * Declares the final writer that sends a priority, tag and message to a log destination.
 */
package com.zalvoto.f_tvt_log;

/**
 * Writes logs to a destination.
 */
public interface LogStrategy {

  void log(int priority, String tag, String message);
}
