/*
 * Lists extra-item categories and opens ExtraCategoyDetailActivity for the tapped one. Each resume
 * loads the categories from ValueDAO on a background thread while the window ignores touches, then
 * installs a new adapter on the UI thread. The click handler reads the same list field, so its
 * positions follow whichever list was last loaded.
 */
package com.solravia.iceadvance.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.ui.activity.ExtraCategoyDetailActivity;
import com.solravia.iceadvance.ui.activity.ExtraTabsActivity;
import com.solravia.iceadvance.ui.adapter.FoundCategoryAdapter;

import java.util.ArrayList;

public class ExtraCategoryFragment extends Fragment {

    private ListView found_list;
    private ArrayList<CategoryHolder> categorizedTagListmiss = new ArrayList<>();
    private ViewGroup container;
    private FoundCategoryAdapter foundAdapter;
    private ProgressBar pbLoading;
    /**
     * True when hosted by ExtraTabsActivity. It is sent to the detail screen and decides whether a
     * category location is included.
     */
    boolean foundActivityInstance = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        return inflater.inflate(R.layout.tab_list_two, container, false);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set before the click listener is attached, so every click sees the host type.
        foundActivityInstance = getActivity() instanceof ExtraTabsActivity;
        found_list = (ListView) container.findViewById(R.id.tabs_list_two_listView);
        foundAdapter = new FoundCategoryAdapter(getActivity(), R.id.found_category_tag, categorizedTagListmiss);
        found_list.setAdapter(foundAdapter);
        foundAdapter.notifyDataSetChanged();
        pbLoading = (ProgressBar) container.findViewById(R.id.tab_list_two_pb);
        found_list.setOnItemClickListener((parent, view1, position, id) -> {

            Intent extraCatIntent = new Intent(getActivity(), ExtraCategoyDetailActivity.class);

            Bundle bundle = new Bundle();
            bundle.putBoolean("activityFoundBoolean", foundActivityInstance);
            bundle.putString("header", categorizedTagListmiss.get(position).getCategory());

            // Only when not hosted by ExtraTabsActivity is the location added, taken from the same
            // category row as the header.
            if (!foundActivityInstance) {
                bundle.putString("location", categorizedTagListmiss.get(position).getCategoryLocation());
            }
            extraCatIntent.putExtras(bundle);
            startActivity(extraCatIntent);
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        final FragmentActivity activity = getActivity();
        Thread t = new Thread() {


            public void run() {


                // Replaces the list reference on the worker; the UI runnable then builds a new
                // adapter over it, and the click listener indexes into the same list.
                categorizedTagListmiss = ValueDAO.getInstance().getExtraCategories();

                activity.runOnUiThread(() -> {
                    foundAdapter = new FoundCategoryAdapter(activity, R.id.all_found_tag_id, categorizedTagListmiss);
                    found_list.setAdapter(foundAdapter);
                    foundAdapter.notifyDataSetChanged();
                    pbLoading.setVisibility(View.GONE);
                    // Touches are re-enabled through the captured activity, the same one whose
                    // window was flagged.
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                });
            }
        };

        //Start thread
        t.start();
    }
}
