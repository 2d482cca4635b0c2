/*
 * Tests the dashboard and the screens it opens under Robolectric by clicking real views and
 * waiting for lists to fill. They cover the home sections and their pull refresh, a changed
 * locality, drawer navigation and its fragment back stack, press-back-twice to exit, logout, the
 * view-all lists, doctor and diagnostic paging, and failure handling. A refresh is recognised by a
 * new adapter instance replacing the old one. Paged lists add a progress row while a page loads,
 * so waitForRows and firstTexts tell data rows from that row. post fetches a reply directly so
 * tests can feed replies to onTaskCompleted in a chosen order.
 */
package com.lorberix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorberix.app.activity.DashboardActivity;
import com.lorberix.app.activity.DiagnosticListActivity;
import com.lorberix.app.activity.DoctorListActivity;
import com.lorberix.app.activity.LoginActivity;
import com.lorberix.app.activity.SelectLocationActivity;
import com.lorberix.app.activity.UserProfileActivity;
import com.lorberix.app.activity.ViewAllContentActivity;
import com.lorberix.app.fragment.HomeFragment;
import com.lorberix.app.fragment.MyAppointmentFragment;
import com.lorberix.app.fragment.RequestHistoryFragment;
import com.lorberix.app.helper.UserData;
import com.lorberix.app.model.DiagnosticModel;
import com.lorberix.app.server_constants.ServerConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 6, 7, 8 and 12: the dashboard home, its drawer and menu, and the lists it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void homeShowsEverySectionAndPullRefreshesIt() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        // The home list has no adapter until the first reply is handled, and list waits for it.
        RecyclerView home = list(dashboard, R.id.recyclerHomeData);

        List<String> headings = new ArrayList<>();
        // Each heading is read from the bound row view, so the order checked is the order shown.
        for (int i = 0; i < home.getAdapter().getItemCount(); i++) {
            TextView heading = Screens.item(home, i).findViewById(R.id.textHeadingChildAdapter);
            headings.add(heading.getText().toString());
        }
        assertEquals(Arrays.asList("What are you looking for?", "Offers", "Health Insurance", "Health Concerns",
                "Diagnostic Centres", "Specialities"), headings);
        // Only the current locality's centres appear, so a centre of another city must be absent.
        List<String> diagnostics = Screens.texts(row(home, "Diagnostic Centres"));
        assertTrue(diagnostics.toString(), diagnostics.contains("City Path Labs"));
        assertFalse(diagnostics.contains("Kothrud Lab Point"));

        SwipeRefreshLayout swipe = dashboard.findViewById(R.id.swipeRefreshHome);
        // A refresh installs a new adapter instead of updating this one, so object identity shows
        // when the reply has been handled.
        RecyclerView.Adapter<?> before = home.getAdapter();
        Screens.pull(swipe);
        // The indicator stays on from the pull until the reply arrives.
        assertTrue(swipe.isRefreshing());
        Screens.waitUntil(() -> home.getAdapter() != before);
        assertFalse(swipe.isRefreshing());
        // The refreshed home again has all six sections.
        assertEquals(6, home.getAdapter().getItemCount());
    }

    @Test
    public void aFailedHomeRefreshStopsTheSpinnerAndSaysSo() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        list(dashboard, R.id.recyclerHomeData);
        SwipeRefreshLayout swipe = dashboard.findViewById(R.id.swipeRefreshHome);
        Screens.pull(swipe);
        // What Volley hands over when the network drops before the reply.
        ((HomeFragment) shown(dashboard)).onTaskFailed("com.android.volley.NoConnectionError", ServerConstants.ServerCode.HOME_SCREEN);
        // A failed home request must stop the indicator as well as toast the error text.
        assertFalse(swipe.isRefreshing());
        assertEquals("com.android.volley.NoConnectionError", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeLoadsAgainWhenTheDashboardIsRecreated() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        list(dashboard, R.id.recyclerHomeData);
        // Recreating, as on rotation, destroys this dashboard and builds a new one from its saved
        // state.
        DashboardActivity again = Screens.controller(dashboard).recreate().get();
        // The home screen the system restored through the no-argument constructor.
        RecyclerView home = again.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.recyclerHomeData);
        // The restored home fragment has to request its data again; it starts with no adapter.
        Screens.waitUntil(() -> home.getAdapter() != null);
        assertEquals(6, home.getAdapter().getItemCount());
    }

    @Test
    public void pickingAnotherLocalityRefreshesHome() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        RecyclerView home = list(dashboard, R.id.recyclerHomeData);
        TextView locality = dashboard.findViewById(R.id.textLocalities);
        // The label comes from the locality stored for the signed-in user.
        assertEquals("Hazratganj", locality.getText().toString());

        locality.performClick();
        SelectLocationActivity select = Screens.next(dashboard);
        ((TextView) select.findViewById(R.id.editLocality)).setText("kot");
        // A partial name filters the locality list, and the match is waited for because it comes
        // from a request.
        Screens.waitForText(select, "Kothrud, Pune");
        RecyclerView.Adapter<?> before = home.getAdapter();
        Screens.click(select, "Kothrud, Pune");
        // Picking finishes the selection screen and starts nothing, so the dashboard only sees the
        // choice when it resumes, as driven next.
        assertTrue(select.isFinishing());
        assertNull(shadowOf(select).getNextStartedActivity());

        // The dashboard comes back to the front.
        Screens.controller(dashboard).pause().resume().postResume();
        // On resume the label shows the new locality and the home list is fetched again for it.
        assertEquals("Kothrud", locality.getText().toString());
        Screens.waitUntil(() -> home.getAdapter() != before);
        List<String> diagnostics = Screens.texts(row(home, "Diagnostic Centres"));
        assertTrue(diagnostics.toString(), diagnostics.contains("Kothrud Lab Point"));
        // After the change the old city's centre is gone and the new one is listed.
        assertFalse(diagnostics.contains("City Path Labs"));
    }

    @Test
    public void drawerRowsOpenTheirScreensAndBackReturnsHome() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        assertEquals("Asha Verma", Screens.text(dashboard, R.id.textNameDrawer));

        dashboard.findViewById(R.id.linearProfile).performClick();
        // The profile row opens a separate activity instead of a fragment.
        assertEquals(UserProfileActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        dashboard.findViewById(R.id.linearReqHisNav).performClick();
        Screens.waitUntil(() -> shown(dashboard) instanceof RequestHistoryFragment);
        // A second tap on the row already shown adds no back stack entry.
        dashboard.findViewById(R.id.linearReqHisNav).performClick();
        dashboard.findViewById(R.id.linearMyAppoNav).performClick();
        Screens.waitUntil(() -> shown(dashboard) instanceof MyAppointmentFragment);
        // Home, request history and my appointments make 3 entries; the repeated tap added none.
        assertEquals(3, dashboard.getSupportFragmentManager().getBackStackEntryCount());

        dashboard.onBackPressed();
        // Back pops one fragment at a time.
        Screens.waitUntil(() -> shown(dashboard) instanceof RequestHistoryFragment);
        dashboard.onBackPressed();
        // One entry left means home is showing again.
        Screens.waitUntil(() -> dashboard.getSupportFragmentManager().getBackStackEntryCount() == 1);
        // Popping a fragment shows no toast; only back on home asks for a second press.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstBackPressOnHomeAsksForASecond() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        dashboard.onBackPressed();
        // With only home on the stack, the first back press toasts instead of closing.
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void rotatingKeepsOneHomeSoBackStillAsksForASecond() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        DashboardActivity rotated = Screens.controller(dashboard).recreate().get();
        // Home is still a single entry after recreation, so it was not added again on top of the
        // restored one.
        assertEquals(1, rotated.getSupportFragmentManager().getBackStackEntryCount());
        rotated.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(rotated.isFinishing());

        rotated.findViewById(R.id.linearMyAppoNav).performClick();
        // The drawer still works on the recreated dashboard.
        Screens.waitUntil(() -> shown(rotated) instanceof MyAppointmentFragment);
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        // clickMenuItem is true only when the options menu handled the item.
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.logout));
        assertTrue(dashboard.isFinishing());
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        UserData user = new UserData(dashboard);
        // After logout the stored name reads back as an empty string and the locality id as 0.
        assertEquals("", user.getStringData("user-full-name"));
        assertEquals(0, user.getIntData("user-locality-id"));
    }

    @Test
    public void viewAllOpensTheFullLists() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        RecyclerView home = list(dashboard, R.id.recyclerHomeData);

        ViewAllContentActivity specialities = viewAll(dashboard, home, "Specialities");
        // The view-all screen takes its title from the section that opened it.
        assertEquals("Specialist", specialities.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("General Medicine", "Dentistry", "Cardiology", "Dermatology", "Paediatrics"),
                firstTexts(list(specialities, R.id.recyclerMore)));
        // Health Concerns lists six entries.
        assertEquals(6, firstTexts(list(viewAll(dashboard, home, "Health Concerns"), R.id.recyclerMore)).size());
        assertEquals(Arrays.asList("Suraksha Health", "CarePlus Assurance", "MediShield"),
                firstTexts(list(viewAll(dashboard, home, "Health Insurance"), R.id.recyclerMore)));

        // Speciality 3 is Cardiology; health concern 3 (Skin Rash) has other doctors.
        Screens.clickRow(list(specialities, R.id.recyclerMore), "Cardiology");
        DoctorListActivity cardiology = Screens.next(specialities);
        // A speciality lists only its own doctors, in the order received.
        assertEquals(Arrays.asList("Dr. Anil Mehra", "Dr. Meera Joshi"),
                firstTexts(list(cardiology, R.id.recyclerDoctorList)));

        // The quick link opens the concern list rather than a doctor list.
        Screens.clickRow(child(home, "What are you looking for?"), "Find Doctors");
        ViewAllContentActivity concerns = Screens.next(dashboard);
        assertEquals("Health Concern", concerns.getSupportActionBar().getTitle());
        assertEquals("Fever", firstTexts(list(concerns, R.id.recyclerMore)).get(0));
    }

    @Test
    public void pullBeforeTheFirstReplyStillShowsTheList() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        row(list(dashboard, R.id.recyclerHomeData), "Specialities").findViewById(R.id.textMoreChildAdapter).performClick();
        // Lets main-thread work queued for the next second run, so the started intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only created, not started, so the pull below happens before the first reply is handled.
        ActivityController<ViewAllContentActivity> controller = Robolectric.buildActivity(ViewAllContentActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).create();
        SwipeRefreshLayout swipe = controller.get().findViewById(R.id.swipeRefreshMore);
        // The pull comes before resume; the test needs the list to appear anyway and the indicator
        // to stop.
        Screens.pull(swipe);
        controller.start().resume().visible();
        Screens.waitUntil(() -> !swipe.isRefreshing());
        assertEquals("General Medicine", firstTexts(list(controller.get(), R.id.recyclerMore)).get(0));
    }

    @Test
    public void doctorListPagesUntilAnEmptyPageAndRefreshes() throws Exception {
        DoctorListActivity doctors = generalMedicine();
        RecyclerView list = list(doctors, R.id.recyclerDoctorList);
        // The first page holds 10 doctors.
        assertEquals(10, list.getAdapter().getItemCount());
        // announced[0] is checked against item counts below, after each page and after the empty
        // page.
        int[] announced = Screens.announced(list.getAdapter());

        // Binding the last row, index 9, asks for the next page and appends a progress row, giving
        // 11 rows.
        Screens.item(list, 9);
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(11, announced[0]);
        // Row 10 is the progress row, which shows no text.
        assertTrue(Screens.texts(Screens.item(list, 10)).isEmpty());
        // Page two brings one doctor in place of the progress row: still 11 rows, now all data.
        waitForRows(list, 11);
        Screens.item(list, 10);
        // Reaching row 10 asks for page three and adds a progress row, giving 12.
        assertEquals(12, list.getAdapter().getItemCount());
        // Page three is empty, so the progress row goes and 11 remain.
        waitForRows(list, 11);
        assertEquals(11, announced[0]);
        assertEquals("Dr. Rohit Das", firstTexts(list).get(10));
        // An empty page ends paging quietly, with no dialog.
        assertFalse(Screens.showsDialog());

        RecyclerView.Adapter<?> before = list.getAdapter();
        Screens.pull(doctors.findViewById(R.id.swipeRefreshDoctorList));
        Screens.waitUntil(() -> list.getAdapter() != before);
        // A refresh starts again from the first page of 10, and paging works afterwards.
        assertEquals(10, list.getAdapter().getItemCount());
        Screens.item(list, 9);
        assertEquals(11, list.getAdapter().getItemCount());
        waitForRows(list, 11);
    }

    @Test
    public void failedPageRequestDropsTheProgressRowAndPagingGoesOn() throws Exception {
        DoctorListActivity doctors = generalMedicine();
        RecyclerView list = list(doctors, R.id.recyclerDoctorList);
        Screens.item(list, 9);
        assertEquals(11, list.getAdapter().getItemCount());
        Screens.fail(doctors, ServerConstants.ServerCode.DOCTORS);
        // A failed page request removes the progress row, 11 back to 10.
        assertEquals(10, list.getAdapter().getItemCount());
        // Binding the top and then the last row again asks for the page a second time.
        Screens.item(list, 0);
        Screens.item(list, 9);
        waitForRows(list, 11);
        assertEquals("Dr. Rohit Das", firstTexts(list).get(10));

        SwipeRefreshLayout swipe = doctors.findViewById(R.id.swipeRefreshDoctorList);
        Screens.pull(swipe);
        Screens.fail(doctors, ServerConstants.ServerCode.DOCTORS);
        // A failed refresh must still stop the indicator.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void pageTwoArrivingAfterARefreshKeepsEveryDoctor() throws Exception {
        DoctorListActivity doctors = generalMedicine();
        RecyclerView list = list(doctors, R.id.recyclerDoctorList);
        Screens.item(list, 9);
        Screens.pull(doctors.findViewById(R.id.swipeRefreshDoctorList));
        // Both requests are held back, then answered: the refresh first, page two after it.
        Screens.holdRequests();
        // The request body without its page index; index 0 is the refresh and index 1 is page two.
        String page = "{\"locality\":{\"localityId\":11},\"filter\":{\"subSpecialitiesIds\":[\"1\"]},\"index\":";
        // The refresh reply is handled first and replaces the list with page one.
        doctors.onTaskCompleted(post(ServerConstants.ServerUrl.DOCTORS, page + "0}"), ServerConstants.ServerCode.DOCTORS);
        doctors.onTaskCompleted(post(ServerConstants.ServerUrl.DOCTORS, page + "1}"), ServerConstants.ServerCode.DOCTORS);
        // Page two, arriving after the refresh, is appended to it: 10 plus 1 makes 11, with its
        // doctor last.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("Dr. Rohit Das", firstTexts(list).get(10));
    }

    @Test
    public void concernCardListsItsDoctorsAndAnEmptyListClosesWithTheMessage() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        Screens.clickRow(child(list(dashboard, R.id.recyclerHomeData), "Health Concerns"), "Toothache");
        // peek leaves the intent in place, so Screens.next below can still start it, and the copy
        // can be changed without touching it.
        Intent sent = new Intent(shadowOf(dashboard).peekNextStartedActivity());

        // The same card for a concern that no doctor treats.
        sent.putExtra("intent-key-category-id", "99");
        // The same card with a category no doctor has.
        DoctorListActivity none = Robolectric.buildActivity(DoctorListActivity.class, sent).setup().get();
        assertEquals("No doctor found", Screens.closeDialog());
        // The screen closes once its message dialog is dismissed.
        assertTrue(none.isFinishing());

        DoctorListActivity toothache = Screens.next(dashboard);
        assertEquals(Arrays.asList("Dr. Farah Siddiqui"), firstTexts(list(toothache, R.id.recyclerDoctorList)));
    }

    @Test
    public void diagnosticCentresOfTheCityPageAndRefresh() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        RecyclerView home = list(dashboard, R.id.recyclerHomeData);
        DiagnosticListActivity centres = viewAll(dashboard, home, "Diagnostic Centres");
        RecyclerView list = list(centres, R.id.recyclerDL);
        int[] announced = Screens.announced(list.getAdapter());
        // Binding the last row starts loading the next page.
        Screens.item(list, list.getAdapter().getItemCount() - 1);
        // Three centres once the following page has added nothing.
        waitForRows(list, 3);
        assertEquals(3, announced[0]);
        assertEquals(Arrays.asList("City Path Labs", "Gomti Diagnostics", "Aliganj Scan Centre"), firstTexts(list));
        // The locality is not among the row texts, so it is read from the screen's private list by
        // reflection.
        ArrayList<DiagnosticModel> rows = ReflectionHelpers.getField(centres, "arrayList");
        assertEquals("Gomti Nagar", rows.get(1).getLocality());
        List<String> gomti = Screens.texts(Screens.item(list, 1));
        // The row shows the address and the open status.
        assertTrue(gomti.toString(), gomti.contains("B-12 Vibhuti Khand") && gomti.contains("Open"));
        assertFalse(Screens.showsDialog());

        RecyclerView.Adapter<?> before = list.getAdapter();
        Screens.pull(centres.findViewById(R.id.swipeRefreshDL));
        Screens.waitUntil(() -> list.getAdapter() != before);
        // After a refresh the list starts again from the first centre and pages back to three.
        assertEquals("City Path Labs", firstTexts(list).get(0));
        waitForRows(list, 3);

        Screens.clickRow(child(home, "What are you looking for?"), "Diagnostics");
        // The quick link opens the same diagnostic list.
        assertTrue(Screens.next(dashboard) instanceof DiagnosticListActivity);
    }

    @Test
    public void failedDiagnosticRefreshStopsItsIndicator() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        DiagnosticListActivity centres = viewAll(dashboard, list(dashboard, R.id.recyclerHomeData), "Diagnostic Centres");
        RecyclerView list = list(centres, R.id.recyclerDL);
        SwipeRefreshLayout swipe = centres.findViewById(R.id.swipeRefreshDL);
        Screens.pull(swipe);
        Screens.fail(centres, ServerConstants.ServerCode.PATHOLOGY);
        // A failed refresh stops the indicator and keeps the three rows already shown.
        assertFalse(swipe.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** Opens the doctor list of General Medicine from the dashboard's specialities. */
    private static DoctorListActivity generalMedicine() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        // A speciality tapped on the home row opens its doctor list.
        Screens.clickRow(child(list(dashboard, R.id.recyclerHomeData), "Specialities"), "General Medicine");
        return Screens.next(dashboard);
    }

    private static Fragment shown(DashboardActivity dashboard) {
        // Whatever fragment the container currently holds.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.fragmentContainorHome);
    }

    /** The stand-in's reply to a POST of this body. */
    private static String post(String url, String body) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST, and the body is written before the
        // reply is read.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // The whole reply is returned as UTF-8 text, ready to pass to onTaskCompleted.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static <T extends Activity> T viewAll(DashboardActivity dashboard, RecyclerView home, String heading)
            throws Exception {
        // The more link of that section opens its full list.
        row(home, heading).findViewById(R.id.textMoreChildAdapter).performClick();
        return Screens.next(dashboard);
    }

    private static RecyclerView list(Activity screen, int id) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        // Waits because adapters are set only after the reply arrives.
        Screens.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(RecyclerView home, String heading) {
        // Sections are found by heading text, so a reordered home still finds them.
        for (int i = 0; i < home.getAdapter().getItemCount(); i++) {
            View row = Screens.item(home, i);
            if (((TextView) row.findViewById(R.id.textHeadingChildAdapter)).getText().toString().equals(heading)) {
                return row;
            }
        }
        // A missing section fails the test, naming the heading.
        throw new AssertionError("No row " + heading);
    }

    private static RecyclerView child(RecyclerView home, String heading) {
        // The section's own horizontal list of entries.
        return row(home, heading).findViewById(R.id.recyclerChildAdapter);
    }

    /** Waits for the page to arrive: this many rows, the last one a data row like the first. */
    private static void waitForRows(RecyclerView list, int count) throws InterruptedException {
        // The last row must have the same view type as the first; 11 rows whose last is the
        // progress row do not pass until the page replaces it.
        Screens.waitUntil(() -> list.getAdapter().getItemCount() == count
                && list.getAdapter().getItemViewType(count - 1) == list.getAdapter().getItemViewType(0));
    }

    /** The first text of every row that shows one (a progress row shows none). */
    private static List<String> firstTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            List<String> row = Screens.texts(Screens.item(list, i));
            // Progress rows have no text and are skipped, so indexes count data rows only.
            if (!row.isEmpty()) {
                texts.add(row.get(0));
            }
        }
        return texts;
    }
}
