/*
 * Collects the first page of a property listing and saves it in the preferences file for the later
 * steps. When an existing property is being edited, onCreate prefills the form from the
 * "ptbupdated" JSON, and select matches each saved type against its spinner's items.
 * postPropMethodone reads the five text fields through validate. Only if none comes back empty
 * does it write them together with both spinner choices and open GetPropLocationActivity.
 */
package mysore.realestateagent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.rengwuxian.materialedittext.MaterialEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of posting a property: title, types, dimension, size, price and facing, saved to
 * preferences under the names HouseDetailsActivity sends. Then the location step opens.
 */
public class PostActivity extends AppCompatActivity {
    /**
     * Set in onCreate and shared by the prefill and the save.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        sharedPreferences = getApplicationContext().getSharedPreferences(URLs.SHARED_PREFERENCE_STRING, MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.postToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Post Property");
        // As in the later steps, only a "ptbupdated" longer than 50 characters is a property to
        // prefill from.
        if (sharedPreferences.getString("ptbupdated", "").length() > 50) {
            updateforoldvalues(sharedPreferences.getString("ptbupdated", ""));
        }
    }

    /**
     * Fields are filled in order, and a missing key throws JSONException at that field. Fields
     * before it keep their values and the rest stay blank, with the error only logged.
     */
    private void updateforoldvalues(String ptbupdated) {
        try {
            JSONObject updatepropjsonObject = new JSONObject(ptbupdated);
            ((EditText) findViewById(R.id.propTitle)).setText(updatepropjsonObject.getString("title"));
            select((Spinner) findViewById(R.id.propType), updatepropjsonObject.getString("property_type"));
            select((Spinner) findViewById(R.id.listType), updatepropjsonObject.getString("listing_type"));
            ((EditText) findViewById(R.id.dimension)).setText(updatepropjsonObject.getString("dimension"));
            ((EditText) findViewById(R.id.size)).setText(updatepropjsonObject.getString("size"));
            ((EditText) findViewById(R.id.price)).setText(updatepropjsonObject.getString("price"));
            ((EditText) findViewById(R.id.direction)).setText(updatepropjsonObject.getString("facing"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getPosition returns -1 for a value that is not among the adapter's items, and the spinner
     * then keeps its default selection. The cast throws unless the spinner's adapter is an
     * ArrayAdapter.
     */
    private void select(Spinner spinner, String value) {
        int position = ((ArrayAdapter<CharSequence>) spinner.getAdapter()).getPosition(value);
        if (position >= 0) {
            spinner.setSelection(position);
        }
    }

    /**
     * All five fields are read before the test, so validate runs on every field even when an
     * earlier one is empty.
     */
    public void postPropMethodone(View view) {
        String title = GetPropLocationActivity.validate((MaterialEditText) findViewById(R.id.propTitle));
        String dimension = GetPropLocationActivity.validate((MaterialEditText) findViewById(R.id.dimension));
        String size = GetPropLocationActivity.validate((MaterialEditText) findViewById(R.id.size));
        String price = GetPropLocationActivity.validate((MaterialEditText) findViewById(R.id.price));
        String direction = GetPropLocationActivity.validate((MaterialEditText) findViewById(R.id.direction));
        if (!(title.equals("") || dimension.equals("") || size.equals("") || price.equals("") || direction.equals(""))) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("propTitle", title);
            // getSelectedItem is stored as its display text, the same text select looks up when
            // prefilling.
            editor.putString("propType", ((Spinner) findViewById(R.id.propType)).getSelectedItem().toString());
            editor.putString("listType", ((Spinner) findViewById(R.id.listType)).getSelectedItem().toString());
            editor.putString("dimension", dimension);
            // Keys are case-sensitive: size and price are stored as "Size" and "Price", and any
            // reader must use exactly these names.
            editor.putString("Size", size);
            editor.putString("Price", price);
            editor.putString("direction", direction);
            editor.commit();
            // This screen is not finished, so Back from the location step returns to the filled
            // form.
            startActivity(new Intent(this, GetPropLocationActivity.class));
        }
    }

}
