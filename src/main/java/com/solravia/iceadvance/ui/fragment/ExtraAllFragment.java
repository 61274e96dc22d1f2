/*
 * Shows the extra items as a paged list. Each resume loads the first 200 rows on a background
 * thread while the window ignores touches. Scrolling until the last row is fully visible then
 * pulls further pages from ValueDAO on the UI thread, until the adapter holds TOTAL_COUNT rows.
 * The ExtrasAdapter shares tempfoundList and selected_tags with this fragment and gets the
 * fragment as two of its listeners. moveTagsToSearch merges the selected item codes into the
 * comma-separated search text in PrefUtils, and select-all marks the loaded rows and collects
 * every extra item code.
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
import com.solravia.iceadvance.ui.activity.ExtraTabsActivity;
import com.solravia.iceadvance.ui.adapter.ExtrasAdapter;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class ExtraAllFragment extends Fragment implements MissingCount, SelectAllData, AddToSearch {

    private ListView found_listAll;
    /**
     * Total rows available, read from preferences when the view is created; paging stops once the
     * adapter count reaches it.
     */
    private int TOTAL_COUNT;
    /**
     * Backing list of the adapter, cleared and refilled on each resume and grown by one page per
     * scroll load.
     */
    private ArrayList<CloudHolder> tempfoundList = new ArrayList<>();
    /**
     * Parent passed to onCreateView; the list and progress bar are looked up through it rather
     * than through the inflated view.
     */
    private ViewGroup container;
    private ProgressBar pbLoading;
    private View footerView;
    boolean foundActivityInstance = true;
    private boolean loading = false;
    private PrefUtils prefUtils = new PrefUtils();

    /**
     * Rows per query. With TOTAL_COUNT 450, a resume loads rows 0–199, then scrolling loads offset
     * 200 and offset 400, the last returning 50 rows. At 450 rows load reports that nothing
     * remains.
     */
    private int PAGE_SIZE = 200;
    private ExtrasAdapter extrasAdapter;
    private SpotsDialog spotAlertSearch;
    private boolean selectAll = false;
    ArrayList<String> selected_tags = new ArrayList<>();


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

        TOTAL_COUNT = prefUtils.getExtraListCount(getActivity());

        ((ExtraTabsActivity) getActivity()).setSelectAllListener(this);

        // Built with the shared selected_tags list and the current selectAll flag; onResume
        // replaces this adapter with a new one.
        extrasAdapter = new ExtrasAdapter(getActivity(), R.id.all_found_tag_id, tempfoundList, this, this, selected_tags, selectAll);
        found_listAll.setAdapter(extrasAdapter);
        extrasAdapter.notifyDataSetChanged();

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
                    // The footer added here is removed at the start of loadPaginatedData, which
                    // runs synchronously on the UI thread before this callback returns.
                    found_listAll.addFooterView(footerView, null, false);
                    loadPaginatedData();
                }

            }
        });

    }


    // Load the next page when the last item is fully visible and more items remain
    private boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Requires the final adapter row to be visible and the bottom of the last visible child to
        // lie inside the list, so a partly visible last row does not trigger a load. The null
        // check covers an empty list, where getChildAt(-1) returns null.
        Boolean isLastItem = (firstVisibleItem + visibleItemCount == totalItemCount)
                && found_listAll.getChildAt(visibleItemCount - 1) != null
                && found_listAll.getChildAt(visibleItemCount - 1).getBottom() <= found_listAll.getHeight();

        boolean isItemRemaining = extrasAdapter.getCount() < TOTAL_COUNT;
        return isItemRemaining && isLastItem && !loading;
    }


    @Override
    public void onResume() {
        super.onResume();
        pbLoading.setVisibility(View.VISIBLE);
        // Blocks touches on the whole window until the background query posts its result; the UI
        // runnable below clears the flag.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        final FragmentActivity activity = getActivity();
        Thread t = new Thread() {


            public void run() {
                // Rows are gathered in a local list on the worker and only copied into
                // tempfoundList inside the UI runnable, so the worker never touches the adapter's
                // list.
                final ArrayList<CloudHolder> loaded = new ArrayList<>();
                if (foundActivityInstance) {
                    // Each resume reloads from the first row.
                    loaded.addAll(ValueDAO.getInstance().getExtraListByLimitOffset(0, PAGE_SIZE));
                }

                activity.runOnUiThread(() -> {
                    // Skips the update if the fragment was detached before the query returned.
                    if (getActivity() == null)
                        return;
                    tempfoundList.clear();
                    tempfoundList.addAll(loaded);
                    for (CloudHolder cloudHolder : tempfoundList
                    ) {
                        // Each freshly loaded row gets its status text from the host activity's
                        // map, keyed by item code.
                        cloudHolder.setStatusMsg(((ExtraTabsActivity) getActivity()).extraStatusHashmap.get(cloudHolder.getItem_Code()));
                    }
                    // The new adapter gets the current selected_tags and selectAll, so selections
                    // made before the resume carry over to the reloaded first page.
                    extrasAdapter = new ExtrasAdapter(getActivity(), R.id.all_found_tag_id, tempfoundList, ExtraAllFragment.this, ExtraAllFragment.this, selected_tags, selectAll);
                    found_listAll.setAdapter(extrasAdapter);
                    pbLoading.setVisibility(View.GONE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    extrasAdapter.notifyDataSetChanged();
                    updateSelectAllVisibility();

                });
            }
        };

        //Start thread
        t.start();
    }


    public void loadPaginatedData() {
        found_listAll.removeFooterView(footerView);

        // The offset is the adapter's current count, so each call continues right after the last
        // loaded row.
        ArrayList<CloudHolder> t = ValueDAO.getInstance().getExtraListByLimitOffset(extrasAdapter.getCount(), PAGE_SIZE);
        // With select-all on, new rows are marked moved-to-search to match selected_tags, which
        // selectAllStatus already filled with every item code.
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

        extrasAdapter.notifyDataSetChanged();
        loading = false;
    }


    /**
     * Passes the count unchanged to ExtraTabsActivity.useViewFlipper; the cast requires that host.
     */
    @Override
    public void selectedTagsCount(int count) {
        //call activity methods from here
        ((ExtraTabsActivity) getActivity()).useViewFlipper(count);
    }


    public void moveTagsToSearch(Context context) {
        spotAlertSearch.show();
        // The stored search text is comma-separated, and line breaks are stripped before
        // splitting. An empty stored text splits into one blank element, which is cleared so the
        // first tag is written without a leading comma.
        String[] parts = prefUtils.getSearchText(getContext()).replace("\n", "").replace("\r", "").split(",");
        ArrayList<String> validTags = new ArrayList<>(Arrays.asList(parts));
        if (validTags.size() == 1 && UserUtils.isEmpty(validTags.get(0))) {
            validTags.clear();
        }

        // Example: stored "A,B" with selection [B, C] skips B and appends C, giving "A,B,C". With
        // empty stored text and [X, Y], X is written alone and added to validTags, so Y takes the
        // append branch and the text becomes "X,Y".
        for (int j = 0; j < selected_tags.size(); j++) {
            if (!validTags.contains(selected_tags.get(j)) && validTags.size() > 0) {
                prefUtils.putSearchText(context, prefUtils.getSearchText(getContext()) + "," + selected_tags.get(j));
            } else if (!validTags.contains(selected_tags.get(j)) && validTags.size() == 0) {
                prefUtils.putSearchText(context, selected_tags.get(j));
                validTags.add(selected_tags.get(j));
            }
        }
        selected_tags.clear();

        spotAlertSearch.dismiss();
        // Once the tags are stored, the selection is emptied and every loaded row is unmarked.
        for (int i = 0; i < tempfoundList.size(); i++) {
            tempfoundList.get(i).setMovedToSearch(false);
            extrasAdapter.notifyDataSetChanged();
        }

        Toast.makeText(context, getResources().getString(R.string.s_added_search), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void selectAllStatus(boolean status) {
        selectAll = status;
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
            // Takes every extra item code from the database, including rows not yet paged in, not
            // just those in tempfoundList.
            selected_tags.addAll(ValueDAO.getInstance().getAllExtraItemCodes());
        }
        extrasAdapter.notifyDataSetChanged();

    }

    @Override
    public void passArrayListData(ArrayList<String> selected_tags) {
        // Swaps in the caller's list, so later moves and select-all calls read and clear that
        // list.
        this.selected_tags = selected_tags;
    }

    /**
     * Called only after a resume reload, so the count omits rows added later by scrolling.
     */
    private void updateSelectAllVisibility() {
        ((ExtraTabsActivity) getActivity()).updateSelectAll(tempfoundList.size());
    }
}
