/*
 * The platform screen, reached as a user does: log in as admin, save the platform address (as the
 * network page does), the home screen's platform button. The platform is the NvmsSDK stand-in
 * serving stubs/data/platform.txt; it records every TV-wall command in NVMS_STUB_LOG, which the
 * tests read. The live view tests hand the player its SurfaceTexture as the display would and
 * register the device's H.264 decoder, counting what reaches it.
 */
package com.draleren.androidkeyboard.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.beldevo.nvms.CacheNodeManager;
import com.draleren.androidkeyboard.CountingDecoder;
import com.draleren.androidkeyboard.Launcher;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.contrl.PlatCtrl;
import com.draleren.androidkeyboard.db.DBHelper;
import com.draleren.androidkeyboard.db.table.DateConfiguration;
import com.draleren.androidkeyboard.entity.DateMessageEvent;
import com.draleren.androidkeyboard.entity.PlatformNetConfig;
import com.draleren.androidkeyboard.fragment.platform.PlatformVideoFragment;
import com.draleren.androidkeyboard.keyboard.KbHandle;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.PreferenceUtils;
import com.sdk.network.VideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test logs in as admin afresh and reaches the platform through the home screen; the decoder,
 * the audio listener and the log offset are renewed in setUp so each test only counts its own
 * output.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformActivityTest {

    /**
     * The path comes from the environment; if NVMS_STUB_LOG is unset, the File constructor throws
     * a NullPointerException when the class loads.
     */
    private static final File LOG = new File(System.getenv("NVMS_STUB_LOG"));

    private CountingDecoder decoder;
    /**
     * Counts only the bytes written as 16-bit PCM at 8000 Hz; at 2 bytes per sample, the live
     * test's 3200 bytes is 1600 samples.
     */
    private final AtomicInteger pcmBytes = new AtomicInteger();
    private final ShadowAudioTrack.OnAudioDataWrittenListener audio = (track, data, format) -> {
        if (format.getEncoding() == AudioFormat.ENCODING_PCM_16BIT && format.getSampleRate() == 8000) {
            pcmBytes.addAndGet(data.length);
        }
    };
    private HomePageActivity home;
    private PlatformActivity platform;
    /**
     * The log's length at setUp; awaitLog reads only the bytes past it.
     */
    private long logMark;
    /**
     * Indices of log lines, relative to logMark, already claimed by awaitLog, so two identical
     * commands need two distinct records.
     */
    private final List<Integer> matched = new ArrayList<>();

    @Before
    public void setUp() {
        // A new decoder is registered for AVC in each test, so its counters start at zero.
        decoder = new CountingDecoder();
        ShadowAudioTrack.addAudioDataListener(audio);
        logMark = LOG.length();
    }

    /**
     * Leaves the platform as the log-out button does, so no session or stream outlives the test
     * (the SDK and the platform stand-in live as long as the test process).
     */
    @After
    public void tearDown() throws Exception {
        // loginState is static, so a session left open would reach the next test; logging out and
        // waiting for the screen to finish lets the next open start with no session.
        if (PlatformVideoFragment.loginState && platform != null && fragment() != null) {
            fragment().logoutPla();
            // the SDK's clean-up answer (ReturnBody) closes the screen
            await(platform::isFinishing);
        }
        // after the streams stopped: the audio thread reads the listeners
        ShadowAudioTrack.removeAudioDataListener(audio);
    }

    @Test
    public void logsInShowsItsStateAndLoadsTheNodes() throws Exception {
        open("admin", null);
        // The expected message is the state text, a full-width comma, then the loading text;
        // startsWith tolerates whatever follows.
        String state = Constants.connectSateTipe(8, platform);
        assertTrue(shadowOf(fragment().progress).getMessage().toString()
                .startsWith(state + "，" + platform.getString(R.string.status_node_res_loading)));
        // The cache returns node names from the platform data only once the node list has loaded.
        assertEquals("Entrance", CacheNodeManager.Instance.updateNodeConnectState(101, 1).szName);
        assertEquals("Ramp", CacheNodeManager.Instance.updateNodeConnectState(112, 1).szName);
    }

    @Test
    public void wrongPasswordAndUnreachablePlatformShowTheirMessages() throws Exception {
        open("admin", "wrong");
        // A failed login has to leave loginState false and the progress dialog hidden.
        awaitToast(Constants.connectSateTipe(7, platform) + " " + Constants.errMsg(4, platform));
        assertFalse(PlatformVideoFragment.loginState);
        assertFalse(fragment().progress.isShowing());

        // Second half: the right credentials with the platform's port plus one give an unreachable
        // address.
        platform.finish();
        String[] server = record("server", null);
        // record splits on '|', with index 0 being the kind, so server[1] and server[2] fill the
        // address and port arguments.
        PreferenceUtils.saveConfig(home, "platformNetConfig", "platformNetConfigKey", new PlatformNetConfig(server[1],
                Integer.parseInt(server[2]) + 1, "admin", record("user", "admin")[2]));
        enter();
        awaitToast(Constants.connectSateTipe(4, platform) + " " + Constants.errMsg(6, platform));
        assertFalse(PlatformVideoFragment.loginState);
    }

    @Test
    public void platformTimeReachesTheHomeClockOnlyWhileTheDateSwitchIsOn() throws Exception {
        open("admin", null);
        // The platform login stores its time in a DateConfiguration row flagged syncPla, and the
        // home clock shows that row's date.
        await(() -> synced() != null);
        TextView date = home.findViewById(R.id.tv_date);
        assertEquals(synced().getDate(), date.getText().toString());

        // logged out; the date switch off and a date of the user's own, as the date page sets
        // them; logged in again: the platform's sync leaves the clock and stores nothing
        tap(R.id.title_bar_right_layout);
        await(platform::isFinishing);
        // Only the switch is stored directly; the manual date arrives as a switchDate event, as
        // the date page would post it.
        DateConfiguration off = new DateConfiguration();
        off.setDateSwitch(false);
        DBHelper.updateDateSwitch(off);
        DateMessageEvent manual = new DateMessageEvent();
        manual.setTag("switchDate");
        manual.setDate("2020-02-02");
        EventBus.getDefault().post(manual);
        // The row count before the second login; an equal count afterwards means the sync stored
        // no new row.
        int syncs = LitePal.findAll(DateConfiguration.class).size();
        enter();
        // Waits for login and for node loading to end, by which point any sync would already have
        // happened.
        await(() -> PlatformVideoFragment.loginState && !fragment().progress.isShowing());
        assertEquals("2020-02-02", date.getText().toString());
        assertEquals(syncs, LitePal.findAll(DateConfiguration.class).size());
    }

    @Test
    public void monAndWinPlayTheWindowsCameraLive() throws Exception {
        open("admin", null);
        VideoPlayer player = surface();
        // After MON, the monitor field holds 1 and the typed number is back to 0.
        pad("2", "WIN", "1", "MON");
        assertEquals("1", ((EditText) platform.findViewById(R.id.tv_mon_val)).getText().toString());
        assertEquals("0", ((TextView) platform.findViewById(R.id.tv_num)).getText().toString());

        // Live play means the decoder was configured at 704x576, got at least one IDR frame and
        // more than five frames, and audio was written too.
        await(() -> "704x576".equals(decoder.size) && decoder.keyFrames.get() > 0 && decoder.frames.get() > 5 && pcmBytes.get() >= 3200);
        assertEquals(102, player.GetChannelID());
        assertEquals(View.VISIBLE, player.getVisibility());
        awaitToast(platform.getString(R.string.transmitted_live));
    }

    @Test
    public void aWindowWithoutACameraClears() throws Exception {
        open("admin", null);
        VideoPlayer player = surface();
        pad("4", "WIN");
        // Window 4 has no camera, so the player hides and no frame reaches the decoder.
        await(() -> player.getVisibility() == View.INVISIBLE);
        assertEquals(0, decoder.frames.get());
    }

    @Test
    public void buttonsSendTheirCommandsToTheWall() throws Exception {
        open("admin", null);
        // each MON / WIN asks the platform what the window shows; its answer is awaited first
        pad("5", "CAM", "2", "MON");
        // Each MON or WIN sends a query, and waiting for its state keeps the next command from
        // racing that answer.
        await(() -> fragment().getLastState() == PlatformVideoFragment.Live);
        pad("3", "WIN");
        await(() -> fragment().getLastState() == 0);
        tap(R.id.send);
        // awaitLog matches a substring of a record written after logMark that has not been matched
        // before.
        awaitLog("user=admin cmd=setCAMToWIN mon=2 win=3 cam=5 node=111 -> success");
        await(() -> fragment().getLastState() == PlatformVideoFragment.Live);
        tap(R.id.switch_wipers_on);
        awaitLog("cmd=wiperSwitch mon=2 win=3 cam=5 node=111 wiper on -> success");
        awaitToast(platform.getString(R.string.str_switch_wipers_on) + ": " + platform.getString(R.string.success));

        // A split of 8 is refused with a toast, while 9 is sent to the wall.
        pad("8");
        tap(R.id.split);
        awaitToast(platform.getString(R.string.dividing_screen_err));
        pad("9");
        tap(R.id.split);
        awaitLog("cmd=setMULT mon=2 split=9 -> success");

        pad("2");
        tap(R.id.reserve_plan);
        awaitLog("cmd=callGROUP mon=2 plan=2 windows=2 -> success");
        tap(R.id.stop_all_plan);
        awaitLog("cmd=stopPlanAllGroupDwell mon=2 plan=2 stopped -> success");

        pad("7");
        tap(R.id.call_preset);
        awaitLog("cmd=goToPreset mon=2 win=3 cam=5 node=111 go to preset 7 -> success");
    }

    @Test
    public void cruiseIsSetInTwoPhasesAndTheTrajectoryButtonToggles() throws Exception {
        open("admin", null);
        pad("3");
        // The first tap opens cruise editing, showing tips2 and a cancel label; the second asks
        // for presets; each number followed by ENTER adds one; the third sends cruise 3 with
        // presets 5 and 6 and restores the labels.
        tap(R.id.set_cruise);
        TextView tips2 = platform.findViewById(R.id.tips2);
        assertEquals(View.VISIBLE, tips2.getVisibility());
        assertEquals(platform.getString(R.string.cancel_cruise_res), text(R.id.stop_cruise));
        tap(R.id.set_cruise);
        awaitToast(platform.getString(R.string.add_preset));
        pad("5", "ENTER", "6", "ENTER");
        assertTrue(tips2.getText().toString().startsWith(platform.getString(R.string.add_a) + " 3 "));
        tap(R.id.set_cruise);
        awaitLog("cmd=setCruise mon=1 win=1 cam=1 node=101 set cruise 3 presets 5 6 -> success");
        assertEquals(View.GONE, tips2.getVisibility());
        assertEquals(platform.getString(R.string.set_cruise_res), text(R.id.set_cruise));

        pad("2");
        // The trajectory button toggles: the first tap starts trace 2 and relabels itself as save,
        // and the second tap saves the trace and relabels itself as start.
        tap(R.id.start_trajectory);
        awaitLog("startTrace 2 -> success");
        assertEquals(platform.getString(R.string.save_trajectory_res), text(R.id.start_trajectory));
        Thread.sleep(1000);
        tap(R.id.start_trajectory);
        awaitLog("saveTrace 2 -> success");
        assertEquals(platform.getString(R.string.start_trajectory_res), text(R.id.start_trajectory));
    }

    @Test
    public void playbackStartsMovesPausesAndStops() throws Exception {
        open("admin", null);
        pad("3", "WIN");
        await(() -> fragment().getLastState() == PlatformVideoFragment.Live);
        tap(R.id.start_playback);
        // awaitLog checks the command as the platform recorded it, and awaitToast checks the
        // answer shown to the user.
        awaitLog("cmd=recPlay mon=1 win=3 cam=5 node=111 playback from -30 s for 60 s -> success");
        awaitToast(platform.getString(R.string.start_playback_res) + ": " + platform.getString(R.string.success));
        pad("6");
        tap(R.id.change_playback);
        awaitLog("playback forward -> success");
        awaitToast(platform.getString(R.string.playback_forward_res) + ": " + platform.getString(R.string.success));
        tap(R.id.pause_playback);
        awaitToast(platform.getString(R.string.pause_playback_res) + ": " + platform.getString(R.string.success));
        // 6 is accepted as a playback change, while 4 is answered with a prompt and sends nothing.
        pad("4");
        tap(R.id.change_playback);
        awaitToast(platform.getString(R.string.input_playback_action2));
        tap(R.id.stop_playback);
        awaitLog("playback stopped -> success");
    }

    @Test
    public void keysSendPresetsAndPtzMovesAtTheChosenSpeed() throws Exception {
        open("admin", null);
        // One speed step up before the keys; the joystick move then records speed 5, while the
        // knob, shuttle and zoom keys record 4.
        tap(R.id.tv_add);
        // 9: digit 3, 1: call preset; 52: joystick up; 110: knob zoom in; 117: shuttle far; 20: zoom +
        Launcher.key(9);
        Launcher.key(1);
        awaitLog("cmd=goToPreset mon=1 win=1 cam=1 node=101 go to preset 3 -> success");
        Launcher.key(52);
        awaitLog("move Up speed 5 -> success");
        Launcher.key(110);
        awaitLog("move ZoomIn speed 4 -> success");
        Launcher.key(117);
        awaitLog("move Far speed 4 -> success");
        Launcher.key(20);
        awaitLog("move ZoomIn speed 4 -> success");
        awaitToast(platform.getString(R.string.status_ptz_zoom_plus));
    }

    @Test
    public void refusedCommandShowsThePlatformsAnswer() throws Exception {
        open("admin", null);
        pad("5", "WIN");
        // Window 5 is reported as not existing, and the later wiper command is refused by the
        // platform with its no-authority answer.
        awaitToast(platform.getString(R.string.non_existent));
        tap(R.id.switch_wipers_off);
        awaitLog("cmd=wiperSwitch mon=1 win=5 -> user_error_no_auth_or_no_channel");
        awaitToast(platform.getString(R.string.insufficient_authority_or_not_exist));
    }

    @Test
    public void speedModeAndSpeedAreStored() throws Exception {
        open("admin", null);
        AppCompatSpinner spinner = platform.findViewById(R.id.spinner_speed);
        // Spinner position 1 is stored as speed mode 2.
        spinner.setSelection(1);
        Launcher.idle();
        assertEquals(2, (int) PreferenceUtils.getConfig(platform, Integer.class, "ptzSpeedFile", "ptzSpeedMode"));
        // Five taps end at 8, where the add button becomes disabled; one tap on sub goes down to 7
        // and enables it again.
        for (int i = 0; i < 5; i++) {
            tap(R.id.tv_add);
        }
        assertEquals("8", text(R.id.tv_speed));
        assertEquals(8, (int) PreferenceUtils.getConfig(platform, Integer.class, "ptzSpeedFile", "ptzSpeed"));
        assertFalse(platform.findViewById(R.id.tv_add).isEnabled());
        tap(R.id.tv_sub);
        assertEquals("7", text(R.id.tv_speed));
        assertTrue(platform.findViewById(R.id.tv_add).isEnabled());
    }

    @Test
    public void logOutClosesTheSessionAndTheScreen() throws Exception {
        open("admin", null);
        Thread.sleep(1000);
        tap(R.id.title_bar_right_layout);
        await(platform::isFinishing);
        assertFalse(PlatformVideoFragment.loginState);
        // After logout, getRsuTimeEx has to read 0.
        assertEquals(0, PlatCtrl.getRsuTimeEx());
    }

    // ------------------------------------------------------------------ helpers

    private PlatformVideoFragment fragment() {
        // Looked up on each call, so it follows the current platform screen; returns null when no
        // fragment is attached there.
        return (PlatformVideoFragment) platform.getSupportFragmentManager().findFragmentById(R.id.platform_fragment_video);
    }

    /** Logs in as admin, saves the platform address with this user (password from platform.txt unless given), opens the platform. */
    private void open(String user, String pwd) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        home = Launcher.logInAsAdmin();
        String[] server = record("server", null);
        PreferenceUtils.saveConfig(home, "platformNetConfig", "platformNetConfigKey", new PlatformNetConfig(server[1],
                Integer.parseInt(server[2]), user, pwd != null ? pwd : record("user", user)[2]));
        // the keyboard's typed number is a process-wide singleton; a new app starts it at 0
        KbHandle.instance().resetNumber();
        enter();
        // An explicit password may fail to log in, so only the default case waits for login and
        // for the progress dialog to close.
        if (pwd == null) {
            // Captured once, so the lambda keeps polling this same dialog.
            ProgressDialog progress = fragment().progress;
            await(() -> PlatformVideoFragment.loginState && !progress.isShowing());
        }
    }

    /** The home screen's platform button. */
    private void enter() {
        click(home.findViewById(R.id.rl_platform));
        // follow returns the screen that home started; idling lets it attach its fragments before
        // the test uses them.
        platform = Launcher.follow(home);
        Launcher.idle();
    }

    /** The display gives the player its surface; returns the player. */
    private VideoPlayer surface() {
        VideoPlayer player = platform.findViewById(R.id.video_view1);
        // The 640x360 given here is the view's size, not the stream's; the decoder test still
        // expects 704x576.
        SurfaceTexture texture = new SurfaceTexture(0);
        player.setSurfaceTexture(texture);
        player.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 640, 360);
        return player;
    }

    /** Clicks the number pad's keys by their labels. */
    private void pad(String... labels) {
        GridView grid = platform.findViewById(R.id.grid_view);
        for (String label : labels) {
            // The last grid child with a matching label wins; if no label matches, key stays null
            // and click throws a NullPointerException.
            View key = null;
            for (int i = 0; i < grid.getChildCount(); i++) {
                View item = grid.getChildAt(i);
                if (label.equals(((TextView) item.findViewById(R.id.tv_key)).getText().toString())) {
                    key = item.findViewById(R.id.tv_key);
                }
            }
            click(key);
        }
    }

    private void tap(int id) {
        click(platform.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) platform.findViewById(id)).getText().toString();
    }

    /** The date configuration the platform's time was saved in, or null. */
    private static DateConfiguration synced() {
        for (DateConfiguration configuration : LitePal.findAll(DateConfiguration.class)) {
            if (configuration.isSyncPla()) {
                return configuration;
            }
        }
        return null;
    }

    /** The fields of platform.txt's first record of this kind (and name). */
    private static String[] record(String kind, String name) throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getenv("NVMS_STUB_PLATFORM")))) {
            // Splits on '|' and drops the spaces around it, so "a | b | c" gives a, b and c.
            String[] f = line.trim().split("\\s*\\|\\s*");
            if (f[0].equals(kind) && (name == null || f[1].equals(name))) {
                return f;
            }
        }
        // A missing record fails the test with the kind and name it looked for.
        throw new AssertionError(kind + " " + name);
    }

    /** Waits for the platform's record of a command, one not matched before (requests run in parallel). */
    private void awaitLog(String part) throws Exception {
        await(() -> {
            try {
                byte[] all = Files.readAllBytes(LOG.toPath());
                // Decodes only the bytes after logMark with the default charset; line indices are
                // relative to that mark, so they stay stable across polls within a test.
                String[] lines = new String(all, (int) logMark, all.length - (int) logMark).split("\n");
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i].contains(part) && !matched.contains(i)) {
                        // add always returns true, which ends the wait and claims the line.
                        return matched.add(i);
                    }
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        });
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a later toast can hide an earlier one.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void click(View view) {
        view.performClick();
        Launcher.idle();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s, idling the main looper each time so that main-thread
        // results arrive; a timeout fails with "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            Launcher.idle();
        }
    }
}
