/*
 * Shows the categories found in one zone as a list, and opens a detail screen for a tapped
 * category. The zone is read from the host activity when the view is created. Each onResume blocks
 * touch, fetches that zone's categories from ValueDAO on a background thread, then on the UI
 * thread swaps in a new adapter and lifts the block. The click listener reads the list field at
 * click time, so it indexes the most recently loaded list.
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
import com.solravia.iceadvance.ui.activity.ExtraCategoyZoneDetailActivity;
import com.solravia.iceadvance.ui.activity.ExtraTabsZoneActivity;
import com.solravia.iceadvance.ui.adapter.FoundCategoryAdapter;
import com.solravia.iceadvance.util.Debug;

import java.util.ArrayList;

/** Fragment class for tab categorized tags. */
public class ExtraCategoryZoneFragment extends Fragment {
    /**
     * Starts empty so the first adapter has a list to show before the first load replaces this
     * field.
     */
    private ArrayList<CategoryHolder> categorizedTagListmiss = new ArrayList<>();
    private ListView found_list;
    private FoundCategoryAdapter foundAdapter;
    private ProgressBar pbLoading;
    private ViewGroup container;
    private String ZONE = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;

        return inflater.inflate(R.layout.tab_list_two, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be an ExtraTabsZoneActivity; any other activity makes this cast throw.
        ZONE = ((ExtraTabsZoneActivity) getActivity()).getZONE();
        found_list = container.findViewById(R.id.tabs_list_two_listView);
        foundAdapter = new FoundCategoryAdapter(getActivity(), R.id.found_category_tag, categorizedTagListmiss);
        found_list.setAdapter(foundAdapter);
        pbLoading = container.findViewById(R.id.tab_list_two_pb);

        found_list.setOnItemClickListener((parent, itemView, position, id) -> {

            Intent explicit = new Intent(getActivity(), ExtraCategoyZoneDetailActivity.class);
            Bundle b = new Bundle();
            // The position matches the list the current adapter was built from, because both are
            // replaced together on each reload.
            b.putString("header", categorizedTagListmiss.get(position).getCategory());
            b.putString("ZONE", ZONE);
            explicit.putExtras(b);
            startActivity(explicit);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        pbLoading.setVisibility(View.VISIBLE);
        final FragmentActivity activity = getActivity();
        // Blocks all touch input to the window until the UI-thread callback below clears the flag.
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        new Thread() {
            @Override
            public void run() {
                Debug.e("Extracatzonefrag", ZONE);

                // Replaces the field with a new list rather than refilling the old one, so a new
                // adapter is built below.
                categorizedTagListmiss = ValueDAO.getInstance().getExtraCategoriesByZone(ZONE);

                // Adapter and view changes must happen on the UI thread, so the result is posted
                // through the activity captured before the thread started.
                activity.runOnUiThread(() -> {

                    foundAdapter = new FoundCategoryAdapter(activity, R.id.all_found_tag_id, categorizedTagListmiss);
                    found_list.setAdapter(foundAdapter);
                    foundAdapter.notifyDataSetChanged();
                    pbLoading.setVisibility(View.GONE);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                });
            }
        }.start();

    }

}
