/*
 * Inflates the home layout through data binding, gets a view model scoped to this fragment, and
 * hands the binding both that view model and a click handler built on the host activity. Each text
 * value the view model emits is logged and then written into the binding, so the layout tracks the
 * view model while the view exists.
 */
package com.solravia.iceadvance.ui.fragment.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.databinding.FragmentHomeBinding;

public class HomeFragment extends Fragment {

    private HomeViewModel homeViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        FragmentHomeBinding fragmentHomeBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
        // The provider returns the same instance for this fragment across view recreation, so the
        // observer below re-attaches to existing data instead of starting over.
        homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel.class);
        // Binding variables are set by numeric id rather than named setters; each id has to match
        // a variable declared in the layout or the value is not applied.
        fragmentHomeBinding.setVariable(12, homeViewModel);
        fragmentHomeBinding.setHandler(new HomeEventHandler(getActivity()));
        // Tied to the fragment's view lifecycle; each new text is pushed into the binding.
        homeViewModel.getText().observe(getViewLifecycleOwner(), s -> {
            Log.e("DB", "onChanged: " + s);
            fragmentHomeBinding.setVariable(11, s);
        });
        return fragmentHomeBinding.getRoot();
    }
}
