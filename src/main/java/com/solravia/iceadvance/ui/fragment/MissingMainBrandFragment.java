/*
 * Lists the main brands of missing tags within the category taken from a
 * MissingCategoryBrandTypeTabsActivity host, and opens a brand and sub-brand tab screen for the
 * tapped brand. onViewCreated reads the category from the host and binds an empty adapter.
 * onResume runs ValueDAO's "MainBrand" filter on that category on a worker thread and blocks
 * touches until the main-thread callback installs the result. Because of the host cast, any other
 * host activity throws ClassCastException in onViewCreated.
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
import com.solravia.iceadvance.ui.activity.MissingBrandSubBrandTabsActivity;
import com.solravia.iceadvance.ui.activity.MissingCategoryBrandTypeTabsActivity;
import com.solravia.iceadvance.ui.adapter.FoundCategoryAdapter;
import com.solravia.iceadvance.util.Debug;

import java.util.ArrayList;

public class MissingMainBrandFragment extends Fragment {

    private ProgressBar pbLoading;
    private FoundCategoryAdapter mainBrandAdapter;
    private ArrayList<CategoryHolder> categorizedTagListmiss = new ArrayList<>();
    private ViewGroup container;
    private ListView missing_list;
    /**
     * Category used to filter the query. It is empty until onViewCreated copies the host header,
     * which happens before onResume uses it.
     */
    private String category = "";

    /**
     * Takes no arguments; all input comes from the host activity.
     */
    public static Fragment newInstance() {
        return new MissingMainBrandFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;

        return inflater.inflate(R.layout.tab_list_one, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        missing_list =  (ListView)container.findViewById(R.id.tabs_list_one_listView);
        mainBrandAdapter = new FoundCategoryAdapter(getActivity(), R.id.found_category_tag, categorizedTagListmiss);
        missing_list.setAdapter(mainBrandAdapter);
        pbLoading =  (ProgressBar) container.findViewById(R.id.tab_list_one_pb);
        // The cast requires the MissingCategoryBrandTypeTabsActivity host. It is set here so the
        // first load in onResume already filters on it.
        category = (((MissingCategoryBrandTypeTabsActivity) getActivity()).getHeader());
        missing_list.setOnItemClickListener(
                (parent, view1, position, id) -> {
                    Intent intent  = new Intent(getActivity(), MissingBrandSubBrandTabsActivity.class);
                    Bundle bundle = new Bundle();
                    // Both keys come from string resources. The row's getCategory value is sent as
                    // the main brand, together with the category this screen filters on.
                    bundle.putString(getString(R.string.main_brand), categorizedTagListmiss.get(position).getCategory());
                    bundle.putString(getString(R.string.category), category);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    });

    }

    @Override
    public void onResume() {
        super.onResume();
        pbLoading.setVisibility(View.VISIBLE);
        final FragmentActivity activity = getActivity();
        activity.getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,  WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        new Thread()
                    {
                        public void run()
                        {
                            // "MainBrand" selects the filter, and the result replaces the list
                            // field that the tap handler indexes.
                            categorizedTagListmiss = ValueDAO.getInstance().getMissingFilters("MainBrand",category);
                            activity.runOnUiThread(() -> {
                                mainBrandAdapter = new FoundCategoryAdapter(activity,R.id.found_category_tag,categorizedTagListmiss);
                                missing_list.setAdapter(mainBrandAdapter);
                                // Logs the count and the full list as JSON on the main thread,
                                // once per load.
                                Debug.e("Main brand size:" + categorizedTagListmiss.size());
                                Debug.e("** "+new Gson().toJson(categorizedTagListmiss));
                                pbLoading.setVisibility(View.GONE);
                                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                mainBrandAdapter.notifyDataSetChanged();
                            });
                        }
                    }.start();
    }

}
