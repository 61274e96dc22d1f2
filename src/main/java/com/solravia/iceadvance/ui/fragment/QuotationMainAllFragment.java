/*
 * Shows quotation rows from ValueDAO in a RecyclerView, 200 rows per page. onResume reloads the
 * first page on a background thread while the window ignores touches and a progress bar shows. On
 * the UI thread it refills the formula list and the selected column names from preferences, then
 * submits the rows to the adapter. Scrolling appends the next page after a one-second delay, once
 * the last row is fully on screen and fewer rows are shown than the stored total. A right swipe
 * deletes a row from the database and the list, with a Snackbar undo that reinserts it. A tap
 * opens the row in an edit screen with its fields in a Bundle, and a long tap opens a title
 * editor.
 */
package com.solravia.iceadvance.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.WholeEquationHolder;
import com.solravia.iceadvance.interfaces.ProcessAllFragmentData;
import com.solravia.iceadvance.ui.activity.EditTitleActivity;
import com.solravia.iceadvance.ui.activity.QuotationEditActivity;
import com.solravia.iceadvance.ui.adapter.QuotationRecyclerAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * The ProcessAllFragmentData callback is procesAllQuotData; the adapter's QuotationListener calls
 * onClick and onLongClick with a row position that indexes quotationAllList.
 */
public class QuotationMainAllFragment extends Fragment implements ProcessAllFragmentData, QuotationRecyclerAdapter.QuotationListener {

    /**
     * Backing rows: replaced wholesale in onResume, appended to by paging, and edited in place by
     * swipe-delete and undo.
     */
    private ArrayList<CloudHolder> quotationAllList = new ArrayList<>();
    private QuotationRecyclerAdapter mAdapter;
    private RecyclerView recyclerView;
    private ProgressBar pbLoading;
    /**
     * Kept so that onViewCreated can find the progress bar and list through the container passed
     * to onCreateView.
     */
    private ViewGroup quotation_all_container;

    LinearLayoutManager mLayoutManager;
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * Rows per query: the first page is read at offset 0, and later pages at an offset equal to
     * the adapter's current item count.
     */
    final int PAGE_SIZE =200;

    /**
     * Set when a page load is scheduled and cleared when it finishes, so scrolling queues at most
     * one delayed load at a time.
     */
    protected boolean loading=false;
    protected View footerView;
    private PrefUtils preferences=new PrefUtils();
    /**
     * These two lists are handed to the adapter once, at construction, and are only ever refilled
     * in place; assigning new lists would leave the adapter reading the old ones.
     */
    private ArrayList<String> LHSColumns=new ArrayList<>();
    private ArrayList<WholeEquationHolder> wholeEquationList=new ArrayList<>();
    ScriptEngine engine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        quotation_all_container=container;
        return inflater.inflate(R.layout.quotation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ScriptEngineManager mgr = new ScriptEngineManager();
        // getEngineByName returns null when no engine with that name is registered.
        engine = mgr.getEngineByName("rhino");

        pbLoading = quotation_all_container.findViewById(R.id.quotation_list_pb);
        recyclerView = quotation_all_container.findViewById(R.id.quotation_listview);

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the same list instances that onResume refills later.
        mAdapter = new QuotationRecyclerAdapter(getActivity(),this,wholeEquationList,LHSColumns);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("TAG", "onScrolled: " );
                visibleItemCount =mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                // Example: 200 rows loaded, first visible 190, 10 visible; 190+10 equals 200, so
                // if the last child sits fully inside the list, the stored count is 450 and no
                // load is pending, the next page is scheduled.
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    Log.e("TAG", "onScrolled: "+firstVisibleItem+"v"+visibleItemCount+"t"+totalItemCount );
                    // The no-argument Handler uses the calling thread's looper; scroll callbacks
                    // run on the main thread, so loadPaginatedData also runs there, 1000 ms later.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            loadPaginatedData();
                        }
                    };

                    handler.postDelayed(r, 1000);
                }
            }
        });


        // Drag directions 0 and swipe RIGHT: rows can be swiped right only and never dragged.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Returning false refuses any move, so the list order never changes.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The last remaining row cannot be deleted by swiping; notifyDataSetChanged
                // rebinds the list so the swiped-away view comes back.
                if(quotationAllList.size()>1){
                    deleteItem(viewHolder.getAdapterPosition());
                }else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);

    }

    /**
     * Removes one row from the database and the list, and offers an undo that puts both back at
     * the index captured when the row was swiped.
     */
    private void deleteItem(int position) {
        CloudHolder item=null;
        CloudHolder quotationHolder;
        LinkedHashMap<String,Integer> map;
        Log.e("TAG", "deleteItem: "+position );
        item = quotationAllList.get(position);
        // The holder and the quantity map are read before the rows are deleted, so the undo has
        // copies to reinsert afterwards.
        quotationHolder = ValueDAO.getInstance().getQuotationHolder(item);
        map = ValueDAO.getInstance().getquotationMapHolder(item);
        ValueDAO.getInstance().deleteQuotationRow(item);
        ValueDAO.getInstance().deleteQuotationQtyMapRow(item);
        // The list is changed only after the database rows are gone, and then the adapter is told
        // about just that one position.
        quotationAllList.remove(position);
        mAdapter.notifyItemRemoved(position);
        CloudHolder finalItem = item;
        // If UNDO is not pressed before the Snackbar closes, the deletion stands; pressing it
        // reinserts into the list first, then into both tables.
        Snackbar snackbar= Snackbar.make(requireView(), "Item "+ finalItem.getItem_Code()+" Removed", Snackbar.LENGTH_LONG)
                .setAction("UNDO", view -> {
                    quotationAllList.add(position, finalItem);
                    mAdapter.notifyItemInserted(position);
                    ValueDAO.getInstance().insertquotationHolder(quotationHolder);
                    ValueDAO.getInstance().insertquotationMap(map);
                });
        snackbar.show();
    }

    @Override
    public void onResume() {
        // The progress bar and FLAG_NOT_TOUCHABLE stay in place until the UI-thread runnable
        // clears them after submitting the list.
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // The activity is taken before the thread starts, and the background thread posts its
        // result through that reference.
        final FragmentActivity activity = getActivity();
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The list is read again from its first page, whatever the adapter held before.
                // The list shown stays untouched on this thread; the new one replaces it when
                // submitted on the UI thread.
                quotationAllList = ValueDAO.getInstance().getQuotationListByLimitOffset(0,PAGE_SIZE);
                activity.runOnUiThread(new Runnable() {
                    public void run(){
                        // If the fragment has been detached by the time the rows arrive, nothing
                        // is submitted.
                        if (getActivity() == null)
                            return;
                        Gson gson = new Gson();
                        /*get wholeEquationList from json*/
                        String formulaJson=preferences.getFormulaList(getContext());
                        // An empty preference leaves the previous formula list in place rather
                        // than clearing it. Both lists are refilled in place: the adapter holds
                        // these very objects.
                        if(!UserUtils.isEmpty(formulaJson)){
                            Type type = new TypeToken<ArrayList<WholeEquationHolder>>(){}.getType();
                            wholeEquationList.clear();
                            wholeEquationList.addAll(gson.fromJson(formulaJson,type));
                        }
                        // The selected columns are stored as a JSON array of strings and are
                        // copied into LHSColumns in the same order.
                        String selectedLhsColumn=preferences.getSelectedColumn(getContext());
                        if(!UserUtils.isEmpty(selectedLhsColumn)){
                            String[] string = new Gson().fromJson(selectedLhsColumn, String[].class);
                            LHSColumns.clear();
                            LHSColumns.addAll(Arrays.asList(string));
                        }
                    // The adapter receives the freshly read first page, so any pages loaded
                    // earlier are dropped until the user scrolls again.
                    mAdapter.submitList(quotationAllList);
                    pbLoading.setVisibility(View.GONE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });
            }
        };
        thread.start();
        super.onResume();
    }

    /**
     * Returns true only when the last adapter item is fully visible, the adapter holds fewer rows
     * than the stored quotation count, and no load is pending.
     */
    protected boolean load(int first, int visible, int total) {
        boolean endHasBeenReached = false;
        // When first plus visible equals total, the last laid-out child is the final adapter item.
        if (first + visible == total) {
            // A bottom edge at or above the RecyclerView's height means that row is entirely on
            // screen; a partly hidden row does not count as the end.
            View lastChild = recyclerView.getChildAt(visible - 1);
            if (lastChild != null) {
                int bottom = lastChild.getBottom();
                int height = recyclerView.getHeight();
                endHasBeenReached = bottom <= height;
            }
        }
        // Example: 400 rows in the adapter and a stored count of 400 gives false, so paging stops
        // even when the end is reached.
        boolean moreDataAvailable= mAdapter.getItemCount() < preferences.getQuotationListCount(getActivity());

        return moreDataAvailable && endHasBeenReached && !loading;
    }

    /**
     * Appends the page that starts at the adapter's current count, then hands the same grown list
     * to the adapter and refreshes it.
     */
    public void loadPaginatedData() {
        System.out.println("quotation list start size="+quotationAllList.size());
        quotationAllList.addAll(ValueDAO.getInstance().getQuotationListByLimitOffset(mAdapter.getItemCount(),PAGE_SIZE));
        ValueDAO.getInstance().getQuotationListByLimitOffset(mAdapter.getItemCount(),PAGE_SIZE);
        mAdapter.submitList(quotationAllList);
        mAdapter.notifyDataSetChanged();
        // Cleared only after the list is updated, so another load can be scheduled only once this
        // page is in place.
        loading =false;

    }

    @Override
    public void procesAllQuotData() {
        quotationAllList.clear();
        quotationAllList.addAll(ValueDAO.getInstance().getQuotationListByLimitOffset(mAdapter.getItemCount(),PAGE_SIZE));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(int position) {
        // An empty list ignores taps; otherwise the position is used directly as an index, and
        // numeric fields go into the Bundle in their string form.
        if(quotationAllList.size() != 0) {Intent intent = new Intent(getActivity(), QuotationEditActivity.class);
            Bundle mBundle=new Bundle();
            Debug.e(quotationAllList.get(position).getTag_Price());
            mBundle.putString("itemCode",quotationAllList.get(position).getItem_Code());
            mBundle.putString("category",quotationAllList.get(position).getCategory());
            mBundle.putString("itemName",quotationAllList.get(position).getItemType_Name());
            mBundle.putString("itemDescription",quotationAllList.get(position).getItem_Description());
            mBundle.putString("tagPrice",""+quotationAllList.get(position).getTag_Price());
            mBundle.putString("quantity",""+quotationAllList.get(position).getQty());
            mBundle.putString("grossWeight",""+quotationAllList.get(position).getGross_Wt());
            mBundle.putString("netWeight",""+quotationAllList.get(position).getNet_Wt());
            mBundle.putString("diaWeight",""+quotationAllList.get(position).getDia_Wt());
            mBundle.putString("stWeight",""+quotationAllList.get(position).getSt_Wt());
            mBundle.putString("goldOthWeight",""+quotationAllList.get(position).getGold_Oth_Wt());
            mBundle.putString("location",quotationAllList.get(position).getLocation_Name());
            mBundle.putString("Img_url", quotationAllList.get(position).getImg_url());
            mBundle.putString("Carat",""+quotationAllList.get(position).getCarat());
            mBundle.putString("Dia_pcs",""+quotationAllList.get(position).getDia_pcs());
            mBundle.putString("Ot_st_Wt",""+quotationAllList.get(position).getOt_st_Wt());
            mBundle.putString("Design_code",quotationAllList.get(position).getDesign_code());
            mBundle.putString("Dia_color",quotationAllList.get(position).getDia_color());
            mBundle.putString("Tray_no",quotationAllList.get(position).getTray_no());
            mBundle.putString("Dia_desc",quotationAllList.get(position).getDia_desc());
            mBundle.putString("St_desc",quotationAllList.get(position).getSt_desc());
            mBundle.putString("Doc_No",quotationAllList.get(position).getDoc_No());
            mBundle.putString("Price_2",""+quotationAllList.get(position).getPrice_2());
            mBundle.putString("Date",quotationAllList.get(position).getDate());
            mBundle.putString("Silver_Wt",""+quotationAllList.get(position).getSilver_Wt());
            mBundle.putString("Pearl_wt",""+quotationAllList.get(position).getPearl_wt());
            mBundle.putString("Season",quotationAllList.get(position).getSeason());
            mBundle.putString("Sieve",quotationAllList.get(position).getSieve());
            mBundle.putString("Purity",quotationAllList.get(position).getPurity());
            mBundle.putString("Time",quotationAllList.get(position).getTime());
            mBundle.putString("Size",quotationAllList.get(position).getSize());
            mBundle.putString("Shape",quotationAllList.get(position).getShape());
            mBundle.putString("Cert",quotationAllList.get(position).getCert());
            // The row's position and from_catalog=false travel along with the copied fields to the
            // edit screen.
            mBundle.putInt("position",position);
            mBundle.putBoolean("from_catalog",false);
            intent.putExtras(mBundle);
            startActivity(intent);}
    }

    @Override
    public void onLongClick(int position) {
        // A long press opens the title editor with no extras, whatever row was pressed.
        startActivity(new Intent(getActivity(), EditTitleActivity.class));
    }

}
