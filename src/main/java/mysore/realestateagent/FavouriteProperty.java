/*
 * Shows the signed-in user's favourite properties as a vertical list, inside a screen with a side
 * navigation drawer. onCreate sets up the drawer, toolbar and list, then queues one POST request
 * carrying the user id and session id from shared preferences plus the API key. The reply is
 * checked in the listener and parsed again in parseResponse into list rows. Every failure path
 * ends in alertError, whose dialog opens the logout screen when the message reports invalid login
 * details. Drawer items start other screens, most of them replacing the whole task.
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
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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

public class FavouriteProperty extends AppCompatActivity implements View.OnClickListener,NavigationView.OnNavigationItemSelectedListener,ActionBar.OnNavigationListener{

    RecyclerView recyclerView;
    SharedPreferences sharedPreferences;
    /**
     * Rows built by parseResponse, each holding a title, image link, summary text and the
     * property's full JSON text.
     */
    ArrayList<EachPropertyContent> eachPropertyContentArrayList;
    /**
     * Created only after every row has parsed, so the list stays empty until then.
     */
    EachPropRCVadapter eachPropRCVadapter;
    Toolbar toolbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private NavigationView navigationView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_property);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The toggle follows drawer open and close events, and syncState matches its indicator to
        // the drawer's current state before the toolbar replaces that indicator below.
        mToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.string.open,R.string.close_drawer);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        navigationView = (NavigationView)findViewById(R.id.nvtest);
        navigationView.setNavigationItemSelectedListener(this);

        // Must exist before the request is queued, because parseResponse appends to this list when
        // the reply arrives.
        eachPropertyContentArrayList = new ArrayList<>();

        // The same preferences file holds the user_idSP and sidSP values that getParams reads when
        // Volley builds the request body.
        sharedPreferences= getApplicationContext().getSharedPreferences(URLs.SHARED_PREFERENCE_STRING,MODE_PRIVATE);
        recyclerView = (RecyclerView)findViewById(R.id.rcvFavProp);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        toolbar = (Toolbar)findViewById(R.id.mypropToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow is tinted white with SRC_ATOP, so it keeps its shape and takes only the
        // colour. Pressing it opens the drawer through onOptionsItemSelected rather than going
        // back.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle("Favourite Properties");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final StringRequest propListReq = new StringRequest(
                Request.Method.POST,
                URLs.MY_FAV_PROP_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject myPropListjsonObject = new JSONObject(response);
                            // Only the exact text "False" counts as success. Any other value sends
                            // the server's Message to alertError. A reply without "Error" or
                            // "Message" throws JSONException and shows the "No properties found"
                            // dialog.
                            if(myPropListjsonObject.getString("Error").equals("False")) {
                                parseResponse(response);
                            }
                            else
                            {
                                alertError(myPropListjsonObject.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            alertError("No properties found. . . Sorry. . . ");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures only show the error text as a toast, and the list stays
                        // empty.
                        Toast.makeText(FavouriteProperty.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                // A missing stored value becomes an empty string, and the request is still sent.
                params.put("user_id",sharedPreferences.getString("user_idSP",""));
                params.put("sid",sharedPreferences.getString("sidSP",""));
                params.put("api_key",URLs.API_KEY);
                return params;
            }
        };

        // The request goes through the shared SingleTon queue, and Volley delivers both callbacks
        // on the main thread, so they can touch views directly.
        SingleTon.getInstance(this).addRequest(propListReq);
    }

    /**
     * Parses the whole reply again and turns each element of "List of property" into one row. The
     * summary is four lines, for example "Property type:House\nListing
     * type:Sale\nPrice:50000\nLocation:Main Road". A missing key in any element throws, which ends
     * the loop before the adapter is set, so rows parsed earlier are not shown either.
     */
    private void parseResponse(String response) {
        try {
            JSONObject myPropListjsonObject = new JSONObject(response);
            JSONArray myPropListjsonArray = myPropListjsonObject.getJSONArray("List of property");
            for(int i =0;i<myPropListjsonArray.length();i++){
                JSONObject eachProp = myPropListjsonArray.getJSONObject(i);
                eachPropertyContentArrayList.add(new EachPropertyContent(eachProp.getString("title"),
                        eachProp.getString("property_image"),
                        "Property type:"+ eachProp.getString("property_type")+
                                "\nListing type:"+eachProp.getString("listing_type")+
                                "\nPrice:"+ eachProp.getString("price")+
                                "\nLocation:"+eachProp.getString("address"),
                        eachProp.toString()));
            }

            eachPropRCVadapter = new EachPropRCVadapter(FavouriteProperty.this,eachPropertyContentArrayList);
            recyclerView.setAdapter(eachPropRCVadapter);

        } catch (JSONException e) {
            e.printStackTrace();
            alertError("No properties found. . . Sorry. . . ");
        }

    }

    /**
     * The message is final so the OK handler can test it. Only text containing "Invalid login
     * details" sends the user to LogoutActivity; any other message just closes the dialog.
     */
    private void alertError(final String message) {
        AlertDialog.Builder errorBuilder = new AlertDialog.Builder(this);
        errorBuilder.setMessage(message);
        errorBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(message.contains("Invalid login details")){
                    startActivity(new Intent(FavouriteProperty.this,LogoutActivity.class));
                }
            }
        });

        errorBuilder.show();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button, which shows the tinted arrow, opens the drawer from the start edge
        // instead of navigating up.
        switch (item.getItemId()) {
        /* Open Navigation Drawer */
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each id is tested in its own if, and the ids are distinct, so at most one branch runs.
        // NEW_TASK with CLEAR_TASK clears the current task, so the target becomes the only screen
        // and back does not return here. The favourites item therefore rebuilds this screen and
        // sends the request again.
        int id = item.getItemId();
        if (id == R.id.nav_Add)
        {
            final Intent Addproperty = new Intent(this, PostActivity.class);
            Addproperty.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(Addproperty);
        }
        if (id== R.id.nav_Search)
        {
            final Intent Searchproperty = new Intent(this, SeePropActivity.class);
            Searchproperty.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(Searchproperty);
        }
        if (id== R.id.nav_yourprop)
        {
            final Intent MyPropert = new Intent(this, MyPropertyActivity.class);
            MyPropert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(MyPropert);
        }
        if (id== R.id.nav_message)
        {
            final Intent Myinbox = new Intent(this,InboxActivity.class) ;
            Myinbox.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(Myinbox);
        }

        if (id== R.id.nav_recent)
        {
            final Intent recent = new Intent(this, RecentlyViewed.class);
            recent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(recent);
        }

        if (id== R.id.nav_favourite)
        {
            final Intent fav = new Intent(this, FavouriteProperty.class);
            fav.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(fav);
        }

        if (id== R.id.nav_share)
        {
            // Open the app's store page
            Intent intent=new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=mysore.realestateagent&hl=en"));
            // The store page opens in a new task with no transition animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }

        if (id== R.id.nav_chngpswd)
        {
            // Unlike the other items, no flags are set, so the password screen opens on top and
            // back returns here.
            final Intent change = new Intent(this, ChangePswdActivity.class);
            startActivity(change);
        }


        if (id == R.id.nav_logout)
        {
            //Log out
            final Intent logout = new Intent(this, LogoutActivity.class);
            logout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(logout);
        }
        // Returning false leaves the tapped item unmarked as selected in the drawer.
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        return false;
    }
}
