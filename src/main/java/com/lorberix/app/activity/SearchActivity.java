/*
 * Searches the server by keyword and lists the matching results. Any edit that leaves text in the
 * search field sends a GET request through MyVolleyGetMethod, and so does a tap on the search icon
 * when the field is not empty. This activity is the listener for that request, so the reply comes
 * back in onTaskCompleted. That method clears dataList and appends the entries of four result
 * arrays through addSearchData, which points the RecyclerView at a new adapter over that same
 * list. callSearchWS shows the progress bar, and both callbacks hide it.
 */
package com.lorberix.app.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorberix.app.R;
import com.lorberix.app.adapter.SearchAdapter;
import com.lorberix.app.helper.SuccessDialog;
import com.lorberix.app.helper.UserData;
import com.lorberix.app.model.SearchModel;
import com.lorberix.app.server_constants.ServerConstants;
import com.lorberix.app.static_content.StaticContent;
import com.lorberix.app.volley_support.MyVolleyGetMethod;
import com.lorberix.app.volley_support.VolleyCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements VolleyCompleteListener {

    private EditText editSearch;
    private ImageView imageSearch;
    private RecyclerView recyclerSearch;
    private ContentLoadingProgressBar progressBarSearch;
    private SuccessDialog successDialog;

    private UserData userData;

    /**
     * The one list that every SearchAdapter here is built over. A successful reply clears it
     * before the new results are appended, so it never mixes results from two replies.
     */
    private ArrayList<SearchModel> dataList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initialization();
    }

    private void initialization() {
        userData = new UserData(getApplicationContext());
        successDialog = new SuccessDialog(this);
        progressBarSearch = findViewById(R.id.progressBarSearch);
        // Hidden until the first request, because callSearchWS is the only place that shows it.
        progressBarSearch.hide();
        editSearch = findViewById(R.id.editSearch);
        imageSearch = findViewById(R.id.imageSearch);
        recyclerSearch = findViewById(R.id.recyclerSearch);
        recyclerSearch.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        events();
    }

    private void events() {
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A single character is enough, so each edit sends its own request. Each reply
                // that is handled clears and refills the list, so the list shows whichever reply
                // was handled last.
                if (editSearch.getText().toString().length()>0){
                    callSearchWS();
                }
            }
        });

        imageSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field gets a dialog instead of a request, which the text watcher above
                // never does.
                if (editSearch.getText().toString().isEmpty()){
                    successDialog.showDialog("Nothing to search","Ok",false);
                }else{
                    // The list is cleared before the request goes out; a successful reply clears
                    // it again before it is filled.
                    dataList.clear();
                    callSearchWS();
                }
            }
        });
    }


    private void callSearchWS() {

        // MyVolleyGetMethod is handed the URL under the key "url". For the text "heart pain", a
        // stored city id of 5 and the fixed language id 1, the URL ends in
        // "heart%20pain&cityId=5&languageId=1".
        JSONObject jsonObjectURL = new JSONObject();
        try {
            // The typed text is percent-encoded into the query string, so characters such as '&'
            // or spaces stay part of the keyword.
            jsonObjectURL.put("url",
                    ServerConstants.ServerUrl.SEARCH.concat(Uri.encode(editSearch.getText().toString()))
                            .concat("&cityId=").concat(String.valueOf(userData.getIntData("user-city-id"))
                            .concat("&languageId=").concat("1")));

            // The request is tagged with ServerCode.SEARCH, and onTaskCompleted matches that code
            // to route the reply.
            new MyVolleyGetMethod(SearchActivity.this,
                    jsonObjectURL, ServerConstants.ServerCode.SEARCH, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The bar is shown even if building the URL threw; a completed or failed response hides
        // it.
        progressBarSearch.show();
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        progressBarSearch.hide();

        // Only the SEARCH code is handled here; a reply with any other code just hides the bar.
        switch (serviceCode){
            case ServerConstants.ServerCode.SEARCH:
                try {
                    JSONObject object = new JSONObject(response);
                    int statusCode = object.getInt("statusCode");
                    String message = object.getString("message");

                    // A status other than STATUS_CODE shows the server's message and leaves the
                    // current results on screen.
                    if (statusCode == StaticContent.STATUS_CODE){
                        dataList.clear();
                        // The shared list was just emptied, so the current adapter is told. If all
                        // four arrays then turn out to be empty, no new adapter is set and the
                        // view stays empty.
                        if (recyclerSearch.getAdapter() != null) recyclerSearch.getAdapter().notifyDataSetChanged();
                        // A missing key or array throws JSONException, which is caught below.
                        // Whatever was appended before that point stays in the list.
                        JSONObject item = object.getJSONObject("item");
                        JSONArray doctors = item.getJSONArray("Doctors");
                        JSONArray subSpecialities = item.getJSONArray("SubSpecialities");
                        JSONArray healthConcerns = item.getJSONArray("HealthConcerns");
                        JSONArray pathologies = item.getJSONArray("Pathologies");

                        int doctorSize = doctors.length();
                        int subSpecialitesSize = subSpecialities.length();
                        int healthConcernsSize = healthConcerns.length();
                        int pathologiesSize = pathologies.length();

                        // The results are appended in this order: doctors, health concerns,
                        // subspecialities, pathologies. That differs from the order in which the
                        // arrays are read above. An empty array adds nothing.
                        if (doctorSize>0) addSearchData(doctorSize,doctors);
                        if (healthConcernsSize>0)addSearchData(healthConcernsSize,healthConcerns);
                        if (subSpecialitesSize>0)addSearchData(subSpecialitesSize,subSpecialities);
                        if (pathologiesSize>0)addSearchData(pathologiesSize,pathologies);

                    }else {
                        successDialog.showDialog(message,"ok",false);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Appends the first size entries of items to dataList. "type" and "name" are required, and a
     * missing one throws and ends the loop. "id" is optional and becomes an empty string when
     * absent. After a throw, the entries added so far stay in the list and no adapter is set by
     * this call.
     */
    private void addSearchData(int size, JSONArray items) {
        try {
            for (int i = 0; i< size; i++){
                JSONObject object = items.getJSONObject(i);
                String type = object.getString("type");
                String id = object.optString("id");
                String name = object.getString("name");

                SearchModel searchModel = new SearchModel();
                searchModel.setId(id);
                searchModel.setType(type);
                searchModel.setName(name);

                dataList.add(searchModel);
            }
            // Each call sets a fresh adapter over the whole shared list, so after the last
            // non-empty array the view shows every group.
            SearchAdapter searchAdapter = new SearchAdapter(this,dataList);
            recyclerSearch.setAdapter(searchAdapter);

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskFailed(String error, int serviceCode) {
        // A failed request changes nothing but the bar; the earlier results stay.
        progressBarSearch.hide();
    }
}
