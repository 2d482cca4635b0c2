/*
 * Shows a paged list of doctors for the user's stored locality, filtered by one category id from
 * the launching intent, fetched with request code 211. onCreate puts that id into either the
 * health-concern list or the speciality list, then initialize resets paging, sets up the toolbar
 * and list, sends the first request and wires pull-to-refresh. onTaskCompleted turns each reply's
 * items into DoctorModel rows, building the adapter on the first page and appending afterwards.
 * The adapter's load-more callback requests further pages behind a null progress row. Each entry
 * point resets FIRST_CALL, recordCount and DONT_CALL.
 */
package com.lorberix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorberix.app.R;
import com.lorberix.app.adapter.DoctorListAdapter;
import com.lorberix.app.helper.DialogEventInterface;
import com.lorberix.app.helper.LoadMore;
import com.lorberix.app.helper.SuccessDialog;
import com.lorberix.app.helper.UserData;
import com.lorberix.app.model.DoctorModel;
import com.lorberix.app.server_constants.ServerConstants;
import com.lorberix.app.static_content.StaticContent;
import com.lorberix.app.volley_support.MyVolleyPostMethod;
import com.lorberix.app.volley_support.VolleyCompleteListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server replies arrive through VolleyCompleteListener and the close of the empty-result dialog
 * through DialogEventInterface.
 */
public class DoctorListActivity extends AppCompatActivity implements
        VolleyCompleteListener, DialogEventInterface {
    private ContentLoadingProgressBar progressBarDocList;
    private SwipeRefreshLayout swipeRefreshDoctorList;
    private RecyclerView recyclerDoctorList;
    private Toolbar toolbarDoctorList;
    private SuccessDialog successDialog;
    private UserData userData;

    /**
     * Decides which filter list receives catId; when false, the id is sent as a sub-speciality id.
     */
    private boolean isHEalthConcern=false;
    private String catId;
    /**
     * Each list holds at most the one id from the intent; the other list stays empty and is sent
     * as an empty array.
     */
    private List<String> healthConcernArray=new ArrayList<>();
    private List<String> specialitiesArray=new ArrayList<>();

    /**
     * Zero until the first non-empty page has created the adapter; while it is zero, replies
     * replace doctorList instead of appending.
     */
    private int FIRST_CALL = 0;
    /**
     * Page index sent as "index"; it is incremented after every non-empty page.
     */
    private int recordCount = 0;
    /**
     * Set by an empty page; it blocks later load-more requests until a refresh or a new instance
     * resets it.
     */
    private boolean DONT_CALL = false;

    /**
     * Shared with the adapter; a trailing null is the progress card shown while a further page
     * loads.
     */
    private ArrayList<DoctorModel> doctorList=new ArrayList<>();
    private DoctorListAdapter adapter;

    private int mPageSize = 0;
    /**
     * Size of the latest non-empty page, compared with doctorList's size in onLoadMore.
     */
    private int totalCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        // Without extras, neither filter list gets an id, so both are sent empty.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            catId=bundle.getString("intent-key-category-id");
            isHEalthConcern=bundle.getBoolean("intent-key-health-concern");
            if(isHEalthConcern)
                healthConcernArray.add(catId);
            else
                specialitiesArray.add(catId);
        }
        initialize();
    }

    /**
     * Inflates the search menu, whose search item opens SearchActivity in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    /**
     * Home closes the screen and the search item opens SearchActivity; every item is reported as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId=item.getItemId();
        if(itemId==android.R.id.home)
            finish();
        else if(itemId==R.id.app_bar_search) {
            startActivity(new Intent(DoctorListActivity.this, SearchActivity.class));
        }
        return true;
    }

    /**
     * The paging fields are reset before the first request, so the screen starts at page 0 with
     * load-more enabled.
     */
    private void initialize() {
        FIRST_CALL = 0;
        recordCount = 0;
        mPageSize = 0;
        DONT_CALL = false;

        successDialog=new SuccessDialog(DoctorListActivity.this);
        userData=new UserData(getApplicationContext());
        // To set up menu item and title
        toolbarDoctorList = findViewById(R.id.toolbarDoctorList);
        progressBarDocList = findViewById(R.id.progressBarDocList);
        swipeRefreshDoctorList = findViewById(R.id.swipeRefreshDoctorList);
        recyclerDoctorList = findViewById(R.id.recyclerDoctorList);
        recyclerDoctorList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The toolbar is installed before getSupportActionBar is used, so the action bar exists
        // for the title and the up arrow.
        setSupportActionBar(toolbarDoctorList);
        getSupportActionBar().setTitle("Doctors");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Call Services Here
        callWS(false);
        // To implement events
        events();
    }

    private void events() {
        swipeRefreshDoctorList.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh restarts at page 0, so the next non-empty reply clears
                        // doctorList and builds a new adapter.
                        FIRST_CALL = 0;
                        recordCount = 0;
                        mPageSize = 0;
                        DONT_CALL = false;

                        // Call Fresh WS
                        callWS(true);
                    }
                }
        );

    }

    /**
     * Sends a page request with the locality, the filters and the current recordCount. isSwipe
     * only picks the indicator, and onTaskCompleted hides whichever one is active.
     */
    private void callWS(boolean isSwipe) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("url", ServerConstants.ServerUrl.DOCTORS);
            jsonObject.put("locality", getLocalityObject());
            jsonObject.put("languageId", "1");
            jsonObject.put("filter", getFilters());
            jsonObject.put("index", recordCount);

            // Request code 211 is the case that onTaskCompleted matches.
            new MyVolleyPostMethod(DoctorListActivity.this,
                    jsonObject,ServerConstants.ServerCode.DOCTORS, false);
            if (isSwipe) {
                swipeRefreshDoctorList.setRefreshing(true);
            } else {
                progressBarDocList.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both keys are always present. For example, a speciality category "5" gives
     * subSpecialitiesIds ["5"] and healthConcernsIds [].
     */
    private JSONObject getFilters() {
        JSONObject filterObj=new JSONObject();
        try {
            filterObj.put("subSpecialitiesIds", getIdJsonArray(specialitiesArray));
            filterObj.put("healthConcernsIds", getIdJsonArray(healthConcernArray));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filterObj;
    }

    /**
     * Builds a JSON array of the ids in list order; an empty list gives [].
     */
    private JSONArray getIdJsonArray(List<String> idArray) {
        List<String> sentArray=new ArrayList<>();
        for (int i = 0; i < idArray.size(); i++) {
            sentArray.add(idArray.get(i));
        }
        return new JSONArray(sentArray);
    }

    /**
     * Reads the locality id as an int and the city as a string from UserData; a JSONException
     * leaves the object partly filled, but it is still returned.
     */
    private JSONObject getLocalityObject() {
        JSONObject localityObj=new JSONObject();
        try {
            localityObj.put("localityId", userData.getIntData("user-locality-id"));
            localityObj.put("city", userData.getStringData("user-is-city"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return localityObj;
    }

    @Override
    public void onTaskFailed(String result, int requestCode) {
        // A failed page hides the indicator and drops the progress card, so the list can ask again.
        if (swipeRefreshDoctorList.isRefreshing()) {
            swipeRefreshDoctorList.setRefreshing(false);
        } else {
            progressBarDocList.hide();
        }
        if (doctorList.contains(null)) {
            doctorList.remove(doctorList.size() - 1);
            adapter.notifyItemRemoved(doctorList.size());
            adapter.setLoaded();
        }
    }

    @Override
    public void onTaskCompleted(String result, int requestCode) {
        switch (requestCode) {
            case ServerConstants.ServerCode.DOCTORS:
                // The indicator is hidden before parsing, so it clears even when the reply is not
                // valid JSON or not a 200.
                if (swipeRefreshDoctorList.isRefreshing()) {
                    swipeRefreshDoctorList.setRefreshing(false);
                } else {
                    progressBarDocList.hide();
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int statusCode = jsonObject.getInt("statusCode");
                    String message = jsonObject.getString("message");
                    // A non-200 reply only shows the server message as a toast; the list is left
                    // as it is.
                    if (statusCode == StaticContent.STATUS_CODE) {
                        JSONArray array = jsonObject.getJSONArray("items");
                        if (array.length() > 0) {

                            totalCount = array.length();
                            // The first page clears old rows, including rows kept from before a
                            // refresh.
                            if (FIRST_CALL == 0) {
                                doctorList.clear();
                            } else {
                                //to remove progress card
                                if (doctorList.contains(null)) {
                                    doctorList.remove(doctorList.size() - 1);
                                    adapter.notifyItemRemoved(doctorList.size());
                                }
                            }
                            // Example with pages of 10: the first reply moves recordCount from 0
                            // to 1 and the list to 10 rows. The next load-more sends index 1, and
                            // its reply grows the list to 20 rows.
                            recordCount++;
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject doctor = array.getJSONObject(i);
                                String salutation =doctor.getString("salutation");
                                // Fields read with optString become an empty string when missing.
                                // A missing field read with getString or getBoolean throws, and
                                // parsing of the whole reply then stops in the JSONException
                                // handler.
                                String doctorId = doctor.optString("doctorId");
                                String name = doctor.getString("name");
                                String experience = doctor.optString("experience");
                                String qualification = doctor.optString("qualification");
                                String fees = doctor.optString("fees");
                                String address = doctor.getString("address");
                                String area = doctor.getString("area");
                                String profileImage = doctor.getString("profileImage");
                                String speciality = doctor.getString("speciality");
                                String totalFeedbacks = doctor.optString("totalFeedbacks");
                                String clinicName = doctor.getString("clinicName");
                                String currencySymbol = doctor.getString("currencySymbol");
                                String rating = doctor.optString("rating");
                                boolean isAvailableToday = doctor.getBoolean("availableToday");

                                // A missing or non-numeric rating falls back to 0
                                Float ratingValue = 0f;
                                try {
                                    // For example, "4.5" becomes 4.5f.
                                    ratingValue = Float.valueOf(rating);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                DoctorModel doctorModel=new DoctorModel();
                                doctorModel.setSalutation(salutation);
                                doctorModel.setDoctorId(doctorId);
                                doctorModel.setName(name);
                                doctorModel.setArea(area);
                                doctorModel.setRating(ratingValue);
                                doctorModel.setExperience(experience);
                                doctorModel.setQualification(qualification);
                                doctorModel.setFees(fees);
                                doctorModel.setAddress(address);
                                doctorModel.setProfileImage(profileImage);
                                doctorModel.setCurrencySymbol(currencySymbol);
                                doctorModel.setSpeciality(speciality);
                                doctorModel.setTotalFeedbacks(totalFeedbacks);
                                doctorModel.setClinicName(clinicName);
                                doctorModel.setAvailableToday(isAvailableToday);
                                doctorList.add(doctorModel);
                            }

                            // The adapter is built once, after the first page fills doctorList,
                            // and the load-more listener is attached then. Later pages reuse it,
                            // and setLoaded lets it fire load-more again.
                            if (FIRST_CALL == 0) {
                                adapter = new DoctorListAdapter(DoctorListActivity.this, doctorList, recyclerDoctorList);
                                recyclerDoctorList.setAdapter(adapter);
                                callLoadDataMore(adapter);
                                FIRST_CALL = (FIRST_CALL + 1);
                                mPageSize = mPageSize + 1;
                            } else {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                    adapter.setLoaded();
                                }
                            }
                        } else {
                            // An empty page ends paging; later load-more calls then remove their
                            // progress card without sending a request.
                            DONT_CALL = true;
                            //to remove recently added progress
                            if (doctorList.contains(null)) {
                                // The progress card is the last entry, because onLoadMore appends
                                // it and nothing is added after it until a reply arrives.
                                doctorList.remove(doctorList.size() - 1);
                                adapter.notifyItemRemoved(doctorList.size());
                            }
                            //for empty not found screen
                            if (FIRST_CALL == 0) {
                                successDialog.showDialog(message,"Ok",true);
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Registers the load-more callback. A progress card is added only when none is present, so
     * repeated callbacks while a page is loading do nothing.
     */
    private void callLoadDataMore(DoctorListAdapter adapter) {
        adapter.setOnLoadMoreListener(new LoadMore() {
            @Override
            public void onLoadMore() {
                if (!doctorList.contains(null)) {
                    doctorList.add(null);
                    adapter.notifyItemInserted(doctorList.size() - 1);
                    // Example: after a first page of 10, the size is 11 with the null card, and 11
                    // > 10, so page index 1 is requested with the same locality and filters.
                    if (doctorList.size() > totalCount && !DONT_CALL) {

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("url", ServerConstants.ServerUrl.DOCTORS);
                            jsonObject.put("locality", getLocalityObject());
                            jsonObject.put("languageId", "1");
                            jsonObject.put("filter", getFilters());
                            jsonObject.put("index", recordCount);
                            new MyVolleyPostMethod(DoctorListActivity.this, jsonObject,ServerConstants.ServerCode.DOCTORS, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // With DONT_CALL set, or the list no longer than totalCount, the progress
                        // card is taken off at once and no request is sent.
                        doctorList.remove(doctorList.size() - 1);
                        adapter.notifyItemRemoved(doctorList.size());
                    }
                }
            }
        });
    }

    /**
     * Clears the paging flags when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FIRST_CALL = 0;
        recordCount = 1;
        DONT_CALL=false;
    }

    /**
     * Any close of the dialog finishes the screen, whatever isSuccess reports. The dialog is shown
     * only when the first page is empty.
     */
    @Override
    public void dialogClosed(boolean isSuccess) {
        finish();
    }
}
