/*
 * The key rules the video display rests on: how the keyboard's codes are decoded into numbers,
 * events and PTZ commands, and how a swipe on the picture becomes a PTZ command (read from the
 * ONVIF stand-in's record).
 */
package com.draleren.androidkeyboard.keyboard;

import com.draleren.androidkeyboard.App;
import com.draleren.androidkeyboard.entity.KbMessageEvent;
import com.draleren.androidkeyboard.utils.PreferenceUtils;
import com.draleren.onvif.OnvifClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class KeyboardHandleTest {

    /**
     * Path of the PTZ command record that the third test reads, taken from the environment; it is
     * null when the variable is unset.
     */
    private static final String PTZ_LOG = System.getenv("ONVIF_STUB_PTZ_LOG");
    /**
     * Every KbMessageEvent delivered while this test instance is registered, kept in delivery
     * order; the assertions compare against this list.
     */
    private final List<KbMessageEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The default bus is shared by the whole process, so each test instance registers here and
        // unregisters in tearDown; without that, a finished instance would keep collecting events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(KbMessageEvent event) {
        events.add(event);
    }

    @Test
    public void numberKeysBuildTheNumberThatAddressAndPresetKeysConsume() {
        KbHandle kb = KbHandle.instance();
        kb.resetNumber();
        // Worked through describe: 1, 2 and 3 build 1, 12 and 123. Delete drops the last digit,
        // giving 12, and 0 then gives 120. Point leaves 120 but still reports it.
        for (int key : new int[]{7, 8, 9, 18, 17, 16}) {   // 1 2 3 delete 0 point
            kb.keyboardOnvifControl(null, key, 1);
        }
        kb.keyboardOnvifControl(null, 0, 1);               // a release after a digit reports nothing
        kb.keyboardOnvifControl(null, 5, 1);               // address
        // Address has just taken 120, so the expected 260:9 shows that the next digit starts a new
        // number instead of making 1209.
        kb.keyboardOnvifControl(null, 15, 1);              // 9, a fresh number
        kb.keyboardOnvifControl(null, 6, 1);               // inquire
        kb.keyboardOnvifControl(null, 26, 1);              // F1 reports nothing
        kb.keyboardOnvifControl(null, 20, 1);              // zoom +

        // describe shows tags 260, 261 and 262 with the edit number and tag 259 with the key
        // value. That is why zoom + appears as 259:20, its key code, and why inquire appears as
        // 262:0.
        assertEquals("260:1 260:12 260:123 260:12 260:120 260:120 261:120 260:9 262:0 259:20", describe(events));
        // The 9 is already typed, so seven more nines would make eight digits. The last event
        // still holds 999999, which shows the number stops growing at six digits.
        for (int i = 0; i < 7; i++) {
            kb.keyboardOnvifControl(null, 15, 1);
        }
        assertEquals(999999, events.get(events.size() - 1).getEditNumber());
        kb.resetNumber();
    }

    @Test
    public void joystickCodesDecodeToDirectionsAndKnobAndShuttleReportTheirKeys() {
        PreferenceUtils.saveConfig(App.getContext(), "ptzSpeedFile", "ptzSpeedMode", 1);
        PreferenceUtils.saveConfig(App.getContext(), "ptzSpeedFile", "ptzSpeed", 4);
        JoystickHandle joystick = JoystickHandle.instance();
        // Every code is sent with the same trailing arguments. The expected list maps the codes in
        // order: 55 Up, 95 Down, 35 Left, 75 Right, 45 LeftUp, 105 LeftDown, 65 RightUp, 85
        // RightDown and 29 StopAction.
        for (int key : new int[]{55, 95, 35, 75, 45, 105, 65, 85, 29}) {
            joystick.joystickOnvifControl(null, key, 10000, 0);
        }
        joystick.joystickKnobOnvifControl(null, 110, 10000, 0);
        ShuttleHandle.instance().shuttleInsideOnvifControl(null, 116, 10000);
        ShuttleHandle.instance().shuttleOutsideOnvifControl(null, 118, 10000);

        List<String> got = new ArrayList<>();
        for (KbMessageEvent e : events) {
            // Only direction events (tag 10002) have their action type checked. The knob (10003),
            // the inner shuttle (10005) and the outer shuttle (10004) are compared by tag and key
            // value alone.
            got.add(e.getTag() + ":" + e.getKeyValue() + (e.getTag() == 10002 ? ":" + e.getActionType() : ""));
        }
        assertEquals(Arrays.asList("10002:1:Up", "10002:2:Down", "10002:3:Left", "10002:4:Right", "10002:15:LeftUp",
                "10002:16:LeftDown", "10002:17:RightUp", "10002:18:RightDown", "10002:0:StopAction",
                "10003:110", "10005:116", "10004:118"), got);
    }

    @Test
    public void keyboardSendsCommandsOnlyWhenAskedAndSwipesBecomePtz() throws Exception {
        // Takes the first line of the camera list that is neither blank nor starting with #, and
        // splits it on | with the spaces around each field removed. Fields 0 and 1 give the
        // address and port, and fields 4 and 5 are the last two connect arguments.
        String[] gate = Files.readAllLines(new File(System.getenv("ONVIF_STUB_CAMERAS")).toPath()).stream()
                .filter(l -> !l.startsWith("#") && !l.trim().isEmpty()).findFirst().get().split("\\s*\\|\\s*");
        OnvifClient client = new OnvifClient(5);
        // The test needs connectOnvifClient to return 0 before any command can reach the record.
        assertEquals(0, client.connectOnvifClient(gate[0], Integer.parseInt(gate[1]), gate[4], gate[5]));
        // The record's length before this test acts, so that only lines appended afterwards are
        // read. File.length gives 0 for a file that does not exist yet, and then the whole file is
        // read.
        long mark = new File(PTZ_LOG).length();
        KbHandle kb = KbHandle.instance();
        kb.resetNumber();
        kb.keyboardOnvifControl(client, 10, 1);      // 4
        kb.keyboardOnvifControl(client, 1, 2);       // call preset in platform mode: nothing sent
        kb.keyboardOnvifControl(client, 1, 1);       // call preset 4
        JoystickHandle swipe = JoystickHandle.instance();
        // The expected record turns (5, 3, 2) into left_up with h=-3 v=2, and (8, 3, 2) into down
        // with h=0 v=-2.
        swipe.handleSwipe(5, 3, 2, client);          // left up
        swipe.handleSwipe(8, 3, 2, client);          // down
        swipe.handleSwipe(11, 0, 0, client);         // pinch: zoom out

        // ch=5 matches the channel passed to OnvifClient(5). The trailing space in the filter
        // keeps lines for channels such as 50 out.
        String at = "ch=5 ip=" + gate[0] + " cmd=";
        List<String> want = Arrays.asList(at + "gotoPreset preset=4", at + "ptzControl move=left_up type=15 h=-3 v=2",
                at + "ptzControl move=down type=2 h=0 v=-2", at + "zoomSub");
        List<String> lines = new ArrayList<>();
        // Commands may reach the record after the calls return. The record is therefore re-read
        // every 20 ms, up to 250 times (about 5 s), until all four expected lines are there.
        for (int i = 0; i < 250 && !lines.containsAll(want); i++) {
            Thread.sleep(20);
            lines = lines(mark, "ch=5 ");
        }
        // The size check catches extra lines, such as a command from the platform-mode preset
        // call. The sorted comparison ignores the order in which the lines were written.
        assertEquals(want.size(), lines.size());
        assertEquals(want.stream().sorted().toList(), lines.stream().sorted().toList());
        client.deinitOnvifClient();
    }

    private static String describe(List<KbMessageEvent> events) {
        StringBuilder text = new StringBuilder();
        for (KbMessageEvent e : events) {
            // Entries are joined with single spaces, with none before the first, giving the
            // one-line form the first test compares against.
            text.append(text.length() == 0 ? "" : " ").append(e.getTag()).append(':')
                    .append(e.getTag() == 259 ? e.getKeyValue() : e.getEditNumber());
        }
        return text.toString();
    }

    private static List<String> lines(long mark, String channel) {
        List<String> lines = new ArrayList<>();
        // Reads from mark to the end on every call. A missing or unreadable file stops the read
        // and returns whatever was collected, which the polling loop takes as not yet recorded.
        try (RandomAccessFile file = new RandomAccessFile(PTZ_LOG, "r")) {
            file.seek(mark);
            for (String line; (line = file.readLine()) != null; ) {
                if (line.startsWith(channel)) {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
            // nothing recorded yet
        }
        return lines;
    }
}
