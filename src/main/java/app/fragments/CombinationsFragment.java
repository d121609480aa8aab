/*
 * Displays the static fragment_combinations layout as this fragment's whole view, inflated
 * unattached because the fragment manager adds the returned view to the container.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fast.diversificare.R;

public class CombinationsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_combinations, container, false);
    }
}
