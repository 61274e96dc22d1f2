/*
 * Shows a list of zones, either found zones or mismatch zones depending on the host activity, and
 * opens a zone tab screen when a row is tapped. onViewCreated fixes the mode from the host's type
 * and binds an adapter over an empty list. onResume then reloads the list on a worker thread,
 * showing the spinner and blocking touches on the host window until the main-thread callback
 * installs a new adapter. In mismatch mode with both the ERP and location-all preferences set, the
 * load also rewrites the stored mismatch web-service data with zone names.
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

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.ui.activity.FoundTabsActivity;
import com.solravia.iceadvance.ui.activity.FoundZoneTabsActivity;
import com.solravia.iceadvance.ui.activity.MismatchZoneTabsActivity;
import com.solravia.iceadvance.ui.adapter.FoundZoneAdapter;
import com.solravia.iceadvance.util.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FoundZoneFragment extends Fragment {

    private ProgressBar pbLoading;
    /**
     * True when the host is a FoundTabsActivity. It selects which DAO query onResume runs and
     * which activity a tap opens, and stays true until onViewCreated sets it.
     */
    boolean foundActivityInstanceZone = true;
    /**
     * Rows shown in the list. Each load in onResume replaces this with a new list, after which a
     * new adapter is built over it, and the tap handler indexes whichever list was assigned last.
     */
    private ArrayList<CategoryHolder> categorizedTagListmissZone = new ArrayList<>();
    private ViewGroup container;
    private ListView found_zone_list;
    private FoundZoneAdapter foundZoneAdapter;
    PrefUtils preferences = new PrefUtils();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so onViewCreated can look up the spinner and list inside the container that holds
        // the inflated layout.
        this.container = container;
        return inflater.inflate(R.layout.tab_list_three, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The mode is set here, before any tap or onResume load reads it. Any host other than
        // FoundTabsActivity gives mismatch mode.
        foundActivityInstanceZone = getActivity() instanceof FoundTabsActivity;
        pbLoading =  (ProgressBar) container.findViewById(R.id.tab_list_three_pb);
        found_zone_list =  (ListView) container.findViewById(R.id.tabs_list_three_listView);
        // Starts with the empty list so the ListView has an adapter before onResume's load
        // finishes.
        foundZoneAdapter = new FoundZoneAdapter(getActivity(), R.id.found_category_tag, categorizedTagListmissZone);
        found_zone_list.setAdapter(foundZoneAdapter);
        foundZoneAdapter.notifyDataSetChanged();
        found_zone_list.setOnItemClickListener((parent, view1, position, id) -> {
            // Found mode opens FoundZoneTabsActivity and the other mode opens
            // MismatchZoneTabsActivity. Both receive the mode flag and the tapped row's zone under
            // both "header" and "ZONE".
            if (foundActivityInstanceZone){
                Intent intent  = new Intent(getActivity(), FoundZoneTabsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("activityFoundBoolean", foundActivityInstanceZone);
                bundle.putString("header", categorizedTagListmissZone.get(position).getZone());
                bundle.putString("ZONE", categorizedTagListmissZone.get(position).getZone());
                if (!foundActivityInstanceZone){
                    bundle.putString("location",categorizedTagListmissZone.get(position).getCategoryLocation() );

                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
            else{
                Intent intent  = new Intent(getActivity(), MismatchZoneTabsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("activityFoundBoolean", foundActivityInstanceZone);
                bundle.putString("header", categorizedTagListmissZone.get(position).getZone());
                bundle.putString("ZONE", categorizedTagListmissZone.get(position).getZone());
                // In this branch the flag is false, so the row's category location is always added
                // for the mismatch screen.
                if (!foundActivityInstanceZone){
                    bundle.putString("location",categorizedTagListmissZone.get(position).getCategoryLocation() );

                }
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner shows and the window ignores touches from here until the main-thread
        // callback clears both, so rows cannot be tapped mid-load.
        pbLoading.setVisibility(View.VISIBLE);
        // The worker reads preferences through this reference as well as using it for the
        // callback.
        final FragmentActivity activity = getActivity();
        getActivity().getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,  WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        new Thread()
        {
            public void run()
            {
                // The two checks are mutually exclusive, so exactly one DAO zone query runs per
                // load.
                if (foundActivityInstanceZone) {
                    categorizedTagListmissZone = ValueDAO.getInstance().getFoundZone();
                }
                if(!foundActivityInstanceZone) {
                    // The stored mismatch web-service data is rewritten only when both the ERP and
                    // location-all preferences are set; otherwise only the zone list is loaded.
                    if (preferences.getERPFlag(activity) && preferences.getLocationAllFlag(activity)){
                        categorizedTagListmissZone = ValueDAO.getInstance().getMismatchZone();
                        // Maps item code to zone name. An item code that is not in the map gets a
                        // null zone in the loop below.
                        HashMap<String,String> zoneName = ValueDAO.getInstance().getMismatchZoneForERP();
                        CloudHolder []erpData = new Gson().fromJson(preferences.getMismatchDataWS(activity),CloudHolder[].class);

                        // Each parsed entry's zone is overwritten from the map. The whole array is
                        // then serialised back to JSON and stored, replacing the previous value.
                        for (int i = 0; i <erpData.length ; i++) {
                            erpData[i].setZone(zoneName.get(erpData[i].getItem_Code()));
                        }
                    preferences.putMismatchDataWS(activity,new Gson().toJson(erpData));
                    }
                    else {
                        categorizedTagListmissZone = ValueDAO.getInstance().getMismatchZone();

                    }                }
                  // Views may only be touched on the main thread. This uses the activity captured
                  // before the thread started, so it does not depend on the fragment still being attached.
                  activity.runOnUiThread(() -> {
                        // The new adapter is built over the list the worker just assigned, so the
                        // ListView shows the fresh rows.
                        foundZoneAdapter = new FoundZoneAdapter(activity,R.id.all_found_tag_id,categorizedTagListmissZone);
                        found_zone_list.setAdapter(foundZoneAdapter);
                        foundZoneAdapter.notifyDataSetChanged();
                        pbLoading.setVisibility(View.GONE);
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    });
            }
        }.start();
    }
}
