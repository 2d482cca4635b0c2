/*
 * Backs a country dialling-code spinner with CountryCodeModel items held by ArrayAdapter. The
 * collapsed spinner shows only the selected dialling code, through getView and getCustomView. The
 * open drop-down lists each country's name beside its code, through getDropDownView and
 * getDropView.
 */
package com.lorberix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorberix.app.R;
import com.lorberix.app.image_loader.ImageRequester;
import com.lorberix.app.model.CountryCodeModel;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<CountryCodeModel>
{
    private Context mContext;
    private ImageRequester imageRequester;

    public SpinnerAdapter(Context mContext,int textViewResourceId,@NonNull List<CountryCodeModel> objects)
    {
        // The list is handed to ArrayAdapter, which supplies getItem and the count; the text view
        // resource id is not used by the overridden view methods below.
        super(mContext,textViewResourceId,objects);
        this.mContext=mContext;
        imageRequester=ImageRequester.getInstance();
    }

    public View getCustomView(int position,View view,ViewGroup parent)
    {
        CountryCodeModel model=getItem(position);
        // A new row is inflated on every call, and the recycled view argument is ignored.
        View rowView=LayoutInflater.from(mContext).inflate(R.layout.spinner_selected,parent,false);
        TextView textCodeSelected=rowView.findViewById(R.id.textCodeSelected);

        textCodeSelected.setText(model.getDiallingCode());
        return rowView;
    }

    public View getDropView(int position,View view,ViewGroup parent)
    {
        // A null item at this position would throw on the getters below.
        CountryCodeModel model=getItem(position);
        View rowView=LayoutInflater.from(mContext).inflate(R.layout.spinner_drop_down,parent,false);

        TextView textCountryName=rowView.findViewById(R.id.textCountryName);
        TextView textCountryCode=rowView.findViewById(R.id.textCountryCode);

        textCountryName.setText(model.getName());
        textCountryCode.setText(model.getDiallingCode());
        return rowView;
    }

    @Override
    public View getDropDownView(int position,@Nullable View convertView,@NonNull ViewGroup parent)
    {
        return getDropView(position,convertView,parent);
    }

    @Override
    public View getView(int position,@Nullable View convertView,@NonNull ViewGroup parent)
    {
        return getCustomView(position,convertView,parent);
    }
}
