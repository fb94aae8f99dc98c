/*
 * Appends log lines to a file per day in the run log folder (FileUtils.getRunLogFileName). While
 * sStopWriteFileFlag is set, for example while that folder is being exported, lines are dropped.
 */
package com.zalvoto.f_tvt_log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DiskLogStrategy implements LogStrategy {

    public static volatile boolean sStopWriteFileFlag = false;

    private final Context context;

    public DiskLogStrategy(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void log(int priority, String tag, String message) {
        if (sStopWriteFileFlag) {
            return;
        }
        String folder = FileUtils.getRunLogFileName(context);
        if (folder == null) {
            return;
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        try (Writer writer = new FileWriter(new File(folder, "log_" + day + ".txt"), true)) {
            writer.write(message);
            writer.write('\n');
        } catch (IOException ignored) {
            // a log line that can't be written is dropped
        }
    }
}
