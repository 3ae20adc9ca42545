/*
 * Tests creating, viewing, approving, editing and cancelling gate passes, and the status and QR
 * screens. Each test logs in with loginAs and fills the form with pickTime, type and a chosen
 * approver. It then submits and waits until the toolbar title is Dashboard again before it checks
 * the toast and the server's copy, read back through pass(id). type appends one character at a
 * time so that the duration field's separator logic sees each keystroke, while setText replaces a
 * field in one step. submitShows returns the latest toast after a submit, which is how the form's
 * validation messages are read.
 */
package com.drabeno;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabeno.adapters.ApproverSpinnerAdapter;
import com.drabeno.ui.home.HomeActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Create, details, approve, edit, cancel, status and QR. */
public class PassTest extends AppTest {

    /**
     * The approvers load over the network, and the form refuses a pass without one, so the form is
     * ready only once the spinner has entries.
     */
    private HomeActivity openCreateForm(String userId) {
        HomeActivity home = loginAs(userId);
        click(home, R.id.createGatePassTV);
        waitFor(() -> ((Spinner) home.findViewById(R.id.spApprover)).getCount() > 0);
        return home;
    }

    /**
     * The hour is on the 24-hour clock; the positive button applies the time to the out-time
     * field.
     */
    private static void pickTime(HomeActivity home, int hour, int minute) {
        click(home, R.id.proposedOutTimeET);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Appending to the Editable one character at a time fires the field's text watchers for each
     * character, as typing would. For example, "013" becomes "01:3" in the duration field.
     */
    private static void type(HomeActivity home, int field, String text) {
        EditText editText = home.findViewById(field);
        for (char c : text.toCharArray()) editText.getText().append(c);
    }

    private static String text(HomeActivity home, int field) {
        return ((TextView) home.findViewById(field)).getText().toString();
    }

    /**
     * Each validation failure replaces the latest toast, so the message returned is the one raised
     * by this submit.
     */
    private static String submitShows(HomeActivity home) {
        click(home, R.id.button_submit);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aRequesterCreatesAPassForAChosenApprover() throws Exception {
        HomeActivity home = openCreateForm("am01");
        Spinner approvers = home.findViewById(R.id.spApprover);
        // am01 has two approvers to choose from; the second, shown as Esha Lead, is sent with the
        // approver id emp01.
        assertEquals(2, approvers.getCount());
        assertEquals("Esha Lead", ((ApproverSpinnerAdapter) approvers.getAdapter()).getItem(1).getApproverName());
        approvers.setSelection(1);
        pickTime(home, 23, 59);
        // 23:59 is shown on the 12-hour clock as 11:59 PM. It is later than the current time in
        // all but the last minute of the day, which is why the tests use it as a valid time.
        assertEquals("11:59 PM", text(home, R.id.proposedOutTimeET));
        // The typed digits get separators as they arrive, so "013000" is stored as 01:30:00.
        type(home, R.id.durationET, "013000");
        type(home, R.id.purposeET, "Bank visit");
        click(home, R.id.button_submit);
        waitFor(() -> title(home).equals("Dashboard"));
        assertEquals("Gate pass 1 created", ShadowToast.getTextOfLatestToast());
        assertEquals("emp01", pass(1).approverId);
        assertEquals("01:30:00", pass(1).duration);
    }

    @Test
    public void theFormRefusesAPastTimeMissingFieldsAndABadDuration() {
        HomeActivity home = openCreateForm("am01");
        // The checks run in order: out time, duration, purpose, then the duration's format and
        // range.
        assertEquals("Please enter the proposed out time", submitShows(home));
        pickTime(home, 0, 0);
        // Midnight today is already past, so the picker refuses it and leaves the field empty.
        assertEquals("The out time can't be in the past", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(home, R.id.proposedOutTimeET));
        pickTime(home, 23, 59);
        assertEquals("Please enter the duration", submitShows(home));
        // "0130" becomes 01:30, which has no seconds part. That error shows only after the purpose
        // check passes.
        type(home, R.id.durationET, "0130");
        assertEquals("Please enter the purpose", submitShows(home));
        type(home, R.id.purposeET, "Bank visit");
        assertEquals("Duration should be in hh:mm:ss format", submitShows(home));
        ((EditText) home.findViewById(R.id.durationET)).setText("");
        // "250000" becomes 25:00:00, which passes the format check but is refused with 25 hours.
        type(home, R.id.durationET, "250000");
        assertEquals("Invalid duration", submitShows(home));
        // The self or others choice is not offered to am01.
        assertFalse(home.findViewById(R.id.requestTypeSelectionRG).isShown());
    }

    @Test
    public void theDurationFieldInsertsSeparatorsButLetsDeletingWork() {
        HomeActivity home = openCreateForm("am01");
        EditText duration = home.findViewById(R.id.durationET);
        // A colon is inserted after the second digit, before the third digit is shown.
        type(home, R.id.durationET, "013");
        assertEquals("01:3", duration.getText().toString());
        // Deleting the 3 and then the colon must leave "01": the watcher does not put the colon
        // back on a deletion, and it adds one again only when the next digit is typed.
        duration.getText().delete(3, 4);
        duration.getText().delete(2, 3);
        assertEquals("01", duration.getText().toString());
        type(home, R.id.durationET, "5");
        assertEquals("01:5", duration.getText().toString());
    }

    @Test
    public void roleThreeAsksAPassForAnotherEmployeeWithTheirNameAndMobileNumber() throws Exception {
        HomeActivity home = openCreateForm("su01");
        // su01 is a role 3 user. It gets the self or others choice, and the mobile number field
        // appears only when Others is checked.
        assertTrue(home.findViewById(R.id.requestTypeSelectionRG).isShown());
        assertFalse(home.findViewById(R.id.mobileNumberET).isShown());
        ((RadioButton) shown(home, "Others").get(0)).setChecked(true);
        assertTrue(home.findViewById(R.id.mobileNumberET).isShown());
        pickTime(home, 23, 59);
        type(home, R.id.durationET, "0130");
        type(home, R.id.purposeET, "Bank visit");
        assertEquals("Please enter the mobile number", submitShows(home));
        // Eleven digits are refused; the ten-digit number set below passes.
        type(home, R.id.mobileNumberET, "98000000001");
        assertEquals("The mobile number can't be longer than 10 digits", submitShows(home));
        ((EditText) home.findViewById(R.id.mobileNumberET)).setText("9800000009");
        // The duration is still 01:30, with no seconds. Appending "00" completes it, so that pass
        // is sent with isForSelf false and the typed name and number.
        assertEquals("Duration should be in hh:mm:ss format", submitShows(home));
        type(home, R.id.durationET, "00");
        type(home, R.id.editTextEmpName, "Ravi Kumar");
        click(home, R.id.button_submit);
        waitFor(() -> title(home).equals("Dashboard"));
        assertEquals("Ravi Kumar", pass(1).name);
        assertEquals("9800000009", pass(1).mobileNo);
        assertEquals("false", pass(1).isForSelf);
    }

    @Test
    public void roleThreeCreatesAndEditsAPassForSelfWithNoMobileNumber() throws Exception {
        HomeActivity home = openCreateForm("su01");
        pickTime(home, 23, 59);
        type(home, R.id.durationET, "013000");
        type(home, R.id.purposeET, "Bank visit");
        click(home, R.id.button_submit);
        waitFor(() -> title(home).equals("Dashboard"));
        // For a pass for self, the server stores the logged-in user's name, Sunil User, with no
        // mobile number.
        assertEquals("Sunil User", pass(1).name);
        tapRow(home, "Bank visit");
        click(home, R.id.editBTN);
        ((EditText) home.findViewById(R.id.durationET)).setText("01:30");
        click(home, R.id.button_edit);
        assertEquals("Duration should be in hh:mm:ss format", ShadowToast.getTextOfLatestToast());
        type(home, R.id.durationET, "00");
        click(home, R.id.button_edit);
        waitFor(() -> title(home).equals("Dashboard"));
        assertEquals("Gate pass 1 updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormsRefuseAPassWhoseApproversDidNotLoad() throws Exception {
        createPass("am01", "dh01", "Bank visit");
        HomeActivity home = loginAs("am01");
        tapRow(home, "Bank visit");
        // The details are already open. Only the edit and create forms, opened after this call,
        // load approvers from the 404 path, so their spinners stay empty and both refuse to
        // submit.
        answerNotFound();
        click(home, R.id.editBTN);
        click(home, R.id.button_edit);
        assertEquals("Please choose an approver", ShadowToast.getTextOfLatestToast());
        tapBottomBar(home, R.id.createGatePassTV);
        pickTime(home, 23, 59);
        type(home, R.id.durationET, "013000");
        type(home, R.id.purposeET, "Doctor");
        assertEquals("Please choose an approver", submitShows(home));
    }

    @Test
    public void aRowOpensThePassDetailsWithTheRequestersActions() throws Exception {
        createPass("am01", "dh01", "Bank visit");
        HomeActivity home = loginAs("am01");
        tapRow(home, "Bank visit");
        assertEquals("Pass Details", title(home));
        // The stub's approver dh01 shows as Devika Head. A pending pass viewed by its own
        // requester offers edit and cancel but neither approval nor a QR code.
        assertEquals("Devika Head", text(home, R.id.approverNameET));
        assertEquals("Pending", text(home, R.id.statusET));
        assertTrue(home.findViewById(R.id.editBTN).isShown());
        assertTrue(home.findViewById(R.id.cancelBTN).isShown());
        assertFalse(home.findViewById(R.id.approveBTN).isShown());
        assertFalse(home.findViewById(R.id.viewQrTV).isShown());
    }

    @Test
    public void turnedPassDetailsMarkTheBottomBarOfTheNewScreen() throws Exception {
        createPass("am01", "dh01", "Bank visit");
        HomeActivity home = loginAs("am01");
        tapRow(home, "Bank visit");
        // rotate recreates the HomeActivity from loginAs. The new screen must restore the details
        // and still mark the dashboard item in the selected color.
        HomeActivity turned = rotate();
        assertEquals("Pending", text(turned, R.id.statusET));
        assertEquals(ContextCompat.getColor(turned, R.color.selected_tab_color),
                ((TextView) bottomBar(turned, R.id.dashboardTV)).getCurrentTextColor());
    }

    @Test
    public void anApprovalThatFailsForWantOfANetworkClosesItsProgress() throws Exception {
        createPass("am01", "dh01", "Bank visit");
        HomeActivity home = loginAs("dh01");
        tapRow(home, "Bank visit");
        // The details loaded before the stop, so only the approve call fails.
        server.stop();
        click(home, R.id.approveBTN);
        // The failure message is found as shown text rather than through waitForSnackbar, and the
        // progress dialog must be closed by then.
        waitForText(home, "Internet unavailable, please try after some time");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theApproverApprovesOnePassAndDisapprovesAnother() throws Exception {
        createPass("am01", "dh01", "Bank visit");
        createPass("su01", "dh01", "Doctor");
        HomeActivity home = loginAs("dh01");
        tapRow(home, "Bank visit");
        // The approver sees approve and disapprove but no edit button.
        assertFalse(home.findViewById(R.id.editBTN).isShown());
        click(home, R.id.approveBTN);
        waitFor(() -> title(home).equals("Dashboard"));
        assertEquals("Gate pass 1 approved", ShadowToast.getTextOfLatestToast());
        tapRow(home, "Doctor");
        click(home, R.id.disapproveBTN);
        waitFor(() -> title(home).equals("Dashboard"));
        // pass(id) reads each pass back from the server, so the two decisions are checked where
        // they are stored, not just on screen.
        assertEquals("Approved", pass(1).reqStatus);
        assertEquals("Disapproved", pass(2).reqStatus);
    }

    @Test
    public void editingAPassSendsItAgainWithItsRequestId() throws Exception {
        createPass("am01", "dh01", "Bank visit");
        HomeActivity home = loginAs("am01");
        tapRow(home, "Bank visit");
        click(home, R.id.editBTN);
        waitFor(() -> ((Spinner) home.findViewById(R.id.spApprover)).getCount() > 0);
        assertEquals("Bank visit", text(home, R.id.purposeET));
        // The edit form is filled from the pass that createPass sent, with its 10:00 AM out time
        // and one-hour duration.
        assertEquals("01:00:00", text(home, R.id.durationET));
        assertEquals("10:00 AM", text(home, R.id.proposedOutTimeET));
        // Appending to the purpose keeps the original text, so the stored purpose shows that the
        // edit replaced the pass with the same request id.
        type(home, R.id.purposeET, " and post office");
        click(home, R.id.button_edit);
        waitFor(() -> title(home).equals("Dashboard"));
        assertEquals("Gate pass 1 updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Bank visit and post office", pass(1).purpose);
    }

    @Test
    public void aRequesterCancelsAPass() throws Exception {
        createPass("am01", "dh01", "Bank visit");
        HomeActivity home = loginAs("am01");
        tapRow(home, "Bank visit");
        click(home, R.id.cancelBTN);
        waitFor(() -> title(home).equals("Dashboard"));
        assertEquals("Gate pass 1 cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("Cancelled", pass(1).reqStatus);
    }

    @Test
    public void leavingAPassBeforeItsCancelIsAnsweredKeepsTheAppRunning() throws Exception {
        createPass("am01", "dh01", "Bank visit");
        HomeActivity home = loginAs("am01");
        tapRow(home, "Bank visit");
        // The click is not followed by a looper run, so back is pressed before the cancel is
        // answered. The dashboard must still load, and the server still records the cancel.
        home.findViewById(R.id.cancelBTN).performClick();
        home.onBackPressed();
        waitForText(home, "No gate passes");
        assertEquals("Cancelled", pass(1).reqStatus);
    }

    @Test
    public void statusShowsTheLatestPassAndItsQrCodeOnceApproved() throws Exception {
        createPass("am01", "dh01", "Bank visit");
        HomeActivity home = loginAs("am01");
        tapBottomBar(home, R.id.statusTV);
        // Before any decision, the status screen reads Pending and hides the QR image.
        waitForText(home, "Your gate pass is pending; it will be self approved");
        assertEquals("Pending", text(home, R.id.statusTV));
        assertFalse(home.findViewById(R.id.qrCodeIV).isShown());
        // The approval is sent behind the screen's back, so the test leaves the status and opens
        // it again to load the new state.
        decide("dh01", "1", "Approve");
        tapBottomBar(home, R.id.dashboardTV);
        tapBottomBar(home, R.id.statusTV);
        waitForText(home, "Your gate pass has been approved");
        assertTrue(home.findViewById(R.id.qrCodeIV).isShown());
        // Once the pass is approved, the QR image is shown and holds a drawable.
        assertNotNull(((ImageView) home.findViewById(R.id.qrCodeIV)).getDrawable());
    }

    @Test
    public void anApprovedPassShowsItsQrCodeFromTheDetails() throws Exception {
        createPass("am01", "dh01", "Bank visit");
        decide("dh01", "1", "Approve");
        HomeActivity home = loginAs("am01");
        ((TabLayout) home.findViewById(R.id.slidingTabs)).getTabAt(1).select();
        tapRow(home, "Bank visit");
        click(home, R.id.viewQrTV);
        // The extra looper run lets the status screen finish opening before its title and QR code
        // are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("Status", title(home));
        assertEquals("Approved", text(home, R.id.statusTV));
        assertTrue(home.findViewById(R.id.qrCodeIV).isShown());
    }
}
