/*
 * Base for the screen tests. Before each test it installs Routing and starts a PortalServer built
 * anew from seed.json, and after the test it stops that server, so no test sees another's changes.
 * The helpers drive screens by their visible text and follow the intent each screen starts. They
 * poll the main looper with waitFor, because the app's network replies come in on other threads.
 * item lays out a RecyclerView so its rows can be read.
 */
package mysore.realestateagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portalstub.PortalServer;
import portalstub.Routing;

/** Starts the portal stand-in for each test and drives the app's screens as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {
    PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        // Routing is installed before the server starts and names its port.
        Routing.install();
        portal = PortalServer.start();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    static SharedPreferences prefs() {
        // The same preferences file the app keeps its session and step values in, so tests can
        // seed or read them directly.
        return RuntimeEnvironment.getApplication().getSharedPreferences(URLs.SHARED_PREFERENCE_STRING, Context.MODE_PRIVATE);
    }

    /** Idles the main looper until the condition holds, as replies come in on other threads. */
    static void waitFor(BooleanSupplier condition) {
        // Fifteen seconds at most. The condition is tested after each idle, so one that already
        // holds returns without any sleep.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out");
            try {
                // The 20 ms pause lets background threads deliver their replies before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup() takes the activity through create, start and resume, so its views exist and are
        // attached.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Starts the screen that the given one started last, with its intent, once it has started one. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // peek leaves the intent queued and getNextStartedActivity then removes it, so a later
        // call sees only the following start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the manifest's launcher, as the app starts, and logs in there with the given fields. */
    static Login logIn(String user, String password) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("mysore.realestateagent");
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());
        Login login = Robolectric.buildActivity(Login.class, launch).setup().get();
        type(login, R.id.loginUser, user);
        type(login, R.id.loginPswd, password);
        click(login, "Log in");
        return login;
    }

    /** Logs in and returns the Home it opens. */
    static Home signIn(String user, String password) {
        Login login = logIn(user, password);
        // Waits for Login to finish, which these tests take as a completed log-in, then follows
        // the Home intent it started.
        waitFor(() -> login.isFinishing());
        return next(login, Home.class);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view that shows the text, so that the layout's onClick is taken as it is. */
    static void click(Activity a, String text) {
        View view = find(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    static View find(View view, String text) {
        // Searches depth-first and returns the first TextView, buttons included, whose whole text
        // equals the string. contentEquals also matches styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The message of the newest dialog, once one shows. */
    static String dialogMessage() {
        waitFor(() -> message(ShadowDialog.getLatestDialog()).length() > 0);
        return message(ShadowDialog.getLatestDialog());
    }

    private static String message(Dialog dialog) {
        // A null, hidden or message-less dialog gives an empty string, so waitFor keeps polling
        // instead of failing on null.
        TextView view = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return view == null ? "" : view.getText().toString();
    }

    static void pressOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the button's listener, and whatever it posts, runs before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list has items and lays them out, then returns the item's view. */
    static View item(RecyclerView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(0, 0);
        // Without a layout pass the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition returns null. The 10000-pixel height leaves room for
        // many rows.
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
