/*
 * Fetches the appointments for the stored user id and lists them, with pull-to-refresh and a
 * dialog for empty or failed results. onCreateView sets the activity as context, and
 * initialization builds the SuccessDialog, wires the list, requests the data and then attaches the
 * refresh listener. onTaskCompleted stops the active indicator, then either rebuilds arrayList and
 * a new MyAppointmentAdapter or shows the server message in the dialog. When the dialog closes
 * with shouldContinue true, a local "intent-dashboard" broadcast asks for a back press.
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
import com.lorberix.app.adapter.MyAppointmentAdapter;
import com.lorberix.app.helper.DialogEventInterface;
import com.lorberix.app.helper.SuccessDialog;
import com.lorberix.app.helper.UserData;
import com.lorberix.app.model.AppointmentModel;
import com.lorberix.app.server_constants.ServerConstants;
import com.lorberix.app.static_content.StaticContent;
import com.lorberix.app.volley_support.MyVolleyGetMethod;
import com.lorberix.app.volley_support.VolleyCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAppointmentFragment extends Fragment implements VolleyCompleteListener, DialogEventInterface {
    private View rootView;
    private Context mContext;
    private RecyclerView recyclerMyAppoint;
    private SwipeRefreshLayout swipeMyAppoint;
    private UserData userData;
    private MyAppointmentAdapter adapter;
    /**
     * Cleared only when a reply carries at least one item, so an empty or failed reply leaves the
     * earlier rows in place.
     */
    private ArrayList<AppointmentModel> arrayList = new ArrayList<>();
    private ContentLoadingProgressBar progressMyAppoint;
    private SuccessDialog successDialog;

    public MyAppointmentFragment() {
    }

    /**
     * The context must be an Activity, because initialization casts it for SuccessDialog.
     * onCreateView sets it from the fragment's activity, which also covers a fragment the system
     * recreates through the no-argument constructor.
     */
    public MyAppointmentFragment(Context mContext) {
        this.mContext = mContext;
    }

    public static MyAppointmentFragment newInstance(Context mContext) {
        return new MyAppointmentFragment(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_my_appointmenty, container, false);
        initialization();
        return rootView;
    }

    private void initialization() {
        // mContext must already hold the activity from onCreateView for this cast to succeed.
        successDialog = new SuccessDialog((Activity) mContext);
        userData = new UserData(getContext());
        recyclerMyAppoint = rootView.findViewById(R.id.recyclerMyAppoint);
        swipeMyAppoint = rootView.findViewById(R.id.swipeMyAppoint);
        progressMyAppoint = rootView.findViewById(R.id.progressMyAppoint);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerMyAppoint.setLayoutManager(manager);
        // The first load uses the progress bar, and the refresh listener is attached only after
        // this request has been issued.
        callMyAppointmentWS(false);
        events();
    }

    private void events() {
        swipeMyAppoint.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callMyAppointmentWS(true);
            }
        });
    }

    private void callMyAppointmentWS(boolean shouldRefresh) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The URL is MY_APPOINTMENTS followed by the stored user id, so user id 42 gives
            // MY_APPOINTMENTS + "42".
            jsonObject.put("url", ServerConstants.ServerUrl.MY_APPOINTMENTS + String.valueOf(userData.getIntData("user-id")));
            new MyVolleyGetMethod(mContext, jsonObject, ServerConstants.ServerCode.MY_APPOINTMENTS, false, this);
            if (shouldRefresh) {
                swipeMyAppoint.setRefreshing(true);
            } else {
                progressMyAppoint.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // Indicators are stopped before requestCode is checked, so every reply stops them,
        // whatever its code.
        if (swipeMyAppoint.isRefreshing()) {
            swipeMyAppoint.setRefreshing(false);
        } else {
            progressMyAppoint.hide();
        }
        switch (requestCode) {
            case ServerConstants.ServerCode.MY_APPOINTMENTS:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int statusCode = jsonObject.getInt("statusCode");
                    String message = jsonObject.getString("message");
                    if (statusCode == StaticContent.STATUS_CODE) {
                        JSONArray itemsArray = jsonObject.getJSONArray("items");
                        int arrayLength = itemsArray.length();
                        // With zero items, the server message appears in the dialog and the
                        // current list and adapter are kept.
                        if (arrayLength > 0) {
                            arrayList.clear();
                            for (int i = 0; i < arrayLength; i++) {
                                JSONObject itemObject = itemsArray.getJSONObject(i);
                                // The id is required: getString throws when it is missing. Parsing
                                // then jumps to the catch, with arrayList holding only the items
                                // read so far and no new adapter set.
                                String appointmentId = itemObject.getString("id");
                                String scheduleDate = itemObject.optString("scheduleDate");
                                String scheduleTime = itemObject.optString("scheduleTime");
                                String patientName = itemObject.optString("patientName");
                                String doctorName = itemObject.optString("doctorName");
                                String bookedOn = itemObject.optString("bookedOn");
                                String status = itemObject.optString("status");
                                String tag = itemObject.optString("tag");
                                AppointmentModel appointmentModel = new AppointmentModel();
                                appointmentModel.setId(appointmentId);
                                appointmentModel.setScheduleDate(scheduleDate);
                                appointmentModel.setScheduleTime(scheduleTime);
                                appointmentModel.setPatientName(patientName);
                                appointmentModel.setDoctorName(doctorName);
                                appointmentModel.setBookedOn(bookedOn);
                                appointmentModel.setStatus(status);
                                appointmentModel.setTag(tag);
                                arrayList.add(appointmentModel);
                            }
                            // A fresh adapter over the refilled list replaces any earlier one.
                            adapter = new MyAppointmentAdapter(mContext, arrayList);
                            recyclerMyAppoint.setAdapter(adapter);
                        } else {
                            successDialog.showDialog(message, "Ok", true, MyAppointmentFragment.this);
                        }
                    } else {
                        // A non-success statusCode shows the server message with this fragment as
                        // the listener for dialogClosed.
                        successDialog.showDialog(message, "Ok", true, MyAppointmentFragment.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onTaskFailed(String response, int requestCode) {
        if (swipeMyAppoint.isRefreshing()) {
            swipeMyAppoint.setRefreshing(false);
        } else {
            progressMyAppoint.hide();
        }
        // The failure text goes to the same dialog, so closing it follows the same dialogClosed
        // path as a server message.
        successDialog.showDialog(response, "Ok", true, MyAppointmentFragment.this);
    }

    @Override
    public void dialogClosed(boolean shouldContinue) {
        // Only a true shouldContinue sends the broadcast. Its action and the "intent-back-press"
        // extra must match what the receiver listens for.
        if (shouldContinue) {
            Intent intent = new Intent("intent-dashboard");
            intent.putExtra("intent-back-press", true);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }
}
