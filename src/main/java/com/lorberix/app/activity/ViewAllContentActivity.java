/*
 * Lists one category of items, chosen by a title string passed in the intent under
 * "intent-key-activity-type": "Specialist", "Health Concern" or "Health Insurance". The title sets
 * the toolbar text, the layout manager, the URL to fetch, the JSON fields read for each item and
 * the adapter used. Every request uses service code 205. Both the first load and swipe-to-refresh
 * end in onTaskCompleted, which refills featureList and then turns off the progress indicator that
 * the request turned on.
 */
package com.lorberix.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorberix.app.R;
import com.lorberix.app.adapter.HealthConcernAdapter;
import com.lorberix.app.adapter.InsuranceAdapter;
import com.lorberix.app.helper.DialogEventInterface;
import com.lorberix.app.helper.SuccessDialog;
import com.lorberix.app.model.HomeFeaturesModel;
import com.lorberix.app.server_constants.ServerConstants;
import com.lorberix.app.static_content.StaticContent;
import com.lorberix.app.volley_support.MyVolleyGetMethod;
import com.lorberix.app.volley_support.VolleyCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllContentActivity extends AppCompatActivity implements VolleyCompleteListener, DialogEventInterface {
    private ContentLoadingProgressBar progressBarMore;
    private Toolbar toolbarMore;
    private RecyclerView recyclerMore;
    private HealthConcernAdapter healthConcernAdapter;
    private InsuranceAdapter insuranceAdapter;
    private SwipeRefreshLayout swipeRefreshMore;
    private String mTitle;
    /**
     * Shared with whichever adapter is current. It is cleared and refilled in place, which lets a
     * refresh just notify the existing adapter.
     */
    private ArrayList<HomeFeaturesModel> featureList = new ArrayList<>();
    private SuccessDialog successDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_content);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mTitle = bundle.getString("intent-key-activity-type");
        }

        initialization();
    }

    private void initialization() {
        successDialog = new SuccessDialog(this);
        toolbarMore = findViewById(R.id.toolbarMore);
        setSupportActionBar(toolbarMore);
        getSupportActionBar().setTitle(mTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarMore = findViewById(R.id.progressBarMore);
        swipeRefreshMore = findViewById(R.id.swipeRefreshMore);
        recyclerMore = findViewById(R.id.recyclerMore);
        // "Health Insurance" gets a single-column list. The other titles get a staggered grid with
        // 3 vertical columns.
        if (mTitle.equals("Health Insurance")) {
            recyclerMore.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        } else {
            recyclerMore.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
        }

        events();

        // Each URL ends in "1", for example SPECIALIST + "1". A title that matches none of the
        // cases sends no request and shows no progress bar.
        switch (mTitle) {
            case "Specialist":
                callMoreWS(ServerConstants.ServerUrl.SPECIALIST + "1", 205, false);
                break;
            case "Health Concern":
                callMoreWS(ServerConstants.ServerUrl.HEALTH_CONCERN + "1", 205, false);
                break;
            case "Health Insurance":
                callMoreWS(ServerConstants.ServerUrl.HEALTH_INSURANCE + "1", 205, false);
                break;
        }
    }

    private void events() {
        // A refresh sends the same request as the first load but with isRefresh set to true, so
        // the swipe spinner shows instead of the progress bar.
        swipeRefreshMore.setOnRefreshListener(() -> {
            switch (mTitle) {
                case "Specialist":
                    callMoreWS(ServerConstants.ServerUrl.SPECIALIST + "1", 205, true);
                    break;
                case "Health Concern":
                    callMoreWS(ServerConstants.ServerUrl.HEALTH_CONCERN + "1", 205, true);
                    break;
                case "Health Insurance":
                    callMoreWS(ServerConstants.ServerUrl.HEALTH_INSURANCE + "1", 205, true);
                    break;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Sends a GET holding only the url and the given service code, then turns on the swipe spinner
     * for a refresh or the progress bar otherwise. onTaskCompleted later calls isRefreshing to
     * tell which of the two to turn off.
     */
    private void callMoreWS(String url, final int code, boolean isRefresh) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            new MyVolleyGetMethod(this, jsonObject, code, false);
            if (isRefresh) {
                swipeRefreshMore.setRefreshing(true);
            } else {
                progressBarMore.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        switch (serviceCode) {
            case 205:
                try {
                    JSONObject object = new JSONObject(response);
                    int statusCode = object.getInt("statusCode");
                    String message = object.getString("message");

                    if (statusCode == StaticContent.STATUS_CODE) {
                        JSONArray jsonItems = object.getJSONArray("items");
                        if (jsonItems.length() > 0) {
                            int len = jsonItems.length();
                            featureList.clear();
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject = jsonItems.getJSONObject(i);
                                // id uses optString and may be empty. name is required: if it is
                                // missing, getString throws, and the catch leaves featureList
                                // partly refilled without notifying the adapter.
                                String id = jsonObject.optString("id");
                                String name = jsonObject.getString("name");
                                HomeFeaturesModel hfeatureModel = new HomeFeaturesModel();
                                String imageUrl = "";
                                // The image field depends on the title: titleImage for "Health
                                // Concern", logoImage plus a required description for "Health
                                // Insurance", and imageUrl otherwise. Whichever is read goes into
                                // the model's titleImage.
                                if (mTitle.equals(("Health Concern"))) {
                                    imageUrl = jsonObject.optString("titleImage");
                                } else if (mTitle.equals("Health Insurance")) {
                                    String healthDescription = jsonObject.getString("description");
                                    imageUrl = jsonObject.getString("logoImage");
                                    hfeatureModel.setDescription(healthDescription);
                                } else {
                                    imageUrl = jsonObject.optString("imageUrl");
                                }
                                hfeatureModel.setId(id);
                                hfeatureModel.setName(name);
                                hfeatureModel.setTitleImage(imageUrl);
                                featureList.add(hfeatureModel);
                            }
                            if (mTitle.equals("Health Insurance")) {
                                // A first load, or a refresh before any adapter exists, builds the
                                // adapter. A later refresh reuses the existing adapter, which holds
                                // this same list, and only notifies it.
                                if (!swipeRefreshMore.isRefreshing() || insuranceAdapter == null) {
                                    insuranceAdapter = new InsuranceAdapter(getApplicationContext(), featureList, true);
                                    recyclerMore.setAdapter(insuranceAdapter);
                                } else {
                                    insuranceAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (!swipeRefreshMore.isRefreshing() || healthConcernAdapter == null) {
                                    // The last argument is false only for "Specialist"; for
                                    // example, "Health Concern" passes true.
                                    healthConcernAdapter = new HealthConcernAdapter(getApplicationContext(), featureList, true, mTitle.equals("Specialist") ? false : true);
                                    recyclerMore.setAdapter(healthConcernAdapter);
                                } else {
                                    healthConcernAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Both an empty item list and a non-success status show the server
                            // message. dialogClosed finishes the activity, so closing the dialog
                            // leaves this screen.
                            successDialog.showDialog(message, "Ok", true);
                        }
                    } else {
                        successDialog.showDialog(message, "Ok", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        if (swipeRefreshMore.isRefreshing()) {
            swipeRefreshMore.setRefreshing(false);
        } else {
            progressBarMore.hide();
        }
    }

    @Override
    public void onTaskFailed(String response, int serviceCode) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // On event dialog closed
    @Override
    public void dialogClosed(boolean posiviteClick) {
        // Finishes whatever the click was. The dialog shown by this activity appears only for an
        // empty or failed load, so there is nothing left to list.
        finish();
    }
}
