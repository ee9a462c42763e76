package com.Cymevia.Earnest;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start: opens the launcher activity as a user opening the app would, follows it to
 * the screen it reaches, and prints that screen with the texts it shows.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // Follows only the first screen the launcher starts.
        Intent intent = next(start(Welcomeactivity.class));
        // The intent is passed in so the reached screen gets its extras.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Lets the database reads fill the views before their texts are printed.
        idle();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " - " + screen.getTitle());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
