/*
 * Shows ten fragments as swipeable tabs labelled "6+" through "36+", one fragment class per label.
 * The adapter takes pages and titles in pairs, the ViewPager displays the pages, and the TabLayout
 * mirrors them as tabs in the order they were added.
 */
package com.fast.diversificare.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fast.diversificare.R;
import com.google.android.material.tabs.TabLayout;

import app.adapter.TabPagerAdapter;
import app.fragments.TabOneFragment;
import app.fragments.TabTwoFragment;
import app.fragments.TabThreeFragment;
import app.fragments.TabFourFragment;
import app.fragments.TabFiveFragment;
import app.fragments.TabSixFragment;
import app.fragments.TabSevenFragment;
import app.fragments.TabEightFragment;
import app.fragments.TabNineFragment;
import app.fragments.TabTenFragment;

public class FoodInfoActivity extends AppCompatActivity {


    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_food_info);

        viewPager = findViewById(R.id.viewTabPager);
        tabLayout = findViewById(R.id.tabLayout);


        // The activity's own fragment manager hosts the pages; tab position follows the order of
        // the addFragment calls below.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new TabOneFragment(), "6+");

        pagerAdapter.addFragment(new TabTwoFragment(), "7+");

        pagerAdapter.addFragment(new TabThreeFragment(), "8+");

        pagerAdapter.addFragment(new TabFourFragment(), "9+");

        pagerAdapter.addFragment(new TabFiveFragment(), "10+");

        pagerAdapter.addFragment(new TabSixFragment(), "11+");

        pagerAdapter.addFragment(new TabSevenFragment(), "12+");

        pagerAdapter.addFragment(new TabEightFragment(), "18+");

        pagerAdapter.addFragment(new TabNineFragment(), "24+");

        pagerAdapter.addFragment(new TabTenFragment(), "36+");


        viewPager.setAdapter(pagerAdapter);

        // Linked after the adapter is set so all ten tabs exist; scrollable mode lets the ten
        // labels scroll sideways instead of being squeezed into the screen width.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);


    }

}
