/*
 * Lists insurance plans as cards showing a name, an HTML-formatted description and a network
 * image. The isViewAll flag chosen at construction selects one of two row layouts for every row.
 * Binding fills the views and attaches two click targets per row. The card opens
 * HealthInsuranceDetailActivity and the apply button opens Insurance_HealthCareFormActivity, and
 * both receive the row's model under intent-model.
 */
package com.lorberix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.lorberix.app.R;
import com.lorberix.app.activity.HealthInsuranceDetailActivity;
import com.lorberix.app.activity.Insurance_HealthCareFormActivity;
import com.lorberix.app.image_loader.ImageRequester;
import com.lorberix.app.model.HomeFeaturesModel;

import java.util.ArrayList;

public class InsuranceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<HomeFeaturesModel> arrayList;
    /**
     * Fixed for the adapter's life; it affects only which layout onCreateViewHolder inflates.
     */
    private boolean isViewAll = false;
    private ImageRequester imageRequester;

    public InsuranceAdapter(Context mContext, ArrayList<HomeFeaturesModel> arrayList, boolean isViewAll) {
        this.mContext = mContext;
        this.isViewAll = isViewAll;
        this.arrayList = arrayList;
        imageRequester = ImageRequester.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        // Both layouts must provide cardIA, textTitleIA, textDescIA, netImaIA and btnApplyIA,
        // because FeatureData looks up and binds all five whichever layout is used.
        if(isViewAll){
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.adapter_insurance_view_all,parent,false);
        }else{
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.adapter_insurance,parent,false);
        }
        return new FeatureData(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final FeatureData featureHolder = (FeatureData) holder;
        final HomeFeaturesModel feature = arrayList.get(position);

        featureHolder.textTitleIA.setText(feature.getName());
        // Html.fromHtml turns markup in the description into styled text, so tags such as <b>
        // render as formatting rather than showing literally.
        featureHolder.textDescIA.setText(Html.fromHtml(feature.getDescription()));
        imageRequester.setImageFromUrl(featureHolder.netImaIA,feature.getTitleImage());
        featureHolder.cardIA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK on both launches lets startActivity work when mContext is not an
                // Activity.
                Intent intent = new Intent(mContext, HealthInsuranceDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The whole model travels as an extra, which putExtra accepts only because
                // HomeFeaturesModel is Serializable or Parcelable.
                intent.putExtra("intent-model",feature);
                mContext.startActivity(intent);
            }
        });
        featureHolder.btnApplyIA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Insurance_HealthCareFormActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The form activity is shared, and rows from this adapter always send
                // intent-is-health-care as false alongside the model.
                intent.putExtra("intent-is-health-care",false);
                intent.putExtra("intent-model",feature);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Position as view type gives each row its own holder pool, so a holder is only reused at
        // the same position.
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

        private TextView textTitleIA,textDescIA;
        private NetworkImageView netImaIA;
        private CardView cardIA;
        private Button btnApplyIA;

        public FeatureData(@NonNull View itemView) {
            super(itemView);

            cardIA = itemView.findViewById(R.id.cardIA);
            textTitleIA = itemView.findViewById(R.id.textTitleIA);
            textDescIA = itemView.findViewById(R.id.textDescIA);
            netImaIA = itemView.findViewById(R.id.netImaIA);
            btnApplyIA = itemView.findViewById(R.id.btnApplyIA);
        }
    }
}
