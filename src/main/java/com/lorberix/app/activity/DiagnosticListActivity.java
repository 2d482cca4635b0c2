/*
 * Shows a paged list of diagnostic centres for the user's stored locality, fetched with request
 * code 214. initialize resets the paging state, sets up the toolbar and list, sends the first page
 * request and wires pull-to-refresh. onTaskCompleted turns each reply's items into DiagnosticModel
 * rows. It builds the adapter on the first non-empty page and appends on later ones. Further pages
 * are requested from the adapter's load-more callback, which appends a null row while a page is
 * loading. Each entry point resets FIRST_CALL, recordCount and DONT_CALL before fetching.
 */
package com.lorberix.app.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorberix.app.R;
import com.lorberix.app.adapter.AllDiagnosticAdapter;
import com.lorberix.app.helper.DialogEventInterface;
import com.lorberix.app.helper.LoadMore;
import com.lorberix.app.helper.SuccessDialog;
import com.lorberix.app.helper.UserData;
import com.lorberix.app.model.DiagnosticModel;
import com.lorberix.app.server_constants.ServerConstants;
import com.lorberix.app.static_content.StaticContent;
import com.lorberix.app.volley_support.MyVolleyPostMethod;
import com.lorberix.app.volley_support.VolleyCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server replies arrive through VolleyCompleteListener and the close of the empty-result dialog
 * through DialogEventInterface.
 */
public class DiagnosticListActivity extends AppCompatActivity implements
        VolleyCompleteListener, DialogEventInterface {
    private ContentLoadingProgressBar progressBarDL;
    private SwipeRefreshLayout swipeRefreshDL;
    private RecyclerView recyclerDL;
    private Toolbar toolbarDL;
    private SuccessDialog successDialog;
    private UserData userData;

    /**
     * Zero until the first non-empty page has created the adapter; while it is zero, a reply
     * replaces the list instead of appending to it.
     */
    private int FIRST_CALL = 0;
    /**
     * Set once the server returns an empty page, which stops further load-more requests until a
     * refresh or a new instance resets it.
     */
    private boolean DONT_CALL = false;
    /**
     * Page index sent as "index"; it is incremented after each non-empty page, so the first
     * request sends 0 and the next sends 1.
     */
    private int recordCount = 0;
    private int mPageSize = 0;
    /**
     * Item count of the latest non-empty page; load-more only sends a request when the list,
     * counting its null row, is longer than this.
     */
    private int totalCount = 0;

    /**
     * Backing list shared with the adapter; a trailing null marks the loading row during
     * load-more.
     */
    private ArrayList<DiagnosticModel> arrayList=new ArrayList<>();

    private AllDiagnosticAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic_list);
        initialize();
    }

    /**
     * Resets the paging state first, so the screen starts at page 0 with load-more enabled.
     */
    private void initialize() {
        FIRST_CALL = 0;
        recordCount = 0;
        mPageSize = 0;
        DONT_CALL = false;

        successDialog=new SuccessDialog(DiagnosticListActivity.this);
        userData=new UserData(getApplicationContext());
        toolbarDL = findViewById(R.id.toolbarDL);
        setSupportActionBar(toolbarDL);
        // getSupportActionBar returns the toolbar installed on the line above, so it is not null
        // here.
        getSupportActionBar().setTitle("Diagnostic Center");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBarDL = findViewById(R.id.progressBarDL);
        swipeRefreshDL = findViewById(R.id.swipeRefreshDL);
        recyclerDL = findViewById(R.id.recyclerDL);
        recyclerDL.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Call data from server
        callDaignosticListws(false);

        // To implement events
        events();
    }

    /**
     * Only the up arrow closes the screen, but every item is reported as handled by returning
     * true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Builds a page request from the current recordCount and locality. isSwipe only chooses which
     * indicator to show, and onTaskCompleted hides whichever one is active by checking the refresh
     * state.
     */
    private void callDaignosticListws(boolean isSwipe) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", ServerConstants.ServerUrl.PATHOLOGY);
            jsonObject.put("locality", getLocalityObject());
            jsonObject.put("languageId", "1");
            jsonObject.put("index", recordCount);

            // Request code 214 ties the reply to the matching case in onTaskCompleted.
            new MyVolleyPostMethod(DiagnosticListActivity.this,
                    jsonObject,ServerConstants.ServerCode.PATHOLOGY, false);
            // The indicator is shown only after the request is built; if building the JSON throws,
            // neither indicator appears.
            if (isSwipe) {
                swipeRefreshDL.setRefreshing(true);
            } else {
                progressBarDL.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the locality id as an int and the city as a string from UserData; on a JSONException
     * the partly filled object is still returned.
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

    private void events() {
        swipeRefreshDL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 0 and clears DONT_CALL, so the next non-empty
                // reply replaces the list and builds a new adapter.
                FIRST_CALL = 0;
                recordCount = 0;
                mPageSize = 0;
                DONT_CALL = false;

                // Call Fresh Data
                callDaignosticListws(true);
            }
        });
    }

    @Override
    public void onTaskFailed(String result, int requestCode) {
        // A failed page hides the indicator and drops the loading row, so the list can ask again.
        if (swipeRefreshDL.isRefreshing()) {
            swipeRefreshDL.setRefreshing(false);
        } else {
            progressBarDL.hide();
        }
        if (arrayList.contains(null)) {
            arrayList.remove(arrayList.size() - 1);
            adapter.notifyItemRemoved(arrayList.size());
            adapter.setLoaded();
        }
    }

    @Override
    public void onTaskCompleted(String result, int requestCode) {
        switch (requestCode) {
            case ServerConstants.ServerCode.PATHOLOGY:
                // The indicator is hidden before parsing, so it clears even when the reply is
                // malformed or not a 200.
                if (swipeRefreshDL.isRefreshing()) {
                    swipeRefreshDL.setRefreshing(false);
                } else {
                    progressBarDL.hide();
                }

                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int statusCode = jsonObject.getInt("statusCode");
                    String message = jsonObject.getString("message");
                    // A non-200 reply only shows the server message as a toast and leaves the list
                    // as it is.
                    if (statusCode == StaticContent.STATUS_CODE) {
                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                        int length = jsonArray.length();
                        if (length > 0) {
                            totalCount = jsonArray.length();
                            // On the first page the old rows are cleared, including rows kept from
                            // before a refresh. On later pages the trailing null loading row from
                            // onLoadMore is removed before new rows are appended.
                            if (FIRST_CALL == 0) {
                                arrayList.clear();
                            } else {
                                if (arrayList.contains(null)) {
                                    arrayList.remove(arrayList.size() - 1);
                                    adapter.notifyItemRemoved(arrayList.size());
                                }
                            }
                            // Example with pages of 10: the first reply moves recordCount from 0
                            // to 1 and the list to 10 rows. The next load-more sends index 1, and
                            // its reply brings the list to 20 rows with recordCount 2.
                            recordCount++;
                            for (int i = 0; i < length; i++) {
                                JSONObject centre = jsonArray.getJSONObject(i);

                                String address = centre.getString("address");
                                String mediaUrl = centre.getString("mediaUrl");
                                String pathologyId = centre.getString("pathologyId");
                                String name = centre.getString("name");
                                String logoImageUrl = centre.getString("logoImageUrl");
                                String locality = centre.getString("locality");

                                DiagnosticModel diagnosticModel=new DiagnosticModel();
                                diagnosticModel.setAddress(address);
                                diagnosticModel.setMediaUrl(mediaUrl);
                                diagnosticModel.setPathologyId(pathologyId);
                                diagnosticModel.setName(name);
                                diagnosticModel.setLogoImageUrl(logoImageUrl);
                                diagnosticModel.setLocality(locality);
                                // When todaysSchedule is null, timing and closed are not set and
                                // keep whatever DiagnosticModel holds by default.
                                if (!centre.isNull("todaysSchedule")) {
                                    JSONObject todaysSchedule = centre.getJSONObject("todaysSchedule");
                                    boolean closed = todaysSchedule.getBoolean("closed");
                                    String timing = todaysSchedule.getJSONArray("timings").toString();
                                    // Flattens the array text. For example, ["9:00 AM - 1:00
                                    // PM","5:00 PM - 8:00 PM"] becomes 9:00 AM - 1:00 PM,5:00 PM -
                                    // 8:00 PM. Brackets or quotes inside a timing are removed as
                                    // well.
                                    timing=timing.replaceAll("\\[", "")
                                            .replaceAll("\\]","")
                                            .replaceAll("\"","");
                                    diagnosticModel.setTiming(timing);
                                    diagnosticModel.setClosed(closed);
                                }
                                arrayList.add(diagnosticModel);
                            }

                            // The adapter is created once, after the first page has filled the
                            // list, and the load-more listener is attached to it then. Later pages
                            // reuse it, and setLoaded lets it fire load-more again.
                            if (FIRST_CALL == 0) {
                                adapter = new AllDiagnosticAdapter(DiagnosticListActivity.this, arrayList, recyclerDL);
                                recyclerDL.setAdapter(adapter);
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
                            // An empty page ends paging: with DONT_CALL set, later load-more calls
                            // drop their null row without sending a request.
                            DONT_CALL = true;
                            // Removes the loading row if present; it is the last entry because
                            // onLoadMore appends it and nothing is added after it until a reply
                            // arrives.
                            if (arrayList.contains(null)) {
                                arrayList.remove(arrayList.size() - 1);
                                adapter.notifyItemRemoved(arrayList.size());
                            }
                            if (FIRST_CALL == 0) {
                                // Show the server message when the list is empty
                                successDialog.showDialog(message, "Ok", true);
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
     * Registers the adapter's load-more callback. A null row is added only when none is present,
     * so repeated callbacks while a page is loading do nothing.
     */
    private void callLoadDataMore(AllDiagnosticAdapter adapter) {
        adapter.setOnLoadMoreListener(new LoadMore() {
            @Override
            public void onLoadMore() {
                if (!arrayList.contains(null)) {
                    arrayList.add(null);
                    adapter.notifyItemInserted(arrayList.size() - 1);
                    // Example: after a first page of 10, the size is 11 with the null row, and 11
                    // > 10, so page index 1 is requested. Otherwise the null row is removed at
                    // once.
                    if (arrayList.size() > totalCount && !DONT_CALL) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("url", ServerConstants.ServerUrl.PATHOLOGY);
                            jsonObject.put("locality", getLocalityObject());
                            jsonObject.put("languageId", "1");
                            jsonObject.put("index", recordCount);

                            new MyVolleyPostMethod(DiagnosticListActivity.this,
                                    jsonObject,ServerConstants.ServerCode.PATHOLOGY, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        arrayList.remove(arrayList.size() - 1);
                        adapter.notifyItemRemoved(arrayList.size());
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Finishes the screen only when the dialog reports success. That dialog is shown only for an
     * empty first page.
     */
    @Override
    public void dialogClosed(boolean isSuccess) {
        if(isSuccess)
            finish();
    }
}
