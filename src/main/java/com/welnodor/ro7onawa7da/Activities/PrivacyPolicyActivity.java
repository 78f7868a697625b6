/*
 * Shows the privacy policy layout, with resources switched to the language that LocaleHelper reads
 * from the app's preferences.
 */
package com.welnodor.ro7onawa7da.Activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welnodor.ro7onawa7da.R;
import com.welnodor.ro7onawa7da.Utl.LocaleHelper;

/**
 * Shows the privacy policy, opened from the sign-up screen's terms link.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the layout inflated in onCreate already uses
        // the saved language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
