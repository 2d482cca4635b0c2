/*
 * Lists the user's past requests. On view creation and on each swipe-to-refresh it fetches the
 * history for the stored user id, parses the items into models and binds them to the RecyclerView
 * through a new adapter. A non-success status, an empty list or a failed request shows a dialog
 * instead. When that dialog closes with shouldContinue true, the fragment sends a local
 * "intent-dashboard" broadcast carrying a back-press flag. One list field is shared across loads
 * and is cleared only when a non-empty list arrives.
 */
package com.lorberix.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorberix.app.R;
import com.lorberix.app.adapter.RequestHistoryAdapter;
import com.lorberix.app.helper.DialogEventInterface;
import com.lorberix.app.helper.SuccessDialog;
import com.lorberix.app.helper.UserData;
import com.lorberix.app.model.RequestHistoryModel;
import com.lorberix.app.server_constants.ServerConstants;
import com.lorberix.app.static_content.StaticContent;
import com.lorberix.app.volley_support.MyVolleyGetMethod;
import com.lorberix.app.volley_support.VolleyCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHistoryFragment extends Fragment implements VolleyCompleteListener, DialogEventInterface {

    private Context mContext;
    private View rootView;
    private SwipeRefreshLayout swipeReqHist;
    private ContentLoadingProgressBar progressRequestHistory;
    private RecyclerView recyclerRequestHistory;
    private SuccessDialog successDialog;
    private UserData userData;
    /**
     * Reused by every load. After an empty or failed reply its earlier items stay, because
     * clearing happens only before a non-empty list is parsed.
     */
    private ArrayList<RequestHistoryModel> arrayList = new ArrayList<>();

    /**
     * The context is used for the layout manager, the adapter, requests and the Activity cast.
     * onCreateView sets it from the fragment's activity, so a fragment the system recreates through
     * the no-argument constructor has it too.
     */
    public RequestHistoryFragment(Context context) {
        this.mContext = context;
    }

    public RequestHistoryFragment() {

    }

    public static RequestHistoryFragment newInstance(Context context) {
        return new RequestHistoryFragment(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reassigned so a fragment made through the no-argument constructor also has the hosting
        // activity for the Activity cast and the adapter.
        mContext = getActivity();
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_request_history, container, false);
        initialization();
        return rootView;
    }

    private void initialization() {
        userData = new UserData(getContext());
        successDialog = new SuccessDialog((Activity) mContext);
        swipeReqHist = rootView.findViewById(R.id.swipeReqHist);
        progressRequestHistory = rootView.findViewById(R.id.progressRequestHistory);
        recyclerRequestHistory = rootView.findViewById(R.id.recyclerRequestHistory);
        // LinearLayoutManager lays rows out vertically by default, and one must be set before any
        // adapter can show rows.
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(mContext);
        recyclerRequestHistory.setLayoutManager(recyclerViewLayoutManager);
        // The first load starts before the refresh listener is attached; its reply is handled in
        // onTaskCompleted.
        callRequestHistoryWS(true);
        events();
    }

    private void events() {
        swipeReqHist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads the whole list. The spinner stops in onTaskCompleted or
                // onTaskFailed.
                callRequestHistoryWS(true);
            }
        });
    }

    private void callRequestHistoryWS(boolean isLoading) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Worked example: user id 42 gives the REQUEST_HISTORY constant followed by
            // "42&languageId=1". The language id is fixed at 1.
            jsonObject.put("url", ServerConstants.ServerUrl.REQUEST_HISTORY.concat(String.valueOf(userData.getIntData("user-id"))).concat("&languageId=").concat("1"));
            new MyVolleyGetMethod(mContext, jsonObject, ServerConstants.ServerCode.REQUEST_HISTORY, false, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        switch (requestCode) {
            case ServerConstants.ServerCode.REQUEST_HISTORY:
                // Both indicators are cleared before parsing, so they stop even when parsing fails
                // below.
                progressRequestHistory.hide();
                swipeReqHist.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int statusCode = jsonObject.getInt("statusCode");
                    String message = jsonObject.getString("message");
                    if (statusCode == StaticContent.STATUS_CODE) {
                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                        int length = jsonArray.length();
                        // An empty items array goes to the dialog branch, and the list already on
                        // screen stays.
                        if (length > 0) {
                            arrayList.clear();
                            for (int i = 0; i < length; i++) {
                                JSONObject itemObject = jsonArray.getJSONObject(i);
                                // Every key is read with getString, so one missing key in any item
                                // throws into the catch below and no new adapter is set.
                                String name = itemObject.getString("name");
                                String email = itemObject.getString("email");
                                String phone = itemObject.getString("phone");
                                String city = itemObject.getString("city");
                                String requestType = itemObject.getString("requestType");
                                String gender = itemObject.getString("gender");
                                String dob = itemObject.getString("dob");
                                String referenceNumber = itemObject.getString("referenceNumber");
                                String status = itemObject.getString("status");
                                String healthInsuranceProvider = itemObject.getString("healthInsuranceProvider");
                                String requestDate = itemObject.getString("requestDate");

                                RequestHistoryModel model = new RequestHistoryModel();
                                model.setName(name);
                                model.setEmail(email);
                                model.setPhone(phone);
                                model.setCity(city);
                                model.setRequestType(requestType);
                                model.setGender(gender);
                                model.setDob(dob);
                                model.setReferenceNumber(referenceNumber);
                                model.setStatus(status);
                                model.setHealthInsuranceProvider(healthInsuranceProvider);
                                model.setRequestDate(requestDate);

                                arrayList.add(model);
                            }
                            // A new adapter is built on each successful load and replaces the one
                            // before.
                            RequestHistoryAdapter requestHistoryAdapter = new RequestHistoryAdapter(arrayList, mContext);
                            recyclerRequestHistory.setAdapter(requestHistoryAdapter);
                        } else {
                            // This fragment is passed as the dialog's event listener, and
                            // dialogClosed is its callback.
                            successDialog.showDialog(message, "Ok", true, this);
                        }
                    } else {
                        successDialog.showDialog(message, "Ok", true, this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onTaskFailed(String message, int requestCode) {
        progressRequestHistory.hide();
        swipeReqHist.setRefreshing(false);
        // A failed request ends the same way as an empty or rejected list: the dialog, then
        // dialogClosed.
        successDialog.showDialog(message, "Ok", true, this);
    }

    @Override
    public void dialogClosed(boolean shouldContinue) {
        if (shouldContinue) {
            // The broadcast carries only "intent-back-press" set to true. Any receiver registered
            // for "intent-dashboard" through LocalBroadcastManager gets it.
            Intent backDashbord = new Intent("intent-dashboard");
            backDashbord.putExtra("intent-back-press", true);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(backDashbord);
        }
    }
}
