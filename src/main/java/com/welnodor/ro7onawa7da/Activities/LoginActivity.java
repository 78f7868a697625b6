/*
 * Collects a phone number and password, checks them locally, and posts them to
 * ConstantValue.LOGIN_URL using Volley. onCreate wires the button to login(), which either rejects
 * the input with toasts or shows a progress dialog and queues one POST request. The response
 * callbacks read a JSON body; on success they store the returned Id under "userId" through General
 * and close the activity. Each callback path dismisses the shared progress dialog and stops that
 * attempt's queue. The up arrow and registerClick also close the screen.
 */
package com.welnodor.ro7onawa7da.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welnodor.ro7onawa7da.R;
import com.welnodor.ro7onawa7da.Utl.ConstantValue;
import com.welnodor.ro7onawa7da.Utl.General;
import com.welnodor.ro7onawa7da.Utl.LocaleHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Read only inside login(); neither field is changed by this class.
     */
    EditText txtNumber,editPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        txtNumber = findViewById(R.id.txtNumber);
        editPassword = findViewById(R.id.txtPassword);
        Button button = findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

    }
    /**
     * Created anew on every attempt that passes validation; the callbacks dismiss whatever dialog
     * this field holds when they run.
     */
    ProgressDialog pd;
    public void login(){

        // Captured as final locals so the anonymous getParams below sends exactly the text present
        // at tap time.
        final String phone = txtNumber.getText().toString();
        final String password = editPassword.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Both checks run, so two errors can show at once: phone "079123" (6 characters) with an
        // empty password shows both toasts, and focus ends on the password field because it is
        // assigned last.
        if (phone.length() != 10){
            Toast.makeText(this, getResources().getString(R.string.valid_required_phone), Toast.LENGTH_LONG).show();
            focusView = txtNumber;
            cancel = true;
        }
        if (TextUtils.isEmpty(password)){
            Toast.makeText(this, getResources().getString(R.string.valid_required_password), Toast.LENGTH_LONG).show();
            focusView = editPassword;
            cancel = true;
        }
        if (cancel) {
            if (focusView != null)
                focusView.requestFocus();
        }else {
            pd = new ProgressDialog(this);
            pd.setMessage(getResources().getString(R.string.please_wait));
            pd.show();

            // A new request queue is created on every login attempt, and stopped once it has
            // answered so that its threads end.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            // The listener and error listener are the only places the progress dialog is
            // dismissed.
            StringRequest myReq = new StringRequest(Request.Method.POST, ConstantValue.LOGIN_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("sda",response);
                            try {
                                JSONObject responseJsonObject = new JSONObject(response);
                                // getBoolean throws JSONException if the key is absent or not a
                                // boolean, which the catch below absorbs.
                                boolean responce = responseJsonObject.getBoolean("responce");

                                // On true the returned "Id" is saved as "userId" before finish();
                                // on false only a toast is shown and the screen stays open.
                                if (responce){
                                    General.addToSharedPreference(LoginActivity.this,"userId",responseJsonObject.getString("Id"));
                                    finish();
                                }else {
                                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.Invalide_Mobile_Number_or_Password), Toast.LENGTH_LONG).show();
                                }
                            } catch (NullPointerException | IllegalStateException | JSONException e) {
                                // Parse failures are only logged, so control still falls through
                                // to dismiss the dialog and stop the queue.
                                e.printStackTrace();
                            }
                            pd.dismiss();
                            requestQueue.stop();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures and timeouts end here silently; no message is shown
                            // to the user.
                            pd.dismiss();
                            requestQueue.stop();
                        }
                    }) {
                // Volley calls this to build the form-encoded POST body.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();

                    map.put("user_phone", phone);
                    map.put("user_password", password);
                    return map;
                }
            };
            // 10000 ms initial timeout, with Volley's default retry count and backoff multiplier.
            myReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(myReq);
        }
    }

    /**
     * Finishing after starting the sign-up screen removes this screen from the back stack.
     */
    public void registerClick(View v){

        startActivity(new Intent(this,SignUpActivity.class));
        finish();
    }

    /**
     * The context passed to super is the one returned by LocaleHelper.onAttach, so resources
     * looked up through this activity come from it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply closes the screen; super is still called and its result returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
