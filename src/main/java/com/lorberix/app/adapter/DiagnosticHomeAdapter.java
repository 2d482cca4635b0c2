/*
 * Shows home-screen items as cards with a name, a locality and a title image. The list is held by
 * reference, not copied. Every row is inflated from adapter_diagnostic into a FeatureData holder,
 * whatever view type getItemViewType reports. onBindViewHolder fills the texts from the item and
 * has the shared ImageRequester load its title image.
 */
package com.lorberix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.lorberix.app.R;
import com.lorberix.app.image_loader.ImageRequester;
import com.lorberix.app.model.HomeFeaturesModel;

import java.util.ArrayList;

public class DiagnosticHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<HomeFeaturesModel> arrayList;
    private ImageRequester imageRequester;

    public DiagnosticHomeAdapter(Context context, ArrayList<HomeFeaturesModel> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
        imageRequester = ImageRequester.getInstance();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_diagnostic, parent, false);
        return new FeatureData(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeatureData featureData = (FeatureData) holder;

        // The position is always below getItemCount, which is the list size, as long as the list
        // is only changed with the adapter notified.
        final HomeFeaturesModel homeFeaturesModel = arrayList.get(position);
        featureData.textTitlePA.setText(homeFeaturesModel.getName());
        featureData.textLocalityPA.setText(homeFeaturesModel.getLocality());
        // The title image is loaded from its URL by the shared ImageRequester straight into the
        // row's NetworkImageView.
        imageRequester.setImageFromUrl(featureData.netwImagePA, homeFeaturesModel.getTitleImage());

        featureData.cardPA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position as the type; onCreateViewHolder never reads it, so all rows share
        // one holder class.
        return position;
    }

    /**
     * Looks up the card, title, locality and image views of one row once, when the row is
     * inflated.
     */
    public class FeatureData extends RecyclerView.ViewHolder {

        private TextView textTitlePA, textLocalityPA;
        private NetworkImageView netwImagePA;
        private CardView cardPA;

        public FeatureData(@NonNull View itemView) {
            super(itemView);

            cardPA = itemView.findViewById(R.id.cardPA);
            textTitlePA = itemView.findViewById(R.id.textTitlePA);
            textLocalityPA = itemView.findViewById(R.id.textLocalityPA);
            netwImagePA = itemView.findViewById(R.id.netwImagePA);
        }
    }
}
