/*
 * Schedules a single exact wake-up alarm that sends a broadcast to RestartReceiver at 00:01 on the
 * next calendar day.
 */
package com.draleren.androidkeyboard.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.draleren.androidkeyboard.receiver.RestartReceiver;
import com.zalvoto.f_tvt_log.Logger;

import java.util.Calendar;

public class RestartScheduler
{
    public static void scheduleRestart(Context context)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, RestartReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 设置次日凌晨 00:01 触发重启
        Calendar calendar = Calendar.getInstance();
        // Adding a day before setting the time always gives tomorrow's 00:01: a call at 23:30
        // fires 31 minutes later, and a call at 00:00:30 waits almost a whole day.
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 0);

        long scheduledTime = calendar.getTimeInMillis();
        Logger.e("RestartScheduler", "重启时间：" + scheduledTime);

        // The same receiver intent and request code 0 each time, so a new call replaces any alarm
        // set earlier.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, scheduledTime, pendingIntent);
    }
}
