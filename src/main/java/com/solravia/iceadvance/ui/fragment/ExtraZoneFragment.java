/*
 * Lists the extra zones and opens a per-zone tab screen for a tapped zone. Each onResume blocks
 * touch on the window and reads the zones from ValueDAO on a background thread. Back on the UI
 * thread it builds a fresh adapter over the result, hides the progress bar and lifts the block.
 * The tapped zone goes as both the header and the ZONE extra to ExtraTabsZoneActivity, the host
 * from which ExtraCategoryZoneFragment reads its zone.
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
import com.solravia.iceadvance.ui.activity.ExtraTabsActivity;
import com.solravia.iceadvance.ui.activity.ExtraTabsZoneActivity;
import com.solravia.iceadvance.ui.adapter.FoundZoneAdapter;

import java.util.ArrayList;

/** Fragment class for tab extra zones. */
public class ExtraZoneFragment extends Fragment {
    /**
     * Empty until the first onResume load; the click listener reads this field, so it must stay
     * the list the current adapter shows.
     */
    private ArrayList<CategoryHolder> categorizedTagListmissZone = new ArrayList<>();
    private ListView found_zone_list;
    private FoundZoneAdapter foundZoneAdapter;
    private ProgressBar pbLoading;
    private ViewGroup container;
    boolean foundActivityInstanceZone = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;

        return inflater.inflate(R.layout.tab_list_three, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        foundActivityInstanceZone = getActivity() instanceof ExtraTabsActivity;

        // Views are found through the container saved in onCreateView, so this must run after it,
        // as the fragment lifecycle ensures.
        found_zone_list = container.findViewById(R.id.tabs_list_three_listView);
        foundZoneAdapter = new FoundZoneAdapter(getActivity(), R.id.found_category_tag, categorizedTagListmissZone);
        found_zone_list.setAdapter(foundZoneAdapter);
        foundZoneAdapter.notifyDataSetChanged();
        pbLoading = container.findViewById(R.id.tab_list_three_pb);

        found_zone_list.setOnItemClickListener((parent, itemView, position, id) -> {

            Intent explicit = new Intent(getActivity(), ExtraTabsZoneActivity.class);
            Bundle b = new Bundle();
            b.putString("header", categorizedTagListmissZone.get(position).getZone());
            // The zone doubles as the screen header, so both extras carry the same value.
            b.putString("ZONE", categorizedTagListmissZone.get(position).getZone());
            explicit.putExtras(b);
            startActivity(explicit);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        pbLoading.setVisibility(View.VISIBLE);
        final FragmentActivity activity = getActivity();
        // Touch stays blocked until the UI-thread callback clears the flag, so taps cannot reach
        // the list while it is being replaced.
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        new Thread() {
            @Override
            public void run() {
                // Replaces the field with the DAO's list instead of refilling the old one, which
                // is why a new adapter is built below.
                categorizedTagListmissZone = ValueDAO.getInstance().getExtraZone();

                activity.runOnUiThread(() -> {

                    foundZoneAdapter = new FoundZoneAdapter(activity, R.id.all_found_tag_id, categorizedTagListmissZone);
                    found_zone_list.setAdapter(foundZoneAdapter);
                    foundZoneAdapter.notifyDataSetChanged();
                    pbLoading.setVisibility(View.GONE);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                });
            }
        }.start();

    }


}
