/*
 * Logs the user out as soon as it opens: it clears the stored username, password and session id,
 * closes the task's other screens where the platform allows, and opens Login.
 */
package mysore.realestateagent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class LogoutActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        sharedPreferences=getApplicationContext().getSharedPreferences(URLs.SHARED_PREFERENCE_STRING, Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        editor.putString("userSP",null);
        editor.putString("pswdSP",null);
        editor.putString("sidSP",null);
        // commit writes synchronously, so the cleared values are stored before Login starts.
        editor.commit();
        // finishAffinity exists only from API 16; on older devices earlier screens stay behind
        // Login.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
            finishAffinity();
        Intent fv=new Intent(LogoutActivity.this,Login.class);
        startActivity(fv);
    }
}
