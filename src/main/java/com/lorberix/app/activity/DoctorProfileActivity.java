/*
 * Shows one doctor's profile. onCreate reads the doctor id from the launching intent, binds the
 * views and sends a GET request. The JSON reply arrives in onTaskCompleted under request code 213
 * and fills the text, images, string lists, rating and the shared timingList. The map marks the
 * clinic's point from that reply, whichever of the two is ready first. The booking and
 * feedback-list buttons forward the same id to the next screens. A submitted review comes back
 * through getReview, which POSTs it under code 221, and that reply is also handled in
 * onTaskCompleted.
 */
package com.lorberix.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lorberix.app.R;
import com.lorberix.app.adapter.ClinicImageAdapter;
import com.lorberix.app.adapter.ReviewAdapter;
import com.lorberix.app.adapter.StringAdapter;
import com.lorberix.app.helper.DialogEventInterface;
import com.lorberix.app.helper.ReviewDialog;
import com.lorberix.app.helper.ReviewDialogInterface;
import com.lorberix.app.helper.SuccessDialog;
import com.lorberix.app.helper.TimingDialog;
import com.lorberix.app.helper.UserData;
import com.lorberix.app.image_loader.ImageRequester;
import com.lorberix.app.model.ReviewModel;
import com.lorberix.app.model.TimingModel;
import com.lorberix.app.server_constants.ServerConstants;
import com.lorberix.app.static_content.StaticContent;
import com.lorberix.app.volley_support.MyVolleyGetMethod;
import com.lorberix.app.volley_support.MyVolleyPostMethod;
import com.lorberix.app.volley_support.VolleyCompleteListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the completion listener for both of its network requests, and as the target of the
 * dialogClosed and getReview dialog callbacks.
 */
public class DoctorProfileActivity extends AppCompatActivity implements VolleyCompleteListener, DialogEventInterface,
        ReviewDialogInterface {
    private Toolbar toolbarDP;
    private AppBarLayout app_barDP;
    private CollapsingToolbarLayout colapsingDP;
    private NetworkImageView imageProfileDP, imageCoverDP;
    private TextView textNameDP, textExpNCDP, textFeesDP;
    private TextView textClinicNameDP, textClinicAdr, textRegistDP;
    private TextView textTimeDP, textAllTimingDP;
    private TextView textRatingDP, textAvaDP;
    private TextView textQualificationDP, textSpecilizationDP, textMoreDP;
    private RecyclerView recyclerServicesDP, recyclerQualiDP, recyclerMemberDP;
    private RecyclerView recyclerAwardsDP, recyclerExpDP, recyclerFeedDP;
    private RecyclerView recyclerClinicImage;
    private RatingBar ratingDP;
    private Button btnBookAppoinDP, btnExperienceDP;

    private ImageRequester imageRequester;
    /**
     * Stays null when the activity is started without extras; it is appended to the profile URL
     * and forwarded in every outgoing intent.
     */
    private String mDoctorId;
    private ContentLoadingProgressBar progressDoctorProfile;
    private SuccessDialog successDialog;
    private UserData userData;
    private TimingDialog timingDialog;
    private ReviewDialog reviewDialog;
    private MapView mapDP;
    /**
     * Assigned only inside onMapReady, so it is null until the asynchronous map callback has run.
     */
    private GoogleMap googleMap;
    /** The clinic's point from the 213 reply; null until it has arrived. */
    private LatLng clinicLatLng;

    /**
     * Weekly schedule built from the 213 reply and handed to TimingDialog; it is cleared before
     * refilling, so a repeated reply replaces the entries instead of appending.
     */
    private ArrayList<TimingModel> timingList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_profile);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The same key is reused for the intents sent to FeedBackListActivity and
            // AppoinBookingActivity.
            mDoctorId = bundle.getString("intent-doctor-id");
        }

        // Must run before anything else touches the views, because it binds them and immediately
        // starts the profile request whose handler writes to them.
        initialization();


        mapDP = findViewById(R.id.mapDP);
        // A MapView needs its onCreate forwarded with the saved state before getMapAsync is
        // called, or the map never initialises.
        mapDP.onCreate(savedInstanceState);


        mapDP.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                // This is the only place the MapView is resumed, and it happens once the map is
                // ready.
                mapDP.onResume();

                googleMap = mMap;
                // moveCamera below only changes the target, so the zoom level is held to at least
                // 15 by this minimum.
                googleMap.setMinZoomPreference(15);

                // Panning is disabled so the camera stays centred on the marker; other gestures
                // keep the map's defaults.
                googleMap.getUiSettings().setScrollGesturesEnabled( false );
                // Marks the clinic and centres on it when the 213 reply came before the map.
                if (clinicLatLng != null)
                    setGoogleMapMarker(clinicLatLng.latitude, clinicLatLng.longitude);

            }
        });
    }

    /**
     * Creates the helpers and dialogs, binds every view, sets up the toolbar and the seven
     * RecyclerViews, then starts the profile request and attaches listeners, in that order.
     */
    private void initialization() {

        // UserData is built on the application context and later supplies the "user-id" int for
        // posted feedback.
        userData = new UserData(getApplicationContext());
        successDialog = new SuccessDialog(DoctorProfileActivity.this);
        timingDialog = new TimingDialog(DoctorProfileActivity.this);
        reviewDialog = new ReviewDialog(DoctorProfileActivity.this);
        imageRequester = ImageRequester.getInstance();
        imageProfileDP = findViewById(R.id.imageProfileDP);
        imageCoverDP = findViewById(R.id.imageCoverDP);
        app_barDP = findViewById(R.id.app_barDP);
        colapsingDP = findViewById(R.id.colapsingDP);
        textNameDP = findViewById(R.id.textNameDP);
        textExpNCDP = findViewById(R.id.textExpNCDP);
        recyclerClinicImage = findViewById(R.id.recyclerClinicImage);
        recyclerQualiDP = findViewById(R.id.recyclerQualiDP);
        recyclerServicesDP = findViewById(R.id.recyclerServicesDP);
        recyclerMemberDP = findViewById(R.id.recyclerMemberDP);
        recyclerAwardsDP = findViewById(R.id.recyclerAwardsDP);
        recyclerExpDP = findViewById(R.id.recyclerExpDP);
        recyclerFeedDP = findViewById(R.id.recyclerFeedDP);
        textFeesDP = findViewById(R.id.textFeesDP);
        textClinicNameDP = findViewById(R.id.textClinicNameDP);
        textClinicAdr = findViewById(R.id.textClinicAdr);
        textRegistDP = findViewById(R.id.textRegistDP);
        textTimeDP = findViewById(R.id.textTimeDP);
        textAllTimingDP = findViewById(R.id.textAllTimingDP);
        textRatingDP = findViewById(R.id.textRatingDP);
        textAvaDP = findViewById(R.id.textAvaDP);
        textQualificationDP = findViewById(R.id.textQualificationDP);
        textSpecilizationDP = findViewById(R.id.textSpecilizationDP);
        textMoreDP = findViewById(R.id.textMoreDP);
        progressDoctorProfile = findViewById(R.id.progressDoctorProfile);
        ratingDP = findViewById(R.id.ratingDP);
        toolbarDP = findViewById(R.id.toolbarDP);
        btnBookAppoinDP = findViewById(R.id.btnBookAppoinDP);
        btnExperienceDP = findViewById(R.id.btnExperienceDP);

        // setSupportActionBar has to come first; otherwise getSupportActionBar on the next line
        // would not return this toolbar.
        setSupportActionBar(toolbarDP);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //Recyclerview
        // The clinic image strip is the only horizontal list; every other list uses a vertical
        // LinearLayoutManager.
        recyclerClinicImage.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is turned off for each list, so none of them dispatches nested scroll
        // events to its parent.
        recyclerClinicImage.setNestedScrollingEnabled(false);

        //Recyclerview Services
        recyclerServicesDP.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerServicesDP.setNestedScrollingEnabled(false);

        //Recyclerview Qualification
        recyclerQualiDP.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerQualiDP.setNestedScrollingEnabled(false);

        //Recyclerview Membership
        recyclerMemberDP.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerMemberDP.setNestedScrollingEnabled(false);

        //Recyclerview Awards And Recognition
        recyclerAwardsDP.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerAwardsDP.setNestedScrollingEnabled(false);

        //Recyclerview Experience
        recyclerExpDP.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerExpDP.setNestedScrollingEnabled(false);

        //Recyclerview Feedback
        recyclerFeedDP.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerFeedDP.setNestedScrollingEnabled(false);

        // The request starts only after all views exist, because the progress bar is shown here
        // and the reply handler writes into the bound views.
        callDoctorProfileWS();
        events();
    }

    /**
     * Returns true for every item, so no menu selection is passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Each listener reads state when it is clicked, not when it is attached; for example,
     * textNameDP is still empty until the profile reply has been applied.
     */
    private void events() {
        btnExperienceDP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is titled with the displayed name (salutation plus name), and its
                // submission comes back through getReview.
                reviewDialog.showDialog(textNameDP.getText().toString());
            }
        });

        textMoreDP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoctorProfileActivity.this, FeedBackListActivity.class);
                // The feedback list screen fetches its own data from this id.
                intent.putExtra("intent-doctor-id", mDoctorId);
                startActivity(intent);
            }
        });
        btnBookAppoinDP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoctorProfileActivity.this, AppoinBookingActivity.class);
                intent.putExtra("intent-doctor-id", mDoctorId);
                // Sends the name exactly as displayed, which is blank if the button is pressed
                // before the profile has loaded.
                intent.putExtra("intent-doctor-name", textNameDP.getText().toString());
                startActivity(intent);
            }
        });

        app_barDP.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow records whether the name is currently set as the title, and scrollRange
            // caches the app bar's total scroll range.
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // -1 marks "not yet measured"; the range is read on the first callback and reused
                // after that.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to -scrollRange when collapsed.
                // With a range of 400, an offset of -400 sums to 0 and shows the name; an offset
                // of -399 blanks it.
                if (scrollRange + verticalOffset == 0) {
                    colapsingDP.setTitle(textNameDP.getText().toString());
                    isShow = true;
                } else if (isShow) {
                    // The title is blanked once on leaving the collapsed state; isShow stops
                    // setTitle being called on every further offset change.
                    colapsingDP.setTitle(" ");
                    isShow = false;
                }
            }
        });

        textAllTimingDP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is empty until a 213 reply with at least one schedule has arrived, so
                // earlier taps only show the toast.
                if (timingList.size() > 0)
                    timingDialog.showDialog(timingList);
                else
                    Toast.makeText(getApplicationContext(), "Timing list not available", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds the request as a JSONObject whose "url" key carries the endpoint for the GET helper;
     * code 213 routes the reply to its case in onTaskCompleted.
     */
    private void callDoctorProfileWS() {
        JSONObject json = new JSONObject();
        try {
            // The id is appended directly to the DOCTOR_PROFILE constant with no separator added
            // here.
            json.put("url", ServerConstants.ServerUrl.DOCTOR_PROFILE.concat(mDoctorId));
            new MyVolleyGetMethod(DoctorProfileActivity.this, json, ServerConstants.ServerCode.DOCTOR_PROFILE, false);
            // Shown only after the request object is created; it is hidden at the top of the 213
            // case.
            progressDoctorProfile.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the request code each call was sent with: 213 for the profile and 221 for
     * posted feedback; any other code is ignored.
     */
    @Override
    public void onTaskCompleted(String response, int requestCode) {
        switch (requestCode) {
            // Doctor profile request
            case ServerConstants.ServerCode.DOCTOR_PROFILE:
                // Hidden before parsing, so the spinner goes away even when the JSON turns out to
                // be malformed.
                progressDoctorProfile.hide();
                try {
                    String salutation, name, totalExperience, fees, address, area, latitude, longitude,
                            clinicName, profileImage, coverImage, currencySymbol, rating, qualification, registration;
                    JSONArray services, awards, memberships, experiences, qualifications, schedules, feedback;
                    JSONArray medias;
                    // The getX accessors throw JSONException when a key is missing, which skips
                    // the rest of this case; optString instead returns an empty string, so fees,
                    // currencySymbol and rating may be "".
                    JSONObject jsonObject = new JSONObject(response);
                    int statusCode = jsonObject.getInt("statusCode");
                    String message = jsonObject.getString("message");
                    // Any status other than 200 skips all view updates and shows the server
                    // message instead.
                    if (statusCode == StaticContent.STATUS_CODE) {
                        JSONObject item = jsonObject.getJSONObject("item");
                        totalExperience = item.getString("totalExperience");
                        salutation = item.getString("salutation");
                        feedback = item.getJSONArray("feedbacks");
                        String doctorId = item.getString("doctorId");
                        name = item.getString("name");
                        fees = item.optString("fees");
                        address = item.getString("address");
                        area = item.getString("area");
                        latitude = item.getString("latitude");
                        longitude = item.getString("longitude");
                        // Whichever comes second, this reply or the map, marks the clinic.
                        clinicLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                        if (googleMap != null)
                            setGoogleMapMarker(clinicLatLng.latitude, clinicLatLng.longitude);
                        profileImage = item.getString("profileImage");
                        coverImage = item.getString("coverImageUrl");
                        currencySymbol = item.optString("currencySymbol");
                        rating = item.optString("rating");
                        qualification = item.getString("qualification");
                        services = item.getJSONArray("services");
                        awards = item.getJSONArray("awardsRecognitions");
                        memberships = item.getJSONArray("memberships");
                        experiences = item.getJSONArray("experiences");
                        qualifications = item.getJSONArray("qualifications");
                        JSONArray medicalCenters = item.getJSONArray("medicalCenters");
                        registration = item.getString("registration");

                        // Only the first medical centre is used; an empty array makes
                        // getJSONObject(0) throw, which ends parsing through the catch below.
                        JSONObject jsonObjMedical = medicalCenters.getJSONObject(0);
                        medias = jsonObjMedical.getJSONArray("medias");
                        schedules = jsonObjMedical.getJSONArray("schedules");
                        JSONObject jsonObjTodays = jsonObjMedical.getJSONObject("todaysSchedule");
                        JSONArray timings = jsonObjTodays.getJSONArray("timings");
                        // Today's closed flag decides the availability label and whether today's
                        // timings are shown.
                        boolean closed = jsonObjTodays.getBoolean("closed");

                        clinicName = jsonObjMedical.optString("name");

                        textClinicNameDP.setText(clinicName);
                        textClinicAdr.setText(address.concat(area));
                        imageRequester.setImageFromUrl(imageProfileDP, profileImage);
                        imageRequester.setImageFromUrl(imageCoverDP, coverImage);
                        textNameDP.setText(salutation.concat(name));
                        textExpNCDP.setText(totalExperience);
                        // For example, currencySymbol "$" and fees "500" produce "$ 500"; with no
                        // fees the text becomes "$ ".
                        textFeesDP.setText(currencySymbol.concat(" " + fees));
                        textQualificationDP.setText(qualification);
                        textRegistDP.setText( registration);


                        // Open today gives a green available label and today's timings flattened
                        // into one line.
                        if (closed == false){
                            textAvaDP.setText(getResources().getString(R.string.available_today));
                            textAvaDP.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                            // Flattens the array's JSON text by removing brackets and quotes, so
                            // ["10:00-13:00","17:00-20:00"] becomes 10:00-13:00,17:00-20:00. Any
                            // bracket or quote inside a value is removed too.
                            textTimeDP.setText(timings.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", ""));

                        }else{
                            // When closed, textTimeDP is left with whatever text it already had.
                            textAvaDP.setText(getResources().getString(R.string.not_available));
                            textAvaDP.setTextColor(getResources().getColor(android.R.color.darker_gray));
                        }

                        // An adapter is set only for a non-empty array, so an empty section leaves
                        // its RecyclerView without an adapter.
                        if (services.length() > 0) {
                            StringAdapter serviceAdapter = new StringAdapter(getArrayList(services), DoctorProfileActivity.this);
                            recyclerServicesDP.setAdapter(serviceAdapter);
                        }

                        if (qualifications.length() > 0) {
                            StringAdapter qualificatinAdapter = new StringAdapter(getArrayList(qualifications), DoctorProfileActivity.this);
                            recyclerQualiDP.setAdapter(qualificatinAdapter);
                        }
                        if (memberships.length() > 0) {
                            StringAdapter memberShipAdapter = new StringAdapter(getArrayList(memberships), DoctorProfileActivity.this);
                            recyclerMemberDP.setAdapter(memberShipAdapter);
                        }
                        if (awards.length() > 0) {
                            StringAdapter awardAdapter = new StringAdapter(getArrayList(awards), DoctorProfileActivity.this);
                            recyclerAwardsDP.setAdapter(awardAdapter);
                        }
                        if (experiences.length() > 0) {
                            StringAdapter experienceAdapter = new StringAdapter(getArrayList(experiences), DoctorProfileActivity.this);
                            recyclerExpDP.setAdapter(experienceAdapter);
                        }

                        if (schedules.length() > 0) {
                            // Clearing here means a repeated reply rebuilds the list; if schedules
                            // is empty, the previous contents are kept.
                            timingList.clear();
                            for (int i = 0; i < schedules.length(); i++) {
                                JSONObject jsonObjSchedule = schedules.getJSONObject(i);
                                String weekDayId = jsonObjSchedule.optString("weekDayId");
                                String weekDay = jsonObjSchedule.optString("weekDay");
                                JSONArray scheduleTimings = jsonObjSchedule.getJSONArray("timings");
                                // getJSONArray and getBoolean throw on a missing key, so one
                                // incomplete day stops the rest of the parsing.
                                boolean closedTiming = jsonObjSchedule.getBoolean("closed");

                                TimingModel timingModel = new TimingModel();
                                timingModel.setWeekDayId(weekDayId);
                                timingModel.setWeekDay(weekDay);
                                // Uses the same bracket-and-quote flattening as today's timings.
                                timingModel.setTimings(scheduleTimings.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", ""));
                                timingModel.setClosed(closedTiming);
                                timingList.add(timingModel);
                            }

                        }

                        int feedbackLength = feedback.length();
                        if (feedbackLength > 0) {

                            // The "more" link appears only when there are more than two feedbacks:
                            // 3 makes it visible, 2 hides it. With zero feedbacks this block is
                            // skipped and the visibility is left unchanged.
                            if(feedbackLength > 2){
                                textMoreDP.setVisibility(View.VISIBLE);
                            }else{
                                textMoreDP.setVisibility(View.GONE);
                            }

                            // Every feedback entry is converted, and the full list goes to
                            // ReviewAdapter together with recyclerFeedDP.
                            ArrayList<ReviewModel> reviewsList = new ArrayList<>();
                            for (int i = 0; i < feedbackLength; i++) {
                                JSONObject jsonObjectFeedback = feedback.getJSONObject(i);
                                String feed = jsonObjectFeedback.getString("feedback");
                                int ratingStar = jsonObjectFeedback.getInt("rating");
                                String userName = jsonObjectFeedback.getString("userName");
                                String userMobile = jsonObjectFeedback.getString("userMobile");
                                int doctorPoliteness = jsonObjectFeedback.getInt("doctorPoliteness");
                                int courteousStaff = jsonObjectFeedback.getInt("courteousStaff");
                                int accurateDiagnosis = jsonObjectFeedback.getInt("accurateDiagnosis");
                                int clinicCleanliness = jsonObjectFeedback.getInt("clinicCleanliness");
                                int explanationTime = jsonObjectFeedback.getInt("explanationTime");

                                ReviewModel reviewModel = new ReviewModel();
                                reviewModel.setRating(ratingStar);
                                reviewModel.setUserName(userName);
                                reviewModel.setFeedback(feed);
                                reviewModel.setUserMobile(userMobile);
                                reviewModel.setDoctorPoliteness(doctorPoliteness);
                                reviewModel.setCourteousStaff(courteousStaff);
                                reviewModel.setAccurateDiagnosis(accurateDiagnosis);
                                reviewModel.setClinicCleanliness(clinicCleanliness);
                                reviewModel.setExplanationTime(explanationTime);
                                reviewsList.add(reviewModel);
                            }
                            ReviewAdapter reviewAdapter = new ReviewAdapter(reviewsList, DoctorProfileActivity.this, recyclerFeedDP);
                            recyclerFeedDP.setAdapter(reviewAdapter);
                        }


                        // Above 3.0 is green and anything else is red, so "4.2" is green and "3.0"
                        // itself is red; the star tint is applied with SRC_ATOP on the progress
                        // drawable. A doctor without a rating counts as 0.
                        float ratingValue = rating.isEmpty() ? 0 : Float.valueOf(rating);
                        if (ratingValue > 3.0) {
                            textRatingDP.setText(rating);
                            textRatingDP.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                            ratingDP.setRating(ratingValue);
                            ratingDP.getProgressDrawable().setColorFilter(Color.parseColor("#ff669900"), PorterDuff.Mode.SRC_ATOP);
                        } else {
                            textRatingDP.setText(rating);
                            textRatingDP.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                            ratingDP.setRating(ratingValue);
                            ratingDP.getProgressDrawable().setColorFilter(Color.parseColor("#ffcc0000"), PorterDuff.Mode.SRC_ATOP);
                        }

                        // The specialisation line is the services array flattened the same way as
                        // the timings, for example ["A","B"] becomes A,B.
                        textSpecilizationDP.setText(services.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", ""));

                        // Each media entry is read as a string and passed to ClinicImageAdapter;
                        // with no entries the strip gets no adapter.
                        int clinicImageLength = medias.length();
                        if (clinicImageLength > 0) {
                            List<String> imageList = new ArrayList<String>();
                            for (int i = 0; i <clinicImageLength ; i++) {
                              imageList.add(medias.getString(i));
                            }
                            ClinicImageAdapter clinicImageAdapter = new ClinicImageAdapter(imageList, DoctorProfileActivity.this);
                            recyclerClinicImage.setAdapter(clinicImageAdapter);
                        }

                    } else {
                        // The third argument is true for a failed profile load and false for the
                        // feedback reply.
                        successDialog.showDialog(message, "Ok", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // Post feedback request
            case ServerConstants.ServerCode.POST_FEEDBACK:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int statusCode = jsonObject.getInt("statusCode");
                    String message = jsonObject.getString("message");
                    successDialog.showDialog(message, "Ok", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Copies a JSONArray into a List of strings; an element that getString cannot read is logged
     * and skipped, so the result can be shorter than the array.
     */
    private List<String> getArrayList(JSONArray jsonArray) {

        int length = jsonArray.length();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            try {
                list.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }


    @Override
    public void onTaskFailed(String error, int requestCode) {

    }


    private void setGoogleMapMarker(double lati, double longi) {

        LatLng Latlong = new LatLng(lati, longi);
        googleMap.addMarker(new MarkerOptions().position(Latlong));
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(Latlong));

    }

    /**
     * Finishes the activity only when the callback reports true.
     */
    @Override
    public void dialogClosed(boolean isDialogClosed) {
        if (isDialogClosed == true)
            finish();
    }

    /**
     * Receives the review dialog's values and posts them together with the stored user id and
     * mDoctorId; the reply returns under code 221.
     */
    @Override
    public void getReview(float clinicCleanliness, float courteousStaff,
                          float accurateDiagnosis, float doctorPoliteness,
                          float rating, String feedback, int explanationTime,
                          int waitTime,
                          boolean isrecommended) {
        JSONObject json = new JSONObject();
        try {
            // As with the GET request, the endpoint travels inside the body object under "url"
            // next to the review fields.
            json.put("url", ServerConstants.ServerUrl.POST_FEEDBACK);
            json.put("userId", userData.getIntData("user-id"));
            json.put("doctorId", mDoctorId);
            json.put("comment", feedback);
            json.put("recommended", isrecommended);
            json.put("rating", rating);
            json.put("doctorPoliteness", doctorPoliteness);
            json.put("courteousStaff", courteousStaff);
            json.put("accurateDiagnosis", accurateDiagnosis);
            json.put("clinicCleanliness", clinicCleanliness);
            json.put("explanationTime", explanationTime);
            json.put("waitTime", waitTime);
            new MyVolleyPostMethod(this, json, ServerConstants.ServerCode.POST_FEEDBACK, true);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
}
