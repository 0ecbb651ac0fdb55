/*
 * Checks that My Properties lists only the signed-in user's properties. It also checks that Edit
 * goes through UpdatePropActivity into the posting steps with the property's stored values filled
 * in.
 */
package mysore.realestateagent;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;

public class MyPropertiesTest extends PortalTestBase {

    static String field(android.app.Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOnlyTheUsersOwnAndEditOpensTheStepsPrefilled() {
        signIn("asha", "asha123");
        MyPropertyActivity mine = start(MyPropertyActivity.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.rcvMyProp);
        // The list shows the title in capitals, while the edit form keeps the stored spelling Lake
        // View Flat.
        assertEquals("LAKE VIEW FLAT", SearchTest.title(list, 0));
        assertEquals(1, list.getAdapter().getItemCount());

        click(mine, "Edit");
        // Edit first opens UpdatePropActivity, which in turn starts PostActivity, so both starts
        // are followed in order.
        PostActivity post = next(next(mine, UpdatePropActivity.class), PostActivity.class);
        assertEquals("Lake View Flat", field(post, R.id.propTitle));
        assertEquals("Apartment", ((Spinner) post.findViewById(R.id.propType)).getSelectedItem());
        assertEquals("Rent", ((Spinner) post.findViewById(R.id.listType)).getSelectedItem());
        assertEquals("18000", field(post, R.id.price));
        assertEquals("West", field(post, R.id.direction));

        click(post, "Next");
        GetPropLocationActivity location = next(post, GetPropLocationActivity.class);
        assertEquals("7, Lake Road, Kuvempunagar", field(location, R.id.addressED));
        assertEquals("Kuvempunagar", field(location, R.id.loaclityED));

        // Started with no intent, skipping the map and picture steps, so these values reach the
        // house step without the chain of intents.
        HouseDetailsActivity house = start(HouseDetailsActivity.class);
        assertEquals("2", field(house, R.id.bhkhm));
        assertEquals("1000", field(house, R.id.bua));
        assertEquals("Second floor, lift", field(house, R.id.desc));
    }
}
