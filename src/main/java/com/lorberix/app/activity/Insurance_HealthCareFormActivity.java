/*
 * Collects an insurance or a health-care application and posts it to the server. onCreate reads
 * the mode flag and the feature model from the intent extras. initialization then binds the views,
 * hides either the plan spinner or the prescription section, prefills fields from stored user data
 * and starts the country-code request. The city arrives through a local broadcast from the
 * location screen, the date of birth from a picker dialog, and the prescription image from the
 * camera or gallery. Apply runs isValid and then callSubmitWS, and onTaskCompleted handles both
 * server responses by service code.
 */
package com.lorberix.app.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.textfield.TextInputEditText;
import com.lorberix.app.R;
import com.lorberix.app.adapter.SpinnerAdapter;
import com.lorberix.app.camera_gallery.DefaultCallback;
import com.lorberix.app.camera_gallery.EasyImage;
import com.lorberix.app.helper.DialogEventInterface;
import com.lorberix.app.helper.SuccessDialog;
import com.lorberix.app.helper.UserData;
import com.lorberix.app.model.CountryCodeModel;
import com.lorberix.app.model.HomeFeaturesModel;
import com.lorberix.app.server_constants.ServerConstants;
import com.lorberix.app.static_content.StaticContent;
import com.lorberix.app.volley_support.MyVolleyGetMethod;
import com.lorberix.app.volley_support.MyVolleyPostMethod;
import com.lorberix.app.volley_support.VolleyCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements VolleyCompleteListener to receive both server responses, and DialogEventInterface so
 * the success dialog can report that it closed.
 */
public class Insurance_HealthCareFormActivity extends AppCompatActivity implements VolleyCompleteListener, DialogEventInterface {

    private Toolbar toolbarInsuranceForm;
    /**
     * editCityIF and editDOBIF take no typed input: their text is set by the location broadcast
     * and the date picker.
     */
    private TextInputEditText editCityIF, editNameIF, editEmailIF, editNumberIF,editDOBIF;
    private TextView textHeadingIF;
    private Spinner spinnerGenderIF,spinnerPlanIF,spinnerCountryCodeIF;
    private LinearLayout linearPresc;
    private ImageView imagePres;
    private TextView textPrescrip;
    private Button btnApplyIF;
    private SuccessDialog successDialog;
    private UserData userData;
    private HomeFeaturesModel model;
    /**
     * Rebuilt on each successful country-code response, and its order is the adapter order, so
     * country spinner positions index straight into it.
     */
    private ArrayList<CountryCodeModel> codeList = new ArrayList<>();

    /**
     * Holds the last date picked, written by the date listener.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * mCountryCode stays null until the country spinner reports a selection, and mCityid stays 0
     * unless stored data or the broadcast sets it.
     */
    private String mCountryCode, mCountryID, mCityName;
    private int mCityid;
    /**
     * Spinner positions sent as ids, where 0 means nothing was picked.
     */
    private int gender = 0,plan =0;
    /**
     * true gives the health-care form, with a prescription image and the health-care URL, and
     * false gives the insurance form, with a plan spinner and the insurance URL.
     */
    private boolean isHealthCare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_helth_care_form);
        // With no extras, isHealthCare keeps false and the insurance form is shown.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isHealthCare = extras.getBoolean("intent-is-health-care");
            model = (HomeFeaturesModel) extras.getSerializable("intent-model");
        }

        // Must follow setContentView, because it looks up views in that layout.
        initialization();//Initialized the all views
    }
    /**
     * Position 0 of this array acts as a placeholder: the listener ignores it and isValid rejects
     * it.
     */
    private void genderSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.gender, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerGenderIF.setAdapter(adapter);
    }

    /**
     * Like the gender spinner, position 0 is a placeholder that the listener ignores.
     */
    private void planSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.plan_type, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerPlanIF.setAdapter(adapter);
    }

    /**
     * Views are bound before the mode toggle, setData and events use them, and the receiver
     * registered at the end is unregistered in onDestroy.
     */
    private void initialization() {
        userData = new UserData(getApplicationContext());
        successDialog = new SuccessDialog(this);
        toolbarInsuranceForm = findViewById(R.id.toolbarInsuranceForm);
        setSupportActionBar(toolbarInsuranceForm);
        getSupportActionBar().setTitle("Submit form");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        editCityIF = findViewById(R.id.editCityIF);
        // TYPE_NULL keeps the keyboard closed, so gaining focus only opens the location screen.
        editCityIF.setInputType(InputType.TYPE_NULL);
        editNameIF = findViewById(R.id.editNameIF);
        editEmailIF = findViewById(R.id.editEmailIF);
        editNumberIF = findViewById(R.id.editNumberIF);
        editDOBIF = findViewById(R.id.editDOBIF);
        editDOBIF.setInputType(InputType.TYPE_NULL);
        textHeadingIF = findViewById(R.id.textHeadingIF);
        textPrescrip = findViewById(R.id.textPrescrip);
        spinnerGenderIF = findViewById(R.id.spinnerGenderIF);
        spinnerPlanIF = findViewById(R.id.spinnerPlanIF);
        linearPresc = findViewById(R.id.linearPresc);
        imagePres = findViewById(R.id.imagePres);
        // Only one of the plan spinner and the prescription section stays visible.
        if (isHealthCare) {
            spinnerPlanIF.setVisibility(View.GONE);
        } else {
            linearPresc.setVisibility(View.GONE);
        }
        spinnerCountryCodeIF = findViewById(R.id.spinnerCountryCodeIF);
        btnApplyIF = findViewById(R.id.btnApplyIF);
        // The heading shows the name of the feature passed in the extras.
        textHeadingIF.setText(model.getName());
        // The country-code request is asynchronous. Until response 209 fills codeList and sets the
        // adapter, mCountryCode stays null and isValid holds a submit back.
        callCountryCodeWS();
        genderSpinner();
        planSpinner();
        events();
        setData();
        // The location screen must broadcast this exact action string for the city to arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("intent-filter-form--locality-selection"));
    }

    /**
     * The city name and mCityid are prefilled only when the stored "user-is-city" value is "true".
     * Otherwise the city stays blank and must be picked.
     */
    private void setData() {
        editNameIF.setText(userData.getStringData("user-full-name"));
        editEmailIF.setText(userData.getStringData("user-email-id"));
        editCityIF.setText(userData.getStringData("user-is-city").equals("true") ? userData.getStringData("user-locality-name") : "");
        editNumberIF.setText(userData.getStringData("user-mobile-no"));
        editDOBIF.setText(!userData.getStringData("user-date-of-birth").isEmpty() ? userData.getStringData("user-date-of-birth") : "");
        if (userData.getStringData("user-is-city").equals("true")) {
            mCityid = userData.getIntData("user-locality-id");
        }
    }

    /**
     * Every menu item counts as handled, but only the home arrow closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void events() {
        textPrescrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageCameraGallery();
            }
        });

        imagePres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageCameraGallery();
            }
        });

        spinnerGenderIF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Going back to position 0 keeps the earlier gender. isValid reads the spinner's
                // current position, not this field.
                if (position!=0) {
                    gender =position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerPlanIF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position!=0) {
                    plan =position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The location screen is started without a result request, and its choice comes back
        // through broadcastReceiver.
        editCityIF.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Intent intent = new Intent(Insurance_HealthCareFormActivity.this, SelectLocationActivity.class);
                    intent.putExtra("intent-key-activity-type", "Search city");
                    startActivity(intent);
                }
            }
        });

        editDOBIF.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    DatePickerDialog dpd = new DatePickerDialog(Insurance_HealthCareFormActivity.this, R.style.DialogTheme, date, myCalendar.get(Calendar.YEAR),
                            myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                    // The picker opens 25 years before the current year, on 5 March. This overrides
                    // the myCalendar values passed to the constructor just above.
                    dpd.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 25, Calendar.MARCH, 5);
                    // A max date of now rules out a birth date in the future.
                    dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                    dpd.show();
                }

            }
        });

        // Nothing is sent unless every check in isValid passes.
        btnApplyIF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    callSubmitWS();
                }
            }
        });

        spinnerCountryCodeIF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position maps straight into codeList. This holds only because the adapter is
                // built from this same list in response 209.
                mCountryCode = codeList.get(position).getDiallingCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * The endpoint is picked by mode and put into the same JSON object as the form fields. The
     * reply returns to onTaskCompleted with code 212.
     */
    private void callSubmitWS() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The same form posts to either endpoint, chosen by isHealthCare.
            jsonObject.put("url", isHealthCare ? ServerConstants.ServerUrl.HEALTH_CARE_REQUEST : ServerConstants.ServerUrl.SUBMIT_INSURANCE_REQUEST);
            jsonObject.put("name", editNameIF.getText().toString());
            jsonObject.put("email", editEmailIF.getText().toString());
            // The phone is the dialling code followed by the 10 digits, for example a code "+91"
            // and 9876543210 give "+919876543210". isValid has checked that mCountryCode is set.
            jsonObject.put("phone", mCountryCode.concat(editNumberIF.getText().toString()));
            jsonObject.put("cityId", mCityid);
            jsonObject.put("userId", userData.getIntData("user-id"));
            // gender and plan are spinner positions, so the server must use the same order as the
            // resource arrays.
            jsonObject.put("gender", gender);
            jsonObject.put("dob", editDOBIF.getText().toString());
            // planType is sent, as a string, only for insurance, and the prescription is sent only
            // for health care.
            if (!isHealthCare) {
                jsonObject.put("planType", String.valueOf(plan));
            } else {
                // The view holds a drawable once onImagesPicked has set a bitmap.
                if (imagePres.getDrawable() != null) {
                    jsonObject.put("prescription", getBaseImage());
                }
            }
            // The feature id is sent under a different key in each mode.
            jsonObject.put(isHealthCare ? "healthCareTypeId" : "healthInsuranceProviderId", model.getId());
            jsonObject.put("languageId", 1);
            new MyVolleyPostMethod(Insurance_HealthCareFormActivity.this, jsonObject, 212, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A GET request whose reply comes back to onTaskCompleted under
     * ServerConstants.ServerCode.COUNTRY_CODE.
     */
    private void callCountryCodeWS() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", ServerConstants.ServerUrl.COUNTRY_CODE);
            new MyVolleyGetMethod(Insurance_HealthCareFormActivity.this, jsonObject, ServerConstants.ServerCode.COUNTRY_CODE, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run top to bottom and stop at the first failure, so only one error shows at a time,
     * and each earlier field that passed has its error cleared. For example, with a name filled in
     * and an email of "abc", the email field gets the error and the phone is not checked.
     */
    private boolean isValid() {
        if (editNameIF.getText().toString().isEmpty()) {
            editNameIF.setError("Enter name");
            return false;
        } else {
            editNameIF.setError(null);
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(editEmailIF.getText().toString()).matches()) {
            editEmailIF.setError("Enter valid email id");
            return false;
        } else {
            editEmailIF.setError(null);
        }
        // Counts characters, not digits, so "98765" fails and any 10 characters pass. The dialling
        // code is kept apart in mCountryCode.
        if (editNumberIF.getText().toString().length() != 10) {
            editNumberIF.setError("Select valid phone number");
            return false;
        } else {
            editNumberIF.setError(null);
        }
        // Fails while the country list is still loading or failed to load.
        if (mCountryCode == null) {
            Toast.makeText(getApplicationContext(), "Select country code", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (editCityIF.getText().toString().isEmpty()) {
            editCityIF.setError("Select city");
            return false;
        } else {
            editCityIF.setError(null);
        }
        if (editDOBIF.getText().toString().isEmpty()) {
            editDOBIF.setError("Select date of birth");
            return false;
        } else {
            editDOBIF.setError(null);
        }
        if (spinnerGenderIF.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), "Select gender", Toast.LENGTH_SHORT).show();
            return false;
        }
        // In health-care mode the hidden plan spinner stays at 0 and the check is skipped.
        if (spinnerPlanIF.getSelectedItemPosition() == 0) {
            if (!isHealthCare) {
                Toast.makeText(getApplicationContext(), "Select plan", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        switch (serviceCode) {
            case ServerConstants.ServerCode.COUNTRY_CODE:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int statusCode = jsonObject.getInt("statusCode");
                    String message = jsonObject.getString("message");
                    // Any status other than StaticContent.STATUS_CODE shows the server's message
                    // in a toast.
                    if (statusCode == StaticContent.STATUS_CODE) {
                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                        // An empty list leaves the earlier codeList and adapter as they were.
                        if (jsonArray.length() > 0) {
                            // Cleared first, so a repeated response does not add duplicate
                            // entries.
                            codeList.clear();
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                JSONObject country = jsonArray.getJSONObject(i);
                                String countryId = country.getString("countryId");
                                String countryName = country.getString("name");
                                String isoCode = country.getString("isoCode");
                                String flag = country.getString("flag");
                                String callingCode = country.getString("diallingCode");
                                CountryCodeModel codeModel = new CountryCodeModel();
                                codeModel.setCountryId(countryId);
                                codeModel.setName(countryName);
                                codeModel.setIsoCode(isoCode);
                                codeModel.setFlag(flag);
                                codeModel.setDiallingCode(callingCode);
                                codeList.add(codeModel);
                            }
                            // Setting a non-empty adapter makes the spinner select position 0,
                            // which normally fires onItemSelected and fills mCountryCode with the
                            // first country's code.
                            SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, R.layout.spinner_drop_down, codeList);
                            spinnerCountryCodeIF.setAdapter(spinnerAdapter);
                        } else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 212:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int statusCode = jsonObject.getInt("statusCode");
                    String message = jsonObject.getString("message");
                    if (statusCode == StaticContent.STATUS_CODE) {
                        // Closing this dialog reaches dialogClosed, which finishes the screen.
                        successDialog.showDialog(message, "ok", true);
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onTaskFailed(String response, int serviceCode) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Pairs with the registration in initialization, so the receiver does not outlive the
     * activity.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * If the broadcast has no city id, mCityid becomes 0.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalityAdapter puts the city id as an int.
            mCityid = intent.getIntExtra("intent-city-id", 0);
            mCityName = intent.getStringExtra("intent-city-name");
            editCityIF.setText(mCityName);
        }
    };

    /**
     * Called by the success dialog, and the screen closes only when isClosed is true.
     */
    @Override
    public void dialogClosed(boolean isClosed) {
        if (isClosed) {
            finish();
        }
    }

    // Date Picker Method ..........
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Saves the picked date in myCalendar.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // DatePicker months count from 0, so 1 is added before display.
            monthOfYear += 1;
            String dayText = String.valueOf(dayOfMonth);
            String monthText = String.valueOf(monthOfYear);
            // Both branches pad a single-digit day the same way, and the month is padded only when
            // below 10.
            if (monthOfYear < 10) {
                monthText = String.format("%02d", monthOfYear);
                if (dayOfMonth < 10) {
                    dayText = String.format("%02d", dayOfMonth);
                }
            } else {
                if (dayOfMonth < 10) {
                    dayText = String.format("%02d", dayOfMonth);
                }
            }
            // Gives dd/MM/yyyy, for example year 2000, monthOfYear 2 and day 5 give "05/03/2000".
            editDOBIF.setText(dayText + "/"  + monthText + "/"+ String.valueOf(year));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage reads the camera or gallery result and reports it through the callback below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, Insurance_HealthCareFormActivity.this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onImagesPicked(List<File> list, EasyImage.ImageSource source, int type) {
                // Only the first picked file is used, and it is decoded at full size into the
                // image view.
                File file = new File(list.get(0).getPath());
                Bitmap selectImageFromPhone = BitmapFactory.decodeFile(file.getPath());
                imagePres.setImageBitmap(selectImageFromPhone);
                imagePres.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The picked option is found by comparing label text, so each string in equals must match its
     * entry in items exactly, including the double space in the camera label.
     */
    public void imageCameraGallery() {
        final CharSequence[] items = {"Open  camera", "Open gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(Insurance_HealthCareFormActivity.this);
        builder.setTitle("Select image from");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Open  camera")) {
                    // If the permission is not granted, it is requested, and the user picks again
                    // once it is granted.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        EasyImage.openCameraForImage(Insurance_HealthCareFormActivity.this, 0);
                        dialog.dismiss();
                    } else {
                        // Both permission requests use request code 0.
                        ActivityCompat.requestPermissions(Insurance_HealthCareFormActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
                    }
                } else if (items[item].equals("Open gallery")) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        EasyImage.openGallery(Insurance_HealthCareFormActivity.this, 0);
                        dialog.dismiss();
                    } else {
                        ActivityCompat.requestPermissions(Insurance_HealthCareFormActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }

            }
        });
        builder.show();
    }

    /**
     * Re-encodes the displayed bitmap as JPEG at quality 40, then Base64 encodes it.
     * Base64.DEFAULT inserts line breaks into the output. This assumes the drawable is a
     * BitmapDrawable, as set in onImagesPicked.
     */
    private String getBaseImage() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        Bitmap bitmap = ((BitmapDrawable) imagePres.getDrawable()).getBitmap();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream);
        byte[] byteArray = outputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }
}
