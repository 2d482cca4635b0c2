/*
 * End-to-end Robolectric tests for the app's search screen and user profile screen, run through
 * the Screens helpers against the booking API that setUp points the app at. Every test first
 * reaches a dashboard through login and locality picking. Search tests then open the search screen
 * from a doctor list, type into its field and poll the main looper until the result rows settle.
 * Profile tests sign up a new user where they need one, edit and update the profile, then open the
 * profile again to read back what the server returned. Some tests call the fragment's Volley
 * callbacks directly to feed in a failure or a hand-written reply.
 */
package com.lorberix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.lorberix.app.activity.DashboardActivity;
import com.lorberix.app.activity.DoctorListActivity;
import com.lorberix.app.activity.DoctorProfileActivity;
import com.lorberix.app.activity.LoginActivity;
import com.lorberix.app.activity.SearchActivity;
import com.lorberix.app.activity.UserProfileActivity;
import com.lorberix.app.fragment.PersonalFragment;
import com.lorberix.app.server_constants.ServerConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Jobs 16 (search) and 17 (user profile).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndProfileTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test: the API URL is set only once per JVM, but the image loader's
        // singleton is cleared each time so it does not wait on a looper from an earlier test.
        Screens.startApi();
    }

    @Test
    @Config(qualifiers = "h800dp") // room for all six results
    public void searchShowsEveryKindAndOpensTheTappedResult() throws Exception {
        SearchActivity search = openSearch();
        RecyclerView results = search.findViewById(R.id.recyclerSearch);
        ((TextView) search.findViewById(R.id.editSearch)).setText("an");
        // texts counts two TextViews per row, a name and a kind, so 12 means six rows are laid
        // out; the taller screen from the qualifier lets all six fit.
        Screens.waitUntil(() -> Screens.texts(results).size() == 12);
        // Rows come as name then kind; this one query matches doctors, health concerns,
        // sub-specialities and a pathology.
        assertEquals(List.of("Dr. Anil Mehra", "Doctor", "Dr. Sameer Khan", "Doctor", "Cough and Cold", "HealthConcerns",
                "General Physician", "SubSpecialities", "Paediatrician", "SubSpecialities",
                "Aliganj Scan Centre", "Pathologies"), Screens.texts(results));

        // clickRow climbs from the matching text to the card that has a click listener; the search
        // screen stays open, so the same results list is clicked again below without going back.
        Screens.clickRow(results, "Dr. Anil Mehra");
        DoctorProfileActivity profile = Screens.next(search);
        // The profile loads its data asynchronously, so the name is polled rather than read once.
        Screens.waitUntil(() -> Screens.text(profile, R.id.textNameDP).equals("Dr. Anil Mehra"));

        Screens.clickRow(results, "Cough and Cold");
        DoctorListActivity concern = Screens.next(search);
        Screens.waitForText(concern, "Dr. Rahul Verma");
        // The concern's list is filtered: a doctor who was not tagged with this concern must not
        // appear.
        assertFalse(Screens.texts(concern.getWindow().getDecorView()).contains("Dr. Farah Siddiqui"));

        Screens.clickRow(results, "Paediatrician");
        DoctorListActivity sub = Screens.next(search);
        Screens.waitForText(sub, "Dr. Sunita Rao");
    }

    @Test
    public void emptySearchSaysNothingToSearch() throws Exception {
        SearchActivity search = openSearch();
        View results = search.findViewById(R.id.recyclerSearch);
        TextView field = search.findViewById(R.id.editSearch);
        field.setText("fever");
        Screens.waitUntil(() -> Screens.texts(results).equals(List.of("Fever", "HealthConcerns")));
        field.setText("");
        // The search button with an empty field must show the dialog and leave the earlier results
        // in place, as the last assertion checks.
        search.findViewById(R.id.imageSearch).performClick();
        assertEquals("Nothing to search", Screens.closeDialog());
        assertEquals(List.of("Fever", "HealthConcerns"), Screens.texts(results));
    }

    @Test
    public void searchWithASpaceFindsItsMatch() throws Exception {
        SearchActivity search = openSearch();
        View results = search.findViewById(R.id.recyclerSearch);
        ((TextView) search.findViewById(R.id.editSearch)).setText("cough and");
        Screens.waitUntil(() -> Screens.texts(results).equals(List.of("Cough and Cold", "HealthConcerns")));
    }

    @Test
    public void searchWithNoMatchClearsTheResults() throws Exception {
        SearchActivity search = openSearch();
        RecyclerView results = search.findViewById(R.id.recyclerSearch);
        TextView field = search.findViewById(R.id.editSearch);
        field.setText("fever");
        Screens.waitUntil(() -> Screens.texts(results).equals(List.of("Fever", "HealthConcerns")));
        field.setText("fevers");
        // The adapter empties first; the extra second of looper time lets the posted layout pass
        // drop the old rows, so texts reads the cleared list and not stale views.
        Screens.waitUntil(() -> results.getAdapter().getItemCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(), Screens.texts(results));
    }

    @Test
    public void failedSearchStopsTheProgressBar() throws Exception {
        SearchActivity search = openSearch();
        ((TextView) search.findViewById(R.id.editSearch)).setText("fever");
        // fail cancels the request in flight, so no real reply can arrive later and hide the
        // progress bar; then it reports Volley's no-connection error for the search code.
        Screens.fail(search, ServerConstants.ServerCode.SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, search.findViewById(R.id.progressBarSearch).getVisibility());
    }

    @Test
    public void profileEditsAreSavedAndReadBack() throws Exception {
        // nanoTime gives each run a fresh address for the signup.
        String email = "pf" + System.nanoTime() + "@example.com";
        DashboardActivity dashboard = signUpAndLogIn(email, "Ravi", "Kumar", "9123456780");
        UserProfileActivity profile = openProfile(dashboard);
        // A photo width above 0 means the default image has loaded; its width is kept to tell it
        // apart from the uploaded photo later.
        Screens.waitUntil(() -> Screens.text(profile, R.id.editNameUP).equals("Ravi Kumar") && photoWidth(profile) > 0);
        assertEquals(email, Screens.text(profile, R.id.editEmailUP));
        assertEquals("9123456780", Screens.text(profile, R.id.editPhoneUP));
        assertEquals("", Screens.text(profile, R.id.editDOBUP));
        assertEquals(0, ((Spinner) profile.findViewById(R.id.spinnerGenderUP)).getSelectedItemPosition());
        int defaultWidth = photoWidth(profile);

        ((TextView) profile.findViewById(R.id.editNameUP)).setText("Ravi Shankar");
        ((Spinner) profile.findViewById(R.id.spinnerGenderUP)).setSelection(1);
        profile.findViewById(R.id.editDOBUP).performClick();
        // Months count from 0, so (1991, 6, 9) is 9 July 1991, which reads back as "09/07/1991"
        // once the profile is opened again.
        Screens.pickDate(1991, 6, 9);
        profile.findViewById(R.id.imageNetProfile).performClick();
        // Without the read permission, the first tap only asks for it and then grants it;
        // pickPhoto taps again and this time gets the picker.
        Screens.assertAsksToReadImages(profile);
        pickPhoto(profile);
        // The picked image is 300 px wide but shows 200 wide, so waiting for 200 proves the picked
        // photo has replaced the default.
        Screens.waitUntil(() -> photoWidth(profile) == 200);
        profile.findViewById(R.id.btnUpdateUP).performClick();
        assertEquals("Profile updated", Screens.closeDialog());

        // A new profile screen loads from the server, so these values prove the update was stored
        // and not just left in the old views.
        UserProfileActivity again = openProfile(dashboard);
        Screens.waitUntil(() -> Screens.text(again, R.id.editNameUP).equals("Ravi Shankar") && photoWidth(again) > 0);
        assertEquals("09/07/1991", Screens.text(again, R.id.editDOBUP));
        assertEquals("Male", ((Spinner) again.findViewById(R.id.spinnerGenderUP)).getSelectedItem().toString());
        assertNotEquals(defaultWidth, photoWidth(again));
    }

    /**
     * The checks run in order, name, then date of birth, then gender, each fix revealing the next;
     * the gender spinner stays at position 0, so the third check fails.
     */
    @Test
    public void profileChecksStopTheUpdate() throws Exception {
        DashboardActivity dashboard = signUpAndLogIn("pc" + System.nanoTime() + "@example.com", "Mira", "Sen", "9123456781");
        UserProfileActivity profile = openProfile(dashboard);
        Screens.waitUntil(() -> Screens.text(profile, R.id.editNameUP).equals("Mira Sen") && photoWidth(profile) > 0);
        TextView name = profile.findViewById(R.id.editNameUP);
        TextView dob = profile.findViewById(R.id.editDOBUP);
        View update = profile.findViewById(R.id.btnUpdateUP);

        name.setText("");
        update.performClick();
        assertEquals("Enter name", name.getError().toString());

        name.setText("Mira Das");
        update.performClick();
        assertEquals("Select date of birth", dob.getError().toString());

        dob.performClick();
        Screens.pickDate(1985, 0, 20);
        update.performClick();
        assertEquals("Select gender", ShadowToast.getTextOfLatestToast());

        // The reopened profile still shows the signup name and no date, so none of the three
        // blocked presses sent an update.
        UserProfileActivity again = openProfile(dashboard);
        Screens.waitUntil(() -> Screens.text(again, R.id.editNameUP).equals("Mira Sen"));
        assertEquals("", Screens.text(again, R.id.editDOBUP));
    }

    /**
     * After recreation, a photo picked on the new screen must not reach the view of the screen
     * that was replaced.
     */
    @Test
    public void profileIsRecreatedAndOnlyTheShownScreenTakesThePhoto() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        UserProfileActivity profile = openProfile(dashboard);
        Screens.waitUntil(() -> Screens.text(profile, R.id.editNameUP).equals("Asha Verma") && photoWidth(profile) > 0);
        NetworkImageView oldPhoto = profile.findViewById(R.id.imageNetProfile);

        // The system recreates the screen, and the profile through its no-argument constructor.
        UserProfileActivity again = Screens.controller(profile).recreate().get();
        // Taken after the old view dropped its image on leaving the window.
        Drawable oldDrawable = oldPhoto.getDrawable();
        Screens.waitUntil(() -> Screens.text(again, R.id.editNameUP).equals("Asha Verma") && photoWidth(again) > 0);
        pickPhoto(again);
        Screens.waitUntil(() -> photoWidth(again) == 200);
        // The old view's drawable is unchanged, so the result went only to the recreated screen's
        // view.
        assertSame(oldDrawable, oldPhoto.getDrawable());
    }

    @Test
    public void profileWithoutDateOrPhotoAsksForTheDateThenUpdates() throws Exception {
        DashboardActivity dashboard = signUpAndLogIn("pn" + System.nanoTime() + "@example.com", "Nina", "Rao", "9123456782");
        UserProfileActivity profile = openProfile(dashboard);
        Screens.waitUntil(() -> Screens.text(profile, R.id.editNameUP).equals("Nina Rao") && photoWidth(profile) > 0);
        // The profile's first fragment handles the load; calling its callbacks directly feeds in
        // replies without the network.
        PersonalFragment fragment = (PersonalFragment) profile.getSupportFragmentManager().getFragments().get(0);
        // What Volley hands over when the network drops during the load.
        fragment.onTaskFailed("com.android.volley.NoConnectionError", ServerConstants.ServerCode.USER_PROFILE);
        // The failure text is shown as a toast word for word.
        assertEquals("com.android.volley.NoConnectionError", ShadowToast.getTextOfLatestToast());

        // A profile the server keeps with no date of birth and no photo.
        fragment.onTaskCompleted("{\"statusCode\":200,\"message\":\"Profile\",\"item\":{\"name\":\"Nina Rao\","
                + "\"email\":\"n@example.com\",\"phone\":\"9123456782\",\"gender\":\"Female\",\"dob\":null,"
                + "\"profileImage\":\"\"}}", ServerConstants.ServerCode.USER_PROFILE);
        TextView dob = profile.findViewById(R.id.editDOBUP);
        // A null dob is shown as "N/A", and the update check below still treats it as no date
        // chosen.
        assertEquals("N/A", dob.getText().toString());
        View update = profile.findViewById(R.id.btnUpdateUP);
        update.performClick();
        assertEquals("Select date of birth", String.valueOf(dob.getError()));

        dob.performClick();
        // Month 1 from 0 makes this 14 February 1988.
        Screens.pickDate(1988, 1, 14);
        update.performClick();
        assertEquals("Profile updated", Screens.closeDialog());
    }

    /**
     * Search is reached from a doctor list: a dashboard row, then the app bar's search item.
     */
    private SearchActivity openSearch() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        Screens.clickRow(dashboard.findViewById(R.id.recyclerHomeData), "Dentistry");
        DoctorListActivity doctors = Screens.next(dashboard);
        shadowOf(doctors).clickMenuItem(R.id.app_bar_search);
        return Screens.next(doctors);
    }

    /** Signs a new user up, logs them in and picks Hazratganj, as a user does. */
    private DashboardActivity signUpAndLogIn(String email, String first, String last, String phone) throws Exception {
        // Signup starts from the login screen's signup link.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textSignup).performClick();
        Activity signup = Screens.next(login);
        Spinner codes = signup.findViewById(R.id.spinnerCountryCode);
        // The country codes load asynchronously; the form is filled only after the spinner has a
        // selection.
        Screens.waitUntil(() -> codes.getSelectedItem() != null);
        ((TextView) signup.findViewById(R.id.editFirstName)).setText(first);
        ((TextView) signup.findViewById(R.id.editLastName)).setText(last);
        ((TextView) signup.findViewById(R.id.editNumber)).setText(phone);
        ((TextView) signup.findViewById(R.id.editEmail)).setText(email);
        ((TextView) signup.findViewById(R.id.editPassword)).setText("pass123");
        signup.findViewById(R.id.btnContinue).performClick();
        assertEquals("Account created successfully", Screens.closeDialog());
        // The screen that signup starts next is the login screen; toDashboard logs the new user in
        // from there.
        return Screens.toDashboard(Screens.next(signup), email, "pass123");
    }

    private UserProfileActivity openProfile(DashboardActivity dashboard) throws Exception {
        // The profile entry on the dashboard starts the profile screen, which next then opens with
        // that intent.
        dashboard.findViewById(R.id.linearProfile).performClick();
        return Screens.next(dashboard);
    }

    /** Taps the photo, picks "Open gallery" and answers the picker with an image the gallery holds. */
    private void pickPhoto(Activity profile) throws Exception {
        // Granting the permission first lets the gallery choice open the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.imageNetProfile).performClick();
        Intent picker = Screens.pickFromGallery(profile);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Registers a 300-px square PNG under a gallery content Uri; receiveResult delivers it to
        // the screen as the picker's result.
        Intent picked = new Intent().setData(Screens.image(profile, 7, 300));
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, picked);
    }

    /** The width of the photo shown. */
    private static int photoWidth(Activity profile) {
        NetworkImageView photo = profile.findViewById(R.id.imageNetProfile);
        // Returns 0 while no bitmap is shown, so a width above 0 means some image has loaded.
        Bitmap bitmap = photo.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) photo.getDrawable()).getBitmap() : null;
        return bitmap != null ? bitmap.getWidth() : 0;
    }
}
