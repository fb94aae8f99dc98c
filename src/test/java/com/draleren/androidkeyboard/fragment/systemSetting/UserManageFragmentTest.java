/*
 * Robolectric tests for the system settings page that lists, adds, modifies and deletes user
 * accounts. Each test seeds accounts through DBHelper, then logs in either as admin (open with a
 * null name) or as a seeded account, and opens the page. It drives the list, the user dialog and
 * the delete confirmation by clicks, then checks toasts, the database and the refreshed list. The
 * helpers all read the settings activity and page view that the latest open stored, so open must
 * run first and again after each switch of login. relaunch reports whether a change made the app
 * start over.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draleren.androidkeyboard.Launcher;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.activity.SplashActivity;
import com.draleren.androidkeyboard.activity.SystemSettingActivity;
import com.draleren.androidkeyboard.db.DBHelper;
import com.draleren.androidkeyboard.db.table.AccountNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.draleren.androidkeyboard.Launcher.click;
import static com.draleren.androidkeyboard.fragment.systemSetting.SystemSettingActivityTest.logIn;
import static com.draleren.androidkeyboard.Launcher.logInAsAdmin;
import static com.draleren.androidkeyboard.fragment.systemSetting.SystemSettingActivityTest.openPage;
import static com.draleren.androidkeyboard.fragment.systemSetting.SystemSettingActivityTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The users page: list by role, add, modify and delete with their checks and role rules.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManageFragmentTest {

    /**
     * Both fields are replaced on every open call; every other helper reads whichever page was
     * opened last.
     */
    private SystemSettingActivity settings;
    private View page;

    /**
     * A null name takes Launcher.logInAsAdmin and ignores pwd; otherwise
     * SystemSettingActivityTest.logIn uses the given credentials. The page is the root view of the
     * fragment opened under R.id.user_manage.
     */
    private void open(String name, String pwd) {
        settings = openSettings(name == null ? logInAsAdmin() : logIn(name, pwd));
        page = openPage(settings, R.id.user_manage).getView();
    }

    /**
     * A set lets tests compare names without caring about row order.
     */
    private Set<String> listed() {
        return new HashSet<>(listedNames());
    }

    /**
     * Only rows the ListView has attached as children are read, and their order is the row order,
     * which select relies on to turn a name into a child index.
     */
    private List<String> listedNames() {
        ListView list = page.findViewById(R.id.recycler_user);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.user_name)).getText().toString());
        }
        return names;
    }

    /**
     * Each click toggles that row's selection, which is why tests call select again on a selected
     * name to clear it. A name that is not listed gives index -1, so the row lookup fails for it.
     */
    private void select(String... names) {
        ListView list = page.findViewById(R.id.recycler_user);
        for (String name : names) {
            click(list.getChildAt(listedNames().indexOf(name)).findViewById(R.id.item_user_layout));
        }
    }

    /**
     * button is add_user or update_user. A null name leaves the user name field untouched, as in
     * the modify dialog where it is not focusable. A role of 0 skips the radio click, for dialogs
     * whose role group is hidden. The dialog is returned so callers can see whether OK closed it
     * or a check kept it open.
     */
    private Dialog fillUserDialog(int button, String name, String pwd, int role) {
        click(page.findViewById(button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (name != null) {
            ((EditText) dialog.findViewById(R.id.username_et)).setText(name);
        }
        ((EditText) dialog.findViewById(R.id.password_et)).setText(pwd);
        if (role != 0) {
            click(dialog.findViewById(role));
        }
        click(dialog.findViewById(R.id.dialog_ok));
        return dialog;
    }

    /**
     * getAccountNumberByName returns a list; the first match stands for the account, and null
     * means none is stored.
     */
    private static AccountNumber account(String name) {
        List<AccountNumber> found = DBHelper.getAccountNumberByName(name);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Runs 200 ms of clock time so a delayed restart can be posted, then returns the next started
     * activity, or null if nothing was started.
     */
    private Intent relaunch() {
        Launcher.idleFor(Duration.ofMillis(200));
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void listShowsTheAccountsTheRoleMaySee() {
        // Type 3 is what the operator radio saves, as addUserSavesTheAccountAndListsIt checks.
        DBHelper.addAccountNumber("manager", "123456", 2);
        DBHelper.addAccountNumber("op1", "123456", 3);
        open(null, null);
        // Admin sees every account, and the page title shows the logged-in name.
        assertEquals(Set.of("admin", "manager", "op1"), listed());
        assertEquals("admin", ((TextView) page.findViewById(R.id.sys_frag_title_user)).getText().toString());

        // Opening again logs in afresh as the seeded account, replacing settings and page.
        open("manager", "123456");
        assertEquals(Set.of("manager", "op1"), listed());

        open("op1", "123456");
        assertEquals(Set.of("op1"), listed());
        // An operator gets no add or delete buttons. They are INVISIBLE rather than GONE, so they
        // keep their layout space, while modify stays available.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.add_user).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.delete_user).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.update_user).getVisibility());
    }

    @Test
    public void addUserSavesTheAccountAndListsIt() {
        open(null, null);
        Dialog dialog = fillUserDialog(R.id.add_user, "op1", "123456", R.id.rb_operator);
        assertFalse(dialog.isShowing());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(3, account("op1").getUserType());
        assertEquals("123456", account("op1").getUserPwd());
        assertTrue(listedNames().contains("op1"));
    }

    @Test
    public void addUserChecksNameAndPassword() {
        open(null, null);
        // Each row is name, password, expected toast. The last password is eight characters, three
        // of them leading spaces, yet it gets the length error. Trimmed, it is "12345", 5
        // characters, below the minimum of 6.
        String[][] cases = {
                {"", "123456", "Please enter a user name"},
                {"admin", "123456", "This user name already exists"},
                {"op1", "", "Please enter a password"},
                {"op1", "12345", "The password must have at least 6 characters"},
                {"op1", "   12345", "The password must have at least 6 characters"}};
        for (String[] c : cases) {
            Dialog dialog = fillUserDialog(R.id.add_user, c[0], c[1], R.id.rb_admin);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // A failed check keeps the dialog open, so each case has to cancel it before the next
            // button click opens a new one.
            assertTrue(dialog.isShowing());
            click(dialog.findViewById(R.id.dialog_cancel));
            assertFalse(dialog.isShowing());
        }
        assertNull(account("op1"));
        // The duplicate-name case added no second admin row.
        assertEquals(1, DBHelper.getAccountNumberByName("admin").size());
    }

    @Test
    public void modifyChangesTheOneSelectedUser() {
        DBHelper.addAccountNumber("op1", "123456", 3);
        DBHelper.addAccountNumber("op2", "123456", 3);
        open(null, null);
        // With two rows selected, modify refuses with a toast instead of opening the dialog.
        select("op1", "op2");
        click(page.findViewById(R.id.update_user));
        assertEquals("Select only one user to modify", ShadowToast.getTextOfLatestToast());

        // Clicking op2 again deselects it, leaving op1 as the single selection the dialog edits.
        select("op2");
        Dialog dialog = fillUserDialog(R.id.update_user, null, "654321", R.id.rb_admin);
        assertFalse(dialog.isShowing());
        assertEquals("654321", account("op1").getUserPwd());
        // The admin radio stores type 2, and the list row's type label shows "Admin".
        assertEquals(2, account("op1").getUserType());
        assertEquals("Admin", ((TextView) ((ListView) page.findViewById(R.id.recycler_user))
                .getChildAt(listedNames().indexOf("op1")).findViewById(R.id.user_type)).getText().toString());
        // Editing someone other than the logged-in user starts no activity.
        assertNull(relaunch());
    }

    @Test
    public void modifyShowsTheRoleChoiceAsTheRolesAllow() {
        DBHelper.addAccountNumber("manager", "123456", 2);
        DBHelper.addAccountNumber("op1", "123456", 3);
        open(null, null);
        String[] names = {"admin", "manager", "op1"};
        // Expected role group visibility per row: hidden for the logged-in admin's own record,
        // shown for the other two.
        int[] radios = {View.GONE, View.VISIBLE, View.VISIBLE};
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            select(name);
            click(page.findViewById(R.id.update_user));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(name, radios[i], dialog.findViewById(R.id.add_user_radio_group).getVisibility());
            assertEquals("Modify user", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
            // The name is fixed while modifying; only password and role can change.
            assertFalse(dialog.findViewById(R.id.username_et).isFocusable());
            click(dialog.findViewById(R.id.dialog_pwd_eye));
            // The eye button switches the password field to visible plain text.
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                    ((EditText) dialog.findViewById(R.id.password_et)).getInputType());
            // head_cancel closes the dialog, and the second select deselects the row, so the next
            // loop round starts with exactly one selection.
            click(dialog.findViewById(R.id.head_cancel));
            select(name);
        }

        open("manager", "123456");
        select("op1");
        // Logged in as the type 2 account, the role group is hidden, so role 0 skips the radio.
        // Only the password changes, and op1 keeps type 3.
        Dialog dialog = fillUserDialog(R.id.update_user, null, "654321", 0);
        assertEquals(View.GONE, dialog.findViewById(R.id.add_user_radio_group).getVisibility());
        assertEquals(3, account("op1").getUserType());
        assertEquals("654321", account("op1").getUserPwd());
    }

    @Test
    public void deleteRemovesTheSelectedUsersAfterConfirm() {
        DBHelper.addAccountNumber("op1", "123456", 3);
        DBHelper.addAccountNumber("op2", "123456", 3);
        open(null, null);
        select("op1", "op2");
        click(page.findViewById(R.id.delete_user));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancelling the confirmation closes it and keeps every account.
        click(confirm.findViewById(R.id.normal_dialog_cancel));
        assertFalse(confirm.isShowing());
        assertNotNull(account("op1"));

        // The selection survives the cancel, so this second delete acts on the same two rows.
        click(page.findViewById(R.id.delete_user));
        confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.normal_dialog_ok));
        assertFalse(confirm.isShowing());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertNull(account("op1"));
        assertNull(account("op2"));
        assertEquals(Set.of("admin"), listed());
        assertNull(relaunch());
    }

    @Test
    public void deleteFollowsTheRoleRules() {
        DBHelper.addAccountNumber("manager", "123456", 2);
        DBHelper.addAccountNumber("manager2", "123456", 2);
        DBHelper.addAccountNumber("op1", "123456", 3);
        open(null, null);
        // The latest dialog is captured so the test can show that deleting the admin row opens no
        // confirmation at all.
        Dialog before = ShadowDialog.getLatestDialog();
        select("admin");
        click(page.findViewById(R.id.delete_user));
        assertSame(before, ShadowDialog.getLatestDialog());

        open("manager", "123456");
        // The type 2 account selects a peer of its own type plus an operator. Only the operator is
        // deleted; manager2 and admin remain.
        select("manager2", "op1");
        click(page.findViewById(R.id.delete_user));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.normal_dialog_ok));
        assertNull(account("op1"));
        assertNotNull(account("manager2"));
        assertNotNull(account("admin"));
    }

    @Test
    public void modifyingOrDeletingYourselfLogsInAgain() {
        DBHelper.addAccountNumber("manager", "123456", 2);
        // Changing the logged-in account's own record restarts the app at SplashActivity with
        // FLAG_ACTIVITY_CLEAR_TASK set.
        open("manager", "123456");
        select("manager");
        fillUserDialog(R.id.update_user, null, "654321", R.id.rb_admin);
        Intent restart = relaunch();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The same page is reused after the restart intent, since Robolectric does not act on it.
        // The account still exists with its new password, so deleting it is checked the same way.
        select("manager");
        click(page.findViewById(R.id.delete_user));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.normal_dialog_ok));
        assertNull(account("manager"));
        assertEquals(SplashActivity.class.getName(), relaunch().getComponent().getClassName());
    }
}
