/*
 * Shows a paged list of diagnostic centres, with a spinner row wherever the list holds null. The
 * list is kept by reference, not copied, so a caller shows the spinner by putting a null into that
 * same list and notifying the adapter. The constructor adds a scroll listener to the given
 * RecyclerView. When the user nears the end, that listener calls the LoadMore listener once and
 * sets isLoading, which blocks further calls until setLoaded clears it. getItemViewType maps null
 * entries to LOADING and all others to DATA, and both onCreateViewHolder and onBindViewHolder
 * choose the holder class from that type.
 */
package com.lorberix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.lorberix.app.R;
import com.lorberix.app.helper.LoadMore;
import com.lorberix.app.image_loader.ImageRequester;
import com.lorberix.app.model.DiagnosticModel;

import java.util.ArrayList;

public class AllDiagnosticAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<DiagnosticModel> arrayList;
    private ImageRequester imageRequester;

    private LoadMore onLoadMoreListener;
    private RecyclerView recyclerView;
    /**
     * True from the moment a page is requested until setLoaded is called; while it is true,
     * scrolling makes no further requests.
     */
    private boolean isLoading;
    /**
     * How close to the end, counted in rows, the last visible row may come before the next page is
     * requested.
     */
    private int visibleThreshold = 2;
    private int lastVisibleItem, totalItemCount;

    private static final int LOADING = 1;
    private static final int DATA = 2;

    public AllDiagnosticAdapter(Context context, ArrayList<DiagnosticModel> arrayList, RecyclerView recyclerView) {
        this.mContext = context;
        this.arrayList = arrayList;
        this.recyclerView = recyclerView;
        imageRequester = ImageRequester.getInstance();
        // The RecyclerView must already have a LinearLayoutManager when this adapter is built; the
        // cast throws for any other manager, and a missing manager leaves a null that onScrolled
        // then dereferences.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 10 items and row 8 the last visible, 10 <= 8 + 2 holds, so a page
                // is requested; with row 7 last visible, 10 <= 9 is false and nothing happens.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Ask for the next page once the end of the list is within visibleThreshold items
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so scrolling stays
                    // quiet until setLoaded clears it.
                    isLoading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(LoadMore onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Has to be called after each page arrives, otherwise isLoading stays true and no further page
     * is ever requested.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for any type other than DATA or LOADING, but getItemViewType returns only
        // those two.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == DATA) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_diagnostic_center_list, parent, false);
            viewHolder = new FeatureData(itemView);
        } else if (viewType == LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.progressbar_recycler, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's type, which came from getItemViewType, so a spinner holder is
        // never cast to FeatureData.
        if (holder.getItemViewType() == DATA) {
            FeatureData featureData = (FeatureData) holder;

            final DiagnosticModel diagnosticModel = arrayList.get(position);
            featureData.textNameADCL.setText(diagnosticModel.getName());
            featureData.textAddressADCL.setText(diagnosticModel.getAddress());
            featureData.textTimingADCL.setText(diagnosticModel.getTiming());
            // A centre that is not closed gets the open label in green; a closed one gets the
            // close label in grey.
            if (!diagnosticModel.isClosed()){
                featureData.textOpenADCL.setText(mContext.getResources().getString(R.string.open));
                featureData.textOpenADCL.setTextColor(mContext.getResources().getColor(android.R.color.holo_green_light));
            } else{
                featureData.textOpenADCL.setText(mContext.getResources().getString(R.string.close));
                featureData.textOpenADCL.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
            }
            imageRequester.setImageFromUrl(featureData.imageADCL, diagnosticModel.getLogoImageUrl());
            featureData.cardADCL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        // A null entry marks the spinner row; every other entry is a diagnostic centre.
        return arrayList.get(position) == null ? LOADING : DATA;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes whenever rows are inserted or
        // removed above it.
        return position;
    }

    /**
     * Looks up the card, the four texts and the logo view of one centre row once, when the row is
     * inflated.
     */
    public class FeatureData extends RecyclerView.ViewHolder {

        private TextView textNameADCL, textAddressADCL, textTimingADCL, textOpenADCL;
        private NetworkImageView imageADCL;
        private CardView cardADCL;

        public FeatureData(@NonNull View itemView) {
            super(itemView);

            cardADCL = itemView.findViewById(R.id.cardADCL);
            textNameADCL = itemView.findViewById(R.id.textNameADCL);
            textAddressADCL = itemView.findViewById(R.id.textAddressADCL);
            textTimingADCL = itemView.findViewById(R.id.textTimingADCL);
            textOpenADCL = itemView.findViewById(R.id.textOpenADCL);
            imageADCL = itemView.findViewById(R.id.imageADCL);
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
