/*
 * Shows and edits the signed-in user's profile. On view creation it requests the profile for the
 * stored user id and fills name, email, phone, date of birth, gender and photo from the reply. The
 * user picks a date through a date dialog, a gender from the spinner, and a new photo from camera
 * or gallery; the photo's file path arrives by a local broadcast and the shown image becomes a
 * thumbnail of it. The update button validates the form and posts name, gender, date of birth and
 * the shown photo as Base64 JPEG. Both replies come back to onTaskCompleted, told apart by request
 * code, and both stop whichever loading indicator is showing.
 */
package com.lorberix.app.fragment;

import android.Manifest;
import android.app.Activity;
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
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.lorberix.app.R;
import com.lorberix.app.camera_gallery.EasyImage;
import com.lorberix.app.helper.SuccessDialog;
import com.lorberix.app.helper.UserData;
import com.lorberix.app.image_loader.ImageRequester;
import com.lorberix.app.server_constants.ServerConstants;
import com.lorberix.app.static_content.StaticContent;
import com.lorberix.app.volley_support.MyVolleyGetMethod;
import com.lorberix.app.volley_support.MyVolleyPostMethod;
import com.lorberix.app.volley_support.VolleyCompleteListener;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment passes itself as the listener to both the profile GET and the update POST, so every
 * reply lands in onTaskCompleted or onTaskFailed.
 */
public class PersonalFragment extends Fragment implements VolleyCompleteListener {

    private Context mContext;
    private View view;
    private ImageRequester imageRequest;
    private SwipeRefreshLayout swipeRefreshPU;
    private ContentLoadingProgressBar progressBarPU;
    private Button btnUpdateUP;
    private NetworkImageView imageNetProfile;
    private TextInputEditText editPhoneUP, editEmailUP, editNameUP, editDOBUP;
    private Spinner spinnerGenderUP;
    /**
     * Holds the spinner position that is sent as the gender value. Position 0 is the placeholder
     * entry and the listener never stores it, so the field keeps its last non-zero choice. For
     * example, choosing position 2 stores 2 and updateWS sends "2".
     */
    private int gender = 0;
    private UserData userData;
    /**
     * Holds the last file path from the picker broadcast. It is used only to decode the thumbnail;
     * the upload reads the image view instead.
     */
    private String imageUrl;
    private SuccessDialog successDialog;
    /**
     * Holds the last date picked in the dialog and starts at the current date. Its fields feed the
     * dialog's constructor, though updateDate then replaces them.
     */
    final Calendar myCalendar = Calendar.getInstance();

    /**
     * The context is kept for dialogs and casts to Activity. onCreateView sets it from the
     * fragment's activity, so an instance the system recreates through the no-argument constructor
     * has it too.
     */
    public PersonalFragment(Context context) {
        this.mContext = context;
    }

    public PersonalFragment() {

    }

    public static PersonalFragment newInstance(Context context) {
        return new PersonalFragment(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reassigned here so mContext is the hosting activity even when the no-argument
        // constructor made the fragment; initialize casts it to Activity.
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_personal, container, false);
        initialize();
        return view;
    }

    private void initialize() {
        successDialog = new SuccessDialog((Activity) mContext);
        imageRequest = ImageRequester.getInstance();
        userData = new UserData(getContext());
        imageNetProfile = view.findViewById(R.id.imageNetProfile);
        spinnerGenderUP = view.findViewById(R.id.spinnerGenderUP);
        swipeRefreshPU = view.findViewById(R.id.swipeRefreshPU);
        progressBarPU = view.findViewById(R.id.progressBarPU);
        // The adapter is set here, before events attaches the selection listener to the spinner.
        spinnerSetup();
        editNameUP = view.findViewById(R.id.editNameUP);
        editEmailUP = view.findViewById(R.id.editEmailUP);
        editPhoneUP = view.findViewById(R.id.editPhoneUP);
        editDOBUP = view.findViewById(R.id.editDOBUP);
        btnUpdateUP = view.findViewById(R.id.btnUpdateUP);
        events();
        // Runs last because the reply handler writes into the views and indicators looked up
        // above.
        callProfileWS(false);
    }

    /**
     * shouldRefresh picks which indicator to show, the swipe spinner when true and the progress bar
     * when false. onTaskCompleted hides the one still showing.
     */
    private void callProfileWS(boolean shouldRefresh) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The user id is appended straight onto the profile URL constant. For example, id 42
            // gives the constant followed by "42".
            jsonObject.put("url", ServerConstants.ServerUrl.USER_PROFILE + userData.getIntData("user-id"));
            // The reply reaches onTaskCompleted or onTaskFailed under the USER_PROFILE code.
            new MyVolleyGetMethod(getContext(), jsonObject, ServerConstants.ServerCode.USER_PROFILE, false, this);
            if (shouldRefresh)
                swipeRefreshPU.setRefreshing(true);
            else
                progressBarPU.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void events() {
        spinnerGenderUP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder at position 0 keeps the earlier gender. isValid rejects
                // that case by checking the spinner's selection itself.
                if (position != 0)
                    gender = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnUpdateUP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed check shows its own error and sends nothing.
                if (isValid()) {
                    updateWS();
                }
            }
        });

        editDOBUP.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // TYPE_NULL keeps the soft keyboard from opening, so the date comes only from the
                // picker.
                editDOBUP.setInputType(InputType.TYPE_NULL);
                if (hasFocus) {
                    DatePickerDialog dialog = new DatePickerDialog(mContext, R.style.DialogTheme, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                    // This overrides the initial date set in the constructor line above. The
                    // picker always opens at 5 March of the year 25 years back.
                    dialog.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 25, Calendar.MARCH, 5);
                    // Capping the picker at the current time keeps future birth dates out.
                    dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    dialog.show();
                }
            }
        });

        editDOBUP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler covers taps while the field already has focus, when the focus
                // listener does not fire again.
                editDOBUP.setInputType(InputType.TYPE_NULL);
                DatePickerDialog dialog = new DatePickerDialog(mContext, R.style.DialogTheme, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 25, Calendar.MARCH, 5);
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });

        imageNetProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageCameraGallery();
            }
        });

        // The receiver is registered on each onCreateView and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(broadcastReceiver, new IntentFilter("intent-user-profile"));
    }

    // Receives the path of the image picked from camera or gallery
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            imageUrl = intent.getStringExtra("intent-key-image-path");

            // decodeFile returns null if the path is missing or cannot be decoded, and then the
            // shown image stays. The thumbnail is 200x200, and the full-size file is not kept here.
            Bitmap bm = BitmapFactory.decodeFile(imageUrl);
            Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bm, 200, 200);
            if (ThumbImage != null)
                imageNetProfile.setImageBitmap(ThumbImage);
        }
    };

    private void updateWS() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", ServerConstants.ServerUrl.UPDATE_PROFILE);
            // The id, gender and dob all go as strings. Email and phone are shown but are not part
            // of the update.
            jsonObject.put("userId", String.valueOf(userData.getIntData("user-id")));
            jsonObject.put("name", editNameUP.getText().toString());
            jsonObject.put("gender", String.valueOf(gender));
            // The uploaded photo is whatever bitmap the image view currently shows, either the
            // loaded profile image or the picked thumbnail. With no bitmap shown the update goes
            // without one.
            Drawable shown = imageNetProfile.getDrawable();
            if (shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null)
                jsonObject.put("profileImage", getBaseImage());
            jsonObject.put("dob", editDOBUP.getText().toString());
            // The reply returns through onTaskCompleted under the UPDATE_PROFILE code.
            new MyVolleyPostMethod(mContext, jsonObject, ServerConstants.ServerCode.UPDATE_PROFILE, false, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the picked date in myCalendar and writes it into the field as day/month/year with
     * two-digit day and month.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Calendar has months starting from 0, while humans read months starting from 1,
            // so to conform to human naming for months we increment one.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DATE, dayOfMonth);

            // add one to monthOfYear to get humanised data, not zero based
            // if the month is less than ten,
            // prepend a zero to meet the requirement that months be represented by 2 number,
            // e.g 03 instead of 3. Same for dates less than ten
            Integer monYea = monthOfYear + 1;
            // Worked example: 5 March 1999 arrives as monthOfYear 2, so monYea is 3 and both parts
            // are padded, giving "05/03/1999". For 15 November 1999, monYea is 11 and neither part
            // is padded, giving "15/11/1999".
            String d = String.valueOf(dayOfMonth);
            String m = String.valueOf(monYea);
            if (monYea < 10) {
                m = String.format("%02d", monYea);
                if (dayOfMonth < 10) {
                    d = String.format("%02d", dayOfMonth);
                }
            } else if (dayOfMonth < 10) {
                d = String.format("%02d", dayOfMonth);
            }

            // This text is what updateWS sends as dob and what a successful update saves in
            // UserData.
            editDOBUP.setText(d + "/" + m + "/" + String.valueOf(year));
        }
    };

    /**
     * Checks name, then date of birth, then gender, and stops at the first failure. Email and
     * phone are not checked. An error on an earlier field is cleared once that field passes.
     */
    private boolean isValid() {
        if (editNameUP.getText().toString().isEmpty()) {
            editNameUP.setError("Enter name");
            return false;
        } else {
            editNameUP.setError(null);
        }

        // "N/A" is what the load shows for a date of birth the server does not have.
        if (editDOBUP.getText().toString().isEmpty() || editDOBUP.getText().toString().equals("N/A")) {
            editDOBUP.setError("Select date of birth");
            return false;
        } else {
            editDOBUP.setError(null);
        }

        // Reads the spinner position, not the gender field, so a placeholder selection fails even
        // if gender still holds an older choice.
        if (spinnerGenderUP.getSelectedItemPosition() == 0) {
            Toast.makeText(getContext(), "Select gender", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The gender array's order has to agree with the positions used elsewhere: 0 is the
     * placeholder, and the load switch maps Male, Female and Other to 1, 2 and 3.
     */
    private void spinnerSetup() {
        //spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.gender, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinnerGenderUP.setAdapter(adapter);
    }

    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // Stops the swipe spinner if it is refreshing and otherwise hides the progress bar,
        // whichever request the reply belongs to.
        if (swipeRefreshPU.isRefreshing())
            swipeRefreshPU.setRefreshing(false);
        else
            progressBarPU.hide();

        switch (requestCode) {
            case ServerConstants.ServerCode.USER_PROFILE:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt and getString throw when a key is missing. The catch below then skips
                    // the rest, and the form keeps what it showed.
                    int statusCode = jsonObject.getInt("statusCode");
                    String message = jsonObject.getString("message");
                    if (statusCode == StaticContent.STATUS_CODE) {
                        JSONObject itemObject = jsonObject.getJSONObject("item");
                        String name = itemObject.getString("name");
                        String email = itemObject.getString("email");
                        // Phone, dob and profileImage use optString, so a missing key gives an
                        // empty string instead of ending the load.
                        String phone = itemObject.optString("phone");
                        String gender = itemObject.getString("gender");
                        String dob = itemObject.optString("dob");
                        String profileImg = itemObject.optString("profileImage");

                        editNameUP.setText(name);
                        editEmailUP.setText(email);
                        editPhoneUP.setText(phone);
                        // A JSON null dob comes through optString as the text "null" and is shown
                        // as "N/A", which isValid then rejects.
                        editDOBUP.setText(dob.equals("null") ? "N/A" : dob);
                        // Image-loading exceptions are caught on their own, so the gender spinner
                        // below is still set.
                        try {
                            imageRequest.setImageFromUrl(imageNetProfile, profileImg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Any gender text other than these three leaves the spinner where it is.
                        switch (gender) {
                            case "Male":
                                spinnerGenderUP.setSelection(1);
                                break;
                            case "Female":
                                spinnerGenderUP.setSelection(2);
                                break;
                            case "Other":
                                spinnerGenderUP.setSelection(3);
                                break;
                        }
                    } else {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case ServerConstants.ServerCode.UPDATE_PROFILE:
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int statusCode = jsonObject.getInt("statusCode");
                    String message = jsonObject.getString("message");
                    if (statusCode == StaticContent.STATUS_CODE) {
                        successDialog.showDialog(message, "ok", false);
                        // Only the date of birth is saved locally after success; name and gender
                        // are not stored in UserData here.
                        userData.setStringData("user-date-of-birth", editDOBUP.getText().toString());
                    } else {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onTaskFailed(String message, int requestCode) {
        if (swipeRefreshPU.isRefreshing())
            swipeRefreshPU.setRefreshing(false);
        else
            progressBarPU.hide();
        // Serves both request codes alike and shows the message as given.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        // Removes the receiver that events registers, so each view creation leaves one
        // registration.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }

    public void imageCameraGallery() {
        final CharSequence[] items = {"Open  camera", "Open gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Select image from");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Choices are matched by label text, so these strings must equal the items array
                // exactly, including the two spaces in the camera label.
                if (items[item].equals("Open  camera")) {
                    // Without the permission, it is requested, and the user picks again once it
                    // is granted.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // Request code 0 is used both here and in the permission requests.
                        EasyImage.openCameraForImage((Activity) mContext, 0);
                        dialog.dismiss();
                    } else {
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA}, 0);
                    }
                } else if (items[item].equals("Open gallery")) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        EasyImage.openGallery((Activity) mContext, 0);
                        dialog.dismiss();
                    } else {
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Compresses the shown bitmap to JPEG at quality 30 and returns the bytes Base64-encoded. With
     * Base64.DEFAULT the output contains line breaks.
     */
    private String getBaseImage() {
        Bitmap bitmapImage;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        Drawable mDrawable = imageNetProfile.getDrawable();
        // This cast assumes the view holds a BitmapDrawable with a bitmap, which updateWS checks
        // before calling.
        bitmapImage = ((BitmapDrawable) mDrawable).getBitmap();

        bitmapImage.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
}
