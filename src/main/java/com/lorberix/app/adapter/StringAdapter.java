/*
 * Shows each string of a list as one row of the platform's simple_list_item_1 layout inside a
 * RecyclerView. onCreateViewHolder inflates a row and wraps it in a StringHolder, which looks up
 * the text1 view once. onBindViewHolder then only sets that view's text from the list entry at the
 * position. The constructor keeps the list reference it is given, so later changes to that list
 * show once the adapter is notified.
 */
package com.lorberix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One plain text row per string, for the doctor profile's sections.
 */
public class StringAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> list;
    private Context mContext;

    public StringAdapter(List<String> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching to the RecyclerView, while the parent
        // still lets the row's layout params be resolved.
        View view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new StringHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each holder comes from onCreateViewHolder and there is one view type, so this cast
        // always holds.
        StringHolder stringHolder = (StringHolder) holder;
        stringHolder.text1.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class StringHolder extends RecyclerView.ViewHolder {

        private TextView text1;

        public StringHolder(@NonNull View itemView) {
            super(itemView);
            text1 = itemView.findViewById(android.R.id.text1);
        }
    }
}
