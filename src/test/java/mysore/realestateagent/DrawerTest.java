/*
 * Checks the navigation drawer of three list screens. Each menu has nine entries; eight open a
 * fixed screen with set flags, and share opens a store page.
 */
package mysore.realestateagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;

public class DrawerTest extends PortalTestBase {

    @Test
    public void theNineItemsOpenTheirScreensFromEachDrawer() {
        signIn("asha", "asha123");
        // items and screens are parallel arrays, so items[i] must open screens[i]. Share, the
        // ninth entry, is tested separately because it starts a view intent, not a screen of the
        // app.
        int[] items = {R.id.nav_Add, R.id.nav_Search, R.id.nav_yourprop, R.id.nav_message, R.id.nav_recent,
                R.id.nav_favourite, R.id.nav_chngpswd, R.id.nav_logout};
        Class<?>[] screens = {PostActivity.class, SeePropActivity.class, MyPropertyActivity.class, InboxActivity.class,
                RecentlyViewed.class, FavouriteProperty.class, ChangePswdActivity.class, LogoutActivity.class};
        for (Class<? extends Activity> host : new Class[] {FavouriteProperty.class, InboxActivity.class, MyPropertyActivity.class}) {
            Activity screen = start(host);
            DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.drawerLayout);
            // Opened without animation so isDrawerOpen is true immediately.
            drawer.openDrawer(GravityCompat.START, false);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            NavigationView nav = (NavigationView) screen.findViewById(R.id.nvtest);
            assertEquals(9, nav.getMenu().size());
            for (int i = 0; i < items.length; i++) {
                nav.getMenu().performIdentifierAction(items[i], 0);
                Intent opened = shadowOf(screen).getNextStartedActivity();
                assertEquals(host + " item " + i, screens[i].getName(), opened.getComponent().getClassName());
                // Each item but the password change opens its screen as the task's only one.
                int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
                assertEquals(host + " item " + i, items[i] == R.id.nav_chngpswd ? 0 : clear, opened.getFlags() & clear);
            }
            // Checked after the eight screens because getNextStartedActivity returns intents in
            // the order they were started.
            nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
            Intent share = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, share.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=mysore.realestateagent&hl=en", share.getDataString());
        }
    }
}
