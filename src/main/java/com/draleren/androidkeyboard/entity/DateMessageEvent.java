/*
 * The EventBus message that tells the home screen's clock to change: the tag says how
 * ("switchOn" system clock, "switchDate" date and week index, "switchTime" hour and minute,
 * "switchOnPlat" platform time in millis) and the other fields carry the values for that tag.
 */
package com.draleren.androidkeyboard.entity;

public class DateMessageEvent {
    private String tag;
    private long millis;
    private String date;
    private int week;
    private int hour;
    private int minute;

    public DateMessageEvent() {
    }

    public DateMessageEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getMillis() {
        return millis;
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
