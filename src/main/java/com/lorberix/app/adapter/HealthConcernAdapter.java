/*
 * Shows health-concern items for a RecyclerView, each as a card with a title and a network image.
 * The constructor fixes two flags: isGrid picks the row layout and isHealthConcern is forwarded on
 * click. onCreateViewHolder inflates one of two layouts into a FeatureData holder, which looks up
 * the three views once. onBindViewHolder fills those views and makes the card open
 * DoctorListActivity for that item's id.
 */
package com.lorberix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.lorberix.app.R;
import com.lorberix.app.activity.DoctorListActivity;
import com.lorberix.app.image_loader.ImageRequester;
import com.lorberix.app.model.HomeFeaturesModel;

import java.util.ArrayList;

public class HealthConcernAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<HomeFeaturesModel> arrayList;
    private boolean isGrid = false,isHealthConcern = false;
    private ImageRequester imageRequester;

    /**
     * isGrid chooses the item layout for every row, and isHealthConcern is passed unchanged to
     * DoctorListActivity with each click.
     */
    public HealthConcernAdapter(Context mContext, ArrayList<HomeFeaturesModel> arrayList, boolean isGrid, boolean isHealthConcern) {
        this.mContext = mContext;
        this.isGrid = isGrid;
        this.arrayList = arrayList;
        this.isHealthConcern = isHealthConcern;
        imageRequester = ImageRequester.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both branches build the same FeatureData, so the grid and list layouts must each contain
        // cardHCA, textTitleHCA and netwImageHCA for binding to find them.
        if(isGrid){
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.adapter_health_concern_grid,parent,false);
            return new FeatureData(view);
        }else{
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.adapter_health_concern,parent,false);
            return new FeatureData(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final FeatureData featureHolder = (FeatureData) holder;
        final HomeFeaturesModel feature = arrayList.get(position);

        featureHolder.textTitleHCA.setText(feature.getName());
        // The picture is fetched from the item's title image URL through the shared ImageRequester
        // instance taken in the constructor.
        imageRequester.setImageFromUrl(featureHolder.netwImageHCA,feature.getTitleImage());
        featureHolder.cardHCA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,DoctorListActivity.class);
                // NEW_TASK lets startActivity work when mContext is an application or other
                // non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // feature is a final capture of this bind, so each listener sends the id of the
                // row it was bound to, not whatever the holder shows later.
                intent.putExtra("intent-key-category-id",feature.getId());
                intent.putExtra("intent-key-health-concern",isHealthConcern);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public class FeatureData extends RecyclerView.ViewHolder {

        private TextView textTitleHCA;
        private NetworkImageView netwImageHCA;
        private CardView cardHCA;

        public FeatureData(@NonNull View itemView) {
            super(itemView);
            cardHCA = itemView.findViewById(R.id.cardHCA);
            textTitleHCA = itemView.findViewById(R.id.textTitleHCA);
            netwImageHCA = itemView.findViewById(R.id.netwImageHCA);
        }
    }
}
