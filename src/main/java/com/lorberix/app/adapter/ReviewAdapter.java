/*
 * Displays reviews with an endless-scroll trigger and an in-list progress row. The constructor
 * registers a scroll listener on the given RecyclerView. When the last visible row comes within
 * two of the end, it calls the LoadMore callback and sets isLoading so the callback fires only
 * once. The caller appends data and must call setLoaded to arm it again. A null entry in the list
 * marks the loading row: getItemViewType maps it to LOADING, which inflates a progress bar.
 * Non-null entries map to DATA, which binds the review text and five rating bars.
 */
package com.lorberix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorberix.app.R;
import com.lorberix.app.helper.LoadMore;
import com.lorberix.app.model.ReviewModel;

import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context mContext;
    private ArrayList <ReviewModel>arrayList=new ArrayList<>();
    private LoadMore onLoadMoreListener;
    /**
     * visibleThreshold is how many rows from the end a load is triggered; the other two are
     * refreshed on each scroll callback.
     */
    private int lastVisibleItem,totalItemCount,visibleThreshold=2;
    private final static int LOADING = 1, DATA = 2;
    private boolean isLoading;
    private RecyclerView recyclerView;

    public ReviewAdapter(ArrayList <ReviewModel> arrayList,Context mContext,RecyclerView recyclerView)
    {
        this.arrayList=arrayList;
        this.mContext=mContext;
        this.recyclerView=recyclerView;

        // The RecyclerView's layout manager must already be a LinearLayoutManager: another type
        // fails this cast, and a null one makes the first scroll callback throw.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled (RecyclerView recyclerView, int dx, int dy){
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // With 10 items and last visible index 8, 10 <= 8+2 triggers a load; at index 7 it
                // does not. An empty list gives -1 from findLastVisibleItemPosition, so 0 <= 1
                // also triggers.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold))
                {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so no further trigger happens until
                    // setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(LoadMore onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Until this is called, the scroll listener will not fire onLoadMore again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        if(viewType==DATA)
        {
            View view= LayoutInflater.from(mContext).inflate(R.layout.adapter_review,viewGroup,false);
            return new Review(view);
        }
        else if(viewType==LOADING)
        {
            View view=LayoutInflater.from(mContext).inflate(R.layout.progressbar_recycler,viewGroup,false);
            return new LoadingViewHolder(view);
        }
        // getItemViewType only returns LOADING or DATA, so this fallback is not reached through
        // this adapter's own types.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        if(viewHolder.getItemViewType()==DATA)
        {
            final Review review=(Review)viewHolder;
            ReviewModel model=arrayList.get(position);

            review.textNameAR.setText(model.getUserName());
            review.textFeedbackAR.setText(model.getFeedback());
            review.textRatingAR.setText(String.valueOf(model.getRating()));
            review.ratingCleanAR.setRating(model.getClinicCleanliness());
            review.ratingStaffAR.setRating(model.getCourteousStaff());
            review.ratingDiagAR.setRating(model.getAccurateDiagnosis());
            review.ratingPolitAR.setRating(model.getDoctorPoliteness());
            review.ratingExplainedAR.setRating(model.getExplanationTime());
        }
        else
        {
            // Any holder not of DATA type is the progress row, shown as an indeterminate spinner.
            LoadingViewHolder loadingHolder = (LoadingViewHolder) viewHolder;
            loadingHolder.progressBar.setIndeterminate(true);
        }
    }

    public class Review extends RecyclerView.ViewHolder
    {
        private TextView textNameAR,textRatingAR,textFeedbackAR;
        private RatingBar ratingCleanAR,ratingDiagAR,ratingPolitAR,ratingExplainedAR,ratingStaffAR;

        public Review(@NonNull View itemView)
        {
            super(itemView);
            textNameAR=itemView.findViewById(R.id.textNameAR);
            textRatingAR=itemView.findViewById(R.id.textRatingAR);
            textFeedbackAR=itemView.findViewById(R.id.textFeedbackAR);
            ratingCleanAR=itemView.findViewById(R.id.ratingCleanAR);
            ratingDiagAR=itemView.findViewById(R.id.ratingDiagAR);
            ratingPolitAR=itemView.findViewById(R.id.ratingPolitAR);
            ratingExplainedAR=itemView.findViewById(R.id.ratingExplainedAR);
            ratingStaffAR=itemView.findViewById(R.id.ratingStaffAR);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView)
        {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressbar_recycler);
        }
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemCount()
    {
        // Counts null placeholder entries too, so the progress row takes a position just like a
        // review.
        return arrayList.size();
    }


    @Override
    public int getItemViewType(int position)
    {
        return arrayList.get(position) == null ? LOADING : DATA;
    }
}
