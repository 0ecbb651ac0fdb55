/*
 * Logs a user in against the portal, either from the two form fields or, at launch, from
 * credentials that an earlier successful login saved in the preferences file. Both paths meet in
 * sendLogin, which posts username, password and API key through the shared Volley queue. On an
 * "Error" of "False" it stores user_idSP and sidSP, the session that other screens send, plus the
 * credentials, then replaces itself with Home. Any server message, unparsable reply or network
 * failure shows in an OK-only dialog and leaves the form in place.
 */
package mysore.realestateagent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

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

/**
 * The launcher. It logs in with the user name and password typed here, or with the ones stored by
 * an earlier login, saves the session and opens Home.
 */
public class Login extends AppCompatActivity {
    /**
     * Set in onCreate before any request can be sent, because the response listener writes the
     * session through it.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.loginToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Login");
        sharedPreferences = getApplicationContext().getSharedPreferences(URLs.SHARED_PREFERENCE_STRING, Context.MODE_PRIVATE);
        // LogoutActivity clears userSP and pswdSP, so only a session that was not logged out
        // logs in again by itself.
        String user = sharedPreferences.getString("userSP", null);
        String pswd = sharedPreferences.getString("pswdSP", null);
        // Both keys must be present; a file holding only one of them leaves the form showing, with
        // nothing sent.
        if (user != null && pswd != null) {
            sendLogin(user, pswd);
        }
    }

    /**
     * Bound to the login button. Both fields go through validate, and a request is sent only when
     * neither result is the empty string, so a blank field sends nothing.
     */
    public void login(View view) {
        String user = GetPropLocationActivity.validate((MaterialEditText) findViewById(R.id.loginUser));
        String pswd = GetPropLocationActivity.validate((MaterialEditText) findViewById(R.id.loginPswd));
        if (!(user.equals("") || pswd.equals(""))) {
            sendLogin(user, pswd);
        }
    }

    /**
     * user and pswd are final because the anonymous listener and getParams capture them, so the
     * values saved on success are exactly the ones that were sent.
     */
    private void sendLogin(final String user, final String pswd) {
        StringRequest loginRequest = new StringRequest(Request.Method.POST, URLs.LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject loginjsonObject = new JSONObject(response);
                    // Only the exact string "False" counts as success; any other value takes the
                    // message path, and a reply without an "Error" key throws into the catch
                    // below.
                    if (loginjsonObject.getString("Error").equals("False")) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("user_idSP", loginjsonObject.getString("user_id"));
                        editor.putString("sidSP", loginjsonObject.getString("sid"));
                        editor.putString("userSP", user);
                        editor.putString("pswdSP", pswd);
                        // commit writes synchronously, so all four keys are in the file before
                        // Home is started. If getString throws for a missing "user_id" or "sid",
                        // the editor is never committed and nothing is saved.
                        editor.commit();
                        startActivity(new Intent(Login.this, Home.class));
                        // finish removes Login from the back stack, so Back from Home does not
                        // return to the form.
                        finish();
                    } else {
                        alertError(loginjsonObject.getString("Message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached for replies that are not JSON, lack "Error" or "Message", or report
                    // success without "user_id" or "sid".
                    alertError("Login failed. . . Try again. . . ");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, lost connections and HTTP error statuses all show Volley's toString
                // text unchanged.
                alertError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body; it is read when the request is
                // sent, not when it is built.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("username", user);
                params.put("password", pswd);
                params.put("api_key", URLs.API_KEY);
                return params;
            }
        };
        // Returns at once; Volley calls the listeners on the main thread once the reply or error
        // arrives.
        SingleTon.getInstance(Login.this).addRequest(loginRequest);
    }

    /**
     * OK only dismisses the dialog here; unlike SeePropActivity's version, no message leads to
     * LogoutActivity.
     */
    private void alertError(String message) {
        AlertDialog.Builder errorBuilder = new AlertDialog.Builder(Login.this);
        errorBuilder.setMessage(message);
        errorBuilder.setPositiveButton("OK", null);
        errorBuilder.show();
    }
}
