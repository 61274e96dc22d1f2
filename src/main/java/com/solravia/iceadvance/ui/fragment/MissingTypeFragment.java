/*
 * Loads the types of missing tags within the host's category each time the fragment resumes and
 * shows them in a list. onViewCreated binds an adapter over an empty list and sets up the tap
 * handler. onResume shows the spinner, blocks touches on the host window, and runs ValueDAO's
 * "Type" filter on a worker thread; the main thread then installs the result and restores touch.
 * The host must be a MissingCategoryBrandTypeTabsActivity, because both the tap handler and
 * onResume cast to it.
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

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.ui.activity.MissingCategoryBrandTypeTabsActivity;
import com.solravia.iceadvance.ui.activity.MissingCategoyDetailActivity;
import com.solravia.iceadvance.ui.adapter.MissingCategoryAdapter;
import com.solravia.iceadvance.util.Debug;

import java.util.ArrayList;

/**
 * Lists types within the category named by the host's header. A tap opens
 * MissingCategoyDetailActivity with the category under "header", and the type.
 */
public class MissingTypeFragment extends Fragment {

    private ProgressBar pbLoading;
    private MissingCategoryAdapter missingAdapter;
    private ArrayList<CategoryHolder> categorizedTagListmiss = new ArrayList<>();
    private ViewGroup container;
    private ListView missing_list;

    /**
     * Takes no arguments; the category comes from the host's getHeader().
     */
    public static Fragment newInstance() {
        return new MissingTypeFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;
        return inflater.inflate(R.layout.tab_list_two, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up before onResume, which shows it first.
        pbLoading =  (ProgressBar) container.findViewById(R.id.tab_list_two_pb);

        missing_list =  (ListView)container.findViewById(R.id.tabs_list_two_listView);
        // The empty list keeps the ListView bound until the first load ends.
        missingAdapter = new MissingCategoryAdapter(getActivity(), R.id.missing_category_tag, categorizedTagListmiss);
        missing_list.setAdapter(missingAdapter);
        // The detail screen lists the category it gets under "header"; the type goes along under
        // its resource-string key.
        missing_list.setOnItemClickListener(
                (parent, view1, position, id) -> {
                    Intent intent  = new Intent(getActivity(), MissingCategoyDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The tapped row's getCategory value is sent as the type.
                    bundle.putString(getString(R.string.type),categorizedTagListmiss.get(position).getCategory());
                    // Logs the host's category before it is put in the bundle.
                    Debug.e(((MissingCategoryBrandTypeTabsActivity) getActivity()).getHeader());
                    bundle.putString("header",((MissingCategoryBrandTypeTabsActivity)getActivity()).getHeader());
                    intent.putExtras(bundle);
                    startActivity(intent);
                });

    }

    @Override
    public void onResume() {
        super.onResume();

        pbLoading.setVisibility(View.VISIBLE);
        // The touch block on the host window lasts until the callback clears it, so rows cannot be
        // tapped mid-load.
        getActivity().getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,  WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The cast is taken before the thread starts. The worker reads the header through it, and
        // the callback uses it for the main thread and the window.
        final MissingCategoryBrandTypeTabsActivity activity = (MissingCategoryBrandTypeTabsActivity) getActivity();
        new Thread()
        {
            public void run()
            {
                // The result replaces the list field, and later taps index this new list.
                categorizedTagListmiss =   ValueDAO.getInstance().getMissingFilters("Type",activity.getHeader());
                activity.runOnUiThread(() -> {
                    missingAdapter = new MissingCategoryAdapter(activity,R.id.missing_category_tag,categorizedTagListmiss);
                    missing_list.setAdapter(missingAdapter);
                    missingAdapter.notifyDataSetChanged();
                    // The count and the JSON form of the list are logged on every load.
                    Debug.e("type size:" +categorizedTagListmiss.size());
                    Debug.e("** "+new Gson().toJson(categorizedTagListmiss));
                    pbLoading.setVisibility(View.GONE);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                });
            }
        }.start();
    }
}
