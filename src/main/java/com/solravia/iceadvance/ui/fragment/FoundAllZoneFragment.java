/*
 * Shows one zone's tag records as a paged, selectable list inside either FoundZoneTabsActivity or
 * MismatchZoneTabsActivity, and copies chosen item codes into the saved search text. onViewCreated
 * reads the zone and total row count from the host and registers this fragment for select-all
 * events. onResume then loads the first page off the UI thread and installs a fresh adapter, and
 * the scroll listener appends later pages through loadPaginatedData. tempfoundList holds the
 * loaded rows and selected_tags the chosen codes; both are handed to every adapter built here,
 * while selectAll decides whether newly loaded rows start out marked.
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

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.interfaces.AddToSearch;
import com.solravia.iceadvance.interfaces.MissingCount;
import com.solravia.iceadvance.interfaces.SelectAllData;
import com.solravia.iceadvance.ui.activity.FoundZoneTabsActivity;
import com.solravia.iceadvance.ui.activity.MismatchZoneTabsActivity;
import com.solravia.iceadvance.ui.adapter.ExtrasAdapter;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class FoundAllZoneFragment extends Fragment implements MissingCount , SelectAllData ,AddToSearch{
    private ListView found_listAll;
    private ProgressBar pbLoading;
    private ExtrasAdapter foundAdapterAll;
    private ArrayList<CloudHolder> tempfoundList = new ArrayList<>();
    /**
     * TOTAL_COUNT is the host's full row count for the zone and caps paging; PAGE_SIZE is how many
     * rows each database query asks for.
     */
    int TOTAL_COUNT, PAGE_SIZE = 200;
    private ViewGroup container;
    private PrefUtils preferences = new PrefUtils();
    protected View footerView;
    /**
     * True while a page is being appended; load() refuses to start another fetch until
     * loadPaginatedData resets it.
     */
    protected boolean loading = false;
    /**
     * True when hosted by FoundZoneTabsActivity; every other host is cast to
     * MismatchZoneTabsActivity, so the fragment only runs under these two activities.
     */
    boolean foundActivityInstance = true;
    /**
     * Mirrors the host's select-all state; new adapters receive it, and rows paged in later are
     * marked while it is set.
     */
    private boolean selectAll = false;
    /**
     * Item codes chosen for the search list; passArrayListData can swap in another list object.
     */
    ArrayList<String> selected_tags = new ArrayList<>();
    private SpotsDialog spotAlertSearch;
    private String ZONE = new String();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        return inflater.inflate(R.layout.tab_list_one, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        foundActivityInstance = getActivity() instanceof FoundZoneTabsActivity;
        found_listAll = container.findViewById(R.id.tabs_list_one_listView);
        pbLoading = container.findViewById(R.id.tab_list_one_pb);

        LayoutInflater etaInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Footer row inflated once and reused: it is added when a page fetch starts and removed at
        // the start of loadPaginatedData.
        footerView = etaInflater.inflate(R.layout.footer, null, false);

        // The host supplies the zone's total row count and the zone to query, and takes this
        // fragment as the target of its select-all control.
        if (foundActivityInstance) {
            TOTAL_COUNT = ((FoundZoneTabsActivity) getActivity()).getListCount();
            ZONE = ((FoundZoneTabsActivity) getActivity()).getZONE();
            ((FoundZoneTabsActivity) getActivity()).setSelectAllListener(this);
        }
        if (!foundActivityInstance) {
            TOTAL_COUNT = ((MismatchZoneTabsActivity) getActivity()).getListCount();
            ZONE = ((MismatchZoneTabsActivity) getActivity()).getZONE();
            ((MismatchZoneTabsActivity) getActivity()).setSelectAllListener(this);
        }

        // Placeholder adapter over the still empty list, so the ListView has an adapter before
        // onResume replaces it.
        foundAdapterAll = new ExtrasAdapter(getActivity(), R.id.all_found_tag_id, tempfoundList, this, FoundAllZoneFragment.this, selected_tags, selectAll);
        found_listAll.setAdapter(foundAdapterAll);
        spotAlertSearch = new SpotsDialog(getActivity(), getString(R.string.s_adding_to_search), R.style.SpotsDialogDefault);
        found_listAll.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: rows 190 to 199 visible out of 200 loaded, the last row's bottom inside
                // the list and TOTAL_COUNT 450, so the next page is fetched from offset 200.
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    // Set before fetching so that further onScroll calls during the fetch do not
                    // start a second one.
                    loading = true;
                    /*adding the previously created footer to the listview at the bottom
                     and loading more data
                     */
                    found_listAll.addFooterView(footerView, null, false);
                    loadPaginatedData();
                }
            }
        });
    }

    /*Returns true when the last row is fully visible, more items remain and no page is being loaded*/
    protected boolean load(int firstVisibleItem,
                           int visibleItemCount, int totalItemCount) {
        boolean load = false;
        boolean reachedLast = false;
        //sometimes the footer shows up before the scroll end. so we need to check this
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            if (found_listAll.getChildAt(visibleItemCount - 1) != null)
                reachedLast = (found_listAll.getChildAt(visibleItemCount - 1)
                        .getBottom() <= (found_listAll.getHeight()));
        }
        // More rows remain only while the adapter holds fewer than the host's total.
        load = foundAdapterAll.getCount() < TOTAL_COUNT;
        boolean toLoad = (load && reachedLast) && (!loading);
        return toLoad;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Touches on the whole window are blocked while the first page loads and are released in
        // the UI callback.
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        final FragmentActivity activity = getActivity();
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The worker fills a local list so that tempfoundList is only changed on the UI
                // thread.
                final ArrayList<CloudHolder> loaded = new ArrayList<>();
                if (foundActivityInstance)
                    loaded.addAll(ValueDAO.getInstance().getFoundListByLimitOffsetByZone(0, PAGE_SIZE, ZONE));

                if (!foundActivityInstance) {
                    // With the ERP flag set, mismatch rows come from JSON kept in preferences,
                    // parsed into CloudHolder objects and filtered to this zone ignoring case; any
                    // failure is swallowed, keeping whatever was collected before it. Without the
                    // flag, the first page comes from the database.
                    if (preferences.getERPFlag(activity))
                        try {
                            String result = preferences.getMismatchDataWS(activity);
                            Gson gson = new Gson();
                            CloudHolder[] myobjects = gson.fromJson(result, CloudHolder[].class);
                            for (CloudHolder holder : myobjects) {
                                if (holder.getZone().equalsIgnoreCase(ZONE))
                                    loaded.add(holder);
                            }
                        } catch (Exception e) {
                        }
                    else
                        loaded.addAll(ValueDAO.getInstance().getMissmatchListByLimitOffsetByZone(0, PAGE_SIZE, ZONE));
                }


                activity.runOnUiThread(() -> {
                    // Skips the update when the fragment is no longer attached to an activity by
                    // the time the callback runs.
                    if (getActivity() == null)
                        return;
                    // Clearing before refilling keeps a repeated onResume from duplicating rows;
                    // the adapter is rebuilt so it picks up the current selectAll and
                    // selected_tags.
                    tempfoundList.clear();
                    tempfoundList.addAll(loaded);
                    foundAdapterAll = new ExtrasAdapter(getActivity(), R.id.all_found_tag_id, tempfoundList, FoundAllZoneFragment.this, FoundAllZoneFragment.this, selected_tags, selectAll);
                    found_listAll.setAdapter(foundAdapterAll);
                    pbLoading.setVisibility(View.GONE);
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    foundAdapterAll.notifyDataSetChanged();

                    // Tells the host how many rows are now loaded.
                    updateSelectAllVisibility();
                });
            }
        };
        thread.start();
    }

    /*Pagination Concept*/
    public void loadPaginatedData() {
        // Called from onScroll on the UI thread, so the database read runs there; the offset is
        // the adapter's current count, the first row not yet loaded.
        ArrayList<CloudHolder> floatList = new ArrayList<>();
        found_listAll.removeFooterView(footerView);
        if (foundActivityInstance)
            floatList = ValueDAO.getInstance().getFoundListByLimitOffsetByZone(foundAdapterAll.getCount(), PAGE_SIZE, ZONE);

        // Under select-all, freshly loaded rows are marked as well, matching the rows already
        // shown.
        if (selectAll) {
            for (CloudHolder holder : floatList) {
                if (selectAll)
                    holder.setMovedToSearch(true);
                else
                    holder.setMovedToSearch(false);
            }
        }
        // For a mismatch host floatList is still the empty starting list at this point, so this
        // adds nothing.
        tempfoundList.addAll(floatList);
        if (!foundActivityInstance)
            if (!preferences.getERPFlag(getActivity())) {
                floatList = ValueDAO.getInstance().getMissmatchListByLimitOffsetByZone(foundAdapterAll.getCount(), PAGE_SIZE, ZONE);
                if (selectAll) {
                    for (CloudHolder holder : floatList) {
                        if (selectAll)
                            holder.setMovedToSearch(true);
                        else
                            holder.setMovedToSearch(false);
                    }
                }
                tempfoundList.addAll(floatList);
            }
        foundAdapterAll.notifyDataSetChanged();
        // Clearing the flag lets the next scroll to the end fetch another page.
        loading = false;
    }

    @Override
    public void selectedTagsCount(int size) {
        if (foundActivityInstance)
            ((FoundZoneTabsActivity) getActivity()).useViewFlipper(size);
        if (!foundActivityInstance)
            ((MismatchZoneTabsActivity) getActivity()).useViewFlipper(size);
    }

    /**
     * Merges selected_tags into the comma-separated search text in preferences, skipping codes
     * already present, then clears the selection and the row marks.
     */
    public void moveTagsToSearch(Context context) {
        spotAlertSearch.show();
        // Line breaks are stripped before splitting, so only commas separate stored codes.
        String tempString = preferences.getSearchText(getContext()).replace("\n", "").replace("\r", "");
        String[] values = tempString.split(",");
        ArrayList<String> temp = new ArrayList<String>(Arrays.asList(values));
        // An empty stored text splits into one empty element; it is dropped so the first new code
        // is written without a leading comma.
        if (temp.size() == 1)
            if (UserUtils.isEmpty(temp.get(0)))
                temp.clear();

        // Example: stored "A,B" with selected [B, C] gives "A,B,C"; stored empty with selected [C,
        // D] writes "C" and adds C to temp, so D takes the append branch and the result is "C,D".
        // The preference is reread on each append, keeping earlier appends from this loop.
        for (int i = 0; i < selected_tags.size(); i++) {
            if (!temp.contains(selected_tags.get(i)) && temp.size() > 0) {
                preferences.putSearchText(context, preferences.getSearchText(getContext()) + "," + selected_tags.get(i));
            } else if (!temp.contains(selected_tags.get(i)) && temp.size() == 0) {
                preferences.putSearchText(context, selected_tags.get(i));
                temp.add(selected_tags.get(i));
            }
        }
        selected_tags.clear();
        spotAlertSearch.dismiss();

        // Unmarks every loaded row so none is still shown as picked.
        for (int i = 0; i < tempfoundList.size(); i++) {
            tempfoundList.get(i).setMovedToSearch(false);
            foundAdapterAll.notifyDataSetChanged();
        }
        Toast.makeText(context, getString(R.string.s_added_search), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void selectAllStatus(boolean status) {
        this.selectAll = status;
        for (CloudHolder holder : tempfoundList) {
            if (selectAll)
                holder.setMovedToSearch(true);
            else
                holder.setMovedToSearch(false);
        }
        if (!selectAll)
            selected_tags.clear();
        else {
            selected_tags.clear();
            if (foundActivityInstance)
                selected_tags.addAll(ValueDAO.getInstance().getAllFoundItemCodesByZone(ZONE));
            else
                selected_tags.addAll(ValueDAO.getInstance().getAllMismatchItemCodesByZone(ZONE));
        }
        foundAdapterAll.notifyDataSetChanged();
    }

    @Override
    public void passArrayListData(ArrayList<String> listData) {
        // Adopts the caller's list object as the selection, so later clears and additions here act
        // on that same list.
        this.selected_tags = listData;
    }

    /**
     * Reports the loaded row count to the host's updateSelectAll.
     */
    private void updateSelectAllVisibility() {
        if (foundActivityInstance)
            ((FoundZoneTabsActivity) getActivity()).updateSelectAll(tempfoundList.size());
        else
            ((MismatchZoneTabsActivity) getActivity()).updateSelectAll(tempfoundList.size());
    }
}
