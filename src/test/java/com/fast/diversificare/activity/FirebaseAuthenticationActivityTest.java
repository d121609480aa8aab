/*
 * Tests for the sign-in screen. Tapping its button with an e-mail and a password opens the
 * dashboard and finishes the screen, while an empty field shows a toast. Signing out before each
 * test makes sure nobody is signed in at the start, so the empty-field test can check that no user
 * got signed in.
 */
package com.fast.diversificare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.fast.diversificare.R;
import com.fast.diversificare.TestSupport;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAuthenticationActivityTest {

    @Before
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Builds a new activity, fills both fields and taps sign in, then idles so the sign-in Task
     * and its listener have run before the caller asserts.
     */
    private FirebaseAuthenticationActivity signInWith(String email, String password) {
        FirebaseAuthenticationActivity activity = Robolectric.buildActivity(FirebaseAuthenticationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_sign_in).performClick();
        TestSupport.idle();
        return activity;
    }

    @Test
    public void signingInOpensTheDashboardWithTheSameUserEachTime() {
        FirebaseAuthenticationActivity activity = signInWith("parent@example.com", "secret");

        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        String uid = FirebaseAuth.getInstance().getUid();

        FirebaseAuth.getInstance().signOut();
        // Signing in again with the same e-mail but another password must give the same uid, so
        // that e-mail keeps one user.
        signInWith("parent@example.com", "other");
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
    }

    @Test
    public void anEmptyFieldShowsAMessageAndStays() {
        FirebaseAuthenticationActivity activity = signInWith("parent@example.com", "");

        assertEquals(activity.getString(R.string.empty_credentials), ShadowToast.getTextOfLatestToast());
        // No screen is started and no user is signed in, so the empty password goes no further
        // than the message.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
