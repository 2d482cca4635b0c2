/*
 * Lists past requests from RequestHistoryModel, switching each row between an enquiry form and a
 * full form. onBindViewHolder checks the request type. For an enquiry it hides gender, date of
 * birth and type, and shows the type itself in the company-name view. Otherwise it shows those
 * three views, puts the type in the type view and the insurance provider in the company-name view.
 * The remaining fields are written to their views for every row.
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
import com.lorberix.app.model.RequestHistoryModel;

import java.util.ArrayList;

public class RequestHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context mContext;
    private ArrayList<RequestHistoryModel> list=new ArrayList<>();

    public RequestHistoryAdapter(ArrayList<RequestHistoryModel> list, Context mContext)
    {
        this.list=list;
        this.mContext=mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view= LayoutInflater.from(mContext).inflate(R.layout.adapter_request_history,viewGroup,false);
        return new RequestHistory(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        final RequestHistory history=(RequestHistory)viewHolder;
        RequestHistoryModel model=list.get(position);

        // Exact, case-sensitive match; a null request type throws here. With type "Enquiry" the
        // company-name view reads "Enquiry" and the provider is not shown; any other value,
        // including "enquiry", takes the else branch.
        if(model.getRequestType().equals("Enquiry"))
        {
            history.textGenderARH.setVisibility(View.GONE);
            history.textDOBARH.setVisibility(View.GONE);
            history.textTypeARH.setVisibility(View.GONE);
            history.textComNameARH.setText(model.getRequestType());
        }
        else
        {
            // Visibility is set in both branches, so a view hidden on an earlier bind of this
            // holder does not stay hidden.
            history.textGenderARH.setVisibility(View.VISIBLE);
            history.textDOBARH.setVisibility(View.VISIBLE);
            history.textTypeARH.setVisibility(View.VISIBLE);
            history.textTypeARH.setText(model.getRequestType());
            history.textComNameARH.setText(model.getHealthInsuranceProvider());
        }
        history.textNameARH.setText(model.getName());
        // Gender and date of birth are written for enquiries too; the text is simply not shown
        // while those views are GONE.
        history.textGenderARH.setText(model.getGender());
        history.textEmailARH.setText(model.getEmail());
        history.textCityARH.setText(model.getCity());
        history.textDOBARH.setText(model.getDob());
        history.textRequARH.setText(model.getRequestDate());
        history.textStatusARH.setText(model.getStatus());
        history.textMobileARH.setText(model.getPhone());
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every position has its own view type, so holders are recycled only into the same
        // position.
        return position;
    }

    public class RequestHistory extends RecyclerView.ViewHolder
    {
        private TextView textComNameARH,textTypeARH,textNameARH,textGenderARH,
        textEmailARH,textMobileARH,textCityARH,textDOBARH,textRequARH,textStatusARH;

        public RequestHistory(@NonNull View itemView)
        {
            super(itemView);
            textComNameARH=itemView.findViewById(R.id.textComNameARH);
            textTypeARH=itemView.findViewById(R.id.textTypeARH);
            textNameARH=itemView.findViewById(R.id.textNameARH);
            textGenderARH=itemView.findViewById(R.id.textGenderARH);
            textEmailARH=itemView.findViewById(R.id.textEmailARH);
            textMobileARH=itemView.findViewById(R.id.textMobileARH);
            textCityARH=itemView.findViewById(R.id.textCityARH);
            textDOBARH=itemView.findViewById(R.id.textDOBARH);
            textRequARH=itemView.findViewById(R.id.textRequARH);
            textStatusARH=itemView.findViewById(R.id.textStatusARH);
        }
    }
}
