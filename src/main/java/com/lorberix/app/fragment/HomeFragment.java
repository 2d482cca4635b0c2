/*
 * Loads the home screen data from the server and shows it as a vertical list of sections, each a
 * HomeModel holding HomeFeaturesModel items. onCreateView inflates the layout, and initialize
 * wires the list and pull-to-refresh, then either reuses homeDataList or requests data through
 * callHomeWS. onTaskCompleted parses the reply into sections in a fixed order (features, offers,
 * insurance, concerns, diagnostics, specialities) and skips empty arrays. A local
 * locality-selection broadcast starts a new request, and the receiver is registered per view and
 * unregistered in onDestroyView.
 */
package com.lorberix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorberix.app.R;
import com.lorberix.app.adapter.HomeAdapter;
import com.lorberix.app.helper.UserData;
import com.lorberix.app.model.HomeFeaturesModel;
import com.lorberix.app.model.HomeModel;
import com.lorberix.app.server_constants.ServerConstants;
import com.lorberix.app.static_content.StaticContent;
import com.lorberix.app.volley_support.MyVolleyGetMethod;
import com.lorberix.app.volley_support.VolleyCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements VolleyCompleteListener {
    private View rootView;
    /**
     * Whatever the constructor stores here is replaced by the activity in onCreateView, and that
     * value is what the requests and adapters receive.
     */
    private Context mContext;
    private UserData userData;
    private ContentLoadingProgressBar progressBarHome;
    private RecyclerView recyclerHomeData;
    private SwipeRefreshLayout swipeRefreshHome;
    private HomeAdapter homeAdapter;
    /**
     * A field of the fragment, not of its view, so it survives when only the view is destroyed and
     * created again. A successful reply clears and refills it, and the same list object is handed
     * to each new HomeAdapter.
     */
    private ArrayList<HomeModel> homeDataList = new ArrayList<>();

    public HomeFragment() {
    }

    /**
     * onCreateView sets the context from the fragment's activity, so the no-argument form, which
     * the system uses to recreate the fragment, has it too.
     */
    public HomeFragment(Context mContext) {
        this.mContext = mContext;
    }

    public static HomeFragment newInstance(Context mContext) {
        return new HomeFragment(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken from the attached activity so the context is set even when the system built the
        // fragment through the no-argument constructor.
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initialize();
        return rootView;
    }

    private void initialize() {
        // Supplies the stored locality id and city that callHomeWS puts into the request URL.
        userData = new UserData(getContext());
        progressBarHome = rootView.findViewById(R.id.progressBarHome);
        swipeRefreshHome = rootView.findViewById(R.id.swipeRefreshHome);
        recyclerHomeData = rootView.findViewById(R.id.recyclerHomeData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerHomeData.setLayoutManager(layoutManager);
        // The refresh listener is attached before the first load, so a pull during that load
        // issues a second request with the swipe indicator.
        events();
        // A non-empty list means sections are already parsed, for example when the view is rebuilt
        // for the same fragment instance. The code then shows them without a network call;
        // otherwise it fetches with the progress bar.
        if (homeDataList.size() > 0) {
            progressBarHome.hide();
            homeAdapter = new HomeAdapter(mContext, homeDataList);
            recyclerHomeData.setAdapter(homeAdapter);
        } else {
            callHomeWS(false);
        }
        // The action string must match the one the sender uses. Registering on every view creation
        // is balanced by the unregister in onDestroyView, so receivers do not pile up.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter("intent-filter-locality-selection"));
    }

    private void events() {
        swipeRefreshHome.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing true makes callHomeWS show the swipe spinner rather than the progress
                // bar.
                callHomeWS(true);
            }
        });
    }

    private void callHomeWS(boolean shouldRefresh) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The URL is HOME_SCREEN followed by the locality id, then "&city=", the stored city
            // and "&languageId=1". For locality 12 and city C, the result is HOME_SCREEN +
            // "12&city=C&languageId=1".
            jsonObject.put("url", ServerConstants.ServerUrl.HOME_SCREEN.concat(String.valueOf(
                    userData.getIntData("user-locality-id")).
                    concat("&city=").concat(userData.getStringData("user-is-city").concat("&languageId=1"))));
            // This fragment is passed as the listener, and onTaskCompleted matches the reply on
            // the HOME_SCREEN code given here.
            new MyVolleyGetMethod(mContext, jsonObject, ServerConstants.ServerCode.HOME_SCREEN, false, this);
            // onTaskCompleted and onTaskFailed check isRefreshing to decide which of the two
            // indicators started here to stop.
            if (shouldRefresh) {
                swipeRefreshHome.setRefreshing(true);
            } else {
                progressBarHome.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        switch (requestCode) {
            case ServerConstants.ServerCode.HOME_SCREEN:
                // The indicator is stopped before parsing, so it clears even when the reply fails
                // to parse.
                if (swipeRefreshHome.isRefreshing()) {
                    swipeRefreshHome.setRefreshing(false);
                } else {
                    progressBarHome.hide();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt and getString throw when a key is missing. The catch then only logs
                    // the error, leaving the list and adapter as they were.
                    int statusCode = jsonObject.getInt("statusCode");
                    String message = jsonObject.getString("message");
                    if (statusCode == StaticContent.STATUS_CODE) {
                        JSONObject itemObject = jsonObject.getJSONObject("item");
                        // Clearing first makes a reply replace the sections instead of appending
                        // to them. All six arrays below are read with getJSONArray, so each key
                        // must be present or parsing stops in the catch.
                        homeDataList.clear();
                        JSONArray featuresArray = itemObject.getJSONArray("features");
                        JSONArray concernsArray = itemObject.getJSONArray("healthConcerns");
                        JSONArray insuranceArray = itemObject.getJSONArray("healthInsuranceProviders");
                        JSONArray healthCategoriesArray = itemObject.getJSONArray("specialities");
                        JSONArray offersArray = itemObject.getJSONArray("offers");
                        JSONArray pathologiesSArray = itemObject.getJSONArray("pathologies");
                        // Each non-empty array becomes exactly one HomeModel section, and the
                        // order of these blocks is the order the sections appear in. An empty
                        // array adds no section at all.
                        if (featuresArray.length() > 0) {
                            int arrayLength = featuresArray.length();
                            ArrayList<HomeFeaturesModel> featuresModels = new ArrayList<>();
                            HomeModel newHomeModel;
                            newHomeModel = new HomeModel();
                            for (int i = 0; i < arrayLength; i++) {
                                JSONObject featuresItem = featuresArray.getJSONObject(i);
                                String id = featuresItem.optString("id");
                                String name = featuresItem.optString("name");
                                String headline = featuresItem.optString("headline");
                                String titleImageString = featuresItem.optString("titleImage");
                                String type = featuresItem.optString("type");
                                HomeFeaturesModel featuresModel = new HomeFeaturesModel();
                                featuresModel.setId(id);
                                featuresModel.setName(name);
                                featuresModel.setHeadline(headline);
                                featuresModel.setTitleImage(titleImageString);
                                featuresModel.setType(type);
                                // The viewType string marks which section kind an item came from,
                                // since every section uses the same HomeFeaturesModel class.
                                featuresModel.setViewType("Feature");
                                featuresModels.add(featuresModel);
                            }
                            newHomeModel.setFeaturesModels(featuresModels);
                            homeDataList.add(newHomeModel);
                        }
                        if (offersArray.length() > 0) {
                            int arrayLength = offersArray.length();
                            ArrayList<HomeFeaturesModel> offersModels = new ArrayList<>();
                            HomeModel newHomeModel;
                            newHomeModel = new HomeModel();
                            for (int i = 0; i < arrayLength; i++) {
                                JSONObject offersItem = offersArray.getJSONObject(i);
                                // Offers use their own keys: offerId, title and imageUrl are
                                // stored as id, name and titleImage.
                                String offerId = offersItem.optString("offerId");
                                String name = offersItem.optString("title");
                                String description = offersItem.optString("description");
                                String logoImage = offersItem.optString("imageUrl");
                                HomeFeaturesModel offersModel = new HomeFeaturesModel();
                                offersModel.setId(offerId);
                                // For a JSON null, optString returns the text "null", which is
                                // shown as "N/A" instead.
                                offersModel.setDescription(description.equals("null") ? "N/A" : description);
                                offersModel.setName(name);
                                offersModel.setViewType("Offers");
                                offersModel.setTitleImage(logoImage);
                                offersModels.add(offersModel);
                            }
                            newHomeModel.setFeaturesModels(offersModels);
                            homeDataList.add(newHomeModel);
                        }
                        if (insuranceArray.length() > 0) {
                            int arrayLength = insuranceArray.length();
                            ArrayList<HomeFeaturesModel> insuranceModels = new ArrayList<>();
                            HomeModel newHomeModel;
                            newHomeModel = new HomeModel();
                            for (int i = 0; i < arrayLength; i++) {
                                JSONObject insuranceItem = insuranceArray.getJSONObject(i);
                                String id = insuranceItem.optString("id");
                                String name = insuranceItem.optString("name");
                                String description = insuranceItem.optString("description");
                                // The insurance logo is stored in titleImage, the same field the
                                // other sections use for their image.
                                String logoImage = insuranceItem.optString("logoImage");
                                HomeFeaturesModel insuranceModel = new HomeFeaturesModel();
                                insuranceModel.setId(id);
                                insuranceModel.setDescription(description);
                                insuranceModel.setName(name);
                                insuranceModel.setViewType("Insurance");
                                insuranceModel.setTitleImage(logoImage);
                                insuranceModels.add(insuranceModel);
                            }
                            newHomeModel.setFeaturesModels(insuranceModels);
                            homeDataList.add(newHomeModel);
                        }
                        if (concernsArray.length() > 0) {
                            int arrayLength = concernsArray.length();
                            ArrayList<HomeFeaturesModel> concernsModels = new ArrayList<>();
                            HomeModel newHomeModel;
                            newHomeModel = new HomeModel();
                            for (int i = 0; i < arrayLength; i++) {
                                JSONObject concernsItem = concernsArray.getJSONObject(i);
                                String id = concernsItem.optString("id");
                                String name = concernsItem.optString("name");
                                // Concerns keep no description, only id, name and image.
                                String logoImage = concernsItem.optString("titleImage");
                                HomeFeaturesModel concernsModel = new HomeFeaturesModel();
                                concernsModel.setId(id);
                                concernsModel.setName(name);
                                concernsModel.setViewType("Concerns");
                                concernsModel.setTitleImage(logoImage);
                                concernsModels.add(concernsModel);
                            }
                            newHomeModel.setFeaturesModels(concernsModels);
                            homeDataList.add(newHomeModel);
                        }
                        if (pathologiesSArray.length() > 0) {
                            int arrayLength = pathologiesSArray.length();
                            ArrayList<HomeFeaturesModel> pathologyModels = new ArrayList<>();
                            HomeModel newHomeModel;
                            newHomeModel = new HomeModel();
                            for (int i = 0; i < arrayLength; i++) {
                                JSONObject pathologyItem = pathologiesSArray.getJSONObject(i);
                                // Pathology items are read from pathologyId, name, logoImageUrl
                                // and locality, and are tagged with the viewType "Diagnostic".
                                String id = pathologyItem.optString("pathologyId");
                                String name = pathologyItem.optString("name");
                                String logoImageString = pathologyItem.optString("logoImageUrl");
                                String locality = pathologyItem.optString("locality");
                                HomeFeaturesModel pathologiesModel = new HomeFeaturesModel();
                                pathologiesModel.setId(id);
                                pathologiesModel.setName(name);
                                pathologiesModel.setLocality(locality);
                                pathologiesModel.setViewType("Diagnostic");
                                pathologiesModel.setTitleImage(logoImageString);
                                pathologyModels.add(pathologiesModel);
                            }
                            newHomeModel.setFeaturesModels(pathologyModels);
                            homeDataList.add(newHomeModel);
                        }
                        if (healthCategoriesArray.length() > 0) {
                            int arrayLength = healthCategoriesArray.length();
                            ArrayList<HomeFeaturesModel> healthCategoryModels = new ArrayList<>();
                            HomeModel newHomeModel;
                            newHomeModel = new HomeModel();
                            for (int i = 0; i < arrayLength; i++) {
                                JSONObject healthItem = healthCategoriesArray.getJSONObject(i);
                                String id = healthItem.optString("id");
                                String name = healthItem.optString("name");
                                String description = healthItem.optString("description");
                                String logoImage = healthItem.optString("imageUrl");
                                HomeFeaturesModel healthModel = new HomeFeaturesModel();
                                healthModel.setId(id);
                                // The same "null" to "N/A" mapping as for offers.
                                healthModel.setDescription(description.equals("null") ? "N/A" : description);
                                healthModel.setName(name);
                                healthModel.setViewType("Specialities");
                                healthModel.setTitleImage(logoImage);
                                healthCategoryModels.add(healthModel);
                            }
                            newHomeModel.setFeaturesModels(healthCategoryModels);
                            homeDataList.add(newHomeModel);
                        }
                        // A new adapter is built on every successful reply, and setAdapter
                        // replaces the previous one.
                        homeAdapter = new HomeAdapter(mContext, homeDataList);
                        recyclerHomeData.setAdapter(homeAdapter);
                    } else {
                        // On a non-success statusCode the list is not cleared, so earlier sections
                        // stay on screen while the server message is shown.
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Hides the spinner or progress bar and shows the failure.
     */
    @Override
    public void onTaskFailed(String response, int requestCode) {
        if (swipeRefreshHome.isRefreshing()) {
            swipeRefreshHome.setRefreshing(false);
        } else {
            progressBarHome.hide();
        }
        // The response text from the failed request is shown as the toast text.
        Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false and is ignored. Only a true value starts a new
            // request, which uses the progress bar and not the swipe spinner.
            boolean locationSelected = intent.getBooleanExtra("intent-key-to-refresh", false);
            if (locationSelected) {
                callHomeWS(false);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // This removes the receiver registered in initialize for this view, before the view is
        // torn down.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }
}
