/*
 * Shows the signed-in user's chat messages in a single-column list and hosts the app's navigation
 * drawer. onCreate builds the drawer and toolbar. It then posts the user id, session id and API
 * key from the shared preferences to the chat-list endpoint. parseJson turns the reply into
 * EachInboxMsg items for EachInboxRCVAdapter, or shows the server's error text through alertError.
 * Drawer items open the other screens, most of them as the only activity of a new task.
 */
package mysore.realestateagent;

import android.content.Context;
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

public class InboxActivity extends AppCompatActivity implements View.OnClickListener,NavigationView.OnNavigationItemSelectedListener,ActionBar.OnNavigationListener {
    Toolbar toolbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    private NavigationView navigationView;
    RecyclerView recyclerView;
    /**
     * Created empty in onCreate and filled only by parseJson; since one request is sent per
     * onCreate, it holds just that reply's messages.
     */
    ArrayList<EachInboxMsg> eachInboxMsgArrayList;
    EachInboxRCVAdapter eachInboxRCVAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        toolbar= (Toolbar) findViewById(R.id.inboxToolbar);
        mDrawerLayout=(DrawerLayout)findViewById(R.id.drawerLayout);
        // The toggle is registered as a drawer listener and synced so its icon matches whether the
        // drawer is open.
        mToggle=new ActionBarDrawerToggle(this,mDrawerLayout,R.string.open, R.string.close_drawer);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        navigationView = (NavigationView)findViewById(R.id.nvtest);
        navigationView.setNavigationItemSelectedListener(this);
        eachInboxMsgArrayList=new ArrayList<>();
        recyclerView= (RecyclerView) findViewById(R.id.inboxMsg);
        // A grid with one column lays the messages out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(InboxActivity.this,1));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Inbox");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back-arrow drawable is tinted white and used as the home indicator. Pressing it
        // opens the drawer (see onOptionsItemSelected) instead of going up.
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The request is sent once per onCreate. A network error shows a toast, and the list
        // stays empty.
        StringRequest inboxstringRequest=new StringRequest(Request.Method.POST,
                URLs.LIST_CHAT_PROP,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseJson(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(InboxActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SharedPreferences sp=getApplicationContext().getSharedPreferences(URLs.SHARED_PREFERENCE_STRING, Context.MODE_PRIVATE);
                HashMap<String,String> params=new HashMap<String, String>();
                params.put("user_id",sp.getString("user_idSP","Do not prefer to tell"));
                params.put("sid",sp.getString("sidSP","Do not prefer to tell"));
                params.put("api_key",URLs.API_KEY);
                return params;
            }
        };
        SingleTon.getInstance(InboxActivity.this).addRequest(inboxstringRequest);
    }
    /**
     * Expects {"Messages":[{"message":..., "user_details":{"name":...}}]}, and the third field is
     * always "". A missing key in any item stops the parse before the adapter is set, so nothing
     * is shown. An "Error" of "True" shows the reply's Message instead.
     */
    private void parseJson(String response) {
        try {
            JSONObject jsonObject=new JSONObject(response);
            // optString gives "" when "Error" is absent, so a reply without that key goes on to
            // read "Messages".
            if(jsonObject.optString("Error").equals("True")){
                alertError(jsonObject.getString("Message"));
                return;
            }
            JSONArray msgs_jsonArray=jsonObject.getJSONArray("Messages");
            for (int i=0;i<msgs_jsonArray.length();i++){
                JSONObject eachMsg=msgs_jsonArray.getJSONObject(i);
                EachInboxMsg eachInboxMsg=new EachInboxMsg(eachMsg.getString("message"),
                        eachMsg.getJSONObject("user_details").getString("name"),
                        "");
                eachInboxMsgArrayList.add(eachInboxMsg);
            }
            // The adapter is set only after the loop finishes, so the list shows either every
            // message or none.
            eachInboxRCVAdapter=new EachInboxRCVAdapter(InboxActivity.this,eachInboxMsgArrayList);
            recyclerView.setAdapter(eachInboxRCVAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * For "Invalid login details" the logout screen is started before the dialog is built. The
     * dialog is still shown here, and its OK button only closes it.
     */
    private void alertError(String s) {
        if(s.contains("Invalid login details")){
            Intent intent=new Intent(InboxActivity.this, LogoutActivity.class);
            startActivity(intent);
        }
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(InboxActivity.this);
        alertDialogBuilder.setMessage(s);
        alertDialogBuilder.setPositiveButton("OK",null);
        alertDialogBuilder.show();
    }


    //Nav Drawer Code
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r=false;
        // The home button opens the drawer from the start edge; every other item goes to the
        // default handling.
        switch (item.getItemId()){
            case android.R.id.home:
                mDrawerLayout.openDrawer(Gravity.START);
                r=true;
                break;
            default:
                r=super.onOptionsItemSelected(item);

        }
        return r;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each branch starts one screen. Most set NEW_TASK and CLEAR_TASK, so the target becomes
        // the only activity in a fresh task and Back leaves the app from there.
        int id=item.getItemId();
        if(id==R.id.nav_Add){
            Intent Addproperty = new Intent(InboxActivity.this,PostActivity.class);
            Addproperty.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(Addproperty);
        }
        if(id==R.id.nav_Search){
            Intent Searchproperty = new Intent(InboxActivity.this,SeePropActivity.class);
            Searchproperty.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(Searchproperty);
        }
        if(id==R.id.nav_yourprop){
            Intent MyPropert = new Intent(InboxActivity.this,MyPropertyActivity.class);
            MyPropert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(MyPropert);
        }
        if(id==R.id.nav_message){
            // Choosing the inbox restarts this screen, which sends the message request again.
            Intent Myinbox = new Intent(InboxActivity.this,InboxActivity.class);
            Myinbox.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(Myinbox);
        }
        if(id==R.id.nav_recent){
            Intent recent = new Intent(InboxActivity.this,RecentlyViewed.class);
            recent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(recent);
        }
        if(id==R.id.nav_favourite){
            Intent fav = new Intent(InboxActivity.this,FavouriteProperty.class);
            fav.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(fav);
        }
        // Opens the app's store page with an ACTION_VIEW intent, handled by whatever app claims
        // that link.
        if(id==R.id.nav_share){
            Intent i=new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=mysore.realestateagent&hl=en"));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
        }
        if(id==R.id.nav_chngpswd){
            // The one entry without task flags, so Back from password change returns to this
            // inbox.
            Intent i=new Intent(InboxActivity.this, ChangePswdActivity.class);
            startActivity(i);
        }
        if(id==R.id.nav_logout){
            Intent logout = new Intent(InboxActivity.this,LogoutActivity.class);
            logout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(logout);
        }
        // Returning false tells NavigationView not to mark the tapped item as selected.
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        return false;
    }
}
