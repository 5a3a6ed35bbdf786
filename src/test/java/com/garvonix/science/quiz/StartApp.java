/*
 * Prints instead of asserting. It polls the splash screen in real time for a started intent,
 * builds that screen through Screens.open and walks its view tree for visible, non-empty texts.
 * Only when the opened screen is OpeningPage does it tap login, run the main looper and print
 * either the next screen or the latest toast.
 */
package com.garvonix.science.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does (README: mvn test -Dtest=StartApp): opens SplashScreen,
 * lets its 2 s pass, then prints the screen that opened and the texts it shows. On OpeningPage it
 * then taps "Login with Facebook" and prints where that leads.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = null;
        // Up to 50 polls of 100 ms real sleep, about five seconds, stopping as soon as an intent
        // appears.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("Nothing opened after SplashScreen");
            return;
        }
        Activity screen = show(next);
        if (screen instanceof OpeningPage) {
            screen.findViewById(R.id.loginButton).performClick();
            // Runs what the login tap posted before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                show(next);
            } else {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /**
     * Builds the screen the intent names, prints its class and texts, and returns it so the caller
     * can act on it.
     */
    private static Activity show(Intent intent) throws ClassNotFoundException {
        Activity screen = Screens.open(intent);
        System.out.println("Opened: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        return screen;
    }

    private static void print(View view) {
        // Only shown TextViews with text are printed; hidden or empty ones would add noise.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
