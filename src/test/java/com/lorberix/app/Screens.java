package com.lorberix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;

import com.lorberix.app.activity.DashboardActivity;
import com.lorberix.app.activity.LoginActivity;
import com.lorberix.app.image_loader.ImageRequester;
import com.lorberix.app.volley_support.AppController;
import com.lorberix.app.volley_support.VolleyCompleteListener;

import bookingapi.BookingApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start example share: the booking API stand-in, waiting for its replies,
 * and the texts a screen shows.
 */
public class Screens {

    /**
     * Starts the stand-in once per JVM and points the app at it; call before the first screen opens.
     */
    public static void startApi() throws Exception {
        if (System.getProperty("booking.api.url") == null) {
            System.setProperty("booking.api.url", BookingApiServer.start(0).getBaseUrl());
        }
        // The image loader's static outlives each test; a reply batch it posted to a past test's looper stalls it.
        ReflectionHelpers.setStaticField(ImageRequester.class, "instance", null);
    }

    /**
     * Starts the manifest's launcher activity as a phone does.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<T> launcher = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Runs the main looper until the condition holds (replies arrive on other threads and are
     * posted to it), moving its clock 20 ms a round so that delayed posts run too; fails after 15 s.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper until the activity's window shows the text.
     */
    public static void waitForText(Activity activity, String text) throws InterruptedException {
        waitUntil(() -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    /**
     * The text of the activity's TextView with this id.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The non-empty texts of the visible TextViews under the view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Opens the screen that the activity started last, with the intent it sent, after letting
     * delayed starts run.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Clicks the first visible view under the activity's window that shows exactly this text.
     */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" in " + texts(activity.getWindow().getDecorView()));
        }
        view.performClick();
    }

    /**
     * Scrolls the list until a row shows the text, then clicks the nearest view around the text
     * that listens for clicks, as a finger on a card does.
     */
    public static void clickRow(RecyclerView list, String text) throws InterruptedException {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View view = find(item(list, i), text);
            if (view != null) {
                while (!view.hasOnClickListeners()) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return;
            }
        }
        throw new AssertionError("No \"" + text + "\" in the list");
    }

    /**
     * Scrolls the list to the position and lays it out, as a user's scroll does; returns the row.
     */
    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getLayoutManager().findViewByPosition(position);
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

    /**
     * Waits for the app's message dialog and presses its button; returns the message it showed.
     */
    public static String closeDialog() throws InterruptedException {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's action is posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /**
     * Sets the date picker that is showing to this date (months from 0) and presses OK.
     */
    public static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Chooses "Open gallery" in the app's photo source dialog; returns the picker intent it started.
     */
    public static Intent pickFromGallery(Activity activity) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Chooses "Open gallery" without the right to read images: the screen asks for it rather than opening the picker; then the user grants it. */
    public static void assertAsksToReadImages(Activity screen) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean showsDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Pulls the list down, as a user's swipe ends in the layout's refresh listener. */
    public static void pull(SwipeRefreshLayout swipe) {
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        listener.onRefresh();
    }

    /** Holds back the app's requests in flight: no reply to them arrives. */
    public static void holdRequests() {
        RequestQueue queue = ReflectionHelpers.getField(AppController.getInstance(), "mRequestQueue");
        queue.cancelAll(request -> true);
    }

    /** Fails the app's requests in flight, as Volley does when the network drops them. */
    public static void fail(VolleyCompleteListener screen, int requestCode) {
        holdRequests();
        screen.onTaskFailed("com.android.volley.NoConnectionError: java.net.ConnectException", requestCode);
    }

    /** The row count the adapter has told its list of; a list shown with any other count breaks. */
    public static int[] announced(RecyclerView.Adapter<?> adapter) {
        int[] count = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                count[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                count[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                count[0] -= itemCount;
            }
        });
        return count;
    }

    /** The controller Robolectric drives this activity with, to recreate it as the system does. */
    public static <T extends Activity> ActivityController<T> controller(T activity) {
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /**
     * A content Uri the gallery hands back, serving a square PNG of this size.
     */
    public static Uri image(Activity activity, int n, int size) {
        Uri uri = Uri.parse("content://media/external/images/media/" + n);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /**
     * Types into the locality screen's search field and clicks the row once it shows.
     */
    public static void pickLocality(Activity locality, String typed, String row) throws InterruptedException {
        ((TextView) locality.findViewById(R.id.editLocality)).setText(typed);
        waitForText(locality, row);
        click(locality, row);
    }

    /**
     * Logs the seed user in on the login screen and picks Hazratganj on the locality screen, as a
     * user does; returns the dashboard that opens.
     */
    public static DashboardActivity toDashboard() throws Exception {
        startApi();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return toDashboard(login, "asha@example.com", "secret1");
    }

    /**
     * Logs this user in on the login screen and picks Hazratganj on the locality screen; returns
     * the dashboard that opens.
     */
    public static DashboardActivity toDashboard(Activity login, String email, String password) throws Exception {
        ((TextView) login.findViewById(R.id.editEmailL)).setText(email);
        ((TextView) login.findViewById(R.id.editPasswordL)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        closeDialog();
        Activity locality = next(login);
        pickLocality(locality, "luc", "Hazratganj, Lucknow");
        return next(locality);
    }
}
