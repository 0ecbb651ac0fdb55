// The app's start under Robolectric, against the portal stand-in: see README.
package portalstub;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here, where Robolectric is its host: starts the portal stand-in, routes the
 * app's URLs to it, launches the manifest's launcher activity and prints what it shows. Run it with
 * the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Routing.install();
        PortalServer portal = PortalServer.start();
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            assertNotNull("the manifest names no launcher", launcher);
            Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(start, launcher).setup().get();
            System.out.println("Started " + screen.getClass().getName() + " \"" + screen.getTitle() + "\", showing:");
            print(screen.getWindow().getDecorView());
        } finally {
            portal.stop();
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
