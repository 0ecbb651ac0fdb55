/*
 * Shows a list of properties fetched from the server for the user_id and sid stored in shared
 * preferences, in a single-column RecyclerView, with a navigation drawer for moving to other
 * screens. onCreate sets up the drawer and toolbar, then queues a Volley POST whose parameters are
 * read from preferences when the request is sent. The response listener checks the "Error" field
 * and either passes the raw text to parseResponse, which builds EachPropertyContent items and
 * installs the adapter, or shows the server's "Message" through alertError. alertError sends the
 * user to LogoutActivity when that message reports invalid login details.
 */
package mysore.realestateagent;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPropertyActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, ActionBar.OnNavigationListener {
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private NavigationView navigationView;
    /**
     * Created empty in onCreate before the request is queued, so parseResponse can append to it;
     * it is never cleared, so a second parse would add duplicates.
     */
    ArrayList<EachPropertyContent> eachPropertyContentArrayList;
    EachPropRCVadapter eachPropRCVadapter;
    SharedPreferences sharedPreferences;
    RecyclerView recyclerView;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_property);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The toggle is registered as a drawer listener and then synced, so its indicator matches
        // whether the drawer is open when the screen first appears.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close_drawer);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nvtest);
        navigationView.setNavigationItemSelectedListener(this);

        // The same named file supplies the session values sent in getParams.
        sharedPreferences = getApplicationContext().getSharedPreferences(URLs.SHARED_PREFERENCE_STRING, MODE_PRIVATE);

        recyclerView = (RecyclerView) findViewById(R.id.rcvMyProp);
        toolbar = (Toolbar) findViewById(R.id.mypropToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Properties");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow is tinted white with SRC_ATOP and used as the home indicator, but
        // pressing it opens the drawer (see onOptionsItemSelected) rather than going back.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A grid with a span count of 1 lays items out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        eachPropertyContentArrayList = new ArrayList<>();

        // Volley delivers both listeners on the main thread, so the callbacks can touch views and
        // show dialogs directly.
        StringRequest propListReq = new StringRequest(Request.Method.POST, URLs.MY_PROP_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject myPropListjsonObject = new JSONObject(response);
                    // The flag is compared as the text "False"; any other value goes to
                    // alertError. A missing "Error" or "Message" key throws JSONException and
                    // falls through to the generic alert below.
                    if (myPropListjsonObject.getString("Error").equals("False")) {
                        parseResponse(response);
                    } else {
                        alertError(myPropListjsonObject.getString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    alertError("No properties found. . . Sorry. . . ");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only shows a toast; the list stays empty and no retry
                // is made.
                Toast.makeText(MyPropertyActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // If no session has been saved, both values are sent as empty strings and the
                // server's reply decides the outcome.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", sharedPreferences.getString("user_idSP", ""));
                params.put("sid", sharedPreferences.getString("sidSP", ""));
                params.put("api_key", URLs.API_KEY);
                return params;
            }
        };
        SingleTon.getInstance(MyPropertyActivity.this).addRequest(propListReq);
    }

    /**
     * Parses the response a second time and reads the array under the key "Propery List". For an
     * item with property_type "Villa", listing_type "Sale", price "100" and address "X", the
     * summary becomes "Property type:Villa\nListing type:Sale\nPrice:100\nLocation:X"; the item's
     * whole JSON text is passed as the last argument. A missing field throws, which skips the
     * adapter line, so items added before it never appear. An empty array gives an adapter with no
     * rows and no message.
     */
    private void parseResponse(String response) {
        try {
            JSONObject myPropListjsonObject = new JSONObject(response);
            JSONArray myPropListjsonArray = myPropListjsonObject.getJSONArray("Propery List");
            for (int i = 0; i < myPropListjsonArray.length(); i++) {
                JSONObject eachProp = myPropListjsonArray.getJSONObject(i);
                eachPropertyContentArrayList.add(new EachPropertyContent(eachProp.getString("title"), eachProp.getString("property_image"), "Property type:" +
                        eachProp.getString("property_type") + "\nListing type:" + eachProp.getString("listing_type") + "\nPrice:" + eachProp.getString("price") + "\nLocation:" + eachProp.getString("address"), eachProp.toString()));
            }
            eachPropRCVadapter = new EachPropRCVadapter(MyPropertyActivity.this, eachPropertyContentArrayList);
            recyclerView.setAdapter(eachPropRCVadapter);
        } catch (JSONException e) {
            e.printStackTrace();
            alertError("No properties found. . . Sorry. . . ");
        }
    }

    /**
     * message is final so the button listener can read it; the logout check is a substring match
     * on the server's text.
     */
    private void alertError(final String message) {
        AlertDialog.Builder errorBuilder = new AlertDialog.Builder(MyPropertyActivity.this);
        errorBuilder.setMessage(message);
        errorBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (message.contains("Invalid login details")) {
                    Intent removeSession = new Intent(MyPropertyActivity.this, LogoutActivity.class);
                    startActivity(removeSession);
                }
            }
        });
        errorBuilder.show();
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Returning false reports the action-bar navigation event as not handled.
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button opens the drawer from the start edge instead of finishing the
                // activity.
                mDrawerLayout.openDrawer(Gravity.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * At most one branch runs because the ids differ. Most targets start with NEW_TASK|CLEAR_TASK,
     * which clears the back stack so the new screen becomes its only activity; the change-password
     * screen starts without flags so this screen stays beneath it. Returning false leaves the
     * tapped item unmarked as selected, and the drawer is not closed here.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_Add) {
            Intent Addproperty = new Intent(MyPropertyActivity.this, PostActivity.class);
            Addproperty.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(Addproperty);
        }
        if (id == R.id.nav_Search) {
            Intent Searchproperty = new Intent(MyPropertyActivity.this, SeePropActivity.class);
            Searchproperty.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(Searchproperty);

        }
        if (id == R.id.nav_yourprop) {
            // Choosing this screen's own item restarts it in a fresh task, which repeats the
            // fetch.
            Intent MyPropert = new Intent(MyPropertyActivity.this, MyPropertyActivity.class);
            MyPropert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(MyPropert);

        }
        if (id == R.id.nav_message) {
            Intent Myinbox = new Intent(MyPropertyActivity.this, InboxActivity.class);
            Myinbox.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(Myinbox);
        }
        if (id == R.id.nav_recent) {
            Intent recent = new Intent(MyPropertyActivity.this, RecentlyViewed.class);
            recent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(recent);
        }
        if (id == R.id.nav_favourite) {
            Intent fav = new Intent(MyPropertyActivity.this, FavouriteProperty.class);
            fav.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(fav);
        } else if (id == R.id.nav_share) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=mysore.realestateagent&hl=en"));
            // The flags are added rather than ORed; this gives the same value because each flag is
            // a separate bit.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } else if (id == R.id.nav_chngpswd) {
            Intent chngpswd = new Intent(MyPropertyActivity.this, ChangePswdActivity.class);
            startActivity(chngpswd);
        }
        if (id == R.id.nav_logout) {
            Intent logout = new Intent(MyPropertyActivity.this, LogoutActivity.class);
            logout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(logout);
        }
        return false;
    }

}
