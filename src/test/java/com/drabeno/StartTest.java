/*
 * Drives the app's start-up flow under Robolectric against the server inherited from AppTest: each
 * test adjusts the server's version or the stored preferences, launches, and checks which activity
 * opens or what PreferenceHandler holds afterwards. Raising the server's version leads to
 * UpdateVersionActivity; otherwise stored credentials are sent again at start, and a refusal or a
 * failed check falls back to LoginActivity.
 */
package com.drabeno;

import android.widget.EditText;

import com.drabeno.ui.UpdateVersionActivity;
import com.drabeno.ui.home.HomeActivity;
import com.drabeno.ui.login.LoginActivity;
import com.drabeno.utils.PreferenceHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version check, auto-login and login. */
public class StartTest extends AppTest {
    /**
     * Built on the Robolectric application, the same context the launched activities run in, so
     * the assertions see what they stored.
     */
    private final PreferenceHandler prefs = new PreferenceHandler(RuntimeEnvironment.getApplication());

    @Test
    public void aNewerServerVersionOpensTheUpdateScreen() {
        server.currentVersion = "2";
        assertTrue(launch() instanceof UpdateVersionActivity);
    }

    @Test
    public void theSameVersionGoesOnToLoginWhenNoUserIsStored() {
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void loginStoresTheUserAndOpensHome() {
        loginAs("emp01");
        // The stub server gives emp01 the password emp01, so the stored ID and password both read
        // emp01; name, department and phone come from its Employee record.
        assertEquals("emp01", prefs.readString("user_email_id", null));
        assertEquals("emp01", prefs.readString("user_password", null));
        assertEquals("Esha Lead", prefs.readString("username", null));
        assertEquals("Quality", prefs.readString("user_deptt", null));
        assertEquals("9800000004", prefs.readString("MOBILE", null));
        // 1 here and 2 after the relogin further down follow the stub server's DeviceInfoID
        // counter, which starts at 1.
        assertEquals(1, prefs.readInt("user_id", 0));
        assertEquals(4, prefs.readInt("user_role", 0));
        // The token is a random UUID, so only its presence can be checked.
        assertTrue(prefs.readString("DEVICE_TOKEN", "").length() > 0);
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPassword() {
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.userIdET)).setText("dh01");
        click(login, R.id.loginBTN);
        // Asserted without waiting, so the empty password is refused before any request goes out.
        assertEquals("Please enter your user ID and password", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.passwordET)).setText("wrong");
        click(login, R.id.loginBTN);
        // The wrong password needs a server round trip, hence the wait.
        waitFor(() -> "Invalid user ID or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs.readString("user_email_id", null));
    }

    @Test
    public void storedCredentialsLogInAgainAtStart() {
        loginAs("dh01");
        // Zeroing the role shows that the launch logged in again and rewrote it rather than
        // reusing the stored value.
        prefs.writeInt("user_role", 0);
        HomeActivity home = launch();
        assertEquals(1, prefs.readInt("user_role", 0));
        assertEquals(2, prefs.readInt("user_id", 0));
        assertEquals("Dashboard", title(home));
    }

    @Test
    public void storedCredentialsThatTheServerRefusesLeadToLogin() {
        loginAs("dh01");
        // The stub compares passwords exactly, so "changed" returns an empty result.
        prefs.writeString("user_password", "changed");
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void storedCredentialsThatTheServerFailsToCheckLeadToLogin() {
        loginAs("dh01");
        answerNotFound();
        assertTrue(launch() instanceof LoginActivity);
    }
}
