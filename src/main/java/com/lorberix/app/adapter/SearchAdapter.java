/*
 * Lists search results as rows of a name and a type label, and opens a screen that depends on the
 * result's type when a row is tapped. The click handler maps the type string to an index with one
 * switch, then starts the matching activity with a second. A doctor opens DoctorProfileActivity
 * with the doctor id. Sub-specialities and health concerns both open DoctorListActivity with the
 * category id and a boolean that tells the two apart.
 */
package com.lorberix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorberix.app.R;
import com.lorberix.app.activity.DoctorListActivity;
import com.lorberix.app.activity.DoctorProfileActivity;
import com.lorberix.app.model.SearchModel;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context mContext;
    private ArrayList<SearchModel> list=new ArrayList<>();

    public SearchAdapter(Context mContext, ArrayList<SearchModel> list)
    {
        this.mContext=mContext;
        this.list=list;
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view= LayoutInflater.from(mContext).inflate(R.layout.adapter_search,viewGroup,false);
        return new Search(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        final Search search=(Search)viewHolder;
        final SearchModel model=list.get(position);

        search.textSearch.setText(model.getName());
        search.textSearchCat.setText(model.getType());

        // The listener is set again on every bind, replacing the previous one, so a recycled row
        // acts on the item it currently shows; model is final so the anonymous class can capture
        // it.
        search.linearSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // typeIndex stays -1 for unknown types, so the second switch does nothing and
                // tapping the row has no effect.
                int typeIndex=-1;

                // Exact, case-sensitive string match; a null type throws a NullPointerException
                // when the row is tapped.
                switch(model.getType())
                {
                    case "Doctor":
                        typeIndex=0;
                        break;

                    case "SubSpecialities":
                        typeIndex=1;
                        break;

                    case "HealthConcerns":
                        typeIndex=2;
                        break;

                    case "Pathologies":
                        typeIndex=3;
                        break;
                }

                switch(typeIndex)
                {
                    case 0:
                        Intent doctorsIntent=new Intent(mContext,DoctorProfileActivity.class);
                        // Android requires this flag to start an activity from a Context that is
                        // not an Activity, such as an application context.
                        doctorsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        doctorsIntent.putExtra("intent-doctor-id",model.getId());
                        mContext.startActivity(doctorsIntent);
                        break;

                    case 1:
                        Intent subSpecialitiesIntent=new Intent(mContext,DoctorListActivity.class);
                        subSpecialitiesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        subSpecialitiesIntent.putExtra("intent-key-category-id",model.getId());
                        // false marks the id as a sub-speciality category; the health-concern
                        // route below passes true under the same key.
                        subSpecialitiesIntent.putExtra("intent-key-health-concern",false);
                        mContext.startActivity(subSpecialitiesIntent);
                        break;

                    case 2:
                        Intent healthConcernsIntent=new Intent(mContext,DoctorListActivity.class);
                        healthConcernsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        healthConcernsIntent.putExtra("intent-key-category-id",model.getId());
                        // Example: a row typed "HealthConcerns" gives typeIndex 2 and lands here
                        // with the health-concern extra set to true.
                        healthConcernsIntent.putExtra("intent-key-health-concern",true);
                        mContext.startActivity(healthConcernsIntent);
                        break;

                    case 3:
                        break;
                }
            }
        });
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // One view type per position, so holders are only reused at the same position.
        return position;
    }

    public class Search extends RecyclerView.ViewHolder
    {
        private LinearLayout linearSearch;
        private TextView textSearch,textSearchCat;

        public Search(@NonNull View itemView)
        {
            super(itemView);
            linearSearch=itemView.findViewById(R.id.linearSearch);
            textSearch=itemView.findViewById(R.id.textSearch);
            textSearchCat=itemView.findViewById(R.id.textSearchCat);
        }
    }
}
