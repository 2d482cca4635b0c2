/*
 * Shows home-screen feature cards with a headline, a name and an image, and on tap opens a screen
 * chosen by the item's type string. The types DOCTOR and INSURANCE both open
 * ViewAllContentActivity, told apart by the activity-type extra. HEALTHCARE opens a form with the
 * whole model, PATHOLOGIES opens the diagnostic list and QUERIES opens the query screen. Any other
 * type does nothing.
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
import com.lorberix.app.activity.DiagnosticListActivity;
import com.lorberix.app.activity.Insurance_HealthCareFormActivity;
import com.lorberix.app.activity.PostQueryActivity;
import com.lorberix.app.activity.ViewAllContentActivity;
import com.lorberix.app.image_loader.ImageRequester;
import com.lorberix.app.model.HomeFeaturesModel;

import java.util.ArrayList;

public class FeatureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<HomeFeaturesModel> arrayList;
    private ImageRequester imageRequester;

    public FeatureAdapter(Context context, ArrayList<HomeFeaturesModel> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
        imageRequester = ImageRequester.getInstance();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_feature, parent, false);
        return new FeatureData(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeatureData featureData = (FeatureData) holder;

        // final so the click listener below can capture the item bound to this row.
        final HomeFeaturesModel model = arrayList.get(position);
        featureData.textHeadFA.setText(model.getHeadline());
        featureData.textTitleFA.setText(model.getName());
        // The title image is loaded from its URL through the shared ImageRequester.
        imageRequester.setImageFromUrl(featureData.netwImageFA, model.getTitleImage());

        featureData.cardFA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // equals is called on getType, so a null type throws when the card is tapped; the
                // five checks compare against distinct strings, so at most one fires.
                if (model.getType().equals("DOCTOR")){
                    Intent intent = new Intent(mContext, ViewAllContentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The string passed here tells ViewAllContentActivity which content to list;
                    // INSURANCE below passes a different one.
                    intent.putExtra("intent-key-activity-type", "Health Concern");
                    mContext.startActivity(intent);
                }
                if (model.getType().equals("HEALTHCARE")){
                    Intent intent = new Intent(mContext, Insurance_HealthCareFormActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("intent-is-health-care", true);
                    // The whole model is passed, so HomeFeaturesModel must be Serializable or
                    // Parcelable for this putExtra overload to apply.
                    intent.putExtra("intent-model", model);
                    mContext.startActivity(intent);
                }
                if (model.getType().equals("PATHOLOGIES")){
                    Intent intent = new Intent(mContext, DiagnosticListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                if (model.getType().equals("INSURANCE")){
                    Intent intent = new Intent(mContext, ViewAllContentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("intent-key-activity-type", "Health Insurance");
                    // NEW_TASK on every branch lets startActivity run even when mContext is not an
                    // Activity.
                    mContext.startActivity(intent);
                }
                if (model.getType().equals("QUERIES")){
                    Intent intent = new Intent(mContext, PostQueryActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position as the type; onCreateViewHolder ignores it, so every card uses the
        // adapter_feature layout.
        return position;
    }

    /**
     * Looks up the card, the two texts and the image view of one feature card once, when the row
     * is inflated.
     */
    public class FeatureData extends RecyclerView.ViewHolder {

        private TextView textTitleFA, textHeadFA;
        private NetworkImageView netwImageFA;
        private CardView cardFA;

        public FeatureData(@NonNull View itemView) {
            super(itemView);

            cardFA = itemView.findViewById(R.id.cardFA);
            textTitleFA = itemView.findViewById(R.id.textTitleFA);
            textHeadFA = itemView.findViewById(R.id.textHeadFA);
            netwImageFA = itemView.findViewById(R.id.netwImageFA);
        }
    }
}
