/*
 * Lets a signed-in user change their password. chngpswd, wired as a view click handler, first
 * checks that the new and confirm fields match, and only then posts the current, new and confirm
 * values with the stored user_id and sid and the API key. The server's "Message" field is shown
 * through alertError, whose OK button sends the user to LogoutActivity when the text reports
 * invalid login details.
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
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePswdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pswd);
        Toolbar toolbar= (Toolbar) findViewById(R.id.chngpswdtoolbar);
        setSupportActionBar(toolbar);
        // The title is set after setSupportActionBar, because getSupportActionBar returns the
        // toolbar only once it is installed.
        getSupportActionBar().setTitle("Change Password");
    }

    public void chngpswd(View view) {
        //NEW AND CONFIRM PASSWORD MUST MATCH
        String pswd = ((MaterialEditText) findViewById(R.id.chngpswd1)).getText().toString();
        // Only the two new-password fields are compared, and the current password is not checked
        // here. Two empty fields count as a match and still send a request.
        if(((MaterialEditText) findViewById(R.id.chngpswd2)).getText().toString().equals(pswd)){
            StringRequest chngPswdstringRequest=new StringRequest(Request.Method.POST, URLs.CHNG_PSWD, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Every server reply, success or failure, is shown as a dialog. A reply
                        // that is not JSON or lacks "Message" only prints a stack trace and shows
                        // nothing.
                        alertError(new JSONObject(response).getString("Message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // A network failure shows a toast, not a dialog.
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ChangePswdActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                }
            })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // getParams runs when the request body is built, so the fields are read then
                    // rather than at the tap. Missing session values go out as empty strings.
                    SharedPreferences sharedPreferences= getApplicationContext().getSharedPreferences(URLs.SHARED_PREFERENCE_STRING, Context.MODE_PRIVATE);
                    HashMap<String ,String> params=new HashMap<String, String>();
                    params.put("user_id",sharedPreferences.getString("user_idSP",""));
                    params.put("sid",sharedPreferences.getString("sidSP",""));
                    params.put("api_key",URLs.API_KEY);
                    params.put("current_password",((MaterialEditText) findViewById(R.id.currentPswd)).getText().toString());
                    params.put("new_password",((MaterialEditText) findViewById(R.id.chngpswd1)).getText().toString());
                    params.put("confirm_password",((MaterialEditText) findViewById(R.id.chngpswd2)).getText().toString());
                    return params;
                }
            };
            SingleTon.getInstance(ChangePswdActivity.this).addRequest(chngPswdstringRequest);
        }
        else
            alertError("Both new and confirm password should match. . .");
    }

    private void alertError(final String message) {
        AlertDialog.Builder errorBuilder=new AlertDialog.Builder(ChangePswdActivity.this);
        errorBuilder.setMessage(message);
        errorBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This is a plain substring test: any message containing "Invalid login details"
                // opens LogoutActivity once OK is tapped, and other messages just close the
                // dialog.
                if(message.contains("Invalid login details")){
                    startActivity(new Intent(ChangePswdActivity.this, LogoutActivity.class));
                }
            }
        });
        errorBuilder.show();
    }
}
