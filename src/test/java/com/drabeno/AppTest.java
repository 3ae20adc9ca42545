package com.drabeno;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabeno.api.RestApi;
import com.drabeno.pojo.GatePassRequest;
import com.drabeno.pojo.UpdateRequest;
import com.drabeno.stub.GatePassStubServer;
import com.drabeno.ui.SplashActivity;
import com.drabeno.ui.home.HomeActivity;
import com.drabeno.ui.login.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nispok.snackbar.Snackbar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stub server, as a user would: from its launcher.
 * Employees of the stub server: dh01 (role 1), am01 (role 2), su01 (role 3), emp01 (role 4), each
 * with the password of its id.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected GatePassStubServer server;
    /** The screen that next opened last, kept to turn it. */
    private static ActivityController<? extends Activity> lastOpened;

    @Before
    public void startServer() throws Exception {
        server = new GatePassStubServer(0);
        server.start();
        System.setProperty(RestApi.BASE_URL_SETTING, "http://localhost:" + server.getPort() + "/");
    }

    /** Points the screens that open from now on at a path where the server answers every call 404. */
    protected void answerNotFound() {
        System.setProperty(RestApi.BASE_URL_SETTING, "http://localhost:" + server.getPort() + "/missing/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, while the server answers on its own thread, until done. */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Starts the app at its launcher and returns the screen that it opens after the version check. */
    protected <T extends Activity> T launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        return next(splash);
    }

    /** Waits for the screen that this one opens, and opens it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
            lastOpened = opened;
            return opened.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Turns the device: the screen that next opened last is made anew, as a rotation makes it. */
    protected static HomeActivity rotate() {
        return (HomeActivity) lastOpened.recreate().get();
    }

    protected HomeActivity loginAs(String userId) {
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.userIdET)).setText(userId);
        ((EditText) login.findViewById(R.id.passwordET)).setText(userId);
        login.findViewById(R.id.loginBTN).performClick();
        return next(login);
    }

    /** The shown text views of the activity's window with this text. */
    protected static List<TextView> shown(Activity activity, String text) {
        return shown(activity, TextView.class, view -> text.contentEquals(view.getText()));
    }

    protected static <T extends View> List<T> shown(Activity activity, Class<T> type, Predicate<T> wanted) {
        List<T> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), type, wanted, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, Predicate<T> wanted, List<T> found) {
        if (!view.isShown()) return;
        if (type.isInstance(view) && wanted.test(type.cast(view))) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, wanted, found);
        }
    }

    /** Waits for the network snackbar with this message, and returns it. */
    protected static Snackbar waitForSnackbar(Activity activity, String message) {
        Predicate<Snackbar> wanted = snackbar -> message.contentEquals(((TextView) snackbar.findViewById(R.id.sb__text)).getText());
        waitFor(() -> !shown(activity, Snackbar.class, wanted).isEmpty());
        return shown(activity, Snackbar.class, wanted).get(0);
    }

    protected static void waitForText(Activity activity, String text) {
        waitFor(() -> !shown(activity, text).isEmpty());
    }

    /** Taps the list row that shows this text. */
    protected static void tapRow(Activity activity, String text) {
        waitForText(activity, text);
        View row = shown(activity, text).get(0);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view with this id, and lets the screen settle. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** An item of the bottom bar, whose ids the screens' own views share. */
    protected static View bottomBar(HomeActivity home, int id) {
        return ((View) home.findViewById(R.id.dashboardTV).getParent()).findViewById(id);
    }

    protected static void tapBottomBar(HomeActivity home, int id) {
        bottomBar(home, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String title(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.toolbarTitleTV)).getText().toString();
    }

    /** A pending pass that employee asks of approver, sent with the app's own REST client. */
    protected static void createPass(String employee, String approver, String purpose) throws Exception {
        GatePassRequest pass = new GatePassRequest(Parcel.obtain());
        pass.empId = employee;
        pass.name = employee;
        pass.proposedOutTime = "10:00 AM";
        pass.duration = "01:00:00";
        pass.purpose = purpose;
        pass.isForSelf = "true";
        pass.approverId = approver;
        RestApi.getRestAdapter().createGatePass(pass).execute();
    }

    protected static void decide(String approver, String requestId, String updateType) throws Exception {
        UpdateRequest request = new UpdateRequest();
        request.loginid = approver;
        request.requestid = requestId;
        request.updatetype = updateType;
        RestApi.getRestAdapter().updateRequest(request).execute();
    }

    /** The pass as the server now holds it. */
    protected static GatePassRequest pass(int requestId) throws Exception {
        HashMap<String, Integer> body = new HashMap<>();
        body.put("RequestId", requestId);
        JsonObject result = new Gson().toJsonTree(RestApi.getRestAdapter().getDetailsofNotifiedRequest(body).execute().body())
                .getAsJsonObject().getAsJsonObject("GetDetailsofNotifiedRequestResult");
        return new Gson().fromJson(result.getAsJsonArray("result").get(0), GatePassRequest.class);
    }
}
