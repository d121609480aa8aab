/*
 * Checks the reports home screen. An image stored in the test Firebase Storage replaces the first
 * tile's placeholder, while the second tile, with nothing stored, keeps its placeholder. The test
 * then checks that the tiles open their reports, and that a tap within one second of the last
 * start is ignored, even on the other tile. Storage is pointed at a temporary folder through a
 * system property. The @After step clears that property and tears Glide down, so no folder or
 * cached image reaches the next test.
 */
package com.fast.diversificare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fast.diversificare.R;
import com.fast.diversificare.TestSupport;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReportsHomeActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void signOutAndForgetStorage() {
        FirebaseAuth.getInstance().signOut();
        System.clearProperty("firebase.storage.dir");
        Glide.tearDown();
    }

    private static int shownResource(ImageView view) {
        // Reads which drawable resource the view's image was created from, which stays
        // ic_recipe_name while the placeholder shows.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheStoredImagesAndOpensEachReportAtMostOncePerSecond() throws Exception {
        TestSupport.signIn("reports-home@example.com");
        System.setProperty("firebase.storage.dir", folder.newFolder().getPath());
        File image = new File(folder.getRoot(), "foods.png");
        // This relative path is resolved against the working directory, so the test must run from
        // the module folder.
        Files.copy(Paths.get("src/main/res/drawable/schema.png"), image.toPath());
        FirebaseStorage.getInstance().getReference("reports_foods.jpg").putFile(Uri.fromFile(image));
        TestSupport.idle();

        ReportsHomeActivity home = Robolectric.buildActivity(ReportsHomeActivity.class).setup().get();
        ImageView foods = home.findViewById(R.id.image1_reports_id), amount = home.findViewById(R.id.image2_reports_id);
        // Glide decodes on its own threads, then delivers on the main looper.
        for (int i = 0; i < 100 && shownResource(foods) == R.drawable.ic_recipe_name; i++) {
            // Polls up to 100 times at 50 ms each, about five seconds, before the assertion below
            // fails.
            Thread.sleep(50);
            TestSupport.idle();
        }
        assertNotEquals(R.drawable.ic_recipe_name, shownResource(foods));
        assertEquals(R.drawable.ic_recipe_name, shownResource(amount));

        // The clock starts near zero here, not long after boot as on a device.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        foods.performClick();
        amount.performClick();
        assertEquals(ReportsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The amount tap came at the same clock time as the foods tap, so it started nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        amount.performClick();
        assertEquals(FoodAmountActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
