/*
 * Shows a doctor's feedback reviews in a paged list. onCreate reads the doctor id, builds the
 * views and requests page 0. Each reply reaches onTaskCompleted, which parses the reviews into
 * ReviewModel rows and either replaces the list (first call) or appends to it. Scrolling fires the
 * adapter's load-more listener, which adds a null loading row and requests the page at
 * recordCount; both replies and failures remove that row. FIRST_CALL, recordCount and DONT_CALL
 * are static, so initialization and swipe refresh reset them before page 0 is requested.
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
import com.lorberix.app.adapter.ReviewAdapter;
import com.lorberix.app.helper.DialogEventInterface;
import com.lorberix.app.helper.LoadMore;
import com.lorberix.app.helper.SuccessDialog;
import com.lorberix.app.helper.UserData;
import com.lorberix.app.model.ReviewModel;
import com.lorberix.app.server_constants.ServerConstants;
import com.lorberix.app.static_content.StaticContent;
import com.lorberix.app.volley_support.MyVolleyGetMethod;
import com.lorberix.app.volley_support.VolleyCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackListActivity extends AppCompatActivity implements VolleyCompleteListener, DialogEventInterface {
    private Toolbar toolbarFeedback;

    private UserData userData;
    private String mDoctorId;
    private RecyclerView recyclerFeedbackList;
    private ContentLoadingProgressBar progressFeedBackList;
    private SwipeRefreshLayout swipeRefreshFeedbackList;
    /**
     * Static, so the values outlive one activity instance. FIRST_CALL stays 0 until the first
     * non-empty page has built the adapter, and recordCount is the index of the next page to
     * request.
     */
    private static int FIRST_CALL = 0, recordCount = 0;
    /**
     * Set once a reply returns no reviews; load-more then stops asking the server.
     */
    private static boolean DONT_CALL = false;

    private ReviewAdapter reviewAdapter;
    /**
     * Rows shown by the adapter; a trailing null marks the loading row added by load-more.
     */
    ArrayList<ReviewModel> list = new ArrayList<>();
    /**
     * Length of the most recent non-empty page, not of the whole list; load-more compares the list
     * size against it.
     */
    private int totalCount = 0;

    //dialog
    private SuccessDialog successDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_list);

        Bundle bnd = getIntent().getExtras();
        if (bnd != null) {
            mDoctorId = bnd.getString("intent-doctor-id");
        }
        // initialization must run first, because callFeedBackWS reads userData and the progress
        // views it sets up.
        initialization();
        callFeedBackWS(false);
    }

    /**
     * Builds the request URL from the doctor id, the stored user id and the current recordCount
     * page index, then sends it. It shows the pull-to-refresh spinner or the progress bar
     * depending on how the load started, and onTaskCompleted hides whichever one is showing.
     */
    private void callFeedBackWS(boolean isSwipeRefresh) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("url", ServerConstants.ServerUrl.FEEDBACK_LIST.concat(mDoctorId)
                    .concat("&userId=")
                    .concat(String.valueOf(userData.getIntData("user-id")))
                    .concat("&index=")
                    .concat(String.valueOf(recordCount)));
            new MyVolleyGetMethod(FeedBackListActivity.this, obj, ServerConstants.ServerCode.FEEDBACK_LIST, false);
            if (isSwipeRefresh) {
                swipeRefreshFeedbackList.setRefreshing(true);
            } else {
                progressFeedBackList.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initialization() {
        // Resets the static paging state, which would otherwise carry over from an earlier
        // instance of this screen in the same process.
        FIRST_CALL = 0;
        recordCount = 0;
        DONT_CALL = false;

        //dialogs
        successDialog = new SuccessDialog(this);

        toolbarFeedback = findViewById(R.id.toolbarFeedback);
        setSupportActionBar(toolbarFeedback);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userData = new UserData(getApplicationContext());
        progressFeedBackList = findViewById(R.id.progressFeedBackList);
        swipeRefreshFeedbackList = findViewById(R.id.swipeRefreshFeedbackList);
        recyclerFeedbackList = findViewById(R.id.recyclerFeedbackList);
        recyclerFeedbackList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        events();
    }

    private void events() {
        swipeRefreshFeedbackList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 0, so its reply replaces the list and builds a new
                // adapter.
                FIRST_CALL = 0;
                recordCount = 0;
                DONT_CALL = false;
                callFeedBackWS(true);
            }
        });
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // Hides whichever indicator callFeedBackWS showed, before the reply is parsed.
        if (swipeRefreshFeedbackList.isRefreshing()) {
            swipeRefreshFeedbackList.setRefreshing(false);
        } else {
            progressFeedBackList.hide();
        }
        if (serviceCode == ServerConstants.ServerCode.FEEDBACK_LIST) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int statusCode = jsonObject.getInt("statusCode");
                String message = jsonObject.getString("message");
                // Any other status only shows the server's message as a toast and leaves the list
                // as it is.
                if (statusCode == StaticContent.STATUS_CODE) {
                    JSONObject itemObject = jsonObject.getJSONObject("item");
                    JSONArray allFeedBacks = itemObject.getJSONArray("allFeedbacks");
                    if (allFeedBacks.length() > 0) {
                        // With pages of 10, totalCount stays 10 while the list grows to 20, 30 and
                        // so on.
                        totalCount = allFeedBacks.length();

                        // Page 0 replaces the old rows; a later page first drops the trailing null
                        // loading row and tells the adapter it is gone.
                        if (FIRST_CALL == 0) {
                            list.clear();
                        } else {
                            if (list.contains(null)) {
                                list.remove(list.size() - 1);
                                reviewAdapter.notifyItemRemoved(list.size());
                            }
                        }
                        // The page index advances only for non-empty replies, so the next request
                        // asks for the following page.
                        recordCount++;

                        // Each field is read with getString or getInt, which throw JSONException
                        // when a key is missing or has the wrong type, ending the parse at the
                        // catch below.
                        for (int i = 0, size = allFeedBacks.length(); i < size; i++) {
                            JSONObject feedback = allFeedBacks.getJSONObject(i);
                            String comment = feedback.getString("comment");
                            int rating = feedback.getInt("rating");
                            String userName = feedback.getString("userName");
                            String userMobile = feedback.getString("userMobileNumber");
                            int doctorPoliteness = feedback.getInt("doctorPoliteness");
                            int courteousStaff = feedback.getInt("courteousStaff");
                            int accurateDiagnosis = feedback.getInt("accurateDiagnosis");
                            int clinicCleanliness = feedback.getInt("clinicCleanliness");
                            int explanationTime = feedback.getInt("explanationTime");

                            ReviewModel model = new ReviewModel();
                            model.setRating(rating);
                            model.setUserName(userName);
                            model.setFeedback(comment);
                            model.setUserMobile(userMobile);
                            model.setDoctorPoliteness(doctorPoliteness);
                            model.setCourteousStaff(courteousStaff);
                            model.setAccurateDiagnosis(accurateDiagnosis);
                            model.setClinicCleanliness(clinicCleanliness);
                            model.setExplanationTime(explanationTime);
                            list.add(model);
                        }
                        // The first non-empty page creates the adapter and attaches the load-more
                        // listener. Later pages only refresh the adapter and call setLoaded so
                        // load-more can fire again.
                        if (FIRST_CALL == 0) {
                            reviewAdapter = new ReviewAdapter(list, this, recyclerFeedbackList);
                            recyclerFeedbackList.setAdapter(reviewAdapter);
                            callLoadDataMore(reviewAdapter);
                            FIRST_CALL++;
                        } else {
                            if (reviewAdapter != null) {
                                reviewAdapter.notifyDataSetChanged();
                                reviewAdapter.setLoaded();
                            }
                        }
                    } else {
                        // An empty page ends paging: DONT_CALL stops further requests and the
                        // loading row is removed. If nothing was ever loaded, the server message
                        // is shown in a dialog whose positive button closes the screen via
                        // dialogClosed.
                        DONT_CALL = true;
                        if (list.contains(null)) {
                            list.remove(list.size() - 1);
                            reviewAdapter.notifyItemRemoved(list.size());
                        }
                        if (FIRST_CALL == 0) {
                            successDialog.showDialog(message, "Ok", true);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskFailed(String response, int serviceCode) {
        // A failed page hides the indicator and drops the loading row, so the list can ask again.
        if (swipeRefreshFeedbackList.isRefreshing()) {
            swipeRefreshFeedbackList.setRefreshing(false);
        } else {
            progressFeedBackList.hide();
        }
        if (list.contains(null)) {
            list.remove(list.size() - 1);
            reviewAdapter.notifyItemRemoved(list.size());
            reviewAdapter.setLoaded();
        }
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

    /**
     * On each load-more, a single null loading row is added; the contains check blocks a second
     * row while a request is pending. The next page is requested only when the list is larger than
     * the last page length and DONT_CALL is false; otherwise the row is removed again. Example:
     * after a first page of 10, the list holds 10 rows plus the null row, and since 11 > 10, page
     * 1 is requested.
     */
    private void callLoadDataMore(ReviewAdapter adapter) {
        adapter.setOnLoadMoreListener(new LoadMore() {
            @Override
            public void onLoadMore() {
                if (!list.contains(null)) {
                    list.add(null);
                    adapter.notifyItemInserted(list.size() - 1);
                    if (list.size() > totalCount && !DONT_CALL) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("url", ServerConstants.ServerUrl.FEEDBACK_LIST.concat(mDoctorId)
                                    .concat("&userId=")
                                    .concat(String.valueOf(userData.getIntData("user-id")))
                                    .concat("&index=")
                                    .concat(String.valueOf(recordCount)));
                            new MyVolleyGetMethod(FeedBackListActivity.this, obj, ServerConstants.ServerCode.FEEDBACK_LIST, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        list.remove(list.size() - 1);
                        adapter.notifyItemRemoved(list.size());
                    }
                }
            }
        });
    }

    @Override
    public void dialogClosed(boolean isPositive) {
        if (isPositive) {
            finish();
        }
    }
}
