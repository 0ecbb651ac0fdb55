/*
 * Runs a property search on the portal and shows the results as cards. searchProp reads the
 * locality and both spinner choices, then posts them with the stored session (user_idSP, sidSP)
 * and the API key through the shared Volley queue. A reply whose "Error" is "False" becomes cards
 * through RecentlyViewed.propertyCards and is then saved by Home.writeToFile for RecentlyViewed.
 * Failures show in alertError's dialog, whose OK opens LogoutActivity when the message reports
 * invalid login details.
 */
package mysore.realestateagent;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the portal by locality (blank for any), property type and listing type. The result
 * shows as property cards and is kept in config.txt for RecentlyViewed.
 */
public class SeePropActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_prop);
        sharedPreferences = getApplicationContext().getSharedPreferences(URLs.SHARED_PREFERENCE_STRING, MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.seePropToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Search Properties");
        recyclerView = (RecyclerView) findViewById(R.id.rcvSeeProp);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    public void searchProp(View view) {
        // Trimmed, so a locality of spaces alone is sent as an empty string.
        final String locality = ((EditText) findViewById(R.id.searchLocality)).getText().toString().trim();
        final String propType = ((Spinner) findViewById(R.id.propType)).getSelectedItem().toString();
        final String listType = ((Spinner) findViewById(R.id.listType)).getSelectedItem().toString();
        StringRequest searchRequest = new StringRequest(Request.Method.POST, URLs.SEARCH_PROP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject searchjsonObject = new JSONObject(response);
                    // Only "False" means success; on a message reply the cards already on screen
                    // stay as they were.
                    if (searchjsonObject.getString("Error").equals("False")) {
                        // The adapter is set before the file is written, so a reply whose list
                        // cannot be parsed throws first and is never saved, and the previous
                        // config.txt stays.
                        recyclerView.setAdapter(new EachPropRCVadapter(SeePropActivity.this, RecentlyViewed.propertyCards(response)));
                        Home.writeToFile(response, SeePropActivity.this);
                    } else {
                        alertError(searchjsonObject.getString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Also reached when a success reply has no usable "List of properties".
                    alertError("No properties found. . . Sorry. . . ");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                alertError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // With no stored session, empty strings are sent for user_id and sid rather than
                // the search failing locally.
                params.put("user_id", sharedPreferences.getString("user_idSP", ""));
                params.put("sid", sharedPreferences.getString("sidSP", ""));
                params.put("api_key", URLs.API_KEY);
                params.put("locality", locality);
                params.put("property_type", propType);
                params.put("listing_type", listType);
                return params;
            }
        };
        SingleTon.getInstance(this).addRequest(searchRequest);
    }

    /**
     * message is final because the OK listener checks it when the button is pressed. Any text
     * containing "Invalid login details", whether from the server or from an error's toString,
     * opens LogoutActivity on OK; other messages just close.
     */
    private void alertError(final String message) {
        AlertDialog.Builder errorBuilder = new AlertDialog.Builder(SeePropActivity.this);
        errorBuilder.setMessage(message);
        errorBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (message.contains("Invalid login details")) {
                    startActivity(new Intent(SeePropActivity.this, LogoutActivity.class));
                }
            }
        });
        errorBuilder.show();
    }
}
