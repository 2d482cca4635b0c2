/*
 * Shows a list of TimingModel entries as rows. Each row gives a weekday and its timing text, in
 * green when the entry is not closed and in gray when it is. onCreateViewHolder inflates
 * adapter_timing into a Timing holder, and onBindViewHolder fills that holder from the list entry
 * at the same position. The adapter holds the list reference it was given and reads its size and
 * entries directly.
 */
package com.lorberix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorberix.app.R;
import com.lorberix.app.model.TimingModel;

import java.util.ArrayList;

public class TimingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The same list object the caller passed in, so getItemCount and onBindViewHolder always see
     * its current contents.
     */
    private ArrayList<TimingModel> arrayList;

   public TimingAdapter(Context context, ArrayList<TimingModel> arrayList){
       this.context = context;
       this.arrayList = arrayList;
   }

    @Override
    public long getItemId(int position){
        // The item id is the row index, so it matches the position and not anything stored in the
        // entry.
        return position;
    }

    // Every row gets its own view type so that view holders are not recycled across positions
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_timing, viewGroup, false);
        return new Timing(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates Timing holders.
        Timing timing = (Timing) viewHolder;
        TimingModel timingModel = arrayList.get(position);
        timing.textDayDialog.setText(timingModel.getWeekDay());
        timing.textTimingDialog.setText(timingModel.getTimings());
        // Both branches set both colors, so a row never keeps a color from an earlier bind.
        if (!timingModel.isClosed()) {
            timing.textTimingDialog.setTextColor(context.getResources().getColor(android.R.color.holo_green_light));
            timing.textDayDialog.setTextColor(context.getResources().getColor(android.R.color.holo_green_light));
        } else {
            timing.textTimingDialog.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
            timing.textDayDialog.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class Timing extends RecyclerView.ViewHolder {
        private TextView textDayDialog, textTimingDialog;

        public Timing(@NonNull View itemView) {
            super(itemView);
            textDayDialog = itemView.findViewById(R.id.textDayDialog);
            textTimingDialog = itemView.findViewById(R.id.textTimingDialog);
        }
    }
}
