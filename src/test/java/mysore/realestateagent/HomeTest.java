/*
 * Drives Home after a real log-in through the app's launcher. It checks where each entry point
 * leads, what the slide pager shows from the portal's property list, and that the slide timer is
 * cancelled when the activity is destroyed. It also checks what Home writes to config.txt on its
 * first start. The helpers in PortalTestBase wait for replies that arrive on other threads.
 */
package mysore.realestateagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends PortalTestBase {

    @Test
    public void eachTileOpensItsScreen() {
        Home home = signIn("asha", "asha123");
        RecyclerView tiles = (RecyclerView) home.findViewById(R.id.other_options);
        // The two arrays run in parallel: tile i must show names[i] and open screens[i]. The
        // labels keep their two leading spaces because the check is an exact text match.
        Class<?>[] screens = {MyPropertyActivity.class, FavouriteProperty.class, RecentlyViewed.class, InboxActivity.class};
        String[] names = {"  My Properties", "  Favourite Properties", "  Recently Viewed", "  Inbox"};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(names[i], ((TextView) item(tiles, i).findViewById(R.id.other_options_tv)).getText().toString());
            item(tiles, i).findViewById(R.id.other_options_iv).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent its own click started.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        click(home, "Search properties");
        assertEquals(SeePropActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Leaves a non-empty ptbupdated behind, so the check after the click proves that Post a
        // property resets it to an empty string before the first step opens.
        prefs().edit().putString("ptbupdated", "an earlier property's JSON, long enough to prefill the steps").commit();
        click(home, "Post a property");
        assertEquals(PostActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs().getString("ptbupdated", null));
    }

    @Test
    public void pagerShowsTheHttpSlidesAndASlidesTextOpensItsDetails() throws Exception {
        // 3,200,000,000 is above Integer.MAX_VALUE (2,147,483,647), so the Corner Site slide must
        // format the price without going through an int.
        portal.properties.get(1).put("price", "3200000000");
        Home home = signIn("asha", "asha123");
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // Of the three seed properties, the flat has no picture yet.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Green Villa", pager.getAdapter().getPageTitle(0));
        assertEquals("Corner Site", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(0, false);
        // A fragment's view exists only after the pager has attached its page, so the test idles
        // until then rather than reading it at once.
        waitFor(() -> ((ViewPagerFragAdapter) pager.getAdapter()).getItem(0).getView() != null);
        TextView text = (TextView) ((ViewPagerFragAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.tvep);
        assertTrue(text.getText().toString().contains("GREEN VILLA\t\t--\t\tHouse\tfor\tSale"));
        assertTrue(text.getText().toString().contains("\u20b94,500,000 /-"));
        waitFor(() -> ((ViewPagerFragAdapter) pager.getAdapter()).getItem(1).getView() != null);
        TextView site = (TextView) ((ViewPagerFragAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.tvep);
        assertTrue(site.getText().toString().contains("\u20b93,200,000,000 /-"));
        text.performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailsOfPropActivity.class.getName(), details.getComponent().getClassName());
        // The slide hands its whole property to the details screen as a JSON string extra named
        // details.
        assertEquals("101", new JSONObject(details.getStringExtra("details")).getString("property_id"));
    }

    @Test
    public void theSlideTimerStopsWhenHomeCloses() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        // No log-in is needed here, only for Home to have created its timer.
        waitFor(() -> controller.get().timer != null);
        controller.destroy();
        try {
            // java.util.Timer throws IllegalStateException when a task is scheduled on a cancelled
            // timer, so reaching fail means destroy left the timer running.
            controller.get().timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the slide timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void firstStartSeedsConfigWithAnEmptySearchResult() throws Exception {
        Home home = start(Home.class);
        try (FileInputStream in = home.openFileInput("config.txt")) {
            JSONObject seeded = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals("Search Results.", seeded.getString("Message"));
            // These are the same keys a searchproperty reply uses, with an empty array.
            assertEquals(0, seeded.getJSONArray("List of properties").length());
        }
    }
}
