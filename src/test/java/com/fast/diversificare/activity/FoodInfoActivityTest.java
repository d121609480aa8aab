/*
 * Opens the food info screen and checks its ten tabs, titled with the ages 6+ to 36+ in order.
 * Each tab's page, once selected, must be resumed and show a visible text containing its age
 * followed by " months".
 */
package com.fast.diversificare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
public class FoodInfoActivityTest {

    @Test
    public void tenAgeTabsEachShowTheirPage() {
        TestSupport.signIn("foodinfo@example.com");
        FoodInfoActivity activity = Robolectric.buildActivity(FoodInfoActivity.class).setup().get();
        TabLayout tabLayout = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.viewTabPager);
        String[] ages = {"6+", "7+", "8+", "9+", "10+", "11+", "12+", "18+", "24+", "36+"};

        assertEquals(ages.length, tabLayout.getTabCount());
        for (int i = 0; i < ages.length; i++) {
            assertEquals(ages[i], tabLayout.getTabAt(i).getText().toString());
            // Switches without animation and idles so the page is attached and resumed before it
            // is checked.
            pager.setCurrentItem(i, false);
            TestSupport.idle();
            // The adapter must return the fragment the pager holds, since a new instance would not
            // be resumed.
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertTrue(page.isResumed());
            // Each page's text starts with its age, e.g. "6+ months".
            assertTrue(ages[i], FoodCombinationsActivityTest.shows(page.requireView(), ages[i] + " months"));
        }
    }
}
