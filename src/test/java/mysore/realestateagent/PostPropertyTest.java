/*
 * Walks the property posting steps as a user would and checks what reaches the portal. It covers
 * the full path from Home through the title, location, map, picture and house steps, the field
 * checks that stop a step, and a geocode reply that comes late. It also covers the house section
 * shown by property type and the scaling of a camera picture. Each step is reached through the
 * intent the previous one started, and the steps keep their values in shared preferences, which
 * several tests seed or read.
 */
package mysore.realestateagent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Test;

import portalstub.PortalServer;

public class PostPropertyTest extends PortalTestBase {

    /**
     * An 8 by 6 PNG in one colour. Its first 8 bytes, the PNG signature, are what the tests
     * compare against pictures the app keeps.
     */
    static byte[] png() {
        Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void aPropertyPostedThroughAllStepsReachesThePortalAndMyProperties() throws Exception {
        Home home = signIn("asha", "asha123");
        click(home, "Post a property");
        PostActivity post = next(home, PostActivity.class);
        // Spinner positions 0 and 1 below come out as property_type House and listing_type Rent in
        // the expected fields further down.
        type(post, R.id.propTitle, "Sunny House");
        ((Spinner) post.findViewById(R.id.propType)).setSelection(0);
        ((Spinner) post.findViewById(R.id.listType)).setSelection(1);
        type(post, R.id.dimension, "30x50");
        type(post, R.id.size, "1500");
        type(post, R.id.price, "3200000");
        type(post, R.id.direction, "South");
        click(post, "Next");

        GetPropLocationActivity location = next(post, GetPropLocationActivity.class);
        // The suggestions come from the portal's listcity reply, so the test waits for the adapter
        // before reading it.
        waitFor(() -> location.cityListAutoComplete.getAdapter() != null);
        assertEquals("Gokulam", location.cityListAutoComplete.getAdapter().getItem(0));
        type(location, R.id.addressED, "5, 1st Cross, Saraswathipuram");
        type(location, R.id.loaclityED, "Saraswathipuram");
        type(location, R.id.city, "Mysore");
        click(location, "Next");

        PickLocaMapsActivity map = next(location, PickLocaMapsActivity.class);
        // These coordinates come from the geocode reply for the typed address and reappear as
        // latitude and longitude in the posted property.
        assertEquals("12.303", MyPropertiesTest.field(map, R.id.latitude));
        assertEquals("76.627", MyPropertiesTest.field(map, R.id.longitude));
        click(map, "Use this location");

        PickPicsActivity pics = next(map, PickPicsActivity.class);
        click(pics, "Gallery");
        Intent pick = shadowOf(pics).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        byte[] sent = png();
        // The shadow resolver hands these bytes to the app when it opens the picked URI.
        // receiveResult then plays the gallery's answer back into the activity.
        shadowOf(pics.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(sent));
        shadowOf(pics).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals("Send this pic", pics.button.getText().toString());
        click(pics, "Send this pic");

        HouseDetailsActivity house = next(pics, HouseDetailsActivity.class);
        type(house, R.id.bhkhm, "3");
        type(house, R.id.bua, "1400");
        type(house, R.id.desc, "Near the lake");
        ((RadioGroup) house.findViewById(R.id.sp)).check(R.id.spYes);
        // Only the swimming pool is set to Yes, so balcony, attached_bath and parking are expected
        // to post as No.
        click(house, "Post property");
        assertEquals("Property added successfully", dialogMessage());
        pressOk();
        next(house, Home.class);

        // addProperty appends, so the newest property is last.
        JSONObject added = portal.properties.get(portal.properties.size() - 1);
        String[][] expected = {{"user_id", "1"}, {"title", "Sunny House"}, {"property_type", "House"},
                {"listing_type", "Rent"}, {"dimension", "30x50"}, {"size", "1500"}, {"price", "3200000"},
                {"facing", "South"}, {"address", "5, 1st Cross, Saraswathipuram"}, {"locality", "Saraswathipuram"},
                {"latitude", "12.303"}, {"longitude", "76.627"}, {"beds", "3"}, {"builtuparea", "1400"},
                {"description", "Near the lake"}, {"swimmingpool", "Yes"}, {"balcony", "No"},
                {"attached_bath", "No"}, {"parking", "No"}};
        // The key is the assertion message, so a failure names the field that differs.
        for (String[] pair : expected) assertEquals(pair[0], pair[1], added.getString(pair[0]));
        String image = added.getString("property_image");
        assertTrue(image, image.startsWith("http://"));
        // The URL is served from the portal's /images/ path. Its bytes must equal exactly what the
        // app kept in property_image. Only the PNG signature is compared with the picture sent,
        // which leaves room for the app to re-encode it.
        try (InputStream in = new URL(image).openStream()) {
            byte[] served = in.readAllBytes();
            assertArrayEquals(Base64.decode(prefs().getString("property_image", ""), Base64.DEFAULT), served);
            assertArrayEquals(Arrays.copyOf(sent, 8), Arrays.copyOf(served, 8));
        }

        RecyclerView mine = (RecyclerView) start(MyPropertyActivity.class).findViewById(R.id.rcvMyProp);
        // Position 1 comes after the user's existing Lake View Flat, since the new property is
        // appended.
        assertEquals("SUNNY HOUSE", SearchTest.title(mine, 1));
    }

    @Test
    public void aBlankTitleStopsTheFirstStep() {
        PostActivity post = start(PostActivity.class);
        type(post, R.id.dimension, "30x50");
        type(post, R.id.size, "1500");
        type(post, R.id.price, "3200000");
        type(post, R.id.direction, "South");
        click(post, "Next");
        assertEquals("Kindly title", ((EditText) post.findViewById(R.id.propTitle)).getError().toString());
        assertNull(shadowOf(post).getNextStartedActivity());
        // Nothing is saved while the step's check fails.
        assertNull(prefs().getString("propTitle", null));
    }

    @Test
    public void theLocationStepChecksItsFieldsAndRetriesAnAddressNotFound() {
        GetPropLocationActivity location = start(GetPropLocationActivity.class);
        // A two-letter address and an empty locality each get their own error, and no address is
        // saved.
        type(location, R.id.addressED, "ab");
        click(location, "Next");
        assertEquals("Kindly address", ((EditText) location.findViewById(R.id.addressED)).getError().toString());
        assertEquals("Kindly locality", location.cityListAutoComplete.getError().toString());
        assertNull(prefs().getString("address", null));

        // The test expects this Hebbal address to open nothing, which is checked at the end, and
        // the step to accept a corrected address afterwards.
        type(location, R.id.addressED, "9, Ring Road, Hebbal");
        type(location, R.id.loaclityED, "Hebbal");
        type(location, R.id.city, "Mysore");
        click(location, "Next");

        type(location, R.id.addressED, "9, Ring Road, Gokulam");
        click(location, "Next");
        assertEquals("12.3265", MyPropertiesTest.field(next(location, PickLocaMapsActivity.class), R.id.latitude));
        // next consumed the Gokulam intent, so an empty queue proves the Hebbal attempt started no
        // activity.
        assertNull(shadowOf(location).getNextStartedActivity());
    }

    @Test
    public void theLocationStepDoesNotWaitForTheGeocodeReply() throws Exception {
        GetPropLocationActivity location = start(GetPropLocationActivity.class);
        type(location, R.id.addressED, "9, Ring Road, Gokulam");
        type(location, R.id.loaclityED, "Gokulam");
        type(location, R.id.city, "Mysore");
        // The stand-in answers one request at a time: this one holds it until its body comes.
        Socket slow = new Socket("127.0.0.1", Integer.getInteger(PortalServer.PORT_PROPERTY));
        slow.getOutputStream().write("POST /apis/listcity HTTP/1.1\r\nHost: portal\r\nContent-Length: 9\r\n\r\n".getBytes());
        // Gives the server time to take this connection before the app's requests arrive.
        Thread.sleep(300);
        // Closing the socket after 2 seconds ends the server's wait on it and lets the app's
        // queued requests be answered.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    slow.close();
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
        }, 2000);
        click(location, "Next");
        // Just after the click nothing has started, yet the locality is already saved. The step
        // stores its fields and returns without waiting for the reply.
        assertNull(shadowOf(location).peekNextStartedActivity());
        assertEquals("Gokulam", prefs().getString("locality", null));
        assertEquals("12.3265", MyPropertiesTest.field(next(location, PickLocaMapsActivity.class), R.id.latitude));
    }

    @Test
    public void theHouseSectionHidesForASiteAndShowsForAHouse() {
        prefs().edit().putString("propType", "Site").commit();
        // The visibility follows the propType committed just before each start.
        assertEquals(View.GONE, start(HouseDetailsActivity.class).findViewById(R.id.tohide).getVisibility());
        prefs().edit().putString("propType", "House").commit();
        assertEquals(View.VISIBLE, start(HouseDetailsActivity.class).findViewById(R.id.tohide).getVisibility());
    }

    @Test
    public void aCameraPictureIsKeptForTheLastStepAtMost1024PixelsWide() {
        PickPicsActivity pics = start(PickPicsActivity.class);
        click(pics, "Camera");
        Intent capture = shadowOf(pics).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888);
        // Without an output URI, ACTION_IMAGE_CAPTURE returns its Bitmap in the data extra, which
        // this result imitates.
        shadowOf(pics).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals("Send this pic", pics.button.getText().toString());
        byte[] kept = Base64.decode(prefs().getString("property_image", ""), Base64.DEFAULT);
        assertArrayEquals(Arrays.copyOf(png(), 8), Arrays.copyOf(kept, 8));
        // A full-size photo is kept at most 1024 pixels wide: a PNG's width and height stand at bytes 16 and 20.
        assertEquals(1024, ByteBuffer.wrap(kept).getInt(16));
        assertEquals(768, ByteBuffer.wrap(kept).getInt(20));
        assertTrue(prefs().getString("filename", "").endsWith(".png"));
    }
}
