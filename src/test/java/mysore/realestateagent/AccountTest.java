/*
 * Robolectric tests for the account screens, run against the test portal that PortalTestBase
 * provides. They cover the local mismatch check on a password change and the server's two answers
 * to it. They also check the session keys LogoutActivity removes, and how an "Invalid login
 * details" reply on each list screen leads to LogoutActivity after OK.
 */
package mysore.realestateagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Change password, log out, and the way a stale session leads back to Login. */
public class AccountTest extends PortalTestBase {

    /**
     * Fills the current, new and confirm fields in that order, presses the button labelled "Change
     * password", and returns the screen so the caller can read its dialog.
     */
    static ChangePswdActivity change(String current, String next, String confirm) {
        ChangePswdActivity change = start(ChangePswdActivity.class);
        type(change, R.id.currentPswd, current);
        type(change, R.id.chngpswd1, next);
        type(change, R.id.chngpswd2, confirm);
        click(change, "Change password");
        return change;
    }

    @Test
    public void differentNewAndConfirmShowTheLocalMessageAndSendNothing() throws Exception {
        signIn("asha", "asha123");
        change("asha123", "asha456", "asha789");
        assertEquals("Both new and confirm password should match. . .", dialogMessage());
        // The local dialog is kept, time passes and queued work drains. If the latest dialog is
        // still the same object, no server reply opened another, so nothing was sent.
        Dialog local = ShadowDialog.getLatestDialog();
        Thread.sleep(300);
        waitFor(() -> true);
        assertSame(local, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRightChangeLetsTheNewPasswordLogIn() {
        signIn("asha", "asha123");
        change("asha123", "asha456", "asha456");
        assertEquals("Password changed successfully", dialogMessage());
        start(LogoutActivity.class);
        signIn("asha", "asha456");
        // The saved password changes only through the second login, which shows that the portal
        // accepted the new one.
        assertEquals("asha456", prefs().getString("pswdSP", null));
    }

    @Test
    public void aWrongCurrentPasswordShowsTheServersMessage() {
        signIn("asha", "asha123");
        change("wrong1", "asha456", "asha456");
        assertEquals("Current password is wrong", dialogMessage());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        signIn("asha", "asha123");
        LogoutActivity logout = start(LogoutActivity.class);
        assertNull(prefs().getString("sidSP", null));
        assertNull(prefs().getString("userSP", null));
        assertNull(prefs().getString("pswdSP", null));
        next(logout, Login.class);
    }

    @Test
    public void invalidLoginDetailsOnAListLeadsToLogoutAfterOk() {
        // A user id with a sid the portal does not know makes each list screen's first request
        // come back rejected.
        prefs().edit().putString("user_idSP", "1").putString("sidSP", "stale").commit();
        for (Class<? extends Activity> list : new Class[] {MyPropertyActivity.class, FavouriteProperty.class, InboxActivity.class}) {
            Activity screen = start(list);
            assertEquals("Invalid login details", dialogMessage());
            pressOk();
            next(screen, LogoutActivity.class);
        }
    }
}
