package com.lorberix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.lorberix.app.activity.DashboardActivity;
import com.lorberix.app.activity.DoctorListActivity;
import com.lorberix.app.activity.DoctorProfileActivity;
import com.lorberix.app.activity.LoginActivity;
import com.lorberix.app.activity.SearchActivity;
import com.lorberix.app.activity.UserProfileActivity;
import com.lorberix.app.image_loader.ImageRequester;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Jobs 16 (search) and 17 (user profile).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndProfileTest {

    @Before
    public void setUp() throws Exception {
        Screens.startApi();
        // The image loader is a static that outlives a test; a reply batch it posted is dropped
        // with the test's looper queue and would block its later replies.
        Field instance = ImageRequester.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    @Config(qualifiers = "h800dp") // room for all six results
    public void searchShowsEveryKindAndOpensTheTappedResult() throws Exception {
        SearchActivity search = openSearch();
        View results = search.findViewById(R.id.recyclerSearch);
        ((TextView) search.findViewById(R.id.editSearch)).setText("an");
        Screens.waitUntil(() -> Screens.texts(results).size() == 12);
        assertEquals(List.of("Dr. Anil Mehra", "Doctor", "Dr. Sameer Khan", "Doctor", "Cough and Cold", "HealthConcerns",
                "General Physician", "SubSpecialities", "Paediatrician", "SubSpecialities",
                "Aliganj Scan Centre", "Pathologies"), Screens.texts(results));

        tap(search, "Dr. Anil Mehra");
        DoctorProfileActivity profile = Screens.next(search);
        Screens.waitUntil(() -> ((TextView) profile.findViewById(R.id.textNameDP)).getText().toString().equals("Dr. Anil Mehra"));

        tap(search, "Cough and Cold");
        DoctorListActivity concern = Screens.next(search);
        Screens.waitUntil(() -> shows(concern, "Dr. Rahul Verma"));
        assertFalse(shows(concern, "Dr. Farah Siddiqui"));

        tap(search, "Paediatrician");
        DoctorListActivity sub = Screens.next(search);
        Screens.waitUntil(() -> shows(sub, "Dr. Sunita Rao"));
    }

    @Test
    public void emptySearchSaysNothingToSearch() throws Exception {
        SearchActivity search = openSearch();
        View results = search.findViewById(R.id.recyclerSearch);
        TextView field = search.findViewById(R.id.editSearch);
        field.setText("fever");
        Screens.waitUntil(() -> Screens.texts(results).equals(List.of("Fever", "HealthConcerns")));
        field.setText("");
        search.findViewById(R.id.imageSearch).performClick();
        assertEquals("Nothing to search", Screens.closeDialog());
        assertEquals(List.of("Fever", "HealthConcerns"), Screens.texts(results));
    }

    @Test
    public void profileEditsAreSavedAndReadBack() throws Exception {
        String email = "pf" + System.nanoTime() + "@example.com";
        DashboardActivity dashboard = signUpAndLogIn(email, "Ravi", "Kumar", "9123456780");
        UserProfileActivity profile = openProfile(dashboard);
        Screens.waitUntil(() -> text(profile, R.id.editNameUP).equals("Ravi Kumar") && photoWidth(profile) > 0);
        assertEquals(email, text(profile, R.id.editEmailUP));
        assertEquals("9123456780", text(profile, R.id.editPhoneUP));
        assertEquals("", text(profile, R.id.editDOBUP));
        assertEquals(0, ((Spinner) profile.findViewById(R.id.spinnerGenderUP)).getSelectedItemPosition());
        int defaultWidth = photoWidth(profile);

        ((TextView) profile.findViewById(R.id.editNameUP)).setText("Ravi Shankar");
        ((Spinner) profile.findViewById(R.id.spinnerGenderUP)).setSelection(1);
        pickDate(profile, 1991, 6, 9);
        pickPhoto(profile);
        Screens.waitUntil(() -> photoWidth(profile) == 200);
        profile.findViewById(R.id.btnUpdateUP).performClick();
        assertEquals("Profile updated", Screens.closeDialog());

        UserProfileActivity again = openProfile(dashboard);
        Screens.waitUntil(() -> text(again, R.id.editNameUP).equals("Ravi Shankar") && photoWidth(again) > 0);
        assertEquals("09/07/1991", text(again, R.id.editDOBUP));
        assertEquals("Male", ((Spinner) again.findViewById(R.id.spinnerGenderUP)).getSelectedItem().toString());
        assertNotEquals(defaultWidth, photoWidth(again));
    }

    @Test
    public void profileChecksStopTheUpdate() throws Exception {
        DashboardActivity dashboard = signUpAndLogIn("pc" + System.nanoTime() + "@example.com", "Mira", "Sen", "9123456781");
        UserProfileActivity profile = openProfile(dashboard);
        Screens.waitUntil(() -> text(profile, R.id.editNameUP).equals("Mira Sen") && photoWidth(profile) > 0);
        TextView name = profile.findViewById(R.id.editNameUP);
        TextView dob = profile.findViewById(R.id.editDOBUP);
        View update = profile.findViewById(R.id.btnUpdateUP);

        name.setText("");
        update.performClick();
        assertEquals("Enter name", name.getError().toString());

        name.setText("Mira Das");
        update.performClick();
        assertEquals("Select date of birth", dob.getError().toString());

        pickDate(profile, 1985, 0, 20);
        update.performClick();
        assertEquals("Select gender", ShadowToast.getTextOfLatestToast());

        UserProfileActivity again = openProfile(dashboard);
        Screens.waitUntil(() -> text(again, R.id.editNameUP).equals("Mira Sen"));
        assertEquals("", text(again, R.id.editDOBUP));
    }

    private SearchActivity openSearch() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        RecyclerView home = dashboard.findViewById(R.id.recyclerHomeData);
        Screens.waitUntil(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 0);
        home.scrollToPosition(home.getAdapter().getItemCount() - 1);
        Screens.waitUntil(() -> shows(dashboard, "Dentistry"));
        tap(dashboard, "Dentistry");
        DoctorListActivity doctors = Screens.next(dashboard);
        shadowOf(doctors).clickMenuItem(R.id.app_bar_search);
        return Screens.next(doctors);
    }

    /** Signs a new user up, logs them in and picks Hazratganj, as a user does. */
    private DashboardActivity signUpAndLogIn(String email, String first, String last, String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textSignup).performClick();
        Activity signup = Screens.next(login);
        Spinner codes = signup.findViewById(R.id.spinnerCountryCode);
        Screens.waitUntil(() -> codes.getSelectedItem() != null);
        ((TextView) signup.findViewById(R.id.editFirstName)).setText(first);
        ((TextView) signup.findViewById(R.id.editLastName)).setText(last);
        ((TextView) signup.findViewById(R.id.editNumber)).setText(phone);
        ((TextView) signup.findViewById(R.id.editEmail)).setText(email);
        ((TextView) signup.findViewById(R.id.editPassword)).setText("pass123");
        signup.findViewById(R.id.btnContinue).performClick();
        assertEquals("Account created successfully", Screens.closeDialog());
        Activity login2 = Screens.next(signup);
        ((TextView) login2.findViewById(R.id.editEmailL)).setText(email);
        ((TextView) login2.findViewById(R.id.editPasswordL)).setText("pass123");
        login2.findViewById(R.id.btnLogin).performClick();
        Screens.closeDialog();
        Activity locality = Screens.next(login2);
        ((TextView) locality.findViewById(R.id.editLocality)).setText("luc");
        Screens.waitUntil(() -> shows(locality, "Hazratganj, Lucknow"));
        Screens.click(locality, "Hazratganj, Lucknow");
        return Screens.next(locality);
    }

    private UserProfileActivity openProfile(DashboardActivity dashboard) throws Exception {
        dashboard.findViewById(R.id.linearProfile).performClick();
        return Screens.next(dashboard);
    }

    private void pickDate(Activity profile, int year, int month, int day) {
        profile.findViewById(R.id.editDOBUP).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the photo, picks "Open gallery" and answers the picker with an image the gallery holds. */
    private void pickPhoto(Activity profile) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.imageNetProfile).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 1, 1);
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(profile.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The width of the photo shown; image replies are handed over in batches a little later. */
    private static int photoWidth(Activity profile) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        NetworkImageView photo = profile.findViewById(R.id.imageNetProfile);
        Bitmap bitmap = photo.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) photo.getDrawable()).getBitmap() : null;
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity activity, String text) {
        return Screens.texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** Clicks the nearest view that listens for clicks around the visible text. */
    private static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
