/*
 * Checks the Login screen started from the manifest's launcher. A good log-in stores the session
 * fields, a wrong one shows the server's message, a short user name is refused before any request,
 * and stored credentials log in without typing.
 */
package mysore.realestateagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;

public class LoginTest extends PortalTestBase {

    @Test
    public void launcherLogsInAndLandsOnHomeWithTheSessionStored() {
        signIn("asha", "asha123");
        assertEquals("1", prefs().getString("user_idSP", null));
        // The portal's sid is a random UUID, so only its presence is checked.
        assertFalse(prefs().getString("sidSP", "").isEmpty());
        assertEquals("asha", prefs().getString("userSP", null));
        assertEquals("asha123", prefs().getString("pswdSP", null));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() {
        Login login = logIn("asha", "nope123");
        assertEquals("Wrong user name or password", dialogMessage());
        assertNull(prefs().getString("sidSP", null));
        assertNull(prefs().getString("userSP", null));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aShortFieldShowsItsErrorAndSendsNothing() {
        Login login = logIn("as", "asha123");
        assertEquals("Kindly user name", ((EditText) login.findViewById(R.id.loginUser)).getError().toString());
        // No activity started, so the form never got past its own field check.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedCredentialsLogInAtStart() {
        prefs().edit().putString("userSP", "ravi").putString("pswdSP", "ravi123").commit();
        Login login = start(Login.class);
        // Login finishes by itself once the reply for the stored ravi credentials has been
        // handled.
        waitFor(login::isFinishing);
        next(login, Home.class);
        assertEquals("2", prefs().getString("user_idSP", null));
    }
}
