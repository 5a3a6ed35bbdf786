/*
 * Robolectric tests for start-up routing by login state, the privacy screen's text, and
 * Connectiondetector with and without an active network.
 */
package com.garvonix.science.quiz;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Html;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Polls up to 50 times at 100 ms, about five seconds, until the splash screen finishes, then
     * asks Screens.next for the screen it started.
     */
    private Activity afterSplash() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        for (int i = 0; i < 50 && !splash.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(splash.isFinishing());
        return Screens.next(splash);
    }

    @Test
    public void splashOpensOpeningPageWithoutLoginAndHomePageWithIt() throws Exception {
        assertEquals(OpeningPage.class, afterSplash().getClass());

        // The second splash run reads this stored login flag, so it must lead to HomePage.
        new SessionManager(RuntimeEnvironment.getApplication()).loggedIn(true);
        assertEquals(HomePage.class, afterSplash().getClass());
    }

    @Test
    public void privacyScreenShowsThePrivacyText() {
        WebView screen = Robolectric.buildActivity(WebView.class).setup().get();
        String shown = Screens.text(screen, R.id.text1);
        // The screen must show the HTML string resource rendered to plain text.
        assertEquals(Html.fromHtml(screen.getString(R.string.nice_html)).toString(), shown);
        assertTrue(shown.contains("Facebook id, name and profile picture"));
    }

    @Test
    public void connectionDetectorFollowsTheNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(Connectiondetector.getInstance(context).isOnline());
        assertTrue(new Connectiondetector().isOnline());

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the shadow's active network makes getActiveNetworkInfo return null, so both
        // constructors must report offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(Connectiondetector.getInstance(context).isOnline());
        assertFalse(new Connectiondetector().isOnline());
    }
}
