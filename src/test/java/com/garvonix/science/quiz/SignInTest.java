/*
 * Tests the Facebook sign-in on OpeningPage, with the profile supplied through system properties
 * instead of a real account. Before and after every test the three properties are cleared and the
 * Firebase root is set to null, so no login or user record carries over between tests. A supplied
 * profile must end in a stored session, a HomePage start, a finishing OpeningPage and one child
 * under NewUser. With no profile, the same tap must end as a cancel.
 */
package com.garvonix.science.quiz;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.garvonix.science.quiz.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Runs both before and after each test, so the properties and server data always start empty.
     */
    @Before
    @After
    public void noAccountAndAnEmptyServer() {
        System.clearProperty("facebook.user.id");
        System.clearProperty("facebook.user.name");
        System.clearProperty("facebook.user.picture");
        FirebaseDatabase.getInstance().getReference("/").setValue(null);
    }

    @Test
    public void signInStoresTheProfileRegistersTheUserAndOpensHome() {
        // The id, name and picture set here are the values the session must later report.
        System.setProperty("facebook.user.id", "1001");
        System.setProperty("facebook.user.name", "Ada Lovelace");
        System.setProperty("facebook.user.picture", "file:///ada.png");
        OpeningPage page = Robolectric.buildActivity(OpeningPage.class).setup().get();
        page.findViewById(R.id.loginButton).performClick();
        // Runs what the login tap posted to the main looper.
        idle(0);

        SessionManager session = new SessionManager(page);
        assertTrue(session.isLoggedIn());
        assertEquals("1001", session.getFBID());
        assertEquals("Ada Lovelace", session.getFBName());
        assertEquals("file:///ada.png", session.getFBProPic());
        assertEquals(HomePage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        // A one-slot array so the anonymous listener can write the count back.
        final long[] users = {0};
        // The listener fires with the current NewUser snapshot; idling the looper delivers it
        // before the count is checked.
        FirebaseDatabase.getInstance().getReference("NewUser").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                users[0] = dataSnapshot.getChildrenCount();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle(0);
        assertEquals(1, users[0]);
    }

    @Test
    public void aCancelledSignInStaysOnTheOpeningPage() {
        // No profile properties are set, and the same tap is then reported as a cancelled login.
        OpeningPage page = Robolectric.buildActivity(OpeningPage.class).setup().get();
        page.findViewById(R.id.loginButton).performClick();
        idle(0);

        assertEquals("Login cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(new SessionManager(page).isLoggedIn());
    }
}
