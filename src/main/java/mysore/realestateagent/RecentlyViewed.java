/*
 * Lists the property cards of the last search result that was saved. onCreate reads config.txt
 * line by line into one string and passes it to propertyCards. propertyCards turns each entry of
 * the "List of properties" array into an EachPropertyContent for EachPropRCVadapter.
 * SeePropActivity uses the same method for live results, so both screens build their cards the
 * same way.
 */
package mysore.realestateagent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the cards of the last search result, which SeePropActivity keeps in config.txt (Home
 * seeds it with an empty result).
 */
public class RecentlyViewed extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recently_viewed);
        Toolbar toolbar = (Toolbar) findViewById(R.id.recentToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Recently Viewed");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcvRecent);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        try {
            StringBuilder config = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(openFileInput("config.txt")));
            String line;
            // Lines are joined without their line breaks, which JSON parsing does not need.
            while ((line = in.readLine()) != null)
                config.append(line);
            in.close();
            recyclerView.setAdapter(new EachPropRCVadapter(this, propertyCards(config.toString())));
        } catch (IOException | JSONException e) {
            // A missing file or text that is not a search result is only logged; the list then has
            // no adapter and shows nothing.
            Log.e("Exception", "config.txt not read: " + e.toString());
        }
    }

    /**
     * The cards of a search result's "List of properties", each built as MyPropertyActivity
     * builds its own.
     */
    static ArrayList<EachPropertyContent> propertyCards(String response) throws JSONException {
        ArrayList<EachPropertyContent> eachPropertyContentArrayList = new ArrayList<>();
        // Throws JSONException if the text is not an object or has no such array; an empty array
        // gives an empty list.
        JSONArray propjsonArray = new JSONObject(response).getJSONArray("List of properties");
        for (int i = 0; i < propjsonArray.length(); i++) {
            JSONObject eachProp = propjsonArray.getJSONObject(i);
            // The card body is four labelled lines: type House, listing Sale, price 4500000 and
            // address A give "Property type:House\nListing type:Sale\nPrice:4500000\nLocation:A".
            // The last argument carries the entry's full JSON. One entry missing a key throws and
            // loses the whole list, not just that card.
            eachPropertyContentArrayList.add(new EachPropertyContent(eachProp.getString("title"), eachProp.getString("property_image"), "Property type:" +
                    eachProp.getString("property_type") + "\nListing type:" + eachProp.getString("listing_type") + "\nPrice:" + eachProp.getString("price") + "\nLocation:" + eachProp.getString("address"), eachProp.toString()));
        }
        return eachPropertyContentArrayList;
    }
}
