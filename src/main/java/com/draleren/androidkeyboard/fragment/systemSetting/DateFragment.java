/*
 * Shows and edits the device date, time and time zone, saves each change through DBHelper, and
 * posts date and time changes on the default EventBus. onViewCreated fills the fields from the
 * clock or from the stored DateConfiguration before it attaches the switch listener, so restoring
 * the switch never saves anything. While the switch is on, the date and time views are disabled
 * and a background thread reads network time over SNTP, then hands the result to the UI thread to
 * show, store and post. While the switch is off, tapping the date or time view opens a picker
 * whose result is saved and posted. The time-zone row opens a popup list, and the chosen zone is
 * stored the same way.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.net.SntpClient;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.adapter.TimeZoneAdapter;
import com.draleren.androidkeyboard.db.DBHelper;
import com.draleren.androidkeyboard.db.table.DateConfiguration;
import com.draleren.androidkeyboard.db.table.MyTimeZone;
import com.draleren.androidkeyboard.entity.DateMessageEvent;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment;
import com.draleren.androidkeyboard.popupWindow.CommPopupWindow;
import com.draleren.androidkeyboard.utils.DateUtil;
import com.zalvoto.f_tvt_log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * 日期与时间设置
 */
public class DateFragment extends SysModuleBaseFragment
{
    private static final String TAG = "DateFragment";
    /**
     * These view fields are assigned by DateFragment_ViewBinding rather than by this class, and
     * are set back to null on unbind.
     */
    ToggleButton dateSwitch;
    TextView     mDate;
    TextView     mTime;
    RelativeLayout tzLayout;
    TextView tz;
    /**
     * Replaced in initData by the list from DBHelper, then handed as-is to the time-zone adapter
     * each time the popup opens.
     */
    private List<MyTimeZone> myTimeZoneList = new ArrayList<>();

    /**
     * Starting values for the pickers. mMonth is zero-based, as Calendar and DatePickerDialog
     * expect, so a stored month part of 05 becomes 4.
     */
    private int    mYear;
    private int    mMonth;
    private int    mDay;
    private int    mHour;
    private int    mMinute;

    /**
     * Taken from the view in onViewCreated and used to build dialogs and to inflate the popup.
     */
    private Context mContext;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        //设置菜单标题
        headImg.setImageResource(R.drawable.sys_time_2);
        headTv.setText(R.string.date_time);
        mContext = view.getContext();

        // initData must run before the listener is attached: its setChecked calls would otherwise
        // write the switch state and start a network request.
        initData();
        setSwitchOnChangeListener();
    }

    /**
     * Fills the picker fields from the current clock. If a DateConfiguration with a date and a time
     * is stored, the switch state, the shown text and the fields are then taken from it. Without
     * one (DBHelper gives an empty record when none is stored) the switch is forced on and the
     * switch state is written to any stored record.
     */
    private void initData()
    {
        // A single timestamp is read so that all five fields describe the same instant.
        long systemTime = System.currentTimeMillis();
        mYear = DateUtil.reckonYear(systemTime);
        mMonth = DateUtil.reckonMonth(systemTime);
        mDay = DateUtil.reckonDay(systemTime);
        mHour = DateUtil.reckonHour(systemTime);
        mMinute = DateUtil.reckonMinute(systemTime);

        myTimeZoneList = DBHelper.getTimeZone();
        DateConfiguration dateConfiguration = DBHelper.getDateConfigInfo();
        if (dateConfiguration == null || dateConfiguration.getDate() == null || dateConfiguration.getTime() == null)
        {
            //把当前日期时间和switch 设置为开
            dateSwitch.setChecked(true);
            mDate.setText(DateUtil.getFormatDate(systemTime));
            mTime.setText(DateUtil.getFormatTime(systemTime));
            setDateAndTimeState(true);
            dateConfiguration = new DateConfiguration();
            dateConfiguration.setDateSwitch(true);
            DBHelper.updateDateSwitch(dateConfiguration);
        }
        else
        {
            // Switch on and isSyncPla false: the live clock is shown instead of the stored
            // strings. The fields below are still parsed from the stored strings.
            if (dateConfiguration.isDateSwitch() == true &&
                    dateConfiguration.isSyncPla() == false)
            {
                dateSwitch.setChecked(true);
                mDate.setText(DateUtil.getFormatDate(systemTime));
                mTime.setText(DateUtil.getFormatTime(systemTime));
            }
            else
            {
                // Otherwise the stored strings are shown whether the switch is on or off; only the
                // checked state differs.
                if (dateConfiguration.isDateSwitch() == true)
                {
                    dateSwitch.setChecked(true);
                    mDate.setText(dateConfiguration.getDate());
                    mTime.setText(dateConfiguration.getTime());
                }
                else
                    {
                    dateSwitch.setChecked(false);
                    mDate.setText(dateConfiguration.getDate());
                    mTime.setText(dateConfiguration.getTime());
                }

            }

            tz.setText(dateConfiguration.getTimeZone());
            // Disables the date and time views when the stored switch is on.
            setDateAndTimeState(dateConfiguration.isDateSwitch());
            // Expected formats are year-month-day and hour:minute with optional seconds. A string
            // with too few parts leaves the clock-based fields unchanged. For example, "12:30:00"
            // splits into three parts and gives mHour 12 and mMinute 30.
            String[] dateStrs = dateConfiguration.getDate().split("-");
            String[] timeStrs = dateConfiguration.getTime().split(":");
            if (dateStrs.length >= 3)
            {

                mYear = Integer.parseInt(dateStrs[0]);
                // The stored month is one-based and the picker is zero-based, so "05" becomes 4.
                mMonth = Integer.parseInt(dateStrs[1]) - 1;
                mDay = Integer.parseInt(dateStrs[2]);

            }
            if (timeStrs.length >= 2)
            {

                mHour = Integer.parseInt(timeStrs[0]);
                mMinute = Integer.parseInt(timeStrs[1]);
            }
        }
    }

    /**
     * Each toggle first writes the new switch state. Turning the switch on also starts a one-shot
     * thread to fetch network time. In both cases the date and time views are enabled or disabled
     * at once, before any network result arrives.
     */
    private void setSwitchOnChangeListener()
    {
        dateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked)
            {
                // dc is final because the background thread later fills this same object with the
                // date, the time and the week index.
                final DateConfiguration dc = new DateConfiguration();
                dc.setDateSwitch(isChecked);
                DBHelper.updateDateSwitch(dc);
                Logger.d(TAG, "onCheckedChanged: ");
                if (isChecked)
                {
                    // 读取网络时间
                    final Date[] current = new Date[1];
                    // The SNTP request blocks, so it runs off the UI thread.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                SntpClient sntpClient = new SntpClient();
                                // Timeout of 10000 ms. When requestTime returns false, nothing is
                                // shown, stored or posted, and the views keep their old text.
                                if (sntpClient.requestTime("cn.pool.ntp.org", 10000))
                                {
                                    // Moves the NTP reading forward to the present: the server
                                    // time plus the realtime that has passed since the reading.
                                    // For example, a reference of 5000 ms and a current
                                    // elapsedRealtime of 5200 ms add 200 ms to the NTP time.
                                    long ntpNow = sntpClient.getNtpTime() + SystemClock.elapsedRealtime() - sntpClient.getNtpTimeReference();
                                    current[0] = new Date(ntpNow);
                                    Logger.d(TAG, current[0].toString());
                                    // Views may only be changed on the main thread, so syncData is
                                    // posted there, through the activity kept at attach: the page
                                    // may have been left by now.
                                    mActivity.runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            syncData(current[0], dc);
                                        }
                                    });

                                }
                            }
                            catch (Exception e)
                            {
                                // Any exception from the request or from the posting is logged and
                                // the thread ends. The switch stays on, with no synced time shown.
                                Logger.e(TAG, e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }.start();

                }
                setDateAndTimeState(isChecked);
            }
        });
    }

    /**
     * Runs on the UI thread with the network time. It shows that time in both views, writes the
     * date, time and week index into dc, and posts a switchOn event.
     */
    private void syncData(Date data, DateConfiguration dc)
    {
        long newNTPTime = data.getTime();
        Logger.d(TAG, "onCheckedChanged: " + "new NTP time:" + newNTPTime);
        SimpleDateFormat sdf;
        long current = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        sdf = new SimpleDateFormat("MM-dd/yyyy HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(calendar.getTimeZone());
        String date = sdf.format(data);

        sdf = new SimpleDateFormat("MM-dd/yyyy HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date data2 = new Date();
        data2.setTime(current);
        date = sdf.format(data2);

        sdf = new SimpleDateFormat("MM-dd/yyyy HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+1"));
        data2 = new Date();
        data2.setTime(current);
        date = sdf.format(data2);
        Logger.d(TAG, "onCheckedChanged: current:" + current);

        // The displayed and stored text is derived from newNTPTime only.
        mDate.setText(DateUtil.getFormatDate(newNTPTime));
        mTime.setText(DateUtil.getFormatTime(newNTPTime));
        // dc already holds the switch state set by the listener. Each field is set and then
        // followed by its matching DBHelper update.
        dc.setDate(DateUtil.getFormatDate(newNTPTime));
        DBHelper.updateDate(dc);
        dc.setTime(DateUtil.getFormatTime(newNTPTime));
        DBHelper.updateTime(dc);
        dc.setWeekIndex(DateUtil.reckonWeek(newNTPTime));
        DBHelper.updateWeekIndex(dc);
        // The switchOn tag marks a full date and time from network sync, unlike the switchDate and
        // switchTime events posted by manual edits.
        EventBus.getDefault().post(new DateMessageEvent("switchOn"));
    }

    /**
     * Returns the GMT offset text of the default time zone, formatted by getTimeZoneText.
     */
    public static String getTimeZone()
    {
        return getTimeZoneText(Calendar.getInstance().getTimeZone(), true);
    }

    /**
     * The offset is taken at the current instant, so a zone that is in daylight saving now shows
     * its summer offset. The text is wrapped with direction marks chosen from the default locale,
     * so the offset reads correctly inside right-to-left text.
     */
    public static String getTimeZoneText(TimeZone tz, boolean daylight)
    {
        Date now = new Date();

        // Use SimpleDateFormat to format the GMT+00:00 string.
        SimpleDateFormat gmtFormatter = new SimpleDateFormat("ZZZZ");
        gmtFormatter.setTimeZone(tz);
        String gmtString = gmtFormatter.format(now);

        return BidiFormatter.getInstance().unicodeWrap(gmtString,
                TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View
                        .LAYOUT_DIRECTION_RTL ? TextDirectionHeuristics
                        .RTL : TextDirectionHeuristics.LTR);
    }

    /**
     * true means automatic time: both views are disabled, so taps open no picker, and they get the
     * non-clickable frame. false enables them again with the normal frame.
     */
    private void setDateAndTimeState(boolean state)
    {
        if (state)
        {
            mDate.setEnabled(false);
            mTime.setEnabled(false);
            mDate.setBackground(getResources().getDrawable(R.drawable.date_frame_not_clickable_style, null));
            mTime.setBackground(getResources().getDrawable(R.drawable.date_frame_not_clickable_style, null));
        }
        else
        {
            mDate.setEnabled(true);
            mTime.setEnabled(true);
            mDate.setBackground(getResources().getDrawable(R.drawable.date_frame_style, null));
            mTime.setBackground(getResources().getDrawable(R.drawable.date_frame_style, null));
        }
    }

    /**
     * Single click handler that DateFragment_ViewBinding attaches to three views. It picks the
     * action by view id.
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_date_val1:
                // The picker opens at the last known date. mMonth is already zero-based, as the
                // dialog expects.
                new DatePickerDialog(mContext, android.R.style.Theme_Material_Dialog_Alert,new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
                    {
                        // The fields are updated so that the next time the picker opens it starts
                        // from this choice.
                        mYear = year;
                        mMonth = month;
                        mDay = dayOfMonth;
                        // month + 1 turns the picker's zero-based month back into the one-based
                        // value that initData later reads and decrements.
                        String date = year + "-" + DateUtil.format(month + 1) + "-" + DateUtil
                                .format(dayOfMonth);
                        DateFragment.this.dateClick(date);
                    }
                }, mYear, mMonth, mDay).show();
                break;
            case R.id.tv_date_val2:
                // true selects 24-hour mode, which matches the hour:minute text built in
                // timeClick.
                new TimePickerDialog(mContext, android.R.style.Theme_Material_Dialog_Alert,new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                        mHour = hourOfDay;
                        mMinute = minute;
                        DateFragment.this.timeClick(hourOfDay, minute);

                    }
                }, mHour, mMinute, true).show();
                break;
            case R.id.rl_time_zone:
                createTimeZonePopup();
                break;
        }
    }

    /**
     * Shows the stored time zones in a popup placed below the time-zone row. Picking an entry
     * closes the popup, shows the zone id and stores it.
     */
    private void createTimeZonePopup()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_time_zone, null);
        ListView listView = view.findViewById(R.id.lv_time_zone);
        CommPopupWindow.Builder builder = new CommPopupWindow.Builder(mContext);
        final CommPopupWindow popupWindow = builder.setView(view)
                .setWidthAndHeight(200, 300)
                .setBackgroundLevel(0.5f).setOutsideTouchable(true)
                .create();
        // 将按钮作为弹出位置的参照点
        popupWindow.showAsDropDown(tzLayout);

        // Uses the list loaded in initData, so zones added to the database later appear only after
        // the view is created again.
        TimeZoneAdapter adapter = new TimeZoneAdapter(mContext, R.layout.item_time_zone, myTimeZoneList);
        listView.setAdapter(adapter);
        adapter.setItemClickListener(new TimeZoneAdapter.ItemClickCallback()
        {
            @Override
            public void onClick(String ID)
            {
                popupWindow.dismiss();
                tz.setText(ID);
                // The new DateConfiguration carries only the zone id. Unlike date and time edits,
                // a zone change posts no event.
                DateConfiguration dc = new DateConfiguration();
                dc.setTimeZone(ID);
                DBHelper.updateTimeZone(dc);
                long current = System.currentTimeMillis();
                SimpleDateFormat formatter =
                        new SimpleDateFormat("MM-dd/yyyy HH:mm:ss", Locale.getDefault());
                TimeZone timeZone = TimeZone.getTimeZone(ID);
                formatter.setTimeZone(timeZone);
                Date date = new Date();
                date.setTime(current);
                String temp = formatter.format(date);

            }
        });

    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_date;
    }

    /**
     * Receives a year-month-day string from the picker. It shows and stores the string, works out
     * the weekday, stores that too, then posts a switchDate event with both values.
     */
    private void dateClick(String date)
    {
        mDate.setText(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        try
        {
            // If parsing fails, the calendar keeps the current time, so the week index becomes
            // today's weekday.
            calendar.setTime(sdf.parse(date));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 gives 0 for Sunday
        // through 6 for Saturday.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        DateConfiguration dateConfiguration = new DateConfiguration();
        dateConfiguration.setDate(date);
        DBHelper.updateDate(dateConfiguration);
        dateConfiguration.setWeekIndex(week);
        DBHelper.updateWeekIndex(dateConfiguration);

        DateMessageEvent event = new DateMessageEvent();
        event.setTag("switchDate");
        event.setDate(date);
        event.setWeek(week);
        //发送广播
        EventBus.getDefault().post(event);
    }


    /**
     * Builds hour:minute text with the seconds always "00", then shows and stores it. It posts
     * switchTime with the raw hour and minute, so subscribers need not parse the text.
     */
    private void timeClick(int hourOfDay, int minute)
    {
        String time = DateUtil.format(hourOfDay) + ":" + DateUtil.format(minute) + ":" + "00";
        mTime.setText(time);
        DateConfiguration dateConfiguration = new DateConfiguration();
        dateConfiguration.setTime(time);
        DBHelper.updateTime(dateConfiguration);

        DateMessageEvent event = new DateMessageEvent();
        event.setTag("switchTime");
        event.setHour(hourOfDay);
        event.setMinute(minute);
        //发送广播
        EventBus.getDefault().post(event);
    }

    private void updataSystemtime()
    {
        // The deprecated Date constructor takes the year minus 1900 and reads the values in the
        // default time zone.
        Date myDate = new Date(mYear - 1900, mMonth - 1, mDay, mHour, mMinute, 0);
        // Sets the wall clock. setCurrentTimeMillis succeeds only for callers that hold the system
        // time permission.
        SystemClock.setCurrentTimeMillis(myDate.getTime());
        SystemClock.uptimeMillis();
    }

}
