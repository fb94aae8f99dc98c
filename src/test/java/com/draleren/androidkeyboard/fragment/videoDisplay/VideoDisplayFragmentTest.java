/*
 * Video display, driven from the start as a user would: log in as admin, the home screen's video
 * button, then MainActivity's first page. Cameras are the ONVIF/RTSP stand-ins' (stubs/data/
 * cameras.txt); each test hands a window its SurfaceTexture as the display would, registers the
 * device's H.264 decoder (counting what reaches it) and reads the camera's PTZ record.
 */
package com.draleren.androidkeyboard.fragment.videoDisplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draleren.androidkeyboard.CountingDecoder;
import com.draleren.androidkeyboard.Launcher;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.activity.MainActivity;
import com.draleren.androidkeyboard.db.table.DeviceSaved;
import com.draleren.androidkeyboard.entity.MyLiveViewInfo;
import com.draleren.androidkeyboard.utils.MyNetwork;
import com.draleren.androidkeyboard.utils.MySystem;
import com.draleren.androidkeyboard.utils.PreferenceUtils;
import com.draleren.onvif.OnvifDeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDisplayFragmentTest {

    /**
     * Window i is HOLDERS[i]; view looks up every per-window control inside that holder.
     */
    private static final int[] HOLDERS = {R.id.play_fragment_holder0, R.id.play_fragment_holder1,
            R.id.play_fragment_holder2, R.id.play_fragment_holder3};
    /**
     * Read once per class load; setUp needs it set, since File rejects a null path.
     */
    private static final String PTZ_LOG = System.getenv("ONVIF_STUB_PTZ_LOG");

    private CountingDecoder decoder;
    private MainActivity main;
    /**
     * Byte length of the PTZ record when the test began; ptzLines reads only past it, so commands
     * logged by earlier tests are ignored. A missing file has length 0.
     */
    private long ptzMark;

    @Before
    public void setUp() {
        // A fresh counter per test. The tests read its keyFrames, frames and decoders counts and
        // the size it last saw.
        decoder = new CountingDecoder();
        ptzMark = new File(PTZ_LOG).length();
    }

    /**
     * Leaves the page the way the app does (its view is destroyed: streams closed, callbacks
     * dropped), once no window is still connecting: a stream started after the test would reach
     * Robolectric's default decoder, whose 512-byte buffers no frame fits.
     */
    @After
    public void tearDown() throws InterruptedException {
        if (main != null) {
            String connecting = main.getString(R.string.status_connecting);
            // The holder null check tolerates windows absent from the current layout. Nothing
            // fails if a window is still connecting after the ten seconds await allows.
            await(() -> Arrays.stream(HOLDERS).mapToObj(id -> main.<View>findViewById(id)).noneMatch(holder -> holder != null
                    && connecting.contentEquals(((TextView) holder.findViewById(R.id.status_bar)).getText())));
            // commitNow removes each fragment synchronously, so its view teardown runs before the
            // test ends.
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
                main.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
            }
        }
    }

    @Test
    public void windowPlaysItsStoredCamera() throws Exception {
        open();
        String[] gate = camera(0);
        // Camera fields follow the camera javadoc: gate[4] and gate[5] are its user and password.
        // Window 1 gets the camera, and window 0 is left without a source.
        select(1, local(save(gate, gate[4], gate[5])));
        // Window 0 also gets a surface so its empty state can be checked.
        surface(0);
        surface(1);

        awaitStatus(1, R.string.status_ptz_mode);
        // Playing means at least one key frame and more than five frames reached the decoder.
        await(() -> decoder.keyFrames.get() > 0 && decoder.frames.get() > 5);
        // gate[8] is the sub size, so the window decodes the substream.
        assertEquals(gate[8], decoder.size);
        assertEquals(View.VISIBLE, view(1, R.id.btn_wiper).getVisibility());
        assertEquals(View.VISIBLE, view(1, R.id.play_edit_button).getVisibility());
        assertStatus(0, R.string.status_no_connect);
        assertEquals(View.VISIBLE, view(0, R.id.play_add_button).getVisibility());
    }

    @Test
    public void statusTextsTellWhyAWindowDoesNotPlay() throws Exception {
        open();
        String[] gate = camera(0), yard = camera(2);
        // One failure per window: a wrong password, camera 2 (which the test expects to report no
        // substream), the same camera on port 81 (which times out), and an empty user name.
        select(0, local(save(gate, gate[4], "wrong")));
        select(1, local(save(yard, yard[4], yard[5])));
        String[] elsewhere = gate.clone();
        elsewhere[1] = "81";
        select(2, local(save(elsewhere, gate[4], gate[5])));
        select(3, local(save(gate, "", gate[5])));
        for (int i = 0; i < 4; i++) {
            surface(i);
        }

        awaitStatus(0, R.string.status_username_password_error);
        awaitStatus(1, R.string.plat_error_no_substream);
        awaitStatus(2, R.string.status_connect_timeout);
        awaitStatus(3, R.string.status_authentication_failure);
        // Replay is offered after a missing substream or a timeout, but not after a password
        // error.
        assertEquals(View.VISIBLE, view(1, R.id.replay_button).getVisibility());
        assertEquals(View.VISIBLE, view(2, R.id.replay_button).getVisibility());
        assertEquals(View.INVISIBLE, view(0, R.id.replay_button).getVisibility());
        // No window got far enough to decode a frame.
        assertEquals(0, decoder.frames.get());
    }

    @Test
    public void addButtonPicksALocalDeviceOrAWebCameraFromTheDialog() throws Exception {
        // The web camera list is written into app storage before the page opens.
        writeWebList();
        open();
        String[] gate = camera(0);
        // The camera is stored but bound to no window, so window 0 stays empty.
        save(gate, gate[4], gate[5]);
        surface(0);
        awaitStatus(0, R.string.status_no_connect);

        click(view(0, R.id.play_add_button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Each tapRow unfolds a group. Local devices are listed under the hardware string
        // camera[3], since save sets no name. row returns null for an entry not laid out.
        tapRow(dialog, main.getString(R.string.local_list));
        assertTrue(row(dialog, gate[3]) != null);
        tapRow(dialog, main.getString(R.string.remote_list));
        View lobby = row(dialog, "Lobby");
        // Two clicks with no idle between them count as a double tap, which picks the camera. The
        // idle then lets the dialog close and the window connect.
        lobby.performClick();
        lobby.performClick();
        Launcher.idle();

        assertFalse(dialog.isShowing());
        // Window 0's stored source now names web camera c2, and the decoded size is camera 1's sub
        // size.
        MyLiveViewInfo source = (MyLiveViewInfo) PreferenceUtils.getSavedInfo(main, 4, 0);
        assertEquals("remote", source.getType());
        assertEquals("c2", source.getId());
        awaitStatus(0, R.string.status_ptz_mode);
        await(() -> decoder.frames.get() > 0);
        assertEquals(camera(1)[8], decoder.size);
    }

    @Test
    public void windowMenuWiperAndReplay() throws Exception {
        open();
        String[] gate = camera(0);
        select(0, local(save(gate, gate[4], gate[5])));
        String[] wrongPort = gate.clone();
        wrongPort[1] = "81";
        // A second stored device with the same address on port 81, which times out; its port is
        // later restored to show replay reconnecting.
        DeviceSaved moved = save(wrongPort, gate[4], gate[5]);
        select(1, local(moved));
        surface(0);
        surface(1);
        awaitStatus(0, R.string.status_ptz_mode);
        awaitStatus(1, R.string.status_connect_timeout);

        // The first click turns the wiper on and the second turns it off; both commands must reach
        // the record for channel 0.
        click(view(0, R.id.btn_wiper));
        click(view(0, R.id.btn_wiper));
        awaitPtz("ch=0 ip=" + gate[0] + " cmd=wiperOn", "ch=0 ip=" + gate[0] + " cmd=wiperOff");

        // The stored record is corrected to the real port and pushed with
        // updateDevicesFromDatabase before replay, so window 1 reconnects to the corrected device.
        moved.setPort(Integer.parseInt(gate[1]));
        MySystem.updateDevicesFromDatabase(moved);
        click(view(1, R.id.replay_button));
        awaitStatus(1, R.string.status_ptz_mode);

        // Each menu action needs the edit button clicked again, because the popup closes after
        // cancel, change or delete.
        click(view(0, R.id.play_edit_button));
        PopupWindow menu = popup();
        click(menu.getContentView().findViewById(R.id.pop_window_cancel));
        assertFalse(menu.isShowing());
        click(view(0, R.id.play_edit_button));
        menu = popup();
        click(menu.getContentView().findViewById(R.id.pop_window_change));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        click(view(0, R.id.play_edit_button));
        click(popup().getContentView().findViewById(R.id.pop_window_delete));

        // After delete, window 0 is back to its empty state and its stored source type is "none".
        assertStatus(0, R.string.status_no_connect);
        assertEquals(View.VISIBLE, view(0, R.id.play_add_button).getVisibility());
        assertEquals(View.INVISIBLE, view(0, R.id.play_edit_button).getVisibility());
        assertEquals(View.GONE, view(0, R.id.btn_wiper).getVisibility());
        assertEquals("none", ((MyLiveViewInfo) PreferenceUtils.getSavedInfo(main, 4, 0)).getType());
    }

    @Test
    public void tapFocusesDoubleTapSwitchesLayoutAndSwipeSteers() throws Exception {
        open();
        String[] gate = camera(0);
        select(2, local(save(gate, gate[4], gate[5])));
        surface(2);
        awaitStatus(2, R.string.status_ptz_mode);

        // One tap followed by 400 ms, past the double-tap wait, focuses window 2. Only its input
        // bar is visible.
        tap(2, 0);
        Launcher.idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, view(2, R.id.input_text_bar_layout).getVisibility());
        assertEquals(View.INVISIBLE, view(0, R.id.input_text_bar_layout).getVisibility());

        // Two taps 100 ms apart form a double tap, which enlarges window 2 to the one-window
        // layout and hides the other holders.
        tap(2, 0);
        tap(2, 100);
        Launcher.idleFor(Duration.ofMillis(400));
        assertEquals(MainActivity.ONE_VIDEO_WINDOW, main.getVideoDisplayMode());
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, main.findViewById(HOLDERS[i]).getVisibility());
        }

        View paint = view(2, R.id.paint_view);
        long t = SystemClock.uptimeMillis();
        // A 500 px drag to the right within 100 ms logs a right move with h=2, and lifting the
        // finger logs a stop.
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 600, 100, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 600, 100, 0));
        Launcher.idleFor(Duration.ofMillis(400));
        awaitPtz("ch=2 ip=" + gate[0] + " cmd=ptzControl move=right type=4 h=2 v=0",
                "ch=2 ip=" + gate[0] + " cmd=ptzControl move=stop type=0 h=0 v=0");
        // a swipe the system cancels (a parent takes the touches) stops the camera too
        t = SystemClock.uptimeMillis();
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_CANCEL, 100, 400, 0));
        // Dragging 300 px downward logs move=down with v=-2.
        String down = "ch=2 ip=" + gate[0] + " cmd=ptzControl move=down type=2 h=0 v=-2";
        String stop = "ch=2 ip=" + gate[0] + " cmd=ptzControl move=stop type=0 h=0 v=0";
        awaitPtz(down);
        // The stop has to come after the down command and be the last line, so the cancel stopped
        // the camera.
        await(() -> ptzLines().lastIndexOf(stop) > ptzLines().indexOf(down));
        assertEquals(ptzLines().toString(), stop, ptzLines().get(ptzLines().size() - 1));

        // A double tap in the one-window layout returns to four windows.
        tap(2, 0);
        tap(2, 100);
        Launcher.idleFor(Duration.ofMillis(400));
        assertEquals(MainActivity.FOUR_VIDEO_WINDOW, main.getVideoDisplayMode());
        assertEquals(View.VISIBLE, main.findViewById(HOLDERS[0]).getVisibility());

        // window 0's add button, cancelled, then a double tap on the highlighted window 2: the keys
        // are window 2's again
        click(view(0, R.id.play_add_button));
        ShadowDialog.getLatestDialog().dismiss();
        tap(2, 0);
        tap(2, 100);
        Launcher.idleFor(Duration.ofMillis(400));
        Launcher.key(73);   // joystick right, magnitude 4
        awaitPtz("ch=2 ip=" + gate[0] + " cmd=ptzControl move=right type=4 h=4 v=0");
    }

    @Test
    public void keyboardDrivesTheFocusedWindowsCamera() throws Exception {
        open();
        String[] gate = camera(0);
        select(0, local(save(gate, gate[4], gate[5])));
        surface(0);
        surface(2);
        awaitStatus(0, R.string.status_ptz_mode);
        // Common prefix of every channel 0 command the keys below should log.
        String at = "ch=0 ip=" + gate[0] + " cmd=";

        // window 2's add button, cancelled, then a tap on the highlighted window 0: the keys are
        // window 0's again
        click(view(2, R.id.play_add_button));
        ShadowDialog.getLatestDialog().dismiss();
        tap(0, 0);
        Launcher.idleFor(Duration.ofMillis(400));

        Launcher.key(73);   // joystick right, magnitude 4
        Launcher.key(29);   // joystick centre
        Launcher.key(110);  // knob: zoom in
        Launcher.key(117);  // shuttle outside: focus +
        Launcher.key(115);  // shuttle inside: iris +
        Launcher.key(7);    // 1
        Launcher.key(8);    // 2
        // Digit keys build a number shown after the input bar label; 1 then 2 gives "12", which
        // the next key uses as a preset.
        assertEquals(main.getString(R.string.input_bar) + " 12", ((TextView) view(0, R.id.input_text_bar)).getText().toString());
        Launcher.key(1);    // call preset 12
        assertEquals(main.getString(R.string.call_preset_res), ShadowToast.getTextOfLatestToast());
        Launcher.key(9);    // 3
        Launcher.key(4);    // set preset 3
        Launcher.key(10);   // 4
        Launcher.key(2);    // tour 4
        Launcher.key(3);    // pattern key without a number: stop
        Launcher.key(22);   // focus +
        Launcher.key(0);    // released: stop
        Launcher.key(25);   // iris -
        // awaitPtz checks containment only, so the order of these commands is not verified.
        awaitPtz(at + "ptzControl move=right type=4 h=4 v=0", at + "ptzControl move=stop type=0 h=0 v=0",
                at + "zoomPlus", at + "focusPlus", at + "irisPlus", at + "gotoPreset preset=12",
                at + "setPreset preset=3", at + "startTour tour=4", at + "stopPattern pattern=0", at + "irisSub");
    }

    @Test
    public void addressKeyPicksTheDeviceByIpEndAndInquireKeyShowsTheDialog() throws Exception {
        open();
        // The device address reuses the host's third octet with 77 at the end, or 0 when no host
        // IP is found. The typed digits 7, 7 match that ending.
        String host = MyNetwork.getHostIP();
        String[] far = camera(0).clone();
        far[0] = "10.0." + (host == null ? "0" : host.split("\\.")[2]) + ".77";
        DeviceSaved picked = save(far, far[4], far[5]);
        surface(0);
        awaitStatus(0, R.string.status_no_connect);

        Launcher.key(13);   // 7
        Launcher.key(13);   // 7
        Launcher.key(5);    // address
        Launcher.idle();
        MyLiveViewInfo source = (MyLiveViewInfo) PreferenceUtils.getSavedInfo(main, 4, 0);
        assertEquals("local", source.getType());
        assertEquals(String.valueOf(picked.getId()), source.getId());
        // The picked device is not expected to answer, so the window ends in a timeout.
        awaitStatus(0, R.string.status_connect_timeout);

        Launcher.key(6);    // inquire
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A second inquire key press closes the dialog the first one opened.
        Launcher.key(6);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toolbarSpeedIsStoredAndUsedByTheJoystick() throws Exception {
        open();
        String[] gate = camera(0);
        select(0, local(save(gate, gate[4], gate[5])));
        surface(0);
        TextView speed = main.findViewById(R.id.tv_speed);
        // The speed starts at 4.
        assertEquals("4", speed.getText().toString());

        // tv_sub lowers it from 4 to 3. Spinner position 1 is stored as mode 2 in the ptzSpeedFile
        // preferences.
        click(main.findViewById(R.id.tv_sub));
        AppCompatSpinner mode = main.findViewById(R.id.spinner_speed);
        mode.setSelection(1);
        Launcher.idle();
        assertEquals("3", speed.getText().toString());
        assertEquals(Integer.valueOf(3), PreferenceUtils.getConfig(main, Integer.class, "ptzSpeedFile", "ptzSpeed"));
        assertEquals(Integer.valueOf(2), PreferenceUtils.getConfig(main, Integer.class, "ptzSpeedFile", "ptzSpeedMode"));
        awaitStatus(0, R.string.status_ptz_mode);
        Thread.sleep(1100);    // the joystick reads the stored speed at most once a second
        Launcher.key(73);      // right, magnitude 4: variable speed 3 makes it 2
        awaitPtz("ch=0 ip=" + gate[0] + " cmd=ptzControl move=right type=4 h=2 v=0");

        // Six increments from 3 would give 9, but the speed stops at 8 and the add button is
        // disabled there.
        for (int i = 0; i < 6; i++) {
            click(main.findViewById(R.id.tv_add));
        }
        assertEquals("8", speed.getText().toString());
        assertFalse(main.findViewById(R.id.tv_add).isEnabled());
    }

    @Test
    public void deviceDeletedOrEditedInDeviceManagementReachesTheWindows() throws Exception {
        open();
        String[] gate = camera(0), lobby = camera(1);
        select(0, local(save(gate, gate[4], gate[5])));
        select(1, local(save(lobby, lobby[4], lobby[5])));
        surface(0);
        surface(1);
        awaitStatus(0, R.string.status_ptz_mode);
        awaitStatus(1, R.string.status_ptz_mode);
        // Kept so the test can show that returning to video display builds a new fragment.
        VideoDisplayFragment before = fragment();

        // In device management, grid position 1 is edited with a wrong password and position 0 is
        // deleted. button1 is the confirmation's positive button. Window 0's stored source is
        // cleared at once.
        menu(R.id.popup_window_device_management);
        RecyclerView grid = main.findViewById(R.id.saved_device_recycler_view);
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        click(popup().getContentView().findViewById(R.id.edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.modify_password)).setText("wrong");
        click(edit.findViewById(R.id.modify_save_bt));
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        click(popup().getContentView().findViewById(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        assertEquals("none", ((MyLiveViewInfo) PreferenceUtils.getSavedInfo(main, 4, 0)).getType());

        menu(R.id.popup_window_video_display);
        // A new fragment has new texture views, so both surfaces must be handed again before
        // statuses change.
        assertNotSame(before, fragment());
        surface(0);
        surface(1);
        awaitStatus(0, R.string.status_no_connect);
        awaitStatus(1, R.string.status_username_password_error);
    }

    @Test
    public void windowSourceIsAStoredDeviceOrAWebCameraAtAnyDepth() throws Exception {
        writeWebList();
        open();
        // Saved and then deleted, so a window can point at a device id that no longer exists.
        DeviceSaved gone = save(camera(0), "admin", "x");
        MySystem.deleteDevicesFromDatabase(gone.getId());
        select(0, remote("c1"));    // two units deep, in a unit without sub-units
        select(1, remote("c4"));    // top level
        select(2, remote("c9"));    // not in the list
        select(3, local(gone));     // deleted since
        for (int i = 0; i < 4; i++) {
            surface(i);
        }

        awaitStatus(0, R.string.status_ptz_mode);
        awaitStatus(1, R.string.status_ptz_mode);
        assertStatus(2, R.string.status_no_connect);
        assertStatus(3, R.string.status_no_connect);
        // one decoder a window, though the Parking lot's substream is an odd number of lines high
        await(() -> decoder.frames.get() > 10);
        // Two windows play web cameras, and each gets exactly one decoder.
        assertEquals(2, decoder.decoders.get());
    }

    // ---- the way there and the device's part ----

    private void open() {
        // The same path a user takes: admin login, the home screen's rl_sdc button, then the
        // MainActivity it starts.
        Activity home = Launcher.logInAsAdmin();
        click(home.findViewById(R.id.rl_sdc));
        main = Launcher.follow(home);
        Launcher.idle();
    }

    /** The display hands window i its surface. */
    private void surface(int i) {
        TextureView texture = (TextureView) view(i, R.id.texture_view);
        // The TextureView listener is called directly with a 640x360 size, then 1100 ms of clock
        // time lets the window begin connecting.
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        texture.setSurfaceTexture(surfaceTexture);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surfaceTexture, 640, 360);
        Launcher.idleFor(Duration.ofMillis(1100));
    }

    /** A finger touches window i's picture at the given time offset (ms). */
    private void tap(int i, long offset) {
        View paint = view(i, R.id.paint_view);
        // The offset moves the event times forward, so two calls 100 ms apart read as a double
        // tap, and a 0 offset as a fresh single tap.
        long t = SystemClock.uptimeMillis() + offset;
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    private void menu(int item) {
        click(main.findViewById(R.id.toolbar_menu));
        popup().getContentView().findViewById(item).performClick();
        Launcher.idle();
    }

    /** A camera of the stand-ins' data file: ip, port, name, hardware, user, password, wiper, main size, sub size. */
    private static String[] camera(int n) throws Exception {
        List<String[]> cameras = new ArrayList<>();
        // Blank lines and lines starting with # are skipped, so n counts data lines only. Fields
        // split on | with the spaces around it dropped.
        for (String line : Files.readAllLines(new File(System.getenv("ONVIF_STUB_CAMERAS")).toPath())) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                cameras.add(line.split("\\s*\\|\\s*"));
            }
        }
        return cameras.get(n);
    }

    /** Stores a camera as the ONVIF search's add does. */
    private DeviceSaved save(String[] camera, String user, String password) {
        // Only ip, port and hardware are filled; saveDeviceInfo receives the credentials
        // separately and returns the stored record whose id local uses.
        OnvifDeviceInfo info = new OnvifDeviceInfo();
        info.setIp(camera[0]);
        info.setPort(Integer.parseInt(camera[1]));
        info.setHardware(camera[3]);
        return MySystem.saveDeviceInfo(main, info, user, password);
    }

    private static MyLiveViewInfo local(DeviceSaved device) {
        MyLiveViewInfo info = new MyLiveViewInfo();
        info.setType("local");
        info.setId(String.valueOf(device.getId()));
        return info;
    }

    private static MyLiveViewInfo remote(String cameraId) {
        MyLiveViewInfo info = new MyLiveViewInfo();
        info.setType("remote");
        info.setId(cameraId);
        return info;
    }

    private void select(int window, MyLiveViewInfo source) {
        // Binds the window to the source before its surface is handed, so the window connects as
        // soon as surface is called.
        fragment().saveLiveViewId(source, window);
    }

    /** The web list as device management's web get leaves it (files/success.json). */
    private static void writeWebList() throws Exception {
        // MODE_PRIVATE writes into the application's own files directory, replacing any earlier
        // copy.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("success.json", Context.MODE_PRIVATE)) {
            out.write(Files.readAllBytes(new File("stubs/data/weblist.json").toPath()));
        }
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private VideoDisplayFragment fragment() {
        return (VideoDisplayFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_frame_layout);
    }

    private View view(int window, int id) {
        return main.findViewById(HOLDERS[window]).findViewById(id);
    }

    private static void click(View view) {
        // performClick returns false when the view has no click listener, so a dead button fails
        // the test here. The idle runs whatever the click posted.
        assertTrue(view.performClick());
        Launcher.idle();
    }

    /** A single tap on a dialog row: after the double-tap timeout it folds or unfolds. */
    private static void tapRow(Dialog dialog, String name) {
        row(dialog, name).performClick();
        Launcher.idleFor(Duration.ofMillis(400));
    }

    private static View row(Dialog dialog, String name) {
        RecyclerView list = dialog.findViewById(R.id.dialog_saved_device_recycle_view);
        // The RecyclerView must be measured and laid out, here at 480x2000, before it has child
        // rows. Rows beyond that height are not searched, and a missing name returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.item_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private void assertStatus(int window, int text) {
        assertEquals(main.getString(text), ((TextView) view(window, R.id.status_bar)).getText().toString());
    }

    private void awaitStatus(int window, int text) throws InterruptedException {
        TextView status = (TextView) view(window, R.id.status_bar);
        String want = main.getString(text);
        await(() -> want.contentEquals(status.getText()));
        // await never fails on its own, so this assertion reports a status that never arrived.
        assertStatus(window, text);
    }

    /** Waits until the PTZ record of this test holds every expected line. */
    private void awaitPtz(String... lines) throws Exception {
        await(() -> ptzLines().containsAll(Arrays.asList(lines)));
        // The failure message is the whole record, to show what was logged instead.
        assertTrue(ptzLines().toString(), ptzLines().containsAll(Arrays.asList(lines)));
    }

    private List<String> ptzLines() {
        List<String> lines = new ArrayList<>();
        try (RandomAccessFile file = new RandomAccessFile(PTZ_LOG, "r")) {
            file.seek(ptzMark);
            // RandomAccessFile.readLine maps each byte to one char, which suits the ASCII command
            // lines.
            for (String line; (line = file.readLine()) != null; ) {
                lines.add(line);
            }
        } catch (Exception e) {
            // no record yet
        }
        return lines;
    }

    private interface Condition {
        boolean met();
    }

    /** Lets the main looper run what the camera threads post, for up to ten seconds. */
    private static void await(Condition condition) throws InterruptedException {
        // 500 rounds of 20 ms each; the loop ends early once the condition holds, and ends
        // silently if it never does.
        for (int i = 0; i < 500 && !condition.met(); i++) {
            Thread.sleep(20);
            Launcher.idle();
        }
    }
}
