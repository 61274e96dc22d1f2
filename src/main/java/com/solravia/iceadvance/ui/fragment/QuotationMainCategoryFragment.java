/*
 * Shows the quotation categories as a list and opens QuotationCategoyDetailActivity for a tapped
 * row, passing its category as the "header" extra. The rows come from ValueDAO on a worker thread,
 * started from onResume and again from setMenuVisibility(true). Each load shows the progress bar
 * and makes the activity window ignore touches. The UI-thread callback then binds a fresh adapter,
 * hides the bar and clears the touch flag. The click listener reads categoryHolderList, which
 * every load replaces with a new list object.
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
import com.solravia.iceadvance.ui.activity.QuotationCategoyDetailActivity;
import com.solravia.iceadvance.ui.adapter.QuotationCategoryAdapter;

import java.util.ArrayList;

public class QuotationMainCategoryFragment extends Fragment {
    private ListView quotation_category_list;
    /**
     * Starts empty, so the adapter bound in onViewCreated shows no rows until the first load has
     * finished.
     */
    private ArrayList<CategoryHolder> categoryHolderArrayList = new ArrayList<>();
    private QuotationCategoryAdapter quotationCategoryAdapter;
    protected boolean loading = false;
    private ProgressBar pbLoading;
    /**
     * Saved in onCreateView because onViewCreated finds its child views through this parent rather
     * than through the inflated view.
     */
    private ViewGroup container;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;
        return inflater.inflate(R.layout.quotation_category_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pbLoading = container.findViewById(R.id.quot_cat_pb);
        quotation_category_list = (ListView) container.findViewById(R.id.quotation_category_listview);
        quotationCategoryAdapter = new QuotationCategoryAdapter(getActivity(), R.id.quotation_category_tag, categoryHolderArrayList);
        quotation_category_list.setAdapter(quotationCategoryAdapter);

        quotation_category_list.setOnItemClickListener((adapterView, view1, i, l) -> {
            Intent intent = new Intent(getActivity(), QuotationCategoyDetailActivity.class);
            Bundle extras = new Bundle();
            // Position i indexes the current categoryHolderList; this matches the rows on screen
            // because each load sets the field and the adapter on that same list.
            extras.putString("header", categoryHolderArrayList.get(i).getCategory());
            intent.putExtras(extras);
            startActivity(intent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        pbLoading.setVisibility(View.VISIBLE);
        // Setting FLAG_NOT_TOUCHABLE with itself as the mask blocks all touches on the window;
        // only the clearFlags call in the UI-thread callback lifts it.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Captured on the UI thread so the worker and its callback use this activity reference
        // rather than calling getActivity later.
        final FragmentActivity activity = getActivity();
        new Thread() {
            @Override
            public void run() {
                // The database read runs here, off the UI thread, and its result replaces the
                // field directly.
                categoryHolderArrayList = ValueDAO.getInstance().getQuotationCategories();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new adapter is built because the field now refers to a different list
                        // object than the one the old adapter holds.
                        quotationCategoryAdapter = new QuotationCategoryAdapter(activity, R.id.quotation_category_tag, categoryHolderArrayList);
                        quotation_category_list.setAdapter(quotationCategoryAdapter);
                        quotationCategoryAdapter.notifyDataSetChanged();
                        pbLoading.setVisibility(View.GONE);
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });
            }
        }.start();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // pbLoading is null until onViewCreated has run, so an earlier call only updates the menu
        // visibility and loads nothing.
        if (menuVisible && pbLoading != null) {
            pbLoading.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            final FragmentActivity activity = getActivity();
            new Thread() {
                @Override
                public void run() {
                    // Kept in a local so that the field changes only inside the UI-thread callback
                    // below.
                    final ArrayList<CategoryHolder> categories = ValueDAO.getInstance().getQuotationCategories();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Empties the list the current adapter shows before the field is
                            // pointed at the new result.
                            categoryHolderArrayList.clear();
                            categoryHolderArrayList = categories;
                            quotationCategoryAdapter = new QuotationCategoryAdapter(activity, R.id.quotation_category_tag, categoryHolderArrayList);
                            quotation_category_list.setAdapter(quotationCategoryAdapter);
                            quotationCategoryAdapter.notifyDataSetChanged();
                            pbLoading.setVisibility(View.GONE);
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    });
                }
            }.start();
        }
    }
}
