/*
 * Robolectric tests for the food-combination search screen. Before each test, two combinations are
 * written under AppConstants.combinationsPath, keyed by food name and each holding simple,
 * multiple and thumbnail fields. SearchCombinationActivity is then built and its search box found.
 * Queries are submitted through the SearchView and the looper is idled before the four result
 * cards are read.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.fast.diversificare.R;
import com.fast.diversificare.TestSupport;
import com.fast.diversificare.activity.SearchCombinationActivity;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.util.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class CombinationSearchFragmentTest {

    private SearchCombinationActivity activity;
    private SearchView searchView;

    @Before
    public void openSearch() {
        TestSupport.signIn("search@example.com");
        store("apple", "pear,banana", "pear and rice", "apple.jpg");
        store("carrot", "potato", "potato and peas", "carrot.jpg");
        activity = Robolectric.buildActivity(SearchCombinationActivity.class).setup().get();
        TestSupport.idle();
        searchView = activity.findViewById(R.id.searchbox);
    }

    @Test
    public void typingAFoodShowsItsCombinationCards() throws IOException {
        // An empty file uploaded as apple.jpg, so the apple thumbnail has something to load and
        // the image view gets a drawable.
        File image = File.createTempFile("apple", ".jpg");
        new FileOutputStream(image).close();
        FirebaseStorage.getInstance().getReference("apple.jpg").putFile(Uri.fromFile(image));
        TestSupport.idle();

        search("app");

        // The stored key "apple" is expected to be shown capitalised.
        assertEquals("Apple", text(R.id.name_title));
        // The comma-separated simple value is shown one food per line, joined with the platform
        // line separator.
        assertEquals("pear" + System.lineSeparator() + "banana", text(R.id.simple_value));
        assertEquals("pear and rice", text(R.id.multiple_value));
        for (int card : new int[]{R.id.name_card, R.id.simple_card, R.id.multiple_card, R.id.image_card}) {
            assertEquals(View.VISIBLE, activity.findViewById(card).getVisibility());
        }
        assertNotNull(((ImageView) activity.findViewById(R.id.ingredient_img_id)).getDrawable());

        // Resubmits and then removes the fragment with commitNow; nothing is asserted afterwards,
        // so this part passes as long as neither step throws.
        searchView.setQuery("apple", true);
        activity.getSupportFragmentManager().beginTransaction().remove(activity.getSupportFragmentManager().getFragments().get(0)).commitNow();
        TestSupport.idle();
    }

    @Test
    public void queryIsLowerCasedMatchedAsSubstringAndAMissHidesTheCards() {
        // Upper-case input still finds the lower-case key "carrot".
        search("CARR");
        assertEquals("Carrot", text(R.id.name_title));

        search("rro");
        assertEquals("Carrot", text(R.id.name_title));
        // No toast is expected while every query finds a match.
        assertNull(ShadowToast.getTextOfLatestToast());

        search("zzz");
        assertEquals(activity.getString(R.string.noCombination), ShadowToast.getTextOfLatestToast());
        for (int card : new int[]{R.id.name_card, R.id.simple_card, R.id.multiple_card, R.id.image_card}) {
            assertEquals(View.GONE, activity.findViewById(card).getVisibility());
        }
    }

    private void search(String query) {
        searchView.setQuery(query, true);
        TestSupport.idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void store(String food, String simple, String multiple, String thumbnail) {
        Map<String, Object> combination = new HashMap<>();
        combination.put("simple", simple);
        combination.put("multiple", multiple);
        combination.put("thumbnail", thumbnail);
        TestSupport.root().child(AppConstants.combinationsPath).child(food).setValue(combination);
    }
}
