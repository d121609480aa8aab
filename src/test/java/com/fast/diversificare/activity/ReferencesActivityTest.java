/*
 * Opens the references screen under Robolectric for a signed-in user and walks its four text views
 * in step with four string resources. For each view it checks the shown text and that link taps
 * are handled. It then clicks every URL span and requires that each one launches a VIEW intent,
 * and that one of their data URIs equals the word after the text's last space.
 */
package com.fast.diversificare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.fast.diversificare.R;
import com.fast.diversificare.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReferencesActivityTest {

    @Test
    public void fourReferencesWhoseLinksOpen() {
        TestSupport.signIn("references@example.com");
        ReferencesActivity activity = Robolectric.buildActivity(ReferencesActivity.class).setup().get();
        // views[i] must show texts[i], so both arrays need the same length, since the loop bounds
        // the second by the first's length.
        int[] views = {R.id.ll_references_view1, R.id.ll_references_view2, R.id.ll_references_view3, R.id.ll_references_view4};
        int[] texts = {R.string.reference1, R.string.reference2, R.string.reference3, R.string.reference4};

        for (int i = 0; i < views.length; i++) {
            TextView reference = activity.findViewById(views[i]);
            assertEquals(activity.getString(texts[i]), reference.getText().toString());
            assertTrue(reference.getMovementMethod() instanceof LinkMovementMethod);
            URLSpan[] links = ((Spanned) reference.getText()).getSpans(0, reference.length(), URLSpan.class);
            // Each text ends with its address; tapping any link opens it in a browser.
            String address = reference.getText().toString().substring(reference.getText().toString().lastIndexOf(' ') + 1);
            List<String> opened = new ArrayList<>();
            for (URLSpan link : links) {
                link.onClick(reference);
                // Each click's intent is read straight away, because getNextStartedActivity
                // removes the intent it returns.
                Intent intent = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                opened.add(intent.getData().toString());
            }
            // The list of opened URIs is the failure message, so a mismatch shows everything that
            // was launched.
            assertTrue(opened.toString(), opened.contains(address));
        }
    }
}
