/*
 * Searches through SeePropActivity as a person would and checks the matches it shows. It also
 * checks that the found property then appears in Recently Viewed, and that a search with no
 * session ends at LogoutActivity.
 */
package mysore.realestateagent;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

public class SearchTest extends PortalTestBase {

    /** Searches as a person would: locality, the two spinners, the button. */
    static SeePropActivity search(String locality, int propType, int listType) {
        SeePropActivity see = start(SeePropActivity.class);
        // The portal lowercases both sides and matches by contains, so a lowercase locality still
        // finds Gokulam.
        type(see, R.id.searchLocality, locality);
        ((Spinner) see.findViewById(R.id.propType)).setSelection(propType);
        ((Spinner) see.findViewById(R.id.listType)).setSelection(listType);
        click(see, "Search");
        return see;
    }

    static String title(RecyclerView list, int position) {
        return ((TextView) item(list, position).findViewById(R.id.epTitle)).getText().toString();
    }

    @Test
    public void searchFindsByLocalityAndTypeAndRecentlyViewedKeepsIt() {
        Home home = signIn("asha", "asha123");
        RecyclerView before = (RecyclerView) start(RecentlyViewed.class).findViewById(R.id.rcvRecent);
        // Empty before any search, so the later entry comes from this test's search.
        assertEquals(0, before.getAdapter().getItemCount());

        // House for Sale in Gokulam: the villa, not the site nor the flat.
        RecyclerView found = (RecyclerView) search("gokulam", 0, 0).findViewById(R.id.rcvSeeProp);
        assertEquals("GREEN VILLA", title(found, 0));
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("Property type:House\nListing type:Sale\nPrice:4500000\nLocation:12, 3rd Main, Gokulam",
                ((TextView) item(found, 0).findViewById(R.id.epDesc)).getText().toString());

        start(Home.class);
        // After Home has started again, Recently Viewed lists exactly the one property the search
        // returned.
        RecyclerView recent = (RecyclerView) start(RecentlyViewed.class).findViewById(R.id.rcvRecent);
        assertEquals("GREEN VILLA", title(recent, 0));
        assertEquals(1, recent.getAdapter().getItemCount());
    }

    @Test
    public void aSearchWithNoSessionShowsTheMessageAndOkLogsOut() {
        // With no signIn the request carries no session, so the portal answers Invalid login
        // details whatever the spinners and locality hold.
        SeePropActivity see = search("", 3, 0);
        assertEquals("Invalid login details", dialogMessage());
        pressOk();
        next(see, LogoutActivity.class);
    }
}
