/*
 * The home screen shows a two-column grid of four shortcuts and a pager of property slides that
 * advance on a timer. On first launch it writes a starter JSON reply to config.txt and sets a
 * preference flag, so that step runs once. homeviewpageritems posts the stored credentials, builds
 * one HomePropFragment per listing whose image link contains "http:", and then starts the slide
 * timer. The timer's thread posts each page change to a main-thread Handler, and onDestroy cancels
 * the timer.
 */
package mysore.realestateagent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends AppCompatActivity {
    Toolbar toolbar;
    Timer timer;
    /**
     * Index of the next slide to show; Update wraps it back to 0.
     */
    int currentPage = 0;
    /**
     * The first slide change comes after half a second, and later ones every three seconds.
     */
    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 3000;
    RecyclerView otherOptions;
    ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        viewPager=(ViewPager)findViewById(R.id.viewpager);
        toolbar = (Toolbar)findViewById(R.id.toolbarHome);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Home");

        otherOptions = (RecyclerView)findViewById(R.id.other_options);
        // Two columns, so the four entries fill two rows.
        otherOptions.setLayoutManager(new GridLayoutManager(this,2));
        ArrayList<OtherOptionsContent> otherOptionsContents = new ArrayList<>();
        otherOptionsContents.add(new OtherOptionsContent(R.drawable.homeproperty,"  My Properties"));
        otherOptionsContents.add(new OtherOptionsContent(R.drawable.homafav,"  Favourite Properties"));
        otherOptionsContents.add(new OtherOptionsContent(R.drawable.homerecent,"  Recently Viewed"));
        otherOptionsContents.add(new OtherOptionsContent(R.drawable.homeinbox,"  Inbox"));
        OtherOptionsAdapter otherOptionsAdapter = new OtherOptionsAdapter(this,otherOptionsContents);
        otherOptions.setAdapter(otherOptionsAdapter);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The flag defaults to false, so a fresh install enters this block once and the stored
        // true skips it afterwards.
        if (!prefs.getBoolean("firstTime", false)) {
            // one-time setup on first launch
            String TempJSON = "{\n" +
                    "    \"Error\": \"False\",\n" +
                    "    \"Message\": \"Search Results.\",\n" +
                    "    \"List of properties\": [ ]\n" +
                    "}";
            writeToFile(TempJSON,this);

            // mark first time has runned.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstTime", true);
            editor.commit();
        }

        homeviewpageritems();
    }

    private void homeviewpageritems() {
        final StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://listings.example/apis/listofallproperty",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The adapter is created before parsing, so a reply that fails partway
                        // still gets an adapter holding the slides added before the error.
                        ViewPagerFragAdapter viewPagerFragAdapter = new ViewPagerFragAdapter(getSupportFragmentManager());
                        try {
                            JSONObject listOfProprtiesResponseJsonObject = new JSONObject(response);
                            JSONArray listOfProprties = listOfProprtiesResponseJsonObject.getJSONArray("properies");
                            for (int i = 0;i<listOfProprties.length();i++){
                                JSONObject eachProperty = listOfProprties.getJSONObject(i);
                                if (eachProperty.getString("property_image").contains("http:")){
                                    Bundle bundle=new Bundle();
                                    // toString(9) pretty-prints with nine-space indentation, and
                                    // the fragment parses this text back into JSON.
                                    bundle.putString("params", eachProperty.toString(9));
                                    HomePropFragment homePropFragment = new HomePropFragment();
                                    homePropFragment.setArguments(bundle);
                                    // The listing title becomes the page title.
                                    viewPagerFragAdapter.addProperty(homePropFragment, eachProperty.getString("title"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        viewPager.setAdapter(viewPagerFragAdapter);

                        final Handler handler = new Handler();
                        final Runnable Update = new Runnable() {
                            public void run() {
                                // Wraps after the last slide. With 4 slides the timer shows
                                // pages 0,1,2,3,0,1 and so on.
                                if (currentPage == viewPager.getAdapter().getCount()) {
                                    currentPage = 0;
                                }
                                viewPager.setCurrentItem(currentPage++, true);
                            }
                        };

                        // Timer tasks run off the main thread and cannot touch views, so each tick
                        // posts Update to the handler created here on the main thread.
                        timer = new Timer(); // This will create a new Thread
                        timer .schedule(new TimerTask() { // task to be scheduled
                            @Override
                            public void run()
                            {
                                handler.post(Update);
                            }
                        }, DELAY_MS, PERIOD_MS);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Home.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Credentials are read when Volley builds the body, not when the request is
                // created.
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(URLs.SHARED_PREFERENCE_STRING, MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                params.put("user_id", sharedPreferences.getString("user_idSP",""));
                params.put("sid", sharedPreferences.getString("sidSP",""));
                params.put("api_key", URLs.API_KEY);
                return params;
            }
        };
        SingleTon.getInstance(this).addRequest(stringRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The slide timer stops with the screen, so it no longer turns this screen's pager.
        if (timer != null)
            timer.cancel();
    }

    public void seePropMethod(View view){
        startActivity(new Intent(this,SeePropActivity.class));
    }

    /**
     * Clears "ptbupdated" first; the empty value is under GetPropLocationActivity's 50-character
     * threshold, so the posting flow starts without prefilled fields.
     */
    public void postPropMethod(View view){
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(URLs.SHARED_PREFERENCE_STRING, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ptbupdated","");
        editor.commit();
        startActivity(new Intent(this,PostActivity.class));
    }

    /**
     * Overwrites config.txt in app-private storage. A write failure is only logged.
     */
    static void writeToFile(String data,Context context) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }
}
