package com.lorberix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.lorberix.app.activity.DashboardActivity;
import com.lorberix.app.activity.IntroActivity;
import com.lorberix.app.activity.LoginActivity;
import com.lorberix.app.activity.SelectLocationActivity;
import com.lorberix.app.activity.SignupActivity;
import com.lorberix.app.server_constants.ServerConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Jobs 1 to 5: the intro, sign-up, logging in by password and by Google, and picking a locality.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    /**
     * Runs before every test, so each test starts only after Screens.startApi() has returned.
     */
    @Before
    public void setUp() throws Exception {
        Screens.startApi();
    }

    @Test
    public void introShowsFourPagesAndStartOpensLogin() throws Exception {
        IntroActivity intro = Screens.launch();
        ViewPager pager = intro.findViewById(R.id.viewpagerIntro);
        // The indicator's first child holds one view per dot, so its child count must equal the
        // pager's page count of 4.
        ViewGroup dots = (ViewGroup) ((ViewGroup) intro.findViewById(R.id.indicatorIntro)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());

        intro.findViewById(R.id.btnStart).performClick();
        assertTrue(Screens.next(intro) instanceof LoginActivity);
        // Start must also finish the intro rather than leave it below the login screen.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void signUpCreatesAnAccountThatLogsIn() throws Exception {
        SignupActivity signup = signup();
        Spinner spinner = signup.findViewById(R.id.spinnerCountryCode);
        // signup() has already waited for the spinner to fill, so these counts are not racing the
        // load.
        assertEquals(2, spinner.getCount());
        assertTrue(Screens.texts(spinner).contains("+91"));

        // System.nanoTime() gives a new e-mail on each run, so this sign-up never meets the
        // "already exists" reply that the next test relies on.
        String email = "new" + System.nanoTime() + "@example.com";
        fill(signup, R.id.editFirstName, "Nina", R.id.editLastName, "Roy", R.id.editNumber, "9123456780",
                R.id.editEmail, email, R.id.editPassword, "pass12");
        signup.findViewById(R.id.btnContinue).performClick();
        assertEquals("Account created successfully", Screens.closeDialog());

        // After the success dialog closes, sign-up hands over to the login screen, where the new
        // account must work.
        LoginActivity login = Screens.next(signup);
        fill(login, R.id.editEmailL, email, R.id.editPasswordL, "pass12");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Welcome to Tok2Dok", Screens.closeDialog());
    }

    @Test
    public void signUpChecksEachFieldAndShowsTheServerMessage() throws Exception {
        SignupActivity signup = signup();
        // The latest dialog is kept so that assertSame below proves that none of the five rejected
        // clicks opened a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        // Fields are checked in form order. Each fill corrects only the field just flagged, so the
        // next click must flag the following field.
        assertFieldError(signup, R.id.btnContinue, R.id.editFirstName, "Enter first name");
        fill(signup, R.id.editFirstName, "Nina");
        assertFieldError(signup, R.id.btnContinue, R.id.editLastName, "Enter last name");
        // "912345678" has nine digits and must be rejected; "9123456780" with ten digits passes
        // below.
        fill(signup, R.id.editLastName, "Roy", R.id.editNumber, "912345678");
        assertFieldError(signup, R.id.btnContinue, R.id.editNumber, "Enter valid mobile number");
        fill(signup, R.id.editNumber, "9123456780", R.id.editEmail, "nina@");
        assertFieldError(signup, R.id.btnContinue, R.id.editEmail, "Enter valid email id");
        // This e-mail already has an account, so the final submit must reach the server and come
        // back with the duplicate message.
        fill(signup, R.id.editEmail, "asha@example.com");
        assertFieldError(signup, R.id.btnContinue, R.id.editPassword, "Enter password");
        assertSame(before, ShadowDialog.getLatestDialog());

        fill(signup, R.id.editPassword, "pass12");
        signup.findViewById(R.id.btnContinue).performClick();
        assertEquals("A user with this e-mail already exists", Screens.closeDialog());
        // A rejected sign-up leaves the form open and starts nothing.
        assertStays(signup);
    }

    @Test
    public void logInStoresTheUserThenPickedLocalityOpensDashboardAndChangingItRefreshesHome() throws Exception {
        LoginActivity login = login();
        fill(login, R.id.editEmailL, "asha@example.com", R.id.editPasswordL, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Welcome to Tok2Dok", Screens.closeDialog());
        // A successful log-in leads to locality selection, not straight to the dashboard.
        SelectLocationActivity locality = Screens.next(login);
        Screens.pickLocality(locality, "luc", "Hazratganj, Lucknow");
        // open() is used instead of Screens.next so the test keeps the controller and can drive
        // the dashboard's lifecycle later.
        ActivityController<DashboardActivity> controller = open(locality);
        DashboardActivity dashboard = controller.get();
        assertEquals("Asha Verma", Screens.text(dashboard, R.id.textNameDrawer));
        // The label shows only the part before the comma of the picked row "Hazratganj, Lucknow".
        assertEquals("Hazratganj", Screens.text(dashboard, R.id.textLocalities));
        waitForHomeText(dashboard, "City Path Labs");

        dashboard.findViewById(R.id.textLocalities).performClick();
        SelectLocationActivity change = Screens.next(dashboard);
        // The dashboard is paused and stopped as it would be while the selection screen covers it.
        controller.pause().stop();
        Screens.pickLocality(change, "pun", "Kothrud, Pune");
        // When opened from the dashboard, a pick only finishes the screen and starts nothing,
        // unlike the first pick after log-in.
        assertTrue(change.isFinishing());
        assertNull(shadowOf(change).getNextStartedActivity());
        // The return path restart, start, resume is where the dashboard must pick up the new
        // locality and reload its home list.
        controller.restart().start().resume().postResume();
        assertEquals("Kothrud", Screens.text(dashboard, R.id.textLocalities));
        // "Kothrud Lab Point" is expected only after the change, so it shows the home list was
        // refetched for Pune.
        waitForHomeText(dashboard, "Kothrud Lab Point");
    }

    @Test
    public void logInChecksEachFieldAndShowsTheServerMessage() throws Exception {
        LoginActivity login = login();
        Dialog before = ShadowDialog.getLatestDialog();
        // Log-in checks the e-mail first; "asha@" has no domain and is rejected before the
        // password is looked at.
        fill(login, R.id.editEmailL, "asha@");
        assertFieldError(login, R.id.btnLogin, R.id.editEmailL, "Enter valid email id");
        fill(login, R.id.editEmailL, "asha@example.com");
        assertFieldError(login, R.id.btnLogin, R.id.editPasswordL, "Enter password");
        assertSame(before, ShadowDialog.getLatestDialog());

        // A well-formed but wrong password gets past the local checks, so the message comes from
        // the server.
        fill(login, R.id.editPasswordL, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Invalid e-mail or password", Screens.closeDialog());
        assertStays(login);
    }

    @Test
    public void logInWithGoogleCreatesThatUserOnTheServer() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.btnGoogle).performClick();
        // The Google button starts an activity for a result. The test takes that request and
        // answers it with a signed-in account.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // A fresh address means no account can exist yet for this Google user.
        String email = "g" + System.nanoTime() + "@gmail.com";
        Intent answer = new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT,
                new GoogleSignInAccount("g-42", "token-" + email, email, "Gita Rao"));
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, answer);
        assertEquals("Welcome to Tok2Dok", Screens.closeDialog());

        SelectLocationActivity locality = Screens.next(login);
        Screens.pickLocality(locality, "luc", "Hazratganj, Lucknow");
        // Screens.next is enough here because this test never drives the dashboard's lifecycle.
        DashboardActivity dashboard = Screens.next(locality);
        assertEquals("Gita Rao", Screens.text(dashboard, R.id.textNameDrawer));
        dashboard.findViewById(R.id.linearProfile).performClick();
        Activity profile = Screens.next(dashboard);
        // The profile fills its fields after the screen opens, so the test waits for the e-mail
        // before checking the name.
        Screens.waitUntil(() -> email.equals(Screens.text(profile, R.id.editEmailUP)));
        assertEquals("Gita Rao", Screens.text(profile, R.id.editNameUP));
    }

    @Test
    public void localitySearchStartsAtThreeLettersOrOnEnter() throws Exception {
        SelectLocationActivity locality = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        TextView field = locality.findViewById(R.id.editLocality);
        // Three letters are enough to start a search on their own.
        field.setText("Luc");
        Screens.waitForText(locality, "Hazratganj, Lucknow");
        // Two letters must not search: after a simulated second the progress bar is hidden and the
        // earlier results are still listed.
        field.setText("Pu");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, locality.findViewById(R.id.progressBarLocality).getVisibility());
        assertTrue(Screens.texts(locality.findViewById(R.id.recyclerLocalityData)).contains("Hazratganj, Lucknow"));

        // Enter forces a search even below three letters.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Screens.waitForText(locality, "Pune, Maharashtra");
    }

    @Test
    public void localityWithASpaceIsFound() throws Exception {
        SelectLocationActivity locality = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        ((TextView) locality.findViewById(R.id.editLocality)).setText("Gomti Nagar");
        Screens.waitForText(locality, "Gomti Nagar, Lucknow");
    }

    @Test
    public void failedLocalitySearchStopsTheProgressBar() throws Exception {
        SelectLocationActivity locality = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        ((TextView) locality.findViewById(R.id.editLocality)).setText("Luc");
        // The progress bar must be hidden again a simulated second after the SEARCH_LOCALITY
        // request is made to fail through Screens.fail.
        Screens.fail(locality, ServerConstants.ServerCode.SEARCH_LOCALITY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, locality.findViewById(R.id.progressBarLocality).getVisibility());
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void currentLocationFillsTheCityFromTheDevicePositionAndSearches() throws Exception {
        SelectLocationActivity locality = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        // The fix uses the exact coordinates CityGeocoder knows, because its comparison is exact.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(CityGeocoder.LATITUDE);
        here.setLongitude(CityGeocoder.LONGITUDE);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) locality.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Idling the main looper delivers the simulated fix to the screen's listener before the
        // tap.
        shadowOf(Looper.getMainLooper()).idle();

        locality.findViewById(R.id.textCurrentLocation).performClick();
        assertEquals("Lucknow", Screens.text(locality, R.id.editLocality));
        // The filled-in city name then runs the normal search.
        Screens.waitForText(locality, "Lucknow, Uttar Pradesh");
    }

    @Test
    public void leavingTheLocalityScreenStopsLocationUpdates() throws Exception {
        ActivityController<SelectLocationActivity> controller = Robolectric.buildActivity(SelectLocationActivity.class).setup();
        SelectLocationActivity locality = controller.get();
        LocationManager manager = (LocationManager) locality.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(Looper.getMainLooper()).idle();
        // Setup registers exactly one location listener, and destroy must remove it.
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
        Screens.pickLocality(locality, "luc", "Hazratganj, Lucknow");
        assertTrue(locality.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    /**
     * The device's geocoder: knows one point, in Lucknow.
     */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        static final double LATITUDE = 26.85;
        static final double LONGITUDE = 80.95;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Any position other than the exact pair, for example 26.86, gets an empty list, as if
            // the device found no address.
            if (latitude != LATITUDE || longitude != LONGITUDE) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.getDefault());
            address.setLocality("Lucknow");
            return Collections.singletonList(address);
        }
    }

    /**
     * Reaches the login screen the way a user does, from the intro's Start button.
     */
    private static LoginActivity login() throws Exception {
        IntroActivity intro = Screens.launch();
        intro.findViewById(R.id.btnStart).performClick();
        return Screens.next(intro);
    }

    private static SignupActivity signup() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.textSignup).performClick();
        SignupActivity signup = Screens.next(login);
        Spinner spinner = signup.findViewById(R.id.spinnerCountryCode);
        // Country codes arrive after the screen opens, so the helper returns only once the spinner
        // has at least one entry.
        Screens.waitUntil(() -> spinner.getCount() > 0);
        return signup;
    }

    private static ActivityController<DashboardActivity> open(Activity from) {
        // Idling one second lets the pick queue its start of the dashboard. That queued intent is
        // then used to build a controller the test can drive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return Robolectric.buildActivity(DashboardActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    /**
     * Scrolls the dashboard's home list to its last section (diagnostic centres sit just above it)
     * until the text shows.
     */
    private static void waitForHomeText(Activity dashboard, String text) throws InterruptedException {
        RecyclerView home = dashboard.findViewById(R.id.recyclerHomeData);
        Screens.waitUntil(() -> {
            // The adapter is null until home data arrives. Scrolling to the last position brings
            // the lower sections into layout so their texts can be found.
            if (home.getAdapter() != null) {
                home.scrollToPosition(home.getAdapter().getItemCount() - 1);
            }
            return Screens.texts(home).contains(text);
        });
    }

    /**
     * Arguments alternate between an Integer view id and a String text. An odd count throws
     * ArrayIndexOutOfBoundsException on the missing text.
     */
    private static void fill(Activity activity, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** The screen stays open and opens no other screen. */
    private static void assertStays(Activity activity) {
        // One simulated second gives any delayed finish or screen start time to happen before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void assertFieldError(Activity activity, int button, int field, String error) {
        activity.findViewById(button).performClick();
        // Idling runs the work the click queued on the main thread, so any field error is set
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf turns a missing error into "null", so the assertion fails with a message
        // instead of a NullPointerException.
        assertEquals(error, String.valueOf(((TextView) activity.findViewById(field)).getError()));
    }
}
