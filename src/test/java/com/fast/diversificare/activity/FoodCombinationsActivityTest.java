/*
 * Checks the combination screens. On the tabbed screen there are three titled tabs, and each page
 * must come up resumed and show its text once selected. The two single-page screens are recreated
 * and must then show their toolbar title and exactly one fragment of the expected class in the
 * simple container. The shows helper finds visible text in a view tree and is shared with
 * FoodInfoActivityTest.
 */
package com.fast.diversificare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fast.diversificare.R;
import com.fast.diversificare.TestSupport;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fragments.CombinationSearchFragment;
import app.fragments.CombinationsFragment;

@RunWith(RobolectricTestRunner.class)
public class FoodCombinationsActivityTest {

    @Test
    public void combinationScreensOpenWithTheirTitlesAndPages() {
        TestSupport.signIn("combinations@example.com");
        FoodCombinationsActivity tabs = Robolectric.buildActivity(FoodCombinationsActivity.class).setup().get();
        TabLayout tabLayout = tabs.findViewById(R.id.tabFoodLayout);
        ViewPager pager = tabs.findViewById(R.id.viewFoodTabPager);
        int[] titles = {R.string.foodsCombinationTab1, R.string.foodsCombinationTab2, R.string.foodsCombinationTab3};
        int[] pageTexts = {R.string.combinations_text, R.string.combo_list_text, R.string.seeFoodCombinations3_title};
        assertEquals(3, tabLayout.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(tabs.getString(titles[i]), tabLayout.getTabAt(i).getText().toString());
            // Switches without animation, then idles so the pager attaches and resumes that page
            // before it is checked.
            pager.setCurrentItem(i, false);
            TestSupport.idle();
            // The adapter must hand back the fragment the pager actually holds, because a newly
            // built one would never be resumed.
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertTrue(page.isResumed());
            assertTrue(shows(page.requireView(), tabs.getString(pageTexts[i])));
        }

        // recreate destroys and rebuilds the activity, so the check also covers the restored
        // state; a second fragment added on restore would make the count below 2.
        assertSinglePage(Robolectric.buildActivity(SimpleCombinationActivity.class).setup().recreate().get(),
                R.string.seeFoodCombination1, CombinationsFragment.class);
        assertSinglePage(Robolectric.buildActivity(SearchCombinationActivity.class).setup().recreate().get(),
                R.string.seeFoodCombinations3, CombinationSearchFragment.class);
    }

    private static void assertSinglePage(Activity activity, int title, Class<? extends Fragment> pageClass) {
        TestSupport.idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(title), toolbar.getTitle().toString());
        Fragment page = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_simple_container);
        assertNotNull(page);
        // Exactly one fragment in the manager, the one in the simple container.
        assertEquals(1, ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().size());
        assertEquals(pageClass, page.getClass());
        assertTrue(page.isResumed());
    }

    /** Whether a visible text (or search hint) under view contains text. */
    static boolean shows(View view, String text) {
        // A hidden or gone view ends the search for its whole subtree, so text under a hidden
        // parent does not count.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Matches part of the text or part of the hint, so a search field that shows its
            // prompt only as a hint still counts.
            if (textView.getText().toString().contains(text)
                    || (textView.getHint() != null && textView.getHint().toString().contains(text))) {
                return true;
            }
        }
        // Searches the children depth first and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
