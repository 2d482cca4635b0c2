/*
 * Shows a list of appointment records, one row per AppointmentModel, in a RecyclerView.
 * onCreateViewHolder inflates the single row layout and wraps it in the inner Appointment holder,
 * which looks up its six text views once. onBindViewHolder then copies the item's patient, doctor,
 * date, time, booking and status strings into those views. The list passed to the constructor is
 * kept by reference, so a caller that changes it must notify the adapter for the rows to follow.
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
import com.lorberix.app.model.AppointmentModel;

import java.util.ArrayList;

public class MyAppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context mContext;
    private ArrayList<AppointmentModel> arrayList=new ArrayList<>();

    public MyAppointmentAdapter(Context mContext, ArrayList<AppointmentModel> arrayList)
    {
        this.mContext=mContext;
        // Replaces the empty default list; a null argument would make getItemCount throw.
        this.arrayList=arrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view= LayoutInflater.from(mContext).inflate(R.layout.adapter_my_appointment,viewGroup,false);
        return new Appointment(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        final Appointment appointment=(Appointment)viewHolder;
        final AppointmentModel model=arrayList.get(position);

        appointment.textPaiNameAMB.setText(model.getPatientName());
        appointment.textDoctorNameAMB.setText(model.getDoctorName());
        appointment.textScheDaAMB.setText(model.getScheduleDate());
        appointment.textScheTimeAMB.setText(model.getScheduleTime());
        appointment.textBookedOnAMB.setText(model.getBookedOn());
        appointment.textStatusAMB.setText(model.getStatus());
    }

    @Override
    public int getItemViewType(int position)
    {
        // Each position is its own view type, so a holder is only recycled back into the same
        // position; onCreateViewHolder ignores the type and inflates the same layout for every
        // row.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so it changes for a row when rows are inserted or removed
        // above it.
        return position;
    }

    @Override
    public int getItemCount()
    {
        return arrayList.size();
    }

    public class Appointment extends RecyclerView.ViewHolder
    {
        private TextView textPaiNameAMB,textDoctorNameAMB,textScheDaAMB,textScheTimeAMB,
        textBookedOnAMB,textStatusAMB;

        public Appointment(@NonNull View itemView)
        {
            super(itemView);
           textPaiNameAMB =itemView.findViewById(R.id.textPaiNameAMB);
           textDoctorNameAMB =itemView.findViewById(R.id.textDoctorNameAMB);
           textScheDaAMB =itemView.findViewById(R.id.textScheDaAMB);
           textScheTimeAMB =itemView.findViewById(R.id.textScheTimeAMB);
           textBookedOnAMB =itemView.findViewById(R.id.textBookedOnAMB);
           textStatusAMB =itemView.findViewById(R.id.textStatusAMB);
        }
    }
}
