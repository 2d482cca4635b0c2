package com.lorberix.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bookingapi.BookingApiServer;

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
}
