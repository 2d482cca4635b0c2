/*
 * Shows one health-insurance offer passed in as a serialized HomeFeaturesModel: its image, its
 * name as the toolbar title and heading, and its HTML description. The Apply button forwards the
 * same model to Insurance_HealthCareFormActivity. The model must be read from the extras before
 * initialize, since both the toolbar title and setData read it.
 */
package com.lorberix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.toolbox.NetworkImageView;
import com.lorberix.app.R;
import com.lorberix.app.image_loader.ImageRequester;
import com.lorberix.app.model.HomeFeaturesModel;

public class HealthInsuranceDetailActivity extends AppCompatActivity {
    private HomeFeaturesModel model;
    private Toolbar toolbarHIDA;
    private TextView textTitleHIDA, textDesHIDA;
    private Button btnApplyHIDA;
    private NetworkImageView imageNetHIDA;
    private ImageRequester imageRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_health_insurance_detail);

        Bundle bnd = getIntent().getExtras();
        if (bnd != null) {
            model = (HomeFeaturesModel) bnd.getSerializable("intent-model");
        }
        initialize();
    }

    private void initialize() {
        // ImageRequester is a shared instance that setData uses to load the title image into the
        // NetworkImageView.
        imageRequester = ImageRequester.getInstance();
        toolbarHIDA = findViewById(R.id.toolbarHIDA);
        setSupportActionBar(toolbarHIDA);
        getSupportActionBar().setTitle(model.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textDesHIDA = findViewById(R.id.textDesHIDA);
        textTitleHIDA = findViewById(R.id.textTitleHIDA);
        btnApplyHIDA = findViewById(R.id.btnApplyHIDA);

        imageNetHIDA = findViewById(R.id.imageNetHIDA);

        setData();
        events();
    }

    private void setData() {
        imageRequester.setImageFromUrl(imageNetHIDA, model.getTitleImage());
        textTitleHIDA.setText(model.getName());
        // The description is HTML, so Html.fromHtml turns its markup into styled text instead of
        // showing the tags.
        textDesHIDA.setText(Html.fromHtml(model.getDescription()));
    }

    private void events() {
        btnApplyHIDA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthInsuranceDetailActivity.this, Insurance_HealthCareFormActivity.class);
                // The model is passed on under the same "intent-model" key, so the form opens for
                // this offer.
                intent.putExtra("intent-model", model);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so each menu selection counts as handled here.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
