/*
 * Drives the logged-in home screen under Robolectric. Each test seeds the stub server through
 * createPass and decide, logs in from the launcher with loginAs, then taps views and runs the main
 * looper until the expected text, dialog, toast or snackbar shows. A lost network is made by
 * stopping the server and starting a new one on the same port, or by a connectivity broadcast with
 * no active network. A server failure is made by answerNotFound. pickDate and notified build the
 * inputs that the date fields and push notifications need, and openHistoryWhileTheServerIsDown
 * leaves a test with a Retry snackbar and a running server that holds one pass.
 */
package com.drabeno;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabeno.fragments.DashboardFragment;
import com.drabeno.fragments.StatusFragment;
import com.drabeno.stub.GatePassStubServer;
import com.drabeno.ui.home.HomeActivity;
import com.drabeno.ui.login.LoginActivity;
import com.drabeno.utils.PreferenceHandler;
import com.google.android.material.tabs.TabLayout;
import com.nispok.snackbar.Snackbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, dashboard, lists, history, approve list, notifications, logout and connectivity. */
public class HomeTest extends AppTest {

    @Test
    public void homeShowsTheBottomBarOfTheRoleAndBackLeadsToTheDashboard() {
        // am01 is a role 2 requester, so its bar shows logout and create but not approve; opening
        // the history replaces the toolbar title and hides the logout item.
        HomeActivity home = loginAs("am01");
        assertEquals("Dashboard", title(home));
        assertTrue(home.findViewById(R.id.logoutTV).isShown());
        assertTrue(home.findViewById(R.id.createGatePassTV).isShown());
        assertFalse(home.findViewById(R.id.approveGatePassTV).isShown());
        click(home, R.id.gatePassHistoryTV);
        assertEquals("Gate Pass History", title(home));
        assertFalse(home.findViewById(R.id.logoutTV).isShown());
        // The first back press returns from the history to the dashboard, and the title changes
        // only once the looper has run. The second, from the dashboard, finishes the activity.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("Dashboard", title(home));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void dashboardShowsThreeTabsAndTheApproverSeesThePendingCount() throws Exception {
        // The one pass from am01 to dh01 makes dh01's pending count 1, which is the number the
        // dialog message reports.
        createPass("am01", "dh01", "Bank visit");
        HomeActivity home = loginAs("dh01");
        TabLayout tabs = home.findViewById(R.id.slidingTabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("To Approve", tabs.getTabAt(0).getText());
        assertEquals("Disapproved", tabs.getTabAt(2).getText());
        assertNotNull(tabs.getTabAt(1).getIcon());
        // Waiting for the row first lets the pending list load before the latest alert dialog is
        // read.
        waitForText(home, "Bank visit");
        assertEquals("You have 1 pending request", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void roleFourListsItsOwnAndOthersPassesAndAnEmptyListShowsTheEmptyView() throws Exception {
        // emp01 is the requester of the first pass and the approver of the second, so its list
        // holds both and labels them Self and Others.
        createPass("emp01", "dh01", "Own errand");
        createPass("am01", "emp01", "Team errand");
        HomeActivity home = loginAs("emp01");
        waitForText(home, "Own errand");
        waitForText(home, "Team errand");
        assertFalse(shown(home, "Self").isEmpty());
        assertFalse(shown(home, "Others").isEmpty());
        ((TabLayout) home.findViewById(R.id.slidingTabs)).getTabAt(1).select();
        waitForText(home, "No gate passes");
    }

    @Test
    public void historyReloadsForAStartDate() throws Exception {
        createPass("am01", "dh01", "Bank visit");
        HomeActivity home = loginAs("am01");
        click(home, R.id.gatePassHistoryTV);
        waitForText(home, "Bank visit");
        // The row view is kept so that the wait below can tell a reloaded list, whose row is a new
        // TextView, from the list shown before the date was picked.
        TextView row = shown(home, "Bank visit").get(0);
        Calendar today = Calendar.getInstance();
        pickDate(home, R.id.tvStartDate, today);
        waitFor(() -> !shown(home, "Bank visit").isEmpty() && shown(home, "Bank visit").get(0) != row);
        // The pattern formats the same Calendar three times as a two-digit day, a two-digit month
        // and a four-digit year, so the fifth of March shows as 05-03 followed by the year.
        assertEquals(String.format("%1$td-%1$tm-%1$tY", today), ((TextView) home.findViewById(R.id.tvStartDate)).getText().toString());
    }

    @Test
    public void historyRefusesAnEndDateBeforeTheStartOrWithoutOne() {
        HomeActivity home = loginAs("am01");
        click(home, R.id.gatePassHistoryTV);
        // Tapping the end date before any start date is chosen only raises a toast.
        click(home, R.id.textViewEndDate);
        assertEquals("Please select the start date first", ShadowToast.getTextOfLatestToast());
        Calendar today = Calendar.getInstance();
        pickDate(home, R.id.tvStartDate, today);
        // Picking the start date reloads the list, so the test waits until the field is filled
        // before it picks the end date.
        waitFor(() -> ((TextView) home.findViewById(R.id.tvStartDate)).length() > 0);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday falls before today's start date, so it is refused and the end field stays
        // empty.
        pickDate(home, R.id.textViewEndDate, yesterday);
        assertEquals("End date must be after the start date", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) home.findViewById(R.id.textViewEndDate)).getText().toString());
    }

    /**
     * Clicking the field must open a DatePickerDialog, because the latest dialog is cast to one.
     * Calendar and updateDate both count months from zero, so the month passes through unchanged.
     * The positive button applies the date, and the looper run lets the screen react to it.
     */
    private static void pickDate(HomeActivity home, int field, Calendar date) {
        click(home, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theApproverOpensTheApproveListFromTheBottomBar() throws Exception {
        createPass("am01", "dh01", "Bank visit");
        // The stub numbers passes from 1 in the order they are created, so request 1 is the Bank
        // visit pass, which is approved before the Doctor pass is created.
        decide("dh01", "1", "Approve");
        createPass("am01", "dh01", "Doctor");
        HomeActivity home = loginAs("dh01");
        // dh01 is a role 1 approver, so its bar has no status or create item.
        assertFalse(bottomBar(home, R.id.statusTV).isShown());
        assertFalse(home.findViewById(R.id.createGatePassTV).isShown());
        click(home, R.id.gatePassHistoryTV);
        waitForText(home, "Bank visit");
        click(home, R.id.approveGatePassTV);
        assertEquals("Approve Gate Pass", title(home));
        // The approve list hides the date filter and shows only pending passes: Doctor appears,
        // while the approved Bank visit, seen in the history, does not.
        assertFalse(home.findViewById(R.id.tvStartDate).isShown());
        waitForText(home, "Doctor");
        assertTrue(shown(home, "Bank visit").isEmpty());
    }

    @Test
    public void aTurnedApproveListShowsThePendingCountOnTheNewScreen() throws Exception {
        createPass("am01", "dh01", "Bank visit");
        HomeActivity home = loginAs("dh01");
        click(home, R.id.approveGatePassTV);
        waitForText(home, "Bank visit");
        // rotate recreates the screen that next() opened last, which here is the HomeActivity from
        // loginAs.
        HomeActivity turned = rotate();
        waitForText(turned, "Bank visit");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's context wraps an activity, and that activity must be the recreated screen
        // rather than the one torn down, so the pending count is shown again by the new screen.
        assertSame(turned, ((ContextThemeWrapper) dialog.getContext()).getBaseContext());
    }

    @Test
    public void aNewRequestNotificationOpensThePassDetails() throws Exception {
        createPass("am01", "dh01", "Bank visit");
        // A NewRequest push for reqID 1 opens that pass's details, with the approver's buttons
        // shown to dh01.
        HomeActivity home = notified(loginAs("dh01"), "NewRequest");
        waitForText(home, "Bank visit");
        assertEquals("Pass Details", title(home));
        assertTrue(home.findViewById(R.id.approveBTN).isShown());
    }

    @Test
    public void otherNotificationsOpenTheStatusOrTheDashboardOrLogin() throws Exception {
        createPass("am01", "dh01", "Bank visit");
        decide("dh01", "1", "Approve");
        // The logged-in screen only serves as the Context for the notification intents and the
        // preference store.
        HomeActivity logged = loginAs("am01");
        HomeActivity status = notified(logged, "Approved");
        waitForText(status, "Your gate pass has been approved");
        assertTrue(status.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StatusFragment);
        // A push with this message text as its request type leads to the dashboard, not to the
        // status.
        HomeActivity exceeded = notified(logged, "Your pass duration time exceeds.");
        assertTrue(exceeded.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardFragment);
        // Writing null to the stored login makes the next NewRequest push open LoginActivity
        // instead of the details.
        new PreferenceHandler(logged).writeString("user_email_id", null);
        assertTrue(next(notified(logged, "NewRequest")) instanceof LoginActivity);
    }

    /**
     * Builds a separate HomeActivity from the push extras instead of delivering them to the open
     * one. It is not opened through next(), so rotate still turns the screen from loginAs.
     */
    private static HomeActivity notified(HomeActivity context, String requestType) {
        Intent intent = new Intent(context, HomeActivity.class)
                .putExtra("push", true).putExtra("requestType", requestType).putExtra("reqID", 1);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void logoutClearsTheStoredLoginAndOpensLogin() {
        HomeActivity home = loginAs("am01");
        click(home, R.id.logoutTV);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(dialog).getMessage());
        // Confirming the dialog opens the login screen and removes the stored login, so a fresh
        // launch also stops at login.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(next(home) instanceof LoginActivity);
        assertNull(new PreferenceHandler(home).readString("user_email_id", null));
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void aLostNetworkShowsTheSnackbarWithRetry() {
        HomeActivity home = loginAs("am01");
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the CONNECTIVITY_ACTION broadcast makes the app see no
        // connection and show its snackbar.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Snackbar snackbar = waitForSnackbar(home, "Not connected to the Internet");
        assertEquals("Retry", snackbarText(snackbar, R.id.sb__action));
        snackbar.findViewById(R.id.sb__action).performClick();
        // Retry is tapped while the network is still gone, so the test waits until exactly one
        // shown snackbar is not the first one.
        waitFor(() -> shown(home, Snackbar.class, shown -> shown != snackbar).size() == 1);
    }

    @Test
    public void aCallThatFailsForWantOfANetworkIsSentAgainOnRetry() throws Exception {
        LoginActivity login = launch();
        int port = server.getPort();
        // The server is stopped before the login call, so the call fails to connect instead of
        // getting an answer.
        server.stop();
        ((EditText) login.findViewById(R.id.userIdET)).setText("am01");
        ((EditText) login.findViewById(R.id.passwordET)).setText("am01");
        click(login, R.id.loginBTN);
        Snackbar snackbar = waitForSnackbar(login, "Internet unavailable, please try after some time");
        // The new server takes the old port because the base URL set in startServer names that
        // port.
        server = new GatePassStubServer(port);
        server.start();
        snackbar.findViewById(R.id.sb__action).performClick();
        // Retry sends the failed login again, and this time it reaches the home screen.
        assertTrue(next(login) instanceof HomeActivity);
    }

    /** Opens the history while the server is down, then brings it back with a pass; returns the Retry snackbar. */
    private Snackbar openHistoryWhileTheServerIsDown(HomeActivity home) throws Exception {
        // The same port is kept so that the base URL set in startServer still reaches the server
        // once it is restarted.
        int port = server.getPort();
        server.stop();
        click(home, R.id.gatePassHistoryTV);
        Snackbar snackbar = waitForSnackbar(home, "Internet unavailable, please try after some time");
        server = new GatePassStubServer(port);
        server.start();
        // The pass is created only after the restart, so the list can show Bank visit only if it
        // is loaded again.
        createPass("am01", "dh01", "Bank visit");
        return snackbar;
    }

    @Test
    public void aListThatFailsForWantOfANetworkClosesItsProgressAndLoadsOnRetry() throws Exception {
        HomeActivity home = loginAs("am01");
        Snackbar snackbar = openHistoryWhileTheServerIsDown(home);
        // The failed history call must dismiss the progress dialog it opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        snackbar.findViewById(R.id.sb__action).performClick();
        waitForText(home, "Bank visit");
    }

    @Test
    public void aListThatFailedForWantOfANetworkLoadsForADatePickedLater() throws Exception {
        HomeActivity home = loginAs("am01");
        openHistoryWhileTheServerIsDown(home);
        // Picking a start date starts a new load, which succeeds without Retry being tapped.
        pickDate(home, R.id.tvStartDate, Calendar.getInstance());
        waitForText(home, "Bank visit");
    }

    @Test
    public void leavingAListBeforeItsRetryIsAnsweredKeepsTheAppRunning() throws Exception {
        HomeActivity home = loginAs("am01");
        // Retry is tapped and the screen changes at once, so the retried call is answered after
        // the history is gone.
        openHistoryWhileTheServerIsDown(home).findViewById(R.id.sb__action).performClick();
        tapBottomBar(home, R.id.dashboardTV);
        waitForText(home, "Bank visit");
        assertEquals("Dashboard", title(home));
    }

    @Test
    public void aListThatTheServerFailsClosesItsProgress() {
        HomeActivity home = loginAs("am01");
        // The server stays up here: answerNotFound is set before the history opens, and the only
        // check is that the progress dialog closes once the call ends.
        answerNotFound();
        click(home, R.id.gatePassHistoryTV);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Reads the text of the snackbar's child view with this id, such as its action button.
     */
    private static String snackbarText(View snackbar, int id) {
        return ((TextView) snackbar.findViewById(id)).getText().toString();
    }
}
