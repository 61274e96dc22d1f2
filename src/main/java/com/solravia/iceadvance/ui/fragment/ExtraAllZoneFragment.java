/*
 * Shows the extra items of one zone as a paged list, with the zone and total row count taken from
 * the host ExtraTabsZoneActivity. Each resume reloads the zone's first 200 rows on a background
 * thread while the window ignores touches. Scrolling until the last row is fully visible fetches
 * the next page on the UI thread, until TOTAL_COUNT rows are loaded. The adapter shares
 * tempfoundList and selected_tags with this fragment. Select-all collects every item code of the
 * zone, and moveTagsToSearch merges the selection into the comma-separated search text in
 * PrefUtils.
 */
package com.solravia.iceadvance.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.interfaces.AddToSearch;
import com.solravia.iceadvance.interfaces.MissingCount;
import com.solravia.iceadvance.interfaces.SelectAllData;
import com.solravia.iceadvance.ui.activity.ExtraTabsZoneActivity;
import com.solravia.iceadvance.ui.adapter.ExtrasAdapter;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class ExtraAllZoneFragment extends Fragment implements MissingCount, SelectAllData, AddToSearch {

    private ListView found_listAll;
    /**
     * Row count of the zone as reported by the activity; paging stops once the adapter holds this
     * many rows.
     */
    private int TOTAL_COUNT;
    private ArrayList<CloudHolder> tempfoundList = new ArrayList<>();
    private ViewGroup container;
    private ProgressBar pbLoading;
    protected View footerView;
    protected boolean loading = false;
    private PrefUtils prefUtils = new PrefUtils();

    /**
     * Page size. With TOTAL_COUNT 250, a resume gives rows 0–199 and one scroll load at offset 200
     * returns 50, after which load reports nothing remaining.
     */
    int PAGE_SIZE = 200;
    private ExtrasAdapter foundAdapterAll;
    private SpotsDialog spotAlertSearch;
    private boolean selectAll = false;
    ArrayList<String> selected_tags = new ArrayList<>();
    /**
     * Zone filter for every query here. It stays empty until onViewCreated reads it from the
     * activity, which happens before onResume and any scrolling.
     */
    private String ZONE = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.container = parent;
        return inflater.inflate(R.layout.tab_list_one, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        found_listAll = (ListView) container.findViewById(R.id.tabs_list_one_listView);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.footer, null, false);
        pbLoading = (ProgressBar) container.findViewById(R.id.tab_list_one_pb);


        // Both reads require the host to be ExtraTabsZoneActivity.
        TOTAL_COUNT = ((ExtraTabsZoneActivity) getActivity()).getListCount();
        ZONE = ((ExtraTabsZoneActivity) getActivity()).getZONE();

        ((ExtraTabsZoneActivity) getActivity()).setSelectAllListener(this);
        foundAdapterAll = new ExtrasAdapter(getActivity(), R.id.all_found_tag_id, tempfoundList, this, this, selected_tags, selectAll);
        found_listAll.setAdapter(foundAdapterAll);

        spotAlertSearch = new SpotsDialog(getActivity(), getResources().getString(R.string.s_adding_to_search), R.style.SpotsDialogDefault);


        found_listAll.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean loadMore = load(firstVisibleItem, visibleItemCount, totalItemCount);
                if (loadMore) {
                    loading = true;
                    // loadPaginatedData removes this footer and clears loading on the UI thread
                    // before this callback returns.
                    found_listAll.addFooterView(footerView, null, false);
                    loadPaginatedData();
                }
            }
        });
    }

    // Load the next page when the last item is fully visible and more items remain
    protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Requires the final adapter row to be visible, with its bottom inside the list. The null
        // check covers an empty list, where getChildAt(-1) returns null.
        Boolean isLastItem = (firstVisibleItem + visibleItemCount == totalItemCount)
                && found_listAll.getChildAt(visibleItemCount - 1) != null
                && found_listAll.getChildAt(visibleItemCount - 1).getBottom() <= found_listAll.getHeight();

        boolean isItemRemaining = foundAdapterAll.getCount() < TOTAL_COUNT;
        return isItemRemaining && isLastItem && !loading;
    }

    @Override
    public void onResume() {
        super.onResume();


        pbLoading.setVisibility(View.VISIBLE);
        // Touches stay blocked until the UI runnable below clears the flag.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        final FragmentActivity activity = getActivity();
        Thread t = new Thread() {

            @Override
            public void run() {
                // Each resume reloads from the first row.
                final ArrayList<CloudHolder> loaded = ValueDAO.getInstance().getExtraListByZoneByLimitOffset(ZONE, 0, PAGE_SIZE);

                activity.runOnUiThread(() -> {
                    // Nothing is updated if the fragment was detached before the query returned.
                    if (getActivity() == null)
                        return;
                    tempfoundList.clear();
                    tempfoundList.addAll(loaded);
                    // Rebuilt with the current selected_tags and selectAll, so earlier selections
                    // still show on the reloaded rows.
                    foundAdapterAll = new ExtrasAdapter(getActivity(), R.id.all_found_tag_id, tempfoundList, ExtraAllZoneFragment.this, ExtraAllZoneFragment.this, selected_tags, selectAll);
                    found_listAll.setAdapter(foundAdapterAll);
                    pbLoading.setVisibility(View.GONE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    foundAdapterAll.notifyDataSetChanged();
                    updateSelectAllVisibility();

                });
            }
        };
        t.start();
    }

    public void loadPaginatedData() {
        found_listAll.removeFooterView(footerView);
        // The offset equals the rows already in the adapter, so consecutive pages follow on
        // without overlap.
        ArrayList<CloudHolder> t = ValueDAO.getInstance().getExtraListByZoneByLimitOffset(ZONE, foundAdapterAll.getCount(), PAGE_SIZE);
        // With select-all on, new rows are marked moved-to-search to agree with selected_tags,
        // which already holds every code of the zone.
        if (selectAll != false) {
            for (CloudHolder cloudHolder : t
            ) {
                if (selectAll) {
                    cloudHolder.setMovedToSearch(true);
                } else {
                    cloudHolder.setMovedToSearch(false);
                }
            }
        }

        tempfoundList.addAll(t);
        foundAdapterAll.notifyDataSetChanged();
        loading = false;
    }

    /**
     * Passes the count unchanged to ExtraTabsZoneActivity.useViewFlipper.
     */
    @Override
    public void selectedTagsCount(int count) {
        //call activity methods from here
        ((ExtraTabsZoneActivity) getActivity()).useViewFlipper(count);
    }

    public void moveTagsToSearch(Context context) {
        spotAlertSearch.show();
        // Stored text is comma-separated, and line breaks are removed first. An empty text splits
        // into one blank element, which is cleared so the first tag gets no leading comma.
        String[] parts = prefUtils.getSearchText(getContext()).replace("\n", "").replace("\r", "").split(",");
        ArrayList<String> validTags = new ArrayList<>(Arrays.asList(parts));
        if (validTags.size() == 1 && UserUtils.isEmpty(validTags.get(0))) {
            validTags.clear();
        }

        // Example: stored "A" with selection [A, B] skips A and appends B, giving "A,B"; an empty
        // store with [X] writes just "X".
        for (int j = 0; j < selected_tags.size(); j++) {
            if (!validTags.contains(selected_tags.get(j)) && validTags.size() > 0) {
                prefUtils.putSearchText(context, prefUtils.getSearchText(getContext()) + "," + selected_tags.get(j));
            } else if (!validTags.contains(selected_tags.get(j)) && validTags.size() == 0) {
                prefUtils.putSearchText(context, selected_tags.get(j));
                validTags.add(selected_tags.get(j));
            }
        }
        // After storing, the selection is emptied and every loaded row is unmarked.
        selected_tags.clear();
        spotAlertSearch.dismiss();
        for (int i = 0; i < tempfoundList.size(); i++) {
            tempfoundList.get(i).setMovedToSearch(false);
            foundAdapterAll.notifyDataSetChanged();
        }

        Toast.makeText(context, getString(R.string.s_added_search), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void selectAllStatus(boolean status) {
        this.selectAll = status;
        for (CloudHolder cloudHolder : tempfoundList
        ) {
            if (status) {
                cloudHolder.setMovedToSearch(true);
            } else {
                cloudHolder.setMovedToSearch(false);
            }
        }

        if (!status) {
            selected_tags.clear();
        } else {
            selected_tags.clear();
            // Fills the selection with all codes of the zone from the database, including rows not
            // yet loaded.
            selected_tags.addAll(ValueDAO.getInstance().getAllExtraItemCodesByZone(ZONE));
        }
        foundAdapterAll.notifyDataSetChanged();

    }

    @Override
    public void passArrayListData(ArrayList<String> selected_tags) {
        // Swaps in the caller's list; later moves and select-all calls act on it.
        this.selected_tags = selected_tags;
    }

    /**
     * Called only after a resume reload, so the count omits rows added later by scrolling.
     */
    private void updateSelectAllVisibility() {
        ((ExtraTabsZoneActivity) getActivity()).updateSelectAll(tempfoundList.size());
    }
}
