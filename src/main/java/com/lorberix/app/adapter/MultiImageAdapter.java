/*
 * Shows picked image files as thumbnails, with a null entry in the list acting as an add-photo
 * tile. getItemViewType marks null as DUMMY and a File as DATA. The single layout shows a camera
 * icon for DUMMY and reports its tap to the hosting context through DummyImage. For DATA it shows
 * a cropped thumbnail with a close button. Closing removes the file from the shared list and
 * re-adds the tile when room frees up.
 */
package com.lorberix.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorberix.app.R;
import com.lorberix.app.helper.DummyImage;

import java.io.File;
import java.util.List;

public class MultiImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private static final int DUMMY = 1;
    private static final int DATA = 2;
    private DummyImage dummyReviewImage;
    private List<File> list;

    public MultiImageAdapter(List<File> list, Context mContext) {
        this.mContext = mContext;
        // The context must implement DummyImage; otherwise this cast throws ClassCastException
        // when the adapter is built.
        this.dummyReviewImage = (DummyImage) mContext;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_multi_image, parent, false);
        return new ReviewImages(view);
    }

    @Override
    public int getItemViewType(int position) {
        return (list.get(position) == null) ? DUMMY : DATA;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int viewType = holder.getItemViewType();
        ReviewImages reviewImages = (ReviewImages) holder;

        if (viewType == DUMMY) {
            reviewImages.imageRIA.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_review_camera));
            reviewImages.imageRIA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dummyReviewImage.dummySelected(true);
                }
            });
            // DATA rows never set this back to visible; pooling per view type keeps a DUMMY holder
            // from being reused for a DATA row.
            reviewImages.imageCloseRPR.setVisibility(View.GONE);
        } else {
            File imgFile = list.get(position);
            // The file is decoded at full size, then scaled and cropped to a 200x200 thumbnail.
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getPath());
            Bitmap thumbImage = ThumbnailUtils.extractThumbnail(myBitmap, 200, 200);
            reviewImages.imageRIA.setImageBitmap(thumbImage);
            reviewImages.imageRIA.setScaleType(ImageView.ScaleType.CENTER_CROP);

            reviewImages.imageCloseRPR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time; notifyDataSetChanged below
                    // rebinds every row, so all listeners pick up the shifted positions.
                    list.remove(position);
                    // Example: [a, b, c, d] with b removed leaves [a, c, d]; size 3 is below 4 and
                    // there is no null, so a tile is inserted at the front giving [null, a, c, d].
                    // The contains check stops a second tile being added.
                    if(list.size() < 4){
                        if(!list.contains(null)){
                            list.add(0, null);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ReviewImages extends RecyclerView.ViewHolder {

        private ImageView imageRIA, imageCloseRPR;

        public ReviewImages(@NonNull View itemView) {
            super(itemView);
            imageRIA = itemView.findViewById(R.id.imageRIA);
            imageCloseRPR = itemView.findViewById(R.id.imageCloseRPR);
        }
    }
}
