/*
 * Persistent LitePal entity for the date and time settings: whether the automatic switch is on,
 * the stored date (yyyy-MM-dd) and time (HH:mm:ss), the time zone text, the week day (0 = Sunday)
 * and whether the time follows the platform.
 */
package com.draleren.androidkeyboard.db.table;

import org.litepal.crud.LitePalSupport;

public class DateConfiguration extends LitePalSupport {

    private boolean dateSwitch;
    private String date;
    private String time;
    private String timeZone;
    private int weekIndex;
    private boolean syncPla;

    public boolean isDateSwitch() {
        return dateSwitch;
    }

    public void setDateSwitch(boolean dateSwitch) {
        this.dateSwitch = dateSwitch;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getWeekIndex() {
        return weekIndex;
    }

    public void setWeekIndex(int weekIndex) {
        this.weekIndex = weekIndex;
    }

    public boolean isSyncPla() {
        return syncPla;
    }

    public void setSyncPla(boolean syncPla) {
        this.syncPla = syncPla;
    }
}
