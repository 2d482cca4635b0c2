/*
 * Shows a list of image URLs as thumbnails and opens the tapped one full screen. Each bind loads
 * the URL at that position through the shared ImageRequester. It also sets a click listener that
 * passes the same URL to FullScreenImageActivity under the key -intent-image-url.
 */
package com.lorberix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.lorberix.app.R;
import com.lorberix.app.activity.FullScreenImageActivity;
import com.lorberix.app.image_loader.ImageRequester;

import java.util.List;

public class ClinicImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<String> imageUrl;
    private ImageRequester imageRequester;

    public ClinicImageAdapter(List<String> imageUrl, Context mContext) {
        this.imageUrl = imageUrl;
        this.mContext = mContext;
        imageRequester = ImageRequester.getInstance();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_clinic_tumbnil, parent, false);
        return new ClinicImage(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ClinicImage clinicImage = (ClinicImage) holder;
        imageRequester.setImageFromUrl(clinicImage.imageNetClinic, imageUrl.get(position));
        // The listener captures the position from bind time and reads imageUrl again only when
        // tapped.
        clinicImage.imageNetClinic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FullScreenImageActivity.class);
                // NEW_TASK lets startActivity run even when mContext is not an Activity, such as
                // an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("-intent-image-url", imageUrl.get(position));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageUrl.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, but onCreateViewHolder ignores the type, so
        // every row is inflated from the same thumbnail layout.
        return position;
    }

    /**
     * Holds the single NetworkImageView of a thumbnail row.
     */
    public class ClinicImage extends RecyclerView.ViewHolder {

        private NetworkImageView imageNetClinic;

        public ClinicImage(@NonNull View itemView) {
            super(itemView);
            imageNetClinic = itemView.findViewById(R.id.imageNetClinic);
        }
    }
}
