/*
 * Shows the mobile-number entry layout with the action bar hidden; it has no logic or state of its
 * own.
 */
package com.lorberix.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorberix.app.R;

public class EnterMobileNumberActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_mobile_number);
        // The action bar is hidden after the layout is set.
        getSupportActionBar().hide();
    }
}
