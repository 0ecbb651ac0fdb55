/*
 * Robolectric tests for DetailsOfPropActivity, each started with one test-portal property's JSON
 * as its "details" extra. They check the title and the description text: grouped price, bedrooms
 * only for the right type, and amenities. They also check the mail chooser, the call permission
 * gate, and that a chat message reaches the owner's inbox with the sender's name.
 */
package mysore.realestateagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DetailsTest extends PortalTestBase {

    /**
     * Looks the property up by id and builds the activity through setup so the full start
     * lifecycle runs; an unknown id fails with that id as the message.
     */
    DetailsOfPropActivity details(String propertyId) throws Exception {
        for (JSONObject p : portal.properties) {
            if (p.getString("property_id").equals(propertyId)) {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsOfPropActivity.class).putExtra("details", p.toString());
                return Robolectric.buildActivity(DetailsOfPropActivity.class, intent).setup().get();
            }
        }
        throw new AssertionError(propertyId);
    }

    static String text(DetailsOfPropActivity d) {
        return ((TextView) d.findViewById(R.id.dopDescTV)).getText().toString();
    }

    @Test
    public void houseShowsGroupedPriceBedroomsAndAmenities() throws Exception {
        DetailsOfPropActivity house = details("101");
        assertEquals("GREEN VILLA", ((TextView) house.findViewById(R.id.dopTitle)).getText().toString());
        String text = text(house);
        // The description starts with a space, then the type, "for" and the listing type,
        // separated by tabs.
        assertTrue(text.startsWith(" House\tfor\tSale"));
        assertTrue(text.contains("\u20B9 4,500,000/-"));
        assertTrue(text.contains("There are 3 bedrooms"));
        assertTrue(text.contains("It has a balcony"));
        assertTrue(text.contains("It has a attached bathroom"));
        assertTrue(text.contains("It has a parking"));
        assertFalse(text.contains("swimming pool"));
    }

    /**
     * A stored "propType" from an earlier post does not matter; the bedroom line follows the shown
     * property's own type.
     */
    @Test
    public void siteShowsNoBedroomsWhateverTypeWasLastPosted() throws Exception {
        prefs().edit().putString("propType", "House").commit();
        String text = text(details("102"));
        assertTrue(text.contains("\u20B9 2,500,000/-"));
        assertFalse(text.contains("bedrooms"));
    }

    @Test
    public void aPriceBeyondAnIntIsGroupedAndOneWithDecimalsShowsAsGiven() throws Exception {
        // Edits the first portal property in place; details rebuilds the extra from it on each
        // call, so each new screen sees the edit.
        portal.properties.get(0).put("price", "3200000000");
        // 3200000000 is above Integer.MAX_VALUE (2147483647) yet still gets commas, so grouping
        // works on longer whole numbers; "4500000.50" has decimals and appears unchanged.
        assertTrue(text(details("101")).contains("\u20B9 3,200,000,000/-"));
        portal.properties.get(0).put("price", "4500000.50");
        assertTrue(text(details("101")).contains("\u20B9 4500000.50/-"));
    }

    @Test
    public void mailOpensAChooserAddressedToTheContact() throws Exception {
        DetailsOfPropActivity d = details("101");
        click(d, "Mail");
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("info@agency.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Enquiring about Green Villa", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void callStartsOnlyWithCallPhoneGranted() throws Exception {
        DetailsOfPropActivity d = details("101");
        // Without CALL_PHONE the click starts nothing; after the grant, the same click starts
        // ACTION_CALL with a tel: URI.
        click(d, "Call");
        assertNull(shadowOf(d).getNextStartedActivity());
        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(d, "Call");
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+910000000000", call.getData().toString());
    }

    @Test
    public void chatNowReachesTheOwnersInboxWithTheSendersName() throws Exception {
        signIn("asha", "asha123");
        DetailsOfPropActivity d = details("101");
        click(d, "Chat now");
        AlertDialog chat = (AlertDialog) ShadowDialog.getLatestDialog();
        chat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Message sent", dialogMessage());

        // Logs out and back in as the property's owner, whose inbox must list the sender's display
        // name and the chat dialog's default text, sent unchanged.
        start(LogoutActivity.class);
        signIn("ravi", "ravi123");
        InboxActivity inbox = start(InboxActivity.class);
        RecyclerView list = (RecyclerView) inbox.findViewById(R.id.inboxMsg);
        assertEquals("Asha Rao", ((TextView) item(list, 0).findViewById(R.id.inboxSender)).getText().toString());
        assertEquals("Enquiring about Green Villa", ((TextView) item(list, 0).findViewById(R.id.inboxMsgContetn)).getText().toString());
    }
}
