/*
 * Declares the formatting step that receives a log call's priority, tag and message.
 */
package com.zalvoto.f_tvt_log;

/**
 * Used for formatting log
 */
public interface FormatStrategy {

  void log(int priority, String tag, String message);
}
