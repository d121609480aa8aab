package com.fast.diversificare.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fast.diversificare.R;

import app.fragments.CombinationsFragment;

public class SimpleCombinationActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simplecombination);
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.seeFoodCombination1));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) showFragment(R.id.fragment_simple_container, new CombinationsFragment());
    }


    /**
     * Adds the fragment to the given container. onCreate calls it only on a first creation of the
     * activity.
     */
    protected void showFragment(int containerViewId, Fragment fragment) {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(containerViewId, fragment);
        fragmentTransaction.disallowAddToBackStack();
        fragmentTransaction.commit();
    }
}
