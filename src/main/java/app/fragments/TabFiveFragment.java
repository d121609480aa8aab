/*
 * Supplies the static fragment_tab_five layout as this fragment's whole view, inflated unattached
 * so the fragment manager adds it, with no listeners or state.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fast.diversificare.R;

public class TabFiveFragment extends Fragment {

  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState
  ) {
    return inflater.inflate(R.layout.fragment_tab_five, container, false);
  }
}
