/*
 * Shows a paged list of found or mismatched tags, lets the user select rows, and appends the
 * selected item codes to a comma-separated search text kept in preferences. The host sets the
 * mode: FoundTabsActivity gives found rows, and any other host is treated as MismatchActivity.
 * onResume reloads the first page off the UI thread. Scrolling to the end calls loadPaginatedData
 * for the next page, starting at the adapter's current count. The host drives selection through
 * selectAllStatus, passArrayListData and moveTagsToSearch, which all share tempfoundList and
 * selected_tags with the adapter.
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
import com.solravia.iceadvance.ui.activity.FoundTabsActivity;
import com.solravia.iceadvance.ui.activity.MismatchActivity;
import com.solravia.iceadvance.ui.adapter.ExtrasAdapter;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Fragment class for tab found. */
public class FoundAllFragment extends Fragment implements
        MissingCount,
        SelectAllData,
        AddToSearch {
    /**
     * The same list object is kept for the fragment's life and is cleared and refilled, so any
     * adapter built over it sees new rows after notifyDataSetChanged.
     */
    private ArrayList<CloudHolder> tempfoundList = new ArrayList<>();
    private ListView found_listAll;
    private ExtrasAdapter foundAdapterAll;
    private ProgressBar pbLoading;
    private ViewGroup container;
    // Count of data to load in each call to DB
    int PAGE_SIZE = 200;
    protected View footerView;
    /**
     * Upper bound for paging, read from preferences for the current mode; once the adapter holds
     * this many rows, no further page is requested.
     */
    private int TOTAL_COUNT;
    private PrefUtils prefUtils = new PrefUtils();
    /**
     * Set when a page request starts and cleared at the end of loadPaginatedData, so load()
     * refuses a second page while one is in progress.
     */
    protected boolean loading = false;
    boolean foundActivityInstance = true;

    private boolean selectAll = false;
    ArrayList<String> selected_tags = new ArrayList<>();
    private SpotsDialog spotAlertSearch;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the loaded rows and selection, across configuration
        // changes of the host.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;

        return inflater.inflate(R.layout.tab_list_one, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any host that is not FoundTabsActivity is cast to MismatchActivity below, so only these
        // two hosts work.
        foundActivityInstance = getActivity() instanceof FoundTabsActivity;

        found_listAll = container.findViewById(R.id.tabs_list_one_listView);

        LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because it is attached to the list as a non-selectable footer
        // while a page loads.
        footerView = inflater1.inflate(R.layout.footer, null, false);

        pbLoading = container.findViewById(R.id.tab_list_one_pb);

        if (foundActivityInstance) {
            TOTAL_COUNT = prefUtils.getFoundListCount(getActivity());
            ((FoundTabsActivity) getActivity()).setSelectAllListener(this);
        }

        if (!foundActivityInstance) {
            TOTAL_COUNT = prefUtils.getMissmatchListCount(getActivity());
            ((MismatchActivity) getActivity()).setSelectAllListener(this);
        }
        foundAdapterAll = new ExtrasAdapter(getActivity(), R.id.all_found_tag_id, tempfoundList, this, this, selected_tags, selectAll);
        found_listAll.setAdapter(foundAdapterAll);
        foundAdapterAll.notifyDataSetChanged();

        spotAlertSearch = new SpotsDialog(getActivity(), getString(R.string.s_adding_to_search), R.style.SpotsDialogDefault);


        found_listAll.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    found_listAll.addFooterView(footerView, null, false);
                    loadPaginatedData();
                }
            }
        });
    }

    /**
     * Returns true only when the last row is on screen with its bottom inside the list, fewer than
     * TOTAL_COUNT rows are held, and no page is loading. Example: with TOTAL_COUNT 450 and
     * PAGE_SIZE 200, scrolling to the end requests offset 200, then 400, and at 450 rows
     * canLoadMore turns false.
     */
    protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean status = true;
        // The sum equals totalItemCount only when the last row is visible; the child checks
        // require it to be fully drawn, not just partly in view.
        boolean loadMore = (firstVisibleItem + visibleItemCount == totalItemCount)
                && found_listAll.getChildAt(visibleItemCount - 1) != null
                && found_listAll.getChildAt(visibleItemCount - 1).getBottom() <= found_listAll.getHeight();
        boolean canLoadMore = foundAdapterAll.getCount() < TOTAL_COUNT;
        return status && canLoadMore && loadMore && !loading;
    }

    @Override
    public void onResume() {
        super.onResume();
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        final FragmentActivity activity = getActivity();
        new Thread() {
            @Override
            public void run() {
                // Each resume reloads from the first row.
                final ArrayList<CloudHolder> loaded = new ArrayList<>();

                if (foundActivityInstance) {
                    // Found mode loads one page from offset 0 here; later pages come from
                    // loadPaginatedData.
                    loaded.addAll(ValueDAO.getInstance().getFoundListByLimitOffset(0, PAGE_SIZE));
                }
                if (!foundActivityInstance) {
                    // With both the ERP and location-all flags set, mismatch rows come all at once
                    // from JSON stored in preferences instead of from the database.
                    if (!prefUtils.getERPFlag(activity) || !prefUtils.getLocationAllFlag(activity)) {
                        loaded.addAll(ValueDAO.getInstance().getMissmatchListByLimitOffset(0, PAGE_SIZE));

                    } else {

                        try {
                            Gson gson = new Gson();
                            // If the stored value is null, Gson returns null and Arrays.asList
                            // throws, so the catch leaves the list empty.
                            CloudHolder[] holders = gson.fromJson(prefUtils.getMismatchDataWS(activity), CloudHolder[].class);
                            loaded.addAll(Arrays.asList(holders));
                        } catch (NullPointerException e) {
                        }
                    }
                }
                activity.runOnUiThread(() -> {
                    // The fragment may be detached by the time the thread finishes; then the
                    // result is dropped.
                    if (getActivity() == null)
                        return;
                    // Refills the shared list in place, so selection methods and pagination keep
                    // working on the object the new adapter displays.
                    tempfoundList.clear();
                    tempfoundList.addAll(loaded);

                    // The new adapter receives the current selected_tags and selectAll, so the
                    // selection survives the reload.
                    foundAdapterAll = new ExtrasAdapter(getActivity(), R.id.all_found_tag_id, tempfoundList, FoundAllFragment.this, FoundAllFragment.this, selected_tags, selectAll);
                    found_listAll.setAdapter(foundAdapterAll);
                    pbLoading.setVisibility(View.GONE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    foundAdapterAll.notifyDataSetChanged();
                    updateSelectAllVisibility();
                });
            }
        }.start();

    }

    /**
     * Runs on the UI thread from onScroll, so the DAO query here is synchronous. The adapter's row
     * count is the offset, so each page continues after the rows already held. In mismatch mode
     * with both flags set, nothing is added, because onResume already loaded every stored row.
     */
    public void loadPaginatedData() {
        found_listAll.removeFooterView(footerView);
        if (foundActivityInstance) {
            ArrayList<CloudHolder> holders = ValueDAO.getInstance().getFoundListByLimitOffset(foundAdapterAll.getCount(), PAGE_SIZE);
            // With select-all on, new rows are marked like the rows already shown; selected_tags
            // already holds every item code from selectAllStatus.
            if (selectAll) {
                for (CloudHolder holder : holders) {
                    if (selectAll) {
                        holder.setMovedToSearch(true);
                    } else {
                        holder.setMovedToSearch(false);
                    }
                }
            }

            tempfoundList.addAll(holders);

        }
        if (!foundActivityInstance) {
            ArrayList<CloudHolder> holders = new ArrayList<>();

            if (prefUtils.getERPFlag(getActivity()) && prefUtils.getLocationAllFlag(getContext())) {
            } else {
                holders = ValueDAO.getInstance().getMissmatchListByLimitOffset(foundAdapterAll.getCount(), PAGE_SIZE);

            }

            if (selectAll) {
                for (CloudHolder holder : holders) {
                    if (selectAll) {
                        holder.setMovedToSearch(true);
                    } else {
                        holder.setMovedToSearch(false);
                    }
                }
            }

            tempfoundList.addAll(holders);

        }


        foundAdapterAll.notifyDataSetChanged();
        // Cleared last so load() can allow the next page on a later scroll.
        loading = false;
    }

    @Override
    public void selectedTagsCount(int selectedCount) {
        if (foundActivityInstance) {
            ((FoundTabsActivity) getActivity()).useViewFlipper(selectedCount);
        }
        if (!foundActivityInstance) {
            ((MismatchActivity) getActivity()).useViewFlipper(selectedCount);
        }

    }

    public void moveTagsToSearch(final Context context) {
        spotAlertSearch.show();

        // The stored text is a comma-separated list; line breaks are stripped before splitting.
        String str = prefUtils.getSearchText(getContext());
        str = str.replace("\n", "");
        str = str.replace("\r", "");
        String elements[] = str.split(",");

        ArrayList<String> list = new ArrayList<>(Arrays.asList(elements));

        // Splitting an empty string yields one empty element, so a lone element that
        // UserUtils.isEmpty accepts means nothing is stored.
        if (list.size() == 1) {
            if (UserUtils.isEmpty(list.get(0))) {
                list.clear();
            }
        }

        // Tags already stored are skipped. Others are appended after a comma, or stored alone when
        // nothing was stored yet; that first tag is added to list so later tags take the append
        // branch. Example: stored "A,B" with selected [B, C] gives "A,B,C"; stored "" with [C, D]
        // gives "C,D".
        for (int i = 0; i < selected_tags.size(); i++) {

            if (list.contains(selected_tags.get(i))) {

            } else if (list.size() > 0) {
                // Rereads the stored text each time, so successive appends build on one another.
                prefUtils.putSearchText(context, prefUtils.getSearchText(getContext()) + "," + selected_tags.get(i));

            } else if (list.size() == 0) {
                prefUtils.putSearchText(context, selected_tags.get(i));
                list.add(selected_tags.get(i));
            }
        }

        selected_tags.clear();
        spotAlertSearch.dismiss();

        // Clears the selection mark on every loaded row after the move.
        for (int i = 0; i < tempfoundList.size(); i++) {
            tempfoundList.get(i).setMovedToSearch(false);
            foundAdapterAll.notifyDataSetChanged();
        }
        Toast.makeText(context, getString(R.string.s_added_search), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void selectAllStatus(boolean status) {
        // Kept so later pages and rebuilt adapters follow this choice.
        selectAll = status;

        for (CloudHolder holder : tempfoundList) {
            if (status) {
                holder.setMovedToSearch(true);
            } else {
                holder.setMovedToSearch(false);
            }

        }
        if (!status) {
            selected_tags.clear();
        } else {
            selected_tags.clear();

            if (foundActivityInstance) {
                // Takes every item code from the database, not only the loaded rows, so rows on
                // pages not yet loaded count as selected too.
                selected_tags.addAll(ValueDAO.getInstance().getAllFoundItemCodes());
            } else {
                selected_tags.addAll(ValueDAO.getInstance().getAllMismatchItemCodes());
            }
        }

        foundAdapterAll.notifyDataSetChanged();
    }

    @Override
    public void passArrayListData(ArrayList<String> selectedTags) {
        // Replaces the list reference, so later moves and select-all changes act on the caller's
        // list.
        selected_tags = selectedTags;

    }

    /**
     * Called after each onResume load, and passes the loaded row count to the host's
     * updateSelectAll.
     */
    private void updateSelectAllVisibility() {
        if (foundActivityInstance) {
            ((FoundTabsActivity) getActivity()).updateSelectAll(tempfoundList.size());
        } else {
            ((MismatchActivity) getActivity()).updateSelectAll(tempfoundList.size());
        }
    }
}
