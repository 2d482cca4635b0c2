/*
 * Shows a query form with name, email, phone and free text fields plus up to four attached
 * pictures, and posts everything to the server as one JSON body. When the screen opens, a GET
 * request fetches the country list into codeList and the spinner. Picking a spinner entry sets
 * mCountryCode, which is prepended to the phone number. The photo list always starts with a null
 * entry; when that entry is chosen, dummySelected opens the camera or gallery, and EasyImage
 * returns the picked files through onActivityResult. On submit, the pictures are JPEG compressed
 * and Base64 encoded, and a server success code leads to a dialog whose close finishes the screen.
 */
package com.lorberix.app.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.textfield.TextInputEditText;
import com.lorberix.app.R;
import com.lorberix.app.adapter.MultiImageAdapter;
import com.lorberix.app.adapter.SpinnerAdapter;
import com.lorberix.app.camera_gallery.DefaultCallback;
import com.lorberix.app.camera_gallery.EasyImage;
import com.lorberix.app.helper.DialogEventInterface;
import com.lorberix.app.helper.DummyImage;
import com.lorberix.app.helper.Helper;
import com.lorberix.app.helper.SuccessDialog;
import com.lorberix.app.helper.UserData;
import com.lorberix.app.model.CountryCodeModel;
import com.lorberix.app.server_constants.ServerConstants;
import com.lorberix.app.static_content.StaticContent;
import com.lorberix.app.volley_support.MyVolleyGetMethod;
import com.lorberix.app.volley_support.MyVolleyPostMethod;
import com.lorberix.app.volley_support.VolleyCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostQueryActivity extends AppCompatActivity implements VolleyCompleteListener, DummyImage, DialogEventInterface {
    private Toolbar toolbarAppPQ;
    private Spinner spinnerCountryCodePQ;
    /**
     * Holds the dialling code of the selected spinner entry. It stays null until the country list
     * has loaded.
     */
    private String mCountryCode;
    private Button btnSubmitPQ;
    private Helper helper;
    private UserData userData;
    private TextInputEditText editNamePQ,editEmailIdPQ,editNumberPQ,editQueryPQ;
    /**
     * Its order must match the spinner positions, since the selection listener indexes this list
     * by the spinner position.
     */
    private ArrayList<CountryCodeModel> codeList = new ArrayList<>();
    private SuccessDialog successDialog;
    private RecyclerView recyclerReviewImagePQ;
    private MultiImageAdapter adapter;
    /**
     * Backs the image grid adapter, so it must be changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private List<File> photo = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_query);
        initialization();
    }

    private void initialization() {
        toolbarAppPQ =findViewById(R.id.toolbarAppPQ);
        setSupportActionBar(toolbarAppPQ);
        getSupportActionBar().setTitle("Query");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        helper = new Helper(this);
        // Taken and picked images stay in the app folder instead of being copied to the public
        // gallery, and the gallery allows picking more than one image.
        EasyImage.configuration(this).setImagesFolderName("Knocksens").setCopyTakenPhotosToPublicGalleryAppFolder(false)
                .setCopyPickedImagesToPublicGalleryAppFolder(false)
                .setAllowMultiplePickInGallery(true);
        userData = new UserData(getApplicationContext());
        successDialog = new SuccessDialog(this);
        editQueryPQ=findViewById(R.id.editQueryPQ);
        editNamePQ=findViewById(R.id.editNamePQ);
        editEmailIdPQ=findViewById(R.id.editEmailIdPQ);
        editNumberPQ=findViewById(R.id.editNumberPQ);
        btnSubmitPQ=findViewById(R.id.btnSubmitPQ);
        spinnerCountryCodePQ=findViewById(R.id.spinnerCountryCodePQ);
        recyclerReviewImagePQ=findViewById(R.id.recyclerReviewImagePQ);
        recyclerReviewImagePQ.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The null entry at index 0 is passed to the adapter together with the picked files;
        // onImagesPicked rebuilds the list in the same shape.
        photo.add(null);
        adapter = new MultiImageAdapter(photo,this);
        recyclerReviewImagePQ.setAdapter(adapter);
        // The request is asynchronous, and its reply fills the spinner later in onTaskCompleted.
        callCountryCodeWS();
        // Prefills name and email from values stored in UserData by the login screen.
        setdata();
        events();
    }
    private void events(){
        spinnerCountryCodePQ.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into codeList, because the spinner
                // adapter is built from that same list.
                mCountryCode = codeList.get(position).getDiallingCode();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btnSubmitPQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (isValid()){
                        callPostQueryWS();
                    }
            }
        });
    }
    private void callPostQueryWS(){
        // Every picture is decoded and compressed in this click handler before the request body is
        // built.
        List<String>images=getBaseImage();
        JSONObject object = new JSONObject();

        try {
            object.put("url", ServerConstants.ServerUrl.POST_QUERY);
            object.put("name",editNamePQ.getText().toString());
            object.put("email",editEmailIdPQ.getText().toString());
            // The dialling code is prepended to the number with no separator, e.g. "+91" +
            // "9876543210" gives "+919876543210". mCountryCode is set only by the spinner
            // listener, so it stays null until the country list has loaded and an item is
            // selected; isValid holds a submit back until then.
            object.put("phone",mCountryCode.concat(editNumberPQ.getText().toString()));
            // Both ids come from stored UserData, so this form expects a user who is already
            // signed in.
            object.put("cityId",userData.getIntData("user-city-id"));
            object.put("userId",userData.getIntData("user-id"));
            object.put("languageId","1");
            object.put("enquiry",editQueryPQ.getText().toString());
            // Carries one Base64 string for each picture that decoded. The array is empty when
            // only the null entry is present.
            object.put("medias",getJson(images));
            // The reply is handled in onTaskCompleted under POST_QUERY.
            new MyVolleyPostMethod(this,object,ServerConstants.ServerCode.POST_QUERY,true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Fields are checked in screen order and the check stops at the first failure. The country
     * code is checked last and shows a toast instead of a field error.
     */
    private boolean isValid(){
        if (editNamePQ.getText().toString().isEmpty()){
            editNamePQ.setError("Enter  name");
            return false;
        }else {
            editNamePQ.setError(null);
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(editEmailIdPQ.getText().toString()).matches()){
            editEmailIdPQ.setError("Enter valid email id");
            return false;
        }else {
            editEmailIdPQ.setError(null);
        }
        if (editNumberPQ.getText().toString().isEmpty()){
            editNumberPQ.setError("Enter valid phone number");
            return false;
        }
        else {
            editNumberPQ.setError(null);
        }
        if (mCountryCode == null){
            Toast.makeText(getApplicationContext(), "Select country code", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    private void setdata(){
        // Only name and email are prefilled; the phone and query fields start empty.
        editNamePQ.setText(userData.getStringData("user-full-name"));
        editEmailIdPQ.setText(userData.getStringData("user-email-id"));
    }
    private void callCountryCodeWS(){
        JSONObject object=new JSONObject();
        try {
            object.put("url", ServerConstants.ServerUrl.COUNTRY_CODE);
            // Uses the same callback interface as the POST requests, and its reply is handled in
            // onTaskCompleted under COUNTRY_CODE.
            new MyVolleyGetMethod(this, object, ServerConstants.ServerCode.COUNTRY_CODE, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
         if (item.getItemId() == android.R.id.home){
             finish();
         }
         // Returns true for every item, so no menu item is passed on to the superclass.
         return true;
     }

     @Override
     public void onBackPressed() {
         super.onBackPressed();
         finish();
     }
     //////////////  on volley success
    @Override
    public void onTaskCompleted(String response, int requestCode) {
        // The request code tells the two replies apart, since both arrive through this one
        // callback.
        if (requestCode==ServerConstants.ServerCode.COUNTRY_CODE){
            try {
                JSONObject obj=new JSONObject(response);
                int statusCode=obj.getInt("statusCode");
                String message=obj.getString("message");
                if (statusCode== StaticContent.STATUS_CODE){
                    JSONArray array = obj.getJSONArray("items");
                    // An empty list only shows the server message and leaves any spinner adapter
                    // that is already set.
                    if (array.length()>0){
                        // Clearing first keeps a repeated load from adding duplicate countries.
                        codeList.clear();
                        int len = array.length();
                        for (int i = 0; len > i; i++) {
                            JSONObject object = array.getJSONObject(i);
                            // Each field is required, so a missing key throws before the spinner
                            // adapter is set.
                            String  countryId= object.getString("countryId");
                            String  name= object.getString("name");
                            String  isoCode= object.getString("isoCode");
                            String  flag= object.getString("flag");
                            String diallingCode = object.getString("diallingCode");
                            CountryCodeModel model =new CountryCodeModel();
                            model.setCountryId(countryId);
                            model.setName(name);
                            model.setIsoCode(isoCode);
                            model.setFlag(flag);
                            model.setDiallingCode(diallingCode);
                            codeList.add(model);
                        }
                        SpinnerAdapter spinnerAdapter=new SpinnerAdapter(this,R.layout.spinner_drop_down,codeList);
                        // Setting the adapter lets the spinner report a selection, which fills
                        // mCountryCode through the listener in events.
                        spinnerCountryCodePQ.setAdapter(spinnerAdapter);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }else {
                  Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else if (requestCode==ServerConstants.ServerCode.POST_QUERY){
            try {
                JSONObject object = new JSONObject(response);
                int code = object.getInt("statusCode");
                String message = object.getString("message");
                if (code== StaticContent.STATUS_CODE){
                        // The last argument is true only on the success code, and it is the flag
                        // dialogClosed uses to decide whether to finish.
                        successDialog.showDialog(message, "Ok", true);

                }else {
                    successDialog.showDialog(message, "Ok", false);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskFailed(String response, int requestCode) {

    }
    @Override
    public void dummySelected(boolean isSelected) {
        // Chosen entries from the image grid lead here and open the camera or gallery chooser.
        imageCameraGallery();
    }
    /**
     * Encodes each non-null file as JPEG at quality 30 and then Base64. Null entries, such as the
     * placeholder, and files that do not decode as images are skipped, so the result can be
     * shorter than photo.
     */
    private List<String> getBaseImage(){
        List<String>compress = new ArrayList<>();
        Bitmap bm;
        BitmapFactory.Options bitmapFatoryOptions = new BitmapFactory.Options();
        bitmapFatoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        ByteArrayOutputStream byteArrayOutputStream;
        // One stream is shared by all images and reset before each compression, so no image's
        // bytes carry over into the next one.
        byteArrayOutputStream = new ByteArrayOutputStream();
        int len = photo.size();
        for (int i = 0; i < len; i++) {
            if (photo.get(i)!=null){
                bm = BitmapFactory.decodeFile(photo.get(i).getPath(), bitmapFatoryOptions);
                if (bm == null){
                    continue;
                }
                // each image is encoded on its own
                byteArrayOutputStream.reset();
                // Quality 30 on a 0 to 100 scale trades image detail for a smaller upload.
                bm.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                // Base64.DEFAULT inserts line breaks into long output, so each string contains
                // newlines.
                String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                compress.add(encodedImage);
            }
        }
        return compress;
    }
    /**
     * Copies the Base64 strings in order into a JSONArray for the medias field. An empty input
     * gives an empty array.
     */
    private JSONArray getJson(List<String> base64Images) {
        List<String> images = new ArrayList<>();
        int len = base64Images.size();
        for (int i = 0; i < len; i++) {
            images.add(base64Images.get(i));
    }
    return new JSONArray(images);
}
    @Override
    protected void onDestroy() {
        // Clears the EasyImage configuration set up in initialization when the screen is
        // destroyed.
        EasyImage.clearConfiguration(this);
        super.onDestroy();
    }
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // EasyImage handles the camera and gallery results started by imageCameraGallery and reports
    // them through this callback.
    EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
        @Override
        public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
            // Each pick replaces all earlier pictures instead of adding to them, and the list
            // starts again from the null entry.
            photo.clear();
            photo.add(null);

            // A single picked image gives the list null plus one file.
            if (imageFiles.size() == 1) {
                photo.addAll(imageFiles);
            } else {
                // keep at most four picked images
                for (int i = 0; i < 4 && i < imageFiles.size(); i++) {
                    photo.add(imageFiles.get(i));
                }
                // This trace covers several picked files. With 6 picked, the list holds null plus
                // 4 files, a size of 5, so the null entry is removed and 4 files remain. With 3
                // picked, the size is 4, so the null entry stays.
                if (photo.size() > 4) {
                    photo.remove(0);
                }
            }
            // Redraws the grid, because the adapter holds this same list.
            adapter.notifyDataSetChanged();
        }
    });
}

    /////////// image selection
    public void imageCameraGallery() {
        // The click handler compares these exact strings, including the double space in the camera
        // label, so changing a label here requires changing the comparison too.
        final CharSequence[] items = {"Open  camera", "Open gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select image from");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Open  camera")) {
                    // If permission is not granted it is requested, and the user picks again once
                    // it is granted.
                    if (ContextCompat.checkSelfPermission(PostQueryActivity.this, Manifest.permission.CAMERA) ==
                            PackageManager.PERMISSION_GRANTED) {
                        EasyImage.openCameraForImage(PostQueryActivity.this, 0);
                        dialog.dismiss();
                    } else {
                        // The request code is 0, the same as the one passed to EasyImage, so the
                        // result cannot be told apart by its code.
                        ActivityCompat.requestPermissions(PostQueryActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
                    }
                } else if (items[item].equals("Open gallery")) {
                    if (ContextCompat.checkSelfPermission(PostQueryActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED) {
                        EasyImage.openGallery(PostQueryActivity.this, 0);
                        dialog.dismiss();
                    } else {
                        ActivityCompat.requestPermissions(PostQueryActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    }
                } else if (items[item].equals("Cancel")) {
                    // Dismisses the chooser without opening the camera or gallery.
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void dialogClosed(boolean isSuccess) {
        // A successful query closes the form, and a failed one keeps the entered data so it can be
        // sent again.
        if (isSuccess){
            finish();
        }
    }
}
