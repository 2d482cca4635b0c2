/*
 * Lets the user choose a locality, found by typed text or by the device's current position, from a
 * list the server returns. onCreate reads the intent extras and sets up fused location updates
 * behind a location-settings check. Each fix is copied into the static shareLatitude and
 * shareLongitude, which a tap on the current-location text turns into a city name through
 * MapUtility. Locality searches go out through MyVolleyGetMethod and return in onTaskCompleted,
 * which builds a LocalityAdapter with this activity as its SelectedNotifier. isSelected then
 * closes the screen and may open DashboardActivity. Location updates run from a successful
 * settings check until onDestroy removes them.
 */
package com.lorberix.app.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lorberix.app.R;
import com.lorberix.app.adapter.LocalityAdapter;
import com.lorberix.app.helper.MapUtility;
import com.lorberix.app.helper.SelectedNotifier;
import com.lorberix.app.helper.UserData;
import com.lorberix.app.model.LocalityModel;
import com.lorberix.app.server_constants.ServerConstants;
import com.lorberix.app.static_content.StaticContent;
import com.lorberix.app.volley_support.MyVolleyGetMethod;
import com.lorberix.app.volley_support.VolleyCompleteListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectLocationActivity extends AppCompatActivity implements VolleyCompleteListener, SelectedNotifier {

    private TextInputEditText editLocality;
    private RecyclerView recyclerLocalityData;
    private ContentLoadingProgressBar progressBarLocality;
    private Toolbar toolbarLocality;
    private TextView textCurrentLocation;
    private TextInputLayout textInpLocaity;
    private LocalityAdapter localityAdapter;
    private MapUtility mapUtility;
    private UserData userData;
    /**
     * Replaced as a whole whenever a successful reply has at least one item, and then handed to a
     * new adapter.
     */
    private List<Object> localityList = new ArrayList<>();
    /**
     * Read from the intent; isSelected uses it to decide whether to open the dashboard.
     */
    private Boolean fromDashboard = false;
    /**
     * Set to true when an activity-type extra is present. It is passed to the adapter and also
     * checked in isSelected.
     */
    private boolean forForm = false;
    /**
     * When set, it becomes the field's hint and limits the results to the city entries that lead
     * the reply.
     */
    private String mActivityType;

    /**
     * Tags the settings-resolution dialog so that onActivityResult can recognise its answer.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Updates are wanted every 5000 ms, and the fastest interval keeps them from arriving more
     * often than once every 1000 ms.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;
    private Boolean mRequestingLocationUpdates;
    private String mLastUpdateTime;

    /**
     * These are static, so they keep the last fix even after this screen closes. They stay at 0.0
     * until a first fix arrives, and the current-location tap passes them to getCityName even
     * before then.
     */
    public static double shareLatitude = 0.0d;
    public static double shareLongitude = 0.0d;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);

        Bundle bundle = getIntent().getExtras();
        toolbarLocality = findViewById(R.id.toolbarLocality);
        setSupportActionBar(toolbarLocality);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (bundle != null) {
            // getBoolean returns false when the extra is missing, and getString returns null.
            fromDashboard = bundle.getBoolean("intent-key-from-dashboard");
            mActivityType = bundle.getString("intent-key-activity-type");
        }

        initialize();
    }

    private void initialize() {
        mapUtility = new MapUtility(SelectLocationActivity.this);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);
        userData = new UserData(getApplicationContext());
        editLocality = findViewById(R.id.editLocality);
        textInpLocaity = findViewById(R.id.textInpLocaity);

        if (mActivityType!=null){
            textInpLocaity.setHint(mActivityType);
            forForm = true;
        }
        progressBarLocality = findViewById(R.id.progressBarLocality);
        progressBarLocality.hide();
        textCurrentLocation = findViewById(R.id.textCurrentLocation);
        recyclerLocalityData = findViewById(R.id.recyclerLocalityData);

        recyclerLocalityData.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        events();

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The settings check uses the same high-accuracy request that the updates use, so passing
        // the check means those updates can run.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();

        // Each delivery keeps only the newest fix and copies its coordinates into the static
        // fields through updateLocationUI.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI();
            }
        };

        // If GPS is already on, updates start right away. Otherwise MapUtility shows its own
        // settings prompt and no updates are requested here.
        Boolean enableGPS = mapUtility.getGPSstatus();
        if (enableGPS){
            mRequestingLocationUpdates = true;
            startLocationUpdates();
        }else{
            mapUtility.displayLocationSettingsRequest(getApplicationContext());
        }
    }

    private void events() {

        editLocality.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events of Enter or D-pad center send a search and are consumed.
                // Every other key, and every key-up, returns false so the field still handles it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            callLocalityWS();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        textCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mapUtility.getGPSstatus()){


                    // If a name is found, it is placed in the field and a search is sent. Setting
                    // the text also fires the text watcher below, so a name of three or more
                    // characters sends a second search. An empty name restarts updates so that a
                    // later tap can use a newer fix.
                    String location = mapUtility.getCityName(shareLatitude,shareLongitude);
                    if (!location.isEmpty()){
                        editLocality.setText(location);
                        callLocalityWS();
                    }else {
                        mRequestingLocationUpdates = true;
                        startLocationUpdates();
                    }
                }else {
                    mapUtility.displayLocationSettingsRequest(getApplicationContext());
                }
            }
        });

        editLocality.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The threshold is three characters: "Sa" sends nothing and "San" sends a search.
                if (editLocality.getText().length() >= 3) {
                    callLocalityWS();
                }
            }
        });
    }

    private void callLocalityWS() {

        // For the text "san jose" the URL ends in "san%20jose&languageId=1".
        JSONObject jsonObjectURL = new JSONObject();
        try {
            // The typed text goes into the URL percent-encoded.
            jsonObjectURL.put("url",
                    ServerConstants.ServerUrl.SEARCH_LOCALITY
                            .concat(Uri.encode(editLocality.getText().toString()))
                            .concat("&")
                            .concat("languageId=1"));
            new MyVolleyGetMethod(SelectLocationActivity.this,
                    jsonObjectURL, ServerConstants.ServerCode.SEARCH_LOCALITY, false);

            // Shown only after the request has been built, so a JSONException leaves the bar
            // hidden.
            progressBarLocality.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen. The method returns true for every item, so no menu item
        // reaches the superclass.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        if (serviceCode == ServerConstants.ServerCode.SEARCH_LOCALITY){
            try {
                // Hidden when a response arrives; onTaskFailed hides it when none does.
                progressBarLocality.hide();

                JSONObject object = new JSONObject(response);
                int statusCode = object.getInt("statusCode");
                object.getString("message");
                if (statusCode == StaticContent.STATUS_CODE){
                    JSONArray array = object.getJSONArray("items");
                    // An empty array leaves the previous list and adapter in place, because the
                    // clear below runs only when there are new items.
                    if (array.length()>0){
                        int size = array.length();
                        localityList.clear();
                        for (int i = 0; i < size; i++){
                            JSONObject jsonObject = array.getJSONObject(i);
                            boolean city = jsonObject.getBoolean("city");
                            // With an activity type, the loop stops at the first entry that is not
                            // a city. For example, from [city, city, locality, city] only the
                            // first two entries are kept.
                            if (mActivityType!=null&&!city){
                                break;
                            }
                            String name = jsonObject.getString("name");
                            int localityId = jsonObject.getInt("localityId");
                            String displayName = jsonObject.getString("displayName");
                            LocalityModel localityModel = new LocalityModel();
                            localityModel.setCity(city);
                            localityModel.setName(name);
                            localityModel.setLocalityId(localityId);
                            // The label joins name and displayName; for example "Andheri" and
                            // "Mumbai" give "Andheri, Mumbai".
                            localityModel.setDisplayName(name.concat(", ").concat(displayName));

                            localityList.add(localityModel);
                        }
                        // Each reply gets a new adapter, which is given this activity for
                        // selection callbacks and the forForm flag.
                        localityAdapter = new LocalityAdapter(localityList,this,SelectLocationActivity.this,forForm);
                        recyclerLocalityData.setAdapter(localityAdapter);
                    }
                }

            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskFailed(String error, int requestCode) {
        progressBarLocality.hide();
    }

    @Override
    public void isSelected(boolean isSelected) {
        // A false value is ignored. A true one opens the dashboard first only when the screen was
        // opened neither from the dashboard nor for a form; in every case the screen then closes.
        if (isSelected){
            if (!fromDashboard&&!forForm){
                startActivity(new Intent(this, DashboardActivity.class));
                finish();
            }else {
                finish();
            }
        }
    }

    private void updateLocationUI() {
        // This can be null here, because updateLocationUI also runs right after updates are
        // requested or refused, before any fix has been delivered.
        if (mCurrentLocation != null) {
            shareLatitude = mCurrentLocation.getLatitude();
            shareLongitude = mCurrentLocation.getLongitude();
        }
    }

    private void startLocationUpdates() {
        // Updates are requested only after the settings check passes. RESOLUTION_REQUIRED shows
        // the system dialog instead, and its answer arrives in onActivityResult. Any other failure
        // code starts nothing.
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                        // Updates are delivered on the calling thread's looper until onDestroy
                        // removes them.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper());

                        updateLocationUI();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException resolvableApiException =
                                            (ResolvableApiException) e;
                                    resolvableApiException
                                            .startResolutionForResult(SelectLocationActivity.this,
                                                    REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {

                                }
                                break;
                        }
                        updateLocationUI();
                    }
                });
    }

    /**
     * Turning location on in the settings dialog starts the updates it was shown for.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops deliveries to the callback; the static coordinates keep the last fix they
        // received.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }
}
