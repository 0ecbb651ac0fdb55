// Stand-in for a map picker: no map SDK is served or runs here; see README.
package mysore.realestateagent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

/**
 * Stand-in for the map picker: no map SDK is served or runs here, so the geocoded "lat" and "lng"
 * extras are shown in two editable fields instead of a map. The button saves them as "latitude"
 * and "longitude", which HouseDetailsActivity sends, and opens the picture step.
 */
public class PickLocaMapsActivity extends AppCompatActivity {
    /**
     * Filled in onCreate and read back in pickLocation, so the user can edit either coordinate
     * before saving.
     */
    EditText latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_loca_maps);
        Toolbar toolbar = (Toolbar) findViewById(R.id.mapsToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Pick Location");
        latitude = (EditText) findViewById(R.id.latitude);
        longitude = (EditText) findViewById(R.id.longitude);
        // A missing "lat" or "lng" extra falls back to 0, which String.valueOf shows as "0.0".
        latitude.setText(String.valueOf(getIntent().getDoubleExtra("lat", 0)));
        longitude.setText(String.valueOf(getIntent().getDoubleExtra("lng", 0)));
    }

    /**
     * Bound to the button. The text is stored exactly as typed, with no check, so an empty or
     * non-numeric field is saved as that string.
     */
    public void pickLocation(View view) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(URLs.SHARED_PREFERENCE_STRING, MODE_PRIVATE).edit();
        editor.putString("latitude", latitude.getText().toString());
        editor.putString("longitude", longitude.getText().toString());
        // commit is synchronous, so both values are in the file before the picture step starts.
        // This activity is not finished and stays on the back stack.
        editor.commit();
        startActivity(new Intent(this, PickPicsActivity.class));
    }
}
