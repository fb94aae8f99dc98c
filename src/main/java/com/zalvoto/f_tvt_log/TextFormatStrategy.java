/*
 * Formats a log call as one text line (time, level, thread, tag, message) and hands it to a
 * LogStrategy.
 */
package com.zalvoto.f_tvt_log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class TextFormatStrategy implements FormatStrategy {
    private static final String LEVELS = "??VDIWEA";

    private final LogStrategy logStrategy;

    TextFormatStrategy(LogStrategy logStrategy) {
        this.logStrategy = logStrategy;
    }

    @Override
    public void log(int priority, String tag, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        char level = priority >= 0 && priority < LEVELS.length() ? LEVELS.charAt(priority) : '?';
        logStrategy.log(priority, tag, time + " " + level + " [" + Thread.currentThread().getName() + "] " + tag + ": " + message);
    }
}
