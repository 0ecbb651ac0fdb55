/*
 * Collects a property's address, locality and city, suggests localities from a server list, and
 * converts the address into coordinates for the map picker. onCreate requests the locality list
 * and, when a listing is stored under "ptbupdated", prefills two fields from it. postPropMethodtwo
 * validates the three fields, stores them in shared preferences and calls getLatLong. getLatLong
 * reads a geocoding reply on a background thread and opens PickLocaMapsActivity with the first
 * result's latitude and longitude.
 */
package mysore.realestateagent;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPropLocationActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    RecyclerView recyclerView;
    Toolbar toolbar;
    AutoCompleteTextView cityListAutoComplete;
    /**
     * Area names from the latest locality reply; null until that reply has been parsed.
     */
    String[] citystringsarray;
    /**
     * Written by getLatLong's background thread; the synchronized block keeps two lookups from
     * building it at the same time.
     */
    String locationJSON;

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_prop_location);

        sharedPreferences = getApplicationContext().getSharedPreferences(URLs.SHARED_PREFERENCE_STRING, MODE_PRIVATE);
        // One editor serves every write; nothing reaches storage until commit is called in
        // postPropMethodtwo.
        editor = sharedPreferences.edit();

        cityListAutoComplete = (AutoCompleteTextView) findViewById(R.id.loaclityED);
        recyclerView = (RecyclerView)findViewById(R.id.rcvRVProp);
        toolbar = (Toolbar)findViewById(R.id.propLocToolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Property Location");

        // POST carrying only the API key. Each "area" in the "Cities" array becomes one dropdown
        // suggestion, in server order. A malformed reply or a network error is silent and leaves
        // the field without suggestions.
        StringRequest CityListstringRequest = new StringRequest(
                Request.Method.POST,
                URLs.CITY_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject listOfCityjsonObject = new JSONObject(response);
                            JSONArray listOfCityjsonArray = listOfCityjsonObject.getJSONArray("Cities");
                            citystringsarray = new String[listOfCityjsonArray.length()];
                            for(int i = 0;i<listOfCityjsonArray.length();i++) {
                                JSONObject eachCityjsonObject = listOfCityjsonArray.getJSONObject(i);
                                citystringsarray[i] = eachCityjsonObject.getString("area");
                            }
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(GetPropLocationActivity.this, android.R.layout.simple_spinner_dropdown_item, citystringsarray);
                            cityListAutoComplete.setAdapter(arrayAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_key", URLs.API_KEY);
                return params;
            }
        };
        SingleTon.getInstance(GetPropLocationActivity.this).addRequest(CityListstringRequest);

        // A value of 50 characters or fewer, including the empty string that Home.postPropMethod
        // writes, skips the prefill; only longer text is parsed as JSON.
        if(sharedPreferences.getString("ptbupdated","").length()>50){
            updateforoldvalues(sharedPreferences.getString("ptbupdated",""));
        }
    }

    /**
     * Fills address and locality from the stored JSON but leaves city untouched. A missing key
     * stops the method after the fields already set, so a missing "locality" still leaves the
     * address filled.
     */
    private void updateforoldvalues(String ptbupdated) {
        try {
            JSONObject updatepropjsonObject = new JSONObject(ptbupdated);
            MaterialEditText address = (MaterialEditText) findViewById(R.id.addressED);
            address.setText(updatepropjsonObject.getString("address"));
            AutoCompleteTextView locality = (AutoCompleteTextView) findViewById(R.id.loaclityED);
            locality.setText(updatepropjsonObject.getString("locality"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void postPropMethodtwo(View view) {
        // All three fields are validated before the check below, so every short field shows its
        // own error at the same time. If any of them fails, nothing is stored.
        String address = validate((EditText) findViewById(R.id.addressED));
        String locality = validate(cityListAutoComplete);
        String city = validate((EditText) findViewById(R.id.city));
        if (!(address.equals("")||locality.equals("")||city.equals(""))){
            editor.putString("address", address);
            editor.putString("locality", locality);
            editor.putString("city", city);
            // The geocode lookup runs on its own thread, so the values are committed while it
            // waits for the reply.
            getLatLong(address);
            editor.commit();
        }
    }

    private void getLatLong(final String address) {
        // The blocking read below runs on its own thread, one lookup at a time, so the screen
        // does not wait for the reply.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (GetPropLocationActivity.this) {
                    try {
                        // The address is URL-encoded as UTF-8 before it is put into the query
                        // string.
                        String geocodeUrl = "https://maps.googleapis.com/maps/api/geocode/json?address="+URLEncoder.encode(address, "UTF-8")+"&key=YOUR_API_KEY";
                        geocodeUrl=geocodeUrl.replace(" ","+");
                        URL url = new URL(geocodeUrl);
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(url.openStream()));
                        String inputLine;
                        // locationJSON starts as null on each lookup, so the text begins with "null"; it is
                        // stripped below
                        locationJSON = null;
                        // Lines are joined without separators; a JSON reply still parses correctly
                        // without its line breaks.
                        while ((inputLine = in.readLine()) != null)
                            locationJSON += inputLine;
                        Log.d("aqqa", locationJSON);
                        in.close();

                        try {
                            JSONObject jsonObjectaddress = new JSONObject(locationJSON.replace("null",""));
                            JSONArray jsonArray = jsonObjectaddress.getJSONArray("results");
                            // Only the first match is used. An empty "results" array throws
                            // JSONException, which is logged, and no map screen opens.
                            JSONObject eachAddress = jsonArray.getJSONObject(0);
                            JSONObject geometry = eachAddress.getJSONObject("geometry");
                            JSONObject geo = geometry.getJSONObject("location");
                            // Coordinates are read as text and parsed; getString returns a
                            // number's text form, for example "12.3".
                            double lat = Double.parseDouble(geo.getString("lat"));
                            double lng = Double.parseDouble(geo.getString("lng"));
                            Log.d("aqqaq", String.valueOf(lng)+String.valueOf(lat));
                            // Coordinates travel as double extras named "lat" and "lng".
                            Intent intent = new Intent(GetPropLocationActivity.this,PickLocaMapsActivity.class);
                            intent.putExtra("lat",lat);
                            intent.putExtra("lng",lng);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("aqqaq", e.toString());
                        }
                    }
                    catch (MalformedURLException e) {
                        // Network and URL failures are only printed, and the user sees no message.
                        System.out.println("Malformed URL: " + e.getMessage());
                    }
                    catch (IOException e) {
                        System.out.println("I/O Error: " + e.getMessage());
                    }
                }
            }
        }).start();

    }

    //    validate the values
    static String validate(EditText ed){
        // Text longer than two characters is returned unchanged. Anything shorter returns "" and
        // sets an error built from the hint. For example, "Ab" with hint "enter city" shows
        // "Kindly enter city".
        String s="";
        if(ed.getText().toString().length()>2){
            s = ed.getText().toString();
        }else{
            ed.setError("Kindly "+ed.getHint());
            s = "";
        }
        return s;
    }
}
