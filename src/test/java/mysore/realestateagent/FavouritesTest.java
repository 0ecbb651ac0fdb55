/*
 * Follows one favourite from start to end: marked from a search result card, listed in
 * FavouriteProperty with a remove button, removed, and gone when the list is loaded again.
 */
package mysore.realestateagent;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import org.junit.Test;

public class FavouritesTest extends PortalTestBase {

    @Test
    public void markFromSearchListInFavouritesAndRemove() {
        signIn("asha", "asha123");
        // Searches through SearchTest's helper and takes the first result card, which starts out
        // unmarked.
        RecyclerView found = (RecyclerView) SearchTest.search("Vijayanagar", 3, 0).findViewById(R.id.rcvSeeProp);
        Button mark = (Button) item(found, 0).findViewById(R.id.epFav);
        assertEquals("Mark as Fav", mark.getText().toString());
        mark.performClick();
        assertEquals("Marked as favourite", dialogMessage());
        pressOk();

        RecyclerView favs = (RecyclerView) start(FavouriteProperty.class).findViewById(R.id.rcvFavProp);
        assertEquals("CORNER SITE", SearchTest.title(favs, 0));
        View remove = item(favs, 0).findViewById(R.id.epFav);
        assertEquals("Remove from Fav", ((Button) remove).getText().toString());
        remove.performClick();
        assertEquals("Removed from favourites", dialogMessage());

        RecyclerView after = (RecyclerView) start(FavouriteProperty.class).findViewById(R.id.rcvFavProp);
        // The adapter is set only when the list reply arrives, so the test waits for it; a count
        // of zero then shows the removal reached the portal.
        waitFor(() -> after.getAdapter() != null);
        assertEquals(0, after.getAdapter().getItemCount());
    }
}
