/*
 * Renders offer or feature items from HomeFeaturesModel as cards with a title and a network image.
 * The isGrid flag, fixed at construction, picks one of two row layouts. Both layouts are wrapped
 * in the same FeatureData holder, so each must provide the cardOA, netImaOA and textTitleOA ids.
 * Binding sets the title and hands the image view and the item's title image value to the shared
 * ImageRequester.
 */
package com.lorberix.app.adapter;

import android.content.Context;
import android.text.Html;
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

public class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context mContext;
    private ArrayList<HomeFeaturesModel> arrayList=new ArrayList<>();
    private ImageRequester imageRequester;
    /**
     * Set only by the constructor and read only in onCreateViewHolder, so the chosen layout
     * applies to every row of this adapter.
     */
    private boolean isGrid=false;

    public OffersAdapter(Context mContext,ArrayList<HomeFeaturesModel> arrayList,boolean isGrid)
    {
        this.mContext=mContext;
        this.isGrid=isGrid;
        this.arrayList=arrayList;
        imageRequester=ImageRequester.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        if(isGrid)
        {
            View view=LayoutInflater.from(mContext).inflate(R.layout.adapter_health_concern_grid,viewGroup,false);
            return new FeatureData(view);
        }
        View view=LayoutInflater.from(mContext).inflate(R.layout.adapter_offer,viewGroup,false);
        return new FeatureData(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        FeatureData featureData=(FeatureData)viewHolder;
        HomeFeaturesModel model=arrayList.get(position);

        // The name is parsed as HTML, so markup in it is rendered as styling and entities such as
        // &amp; appear as their characters rather than as raw text.
        featureData.textTitleOA.setText(Html.fromHtml(model.getName()));
        imageRequester.setImageFromUrl(featureData.netImaOA,model.getTitleImage());

        featureData.cardOA.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
    }

    @Override
    public int getItemViewType(int position)
    {
        // A distinct type per position, so holders are only reused for the same position; the
        // viewType argument is not consulted when inflating.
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
        private CardView cardOA;
        private NetworkImageView netImaOA;
        private TextView textTitleOA;

        public FeatureData(@NonNull View itemView)
        {
            super(itemView);
            cardOA=itemView.findViewById(R.id.cardOA);
            netImaOA=itemView.findViewById(R.id.netImaOA);
            textTitleOA=itemView.findViewById(R.id.textTitleOA);
        }
    }
}
