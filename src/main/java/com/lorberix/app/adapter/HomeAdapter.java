/*
 * Builds the home screen as a list of sections, each section holding its own nested RecyclerView
 * of HomeFeaturesModel items. getItemViewType picks a section kind from the first item's view-type
 * string. onBindViewHolder switches on that kind to attach a matching child adapter, a horizontal
 * LinearLayoutManager and a heading. The kinds are features, specialities, offers, insurance,
 * health concerns and diagnostics. A section's more link opens ViewAllContentActivity through
 * callViewALL with a type label, or DiagnosticListActivity for diagnostics.
 */
package com.lorberix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorberix.app.R;
import com.lorberix.app.activity.DiagnosticListActivity;
import com.lorberix.app.activity.ViewAllContentActivity;
import com.lorberix.app.model.HomeFeaturesModel;
import com.lorberix.app.model.HomeModel;
import com.lorberix.app.static_content.StaticContent;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * One HomeModel per section row; each must hold at least one feature, since getItemViewType
     * reads the first one.
     */
    private ArrayList<HomeModel> arrayList;

    public HomeAdapter(Context mContext, ArrayList<HomeModel> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    /**
     * All sections share the adapter_home_child layout and only differ in what is bound into it,
     * so viewType is not used here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_home_child,parent,false);
        return new HomeChild(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's view type is the value getItemViewType returned for this position, so it
        // matches this row's section kind.
        int viewtype = holder.getItemViewType();

        final HomeChild mainHolder = (HomeChild) holder;
        // Every bind creates a new child adapter and layout manager from this row's feature list,
        // replacing whatever a recycled holder was showing.
        ArrayList<HomeFeaturesModel> modelArrayList = arrayList.get(position).getFeaturesModels();

        switch (viewtype){

            case StaticContent.AdapterDataType.FEATURE_DATA:
                FeatureAdapter featureAdapter = new FeatureAdapter(mContext,modelArrayList);
                LinearLayoutManager linearLayoutFa = new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false);
                mainHolder.recyclerChildAdapter.setLayoutManager(linearLayoutFa);
                mainHolder.recyclerChildAdapter.setAdapter(featureAdapter);
                mainHolder.textHeadingChildAdapter.setText(mContext.getResources().getString(R.string.looking_for));
                // Other cases never set the link back to visible; that holds because holders are
                // pooled per view type, so a holder hidden here is only reused for another
                // FEATURE_DATA row.
                mainHolder.textMoreChildAdapter.setVisibility(View.GONE);
                mainHolder.textMoreChildAdapter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case StaticContent.AdapterDataType.SPECIALITIES:
                SpecialitiesAdapter specialitiesAdapter = new SpecialitiesAdapter(mContext,modelArrayList);
                LinearLayoutManager linearLayoutSa = new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false);
                mainHolder.recyclerChildAdapter.setLayoutManager(linearLayoutSa);
                mainHolder.recyclerChildAdapter.setAdapter(specialitiesAdapter);
                mainHolder.textHeadingChildAdapter.setText(mContext.getResources().getString(R.string.specialities));
                mainHolder.textMoreChildAdapter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This label is what ViewAllContentActivity receives under
                        // intent-key-activity-type; it differs from the view-type strings matched
                        // in getItemViewType.
                        callViewALL("Specialist");
                    }
                });
                break;
            case StaticContent.AdapterDataType.OFFERS:
                OffersAdapter offersAdapter = new OffersAdapter(mContext,modelArrayList,false);
                LinearLayoutManager linearLayoutOa = new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false);
                mainHolder.recyclerChildAdapter.setLayoutManager(linearLayoutOa);
                mainHolder.recyclerChildAdapter.setAdapter(offersAdapter);
                mainHolder.textHeadingChildAdapter.setText(mContext.getResources().getString(R.string.offers));
                mainHolder.textMoreChildAdapter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case StaticContent.AdapterDataType.HEALTH_INSURANCE:
                // false makes InsuranceAdapter inflate adapter_insurance rather than its view-all
                // layout.
                InsuranceAdapter insuranceAdapter = new InsuranceAdapter(mContext,modelArrayList,false);
                LinearLayoutManager linearLayoutIa = new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false);
                mainHolder.recyclerChildAdapter.setLayoutManager(linearLayoutIa);
                mainHolder.recyclerChildAdapter.setAdapter(insuranceAdapter);
                mainHolder.textHeadingChildAdapter.setText(mContext.getResources().getString(R.string.insurance));
                mainHolder.textMoreChildAdapter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callViewALL("Health Insurance");
                    }
                });
                break;
            case StaticContent.AdapterDataType.HEALTH_CONCERNS:
                // false selects the list layout instead of the grid one, and true is forwarded to
                // DoctorListActivity as intent-key-health-concern.
                HealthConcernAdapter healthConcernAdapter = new HealthConcernAdapter(mContext,modelArrayList,false,true);
                LinearLayoutManager linearLayoutHe = new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false);
                mainHolder.recyclerChildAdapter.setLayoutManager(linearLayoutHe);
                mainHolder.recyclerChildAdapter.setAdapter(healthConcernAdapter);
                mainHolder.textHeadingChildAdapter.setText(mContext.getResources().getString(R.string.health_concerns));
                mainHolder.textMoreChildAdapter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callViewALL("Health Concern");
                    }
                });
                break;
            case StaticContent.AdapterDataType.PATHOLOGY:
                DiagnosticHomeAdapter diagnosticHomeAdapter = new DiagnosticHomeAdapter(mContext,modelArrayList);
                LinearLayoutManager linearLayoutDi = new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false);
                mainHolder.recyclerChildAdapter.setLayoutManager(linearLayoutDi);
                mainHolder.recyclerChildAdapter.setAdapter(diagnosticHomeAdapter);
                mainHolder.textHeadingChildAdapter.setText(mContext.getResources().getString(R.string.diagno));
                mainHolder.textMoreChildAdapter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Diagnostics opens its own list screen instead of ViewAllContentActivity,
                        // and sends no extras.
                        Intent intent = new Intent(mContext, DiagnosticListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
                break;
        }
    }

    /**
     * Shared launcher for the more links; NEW_TASK is added because mContext is only a Context and
     * may not be an Activity.
     */
    private void callViewALL(String activityType) {
        Intent intent = new Intent(mContext, ViewAllContentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent-key-activity-type",activityType);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the first feature's type string to a section kind, e.g. "Offers" gives OFFERS,
        // while any unmatched string such as "Doctors" falls through to SPECIALITIES. An empty
        // features list makes get(0) throw IndexOutOfBoundsException, and a null type makes equals
        // throw NullPointerException.
        String type = arrayList.get(position).getFeaturesModels().get(0).getViewType();
        if(type.equals("Feature")){
            return StaticContent.AdapterDataType.FEATURE_DATA;
        }else if(type.equals("Offers")){
            return StaticContent.AdapterDataType.OFFERS;
        }else if(type.equals("Insurance")){
            return StaticContent.AdapterDataType.HEALTH_INSURANCE;
        }else if(type.equals("Concerns")){
            return StaticContent.AdapterDataType.HEALTH_CONCERNS;
        }else if(type.equals("Diagnostic")){
            return StaticContent.AdapterDataType.PATHOLOGY;
        } else {
            return StaticContent.AdapterDataType.SPECIALITIES;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever sections are inserted or removed
        // ahead of a row.
        return position;
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the nested RecyclerView, the section heading and the more link, looked up once per
     * inflated row and reused on every bind.
     */
    public class HomeChild extends RecyclerView.ViewHolder {

        private RecyclerView recyclerChildAdapter;
        private TextView textHeadingChildAdapter,textMoreChildAdapter;

        public HomeChild(@NonNull View itemView) {
            super(itemView);

            recyclerChildAdapter = itemView.findViewById(R.id.recyclerChildAdapter);
            textHeadingChildAdapter = itemView.findViewById(R.id.textHeadingChildAdapter);
            textMoreChildAdapter = itemView.findViewById(R.id.textMoreChildAdapter);
        }
    }
}
