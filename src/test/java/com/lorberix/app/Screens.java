package com.lorberix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorberix.app.activity.DashboardActivity;
import com.lorberix.app.activity.LoginActivity;

import bookingapi.BookingApiServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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
    }

    /**
     * Runs the main looper until the condition holds (replies arrive on other threads and are
     * posted to it), failing after 15 s.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
        return message;
    }

    /**
     * Logs the seed user in on the login screen and picks Hazratganj on the locality screen, as a
     * user does; returns the dashboard that opens.
     */
    public static DashboardActivity toDashboard() throws Exception {
        startApi();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.editEmailL)).setText("asha@example.com");
        ((TextView) login.findViewById(R.id.editPasswordL)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        closeDialog();
        Activity locality = next(login);
        ((TextView) locality.findViewById(R.id.editLocality)).setText("luc");
        waitUntil(() -> find(locality.getWindow().getDecorView(), "Hazratganj, Lucknow") != null);
        click(locality, "Hazratganj, Lucknow");
        return next(locality);
    }
}
