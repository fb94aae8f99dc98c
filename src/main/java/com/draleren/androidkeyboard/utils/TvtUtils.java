/*
 * Small helpers: shell commands whose output goes to the log (execute runs a shell line,
 * executeCMD a plain command), the leading 1-bits of a netmask octet, dp to pixels, and whether
 * an activity is the top of its task.
 */
package com.draleren.androidkeyboard.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.zalvoto.f_tvt_log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class TvtUtils {
    private static final String TAG = "TvtUtils";

    public static void execute(String cmd) throws IOException, InterruptedException {
        run(new String[]{"sh", "-c", cmd});
    }

    public static void executeCMD(String cmd) throws IOException, InterruptedException {
        run(cmd.split(" "));
    }

    private static void run(String[] command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Logger.d(TAG, line);
            }
        }
        process.waitFor();
    }

    /**
     * Leading 1-bits of an octet (255 gives 8, 240 gives 4, 0 gives 0), or -1 when its 1-bits are
     * not all on the left (as in 250) or it is not an octet.
     */
    public static int bitCntInLeft(int octet) {
        if (octet < 0 || octet > 255) {
            return -1;
        }
        int count = 0;
        while (count < 8 && (octet & (0x80 >> count)) != 0) {
            count++;
        }
        return (octet & (0xFF >> count)) == 0 ? count : -1;
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isActivityTop(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return className.equals(tasks.get(0).topActivity.getClassName());
    }
}
