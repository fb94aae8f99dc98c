/*
 * Shows a ticking clock with the date and weekday on the home screen, and routes taps to the
 * settings, SD card, platform and log-off actions. A background runnable wakes every second and
 * posts a message to a static handler, which advances the in-memory hours/minutes/seconds and
 * redraws the time label. The date and weekday come either from the system clock or from a stored
 * date configuration. EventBus events and connectivity broadcasts can overwrite the counters or
 * the date. A one-thread scheduler runs shell memory diagnostics every three minutes, and
 * onDestroy stops the ticker, the scheduler, the receiver and the EventBus subscription.
 */
package com.draleren.androidkeyboard.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.contrl.PlatCtrl;
import com.draleren.androidkeyboard.db.DBHelper;
import com.draleren.androidkeyboard.db.table.DateConfiguration;
import com.draleren.androidkeyboard.dialog.commDialog.DialogEventListener;
import com.draleren.androidkeyboard.dialog.commDialog.NormalDialog;
import com.draleren.androidkeyboard.entity.DateMessageEvent;
import com.draleren.androidkeyboard.entity.PlatformNetConfig;
import com.draleren.androidkeyboard.receiver.NetworkReceiver;
import com.draleren.androidkeyboard.utils.CommonTools;
import com.draleren.androidkeyboard.utils.DateUtil;
import com.draleren.androidkeyboard.utils.MySystem;
import com.draleren.androidkeyboard.utils.MyToast;
import com.draleren.androidkeyboard.utils.PreferenceUtils;
import com.draleren.androidkeyboard.utils.TvtUtils;
import com.zalvoto.f_tvt_log.Logger;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页根布局
 */
public class HomePageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The what-code of the once-a-second tick message; the handler ignores any other value.
     */
    private static final int msgKey = 1;

    private static final String TAG = "HomePageActivity";

    /**
     * Static so the static TimeThread can post to it without holding the activity; each onCreate
     * replaces it with a handler for the new instance.
     */
    private static MyHandler mHandler;
    TextView mDate;

    TextView mTime;

    TextView mWeek;

    /**
     * Clock counters seeded from the system clock or from events, then advanced by one second per
     * tick in computeTime rather than reread from the system each time.
     */
    private int hours, minutes, seconds;

    private String[] weeks_zh = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /**
     * Indexed 0..6 from Sunday; setWeekByLanguage replaces this array with the localized
     * R.array.week before indexing.
     */
    private String[] weeks = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * Cleared in onDestroy; TimeThread leaves its loop once it reads false.
     */
    private boolean timingTag = true;

    private NetworkReceiver networkReceiver;

    private NormalDialog normalDialog;

    /**
     * Holds the activity weakly so queued tick messages do not keep a finished activity reachable.
     */
    private static final class MyHandler extends Handler {

        private final WeakReference<HomePageActivity> weakReference;

        MyHandler(HomePageActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Counters are advanced before formatting, so the label shows the new second.
            if (msg.what == msgKey) {
                weakReference.get().computeTime();
                if (weakReference.get().mTime != null) {
                    weakReference.get().mTime.setText(weakReference.get().formatDate());
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Must be created before initDateConfig starts TimeThread, because that thread posts to
        // mHandler.
        mHandler = new MyHandler(this);
        initNetReceiver();
        initDateConfig();
        // First cleanup runs 5 seconds after creation, then every 180 seconds on the executor's
        // single thread.
        executors.scheduleAtFixedRate(clearCacheRunnable, 5, 60 * 3, TimeUnit.SECONDS);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initNetReceiver() {
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        // On reconnect, the date is reread from the system clock only when the date switch is on
        // or no configuration is stored.
        networkReceiver.setNetConnectedListener(new NetworkReceiver.NetConnectedListener() {
            @Override
            public void netContent(boolean connected) {
                if (connected) {
                    if (IsDynamicDate()) {
                        Logger.d("networkReceiver net change");
                        checkTime();
                    }
                }
            }
        });
    }

    /**
     * A missing configuration counts as dynamic, matching the default branch of initDateConfig.
     */
    private boolean IsDynamicDate() {
        DateConfiguration configuration = DBHelper.getDateConfigInfo();
        if (configuration == null) {
            return true;
        } else {
            return configuration.isDateSwitch();
        }
    }

    /**
     * The time counters always come from the system clock; only the date and weekday labels depend
     * on the stored configuration. No config, or switch on without platform sync, uses the system
     * date; switch on with sync, or switch off, uses the stored date and week index.
     */
    private void initDateConfig() {
        DateConfiguration configuration = DBHelper.getDateConfigInfo();
        long currentTime = initTime();
        Thread thread = new Thread(new TimeThread(this));
        thread.start();
        if (configuration == null) {
            mDate.setText(DateUtil.getFormatDate(currentTime));
            mWeek.setText(DateUtil.getFormatWeek(currentTime));
        } else {
            if (configuration.isDateSwitch()) {
                if (configuration.isSyncPla()) {
                    mDate.setText(configuration.getDate());
                    setWeekByLanguage(configuration.getWeekIndex());
                } else {
                    mDate.setText(DateUtil.getFormatDate(currentTime));
                    mWeek.setText(DateUtil.getFormatWeek(currentTime));
                }
            } else {
                mDate.setText(configuration.getDate());
                setWeekByLanguage(configuration.getWeekIndex());
            }
        }

    }

    /**
     * Returns the same millis it read, so callers format a date that agrees with the seeded
     * counters.
     */
    private long initTime() {
        long currentTime = System.currentTimeMillis();
        hours = DateUtil.reckonHour(currentTime);
        minutes = DateUtil.reckonMinute(currentTime);
        seconds = DateUtil.reckonSecond(currentTime);
        return currentTime;
    }

    /**
     * The loop ends when the activity has been collected or timingTag is false; an interrupt also
     * ends it after printing the trace.
     */
    private static class TimeThread implements Runnable {
        WeakReference<HomePageActivity> weakReference;

        TimeThread(HomePageActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            try {
                do {
                    Thread.sleep(1000);
                    // Rechecked after each sleep so no tick is posted once onDestroy has cleared
                    // the flag.
                    if (weakReference != null && weakReference.get() != null && weakReference.get().timingTag) {
                        mHandler.sendEmptyMessage(msgKey);
                    }
                } while (weakReference != null && weakReference.get() != null && weakReference.get().timingTag);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * index must lie within R.array.week (0..6 for seven names); the resource lookup supplies the
     * localized weekday name.
     */
    private void setWeekByLanguage(int index) {
        MySystem.getSystemLanguage();
        weeks = getResources().getStringArray(R.array.week);
        mWeek.setText(weeks[index]);
    }

    /**
     * Zero-pads each field to two digits: 9, 5, 7 gives "09:05:07"; 14, 30, 0 gives "14:30:00".
     */
    private String formatDate() {
        String h = hours < 10 ? "0" + hours + ":" : hours + ":";
        String m = minutes < 10 ? "0" + minutes + ":" : minutes + ":";
        String s = seconds < 10 ? "0" + seconds : seconds + "";
        return h + m + s;
    }

    /**
     * Rolls over like a clock: 23:59:59 plus one becomes 00:00:00, and at midnight checkTime
     * rereads the system clock and date. The time is written to the database only when seconds
     * wrap, that is once a minute.
     */
    private void computeTime() {
        seconds++;
        if (seconds > 59) {
            seconds = 0;
            minutes++;
            if (minutes > 59) {
                minutes = 0;
                hours++;
                if (hours > 23) {
                    hours = 0;
                    checkTime();
                }
            }
            DateConfiguration dbTime = new DateConfiguration();
            dbTime.setTime(formatDate());
            DBHelper.updateTime(dbTime);
        }
    }

    @SuppressLint("SetTextI18n")
    private void checkTime() {
        // The counters are reset on the calling thread; the label updates and the date write are
        // posted to the UI thread.
        long currentTime = initTime();
        runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                String date = DateUtil.getFormatDate(currentTime);
                String week = DateUtil.getFormatWeek(currentTime);
                mDate.setText(date);
                mWeek.setText(week);
                DateConfiguration dbTime = new DateConfiguration();
                dbTime.setDate(date);
                DBHelper.updateDate(dbTime);
            }
        });
    }

    /**
     * Converts the incoming millis through utc2Local and dateToStamp, saves a platform-synced
     * configuration holding that stamp's date, time, weekday index and short time-zone name, and
     * returns the converted stamp; the second conversion only feeds the log line.
     */
    private long makeTime(long startTimes) {
        Date date = new Date();
        date.setTime(startTimes);
        String localTime = CommonTools.utc2Local(this, date);
        startTimes = CommonTools.dateToStamp(localTime);
        String newDate = CommonTools.utc2Local(this, date);
        long time = CommonTools.dateToStamp(newDate);
        Logger.d(TAG, newDate + "string :" + time);
        Calendar calendar = Calendar.getInstance();
        DateConfiguration configuration = new DateConfiguration();
        configuration.setDate(DateUtil.getFormatDate(startTimes));
        configuration.setTime(DateUtil.getFormatTime(startTimes));
        configuration.setWeekIndex(DateUtil.reckonWeek(startTimes));
        configuration.setSyncPla(true);
        configuration.setTimeZone(calendar.getTimeZone().getDisplayName(false, TimeZone.SHORT));
        DBHelper.addDateConfigAsync(configuration);
        return startTimes;
    }

    private void initPlat() {
        PlatCtrl.init(HomePageActivity.this);
    }

    /**
     * "switchOnPlat" applies platform time only while the stored date switch is on; "switchDate"
     * sets a manual date and week index; "switchOn" reloads date and counters from the system
     * clock; "switchTime" sets hour and minute and zeroes seconds. Unknown tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(DateMessageEvent event) throws ParseException {
        String code = event.getTag();
        switch (code) {
            case "switchOnPlat":
                long startTimes = event.getMillis();
                boolean isSwitch = DBHelper.getDateConfigInfo().isDateSwitch();
                if (!isSwitch) {
                    return;
                }
                startTimes = makeTime(startTimes);
                mDate.setText(DateUtil.getFormatDate(startTimes));
                mWeek.setText(DateUtil.getFormatWeek(startTimes));
                // Counters are taken from the converted stamp so the ticking time matches the
                // displayed date.
                hours = DateUtil.reckonHour(startTimes);
                minutes = DateUtil.reckonMinute(startTimes);
                seconds = DateUtil.reckonSecond(startTimes);
                break;
            case "switchDate":
                mDate.setText(event.getDate());
                setWeekByLanguage(event.getWeek());
                break;
            case "switchOn":
                long currentTime = initTime();
                mDate.setText(DateUtil.getFormatDate(currentTime));
                mWeek.setText(DateUtil.getFormatWeek(currentTime));
                break;
            case "switchTime":
                hours = event.getHour();
                minutes = event.getMinute();
                seconds = 0;
                break;
            default:
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_sys_setting:
                startActivity(new Intent(HomePageActivity.this, SystemSettingActivity.class));
                break;
            case R.id.rl_sdc:
                startActivity(new Intent(HomePageActivity.this, MainActivity.class));
                break;
            case R.id.rl_platform:
                // The platform screen opens only after a platform network config has been saved;
                // otherwise a guide toast is shown.
                PlatformNetConfig config = PreferenceUtils.getConfig(HomePageActivity.this, PlatformNetConfig.class,
                        "platformNetConfig", "platformNetConfigKey");
                Logger.d("onClick: onclick rl_platform");
                if (null == config) {
                    MyToast.showLongToast(this, getString(R.string.platform_net_set_guide));
                } else {
                    startActivity(new Intent(HomePageActivity.this, PlatformActivity.class));
                }
                break;
            case R.id.btn_logoff:
                normalDialog = new NormalDialog(this, getDrawable(R.drawable.tip_drawable_left),
                        R.string.tip_title, R.string.is_logoff);
                normalDialog.setListener(new DialogEventListener.ConfirmEvent() {
                    @Override
                    public void onConfirm(boolean confirm) {
                        // The activity finishes only on a confirmed answer; a declined dialog
                        // leaves it open.
                        if (confirm) {
                            normalDialog.cancel();
                            finish();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**************** 定时清理缓存 *********************/
    ScheduledExecutorService executors = Executors.newScheduledThreadPool(1);

    /**
     * 定时清理缓存
     */
    private Runnable clearCacheRunnable = new Runnable() {
        @Override
        public void run() {
            // Each command sits in its own try so one failing command does not skip the rest.
            try {
                TvtUtils.execute("sync && echo 3 > /proc/sys/vm/drop_caches");
                TvtUtils.execute("free -m");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                TvtUtils.executeCMD("top -n 1");  // 打印内存占用信息
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The per-process top call runs only on API 26 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    TvtUtils.executeCMD("top -n 1 -p " + android.os.Process.myPid());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                TvtUtils.execute("lsmod");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                TvtUtils.execute("cat /proc/meminfo");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                TvtUtils.execute("cat /proc/sys/vm/swappiness");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cleared first so TimeThread stops posting; the handler's queued messages are then
        // removed.
        timingTag = false;
        super.onDestroy();
        // shutdownNow stops future cleanup runs and interrupts one in progress.
        if (executors != null) executors.shutdownNow();
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (networkReceiver != null) unregisterReceiver(networkReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
