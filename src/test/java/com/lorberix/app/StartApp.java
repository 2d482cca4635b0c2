package com.lorberix.app;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: plays the host's part only. It starts the booking API stand-in, launches
 * the manifest's launcher activity as a phone does, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Screens.startApi();
        System.out.println("Booking API stand-in at " + System.getProperty("booking.api.url"));
        Activity activity = Screens.launch();
        System.out.println("Launched " + activity.getClass().getSimpleName() + "; the screen shows:");
        for (String text : Screens.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
