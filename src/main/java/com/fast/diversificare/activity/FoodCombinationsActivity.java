/*
 * Shows three fragments as swipeable tabs (combinations, a combo list and a search), each titled
 * from string resources and placed in the order added.
 */
package com.fast.diversificare.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fast.diversificare.R;
import com.google.android.material.tabs.TabLayout;

import app.adapter.TabPagerAdapter;
import app.fragments.CombinationsFragment;
import app.fragments.ComboListFragment;
import app.fragments.CombinationSearchFragment;

public class FoodCombinationsActivity extends AppCompatActivity {


    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_food_combinations);

        viewPager = findViewById(R.id.viewFoodTabPager);
        tabLayout = findViewById(R.id.tabFoodLayout);


        // The activity's own fragment manager hosts the pages; each addFragment call pairs a page
        // with its tab title.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new CombinationsFragment(), getString(R.string.foodsCombinationTab1));

        pagerAdapter.addFragment(new ComboListFragment(), getString(R.string.foodsCombinationTab2));

        pagerAdapter.addFragment(new CombinationSearchFragment(), getString(R.string.foodsCombinationTab3));


        viewPager.setAdapter(pagerAdapter);

        // Runs after setAdapter, so the tabs are built from the pages already added; scrollable
        // mode lets tabs wider than the screen scroll sideways.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);


    }


}
