/*
 * Collects a new user's name, email, phone, password and country, checks them, and posts them as a
 * signup request. On start it requests the country list. When that response reaches
 * onTaskCompleted, it fills codeList and a spinner adapter, and each spinner selection copies a
 * country id into mCountryID. The continue button runs isValid and then callSignupWS. The signup
 * response comes back to the same onTaskCompleted, told apart by its service code; on success the
 * returned user is stored in UserData, a SuccessDialog is shown, and dialogClosed opens the login
 * screen when it reports a positive click.
 */
package com.lorberix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both of its network requests, which it tells apart by service code, and
 * for the SuccessDialog it creates.
 */
public class SignupActivity extends AppCompatActivity implements VolleyCompleteListener, DialogEventInterface {
    private TextInputEditText editEmail, editNumber, editPassword, editFirstName, editLastName;
    private Button btnContinue;
    private Spinner spinnerCountryCode;
    /**
     * Stays null until the spinner reports a selection, which needs the country list to have
     * loaded first; isValid holds the signup back until then.
     */
    private String mCountryID;
    /**
     * Its indexes match the spinner's positions, because the adapter is built on this same list.
     * It stays empty until the country response parses.
     */
    private ArrayList<CountryCodeModel> codeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // Hide action bar
        getSupportActionBar().hide();

        // Views are bound before listeners are attached and before the country request goes out,
        // because the response handler uses spinnerCountryCode.
        initialize();
    }

    private void initialize() {
        spinnerCountryCode = findViewById(R.id.spinnerCountryCode);
        editFirstName = findViewById(R.id.editFirstName);
        editEmail = findViewById(R.id.editEmail);
        editNumber = findViewById(R.id.editNumber);
        editPassword = findViewById(R.id.editPassword);
        editLastName = findViewById(R.id.editLastName);
        btnContinue = findViewById(R.id.btnContinue);

        events();
        // The spinner listener is attached before this request can set the adapter, so the
        // selection made once the list loads reaches onItemSelected.
        callCountryCodeWS();
    }

    /**
     * The request object holds only the target url and is handed to MyVolleyGetMethod with the
     * COUNTRY_CODE service code. If building it throws, the error is only printed: the spinner
     * stays empty and mCountryID stays null, so isValid keeps refusing signup.
     */
    private void callCountryCodeWS() {
        JSONObject jsonMain = new JSONObject();
        try {
            jsonMain.put("url", ServerConstants.ServerUrl.COUNTRY_CODE);
            new MyVolleyGetMethod(this, jsonMain, ServerConstants.ServerCode.COUNTRY_CODE, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void events() {
        // Move to continue registration
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking validation inputs
                if (isValid()) {
                    // Every call from this screen passes NORMAL, so the googleId and facebookId
                    // branch in callSignupWS is not taken here.
                    callSignupWS(StaticContent.NORMAL);
                }
            }
        });

        // Store the selected country id
        spinnerCountryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position comes from the adapter built on codeList, so it is valid as long as
                // the list is not changed without resetting the adapter.
                mCountryID = codeList.get(position).getCountryId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Builds the signup payload from the text fields exactly as typed and posts it with the
     * SIGN_UP service code. The name joins the first and last names with one space; for example,
     * "Ana" and "Ruiz" give "Ana Ruiz".
     */
    private void callSignupWS(int authType) {
        JSONObject jsonMain = new JSONObject();
        try {
            jsonMain.put("url", ServerConstants.ServerUrl.SIGN_UP);
            jsonMain.put("name", editFirstName.getText().toString().concat(" " + editLastName.getText().toString()));
            jsonMain.put("email", editEmail.getText().toString());
            jsonMain.put("phone", editNumber.getText().toString());
            jsonMain.put("password", editPassword.getText().toString());
            jsonMain.put("authType", authType);
            // The next line overwrites this key, so countryId ends up holding mCountryID, which
            // isValid has checked is set.
            jsonMain.put("countryId", authType);
            jsonMain.put("countryId", mCountryID);
            if (authType != StaticContent.NORMAL) {
                jsonMain.put("googleId", 11);
                jsonMain.put("facebookId", 11);
            }
            new MyVolleyPostMethod(this, jsonMain, ServerConstants.ServerCode.SIGN_UP, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in a fixed order (first name, last name, phone, country, email, password)
     * and returns at the first failure, so only one error shows at a time. Each field that passes
     * has its earlier error cleared.
     */
    private boolean isValid() {
        if (editFirstName.getText().toString().isEmpty()) {
            editFirstName.setError("Enter first name");
            return false;
        } else {
            editFirstName.setError(null);
        }

        if (editLastName.getText().toString().isEmpty()) {
            editLastName.setError("Enter last name");
            return false;
        } else {
            editLastName.setError(null);
        }

        // Only the length is tested: a 9-character entry fails and any 10-character entry passes.
        if (editNumber.getText().toString().length() != 10) {
            editNumber.setError("Enter valid mobile number");
            return false;
        } else {
            editNumber.setError(null);
        }

        // The spinner has no error text to set, so a toast is used instead.
        if (mCountryID == null) {
            Toast.makeText(getApplicationContext(), "Select country code", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(editEmail.getText().toString()).matches()) {
            editEmail.setError("Enter valid email id");
            return false;
        } else {
            editEmail.setError(null);
        }

        if (editPassword.getText().toString().isEmpty()) {
            editPassword.setError("Enter password");
            return false;
        } else {
            editPassword.setError(null);
        }

        return true;
    }

    /**
     * Matches exactly ten digits that start with 9, 8 or 7. "9876543210" matches, while
     * "6876543210" and "987654321" do not. The pattern is compiled again on each call.
     */
    public static boolean isValidPhone(String phone) {
        String PHONE_PATTERN = "^[987]\\d{9}$";
        Pattern pattern = Pattern.compile(PHONE_PATTERN);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, opens LoginActivity and finishes, so back from signup
        // leads to a fresh login screen.
        super.onBackPressed();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        switch (serviceCode) {
            case ServerConstants.ServerCode.SIGN_UP:
                SuccessDialog successDialog = new SuccessDialog(this);
                // Starts empty so that a parse failure before "message" is read still has text for
                // the dialog, which then shows an empty message.
                String message = "";
                try {
                    JSONObject mainJson = new JSONObject(response);
                    // getInt and getString throw if the key is missing, and the catch then shows
                    // the failure dialog.
                    int statusCode = mainJson.getInt("statusCode");
                    message = mainJson.getString("message");
                    if (statusCode == StaticContent.STATUS_CODE) {
                        JSONObject dataObj = mainJson.getJSONObject("user");
                        int id = dataObj.getInt("id");
                        String name = dataObj.getString("name");
                        String email = dataObj.getString("email");
                        // optString lets a missing phone be stored as an empty string, whereas a
                        // missing id, name or email throws and ends in the catch.
                        String phone = dataObj.optString("phone");

                        // Save user details
                        UserData userData = new UserData(getApplicationContext());
                        // UserProfileActivity reads "user-full-name" from here for its toolbar
                        // title.
                        userData.setIntData("user-id", id);
                        userData.setStringData("user-full-name", name);
                        userData.setStringData("user-email-id", email);
                        userData.setStringData("user-mobile-no", phone);

                        // Closing this dialog routes through dialogClosed to the login screen.
                        successDialog.showDialog("Account created successfully", "Log In", true);
                    } else {
                        successDialog.showDialog(message, "Ok", false);
                    }
                } catch (JSONException e) {
                    successDialog.showDialog(message, "Ok", false);
                    e.printStackTrace();
                }
                break;
            case ServerConstants.ServerCode.COUNTRY_CODE:
                try {
                    // codeList is rebuilt only for a success status with at least one item.
                    // Otherwise the earlier list and adapter stay, and the server message is
                    // toasted.
                    JSONObject mainObject = new JSONObject(response);
                    int statusCode = mainObject.getInt("statusCode");
                    String _message = mainObject.getString("message");
                    if (statusCode == StaticContent.STATUS_CODE) {
                        JSONArray jsonItems = mainObject.getJSONArray("items");
                        if (jsonItems.length() > 0) {
                            codeList.clear();
                            int len = jsonItems.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject jsonObject = jsonItems.getJSONObject(i);
                                // Any missing field makes getString throw and ends the loop in the
                                // catch. codeList then keeps the items parsed so far, but no
                                // adapter is set for them.
                                String countryId = jsonObject.getString("countryId");
                                String name = jsonObject.getString("name");
                                String isoCode = jsonObject.getString("isoCode");
                                String flag = jsonObject.getString("flag");
                                String diallingCode = jsonObject.getString("diallingCode");

                                CountryCodeModel codeModel = new CountryCodeModel();
                                codeModel.setCountryId(countryId);
                                codeModel.setName(name);
                                codeModel.setIsoCode(isoCode);
                                codeModel.setFlag(flag);
                                codeModel.setDiallingCode(diallingCode);
                                codeList.add(codeModel);
                            }
                            // A new adapter is set on every successful load, so spinner positions
                            // again match codeList indexes.
                            SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, R.layout.spinner_drop_down, codeList);
                            spinnerCountryCode.setAdapter(spinnerAdapter);
                        } else {
                            Toast.makeText(getApplicationContext(), _message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), _message, Toast.LENGTH_SHORT).show();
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
    public void dialogClosed(boolean positiveClick) {
        // Only a created account moves on, after 500 ms; after a failure the form stays to be
        // corrected.
        if (!positiveClick) {
            return;
        }
        // Handler() binds to the looper of the calling thread. finish then keeps the signup screen
        // off the back stack once login opens.
        new Handler().postDelayed(() -> {
            startActivity(new Intent(SignupActivity.this, LoginActivity.class));
            finish();
        }, 500);
    }
}
