/*
 * Registers a new account: onCreate binds the form, fills the sex and governorate spinners from
 * fixed lists with numeric ids, and hooks the three user-type radio buttons. Those buttons set
 * user_typeString and show or hide (and clear) the university and school fields. Date() opens a
 * date picker whose listener writes day/month/year into the date view. register() validates fields
 * one at a time, stopping at the first failure, then POSTs every field to ConstantValue.SIGNUP
 * with a progress dialog shown. On a true "responce" the returned Id is stored as "userId" and the
 * activity finishes.
 */
package com.welnodor.ro7onawa7da.Activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.google.android.material.textfield.TextInputLayout;
import com.welnodor.ro7onawa7da.Model.GovernorateModels;
import com.welnodor.ro7onawa7da.Model.SexType;
import com.welnodor.ro7onawa7da.R;
import com.welnodor.ro7onawa7da.Utl.ConstantValue;
import com.welnodor.ro7onawa7da.Utl.General;
import com.welnodor.ro7onawa7da.Utl.LocaleHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {

    /**
     * University_Name, University_ID and School_Name are always sent, so whichever is hidden must
     * stay empty; the radio listeners clear them.
     */
    EditText txtFirstname,txtPhone,txtEmail,txtPassword,
            University_Name,University_ID,School_Name;
    /**
     * Wrapper layouts hidden and shown together with their matching fields.
     */
    TextInputLayout TextInputLayout_School_Name,TextInputLayout_University_ID,
            TextInputLayout_University_Name;
    Button button;
    CheckBox Are_you_with_special_needs;

    TextView date;
    SimpleDateFormat df;
    SimpleDateFormat df2;
    String currentdate;
    Calendar calender;
    /**
     * Seed the date picker only; onDateSet never writes back to them.
     */
    private int  c_day,c_month,c_year;

    /**
     * Each spinner's adapter is built on its ArrayList, so a selected position indexes straight
     * into that list when register() looks up the id.
     */
    Spinner SexSpinner,governorate;
    ArrayAdapter<SexType> SexAdapter;
    ArrayList<SexType> SexArray;
    ArrayAdapter<GovernorateModels> GovernorateAdapter;
    ArrayList<GovernorateModels> GovernorateArray;

    /**
     * Only the click listeners on these buttons change user_typeString; the group itself is not
     * read.
     */
    RadioGroup user_type;
    RadioButton University_Student,School_student,Other;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        txtFirstname = findViewById(R.id.txtFirstname);
        txtPhone = findViewById(R.id.txtPhone);
        txtEmail = findViewById(R.id.txtEmail);
        txtPassword = findViewById(R.id.txtPassword);
        date = findViewById(R.id.date);
        SexSpinner = findViewById(R.id.SexSpinner);
        governorate = findViewById(R.id.governorate);
        user_type = findViewById(R.id.user_type);
        University_Student = findViewById(R.id.University_Student);
        School_student = findViewById(R.id.School_student);
        Other = findViewById(R.id.Other);
        University_Name = findViewById(R.id.University_Name);
        University_ID = findViewById(R.id.University_ID);
        School_Name = findViewById(R.id.School_Name);
        Are_you_with_special_needs = findViewById(R.id.Are_you_with_special_needs);
        button = findViewById(R.id.button);

        TextInputLayout_University_Name = findViewById(R.id.TextInputLayout_University_Name);
        TextInputLayout_University_ID = findViewById(R.id.TextInputLayout_University_ID);
        TextInputLayout_School_Name = findViewById(R.id.TextInputLayout_School_Name);

        // Default date of birth, 1 January 2000. DatePicker months are 0-based, so January is 0.
        c_day = 1;
        c_month = 0;
        c_year = 2000;
        // Until a date is picked, both the shown text and the DOB sent are "1/1/2000", in the
        // day/month/year form that showDate gives. c_year, c_month and c_day only seed the picker.
        currentdate =  c_day + "/1/" + c_year;
        date.setText(currentdate);

        // Sex
        SexArray = new ArrayList<>();
        // Ids sent as Id_gender: Male is 0, Female is 1, in that list order.
        SexType m = new SexType();
        m.setId(0);
        m.setName(getResources().getString(R.string.Male));
        SexArray.add(m);
        SexType f = new SexType();
        f.setId(1);
        f.setName(getResources().getString(R.string.Female));
        SexArray.add(f);

        // Both the closed view and the drop-down use R.layout.spinner_item.
        SexAdapter = new ArrayAdapter<SexType>(getApplicationContext(),
                R.layout.spinner_item, SexArray);
        SexAdapter.setDropDownViewResource(R.layout.spinner_item);
        SexSpinner.setAdapter(SexAdapter);

        // Governorate
        GovernorateArray = new ArrayList<>();
        // Ids 1 to 12 follow list order, so position p sends id p + 1; picking the third entry
        // (position 2) sends Id_governorate "3".
        GovernorateModels g1 = new GovernorateModels();
        g1.setId(1);
        g1.setName(getResources().getString(R.string.Irbid));
        GovernorateArray.add(g1);
        GovernorateModels g2 = new GovernorateModels();
        g2.setId(2);
        g2.setName(getResources().getString(R.string.Ajloun));
        GovernorateArray.add(g2);
        GovernorateModels g3 = new GovernorateModels();
        g3.setId(3);
        g3.setName(getResources().getString(R.string.Jerash));
        GovernorateArray.add(g3);
        GovernorateModels g4 = new GovernorateModels();
        g4.setId(4);
        g4.setName(getResources().getString(R.string.Mafraq));
        GovernorateArray.add(g4);
        GovernorateModels g5 = new GovernorateModels();
        g5.setId(5);
        g5.setName(getResources().getString(R.string.Balqa));
        GovernorateArray.add(g5);
        GovernorateModels g6 = new GovernorateModels();
        g6.setId(6);
        g6.setName(getResources().getString(R.string.Amman));
        GovernorateArray.add(g6);
        GovernorateModels g7 = new GovernorateModels();
        g7.setId(7);
        g7.setName(getResources().getString(R.string.Zarqa));
        GovernorateArray.add(g7);
        GovernorateModels g8 = new GovernorateModels();
        g8.setId(8);
        g8.setName(getResources().getString(R.string.Madaba));
        GovernorateArray.add(g8);
        GovernorateModels g9 = new GovernorateModels();
        g9.setId(9);
        g9.setName(getResources().getString(R.string.Karak));
        GovernorateArray.add(g9);
        GovernorateModels g10 = new GovernorateModels();
        g10.setId(10);
        g10.setName(getResources().getString(R.string.Tafilah));
        GovernorateArray.add(g10);
        GovernorateModels g11 = new GovernorateModels();
        g11.setId(11);
        g11.setName(getResources().getString(R.string.Maan));
        GovernorateArray.add(g11);
        GovernorateModels g12 = new GovernorateModels();
        g12.setId(12);
        g12.setName(getResources().getString(R.string.Aqaba));
        GovernorateArray.add(g12);

        GovernorateAdapter = new ArrayAdapter<GovernorateModels>(getApplicationContext(),
                R.layout.spinner_item, GovernorateArray);
        GovernorateAdapter.setDropDownViewResource(R.layout.spinner_item);
        governorate.setAdapter(GovernorateAdapter);

        // Type "1": university name and ID become required in register(), and the school name is
        // cleared so no stale text is posted.
        University_Student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_typeString = "1";
                University_ID.setVisibility(View.VISIBLE);
                University_Name.setVisibility(View.VISIBLE);
                TextInputLayout_University_ID.setVisibility(View.VISIBLE);
                TextInputLayout_University_Name.setVisibility(View.VISIBLE);
                School_Name.setVisibility(View.GONE);
                TextInputLayout_School_Name.setVisibility(View.GONE);
                School_Name.setText("");
            }
        });
        // Type "2": only the school name is required; both university fields are cleared.
        School_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_typeString = "2";
                University_ID.setVisibility(View.GONE);
                University_Name.setVisibility(View.GONE);
                TextInputLayout_University_ID.setVisibility(View.GONE);
                TextInputLayout_University_Name.setVisibility(View.GONE);
                School_Name.setVisibility(View.VISIBLE);
                TextInputLayout_School_Name.setVisibility(View.VISIBLE);
                University_Name.setText("");
                University_ID.setText("");
            }
        });
        // Type "3": no extra field is required and all three institution fields are emptied, so
        // each posts as "".
        Other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_typeString = "3";
                University_ID.setVisibility(View.GONE);
                University_Name.setVisibility(View.GONE);
                School_Name.setVisibility(View.GONE);
                TextInputLayout_University_ID.setVisibility(View.GONE);
                TextInputLayout_University_Name.setVisibility(View.GONE);
                TextInputLayout_School_Name.setVisibility(View.GONE);
                University_Name.setText("");
                University_ID.setText("");
                School_Name.setText("");
            }
        });

        // All validation and sending happen in register().
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    /**
     * showDialog calls onCreateDialog only the first time for id 999 and reuses that dialog
     * afterwards, so later openings keep the last picked date.
     */
    public void Date(View v) {
        showDialog(999);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Any id other than 999 yields null, meaning no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog, myDateListener,
                    c_year, c_month, c_day);
        }
        return null;
    }

    /**
     * DatePicker months are 0-based; adding 1 gives the calendar month, so 5 March 2001 arrives as
     * month 2 and is shown as "5/3/2001".
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            showDate(year, month + 1, day);
        }
    };

    /**
     * No zero padding: day 5, month 3 gives "5/3/...". The text written here is what getParams
     * sends as DOB.
     */
    private void showDate(int year, int month, int day) {
        date.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
    }

    /**
     * This screen is not finished, so back returns to the filled-in form.
     */
    public void terms(View v){
        startActivity(new Intent(this,PrivacyPolicyActivity.class));
    }

    ProgressDialog pd;
    /**
     * Starts at "1", so the university fields are required until another type button is tapped.
     */
    String user_typeString = "1";
    public void register(){

        // Computed before validation and captured by getParams as "1" or "0".
        String specialNeeds = Are_you_with_special_needs.isChecked()?"1":"0";

        // Checks run in order name, phone (exactly 10 characters), email, password, then
        // type-specific fields; the first failure shows one toast, focuses that field and returns.
        if (TextUtils.isEmpty(txtFirstname.getText().toString())){
            Toast.makeText(this, getResources().getString(R.string.valid_required_fullname), Toast.LENGTH_LONG).show();
            txtFirstname.requestFocus();
            return;
        }
        if (txtPhone.getText().toString().length() != 10){
            Toast.makeText(this, getResources().getString(R.string.valid_required_phone), Toast.LENGTH_LONG).show();
            txtPhone.requestFocus();
            return;
        }
        if (! isValidEmail(txtEmail.getText().toString())){
            Toast.makeText(this, getResources().getString(R.string.valid_email), Toast.LENGTH_LONG).show();
            txtEmail.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(txtPassword.getText().toString())){
            Toast.makeText(this, getResources().getString(R.string.valid_required_password), Toast.LENGTH_LONG).show();
            txtPassword.requestFocus();
            return;
        }
        // Type "3", or any other value, adds no check here.
        if (user_typeString.equals("1")){
            if (TextUtils.isEmpty(University_Name.getText().toString())){
                Toast.makeText(this, getResources().getString(R.string.Required), Toast.LENGTH_LONG).show();
                University_Name.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(University_ID.getText().toString())){
                Toast.makeText(this, getResources().getString(R.string.Required), Toast.LENGTH_LONG).show();
                University_ID.requestFocus();
                return;
            }
        }else if (user_typeString.equals("2")) {
            if (TextUtils.isEmpty(School_Name.getText().toString())) {
                Toast.makeText(this, getResources().getString(R.string.Required), Toast.LENGTH_LONG).show();
                School_Name.requestFocus();
                return;
            }
        }

        // A new dialog per valid submission; the callbacks dismiss it.
        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.please_wait));
        pd.show();

        // Each request gets its own queue, stopped once it has answered so that its threads end.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Unlike login, the values are read from the views when Volley calls getParams, not
        // captured when the button is tapped.
        StringRequest myReq = new StringRequest(Request.Method.POST, ConstantValue.SIGNUP,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("sda",response);
                        try {
                            JSONObject responseJsonObject = new JSONObject(response);
                            boolean responce = responseJsonObject.getBoolean("responce");

                            // On false nothing is shown; the dialog is dismissed and the form
                            // stays open.
                            if (responce){
                                General.addToSharedPreference(SignUpActivity.this,"userId",responseJsonObject.getString("Id"));
                                finish();
                            }
                        } catch (NullPointerException | IllegalStateException | JSONException e) {
                            // A malformed body is only logged; the dialog is still dismissed
                            // below.
                            e.printStackTrace();
                        }
                        pd.dismiss();
                        requestQueue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures and timeouts close the dialog without any message.
                        pd.dismiss();
                        requestQueue.stop();
                    }
                }) {
            // Sends all twelve fields whatever the user type, with hidden institution fields as
            // empty strings.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("name", txtFirstname.getText().toString());
                map.put("phone", txtPhone.getText().toString());
                map.put("Email", txtEmail.getText().toString());
                map.put("Password", txtPassword.getText().toString());
                map.put("DOB", date.getText().toString());
                // Position 1 (Female) maps to SexArray index 1 and sends "1".
                map.put("Id_gender", String.valueOf(SexArray.get(SexSpinner.getSelectedItemPosition()).getId()));
                // Same position-to-list lookup as above; position 11 sends "12".
                map.put("Id_governorate", String.valueOf(GovernorateArray.get(governorate.getSelectedItemPosition()).getId()));
                map.put("special_needs", specialNeeds);
                map.put("Id_user_type", user_typeString);
                map.put("University_Name", University_Name.getText().toString());
                map.put("University_ID", University_ID.getText().toString());
                map.put("School_Name", School_Name.getText().toString());
                return map;
            }
        };
        // 10000 ms initial timeout with Volley's default retries and backoff multiplier.
        myReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(myReq);
    }

    /**
     * Null yields false; otherwise the whole text must match Patterns.EMAIL_ADDRESS, so an empty
     * string or "a@b" with surrounding spaces fails.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the form; super is still consulted for the return value.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
