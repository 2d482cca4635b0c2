/*
 * Robolectric tests that start from a logged-in dashboard, open a home-screen card, and fill in
 * and submit the insurance, home health care and query forms. Each submission is then looked up in
 * the drawer's request history. Validation tests check that each bad field gives its own error or
 * toast and that no dialog appears, since a dialog only appears when a request is sent. The
 * helpers share the steps: home finds a card by its text in the nested home lists; fillForm,
 * pickCity and pickDate fill the form through the screens the fields open; historyRow reads one
 * request history row.
 */
package com.lorberix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorberix.app.activity.DashboardActivity;
import com.lorberix.app.activity.HealthInsuranceDetailActivity;
import com.lorberix.app.activity.Insurance_HealthCareFormActivity;
import com.lorberix.app.activity.PostQueryActivity;
import com.lorberix.app.fragment.RequestHistoryFragment;
import com.lorberix.app.server_constants.ServerConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 13-15 and 18: insurance detail and apply, the insurance and home health care forms, posting
 * a query with images, and the requests then listed in the request history.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestFormsTest {

    @Test
    public void insuranceDetailApplyShowsInRequestHistory() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        // Tapping the whole cardIA card opens the plan's detail screen.
        home(dashboard, "Suraksha Health", R.id.cardIA).performClick();
        HealthInsuranceDetailActivity detail = Screens.next(dashboard);
        assertEquals("Suraksha Health", detail.getSupportActionBar().getTitle());
        assertTrue(Screens.texts(detail.findViewById(R.id.textDesHIDA))
                .contains("Family floater plans with cashless care in 4000 hospitals"));
        Screens.click(detail, "Apply");
        Insurance_HealthCareFormActivity form = Screens.next(detail);
        assertEquals("Suraksha Health", Screens.text(form, R.id.textHeadingIF));
        // The insurance form hides the prescription section; the home health care form below hides
        // the plan spinner instead.
        assertEquals(View.GONE, form.findViewById(R.id.linearPresc).getVisibility());

        // Gender index 2 shows up as "Female" in the history row; index 1 in the home care test
        // shows up as "Male".
        fillForm(form, "Ira Insurance", "Lucknow", 2);
        ((Spinner) form.findViewById(R.id.spinnerPlanIF)).setSelection(2);
        form.findViewById(R.id.btnApplyIF).performClick();
        assertTrue(Screens.closeDialog().startsWith("Request submitted"));
        // Once submitted, the form closes itself.
        assertTrue(form.isFinishing());

        // The first eight texts in the row are: plan, request type, name, gender, email, number
        // with +91, city and date of birth. The test never types the email or number, so those
        // come from what the form already held.
        assertEquals(List.of("Suraksha Health", "HealthInsurance", "Ira Insurance", "Female",
                "asha@example.com", "+919876543210", "Lucknow", "04/11/1990"),
                historyRow(dashboard, "Ira Insurance").subList(0, 8));
    }

    @Test
    public void homeHealthCareWithPrescriptionShowsInRequestHistory() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        home(dashboard, "Home Health Care", R.id.cardFA).performClick();
        Insurance_HealthCareFormActivity form = Screens.next(dashboard);
        assertEquals("Home Health Care", Screens.text(form, R.id.textHeadingIF));
        assertEquals(View.GONE, form.findViewById(R.id.spinnerPlanIF).getVisibility());

        fillForm(form, "Hari Homecare", "Pune", 1);
        Screens.click(form, "Add prescription (optional)");
        // The first tap only checks the request to read images; the second tap, after that
        // request, opens the gallery picker.
        Screens.assertAsksToReadImages(form);
        Screens.click(form, "Add prescription (optional)");
        Intent picker = Screens.pickFromGallery(form);
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Screens.image(form, 1, 8)));
        ImageView prescription = form.findViewById(R.id.imagePres);
        assertEquals(View.VISIBLE, prescription.getVisibility());
        // A drawable in the now-visible view means the picked image was decoded and shown.
        assertNotNull(prescription.getDrawable());
        form.findViewById(R.id.btnApplyIF).performClick();
        assertTrue(Screens.closeDialog().startsWith("Request submitted"));
        assertTrue(form.isFinishing());

        assertEquals(List.of("Home Health Care", "HomeHealthCare", "Hari Homecare", "Male",
                "asha@example.com", "+919876543210", "Pune", "04/11/1990"),
                historyRow(dashboard, "Hari Homecare").subList(0, 8));
    }

    @Test
    public void postQueryKeepsFourImagesAndShowsInRequestHistory() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        home(dashboard, "Ask a Query", R.id.cardFA).performClick();
        PostQueryActivity query = Screens.next(dashboard);
        Spinner codes = query.findViewById(R.id.spinnerCountryCodePQ);
        // The country-code spinner only gets an adapter once the codes have loaded; without codes,
        // submitting shows "Select country code", as the next test checks.
        Screens.waitUntil(() -> codes.getAdapter() != null);
        RecyclerView grid = query.findViewById(R.id.recyclerReviewImagePQ);
        // Running the layout pass gives the grid its first child before it is tapped.
        layout();
        grid.getChildAt(0).findViewById(R.id.imageRIA).performClick();
        Screens.assertAsksToReadImages(query);
        grid.getChildAt(0).findViewById(R.id.imageRIA).performClick();
        Intent picker = Screens.pickFromGallery(query);
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Five URIs go into the clip: image 1 through newRawUri, then images 2 to 5.
        ClipData clip = ClipData.newRawUri("", Screens.image(query, 1, 8));
        for (int i = 2; i <= 5; i++) {
            clip.addItem(new ClipData.Item(Screens.image(query, i, 8)));
        }
        // The fourth file is not an image the decoder can read.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // getItemAt(3) is the fourth URI, whose stream now holds plain text.
        shadowOf(query.getContentResolver()).registerInputStream(clip.getItemAt(3).getUri(),
                new ByteArrayInputStream("not an image".getBytes()));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(query).receiveResult(picker, Activity.RESULT_OK, picked);
        layout();
        // Five files were offered and one cannot be decoded; the grid holds four entries.
        assertEquals(4, grid.getAdapter().getItemCount());
        View first = grid.getChildAt(0).findViewById(R.id.imageCloseRPR);
        assertEquals(View.VISIBLE, first.getVisibility());
        first.performClick();
        layout();
        // Removing the first image keeps four slots, but slot 0 no longer has a close icon.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.imageCloseRPR).getVisibility());

        ((TextView) query.findViewById(R.id.editNamePQ)).setText("Quinn Query");
        ((TextView) query.findViewById(R.id.editNumberPQ)).setText("9123456789");
        ((TextView) query.findViewById(R.id.editQueryPQ)).setText("Is fasting needed before a lipid test?");
        query.findViewById(R.id.btnSubmitPQ).performClick();
        assertTrue(Screens.closeDialog().startsWith("Request submitted"));
        assertTrue(query.isFinishing());

        // A query row starts with "Enquiry", then the name, email and number with the +91 code.
        assertEquals(List.of("Enquiry", "Quinn Query", "asha@example.com", "+919123456789"),
                historyRow(dashboard, "Quinn Query").subList(0, 4));
    }

    @Test
    public void requestHistoryRefreshesReloadsWhenRecreatedAndReportsAFailure() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        home(dashboard, "Ask a Query", R.id.cardFA).performClick();
        PostQueryActivity query = Screens.next(dashboard);
        Spinner codes = query.findViewById(R.id.spinnerCountryCodePQ);
        Screens.waitUntil(() -> codes.getAdapter() != null);
        ((TextView) query.findViewById(R.id.editNamePQ)).setText("Rita Refresh");
        ((TextView) query.findViewById(R.id.editNumberPQ)).setText("9123456788");
        ((TextView) query.findViewById(R.id.editQueryPQ)).setText("Are reports sent by e-mail?");
        query.findViewById(R.id.btnSubmitPQ).performClick();
        assertTrue(Screens.closeDialog().startsWith("Request submitted"));
        // The returned texts are not checked here; the call only waits until the new request is
        // listed.
        historyRow(dashboard, "Rita Refresh");

        // A pull: the layout shows its spinner and calls the listener.
        SwipeRefreshLayout swipe = dashboard.findViewById(R.id.swipeReqHist);
        RecyclerView list = dashboard.findViewById(R.id.recyclerRequestHistory);
        // The old adapter is kept so the reload can be spotted by a new adapter appearing.
        RecyclerView.Adapter<?> before = list.getAdapter();
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // This is a reference comparison: the wait ends when a different adapter is installed
        // after the reload.
        Screens.waitUntil(() -> list.getAdapter() != before);
        assertFalse(swipe.isRefreshing());

        // The system recreates the screen, and the list through its no-argument constructor.
        DashboardActivity again = Screens.controller(dashboard).recreate().get();
        // The fragment is looked up by the tag "RequestHistoryFragment", which must match the tag
        // the dashboard uses when it adds the fragment.
        RequestHistoryFragment restored = (RequestHistoryFragment) again.getSupportFragmentManager()
                .findFragmentByTag("RequestHistoryFragment");
        // The recreated fragment must load the list again on its own and show the request
        // submitted earlier.
        Screens.waitUntil(() -> Screens.texts(restored.getView().findViewById(R.id.recyclerRequestHistory))
                .contains("Rita Refresh"));

        // A pull whose request fails, as Volley reports a dropped network.
        SwipeRefreshLayout swipeAgain = restored.getView().findViewById(R.id.swipeReqHist);
        swipeAgain.setRefreshing(true);
        // The error text is passed in as the message; the spinner must stop and a dialog must show
        // that same text.
        restored.onTaskFailed("com.android.volley.NoConnectionError", ServerConstants.ServerCode.REQUEST_HISTORY);
        assertFalse(swipeAgain.isRefreshing());
        // Left open: its button's back broadcast also reaches dashboards that earlier tests left.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("com.android.volley.NoConnectionError",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void formChecksShowTheirErrorAndSendNothing() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        // Tapping the card's btnApplyIA button skips the detail screen and opens the form
        // directly.
        home(dashboard, "CarePlus Assurance", R.id.cardIA).findViewById(R.id.btnApplyIA).performClick();
        Insurance_HealthCareFormActivity form = Screens.next(dashboard);
        assertEquals("CarePlus Assurance", Screens.text(form, R.id.textHeadingIF));
        Spinner codes = form.findViewById(R.id.spinnerCountryCodeIF);
        Screens.waitUntil(() -> codes.getAdapter() != null);
        View apply = form.findViewById(R.id.btnApplyIF);

        // The checks run in a fixed order: name, email, number, city, date of birth, gender, plan.
        // Each field is corrected before the next click, so every click fails on exactly one
        // check.
        TextView name = form.findViewById(R.id.editNameIF);
        name.setText("");
        assertError(apply, name, "Enter name");
        name.setText("Nora Nosend");
        TextView email = form.findViewById(R.id.editEmailIF);
        // "nora@" has no domain and fails the email check; "98765" has five digits and fails the
        // number check.
        email.setText("nora@");
        assertError(apply, email, "Enter valid email id");
        email.setText("nora@example.com");
        TextView number = form.findViewById(R.id.editNumberIF);
        number.setText("98765");
        assertError(apply, number, "Select valid phone number");
        number.setText("9876543210");
        // City and date of birth show as field errors, while gender and plan show only as toasts.
        assertError(apply, form.findViewById(R.id.editCityIF), "Select city");
        pickCity(form, "Lucknow");
        assertError(apply, form.findViewById(R.id.editDOBIF), "Select date of birth");
        pickDate(form);
        assertToast(apply, "Select gender");
        ((Spinner) form.findViewById(R.id.spinnerGenderIF)).setSelection(1);
        assertToast(apply, "Select plan");

        form.onBackPressed();
        home(dashboard, "Ask a Query", R.id.cardFA).performClick();
        PostQueryActivity query = Screens.next(dashboard);
        View submit = query.findViewById(R.id.btnSubmitPQ);
        TextView queryName = query.findViewById(R.id.editNamePQ);
        queryName.setText("");
        assertError(submit, queryName, "Enter  name");
        queryName.setText("Nora Nosend");
        TextView queryEmail = query.findViewById(R.id.editEmailIdPQ);
        queryEmail.setText("nora.example.com");
        assertError(submit, queryEmail, "Enter valid email id");
        queryEmail.setText("nora@example.com");
        // The number field was left empty, so the query form stops at the number check.
        assertError(submit, query.findViewById(R.id.editNumberPQ), "Enter valid phone number");
    }

    @Test
    public void formsWithoutCountryCodesAskForOneAndSendNothing() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        // The active NetworkInfo is kept so its shadow can switch the connection off and on.
        NetworkInfo network = ((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        home(dashboard, "CarePlus Assurance", R.id.cardIA).findViewById(R.id.btnApplyIA).performClick();
        // The connection drops after the tap but before the form is read, so the form starts
        // without a network and shows the toast instead of loading country codes.
        shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        Insurance_HealthCareFormActivity form = Screens.next(dashboard);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // The connection comes back at once, so only the country-code load was affected.
        shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
        ((TextView) form.findViewById(R.id.editNameIF)).setText("Cora Nocode");
        pickCity(form, "Lucknow");
        pickDate(form);
        ((Spinner) form.findViewById(R.id.spinnerGenderIF)).setSelection(2);
        ((Spinner) form.findViewById(R.id.spinnerPlanIF)).setSelection(2);
        // Every other field is filled in, so the only reason submission stops is the missing
        // country code.
        assertToast(form.findViewById(R.id.btnApplyIF), "Select country code");

        form.onBackPressed();
        home(dashboard, "Ask a Query", R.id.cardFA).performClick();
        shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        PostQueryActivity query = Screens.next(dashboard);
        shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
        ((TextView) query.findViewById(R.id.editNumberPQ)).setText("9123456789");
        ((TextView) query.findViewById(R.id.editQueryPQ)).setText("Is fasting needed before a lipid test?");
        assertToast(query.findViewById(R.id.btnSubmitPQ), "Select country code");
    }

    /** Waits for the home screen, scrolls its rows to the text and returns the card (by id) holding it. */
    private static View home(DashboardActivity dashboard, String text, int cardId) throws Exception {
        RecyclerView rows = dashboard.findViewById(R.id.recyclerHomeData);
        Screens.waitUntil(() -> rows.getAdapter() != null);
        // The home screen is a list of rows, each holding its own list of cards. Bringing card j
        // into view with Screens.item lets findViewsWithText see it.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView row = Screens.item(rows, i).findViewById(R.id.recyclerChildAdapter);
            for (int j = 0; j < row.getAdapter().getItemCount(); j++) {
                Screens.item(row, j);
                ArrayList<View> found = new ArrayList<>();
                row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) {
                    View view = found.get(0);
                    // Walks up from the matching text to the enclosing view with cardId, which
                    // must be one of its ancestors.
                    while (view.getId() != cardId) {
                        view = (View) view.getParent();
                    }
                    return view;
                }
            }
        }
        // Reached only when no card in any row shows the text.
        throw new AssertionError("No " + text + " on the home screen");
    }

    /** Lets the pending layout pass run. */
    private static void layout() {
        // Idling 100 ms of main-looper time lets layout and posted work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Sets the name, picks the city and the date of birth (4 Nov 1990) and the gender. */
    private static void fillForm(Insurance_HealthCareFormActivity form, String name, String city, int gender)
            throws Exception {
        Spinner codes = form.findViewById(R.id.spinnerCountryCodeIF);
        Screens.waitUntil(() -> codes.getAdapter() != null);
        ((TextView) form.findViewById(R.id.editNameIF)).setText(name);
        pickCity(form, city);
        pickDate(form);
        // pickDate passes month 10 for November, as zero-based months count, which the field shows
        // as "04/11/1990".
        assertEquals("04/11/1990", Screens.text(form, R.id.editDOBIF));
        ((Spinner) form.findViewById(R.id.spinnerGenderIF)).setSelection(gender);
    }

    /** Focuses the city field and picks the city's row on the locality screen it opens. */
    private static void pickCity(Insurance_HealthCareFormActivity form, String city) throws Exception {
        // Focusing the city field opens the locality screen; only the first three letters (for
        // example "Luc") are typed to search.
        form.findViewById(R.id.editCityIF).requestFocus();
        Activity locality = Screens.next(form);
        ((TextView) locality.findViewById(R.id.editLocality)).setText(city.substring(0, 3));
        Screens.waitUntil(() -> Screens.texts(locality.findViewById(R.id.recyclerLocalityData)).size() > 0);
        List<String> rows = Screens.texts(locality.findViewById(R.id.recyclerLocalityData));
        // The three-letter search must match exactly one locality.
        assertEquals(1, rows.size());
        Screens.click(locality, rows.get(0));
        assertTrue(locality.isFinishing());
        Screens.waitUntil(() -> Screens.text(form, R.id.editCityIF).equals(city));
        // Focus moves back to the name field so that a later requestFocus on the city field is a
        // new focus gain and opens the locality screen again.
        form.findViewById(R.id.editNameIF).requestFocus();
    }

    private static void pickDate(Insurance_HealthCareFormActivity form) {
        form.findViewById(R.id.editDOBIF).requestFocus();
        // November is month 10 because months count from zero.
        Screens.pickDate(1990, 10, 4);
        form.findViewById(R.id.editNameIF).requestFocus();
    }

    /** Opens the drawer's request history and returns the texts of the row with this name. */
    private static List<String> historyRow(DashboardActivity dashboard, String name) throws Exception {
        // The drawer entry opens the request history; the wait checks for null, since the list
        // view only exists once the history has been shown.
        dashboard.findViewById(R.id.linearReqHisNav).performClick();
        Screens.waitUntil(() -> {
            View list = dashboard.findViewById(R.id.recyclerRequestHistory);
            return list != null && Screens.texts(list).contains(name);
        });
        ArrayList<View> found = new ArrayList<>();
        dashboard.findViewById(R.id.recyclerRequestHistory).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        // The matched name's parent is the history row, and its texts come back in view order.
        return Screens.texts((View) found.get(0).getParent());
    }

    private static void assertError(View submit, View field, String error) {
        int shown = ShadowDialog.getShownDialogs().size();
        submit.performClick();
        // If another dialog appeared, a request was sent despite the invalid field.
        assertEquals("a request went out", shown, ShadowDialog.getShownDialogs().size());
        // String.valueOf turns a missing error into "null", so the mismatch shows up in the
        // failure message.
        assertEquals(error, String.valueOf(((TextView) field).getError()));
    }

    private static void assertToast(View submit, String message) {
        int shown = ShadowDialog.getShownDialogs().size();
        submit.performClick();
        assertEquals("a request went out", shown, ShadowDialog.getShownDialogs().size());
        // Like assertError, except the message is read from the latest toast rather than from a
        // field.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }
}
