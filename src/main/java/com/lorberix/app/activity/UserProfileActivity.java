/*
 * Shows the signed-in user's profile. The toolbar title is the full name saved under
 * "user-full-name", and a ViewPager with one "Personal" tab holds a PersonalFragment. Image picker
 * results arrive through onActivityResult and go to EasyImage. The first chosen file's path is
 * then sent as a local broadcast with the action "intent-user-profile", for any registered
 * receiver to read.
 */
package com.lorberix.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorberix.app.R;
import com.lorberix.app.adapter.ViewPagerAdapter;
import com.lorberix.app.camera_gallery.DefaultCallback;
import com.lorberix.app.camera_gallery.EasyImage;
import com.lorberix.app.fragment.PersonalFragment;
import com.lorberix.app.helper.UserData;

import java.io.File;
import java.util.List;

public class UserProfileActivity extends AppCompatActivity {
    private Toolbar toolbarUserProfile;
    private ViewPager pagerUserProfile;
    private TabLayout tabUserProfile;
    private UserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        initialize();
    }

    private void initialize() {
        userData = new UserData(getApplicationContext());

        toolbarUserProfile = findViewById(R.id.toolbarUserProfile);
        pagerUserProfile = findViewById(R.id.pagerUserProfile);
        tabUserProfile = findViewById(R.id.tabUserProfile);

        setSupportActionBar(toolbarUserProfile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(userData.getStringData("user-full-name"));

        setPagger();
    }

    private void setPagger() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The fragment is created through newInstance, and the activity is passed in.
        adapter.addFrag(PersonalFragment.newInstance(this), "Personal");
        pagerUserProfile.setAdapter(adapter);
        // The adapter is set before the TabLayout is linked, so the TabLayout builds its tab from
        // the adapter's page.
        tabUserProfile.setupWithViewPager(pagerUserProfile);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up in the toolbar closes the screen. Every item returns true, so no menu item is passed
        // on to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to EasyImage together with a callback. Picker errors are shown as a
        // toast with the exception text.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                // Only the first picked file is used, and its path is what gets broadcast.
                Bitmap bMap = BitmapFactory.decodeFile(imageFiles.get(0).getPath());
                ThumbnailUtils.extractThumbnail(bMap, 200, 200);
                broadcastImageUrl(imageFiles.get(0).getPath());
            }

        });
    }

    /**
     * LocalBroadcastManager keeps the broadcast inside this app's process. A receiver must
     * register for "intent-user-profile" and read the path from "intent-key-image-path".
     */
    private void broadcastImageUrl(String imagePath) {
        Intent intent = new Intent("intent-user-profile");
        intent.putExtra("intent-key-image-path", imagePath);
        LocalBroadcastManager.getInstance(UserProfileActivity.this).sendBroadcast(intent);
    }
}
