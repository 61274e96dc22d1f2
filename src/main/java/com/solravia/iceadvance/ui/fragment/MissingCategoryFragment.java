/*
 * Loads the categories of missing tags from ValueDAO each time the fragment resumes and shows them
 * in a list. onViewCreated installs an adapter over an empty list and sets up both click handlers.
 * onResume shows the spinner, blocks touches on the host window, queries on a worker thread, and
 * then on the main thread installs a new adapter and restores touch. The handlers index the list
 * field, which each load replaces, so a position refers to the rows currently shown.
 */
package com.solravia.iceadvance.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.ui.activity.MissingCategoryBrandTypeTabsActivity;
import com.solravia.iceadvance.ui.activity.MissingCategoyDetailActivity;
import com.solravia.iceadvance.ui.adapter.MissingCategoryAdapter;
import com.solravia.iceadvance.util.PrefUtils;

import java.util.ArrayList;

/**
 * Lists categories of missing tags. A tap opens MissingCategoyDetailActivity with the category
 * name under "header"; a long press opens MissingCategoryBrandTypeTabsActivity the same way.
 */
public class MissingCategoryFragment extends Fragment {

    private ProgressBar pbLoading;
    private MissingCategoryAdapter missingAdapter;
    /**
     * The DAO result replaces this list on each load, and the click handlers read it by position.
     */
    private ArrayList<CategoryHolder> categorizedTagListmiss = new ArrayList<>();
    private ViewGroup container;
    private ListView missing_list;
    private PrefUtils prefUtils = new PrefUtils();
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;
        context = getActivity();
        return inflater.inflate(R.layout.tab_list_two, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        missing_list =  (ListView)container.findViewById(R.id.tabs_list_two_listView);
        // The empty adapter keeps the ListView bound until the first load completes in onResume.
        missingAdapter = new MissingCategoryAdapter(getActivity(), R.id.tabs_list_two_listView, categorizedTagListmiss);
        missing_list.setAdapter(missingAdapter);
        // Looked up here so that onResume, which runs after onViewCreated, can show it.
        pbLoading =  (ProgressBar) container.findViewById(R.id.tab_list_two_pb);
        missing_list.setOnItemClickListener(
                (parent, view1, position, id) -> {
                    Intent intent  = new Intent(getActivity(), MissingCategoyDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen receives only the category name; no type or brand is
                    // passed from this list.
                    bundle.putString("header", categorizedTagListmiss.get(position).getCategory());
                    intent.putExtras(bundle);
                    startActivity(intent);
                });
        // A long press opens the category by main brand and type instead.
        missing_list.setOnItemLongClickListener(
                (parent, view1, position, id) -> {
                    Intent intent  = new Intent(getActivity(), MissingCategoryBrandTypeTabsActivity.class);
                    // The Type and MainBrand fragments hosted by that screen read this value back
                    // through getHeader() as the category to filter on.
                    intent.putExtra("header", categorizedTagListmiss.get(position).getCategory());
                    startActivity(intent);
                    // Returning true consumes the long press, so the tap listener does not fire
                    // for the same gesture.
                    return true;
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner stays visible until the main-thread callback below hides it.
        pbLoading.setVisibility(View.VISIBLE);
        final Activity activity = getActivity();
        // FLAG_NOT_TOUCHABLE on the host window stops every tap on the screen until the callback
        // clears it, so the list cannot be used mid-load.
        activity.getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,  WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        new Thread()
                {
                    public void run()
                    {
                        // Runs on the worker thread so the database query does not block the main
                        // thread.
                        categorizedTagListmiss = ValueDAO.getInstance().getMissingCategories();
                        // This runs on the main thread of the host captured when the load
                        // started.
                        activity.runOnUiThread(() -> {
                            missingAdapter = new MissingCategoryAdapter(activity,R.id.all_missing_tag_id,categorizedTagListmiss);
                            missing_list.setAdapter(missingAdapter);
                            pbLoading.setVisibility(View.GONE);
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        });
                    }
                }.start();

    }

}
