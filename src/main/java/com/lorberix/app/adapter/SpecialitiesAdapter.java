/*
 * Shows speciality categories from HomeFeaturesModel as cards with a title and a network image,
 * and opens the doctor list for a category when its card is tapped. Binding sets the name as plain
 * text and passes the card's image view and the item's title image value to the shared
 * ImageRequester. It also attaches a click listener that starts DoctorListActivity with the item
 * id as the category id and the health-concern flag set to false.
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

public class SpecialitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context mContext;
    private ArrayList<HomeFeaturesModel> arrayList=new ArrayList<>();
    private ImageRequester imageRequester;

    public SpecialitiesAdapter(Context mContext, ArrayList<HomeFeaturesModel> arrayList)
    {
        this.mContext=mContext;
        this.arrayList=arrayList;
        imageRequester=ImageRequester.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view= LayoutInflater.from(mContext).inflate(R.layout.adapter_specialities,viewGroup,false);
        return new FeatureData(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        final FeatureData featureData=(FeatureData)viewHolder;
        final HomeFeaturesModel feature=arrayList.get(position);

        featureData.textTitleSA.setText(feature.getName());
        imageRequester.setImageFromUrl(featureData.netwImageSA,feature.getTitleImage());

        // Re-attached on each bind so a recycled card opens the category it currently displays;
        // feature is final so the listener can capture it.
        featureData.cardSA.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(mContext,DoctorListActivity.class);
                // Needed for startActivity when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("intent-key-category-id",feature.getId());
                // false selects the sub-speciality reading of the id, the same extras
                // SearchAdapter sends for SubSpecialities results.
                intent.putExtra("intent-key-health-concern",false);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position gets its own view type, so holders are not shared between positions.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemCount()
    {
        return arrayList.size();
    }

    public class FeatureData extends RecyclerView.ViewHolder
    {
        private CardView cardSA;
        private NetworkImageView netwImageSA;
        private TextView textTitleSA;

        public FeatureData(@NonNull View itemView)
        {
            super(itemView);
            cardSA=itemView.findViewById(R.id.cardSA);
            netwImageSA=itemView.findViewById(R.id.netwImageSA);
            textTitleSA=itemView.findViewById(R.id.textTitleSA);
        }
    }
}
