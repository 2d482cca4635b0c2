/*
 * Shows a paged list of doctors with rating, fee and availability, plus a spinner row wherever the
 * list holds null. The list is kept by reference, not copied. The constructor adds a scroll
 * listener that calls the LoadMore listener once when the user nears the end, then waits for
 * setLoaded before it asks again. Each doctor row opens the doctor's profile when its card is
 * tapped and the booking screen when its button is tapped. Both screens receive the doctor id, and
 * booking also receives the displayed name.
 */
package com.lorberix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.lorberix.app.R;
import com.lorberix.app.activity.AppoinBookingActivity;
import com.lorberix.app.activity.DoctorProfileActivity;
import com.lorberix.app.helper.LoadMore;
import com.lorberix.app.image_loader.ImageRequester;
import com.lorberix.app.model.DoctorModel;

import java.util.ArrayList;

public class DoctorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<DoctorModel> arrayList;
    private ImageRequester imageRequester;

    private LoadMore onLoadMoreListener;
    private RecyclerView recyclerView;
    /**
     * True from the moment a page is requested until setLoaded; while it is true the scroll
     * listener requests nothing.
     */
    private boolean isLoading;
    /**
     * How close to the end, counted in rows, the last visible row may come before the next page is
     * requested.
     */
    private int visibleThreshold = 2;
    private int lastVisibleItem, totalItemCount;

    /**
     * View type of spinner rows, which are null entries in arrayList.
     */
    private static final int LOADING = 1;
    /**
     * View type of doctor rows.
     */
    private static final int DATA = 2;

    public DoctorListAdapter(Context context, ArrayList<DoctorModel> arrayList, RecyclerView recyclerView) {
        this.mContext = context;
        this.arrayList = arrayList;
        this.recyclerView = recyclerView;
        imageRequester = ImageRequester.getInstance();
        // The RecyclerView must already have a LinearLayoutManager when this adapter is built; any
        // other manager makes the cast throw, and none leaves a null that onScrolled dereferences.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 items and row 18 the last visible, 20 <= 18 + 2 holds and a
                // page is requested; with row 17 last visible, 20 <= 19 fails.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Ask for the next page once the end of the list is within visibleThreshold items
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so scrolling stays quiet until
                    // setLoaded clears it.
                    isLoading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(LoadMore onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Has to be called once each page has arrived, otherwise no further page is ever requested.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null only for a type other than DATA or LOADING, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == DATA) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_doctor_list, parent, false);
            viewHolder = new DoctorList(itemView);
        } else if (viewType == LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.progressbar_recycler, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's own type, so a spinner holder is never cast to DoctorList.
        if (holder.getItemViewType() == DATA) {
            DoctorList doctorList = (DoctorList) holder;

            final DoctorModel doctorModel = arrayList.get(position);

            imageRequester.setImageFromUrl(doctorList.networkImageADL, doctorModel.getProfileImage());
            // Salutation and name are joined with no separator, and String.concat throws on a null
            // argument, so both must be non-null.
            doctorList.textNameADL.setText(doctorModel.getSalutation().concat(doctorModel.getName()));
            doctorList.textExpADL.setText(doctorModel.getExperience());
            doctorList.textAddressADL.setText(doctorModel.getAddress());
            doctorList.textLocalityADL.setText(doctorModel.getArea());
            doctorList.textSpecialities.setText(doctorModel.getSpeciality());
            // The total feedback count is followed directly by the feedback string resource.
            doctorList.textFeedbackADL.setText(doctorModel.getTotalFeedbacks().concat(mContext.getResources().getString(R.string.feedback)));
            // The currency symbol, a space, then the fee; for example, a symbol of "$" and a fee
            // of 500 give "$ 500".
            doctorList.textFeeADL.setText(doctorModel.getCurrencySymbol().concat(" " + doctorModel.getFees()));
            // A rating above 3 is shown in green and anything up to and including 3 in red; for
            // example, 3.5 is green and 3.0 is red.
            if (doctorModel.getRating()>3){
                doctorList.textRatingsADL.setText(String.valueOf(doctorModel.getRating()));
                doctorList.textRatingsADL.setTextColor(mContext.getResources().getColor(android.R.color.holo_green_dark));
                doctorList.ratingADL.setRating(doctorModel.getRating());
                // SRC_ATOP tints the stars' progress drawable with the given colour while keeping
                // the star shapes.
                doctorList.ratingADL.getProgressDrawable().setColorFilter(Color.parseColor("#ff669900"), PorterDuff.Mode.SRC_ATOP);
            }else {
                doctorList.textRatingsADL.setText(String.valueOf(doctorModel.getRating()));
                doctorList.textRatingsADL.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_dark));
                doctorList.ratingADL.setRating(doctorModel.getRating());
                doctorList.ratingADL.getProgressDrawable().setColorFilter(Color.parseColor("#ffcc0000"), PorterDuff.Mode.SRC_ATOP);
            }
            // A doctor available today gets a green label; otherwise a grey not-available label.
            if (doctorModel.isAvailableToday()){
                doctorList.textAvaiADL.setText(mContext.getResources().getString(R.string.available_today));
                doctorList.textAvaiADL.setTextColor(mContext.getResources().getColor(android.R.color.holo_green_light));
            } else{
                doctorList.textAvaiADL.setText(mContext.getResources().getString(R.string.not_available));
                doctorList.textAvaiADL.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
            }
            doctorList.cardADL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NEW_TASK lets startActivity work when mContext is not an Activity; the
                    // profile screen gets only the doctor id.
                    Intent intent = new Intent(mContext, DoctorProfileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("intent-doctor-id", doctorModel.getDoctorId());
                    mContext.startActivity(intent);
                }
            });
            doctorList.btnBookAppointADL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AppoinBookingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The booking screen gets the same id as the profile screen, plus the name
                    // built exactly as in the row title.
                    intent.putExtra("intent-doctor-id", doctorModel.getDoctorId());
                    intent.putExtra("intent-doctor-name", doctorModel.getSalutation().concat(doctorModel.getName()));
                    mContext.startActivity(intent);
                }
            });
        } else {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the spinner row; every other entry is a doctor.
        return arrayList.get(position) == null ? LOADING : DATA;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes whenever rows before it are added or removed.
        return position;
    }

    /**
     * Looks up every view of one doctor row once, when the row is inflated.
     */
    public class DoctorList extends RecyclerView.ViewHolder {

        private TextView textNameADL, textExpADL, textLocalityADL, textAvaiADL, textSpecialities,
                textFeedbackADL, textAddressADL, textRatingsADL, textFeeADL;
        private ImageView imageProfileADL;
        private Button btnBookAppointADL;
        private NetworkImageView networkImageADL;
        private CardView cardADL;
        private RatingBar ratingADL;

        public DoctorList(@NonNull View itemView) {
            super(itemView);

            textNameADL = itemView.findViewById(R.id.textNameADL);
            textExpADL = itemView.findViewById(R.id.textExpADL);
            textLocalityADL = itemView.findViewById(R.id.textLocalityADL);
            textAvaiADL = itemView.findViewById(R.id.textAvaiADL);
            textSpecialities = itemView.findViewById(R.id.textSpecialities);
            textFeedbackADL = itemView.findViewById(R.id.textFeedbackADL);
            textAddressADL = itemView.findViewById(R.id.textAddressADL);
            textRatingsADL = itemView.findViewById(R.id.textRatingsADL);
            textFeeADL = itemView.findViewById(R.id.textFeeADL);
            imageProfileADL = itemView.findViewById(R.id.imageProfileADL);
            btnBookAppointADL = itemView.findViewById(R.id.btnBookAppointADL);
            networkImageADL = itemView.findViewById(R.id.networkImageADL);
            cardADL = itemView.findViewById(R.id.cardADL);
            ratingADL = itemView.findViewById(R.id.ratingADL);
        }
    }

    /**
     * Holder for the spinner row inflated from progressbar_recycler.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressbar_recycler);
        }
    }
}
