/*
 * Robolectric tests for the doctor profile screen and the feedback list it opens. Most tests reach
 * the profile the way a user would: log in, tap the General Medicine card, then tap the doctor's
 * row. The open helper waits until the profile shows the doctor's name, so every later check sees
 * a loaded profile. Two tests instead build the activity with a doctor id, fetch the profile reply
 * themselves and pass it to onTaskCompleted, which lets them change the reply or decide when it
 * arrives. The feedback-list tests start from moreReviews and use the reviews helper, which treats
 * view type 1 as the loading row.
 */
package com.lorberix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.lorberix.app.activity.DoctorProfileActivity;
import com.lorberix.app.activity.FeedBackListActivity;
import com.lorberix.app.server_constants.ServerConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * Jobs 9, 10 and 22: a doctor's profile reached from a speciality card and the doctor list.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorProfileTest {

    @Test
    public void profileShowsDetailsTimingsImagesAndMap() throws Exception {
        DoctorProfileActivity profile = open(doctorList(), "Dr. Rahul Verma");
        // Reads all texts under the decor view, so containsAll passes whichever view shows each
        // value.
        List<String> shown = Screens.texts(profile.getWindow().getDecorView());
        assertTrue(shown.containsAll(List.of("12 years experience", "Rs. 350", "Gomti Care Centre", "UPMC-31544",
                "MBBS, DNB (Family Medicine)", "Family Health Check,Diabetes Care", "Available today", "09:00-12:00")));

        Screens.click(profile, "All timings");
        // The latest dialog is the one the "All timings" tap opened; idling the main looper lets
        // its contents settle before their texts are read.
        AlertDialog timings = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first five texts are compared: the title and the first two days in order.
        assertEquals(List.of("Timings", "Monday", "09:00-12:00", "Tuesday", "09:00-12:00"),
                Screens.texts(timings.getWindow().getDecorView()).subList(0, 5));

        RecyclerView images = profile.findViewById(R.id.recyclerClinicImage);
        // This doctor's profile lists two clinic images.
        assertEquals(2, images.getAdapter().getItemCount());

        // The lambda can only assign to an element of an effectively final local, so a one-slot
        // array holds the map.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) profile.findViewById(R.id.mapDP)).getMapAsync(m -> map[0] = m);
        // getMapAsync hands the map over later, so the test waits for it before reading markers.
        Screens.waitUntil(() -> map[0] != null);
        // Gomti Care Centre, from the stand-in's seed; here the map was ready before the reply.
        assertEquals(1, map[0].getMarkers().size());
        // Both the marker and the camera must sit on the clinic; assertPoint allows a difference
        // of 1e-9 degrees.
        assertPoint(26.8560, 80.9980, map[0].getMarkers().get(0).getPosition());
        assertPoint(26.8560, 80.9980, map[0].getCameraTarget());
    }

    @Test
    public void replyBeforeTheMapStillMarksTheClinic() throws Exception {
        Screens.startApi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorProfileActivity.class)
                .putExtra("intent-doctor-id", "1");
        // Only create() runs, so the test can register its map callback and deliver the reply
        // itself before the activity goes any further.
        DoctorProfileActivity profile = Robolectric.buildActivity(DoctorProfileActivity.class, intent).create().get();
        // Seen right after the app's own map callback, before the app's own request can answer.
        LatLng[] seen = new LatLng[2];
        ((MapView) profile.findViewById(R.id.mapDP)).getMapAsync(m -> {
            // get(0) needs a marker to exist already, so this callback only passes if the reply
            // has been handled before the map is handed over.
            seen[0] = m.getMarkers().get(0).getPosition();
            seen[1] = m.getCameraTarget();
        });
        // The map is handed over on the main looper, so the reply given here comes first.
        String reply;
        // Fetches the same reply the app asks for, with doctor id "1" appended to the profile
        // address.
        try (InputStream in = new URL(ServerConstants.ServerUrl.DOCTOR_PROFILE + "1").openStream()) {
            reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Passes the reply in with the DOCTOR_PROFILE code, the same path the app's own request
        // takes.
        profile.onTaskCompleted(reply, ServerConstants.ServerCode.DOCTOR_PROFILE);
        Screens.waitUntil(() -> seen[0] != null);
        // Ganj Health Clinic, Dr. Anil Mehra's.
        assertPoint(26.8505, 80.9462, seen[0]);
        assertPoint(26.8505, 80.9462, seen[1]);
    }

    /**
     * Compares each coordinate separately within 1e-9 degrees, so a swapped latitude and longitude
     * fails.
     */
    private static void assertPoint(double latitude, double longitude, LatLng point) {
        assertEquals(latitude, point.latitude, 1e-9);
        assertEquals(longitude, point.longitude, 1e-9);
    }

    @Test
    public void doctorWithoutARatingStillShowsTheProfile() throws Exception {
        Screens.startApi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorProfileActivity.class)
                .putExtra("intent-doctor-id", "1");
        DoctorProfileActivity profile = Robolectric.buildActivity(DoctorProfileActivity.class, intent).create().get();
        // Parses the reply so one field can be dropped before it is handed to the screen.
        JSONObject reply = new JSONObject(get(ServerConstants.ServerUrl.DOCTOR_PROFILE + "1"));
        // Only "rating" is removed from the "item" object; every other field stays as the API sent
        // it.
        reply.getJSONObject("item").remove("rating");
        profile.onTaskCompleted(reply.toString(), ServerConstants.ServerCode.DOCTOR_PROFILE);
        // The name and all three clinic images still show, so the reply was handled past the
        // missing rating.
        assertEquals("Dr. Anil Mehra", Screens.text(profile, R.id.textNameDP));
        assertEquals(3, ((RecyclerView) profile.findViewById(R.id.recyclerClinicImage)).getAdapter().getItemCount());
    }

    @Test
    public void clinicImageOpensFullScreen() throws Exception {
        DoctorProfileActivity profile = open(doctorList(), "Dr. Rahul Verma");
        RecyclerView images = profile.findViewById(R.id.recyclerClinicImage);
        // The first clinic image's view is tapped, which should open the full-screen viewer.
        images.getChildAt(0).findViewById(R.id.imageNetClinic).performClick();
        Activity full = Screens.next(profile);
        WebView web = full.findViewById(R.id.webViewImageView);
        // The full-screen WebView loads the image from the base address in the "booking.api.url"
        // system property, so that property must be set for this test.
        assertEquals(System.getProperty("booking.api.url") + "images/clinic-2-1.png", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void writtenReviewShowsInFeedbackList() throws Exception {
        Activity doctors = doctorList();
        DoctorProfileActivity profile = open(doctors, "Dr. Priya Nair");
        // nanoTime makes the comment unique, so the contains check below finds this run's review
        // even if reviews from earlier runs are still listed.
        String comment = "Kind and clear " + System.nanoTime();
        Screens.click(profile, "Write a review");
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) form.findViewById(R.id.ratingOverallRD)).setRating(4);
        ((RatingBar) form.findViewById(R.id.ratingCleanRD)).setRating(5);
        ((RatingBar) form.findViewById(R.id.ratingStaffRD)).setRating(4);
        ((RatingBar) form.findViewById(R.id.ratingDiagRD)).setRating(5);
        ((RatingBar) form.findViewById(R.id.ratingPolitRD)).setRating(4);
        ((RatingBar) form.findViewById(R.id.ratingExplainedRD)).setRating(3);
        ((EditText) form.findViewById(R.id.editWaitTimeRD)).setText("20");
        ((EditText) form.findViewById(R.id.editCommentRD)).setText(comment);
        ((CheckBox) form.findViewById(R.id.checkRecommendRD)).setChecked(true);
        // The positive button submits the form with the ratings, wait time, comment and checkbox
        // set above.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // closeDialog returns the text of the dialog it closes; here that is the thank-you
        // message.
        assertEquals("Thank you for your feedback", Screens.closeDialog());

        // Going back and opening the profile again loads it afresh, so it now includes the new
        // review.
        profile.onBackPressed();
        profile = open(doctors, "Dr. Priya Nair");
        Screens.click(profile, "More reviews");
        Activity reviews = Screens.next(profile);
        RecyclerView list = reviews.findViewById(R.id.recyclerFeedbackList);
        Screens.waitUntil(() -> list.getAdapter() != null);
        // The first text in the list is the reviewer's name on the first row.
        assertEquals("Asha Verma", Screens.texts(list).get(0));
        assertTrue(Screens.texts(list).contains(comment));
        // The overall stars given, not the mean of the other four (4.5).
        assertEquals("4", ((TextView) Screens.item(list, 0).findViewById(R.id.textRatingAR)).getText().toString());
    }

    @Test
    public void moreReviewsPagesTheFeedbackList() throws Exception {
        DoctorProfileActivity profile = open(doctorList(), "Dr. Anil Mehra");
        RecyclerView latest = profile.findViewById(R.id.recyclerFeedDP);
        // The profile itself shows only the three latest reviews.
        assertEquals(3, latest.getAdapter().getItemCount());
        Screens.click(profile, "More reviews");
        Activity reviews = Screens.next(profile);
        RecyclerView list = reviews.findViewById(R.id.recyclerFeedbackList);
        Screens.waitUntil(() -> list.getAdapter() != null);
        // The first page of the feedback list holds ten reviews.
        assertEquals(10, list.getAdapter().getItemCount());
        int[] announced = Screens.announced(list.getAdapter());
        // Scrolling to row 9, the last one on page one, makes the list ask for page two; the wait
        // ends once 11 reviews show and the last row is not the loading row.
        list.scrollToPosition(9);
        Screens.waitUntil(() -> reviews(list, 11));
        // Idling lets any pending scroll callbacks run before the next scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The end of page two asks for page three, which is empty and ends paging.
        list.scrollToPosition(10);
        Screens.waitUntil(() -> reviews(list, 11));
        // A second scroll and idle give the list one more chance to load. It must still hold
        // exactly 11 reviews afterwards.
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(reviews(list, 11));
        // Ten reviews on page one plus one on page two gives 11; the empty page three adds nothing
        // to announced[0].
        assertEquals(11, announced[0]);
        assertTrue(Screens.texts(list).contains("Ravi K"));
    }

    @Test
    public void pullToRefreshReloadsTheReviewsFromTheFirstPage() throws Exception {
        FeedBackListActivity reviews = moreReviews("Dr. Anil Mehra");
        RecyclerView list = reviews.findViewById(R.id.recyclerFeedbackList);
        RecyclerView.Adapter<?> before = list.getAdapter();
        SwipeRefreshLayout swipe = reviews.findViewById(R.id.swipeRefreshFeedbackList);
        // The pull reloads the list; the wait ends when the spinner stops.
        Screens.pull(swipe);
        Screens.waitUntil(() -> !swipe.isRefreshing());
        // A refresh installs a new adapter instead of reusing the old one.
        assertNotSame(before, list.getAdapter());
        assertTrue(reviews(list, 10));
        // After the refresh, only page one is listed: ten reviews, and row 9 is not the review
        // that page two added.
        assertFalse(Screens.texts(Screens.item(list, 9)).contains("Ravi K"));
    }

    @Test
    public void pageTwoArrivingAfterARefreshKeepsEveryReview() throws Exception {
        FeedBackListActivity reviews = moreReviews("Dr. Anil Mehra");
        RecyclerView list = reviews.findViewById(R.id.recyclerFeedbackList);
        // Bringing row 9 into view starts the request for page two.
        Screens.item(list, 9);
        Screens.pull(reviews.findViewById(R.id.swipeRefreshFeedbackList));
        // Both requests are held back, then answered: the refresh first, page two after it.
        Screens.holdRequests();
        // The reply for index=0 (page one) goes in first, as the refresh's answer, then the reply
        // for index=1 (page two).
        reviews.onTaskCompleted(get(ServerConstants.ServerUrl.FEEDBACK_LIST + "1&userId=1&index=0"), ServerConstants.ServerCode.FEEDBACK_LIST);
        reviews.onTaskCompleted(get(ServerConstants.ServerUrl.FEEDBACK_LIST + "1&userId=1&index=1"), ServerConstants.ServerCode.FEEDBACK_LIST);
        // Eleven reviews with no loading row means page two was added on top of the refreshed page
        // one and not lost.
        assertTrue(reviews(list, 11));
    }

    @Test
    public void failedPageRequestDropsTheProgressRowAndPagingGoesOn() throws Exception {
        FeedBackListActivity reviews = moreReviews("Dr. Anil Mehra");
        RecyclerView list = reviews.findViewById(R.id.recyclerFeedbackList);
        Screens.item(list, 9);
        // 11 items here means ten reviews plus the loading row for page two.
        assertEquals(11, list.getAdapter().getItemCount());
        // A failed FEEDBACK_LIST request must take away the loading row, leaving the ten reviews.
        Screens.fail(reviews, ServerConstants.ServerCode.FEEDBACK_LIST);
        assertTrue(reviews(list, 10));
        // Scrolling up and then back to row 9 must start the page-two request again, so a failure
        // does not stop paging.
        Screens.item(list, 0);
        Screens.item(list, 9);
        Screens.waitUntil(() -> reviews(list, 11));

        SwipeRefreshLayout swipe = reviews.findViewById(R.id.swipeRefreshFeedbackList);
        Screens.pull(swipe);
        // A failure that arrives during a refresh must also turn off the refresh spinner.
        Screens.fail(reviews, ServerConstants.ServerCode.FEEDBACK_LIST);
        assertFalse(swipe.isRefreshing());
    }

    /** Opens the doctor's profile and its "More reviews"; returns the list screen once its first page shows. */
    private static FeedBackListActivity moreReviews(String doctor) throws Exception {
        DoctorProfileActivity profile = open(doctorList(), doctor);
        Screens.click(profile, "More reviews");
        FeedBackListActivity reviews = Screens.next(profile);
        RecyclerView list = reviews.findViewById(R.id.recyclerFeedbackList);
        // The wait needs both the adapter and ten reviews with no loading row, so callers start
        // from a complete first page.
        Screens.waitUntil(() -> list.getAdapter() != null && reviews(list, 10));
        return reviews;
    }

    /** The stand-in's reply to a GET of this address. */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** True when the feedback list holds this many reviews and no loading row (view type 1). */
    private static boolean reviews(RecyclerView list, int count) {
        // True only when the count matches exactly and the last position is not view type 1.
        // Callers pass 10 or 11, so count - 1 is never negative.
        return list.getAdapter().getItemCount() == count && list.getAdapter().getItemViewType(count - 1) != 1;
    }

    /** Logs in and taps the General Medicine card; returns the doctor list that opens. */
    static Activity doctorList() throws Exception {
        return doctorList(Screens.toDashboard());
    }

    static Activity doctorList(Activity dashboard) throws Exception {
        // clickRow taps the home-screen row that shows "General Medicine", and next returns the
        // screen that tap started.
        Screens.clickRow(dashboard.findViewById(R.id.recyclerHomeData), "General Medicine");
        return Screens.next(dashboard);
    }

    /** Taps the doctor's row; returns the profile once it has loaded. */
    static DoctorProfileActivity open(Activity doctors, String doctor) throws Exception {
        Screens.clickRow(doctors.findViewById(R.id.recyclerDoctorList), doctor);
        DoctorProfileActivity profile = Screens.next(doctors);
        // The profile's name field only shows the doctor's name once the profile reply has been
        // handled, so waiting on it means the profile has loaded.
        Screens.waitUntil(() -> Screens.text(profile, R.id.textNameDP).equals(doctor));
        return profile;
    }
}
