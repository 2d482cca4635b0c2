/*
 * Shows a mixed list of LocalityModel entries and plain String tags, each kind in its own layout.
 * getItemViewType treats a LocalityModel as LOCALITY_DATA and anything else as TAG, and
 * onBindViewHolder casts accordingly. Tapping a locality does one of two things: it broadcasts the
 * choice to a form when isBroadcastCity is set, or it saves the choice in UserData and broadcasts
 * a refresh. Either way it then tells the SelectedNotifier.
 */
package com.lorberix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorberix.app.R;
import com.lorberix.app.helper.SelectedNotifier;
import com.lorberix.app.helper.UserData;
import com.lorberix.app.model.LocalityModel;
import com.lorberix.app.static_content.StaticContent;

import java.util.List;

public class LocalityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Holds LocalityModel and String items side by side; any other object would be typed as TAG
     * and then fail the String cast in onBindViewHolder.
     */
    private List<Object> list;
    private UserData userData;
    private SelectedNotifier selectedNotifier;
    /**
     * When true, taps are reported by local broadcast only and UserData is left untouched.
     */
    private boolean isBroadcastCity = false;

    public LocalityAdapter(List<Object> list, Context mContext, SelectedNotifier selectedNotifier, boolean isBroadcastCity) {
        this.list = list;
        this.mContext = mContext;
        userData = new UserData(mContext);
        this.selectedNotifier = selectedNotifier;
        this.isBroadcastCity = isBroadcastCity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == StaticContent.AdapterDataType.LOCALITY_DATA) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.adapter_locality_data, parent, false);
            return new LocalityData(view);
        } else {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.adapter_tag, parent, false);
            return new RecentTag(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: for ["Recent", someLocalityModel] position 0 gives TAG and position 1 gives
        // LOCALITY_DATA.
        return (list.get(position) instanceof LocalityModel) ? StaticContent.AdapterDataType.LOCALITY_DATA : StaticContent.AdapterDataType.TAG;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int viewType = holder.getItemViewType();

        if (viewType == StaticContent.AdapterDataType.TAG) {
            RecentTag recentTag = (RecentTag) holder;
            recentTag.textTagA.setText((String) list.get(position));
        } else if (viewType == StaticContent.AdapterDataType.LOCALITY_DATA) {
            final LocalityData localityData = (LocalityData) holder;
            final LocalityModel localityModel = (LocalityModel) list.get(position);

            localityData.textLocalityA.setText(localityModel.getDisplayName());
            localityData.textLocalityA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isBroadcastCity){
                        // Broadcast mode sends the locality's id and name under the city keys to
                        // receivers of intent-filter-form--locality-selection, then notifies the
                        // selector.
                        Intent intent = new Intent("intent-filter-form--locality-selection");
                        intent.putExtra("intent-city-id",localityModel.getLocalityId());
                        intent.putExtra("intent-city-name",localityModel.getName());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        selectedNotifier.isSelected(true);
                    }else{
                        // A non-city entry only replaces the stored locality; a city also writes
                        // its id as user-city-id, so picking a plain locality keeps the previously
                        // saved city.
                        if (!localityModel.isCity()) {
                            userData.setIntData("user-locality-id", localityModel.getLocalityId());
                            userData.setStringData("user-locality-name", localityModel.getName());
                        } else {
                            userData.setIntData("user-locality-id", localityModel.getLocalityId());
                            userData.setIntData("user-city-id", localityModel.getLocalityId());
                            userData.setStringData("user-locality-name", localityModel.getName());
                        }
                    }

                    if(!isBroadcastCity) {
                        // The city flag is stored as the text "true" or "false", and all values
                        // are written before the refresh broadcast so receivers read the new
                        // selection.
                        userData.setStringData("user-is-city", (localityModel.isCity()) ? "true" : "false");
                        sendToRefresh();
                        selectedNotifier.isSelected(true);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class RecentTag extends RecyclerView.ViewHolder {

        private TextView textTagA;

        public RecentTag(@NonNull View itemView) {
            super(itemView);
            textTagA = itemView.findViewById(R.id.textTagA);
        }
    }

    public class LocalityData extends RecyclerView.ViewHolder {

        private TextView textLocalityA;

        public LocalityData(@NonNull View itemView) {
            super(itemView);
            textLocalityA = itemView.findViewById(R.id.textLocalityA);
        }
    }

    /**
     * Broadcasts intent-key-to-refresh=true on intent-filter-locality-selection, a different
     * action from the form broadcast sent in broadcast mode.
     */
    public void sendToRefresh() {
        Intent intent = new Intent("intent-filter-locality-selection");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent-key-to-refresh", true);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
