/*
 * Inflates a fixed layout; the fragment has no state or behaviour of its own.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fast.diversificare.R;

/**
 * Static list of food combinations, the second combinations tab.
 */
public class ComboListFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // false leaves attaching the view to the fragment manager, which adds it to container
        // itself.
        return inflater.inflate(R.layout.fragment_combo_list, container, false);
    }
}
