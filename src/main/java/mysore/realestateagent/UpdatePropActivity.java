/*
 * Starts editing an existing property by storing its JSON as "ptbupdated" and going straight to
 * PostActivity, without showing a layout of its own.
 */
package mysore.realestateagent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opened by a card's Edit with the property's JSON under "propdetaisl". It keeps that JSON as
 * "ptbupdated", from which each posting step prefills its fields, and opens the first step.
 */
public class UpdatePropActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplicationContext().getSharedPreferences(URLs.SHARED_PREFERENCE_STRING, MODE_PRIVATE).edit()
                .putString("ptbupdated", getIntent().getStringExtra("propdetaisl")).commit();
        startActivity(new Intent(this, PostActivity.class));
        // finish keeps this screen off the back stack, so Back from PostActivity does not repeat
        // the copy.
        finish();
    }
}
