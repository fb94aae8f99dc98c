/*
 * Device management as a user reaches it: log in, the home screen's video button, the toolbar
 * menu's device-management entry. One test per job (menu, saved grid, ONVIF search, manual add,
 * web list, edit mode, item popup), then the rules they rest on.
 */
package com.draleren.androidkeyboard.fragment.deviceManagement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draleren.androidkeyboard.Launcher;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.activity.MainActivity;
import com.draleren.androidkeyboard.db.table.AccountNumber;
import com.draleren.androidkeyboard.db.table.DeviceSaved;
import com.draleren.androidkeyboard.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test starts from a fresh launch and reaches the screen itself: it logs in, then opens
 * MainActivity through openMain. Its rows come from devices written to LitePal before the screen
 * opens, and server is set only by tests that serve a web list.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementFragmentTest {

    /**
     * Relative path, so it resolves against the working directory of the test run. The file's
     * bytes are both served over HTTP and compared with what the app saves.
     */
    private static final File WEB_LIST = new File("stubs/data/weblist.json");
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned after recreate(), because the old instance is destroyed and a new MainActivity
     * takes its place.
     */
    private MainActivity main;
    /**
     * Stays null in tests that never call serve, which is why stopServer checks it first.
     */
    private HttpServer server;

    /**
     * Runs after every test, pass or fail, so the loopback server never outlives the test that
     * started it. A delay of 0 stops it at once.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void menuSwitchesScreensWithTheTitleAndGoesBackHome() {
        main = openMain(Constants.admin, Launcher.adminPassword());
        assertEquals(str(R.string.four_video_window), title());
        menu(R.id.popup_window_device_management);
        assertEquals(str(R.string.device_management), title());
        assertTrue(main.findViewById(R.id.saved_device_recycler_view).isShown());
        menu(R.id.popup_window_video_display);
        assertEquals(str(R.string.four_video_window), title());
        assertFalse(main.findViewById(R.id.saved_device_recycler_view).isShown());
        // The back entry finishes the whole activity instead of switching pages, so the test
        // checks isFinishing rather than a title.
        menu(R.id.popup_window_back_to_meu);
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachPageHidesTheOtherAlsoOnARecreatedScreen() {
        main = openMain(Constants.admin, Launcher.adminPassword());
        menu(R.id.popup_window_device_management);
        assertFalse(main.findViewById(R.id.play_fragment_holder0).isShown());
        // a configuration change (rotation) recreates the screen with the pages it had
        main.recreate();
        Launcher.idle();
        // Fetches the instance that Launcher sees as current, because main still points at the
        // destroyed activity.
        main = Launcher.screen(MainActivity.class);
        // The count stays at two after recreation and again after switching pages. This shows the
        // restored fragments are reused rather than added a second time.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        assertEquals(str(R.string.device_management), title());
        assertFalse(main.findViewById(R.id.play_fragment_holder0).isShown());
        menu(R.id.popup_window_video_display);
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        assertTrue(main.findViewById(R.id.play_fragment_holder0).isShown());
        assertFalse(main.findViewById(R.id.saved_device_recycler_view).isShown());
    }

    @Test
    public void gridShowsTheStoredDevicesAndAdminsSeeEditAndSearch() {
        store("Gate", "127.0.0.11", 80);
        store("Lobby", "127.0.0.12", 8080);
        openDeviceManagement();
        assertEquals(Arrays.asList("1 127.0.0.11 Gate", "2 127.0.0.12 Lobby"), gridRows());
        assertTrue(main.findViewById(R.id.saved_device_edit).isShown());
        assertTrue(main.findViewById(R.id.search_line_layout).isShown());
    }

    @Test
    public void operatorSeesNeitherEditButtonNorSearchBar() {
        // The account is saved straight into the database with user type 3, so the login that
        // follows finds it.
        AccountNumber operator = new AccountNumber();
        operator.setUserName("watch");
        operator.setUserPwd("2468");
        operator.setUserType(3);
        operator.save();
        main = openMain("watch", "2468");
        menu(R.id.popup_window_device_management);
        assertFalse(main.findViewById(R.id.saved_device_edit).isShown());
        assertFalse(main.findViewById(R.id.search_line_layout).isShown());
    }

    @Test
    public void searchListsTheCamerasAndStoresThePickedOnesWithOneUserAndPassword() {
        store("Lobby", "127.0.0.12", 8080);
        openDeviceManagement();
        Dialog results = search();
        // The stored row lists the camera's own name (DOME-220), not the stored name Lobby.
        assertEquals(Arrays.asList("127.0.0.11 PTZ-3620-IR", "127.0.0.12 DOME-220 added",
                "127.0.0.13 Yard", "127.0.0.14 PTZ-4520"), searchRows(results));
        results.findViewById(R.id.dialog_select_all).performClick();
        results.findViewById(R.id.dialog_add_button).performClick();
        Dialog userInfo = ShadowDialog.getLatestDialog();
        type(userInfo, R.id.username_et, "admin");
        type(userInfo, R.id.password_et, "12345");
        userInfo.findViewById(R.id.user_pwd_save_bt).performClick();
        Launcher.idle();
        assertFalse(userInfo.isShowing());
        // The grid holds 4 rows: the 1 stored device plus the 3 selectable results. Select-all
        // therefore skipped the already stored camera instead of adding it twice.
        assertEquals(4, gridRows().size());
        DeviceSaved yard = byIp("127.0.0.13");
        assertEquals("Yard", yard.getDeviceName());
        // Port 80 is stored although the user typed none, and the one username and password typed
        // in the dialog go to every picked camera.
        assertEquals(80, yard.getPort());
        assertEquals("admin/12345", yard.getUsername() + "/" + yard.getPassword());
        assertEquals(DeviceSaved.DEVICE_PROTOCOL_ONVIF, yard.getProtocol());
    }

    @Test
    public void searchResultsLeaveStoredDevicesOutOfEverySelection() {
        store("Lobby", "127.0.0.12", 8080);
        openDeviceManagement();
        Dialog results = search();
        RecyclerView list = results.findViewById(R.id.search_result_recycle_view);
        // With nothing checked yet, Add only shows a toast and stores nothing.
        results.findViewById(R.id.dialog_add_button).performClick();
        assertEquals(str(R.string.tip_please_select), ShadowToast.getTextOfLatestToast());
        // Clicking row 1, the stored camera, changes nothing. Invert then checks only the other
        // three, giving true, false, true, true.
        list.getChildAt(1).performClick();
        results.findViewById(R.id.dialog_select_invert).performClick();
        // Idling lets the adapter rebind so the checkboxes show the new state.
        Launcher.idle();
        assertEquals(Arrays.asList(true, false, true, true), searchChecks(list));
        results.findViewById(R.id.dialog_select_all).performClick();
        // After select-all, one click on row 0 unchecks it, giving false, false, true, true. The
        // stored row stays unchecked through every operation.
        list.getChildAt(0).performClick();
        Launcher.idle();
        assertEquals(Arrays.asList(false, false, true, true), searchChecks(list));
    }

    @Test
    public void manualAddStoresAGoodEntryAndRejectsARepeatedIpEmptyFieldsAndBadFormats() {
        store("Gate", "127.0.0.11", 80);
        openDeviceManagement();
        // A repeated IP gets its own toast, distinct from the format error used for the entries
        // below.
        manualAdd("Again", "127.0.0.11", "80", "admin", "1");
        assertEquals(str(R.string.manual_msg_ip_repetition), ShadowToast.getTextOfLatestToast());
        // Each entry breaks one rule: empty name, an octet of 256, port 0, port 65536, a leading
        // zero in the port, empty user, empty password.
        String[][] bad = {
                {"", "127.0.0.12", "80", "admin", "1"},
                {"Lobby", "127.0.0.256", "80", "admin", "1"},
                {"Lobby", "127.0.0.12", "0", "admin", "1"},
                {"Lobby", "127.0.0.12", "65536", "admin", "1"},
                {"Lobby", "127.0.0.12", "080", "admin", "1"},
                {"Lobby", "127.0.0.12", "80", "", "1"},
                {"Lobby", "127.0.0.12", "80", "admin", ""}};
        for (String[] entry : bad) {
            // Clearing the toast first means a toast left over from the previous entry cannot
            // satisfy the assert.
            ShadowToast.reset();
            Dialog dialog = manualAdd(entry);
            assertTrue(Arrays.toString(entry), dialog.isShowing());
            assertEquals(str(R.string.manual_msg_format_error), ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected entries reached the database, so only Gate is stored.
        assertEquals(1, LitePal.findAll(DeviceSaved.class).size());
        // 65535 is accepted, making it the inclusive upper bound that 65536 just exceeds.
        Dialog dialog = manualAdd("Lobby", "127.0.0.12", "65535", "admin", "1");
        assertFalse(dialog.isShowing());
        assertEquals("2 127.0.0.12 Lobby", gridRows().get(1));
        assertEquals("admin/1", byIp("127.0.0.12").getUsername() + "/" + byIp("127.0.0.12").getPassword());
    }

    @Test
    public void webListIsFetchedSavedAndShownAsAFoldingTree() throws Exception {
        byte[] body = Files.readAllBytes(WEB_LIST.toPath());
        openDeviceManagement();
        Dialog result = webGet(serve(body) + "/weblist.json", R.id.web_get_result_recycler_view);
        RecyclerView tree = result.findViewById(R.id.web_get_result_recycler_view);
        // The tree starts fully unfolded, listing each node before its children.
        assertEquals(Arrays.asList("Head office", "Gate house", "Gate", "Ground floor", "Lobby",
                "Warehouse", "Yard", "Parking lot"), treeRows(tree));
        // The third row, Gate, sits under Gate house and is indented by 60 pixels of left padding.
        assertEquals(60, tree.getChildAt(2).findViewById(R.id.item_layout).getPaddingLeft());
        // The raw response is saved byte for byte as success.json in the app's files directory.
        assertEquals(new String(body, StandardCharsets.UTF_8),
                new String(Files.readAllBytes(new File(app.getFilesDir(), "success.json").toPath()), StandardCharsets.UTF_8));

        // Clicking Head office folds its subtree, hiding Gate house, Gate, Ground floor and Lobby.
        // Four rows remain.
        tree.getChildAt(0).performClick();
        // The clock is advanced 400 ms before the rows are read again.
        Launcher.idleFor(Duration.ofMillis(400));
        assertEquals(Arrays.asList("Head office", "Warehouse", "Yard", "Parking lot"), treeRows(tree));
        // Two clicks unfold and then fold again, so the count returns to 4.
        tree.getChildAt(0).performClick();
        tree.getChildAt(0).performClick();
        Launcher.idleFor(Duration.ofMillis(400));
        assertEquals(4, treeRows(tree).size());
        tree.getChildAt(0).performClick();
        Launcher.idleFor(Duration.ofMillis(400));
        assertEquals(8, treeRows(tree).size());
    }

    @Test
    public void webListReportsABadAddressAndBadJson() throws Exception {
        openDeviceManagement();
        // An address with no scheme fails at the request stage and yields the interface-failed
        // toast.
        webGet("127.0.0.1/weblist.json", 0);
        assertEquals(str(R.string.web_get_interface_failed_msg), ShadowToast.getTextOfLatestToast());
        // An HTML body arrives but cannot be parsed as the list, and that takes a different toast.
        webGet(serve("<html>not found</html>".getBytes(StandardCharsets.UTF_8)) + "/", 0);
        assertEquals(str(R.string.web_get_parser_data_failed_msg), ShadowToast.getTextOfLatestToast());
        // A failed parse writes no success.json.
        assertFalse(new File(app.getFilesDir(), "success.json").exists());
    }

    @Test
    public void editModeSelectsInvertsAndDeletesTheCheckedDevices() {
        store("Gate", "127.0.0.11", 80);
        store("Lobby", "127.0.0.12", 8080);
        store("Yard", "127.0.0.13", 80);
        openDeviceManagement();
        // Edit mode shows the edit menu and, as gridChecks asserts, a visible checkbox on every
        // row.
        click(R.id.saved_device_edit);
        assertTrue(main.findViewById(R.id.device_saved_edit_menu_layout).isShown());
        click(R.id.saved_device_select_all);
        assertEquals(Arrays.asList(true, true, true), gridChecks());
        click(R.id.saved_device_select_invert);
        assertEquals(Arrays.asList(false, false, false), gridChecks());
        // Deleting with no rows checked only shows a toast.
        click(R.id.saved_device_delete);
        assertEquals(str(R.string.tip_please_select), ShadowToast.getTextOfLatestToast());
        // In edit mode a row click toggles that row's checkbox. Here rows 0 and 2 (Gate and Yard)
        // are checked.
        grid().getChildAt(0).performClick();
        grid().getChildAt(2).performClick();
        click(R.id.saved_device_delete);
        confirm();
        // Lobby, once row 2, is renumbered 1 after the delete.
        assertEquals(Arrays.asList("1 127.0.0.12 Lobby"), gridRows());
        assertEquals(1, LitePal.findAll(DeviceSaved.class).size());
        // A completed delete also leaves edit mode.
        assertFalse(main.findViewById(R.id.device_saved_edit_menu_layout).isShown());
        assertEquals(str(R.string.msg_delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editModeGivesTheCheckedDevicesNewCredentials() {
        store("Gate", "127.0.0.11", 80);
        store("Lobby", "127.0.0.12", 8080);
        openDeviceManagement();
        click(R.id.saved_device_edit);
        // Only row 1, Lobby, is checked, so only Lobby may get new credentials.
        grid().getChildAt(1).performClick();
        click(R.id.saved_device_modify);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A username of a single space counts as a format error.
        type(dialog, R.id.modify_username_et, " ");
        dialog.findViewById(R.id.modify_user_pwd_save_bt).performClick();
        assertEquals(str(R.string.manual_msg_format_error), ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.modify_username_et, "viewer");
        type(dialog, R.id.modify_password_et, "5678");
        dialog.findViewById(R.id.modify_user_pwd_save_bt).performClick();
        Launcher.idle();
        assertEquals("viewer/5678", byIp("127.0.0.12").getUsername() + "/" + byIp("127.0.0.12").getPassword());
        // Gate was not checked and keeps the admin/12345 that store gave it.
        assertEquals("admin/12345", byIp("127.0.0.11").getUsername() + "/" + byIp("127.0.0.11").getPassword());
        assertFalse(main.findViewById(R.id.device_saved_edit_menu_layout).isShown());
        assertEquals(str(R.string.msg_modify_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemPopupEditsADeviceWithItsChecks() {
        store("Gate", "127.0.0.11", 80);
        store("Lobby", "127.0.0.12", 8080);
        openDeviceManagement();
        // Outside edit mode a row click opens a popup. Its edit entry opens a dialog prefilled
        // with that device's IP.
        Dialog dialog = popup(0, R.id.edit);
        assertEquals("127.0.0.11", ((EditText) dialog.findViewById(R.id.modify_ip)).getText().toString());
        // An address with three octets gets the "please enter IP" toast, not the format error.
        type(dialog, R.id.modify_ip, "127.0.0");
        dialog.findViewById(R.id.modify_save_bt).performClick();
        assertEquals(str(R.string.please_enter_ip), ShadowToast.getTextOfLatestToast());
        // Another device's IP is rejected as a repetition. The device's own current IP is not at
        // issue here.
        type(dialog, R.id.modify_ip, "127.0.0.12");
        dialog.findViewById(R.id.modify_save_bt).performClick();
        assertEquals(str(R.string.manual_msg_ip_repetition), ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.modify_device_name, "Front gate");
        type(dialog, R.id.modify_ip, "127.0.0.15");
        type(dialog, R.id.modify_port, "8000");
        dialog.findViewById(R.id.modify_save_bt).performClick();
        Launcher.idle();
        assertFalse(dialog.isShowing());
        // The edited device keeps its place as row 1 under its new name and IP.
        assertEquals(Arrays.asList("1 127.0.0.15 Front gate", "2 127.0.0.12 Lobby"), gridRows());
        assertEquals(8000, byIp("127.0.0.15").getPort());
    }

    @Test
    public void itemPopupDeletesADeviceAfterConfirming() {
        store("Gate", "127.0.0.11", 80);
        store("Lobby", "127.0.0.12", 8080);
        openDeviceManagement();
        // The delete entry acts only after the confirmation dialog's positive button.
        popup(0, R.id.delete);
        confirm();
        assertEquals(Arrays.asList("1 127.0.0.12 Lobby"), gridRows());
        assertTrue(LitePal.where("ip = ?", "127.0.0.11").find(DeviceSaved.class).isEmpty());
    }

    // ---- the user's steps

    private MainActivity openMain(String user, String password) {
        // Logs in from a fresh launch, clicks rl_sdc on the home screen, and returns the activity
        // that click starts.
        Activity home = Launcher.logIn(Launcher.launch(), user, password);
        home.findViewById(R.id.rl_sdc).performClick();
        return Launcher.follow(home);
    }

    private void openDeviceManagement() {
        main = openMain(Constants.admin, Launcher.adminPassword());
        menu(R.id.popup_window_device_management);
    }


    /**
     * Opens the toolbar menu and clicks the entry in the newest popup window. Idling afterwards
     * lets the page switch finish before any assert.
     */
    private void menu(int entry) {
        main.findViewById(R.id.toolbar_menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
        Launcher.idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        Launcher.idle();
    }

    /**
     * The search results arrive later, so the method polls until a dialog holding the result list
     * is showing.
     */
    private Dialog search() {
        click(R.id.auto_search);
        return waitForDialog(R.id.search_result_recycle_view);
    }

    /**
     * Takes exactly five values in field order: name, IP, port, user, password. It returns the
     * dialog so callers can see whether saving closed it.
     */
    private Dialog manualAdd(String... entry) {
        click(R.id.manual_search);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] fields = {R.id.manual_device_name, R.id.manual_ip, R.id.manual_port, R.id.user_name, R.id.user_pwd};
        for (int i = 0; i < fields.length; i++) {
            type(dialog, fields[i], entry[i]);
        }
        dialog.findViewById(R.id.manual_save_bt).performClick();
        Launcher.idle();
        return dialog;
    }

    /** Types the address, saves, and waits for the result dialog (or, with 0, for a toast). */
    private Dialog webGet(String url, int resultView) {
        // Clears the toast first, so the null check below waits for this call's own toast.
        ShadowToast.reset();
        click(R.id.web_get);
        Dialog input = ShadowDialog.getLatestDialog();
        type(input, R.id.web_get_url_et, url);
        input.findViewById(R.id.web_get_save_bt).performClick();
        if (resultView == 0) {
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            return null;
        }
        return waitForDialog(resultView);
    }

    /**
     * Clicks the row at the given index outside edit mode, then the chosen action in the popup
     * that opens.
     */
    private Dialog popup(int row, int action) {
        grid().getChildAt(row).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(action).performClick();
        Launcher.idle();
        return ShadowDialog.getLatestDialog();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.idle();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    // ---- what the screen shows

    private String title() {
        return ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /**
     * Idles first so data changes are laid out before the children are read.
     */
    private RecyclerView grid() {
        Launcher.idle();
        return main.findViewById(R.id.saved_device_recycler_view);
    }

    private List<String> gridRows() {
        RecyclerView grid = grid();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            rows.add(text(cell, R.id.device_saved_address) + " " + text(cell, R.id.device_saved_ip) + " "
                    + text(cell, R.id.device_saved_name));
        }
        // Every adapter item must be a laid-out child. Otherwise rows past the visible area would
        // drop out of the list silently.
        assertEquals(grid.getAdapter().getItemCount(), rows.size());
        return rows;
    }

    private List<Boolean> gridChecks() {
        RecyclerView grid = grid();
        List<Boolean> checks = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            CheckBox box = grid.getChildAt(i).findViewById(R.id.device_saved_checkbox);
            // The checkbox must be visible, so this helper is only meaningful in edit mode.
            assertTrue(box.isShown());
            checks.add(box.isChecked());
        }
        return checks;
    }

    private static List<String> searchRows(Dialog results) {
        RecyclerView list = results.findViewById(R.id.search_result_recycle_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean added = row.findViewById(R.id.search_result_has_added).isShown();
            // Each result row shows exactly one of the two: the "added" mark or a checkbox.
            assertEquals(!added, row.findViewById(R.id.search_result_check_box).isShown());
            rows.add(text(row, R.id.search_result_ip) + " " + text(row, R.id.search_result_name) + (added ? " added" : ""));
        }
        return rows;
    }

    private static List<Boolean> searchChecks(RecyclerView list) {
        List<Boolean> checks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            checks.add(((CheckBox) list.getChildAt(i).findViewById(R.id.search_result_check_box)).isChecked());
        }
        return checks;
    }

    private static List<String> treeRows(RecyclerView tree) {
        Launcher.idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tree.getChildCount(); i++) {
            rows.add(text(tree.getChildAt(i), R.id.item_name));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // ---- set-up and waiting

    private static void store(String name, String ip, int port) {
        DeviceSaved device = new DeviceSaved();
        device.setDeviceName(name);
        device.setIp(ip);
        device.setPort(port);
        device.setUsername("admin");
        device.setPassword("12345");
        device.setProtocol(DeviceSaved.DEVICE_PROTOCOL_ONVIF);
        device.save();
    }

    private static DeviceSaved byIp(String ip) {
        // Returns the first match and throws if no device has that IP.
        return LitePal.where("ip = ?", ip).find(DeviceSaved.class).get(0);
    }

    private String str(int id) {
        return app.getString(id);
    }

    /** Serves body on a loopback port and returns the base address. */
    private String serve(byte[] body) throws IOException {
        // Port 0 lets the system choose a free port, and the return value reads the actual port
        // back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same body with status 200 and the exact content length.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static Dialog waitForDialog(int viewId) {
        // The result dialog is recognised by containing viewId. This keeps an input dialog that is
        // still showing from counting as the result.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        Launcher.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void waitFor(BooleanSupplier done) {
        // The deadline is 15 seconds. Each 20 ms sleep is followed by idling the main looper, so
        // callbacks posted by background work run before the condition is checked again.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            Launcher.idle();
        }
    }
}
