/*
 * Collects the house-specific part of a property listing and posts the whole listing to the
 * server. Most listing fields are read from the shared preferences. This screen adds beds,
 * built-up area, description and four amenity choices. When a long enough JSON string is stored
 * under "ptbupdated", its values prefill the form first. callStringReq sends the POST through the
 * SingleTon queue. The reply's Message is shown by alertError, whose OK button goes to logout or
 * home depending on that text.
 */
package mysore.realestateagent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseDetailsActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    Toolbar toolbar;
    /**
     * Captured when the button is pressed and read later by getParams, so edits made after the
     * press are not sent.
     */
    String desc,bua;
    /**
     * Set before parsing starts, so it stays true even when the stored JSON fails to parse.
     */
    boolean isOldValuesLoaded=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_details);
        sharedPreferences=getApplicationContext().getSharedPreferences(URLs.SHARED_PREFERENCE_STRING, Context.MODE_PRIVATE);
        toolbar= (Toolbar) findViewById(R.id.hpuseDetToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Post Property");
        // Any stored type that contains one of these words hides the section, e.g. "Commercial
        // Shop" contains "Commercial". The default "Do not prefer to tell" matches none, so the
        // section stays visible when no type is stored.
        if (sharedPreferences.getString("propType","Do not prefer to tell").contains("Site")
            ||(sharedPreferences.getString("propType","Do not prefer to tell").contains("Farm Land"))
            ||(sharedPreferences.getString("propType","Do not prefer to tell").contains("Industrial"))
            ||(sharedPreferences.getString("propType","Do not prefer to tell").contains("Commercial"))){
            LinearLayout linearLayout= (LinearLayout) findViewById(R.id.tohide);
            linearLayout.setVisibility(View.GONE);
        }
        // Only a stored value longer than 50 characters is parsed. An absent value (default "") or
        // a shorter one leaves the fields blank.
        if (sharedPreferences.getString("ptbupdated","").length()>50){
            updateforoldvalues(sharedPreferences.getString("ptbupdated",""));
        }
    }
    /**
     * Fills beds, built-up area and description in that order. getString throws on the first
     * missing key, so fields after it stay blank; e.g. with "beds" present but no "builtuparea",
     * only the beds field is filled.
     */
    private void updateforoldvalues(String s){
        try {
            isOldValuesLoaded=true;
            JSONObject updatepropjsonObject=new JSONObject(s);
            MaterialEditText mtb=(MaterialEditText)findViewById(R.id.bhkhm);
            mtb.setText(updatepropjsonObject.getString("beds"));
            mtb=(MaterialEditText)findViewById(R.id.bua);
            mtb.setText(updatepropjsonObject.getString("builtuparea"));
            mtb=(MaterialEditText)findViewById(R.id.desc);
            mtb.setText(updatepropjsonObject.getString("description"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Takes a View so it can be used as a click handler; each call queues one new POST, so
     * repeated presses send repeated listings.
     */
    public void callStringReq(View view) {
        desc=((EditText)findViewById(R.id.desc)).getText().toString();
        bua=((EditText)findViewById(R.id.bua)).getText().toString();
        // An empty built-up area is sent as "0" rather than as an empty string.
        if (bua.isEmpty())
            bua="0";
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://property-portal.example/apis/addproperty", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not JSON, or that has no "Message" key, falls into the catch
                    // and shows the fixed text instead.
                    JSONObject jo=new JSONObject(response);
                    alertError(jo.getString("Message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    alertError("No properties found. . . Sorry. . . ");
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only show a toast; the form stays as filled so the user
                // can press again.
                Toast.makeText(HouseDetailsActivity.this,error.toString(),Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> params=new HashMap<String, String>();
                // Unlike desc and bua, the beds text is read here, when Volley builds the request
                // body, and an empty value becomes "0".
                String bhk=((EditText)findViewById(R.id.bhkhm)).getText().toString();
                Log.d("asws",bua+"---"+desc+"---------"+bhk);
                if(bhk.isEmpty())
                    bhk="0";
                Log.d("asws=",bua+"---"+desc+"---------"+bhk);
                // Year, then two-digit month and day, separated by dots and formatted in the
                // device locale.
                String currentDateTimeString = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date());
                params.put("user_id",sharedPreferences.getString("user_idSP","Do not prefer to tell"));
                params.put("sid",sharedPreferences.getString("sidSP","Do not prefer to tell"));
                params.put("api_key",URLs.API_KEY);
                params.put("title",sharedPreferences.getString("propTitle","Do not prefer to tell"));
                params.put("property_type",sharedPreferences.getString("propType","Do not prefer to tell"));
                params.put("listing_type",sharedPreferences.getString("listType","Do not prefer to tell"));
                params.put("dimension",sharedPreferences.getString("dimension","Do not prefer to tell"));
                params.put("size",sharedPreferences.getString("Size","122"));
                params.put("price",sharedPreferences.getString("Price","Do not prefer to tell"));
                params.put("facing",sharedPreferences.getString("direction","Do not prefer to tell"));
                params.put("address",sharedPreferences.getString("address","Do not prefer to tell"));
                params.put("locality",sharedPreferences.getString("locality","Do not prefer to tell"));
                params.put("latitude",sharedPreferences.getString("latitude","null"));
                params.put("longitude",sharedPreferences.getString("longitude","null"));
                params.put("added_date",currentDateTimeString);
                params.put("expiry_date","2200.1.1");
                params.put("city","Mysore");
                params.put("beds",bhk);
                params.put("description",desc);
                // Each of these four groups needs a checked button, since the id from
                // getCheckedRadioButtonId is looked up as a RadioButton and its label text is sent
                // as the value.
                params.put("swimmingpool",sendValidText(((RadioButton)findViewById(((RadioGroup)findViewById(R.id.sp)).getCheckedRadioButtonId())).getText().toString()));
                params.put("balcony",sendValidText(((RadioButton)findViewById(((RadioGroup)findViewById(R.id.bal)).getCheckedRadioButtonId())).getText().toString()));
                params.put("attached_bath",sendValidText(((RadioButton)findViewById(((RadioGroup)findViewById(R.id.btrms)).getCheckedRadioButtonId())).getText().toString()));
                params.put("parking",sendValidText(((RadioButton)findViewById(((RadioGroup)findViewById(R.id.prkng)).getCheckedRadioButtonId())).getText().toString()));
                params.put("builtuparea",bua);
                params.put("filename",sharedPreferences.getString("filename",""));
                params.put("property_image",sharedPreferences.getString("property_image","null"));
                // keep the session id and api key out of the log
                Map<String,String> loggable=new HashMap<String, String>(params);
                loggable.remove("sid");
                loggable.remove("api_key");
                Log.d("swss",loggable.toString());
                return params;
            }
        };
        // The request runs asynchronously; the listeners above run later with the server's reply.
        SingleTon.getInstance(this).addRequest(stringRequest);
    }

    private String sendValidText(String s) {
        if(s.isEmpty())
            return "";
        else
            return s;
    }
    /**
     * Accepts only text longer than two characters; shorter input such as "ab" gets an error built
     * from the field's hint, and "" is returned.
     */
    private String validate(EditText ed){
        String s="";
        if (ed.getText().toString().length()>2)
            s=ed.getText().toString();
        else
            ed.setError("Kindly enter valid "+ed.getHint());
        return  s;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity();
        Intent intent=new Intent(HouseDetailsActivity.this, Home.class);
        startActivity(intent);
    }
    /**
     * The dialog shows the server text as is. On OK, text containing "Invalid login details" opens
     * LogoutActivity and text containing "added successfully" opens Home. Any other text just
     * closes the dialog.
     */
    private void alertError(final String s) {
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(s);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(s.contains("Invalid login details")){
                    Intent intent=new Intent(HouseDetailsActivity.this, LogoutActivity.class);
                    startActivity(intent);
                }
                if(s.contains("added successfully")){
                    Intent intent=new Intent(HouseDetailsActivity.this, Home.class);
                    startActivity(intent);
                }
            }
        });
        alertDialogBuilder.show();
    }

}
