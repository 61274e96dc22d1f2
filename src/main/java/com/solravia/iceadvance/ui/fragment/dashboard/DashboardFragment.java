/*
 * Shows a dashboard of stock-check results and missing items by category, filtered by a location
 * and a date range that start as "All" and the last 30 days. Each time the fragment becomes
 * visible, getStockItems runs; its callback fills the horizontal card list and then starts
 * getTopMissingItems, whether the stock request succeeded or not, unless the screen is already
 * gone. A successful category response fills the chart and legend and then calls locationMethod,
 * which refreshes locationList for the filter sheet according to the saved connection type. Each
 * request shows pbLoading and makes the window ignore touches until its callback clears the flag.
 */
package com.solravia.iceadvance.ui.fragment.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.StockReportMainHolder;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.adapter.DashboardAllStocktAdapter;
import com.solravia.iceadvance.ui.adapter.DashboardCategoryAdapter;
import com.solravia.iceadvance.ui.adapter.DashboardCategoryLegendAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the filter sheet's listener: onFilterClick passes this fragment to
 * DashboardFilterFragment, which reports the chosen values back through onFilterApply.
 */
public class DashboardFragment extends BaseFragment implements DashboardFilterFragment.BottomSheetListener {
    /**
     * Every view lookup in onActivityCreated searches this container, not the view returned by
     * onCreateView.
     */
    private ViewGroup dashboard_container;
    /**
     * Range bounds in dd-MMM-yyyy form, set to the last 30 days in onActivityCreated and replaced
     * by onFilterApply; both dashboard requests send them and the filter sheet receives them.
     */
    private String from_date = "";
    private String to_date = "";
    /**
     * Sent as the location for both dashboard requests until the filter sheet picks one; "All", as
     * the reports send it.
     */
    private String Location = "All";
    /**
     * Kept so onFilterApply can dismiss the sheet; only onFilterClick assigns it.
     */
    private DashboardFilterFragment filterFragment;
    private RecyclerView cat_recylcer, stockRecycler, categoryLegend;
    private MissingCategoryDashboardHolder missingCategoryDashboardHolder;
    /**
     * Reused across refreshes: getStockItems clears it before refilling it from each successful
     * response.
     */
    private List<AllStockCheckHolder> stockList = new ArrayList<>();
    /**
     * Output format for the card dates; getStockItems reparses each server date into this
     * three-letter-month form.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    /**
     * Location choices for the filter sheet, with "All" at index 0 when the server list lacks it;
     * filled by whichever location request locationMethod picks, or by onFilterClick with just
     * "All" while still empty.
     */
    private ArrayList<String> locationList = new ArrayList<>();
    /**
     * Six colour resources handed to the legend adapter together with the category names.
     */
    private int[] colorsArray = new int[]{R.color.green_500, R.color.red, R.color.orange_amper_orange, R.color.light_blue_500, R.color.orange_material700, R.color.deep_purple};
    /**
     * Category name to its position in the latest category response, e.g. categories [A, B, C]
     * give A→0, B→1, C→2; rebuilt on each successful response and passed to the chart adapter.
     */
    private HashMap<String, Integer> colorValue = new HashMap<>();
    private RecyclerView recylcer;
    /**
     * Shown when each request starts and hidden in its callback, alongside the touch block on the
     * window.
     */
    ProgressBar pbLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved for the view lookups in onActivityCreated, so this must run first.
        dashboard_container = container;
        View view = inflater.inflate(R.layout.fragment_dashboard, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Refreshes the inherited context that the network calls and the error dialog use.
        context = getContext();
        cat_recylcer = dashboard_container.findViewById(R.id.cat_recylcer);
        stockRecycler = dashboard_container.findViewById(R.id.recylcerStock);
        categoryLegend = dashboard_container.findViewById(R.id.category_legend_layout);
        ImageView frag_dashboard_filter = dashboard_container.findViewById(R.id.frag_dashboard_filter);
        pbLoading = dashboard_container.findViewById(R.id.dashboard_pb);

        frag_dashboard_filter.setOnClickListener(view -> onFilterClick());
        // All three lists scroll sideways, and each RecyclerView gets its own LayoutManager
        // because one instance cannot be attached to two lists.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        stockRecycler.setLayoutManager(layoutManager);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity());
        horizontalLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        cat_recylcer.setLayoutManager(horizontalLayoutManager);

        LinearLayoutManager horizontalLayoutManager1 = new LinearLayoutManager(getActivity());
        horizontalLayoutManager1.setOrientation(RecyclerView.HORIZONTAL);
        categoryLegend.setLayoutManager(horizontalLayoutManager1);


        // Default range: today back 30 calendar days, using Calendar so month and year boundaries
        // roll over correctly; both ends use the same pattern as the formatter field.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        Date today = new Date();
        Calendar lastMonth = new GregorianCalendar();
        lastMonth.setTime(today);
        lastMonth.add(Calendar.DATE, -30);
        Date d = lastMonth.getTime();
        from_date = formatter.format(d);
        to_date = formatter.format(today);
        Debug.e("Today " + formatter.format(today));
        Debug.e("LastMonth " + formatter.format(d));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Data loads only when the fragment becomes visible, not at creation; every showing
        // reloads with applyForAll true, while a filter apply sends false.
        if (!hidden) {
            context = getContext();
            getStockItems(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * Opens the filter sheet with the current range and locations; if no location request has
     * filled locationList yet, it offers only "All".
     */
    public void onFilterClick() {
        filterFragment = new DashboardFilterFragment();
        if (locationList.size() <= 0)
            locationList.add(0, "All");
        filterFragment.setArguments(this, from_date, to_date, locationList);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        filterFragment.setCancelable(true);
        filterFragment.show(fm, "DashBoardBottomSheet");
    }

    private void getTopMissingItems(boolean applyForAll) {
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        ArrayList<String> list = new ArrayList<>();
        list.add(Location);
        // Location goes as a one-element list; Retrofit encodes the query values itself.
        apiCall.getCategorywiseMissing(from_date, to_date, prefUtils.getUserName(context), list, applyForAll)
                .enqueue(new Callback<MissingCategoryDashboardHolder>() {

                    @Override
                    public void onResponse(Call<MissingCategoryDashboardHolder> call, Response<MissingCategoryDashboardHolder> response) {
                        try {
                            pbLoading.setVisibility(View.GONE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            Debug.e("res" + gson.toJson(response.body()));
                            // An error status or an empty body leaves the chart and legend as they
                            // were and skips the location refresh.
                            if (response.body() != null && response.isSuccessful()) {
                                missingCategoryDashboardHolder = response.body();
                                List<String> catList = missingCategoryDashboardHolder.getCategory();
                                // Cleared first so a category missing from the new response keeps
                                // no stale index.
                                colorValue.clear();
                                for (int k = 0; k < catList.size(); k++) {
                                    colorValue.put(catList.get(k), k);
                                }
                                DashboardCategoryAdapter horizontalAdapter = new DashboardCategoryAdapter(getActivity(),
                                        missingCategoryDashboardHolder.getMainList(), colorValue);
                                cat_recylcer.setAdapter(horizontalAdapter);
                                horizontalAdapter.notifyDataSetChanged();

                                DashboardCategoryLegendAdapter categoryLegendAdapter = new DashboardCategoryLegendAdapter(getActivity(),
                                        catList, colorsArray);
                                categoryLegend.setAdapter(categoryLegendAdapter);
                                categoryLegendAdapter.notifyDataSetChanged();

                                cat_recylcer.setHasFixedSize(true);
                                categoryLegend.setHasFixedSize(true);
                                // Locations are refreshed only after the chart has loaded, so a
                                // failed category request leaves locationList unchanged.
                                locationMethod();
                            }
                        } catch (NullPointerException e) {
                            android.util.Log.e("TAG", "onResponse: " + e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<MissingCategoryDashboardHolder> call, Throwable t) {
                        try {
                            pbLoading.setVisibility(View.GONE);
                            // The chart keeps its previous contents; only the touch block is
                            // lifted and a retry prompt shown.
                            Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            showServerErrorDialog();
                        } catch (NullPointerException e) {
                            android.util.Log.e("TAG", "onResponse: " + e.getLocalizedMessage());
                        }
                    }
                });

    }

    /**
     * Chooses the location request by the saved connection type, once a connection is established:
     * WINGOLD and SUNTECH each use a super-user variant when the created-by value contains
     * "SIGNUP", EFFISION only logs, and any other type leaves locationList unchanged.
     */
    public void locationMethod() {
        if (PrefUtils.getConnectionEstablished(getActivity())) {
            if (PrefUtils.getTestConnSpinner(getActivity()).equals("EFFISION")) {
                System.out.println("@@EFFISION");

            } else if (PrefUtils.getTestConnSpinner(getActivity()).equals("WINGOLD")) {
                if (prefUtils.getCreatedBy(getActivity()).contains("SIGNUP")) {
                    getLocationsForWinGoldSuperUser();
                } else {
                    getLocationsForWinGold();
                }

            } else if (PrefUtils.getTestConnSpinner(getActivity()).equals("SUNTECH")) {
                if (prefUtils.getCreatedBy(getActivity()).contains("SIGNUP")) {
                    getLocationSuntechSuperUser();
                } else {
                    getLocationSuntech();
                }
            }
        }
    }

    private void getLocationsForWinGoldSuperUser() {
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The super-user variant builds the full URL from the saved connection string; the plain
        // WinGold request is keyed by the user name.
        apiCall.getWinGoldSuperUserLoc(PrefUtils.getConnectionString(context) + "/api/TagitIce/GetLocation").enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                // A response after the fragment left its screen finds no activity.
                if (getActivity() == null) return;
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.isSuccessful() && response.body() != null) {
                    locationList.clear();
                    // Only the map's values become choices, and since HashMap keeps no order the
                    // list may not follow the order the server sent.
                    List<String> keys = new ArrayList<>(response.body().values());
                    locationList.addAll(keys);
                    // Adds "All" in front only when the server did not already list it, so it
                    // never appears twice.
                    if (!locationList.contains("All"))
                        locationList.add(0, "All");
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                if (getActivity() == null) return;
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                showServerErrorDialog();
            }
        });
    }

    private void getLocationsForWinGold() {
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        apiCall.getLocationForErp(prefUtils.getUserName(context)).enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                if (getActivity() == null) return;
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.isSuccessful() && response.body() != null) {
                    locationList.clear();
                    List<String> keys = new ArrayList<>(response.body().values());
                    locationList.addAll(keys);
                    if (!locationList.contains("All"))
                        locationList.add(0, "All");
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                if (getActivity() == null) return;
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                showServerErrorDialog();
            }
        });
    }

    private void getLocationSuntechSuperUser() {
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // This endpoint returns a plain list of names, which is taken as is.
        apiCall.getLocationSuntechSuperUser(PrefUtils.getConnectionString(context) + "/api/TagitIce/GetLocation").enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                if (getActivity() == null) return;
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.isSuccessful() && response.body() != null) {
                    locationList.clear();
                    locationList.addAll(response.body());
                    if (!locationList.contains("All"))
                        locationList.add(0, "All");

                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                if (getActivity() == null) return;
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                showServerErrorDialog();
            }
        });
    }

    private void getLocationSuntech() {
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Same request as the plain WinGold case; adding the value for each key gives the same
        // entries as taking values().
        apiCall.getLocationForErp(prefUtils.getUserName(context)).enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                if (getActivity() == null) return;
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.isSuccessful() && response.body() != null) {
                    locationList.clear();
                    HashMap<String, String> map = response.body();
                    for (String keys : map.keySet()) {
                        locationList.add(map.get(keys));
                    }
                    if (!locationList.contains("All"))
                        locationList.add(0, "All");
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                if (getActivity() == null) return;
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                showServerErrorDialog();
            }
        });
    }

    /**
     * Shared error prompt built on the context field set in onActivityCreated or onHiddenChanged;
     * confirming only dismisses it.
     */
    private void showServerErrorDialog() {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true)
                .setTitleText(getResources().getString(R.string.t_server_encountered_a_problem))
                .setContentText(getResources().getString(R.string.s_try_again))
                .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                .show();

    }

    /**
     * Starts the refresh chain; applyForAll is passed unchanged to the category request as well.
     */
    public void getStockItems(boolean applyForAll) {
        pbLoading.setVisibility(View.VISIBLE);
        // block touches while the request is running
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Rebuilds the client on every refresh; getTopMissingItems and the location requests then
        // use this same field.
        apiCall = RetrofitConfig.getClient(context).create(APICall.class);

        // Unlike the category request, this one sends the location as a single string.
        apiCall.getStockCheckTransaction(Location, from_date, to_date, prefUtils.getUserName(context), applyForAll).enqueue(new Callback<List<StockReportMainHolder>>() {
            @Override
            public void onResponse(Call<List<StockReportMainHolder>> call, Response<List<StockReportMainHolder>> response) {
                try {
                    pbLoading.setVisibility(View.GONE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } catch (NullPointerException e) {
                    // detached meanwhile: the cards and the category chart have no screen left
                    Debug.e(e.getMessage());
                    return;
                }
                Debug.e(gson.toJson(response.body()) + "  ggg");
                Debug.e(call.request().url().toString() + "  ggg");
                // On any unsuccessful result the cards keep their old list, but the category
                // request still runs.
                if (response.isSuccessful() && response.body() != null) {
                    stockList.clear();
                    SimpleDateFormat dashboardFormatter;
                    for (StockReportMainHolder list : response.body()) {
                        AllStockCheckHolder holder = new AllStockCheckHolder();
                        try {
                            // The server date is read as day/month/year with a time and rewritten
                            // in the formatter field's form; a value that doesn't parse leaves
                            // that card without a date, and the card is still added.
                            dashboardFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                            Date date = dashboardFormatter.parse(list.getDt());
                            holder.setDate(formatter.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Integer.parseInt accepts only a decimal integer string; any other count,
                        // including null, throws out of onResponse before the cards are shown or
                        // the category request starts.
                        holder.setTotal(Integer.parseInt(list.getTotStock()));
                        holder.setFound(Integer.parseInt(list.getFound()));
                        holder.setMissing(Integer.parseInt(list.getMissing()));
                        holder.setExtra(Integer.parseInt(list.getExtra()));
                        holder.setMismatch(Integer.parseInt(list.getMismatch()));
                        holder.setLocation(list.getLocation());
                        stockList.add(holder);
                    }
                    // A new adapter is built for each response over the shared stockList.
                    DashboardAllStocktAdapter adapter = new DashboardAllStocktAdapter(getActivity(), stockList);
                    stockRecycler.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    stockRecycler.setHasFixedSize(true);
                    // The category request starts only after this callback has lifted the touch
                    // block, so the two requests never overlap.
                    getTopMissingItems(applyForAll);
                } else {
                    getTopMissingItems(applyForAll);
                }
            }

            @Override
            public void onFailure(Call<List<StockReportMainHolder>> call, Throwable t) {
                try {
                    pbLoading.setVisibility(View.GONE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // The category request still runs after a stock failure, and the error dialog
                    // opens while it loads.
                    getTopMissingItems(applyForAll);
                    showServerErrorDialog();
                } catch (NullPointerException e) {
                    android.util.Log.e("TAG", "onResponse: " + e.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public void onFilterApply(String location, String fromDate, String toDate) {
        Debug.e("onFilterApply ");
        from_date = fromDate;
        to_date = toDate;
        Location = location;
        getStockItems(false);
        filterFragment.dismiss();
    }
}
