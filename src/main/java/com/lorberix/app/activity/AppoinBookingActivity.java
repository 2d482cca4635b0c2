/*
 * Books an appointment with a doctor whose id and name arrive as intent extras. On creation it
 * fills in the patient name from stored user data, loads country dialling codes from the server
 * into a spinner, and sets up date and time pickers that write formatted text into the input
 * fields. The schedule button runs isValid and then posts the date text, the time text, the name,
 * and the selected dialling code joined to the phone number. Both server replies come back through
 * onTaskCompleted, told apart by request code, and the booking reply opens a dialog whose close
 * callback can finish the screen.
 */
package com.lorberix.app.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.lorberix.app.R;
import com.lorberix.app.adapter.SpinnerAdapter;
import com.lorberix.app.helper.DialogEventInterface;
import com.lorberix.app.helper.SuccessDialog;
import com.lorberix.app.helper.UserData;
import com.lorberix.app.model.CountryCodeModel;
import com.lorberix.app.server_constants.ServerConstants;
import com.lorberix.app.static_content.StaticContent;
import com.lorberix.app.volley_support.MyVolleyGetMethod;
import com.lorberix.app.volley_support.MyVolleyPostMethod;
import com.lorberix.app.volley_support.VolleyCompleteListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppoinBookingActivity extends AppCompatActivity implements VolleyCompleteListener,
        DialogEventInterface {

    /**
     * Shared by the date listener, which stores the picked year, month and day here, and the time
     * picker, which clones it to compare the chosen time with now. Until a date is picked it holds
     * the moment the screen was created, so a time picked first is checked against today.
     */
    final Calendar myCalendar= Calendar.getInstance();
    private Toolbar toolbarAppBooking;
    private TextInputEditText editScheDate, editSchedTime, editPatientname, editNumberAB;
    private Spinner spinnerCountryCodeAB;
    /**
     * Filled only from a successful country-code reply and cleared before each refill, so spinner
     * positions always match entries in this list.
     */
    private ArrayList<CountryCodeModel> codeList = new ArrayList<>();
    private UserData userData;
    /**
     * mCountryCode stays null until the spinner reports a selection, which only happens after the
     * country list has loaded and set an adapter; isValid holds the booking back until then.
     */
    private String mDoctorName, mDoctorID, mCountryCode;
    private TextView textDrName;
    private Button btnSchedule;
    private SuccessDialog successDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoin_booking);

        // Either extra may be absent, leaving the doctor id or name null; a null name shows as
        // empty text in textDrName.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            mDoctorID = bundle.getString("intent-doctor-id");
            mDoctorName = bundle.getString("intent-doctor-name");
        }

        initialization();
    }

    /**
     * Must run after setContentView, as every lookup reads the inflated layout. Listeners are
     * attached before the country request starts, so the spinner listener is already in place when
     * the adapter is set.
     */
    private void initialization() {

        //toolbar
        toolbarAppBooking = findViewById(R.id.toolbarAppBooking);
        setSupportActionBar(toolbarAppBooking);
        getSupportActionBar().setTitle("Book Appointment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userData = new UserData(getApplicationContext());
        successDialog = new SuccessDialog(this);

        //finding ids
        editScheDate = findViewById(R.id.editScheDate);
        editSchedTime = findViewById(R.id.editSchedTime);
        editPatientname = findViewById(R.id.editPatientname);
        editNumberAB = findViewById(R.id.editNumberAB);
        spinnerCountryCodeAB = findViewById(R.id.spinnerCountryCodeAB);
        textDrName = findViewById(R.id.textDrName);
        btnSchedule = findViewById(R.id.btnSchedule);

        // The stored full name is only a starting value; the user can overwrite it before booking.
        editPatientname.setText(userData.getStringData("user-full-name"));
        textDrName.setText(mDoctorName);

        events();
        callCountryCodeWS();

    }

    /**
     * The reply arrives in onTaskCompleted under the COUNTRY_CODE request code. If building the
     * request throws, the error is only printed, the spinner stays empty and isValid keeps
     * refusing the booking for lack of a country code.
     */
    private void callCountryCodeWS() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("url", ServerConstants.ServerUrl.COUNTRY_CODE);
            new MyVolleyGetMethod(this, requestJson,
                    ServerConstants.ServerCode.COUNTRY_CODE, true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Wires the spinner, the schedule button and the two picker fields; nothing here starts a
     * network call except a passing isValid on a button press.
     */
    private void events() {

        //country code spinner click
        spinnerCountryCodeAB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes codeList directly, so the adapter must be built from this same
                // list in the same order.
                mCountryCode = codeList.get(position).getDiallingCode();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //schedule button click
        btnSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isValid()){
                    callBookingWS();
                }

            }
        });

        editScheDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // TYPE_NULL stops the soft keyboard from opening, so the field is filled only
                // through the picker; it is set on every focus change, gained or lost.
                editScheDate.setInputType(InputType.TYPE_NULL);
                if (hasFocus){
                    DatePickerDialog dialog = new DatePickerDialog(AppoinBookingActivity.this,
                            R.style.DialogTheme, date, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));

                    // The minimum is the current instant, so earlier days are disabled while today
                    // stays selectable; a past time on today is caught later in onTimeSet.
                    dialog.getDatePicker().setMinDate(System.currentTimeMillis());
                    dialog.show();
                }
            }
        });

        editSchedTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                editSchedTime.setInputType(InputType.TYPE_NULL);
                if (hasFocus){
                    callTimeSelect();
                }
            }
        });

        // A tap on a field that already has focus fires no focus change, so this click listener is
        // what reopens the time picker in that case.
        editSchedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSchedTime.setInputType(InputType.TYPE_NULL);
                callTimeSelect();
            }
        });

    }

    /**
     * Stores the picked date in myCalendar for the later time check and writes it into the date
     * field as text.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US);
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // date shown as dd/MM/yyyy
            String day="", month="";
            // DatePicker months start at zero, so one is added before display. Example: day 5 with
            // month index 2 becomes 05/03 followed by the year, and day 15 with index 11 becomes
            // 15/12.
            int currentMonth = monthOfYear + 1;
            day = String.valueOf(dayOfMonth);
            month = String.valueOf(currentMonth);
            if (currentMonth < 10) {
                month = String.format("%02d", currentMonth);
                if (dayOfMonth < 10) {
                    day = String.format("%02d", dayOfMonth);
                }
            } else {
                if (currentMonth < 10) {
                    month = String.format("%02d", currentMonth);
                    if (dayOfMonth < 10) {
                        day = String.format("%02d", dayOfMonth);
                    }
                } else if (dayOfMonth < 10) {
                    day = String.format("%02d", dayOfMonth);
                }
            }
            editScheDate.setText(day+"/"+month+"/"+String.valueOf(year));
        }

    };

    //api call
    private void callBookingWS() {

        // Only reached after isValid returns true, so mCountryCode is set when concat runs. The
        // phone number is sent as the dialling code text followed directly by the typed digits,
        // with no separator. Date and time go as the displayed strings, dd/MM/yyyy and hh:mm with
        // AM or PM, and the user id is read as an int from stored user data.
        JSONObject jParams = new JSONObject();
        try {
            jParams.put("url", ServerConstants.ServerUrl.BOOK_APPOINTMENT);
            jParams.put("doctorId", mDoctorID);
            jParams.put("userId", userData.getIntData("user-id"));
            jParams.put("scheduleDate", editScheDate.getText().toString());
            jParams.put("scheduleTime", editSchedTime.getText().toString());
            jParams.put("patientName", editPatientname.getText().toString());
            jParams.put("patientPhone",
                    mCountryCode.concat(editNumberAB.getText().toString()));

            new MyVolleyPostMethod(this, jParams,
                    ServerConstants.ServerCode.BOOK_APPOINTMENT, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    } //api callBookingWS

    //validation
    private boolean isValid() {
        
        // Checks the fields in screen order and stops at the first failure, marking only that
        // field; each field that passes has any earlier error cleared. Emptiness is tested without
        // trimming, so text of only spaces passes. The country code comes last and is reported by
        // a toast rather than a field error.
        if (editScheDate.getText().toString().isEmpty()){
            editScheDate.setError("Select date");
            return false;
        }else {
            editScheDate.setError(null);
            if (editSchedTime.getText().toString().isEmpty()){
                editSchedTime.setError("Select time");
                return false;
            }else {
                editSchedTime.setError(null);
                if (editPatientname.getText().toString().isEmpty()){
                    editPatientname.setError("Enter patient name");
                    return false;
                }else {
                    editPatientname.setError(null);
                    if (editNumberAB.getText().toString().isEmpty()){
                        editNumberAB.setError("Enter valid phone number");
                        return false;
                    }else {
                        editNumberAB.setError(null);
                        if (mCountryCode == null){
                            Toast.makeText(getApplicationContext(), "Select country code",
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        return true;
                    }
                }
            }
        }
        
    } //isValid

    //select time
    private void callTimeSelect() {

        // The picker opens at the current hour and minute and uses 24-hour or 12-hour mode
        // according to the device setting.
        Calendar mcurrentTime = Calendar.getInstance();
        final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        final int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker = new TimePickerDialog(this, R.style.TimePickerTheme,
                new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                // selectedTime takes the picked date with the chosen hour and minute, so only a
                // time already past on today's date is refused.
                Calendar selectedTime = (Calendar) myCalendar.clone(); //for time picker
                Calendar calendar = Calendar.getInstance();
                selectedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                selectedTime.set(Calendar.MINUTE, selectedMinute);
                if (selectedTime.getTimeInMillis() >= calendar.getTimeInMillis())  {
                    //it's after current
                    int hour = selectedHour % 12;
                    String time = String.format("%02d:%02d %s", hour == 0 ? 12 : hour,
                            selectedMinute, selectedHour < 12 ? "AM" : "PM");

                    editSchedTime.setText(time);

                } else {
                    //it's before current
                    editSchedTime.setText("");
                    Toast.makeText(getApplicationContext(), "Invalid Time",
                            Toast.LENGTH_LONG).show();
                }
            }
        }, hour, minute, DateFormat.is24HourFormat(this));
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }

    /**
     * Dispatches on the request code given when each call was made. A reply that fails to parse is
     * only printed, leaving the screen as it was.
     */
    @Override
    public void onTaskCompleted(String responseString, int which) {

        switch (which){
            case ServerConstants.ServerCode.COUNTRY_CODE:
                try {

                    JSONObject jResponse = new JSONObject(responseString);

                    int statusCode = jResponse.getInt("statusCode");
                    String message = jResponse.getString("message");

                    // Only a success status with at least one item replaces codeList and sets a
                    // new adapter; any other reply shows the server message and keeps the previous
                    // list.
                    if (statusCode== StaticContent.STATUS_CODE){
                        JSONArray jsonItems = jResponse.getJSONArray("items");
                        if (jsonItems.length()>0){
                            codeList.clear();
                            for (int i = 0; i < jsonItems.length(); i++) {
                                JSONObject country = jsonItems.getJSONObject(i);
                                String countryId = country.getString("countryId");
                                String name = country.getString("name");
                                String isoCode = country.getString("isoCode");
                                String flag = country.getString("flag");
                                String diallingCode = country.getString("diallingCode");

                                CountryCodeModel codeModel = new CountryCodeModel();
                                codeModel.setCountryId(countryId);
                                codeModel.setName(name);
                                codeModel.setIsoCode(isoCode);
                                codeModel.setFlag(flag);
                                codeModel.setDiallingCode(diallingCode);

                                codeList.add(codeModel);

                            }

                            // The adapter is given codeList itself, which keeps spinner positions
                            // aligned with the index lookup in onItemSelected.
                            SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this,
                                    R.layout.spinner_drop_down, codeList);
                            spinnerCountryCodeAB.setAdapter(spinnerAdapter);
                            
                        }else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case ServerConstants.ServerCode.BOOK_APPOINTMENT:
                try {
                    JSONObject jsonObject = new JSONObject(responseString);

                    int statusCode = jsonObject.getInt("statusCode");
                    String message = jsonObject.getString("message");

                    // Shows the server message whatever statusCode holds. The flag is passed to the
                    // dialog, which reports back through dialogClosed, where true (a booking made)
                    // finishes this screen.
                    successDialog.showDialog(message, "ok",
                            statusCode == StaticContent.STATUS_CODE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onTaskFailed(String errorMessage, int which) {

    }

    /**
     * The toolbar up arrow closes the screen; every item is reported as handled, whichever id it
     * has.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void dialogClosed(boolean isActivityfinish) {
        if (isActivityfinish)
            finish();
    }
}
