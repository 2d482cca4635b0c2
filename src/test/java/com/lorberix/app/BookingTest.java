/*
 * Drives the booking screen and the My appointments list under Robolectric, through the real
 * views. The first test opens a doctor's profile from the dashboard and presses Book once for each
 * required field left empty. Each time, assertNothingSent checks that the field shows its error
 * and that no new dialog appeared, since a request would put up the loader. It then books and
 * finds the new row in My appointments. The other tests cover a missing country-code list and a
 * recreated, then failing, appointment list. pickTime works the time picker that a tap on the time
 * field opens.
 */
package com.lorberix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorberix.app.activity.AppoinBookingActivity;
import com.lorberix.app.activity.DashboardActivity;
import com.lorberix.app.fragment.MyAppointmentFragment;
import com.lorberix.app.server_constants.ServerConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Jobs 11 and 19: booking from a doctor's profile, then finding the booking in My appointments.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * Two-digit day and month with a four-digit year, the same form the screen writes into the
     * date field and the appointment list, so expected texts can be built from a LocalDate.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Test
    public void bookingChecksEachFieldAndShowsInMyAppointments() throws Exception {
        Activity dashboard = Screens.toDashboard();
        Activity profile = DoctorProfileTest.open(DoctorProfileTest.doctorList(dashboard), "Dr. Rahul Verma");
        Screens.click(profile, "Book Appointment");
        Activity booking = Screens.next(profile);
        assertEquals("Dr. Rahul Verma", Screens.text(booking, R.id.textDrName));
        Spinner codes = booking.findViewById(R.id.spinnerCountryCodeAB);
        // The country codes arrive from a request after the screen is shown, so the adapter is
        // null until that reply is handled.
        Screens.waitUntil(() -> codes.getAdapter() != null);
        assertEquals(2, codes.getAdapter().getCount());
        assertEquals(List.of("+91"), Screens.texts(codes));

        EditText date = booking.findViewById(R.id.editScheDate);
        EditText time = booking.findViewById(R.id.editSchedTime);
        EditText name = booking.findViewById(R.id.editPatientname);
        EditText number = booking.findViewById(R.id.editNumberAB);
        // The patient name is prefilled from the signed-in user.
        assertEquals("Asha Verma", name.getText().toString());
        // With every field empty, the error lands on the date, so the date is the first field the
        // screen checks.
        assertNothingSent(booking, date, "Select date");

        date.requestFocus();
        LocalDate today = LocalDate.now();
        // LocalDate months run 1 to 12 but the date picker counts from 0, so the third month is
        // passed as 2.
        Screens.pickDate(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        assertNothingSent(booking, time, "Select time");

        // Midnight of today has already passed, except in the day's first minute, so the screen
        // rejects it, leaves the field empty and shows the toast.
        pickTime(time, 0, 0);
        assertEquals("", time.getText().toString());
        assertEquals("Invalid Time", ShadowToast.getTextOfLatestToast());
        // Focus has to leave the date field and come back, because gaining focus is what opens its
        // picker again.
        name.requestFocus();
        date.requestFocus();
        LocalDate tomorrow = today.plusDays(1);
        Screens.pickDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        String day = tomorrow.format(DATE);
        assertEquals(day, date.getText().toString());
        pickTime(time, 0, 0);
        // Hour 0 shows in 12-hour form as 12:00 AM and hour 23 as 11:59 PM, so both ends of the
        // day are accepted for tomorrow.
        assertEquals("12:00 AM", time.getText().toString());
        pickTime(time, 23, 59);
        assertEquals("11:59 PM", time.getText().toString());

        name.setText("");
        assertNothingSent(booking, name, "Enter patient name");
        // The time-based suffix gives a name no earlier booking has, so waiting for it finds this
        // booking and not an older row.
        String patient = "Patient " + System.nanoTime();
        name.setText(patient);
        assertNothingSent(booking, number, "Enter valid phone number");
        number.setText("9000000001");
        Screens.click(booking, "Book");
        // The confirmation quotes the formatted day and the last time picked, not the rejected or
        // earlier ones.
        assertEquals("Appointment booked with Dr. Rahul Verma on " + day + " at 11:59 PM", Screens.closeDialog());
        // Closing the confirmation finishes the booking screen.
        assertTrue(booking.isFinishing());

        ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        // The drawer is opened first so that its My appointments row takes the click.
        dashboard.findViewById(R.id.linearMyAppoNav).performClick();
        Screens.waitForText(dashboard, patient);
        // The first six texts of the top row are doctor, patient, appointment day, time, today's
        // date in the same form, and the status.
        assertEquals(List.of("Dr. Rahul Verma", patient, day, "11:59 PM", LocalDate.now().format(DATE), "Booked"),
                Screens.texts(dashboard.findViewById(R.id.recyclerMyAppoint)).subList(0, 6));
    }

    @Test
    public void bookingWithoutCountryCodesAsksForOneAndSendsNothing() throws Exception {
        NetworkInfo network = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Robolectric starts out connected; going offline before the screen is built makes it skip
        // the country-code request, so the spinner stays without codes.
        shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        // Built with no intent extras, straight from Robolectric rather than from a profile.
        Activity booking = Robolectric.buildActivity(AppoinBookingActivity.class).setup().get();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // Reconnecting shows that the missing codes, not the network, are what stop the booking
        // below.
        shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);

        booking.findViewById(R.id.editScheDate).requestFocus();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        Screens.pickDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        pickTime(booking.findViewById(R.id.editSchedTime), 23, 59);
        ((EditText) booking.findViewById(R.id.editPatientname)).setText("Asha Verma");
        ((EditText) booking.findViewById(R.id.editNumberAB)).setText("9000000001");
        Dialog before = ShadowDialog.getLatestDialog();
        Screens.click(booking, "Book");
        // The toast together with an unchanged latest dialog shows that no loader opened, so
        // nothing was sent.
        assertEquals("Select country code", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void myAppointmentsLoadAgainWhenRecreatedAndReportAFailure() throws Exception {
        DashboardActivity dashboard = Screens.toDashboard();
        dashboard.findViewById(R.id.linearMyAppoNav).performClick();
        // The fragment is added asynchronously and is looked up by the tag the dashboard gives it.
        Screens.waitUntil(() -> dashboard.getSupportFragmentManager().findFragmentByTag("MyAppointmentFragment") != null);
        RecyclerView shown = dashboard.findViewById(R.id.recyclerMyAppoint);
        // The list, or the dialog for a user with no booking yet.
        Screens.waitUntil(() -> shown.getAdapter() != null || Screens.showsDialog());
        // Kept so that a dialog shown after the recreation can be told apart from one already
        // shown.
        Dialog before = ShadowDialog.getLatestDialog();

        // The system recreates the screen, and the list through its no-argument constructor.
        DashboardActivity again = Screens.controller(dashboard).recreate().get();
        // The fragment manager restores a new instance under the same tag, so the old reference
        // would point at a detached fragment.
        MyAppointmentFragment restored = (MyAppointmentFragment) again.getSupportFragmentManager()
                .findFragmentByTag("MyAppointmentFragment");
        RecyclerView list = restored.getView().findViewById(R.id.recyclerMyAppoint);
        // && binds tighter than ||: either the list got an adapter, or a dialog other than the
        // earlier one is showing; without that comparison, an old no-booking dialog would pass at
        // once.
        Screens.waitUntil(() -> list.getAdapter() != null || ShadowDialog.getLatestDialog() != before && Screens.showsDialog());

        // A pull whose request fails, as Volley reports a dropped network.
        SwipeRefreshLayout swipe = restored.getView().findViewById(R.id.swipeMyAppoint);
        swipe.setRefreshing(true);
        // The failure is delivered by calling the callback directly, with the error class name as
        // its message and the request code the fragment checks.
        restored.onTaskFailed("com.android.volley.NoConnectionError", ServerConstants.ServerCode.MY_APPOINTMENTS);
        // A failure has to stop the pull indicator, or it would spin forever.
        assertFalse(swipe.isRefreshing());
        // Left open: its button's back broadcast also reaches dashboards that earlier tests left.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows the error text unchanged.
        assertEquals("com.android.volley.NoConnectionError",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** Clicks Book and checks the field shows its error and no request goes out (no loader). */
    private static void assertNothingSent(Activity booking, EditText field, String error) {
        // Remembered so that any dialog opened by the click, such as the loader, would change the
        // latest one.
        Dialog before = ShadowDialog.getLatestDialog();
        Screens.click(booking, "Book");
        // Runs the work the click posted to the main thread before the error is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getError returns a CharSequence that may be null, so String.valueOf turns a missing
        // error into the text null and the assertion then fails with that text.
        assertEquals(error, String.valueOf(field.getError()));
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** Picks the time in the time picker that a tap on the field opens (00:00 today is accepted in the day's first minute). */
    private static void pickTime(EditText time, int hour, int minute) {
        time.performClick();
        // The tap has just opened the picker, so it is the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime with the positive button stands in for a user's choice; the time is hour 0 to
        // 23 and minute 0 to 59.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the screen's time handler run, so the field text or the toast is in place when the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
