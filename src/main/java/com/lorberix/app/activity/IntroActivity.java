/*
 * Shows the intro pages in a swipeable pager with a dot indicator and no action bar. The Start
 * button opens the login screen and finishes this one, so Back does not return to the intro.
 */
package com.lorberix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.lorberix.app.R;
import com.lorberix.app.adapter.IntroViewPaggerAdapter;

public class IntroActivity extends AppCompatActivity {
    private Button btnStart;
    private DotsIndicator indicatorIntro;
    private ViewPager viewpagerIntro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // The action bar is hidden, so the layout draws the whole screen.
        getSupportActionBar().hide();
        initialize();
    }

    // Initialized the all views of layout file .........
    private void initialize() {
        btnStart = findViewById(R.id.btnStart);
        indicatorIntro = findViewById(R.id.indicatorIntro);
        viewpagerIntro = findViewById(R.id.viewpagerIntro);
        paggerSetup();
        events();
    }

    private void paggerSetup() {
        // Built with the application context, and it supplies the pages that the indicator counts.
        IntroViewPaggerAdapter paggerAdapter = new IntroViewPaggerAdapter(getApplicationContext());
        // The adapter is set before the indicator is attached, which needs it to count the dots.
        viewpagerIntro.setAdapter(paggerAdapter);
        indicatorIntro.setViewPager(viewpagerIntro); // attach viewpagger to viewpaggerindicator
    }

    // All button events........
    private void events() {
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(IntroActivity.this, LoginActivity.class));

                // Removes the intro from the back stack once login opens.
                finish();
            }
        });

    }

}
