/*
 * Shows one property's details from a JSON string passed in the "details" extra, and lets the user
 * email, phone or message the contact about it. onCreate parses that JSON once into
 * jsonObjectofDetails, builds a single text block from its fields and loads the image with Glide.
 * mail, call and chatnow then read the same object, along with the stored session and contact
 * values in sharedPreferences. chatnow posts a message through SingleTon, and errors and server
 * replies end in alertError, whose OK button goes to LogoutActivity for an invalid-login message.
 */
package mysore.realestateagent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsOfPropActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView textViewtitle;
    TextView textViewDesc;
    /**
     * Opened in onCreate and read later by mail, call and chatnow for contact and session values.
     */
    SharedPreferences sharedPreferences ;
    /**
     * Parsed once in onCreate. It stays null if the extra itself does not parse, and the later
     * handlers then have no details to read.
     */
    JSONObject jsonObjectofDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_of_prop);
        sharedPreferences=getApplicationContext().getSharedPreferences(URLs.SHARED_PREFERENCE_STRING, Context.MODE_PRIVATE);
        toolbar= (Toolbar) findViewById(R.id.epDetailsToolbar);
        setSupportActionBar(toolbar);

        String detailsFromIntent= getIntent().getStringExtra("details");
        try {
            // A missing key below throws JSONException, which skips the rest of this block. Views
            // set before it keep their text, the description and image are left unset, and the
            // not-found dialog appears.
            jsonObjectofDetails=new JSONObject(detailsFromIntent);
            getSupportActionBar().setTitle(jsonObjectofDetails.getString("title").toUpperCase());
            textViewtitle= (TextView) findViewById(R.id.dopTitle);
            textViewDesc= (TextView) findViewById(R.id.dopDescTV);
            textViewtitle.setText(jsonObjectofDetails.getString("title").toUpperCase());
            textViewtitle.setPaintFlags(textViewtitle.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
            String otherDetails;
            // DecimalFormat uses only the interval after its last grouping comma, so this pattern
            // groups by three: 1500000 becomes 1,500,000.
            DecimalFormat formatter = new DecimalFormat("##,##,##,##,##,###");
            // One string holds all the fields, with tabs and spaces aligning the labels. Every
            // getString here must succeed or the whole block is abandoned.
            otherDetails= " "+jsonObjectofDetails.getString("property_type")+"\tfor\t"+jsonObjectofDetails.getString("listing_type")+"\n\n" +
                    " Price          \t:\t\t\u20B9 "+formatPrice(formatter, jsonObjectofDetails.getString("price"))+"/-"+ "\n" +
                    " Size            \t:\t\t"+jsonObjectofDetails.getString("size")+"\tSquare feet"
                    +"\n" +" Dimension \t:\t\t"+jsonObjectofDetails.getString("dimension")
                    +"\n\n" +" Facing \t:\t"+
                    jsonObjectofDetails.getString("facing") +"\n\n" +" Locality \t:\t"+
                    jsonObjectofDetails.getString("locality")+ "\n" +" Address \t:\t"+
                    jsonObjectofDetails.getString("address")+ "\n\n" +" Description \t:\t"+
                    jsonObjectofDetails.getString("description") +"\n\n" +" Builtuparea \t:\t"+
                    jsonObjectofDetails.getString("builtuparea")+"\n" +" Property Status \t:\t"+
                    jsonObjectofDetails.getString("property_status");
            // Bedroom and amenity lines are added only when this property's property_type
            // contains none of Site, Farm Land, Industrial or Commercial.
            if(!jsonObjectofDetails.getString("property_type").contains("Site") && !jsonObjectofDetails.getString("property_type").contains("Farm Land") && !jsonObjectofDetails.getString("property_type").contains("Industrial") && !jsonObjectofDetails.getString("property_type").contains("Commercial")){
                // beds is inserted as given, so "3" reads "There are 3 bedrooms".
                String houseApartmentDetails = "\n\nThere are "+jsonObjectofDetails.getString("beds")+" bedrooms";
                // A flag counts as present when its string contains a lowercase e anywhere. Each
                // present flag appends its own sentence, in this fixed order.
                if ((jsonObjectofDetails.getString("swimmingpool").contains("e")))houseApartmentDetails=houseApartmentDetails.concat("\n\nIt has a swimming pool");
                if (jsonObjectofDetails.getString("balcony").contains("e"))houseApartmentDetails=houseApartmentDetails.concat("\n\nIt has a balcony");
                if(jsonObjectofDetails.getString("attached_bath").contains("e"))houseApartmentDetails=houseApartmentDetails.concat("\n\nIt has a attached bathroom");
                if(jsonObjectofDetails.getString("parking").contains("e"))houseApartmentDetails=houseApartmentDetails.concat("\n\nIt has a parking");
                otherDetails = otherDetails.concat(houseApartmentDetails+"\n\n");
            }
            ImageView imageView= (ImageView) findViewById(R.id.dopIV);
            // The placeholder drawable is shown while the property_image URL loads.
            Glide.with(DetailsOfPropActivity.this).load(jsonObjectofDetails.getString("property_image")).placeholder(getResources().getDrawable(R.drawable.prop_list_defautl)).into(imageView);
            textViewDesc.setText(otherDetails);
        } catch (JSONException e) {
            e.printStackTrace();
            // The same not-found text is reused for every JSON failure in this class, including
            // failures in the server's reply.
            alertError("No properties found. . . Sorry. . . ");
        }
    }


    /**
     * Groups a whole-number price with the formatter. A price that is not a whole number, such as
     * "12.5" or "", is shown as given.
     */
    static String formatPrice(DecimalFormat formatter, String price) {
        try {
            // Long.parseLong also rejects values beyond the long range or values already holding
            // commas, such as "25,00,000", and these are returned as they came.
            return formatter.format(Long.parseLong(price));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    public void mail(View view) {
        // The address is the stored emailSP value, or a fixed default when none is saved.
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",sharedPreferences.getString("emailSP","info@agency.example") , null));
        try {
            // If the title cannot be read, the dialog appears but the email still opens, without a
            // subject.
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Enquiring about "+jsonObjectofDetails.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
            alertError("No properties found. . . Sorry. . . ");
        }
        emailIntent.putExtra(Intent.EXTRA_TEXT, "I saw your property advertised in Sample Estates properties. . . I wanted to know ");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));

    }

    public void call(View view) {
        // Dials the stored phoneSP number, or a fixed default. ACTION_CALL places the call
        // directly rather than opening the dialer.
        Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+sharedPreferences.getString("phoneSP","+910000000000")));
        // Without CALL_PHONE already granted, the tap does nothing, and no permission request is
        // made here.
        if (ActivityCompat.checkSelfPermission(DetailsOfPropActivity.this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        }
    }

    public void chatnow(View view) {
        AlertDialog.Builder builder=new AlertDialog.Builder(DetailsOfPropActivity.this);
        LinearLayout linearLayout=new LinearLayout(DetailsOfPropActivity.this);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Declared final so the request's getParams can read what the user has typed when Send is
        // tapped. It starts prefilled with the property's title.
        final EditText editText=new EditText(DetailsOfPropActivity.this);
        try {
            editText.setText("Enquiring about "+jsonObjectofDetails.getString("title")+"\n\n");
        } catch (JSONException e) {
            alertError("No properties found. . . Sorry. . . ");
            e.printStackTrace();
        }

        linearLayout.addView(editText,layoutParams);
        builder.setView(linearLayout);

        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // Sends the message to the property's owner: to_user_id and property_id come from
                // the details JSON, and the session values come from sharedPreferences.
                StringRequest sendMsgstringRequest=new StringRequest(Request.Method.POST, URLs.CHAT_PROP, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.dismiss();
                            Log.d("saq",new JSONObject(response).getString("Message"));
                            // The reply is parsed twice, once for the log and once for the dialog,
                            // and both read the server's "Message".
                            alertError(new JSONObject(response).getString("Message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            alertError("No properties found. . . Sorry. . . ");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors open a dialog here showing the VolleyError's own text.
                        alertError(error.toString());
                    }
                })
                {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String ,String> params=new HashMap<String, String>();
                        params.put("user_id",sharedPreferences.getString("user_idSP",""));
                        params.put("sid",sharedPreferences.getString("sidSP",""));
                        params.put("api_key",URLs.API_KEY);
                        // A missing key stops the puts at that point, and the request still goes
                        // out with only the fields put before it.
                        try {
                            params.put("to_user_id",jsonObjectofDetails.getString("user_id"));
                            params.put("property_id",jsonObjectofDetails.getString("property_id"));
                            params.put("message",editText.getText().toString());
                            // reply_to is always sent empty from this screen.
                            params.put("reply_to","");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            alertError("No properties found. . . Sorry. . . ");
                        }
                        return params;
                    }
                };
                SingleTon.getInstance(DetailsOfPropActivity.this).addRequest(sendMsgstringRequest);
            }
        });
        builder.show();
    }
    private void alertError(final String message) {
        AlertDialog.Builder errorBuilder=new AlertDialog.Builder(DetailsOfPropActivity.this);
        errorBuilder.setMessage(message);
        errorBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any message containing this text sends the user to LogoutActivity once OK is
                // tapped.
                if(message.contains("Invalid login details")){
                    startActivity(new Intent(DetailsOfPropActivity.this, LogoutActivity.class));
                }
            }
        });
        errorBuilder.show();
    }
}
