/*
 * Shows a list of TimingModel rows in an alert dialog. A RecyclerView built in code, with a
 * vertical LinearLayoutManager and a TimingAdapter, is the dialog's whole content, and one Close
 * button dismisses it.
 */
package com.lorberix.app.helper;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorberix.app.adapter.TimingAdapter;
import com.lorberix.app.model.TimingModel;

import java.util.ArrayList;

/**
 * Shows the week's timings, one row per day.
 */
public class TimingDialog {

    private Activity activity;

    public TimingDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog(ArrayList<TimingModel> timingList) {
        RecyclerView recyclerView = new RecyclerView(activity);
        // A RecyclerView with no layout manager lays out no rows, so this must be set before the
        // dialog shows.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new TimingAdapter(activity, timingList));
        new AlertDialog.Builder(activity)
                .setTitle("Timings")
                .setView(recyclerView)
                .setPositiveButton("Close", null)
                .show();
    }
}
