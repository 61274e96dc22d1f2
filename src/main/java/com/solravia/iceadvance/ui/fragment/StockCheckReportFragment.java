package com.solravia.iceadvance.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.FileProvider;
import androidx.lifecycle.MutableLiveData;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.configuremail.AlertMailService;
import com.solravia.iceadvance.configuremail.EmailMailService;
import com.solravia.iceadvance.configuremail.GmailMailService;
import com.solravia.iceadvance.holders.BranchDtl;
import com.solravia.iceadvance.holders.ClusterMng;
import com.solravia.iceadvance.holders.ClusterMngDtl;
import com.solravia.iceadvance.holders.ConsolidatedHolder;
import com.solravia.iceadvance.holders.ExtraMismatchReportHolder;
import com.solravia.iceadvance.holders.RegionHolder;
import com.solravia.iceadvance.holders.StockCheckConsolidatedHolder;
import com.solravia.iceadvance.holders.StockReportMainHolder;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.activity.StockReportActivity;
import com.solravia.iceadvance.ui.adapter.StockReportMainAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.UnCaughtException;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddress;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The class uses context, prefUtils, apiCall, gson and containsPermission without declaring them,
 * so they come from BaseFragment or its ancestors. getLocations reassigns apiCall when the view is
 * created, and every request made after that in this class goes through that instance.
 */
public class StockCheckReportFragment extends BaseFragment {


    private ListView stock_list;
    private AppCompatSpinner location_spinner;
    private ProgressBar pbLoading;
    private ArrayAdapter locationAdapter;
    /**
     * Rebuilt after each successful fetch. The row click listener reads items through this field,
     * so it always sees the adapter for the rows currently on screen.
     */
    private StockReportMainAdapter stockAdapter;
    private Button gostock;
    /**
     * Backing list of the location spinner. getLocations clears and refills it in place, possibly
     * with "All" in front. The selected entry's text is what getStockItems sends as the location
     * and what the workbooks print as the report location.
     */
    private ArrayList<String> locationList = new ArrayList<>();
    /**
     * Rows from the last successful transaction fetch, shared with the list adapter. The floating
     * button ignores clicks while this is empty, so a consolidated report can only be requested
     * after some rows have been listed.
     */
    private ArrayList<StockReportMainHolder> tempstockList = new ArrayList<>();

    private EditText etFromDate;
    private EditText etToDate;

    /**
     * Range ends in the text form shown in the date fields and sent to the server. An empty string
     * means no date has been picked, and the view button treats that as missing input.
     */
    private String from_date = "";
    private String to_date = "";


    private ViewGroup container;
    private String foldername;
    private View alertLayout;
    /**
     * Directory of the most recent workbook, rebuilt by each writer. Three writers put it under
     * the external storage root and one under the app's external files directory; the save toast
     * prints it.
     */
    private File stock_tagDirectory;
    /**
     * An underscore plus a timestamp in yyyy_MM_dd HH-mm-ss form, appended to the chosen name.
     * Because the pattern uses only underscores, hyphens and a space as separators, the file name
     * holds no slash or colon.
     */
    private String systemExcelDatefilename = "";
    /**
     * Each successful write appends its full path here.
     */
    private List<String> file_name_array = new ArrayList<>();
    /**
     * Reset by each mail step so it holds the one file URI of the report being sent.
     */
    private ArrayList<Uri> multiple_files = new ArrayList<>();
    /**
     * saveSTCHCKReport adds its second sheet only when this list has entries and
     * IceAdvance.isExtraMismatch is set.
     */
    private List<ExtraMismatchReportHolder> extraMismatchReportHolders = new ArrayList<>();
    /**
     * dd/MM/yyyy copies of the range ends. The view button parses them only to reject a start that
     * is later than the end.
     */
    private String standard_from_date, standard_to_date;
    private FloatingActionButton fabConsolidatedReport;
    /**
     * Modal progress dialog shown around the region, consolidated and daily report requests. Each
     * of those callbacks dismisses it, on success and on failure alike.
     */
    AlertDialog spotAlertDialogsyncsrdBT;
    /**
     * Adapter of the filter dialog's cluster spinner. It is replaced by a new one each time the
     * region changes.
     */
    ArrayAdapter<ClusterMng> clusterAdapter;
    /**
     * Becomes true once locations arrive. The observer registered in onViewCreated turns that into
     * the first transaction fetch.
     */
    private MutableLiveData<Boolean> dataLoaded = new MutableLiveData<>();
    /**
     * While this is true, onViewCreated fills in the default range and registers the dataLoaded
     * observer.
     */
    private boolean firstRun = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is kept so that onViewCreated can find the inflated views through it.
        this.container = container;
        context = getContext();
        // Installs UnCaughtException as the default handler for uncaught exceptions on every
        // thread of the process. Each time the view is created, it replaces whatever handler was
        // set before.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(context));
        return inflater.inflate(R.layout.fragment_stock_check_report, container, false);

    }

    /**
     * Days of the consolidated range as MM/dd/yyyy strings, in the order
     * UserUtils.getDaysBetweenDates returns them. The writers use an entry's position to choose
     * its sheet or column block, and they match each entry against a branch's date through
     * UserUtils.isDateSame.
     */
    List<String> dateList = new ArrayList<>();
    /**
     * Regions with their cluster managers, taken from the last getRegionAndCluster response.
     * displayFilterDialog builds both of its spinners from this list.
     */
    ArrayList<RegionHolder> regionHolderArrayList = new ArrayList<>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        location_spinner = container.findViewById(R.id.location_spinner);
        gostock = container.findViewById(R.id.viewreport);
        etFromDate = container.findViewById(R.id.date_time);
        etToDate = container.findViewById(R.id.date_time_to);
        // The progress dialog is created once per view and reused by every request that shows it.
        spotAlertDialogsyncsrdBT = new SpotsDialog(getActivity(), "Loading", R.style.SpotsDialogDefault);
        spotAlertDialogsyncsrdBT.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Consumes the release of an uncancelled back key, so back cannot dismiss the
                // progress dialog while a request runs. Every other key returns false and keeps
                // its normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled()) {
                    return true;
                }
                return false;
            }
        });


        pbLoading = container.findViewById(R.id.frag_stock_report_pb);
        fabConsolidatedReport = container.findViewById(R.id.fab_consolidated_report);
        // Raw ArrayAdapter over locationList. getLocations later swaps in a typed adapter over the
        // same list object.
        locationAdapter = new ArrayAdapter(context, R.layout.item_spinner, locationList);

        location_spinner.setAdapter(locationAdapter);

        stock_list = container.findViewById(R.id.stock_listview);
        // The adapter and the list view share tempstockList, so refilling that list and setting a
        // new adapter is how a fetch changes the rows on screen.
        stockAdapter = new StockReportMainAdapter(getActivity(), R.id.total_stock, tempstockList);
        stock_list.setAdapter(stockAdapter);

        // Copies each field of the tapped row into extras and starts StockReportActivity. Any code
        // that reads these extras must use the same key names.
        stock_list.setOnItemClickListener((parent, view1, position, id) -> {
            Intent i = new Intent(context, StockReportActivity.class);
            Bundle b = new Bundle();
            b.putString("tstock", stockAdapter.getItem(position).getTotStock());
            b.putString("tid", stockAdapter.getItem(position).getTID());
            b.putString("found", stockAdapter.getItem(position).getFound());
            b.putString("missing", stockAdapter.getItem(position).getMissing());
            b.putString("extra", stockAdapter.getItem(position).getExtra());
            b.putString("mismatch", stockAdapter.getItem(position).getMismatch());
            b.putString("date", stockAdapter.getItem(position).getDt());
            b.putString("location", stockAdapter.getItem(position).getLocation());
            b.putString("username", stockAdapter.getItem(position).getUserName());
            b.putString("gps", stockAdapter.getItem(position).getGpsLocation());
            b.putString("stockloc", stockAdapter.getItem(position).getStockLoadLocation());
            b.putString("timeTaken", stockAdapter.getItem(position).getTimeTaken());
            b.putString("totalTime", stockAdapter.getItem(position).getTotalTime());
            // The three zone counts go in as ints; every other field goes in as a string.
            b.putInt("scannedZones", stockAdapter.getItem(position).getScannedZones());
            b.putInt("definedZones", stockAdapter.getItem(position).getDefinedZones());
            b.putInt("extraZoneCount", stockAdapter.getItem(position).getExtraScannedZoneCount());
            i.putExtras(b);
            startActivity(i);
        });

        // Acts only while rows are listed. It shows the progress dialog, fetches the regions and
        // cluster managers for the signed-in user, and then opens the filter dialog with them.
        fabConsolidatedReport.setOnClickListener(v -> {
            if (tempstockList.size() > 0) {
                String userName = prefUtils.getUserName(getContext());
                spotAlertDialogsyncsrdBT.show();
                apiCall.getRegionAndCluster(prefUtils.getUserName(getContext())).enqueue(new Callback<List<RegionHolder>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<RegionHolder>> call, @NonNull Response<List<RegionHolder>> response) {
                        spotAlertDialogsyncsrdBT.dismiss();
                        // A null body, which Retrofit gives for an error status, closes the
                        // progress dialog without a message and leaves the earlier region list
                        // untouched. A body replaces the list before the dialog reads it.
                        if (response.body() != null) {
                            regionHolderArrayList.clear();
                            regionHolderArrayList.addAll(response.body());
                            displayFilterDialog();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<RegionHolder>> call, @NonNull Throwable t) {
                        spotAlertDialogsyncsrdBT.dismiss();
                    }
                });

            }
        });

        // Handles three cases. With no spinner selection, the user gets the location toast. With
        // both dates set and the start parsing as later than the end, b becomes false and the user
        // gets the date toast. Otherwise a complete range starts the fetch, and an empty end shows
        // the warning dialog. For example, a start one day after the end produces only the toast
        // and no request.
        gostock.setOnClickListener(v -> {
            boolean b = true;
            if (location_spinner.getSelectedItem() != null) {
                if (from_date.length() > 0 && to_date.length() > 0) {
                    SimpleDateFormat s_n_v_year = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    try {
                        Debug.e("in try");
                        // SimpleDateFormat is lenient by default, so an out-of-range field such as
                        // day 32 rolls into the next month instead of failing to parse.
                        Date startDate = s_n_v_year.parse(standard_from_date);
                        Date endDate = s_n_v_year.parse(standard_to_date);

                        Debug.e("" + startDate);
                        Debug.e("" + endDate);
                        if (startDate.after(endDate)) {
                            b = false;
                            Debug.e("in if");
                            Toast.makeText(getContext(), R.string.s_date_selection_is_not_correct, Toast.LENGTH_SHORT).show();
                        } else
                            b = true;
                    } catch (ParseException e) {
                        // A ParseException is only logged and leaves b true, so the fetch then
                        // goes ahead with the dates as they are.
                        Debug.e("in catch");
                        Debug.e(e.getMessage());
                        e.printStackTrace();
                    }
                }
                // An empty date leaves b true and falls through to the warning dialog. b is false
                // only when the range was found reversed, and in that case the toast above is the
                // only feedback.
                if (from_date.length() > 0 && to_date.length() > 0 && b)
                    getStockItems();
                else if (b) {

                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText(getString(R.string.e_empty_fields))
                            .setContentText(getString(R.string.s_please_select_a_date))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
            } else {

                // The selection is null while the location list has not loaded or came back empty.
                Toast.makeText(context, R.string.location_empty, Toast.LENGTH_SHORT).show();
            }
        });


        // Each field passes its own view id, which is how showDate knows which end of the range to
        // update.
        etFromDate.setOnClickListener(v -> {
            showDate(etFromDate.getId());
        });

        etToDate.setOnClickListener(v -> {
            showDate(etToDate.getId());
        });

        // Locations load on every view creation. The first transaction fetch follows from
        // dataLoaded, not from this call.
        getLocations();
        // Default range on first run: today as the end and three days earlier as the start. Both
        // ends are written in display form and in dd/MM/yyyy.
        if (firstRun) {
            Calendar calendar = Calendar.getInstance();
            // Locale.US keeps the month abbreviation in English whatever the device language, so
            // the text sent to the server does not depend on the device's language setting.
            SimpleDateFormat date_n_time = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            to_date = date_n_time.format(calendar.getTime());

            Date d = calendar.getTime();
            etToDate.setText(to_date);


            SimpleDateFormat s_n_v_year = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

            standard_to_date = date_n_time.format(calendar.getTime());
            standard_to_date = s_n_v_year.format(d);
            Debug.e("ee", to_date);

            // Calendar rolls across month and year boundaries, so on the second day of a year the
            // start lands on a day in the previous December.
            calendar.add(Calendar.DAY_OF_YEAR, -3);
            Date fromDate = calendar.getTime();
            String fromDate_string = date_n_time.format(fromDate);

            from_date = fromDate_string;
            etFromDate.setText(from_date);
            standard_from_date = s_n_v_year.format(fromDate);
            // The observer is tied to the view lifecycle and fetches on every true value. LiveData
            // also hands its latest value to a newly active observer, so if dataLoaded is already
            // true from an earlier view, this fetch starts straight away.
            dataLoaded.observe(getViewLifecycleOwner(), aBoolean -> {
                if (aBoolean) {
                    getStockItems();
                }
            });
        }
    }

    /**
     * Builds the region and cluster filter from regionHolderArrayList and, on OK, passes the two
     * selected texts to callConsolidateReport. Both lists start with "All". Picking a region
     * refills the cluster list with "All" plus the managers of every entry whose region matches,
     * ignoring case. For example, regions "North" and "South" give the choices "All", "North" and
     * "South", and choosing "North" leaves "All" followed by North's managers. "All" itself
     * matches no region unless one is named that way, so choosing it leaves "All" as the only
     * cluster choice.
     */
    final void displayFilterDialog() {
        QustomDialogBuilder dialog = new QustomDialogBuilder(getContext());
        dialog.setTitle("Filter Dialog");
        dialog.setMessage("Select Region & Cluster Manager");
        View view = getLayoutInflater().inflate(R.layout.layout_filter, null);
        dialog.setCustomView(view, getContext());
        ArrayList<String> regionList;
        ArrayList<ClusterMng> clusterMngList;
        regionList = new ArrayList<>();
        clusterMngList = new ArrayList<>();
        regionList.add(0, "All");
        // The spinners display each entry's toString, and the OK button sends that same text, so
        // ClusterMng's text form is what reaches the server.
        clusterMngList.add(0, new ClusterMng("All"));
        for (RegionHolder item : regionHolderArrayList) {
            regionList.add(item.region);
        }


        ArrayAdapter<String> regionAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner, regionList);
        clusterAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner, clusterMngList);

        AppCompatSpinner regionSpinner = view.findViewById(R.id.region_spinner);
        AppCompatSpinner clusterSpinner = view.findViewById(R.id.cluster_spinner);


        regionSpinner.setAdapter(regionAdapter);
        clusterSpinner.setAdapter(clusterAdapter);

        // Android's Spinner also reports its initial selection after layout, so this listener runs
        // once when the dialog appears and fills the cluster list for the first region entry.
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The list is cleared and refilled in place, then wrapped in a fresh adapter. The
                // new adapter also resets the cluster choice to the first entry, "All".
                clusterMngList.clear();
                clusterMngList.add(0, new ClusterMng("All"));
                for (RegionHolder item : regionHolderArrayList) {
                    if (item.region.equalsIgnoreCase(regionSpinner.getSelectedItem().toString())) {
                        clusterMngList.addAll(item.clusterMng);
                    }
                }
                clusterAdapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner, clusterMngList);
                clusterSpinner.setAdapter(clusterAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        clusterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // OK closes the dialog and starts the consolidated request, passing both selections as
        // text.
        dialog.setPositiveButton(getString(R.string.ok_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Log.e("TAG", "onClick: " + regionSpinner.getSelectedItem().toString());
                        Debug.e("onclick " + clusterSpinner.getSelectedItem().toString());

                        dialog.dismiss();
                        callConsolidateReport(regionSpinner.getSelectedItem().toString(), clusterSpinner.getSelectedItem().toString());
                    }
                });
        dialog.setNegativeButton(getString(R.string.button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Calling setCancelable(false) after show means back and outside touches no longer close
        // the dialog; only its two buttons do.
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
    }

    /**
     * Requests consolidated data for the signed-in user, the current range and the chosen region
     * and cluster. On a successful response with a body, it expands the range into dateList and
     * then writes the single-sheet workbook. The range ends are sent exactly as stored, without
     * the space escaping that getStockItems applies.
     */
    private void callConsolidateReport(String region, String cluster) {
        spotAlertDialogsyncsrdBT.show();
        String userName = prefUtils.getUserName(getContext());
        apiCall.getConsolidatedDataRegionCluster(prefUtils.getUserName(getContext()), from_date, to_date, region, cluster).enqueue(new Callback<List<ConsolidatedHolder>>() {
            @Override
            public void onResponse(@NonNull Call<List<ConsolidatedHolder>> call, @NonNull Response<List<ConsolidatedHolder>> response) {
                Log.e("TAG", "onResponse: " + call.request().url().toString());
                spotAlertDialogsyncsrdBT.dismiss();
                // An error status or a null body only closes the progress dialog, so nothing is
                // written and no message appears.
                if (response.isSuccessful() && response.body() != null) {
                    Log.e("TAG", "onResponse: " + call.request().url());
                    SimpleDateFormat dddf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                    SimpleDateFormat sddf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    try {

                        // Both ends are parsed as dd-MMM-yyyy before dateList is cleared. If
                        // either fails to parse, the exception skips the clear, and the writer
                        // then uses the dates left over from the previous report. Each day is
                        // stored as MM/dd/yyyy, the form the writers parse back and compare
                        // against branch dates.
                        List<Date> dateList_ = UserUtils.getDaysBetweenDates(dddf.parse(from_date), dddf.parse(to_date));
                        dateList.clear();
                        Debug.e(dateList_.size() + (dateList_.get(0)).toString());
                        for (Date date : dateList_) {
                            dateList.add(sddf.format(date));
                        }
                        Debug.e(dateList.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Debug.e("Response: " + response.isSuccessful() + (response.body() != null));
                    if (response.isSuccessful() && response.body() != null) {
                        // Retrofit delivers enqueue callbacks on the Android main thread, so the
                        // workbook is built and written on that thread, after the progress dialog
                        // has already been dismissed.
                        saveConsolidatedReportSingleSheet(getString(R.string.t_consolidated_report), response.body());

                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<List<ConsolidatedHolder>> call, @NonNull Throwable t) {
                spotAlertDialogsyncsrdBT.dismiss();
                Log.e("TAG", "onResponse: " + call.request().url().toString());
            }
        });
    }

    /**
     * Loads the user's locations into the spinner. It shows the progress bar and makes the whole
     * window ignore touches; both the success and failure callbacks clear that flag again. It also
     * builds a fresh APICall from RetrofitConfig, which the rest of the class then uses.
     */
    public void getLocations() {
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        apiCall = RetrofitConfig.getClient(context).create(APICall.class);
        apiCall.getLocation_StdVersion(prefUtils.getUserName(context)).enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(@NonNull Call<List<String>> call, @NonNull Response<List<String>> response) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // A body replaces the list. "All" goes in front unless it is already present or
                // the server returned exactly one location. For example, "A" and "B" become "All",
                // "A", "B"; a lone "A" stays alone; and an empty list becomes just "All", because
                // its size 0 is not 1.
                if (response.body() != null) {
                    locationList.clear();
                    locationList.addAll(response.body());
                    Debug.e(locationList.toString() + locationList.size());
                    if (!locationList.contains("All") && locationList.size() != 1) {
                        locationList.add(0, "All");
                    }

                    // A new adapter resets the spinner to its first entry, so whenever "All" was
                    // added it becomes the default selection.
                    locationAdapter = new ArrayAdapter<>(context, R.layout.item_spinner, locationList);
                    location_spinner.setAdapter(locationAdapter);

                    locationAdapter.notifyDataSetChanged();
                    // dataLoaded is set only after the adapter is in place, so the observer's
                    // fetch finds a selected location.
                    dataLoaded.setValue(true);
                    if (!firstRun) {
                        firstRun = true;

                    }
                } else {
                    // A null body, as for an error status, gets the same connection-failed dialog
                    // as a failed request, and the earlier location list stays in the spinner.
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText(getString(R.string.t_conn_failed))
                            .setContentText(getString(R.string.e_fail_connect) + "\n" + getResources().getString(R.string.e_try_different_url))
                            .show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<String>> call, @NonNull Throwable t) {
                // The touch block is lifted before the dialog appears, so the user can dismiss it.
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText(getString(R.string.t_conn_failed))
                        .setContentText(getString(R.string.e_fail_connect) + "\n" + getResources().getString(R.string.e_try_different_url))
                        .show();
            }
        });
    }

    /**
     * Opens a date picker for the field whose id is given. The picker always starts on today,
     * whatever the field shows. It cannot move past now plus two seconds, or earlier than a fixed
     * number of milliseconds before now. On OK, the chosen day is written into the matching range
     * end in two forms and shown in its field.
     */
    private void showDate(int viewId) {

        final Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DATE);

        DatePickerDialog.OnDateSetListener datePickerListener1 = (view, selectedYear, selectedMonth, selectedDay) -> {
        };

        // This callback stores the day zero-padded below 10 and the month as a number; for day 5
        // of month index 2 that is "05-3-" followed by the year. The OK handler below writes its
        // own text form into the same variable.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, (view, year, monthOfYear, dayOfMonth) -> {
            if (viewId == R.id.date_time) {
                if (dayOfMonth < 10) {
                    Debug.e(from_date + "///////////////");
                    from_date = "0" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                } else {
                    Debug.e(from_date + " **************");
                    from_date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                }
            } else if (viewId == R.id.date_time_to) {
                if (dayOfMonth < 10) {
                    to_date = "0" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                } else {
                    to_date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                }
            }

        }, yy, mm, dd);

        long currentTimeMillis = System.currentTimeMillis();
        datePickerDialog.getDatePicker().setMaxDate(currentTimeMillis + 2000);
        datePickerDialog.getDatePicker().setMinDate(currentTimeMillis - 2620000000L);
        datePickerDialog.show();

        // Indexed by the picker's zero-based month, so index 0 is "Jan" and index 11 is "Dec".
        String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};


        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.button_cancel), (dialog1, which) -> {
            if (which == DialogInterface.BUTTON_NEGATIVE)
                dialog1.cancel();
        });


        // Sets the positive button's handler. It reads the picker's current values directly and
        // fills both forms of the chosen range end.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", (dialog12, which) -> {


            if (which == DialogInterface.BUTTON_POSITIVE) {


                DatePicker datePicker = datePickerDialog.getDatePicker();
                datePickerListener1.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());


                // Date's deprecated constructor counts years from 1900, hence the subtraction; the
                // month is zero-based, as the picker gives it.
                Date date = new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth());
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                if (viewId == R.id.date_time) {
                    standard_from_date = format.format(date);
                    Debug.e(standard_from_date);
                    // The display form is day, month abbreviation and year, with no zero padding:
                    // day 5 of month index 2 gives "5-Mar-" plus the year, while
                    // standard_from_date gets "05/03/" plus the year. SimpleDateFormat's dd
                    // pattern still parses the unpadded day when callConsolidateReport reads this
                    // text later.
                    from_date = datePicker.getDayOfMonth() + "-" + months[datePicker.getMonth()] + "-" + datePicker.getYear();
                    Debug.e(standard_from_date);
                } else if (viewId == R.id.date_time_to) {
                    standard_to_date = format.format(date);
                    Debug.e(standard_to_date);
                    to_date = datePicker.getDayOfMonth() + "-" + months[datePicker.getMonth()] + "-" + datePicker.getYear();
                }

                if (viewId == R.id.date_time) {
                    // Only the field that opened the picker is updated; the other end of the range
                    // keeps its value.
                    etFromDate.setText(String.format("%s", from_date));
                } else if (viewId == R.id.date_time_to) {
                    etToDate.setText(String.format("%s", to_date));
                }
                dialog12.cancel();

            }
        });

    }

    /**
     * Fetches transactions for the selected location and range. With no connection or no selected
     * location it only shows a toast. Otherwise it shows the progress bar and blocks window
     * touches until a callback clears them.
     */
    private void getStockItems() {
        boolean isInternetAvailable = UserUtils.isInternetConnectionAvailable(context);

        if (isInternetAvailable) {
            if (location_spinner.getSelectedItem() != null) {
                pbLoading.setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Spaces in the range ends become %20 before they go into the call. The location
                // is sent as the spinner's text, "All" included, and the last argument is always
                // false here.
                apiCall.getStockCheckTransaction(location_spinner.getSelectedItem().toString(), from_date.replaceAll(" ", "%20"), to_date.replaceAll(" ", "%20"), prefUtils.getUserName(context), false).enqueue(new Callback<List<StockReportMainHolder>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<StockReportMainHolder>> call, @NonNull Response<List<StockReportMainHolder>> response) {
                        Debug.e("url", call.request().url().toString());
                        Debug.e("body", gson.toJson(response.body()));

                        pbLoading.setVisibility(View.GONE);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        Debug.e(gson.toJson(response.body()));
                        // A body replaces the rows and rebuilds the adapter. A null body leaves
                        // the earlier rows on screen beneath the error dialog.
                        if (response.body() != null) {
                            tempstockList.clear();
                            tempstockList.addAll(response.body());
                            stockAdapter = new StockReportMainAdapter(getActivity(), R.id.total_stock, tempstockList);
                            stock_list.setAdapter(stockAdapter);
                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE, true)
                                    .setTitleText(getString(R.string.t_conn_failed))
                                    .setContentText(getString(R.string.e_fail_connect) + "\n" + getResources().getString(R.string.e_try_different_url))
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<StockReportMainHolder>> call, @NonNull Throwable t) {
                        // On failure the earlier rows also stay, and touches are restored before
                        // the error dialog appears.
                        pbLoading.setVisibility(View.GONE);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE, true)
                                .setTitleText(getString(R.string.t_conn_failed))
                                .setContentText(getString(R.string.e_fail_connect) + "\n" + getResources().getString(R.string.e_try_different_url))
                                .show();
                    }
                });
            } else
                Toast.makeText(context, R.string.location_empty, Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(context, getString(R.string.s_internet_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Full path of the workbook last written by any writer, set only after wb.write returns. The
     * mail step and stockSendMail both read it.
     */
    private String stockExcel_filename;

    /**
     * Writes one sheet per entry of dateList, each named by its date in dd-MMM-yyyy form, under
     * the external storage root. Every sheet repeats three header rows. Then, for each region, it
     * writes a blank row, a region title, column titles, each cluster manager's branch rows for
     * that date followed by a total row, and a region grand total. Only branches whose date
     * matches the sheet through UserUtils.isDateSame are listed and summed. Failures are only
     * printed, and the save toast and mail step still run afterwards.
     */
    public void saveConsolidatedReportMultiSheet(String filename, List<ConsolidatedHolder> consolidatedHolderList) {
        DecimalFormat df = new DecimalFormat("#.##");

        // The timestamp pattern uses the device's default locale.
        String format = "yyyy_MM_dd HH-mm-ss";

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        systemExcelDatefilename = "_" + sdf.format(new Date());

        foldername = "Tagit Ice Advance";
        String xlsFileName = filename + systemExcelDatefilename + ".xls";
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        stock_tagDirectory = new File(baseDir + File.separator + foldername + File.separator + "Stock Check" + File.separator);
        stock_tagDirectory.mkdirs();
        FileOutputStream os = null;
        try {
            // Opening the stream fails if the folder could not be created or storage is not
            // writable. The exception lands in the catch below, and no path is recorded.
            os = new FileOutputStream(stock_tagDirectory + File.separator + xlsFileName);

            HSSFWorkbook wb = new HSSFWorkbook();

            CellStyle titleCellStyle, titleRow, subTotalCellStyle, summaryTitleTotal, dateCellStyle, numberCellStyle;


            SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            // one sheet per date
            for (String sheetDate : dateList) {

                // Sheet names must be unique within a workbook, so Apache POI throws if dateList
                // holds the same day twice; the catch then ends the whole write.
                HSSFSheet sheet = wb.createSheet(inputFormat.format(outputFormat.parse(sheetDate)));

                titleRow = wb.createCellStyle();

                // secondTitleFont is one font object set on every style below. The repeated font
                // settings therefore apply the same values again, and any change to it would show
                // in all of those styles.
                HSSFFont titleFont = wb.createFont();
                HSSFFont secondTitleFont = wb.createFont();

                titleFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
                titleRow.setFont(titleFont);
                titleCellStyle = wb.createCellStyle();
                titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
                secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
                secondTitleFont.setFontHeightInPoints((short) 11);
                secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
                titleCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
                titleCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
                titleCellStyle.setBorderRight(CellStyle.BORDER_THIN);
                titleCellStyle.setBorderTop(CellStyle.BORDER_THIN);
                titleCellStyle.setFont(secondTitleFont);

                dateCellStyle = wb.createCellStyle();
                secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
                secondTitleFont.setFontHeightInPoints((short) 11);
                secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
                dateCellStyle.setFont(secondTitleFont);
                dateCellStyle.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
                dateCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
                dateCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
                dateCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
                dateCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
                dateCellStyle.setBorderRight(CellStyle.BORDER_THIN);
                dateCellStyle.setBorderTop(CellStyle.BORDER_THIN);


                summaryTitleTotal = wb.createCellStyle();
                secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
                secondTitleFont.setFontHeightInPoints((short) 11);
                secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
                summaryTitleTotal.setFont(secondTitleFont);
                summaryTitleTotal.setBorderBottom(CellStyle.BORDER_THIN);
                summaryTitleTotal.setBorderLeft(CellStyle.BORDER_THIN);
                summaryTitleTotal.setBorderRight(CellStyle.BORDER_THIN);
                summaryTitleTotal.setBorderTop(CellStyle.BORDER_THIN);
                summaryTitleTotal.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
                summaryTitleTotal.setFillPattern(CellStyle.SOLID_FOREGROUND);


                subTotalCellStyle = wb.createCellStyle();
                secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
                secondTitleFont.setFontHeightInPoints((short) 11);
                secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
                subTotalCellStyle.setFont(secondTitleFont);
                subTotalCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
                subTotalCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
                subTotalCellStyle.setBorderRight(CellStyle.BORDER_THIN);
                subTotalCellStyle.setBorderTop(CellStyle.BORDER_THIN);
                subTotalCellStyle.setFillForegroundColor(IndexedColors.SKY_BLUE.getIndex());
                subTotalCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);


                numberCellStyle = wb.createCellStyle();
                secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
                secondTitleFont.setFontHeightInPoints((short) 11);
                secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
                numberCellStyle.setFont(secondTitleFont);
                DataFormat df1 = wb.createDataFormat();
                wb.createCellStyle().setDataFormat(df1.getFormat("0.0###"));

                HSSFRow rowA = sheet.createRow(0);
                // Row 0 is merged across columns 0 to 9, so the title spans all ten data columns.
                sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 9));
                rowA.createCell(0).setCellValue("Stock Check Consolidated Report");
                rowA.getCell(0).setCellStyle(dateCellStyle);
                // For any column, the last setColumnWidth call wins. Widths are in 1/256ths of a
                // character, so 5000 is a little under 20 characters wide.
                sheet.setColumnWidth(0, 15000);

                HSSFRow rowB = sheet.createRow(1);
                rowB.createCell(0).setCellValue("Report Location");
                rowB.getCell(0).setCellStyle(summaryTitleTotal);
                sheet.setColumnWidth(0, 5000);
                rowB.createCell(1).setCellValue(location_spinner.getSelectedItem().toString());
                rowB.getCell(1).setCellStyle(numberCellStyle);
                sheet.setColumnWidth(1, 3000);


                HSSFRow rowC = sheet.createRow(2);
                rowC.createCell(0).setCellValue("Date");
                rowC.getCell(0).setCellStyle(summaryTitleTotal);
                sheet.setColumnWidth(0, 5000);
                rowC.createCell(1).setCellValue(inputFormat.format(outputFormat.parse(sheetDate)));
                rowC.getCell(1).setCellStyle(numberCellStyle);
                sheet.setColumnWidth(1, 3000);
                // Row indexes start at 3, after the title, location and date rows.
                int rowcount = 3;


                for (ConsolidatedHolder consolidatedHolder : consolidatedHolderList) {
                    // rowcount starts at 3 and only grows, so every region block begins with a
                    // blank row. The first region therefore has its blank row at 3, its title at
                    // 4, its column titles at 5 and its branch rows from 6.
                    if (rowcount != 0)
                        sheet.createRow(rowcount++);

                    //Region Name
                    HSSFRow row = sheet.createRow(rowcount++);
                    Log.e("TAG", "saveConsolidatedReport: " + (rowcount - 1));
                    // The region title is merged over columns 0 and 1, and the empty styled cell 1
                    // gives the merged area a border on both cells.
                    sheet.addMergedRegion(new CellRangeAddress(rowcount - 1, rowcount - 1, 0, 1));
                    row.createCell(0).setCellValue(consolidatedHolder.getRegion());
                    row.getCell(0).setCellStyle(titleCellStyle);
                    row.createCell(1).setCellStyle(titleCellStyle);
                    sheet.setColumnWidth(0, 15000);

                    //Column Row
                    HSSFRow row1 = sheet.createRow(rowcount++);
                    row1.createCell(0).setCellValue("CLUSTER MGR NAME");
                    row1.getCell(0).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(0, 5000);
                    row1.createCell(1).setCellValue("BRANCH_NAME");
                    row1.getCell(1).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(1, 6000);
                    row1.createCell(2).setCellValue("Total Stock.");
                    row1.getCell(2).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(2, 3000);
                    row1.createCell(3).setCellValue("Found.");
                    row1.getCell(3).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(3, 3000);
                    row1.createCell(4).setCellValue("Missing.");
                    row1.getCell(4).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(4, 3000);
                    row1.createCell(5).setCellValue("Move To Found Count");
                    row1.getCell(5).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(5, 6000);
                    row1.createCell(6).setCellValue("% Found");
                    row1.getCell(6).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(6, 3000);
                    row1.createCell(7).setCellValue("Gross Wt");
                    row1.getCell(7).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(7, 3000);
                    row1.createCell(8).setCellValue("Pure Weight");
                    row1.getCell(8).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(8, 3000);
                    row1.createCell(9).setCellValue("Price");
                    row1.getCell(9).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(9, 3000);


                    /*----------------------------Grand variables-------------------------------*/
                    float gfoundTotal = 0, gTotalStock = 0, gmissingTotal = 0, g_moveToFoundCountTotal = 0;
                    // Grand totals are summed per region and reset for the next one, so each
                    // region's grand total covers only its own managers on this sheet's date.
                    double gNetWttotal = 0, gGrossWttotal = 0;
                    for (ClusterMngDtl clusterMngDtl : consolidatedHolder.getClusterMngDtl()) {

                        List<BranchDtl> list = clusterMngDtl.getBranchDtl();

                        float tempFoundTotal = 0, tempTotalStock = 0, tempMissingTotal = 0, tempinsideMoveToFoundCountTotal = 0;
                        double temppricetotal = 0, tempNetWttotal = 0, tempGrossWttotal = 0;
                        // rowcount + 1 equals rowcount just after the first branch row is claimed,
                        // so the manager's name goes only into that first row. With branch rows
                        // starting at 6, cmDtlRowCount is 7, and the check holds only once
                        // rowcount has moved from 6 to 7.
                        int cmDtlRowCount = rowcount + 1;


                        for (BranchDtl branchDtl : list) {

                            // A branch with a different date is skipped entirely, so a manager
                            // with no branch on this date still gets a total row of zeros.
                            if (UserUtils.isDateSame(sheetDate, branchDtl.getDateTime())) {

                                tempFoundTotal = tempFoundTotal + (float) branchDtl.getFound();
                                tempTotalStock = tempTotalStock + (float) branchDtl.getStock();
                                tempMissingTotal = tempMissingTotal + (float) branchDtl.getMissing();
                                tempinsideMoveToFoundCountTotal = tempinsideMoveToFoundCountTotal + (float) branchDtl.getMoveToFoundCount();
                                tempGrossWttotal = tempGrossWttotal + branchDtl.getGross_Wt();
                                tempNetWttotal = tempNetWttotal + branchDtl.getNet_Wt();
                                temppricetotal = temppricetotal + branchDtl.getPrice();

                                HSSFRow row3 = sheet.createRow(rowcount++);
                                if (cmDtlRowCount == rowcount) {
                                    row3.createCell(0).setCellValue(clusterMngDtl.getManager());
                                }
                                row3.createCell(1).setCellValue(branchDtl.getShop());
                                row3.createCell(2).setCellValue(branchDtl.getStock());
                                row3.createCell(3).setCellValue(branchDtl.getFound());
                                row3.createCell(4).setCellValue(branchDtl.getMissing());
                                row3.createCell(5).setCellValue(branchDtl.getMoveToFoundCount());
                                row3.createCell(6).setCellValue(branchDtl.getPercentage());
                                row3.createCell(7).setCellValue(branchDtl.getGross_Wt());
                                row3.createCell(8).setCellValue(branchDtl.getNet_Wt());
                                row3.createCell(9).setCellValue(branchDtl.getPrice());
                            }
                        }

                        // Found as a share of stock: 45 found of 50 gives 90, and 1 of 3 gives
                        // about 33.33 in float arithmetic, written as "33.33" by the "#.##"
                        // format. A manager with no stock on this date gets 0 instead of dividing
                        // by zero.
                        double percentage = tempTotalStock != 0 ? tempFoundTotal / tempTotalStock * 100.0F : 0.0;

                        gfoundTotal = gfoundTotal + tempFoundTotal;
                        gTotalStock = gTotalStock + tempTotalStock;
                        gmissingTotal = gmissingTotal + tempMissingTotal;
                        g_moveToFoundCountTotal = g_moveToFoundCountTotal + tempinsideMoveToFoundCountTotal;
                        gGrossWttotal = gGrossWttotal + tempGrossWttotal;
                        gNetWttotal = gNetWttotal + tempNetWttotal;


                        HSSFRow row3 = sheet.createRow(rowcount++);
                        row3.createCell(0).setCellValue(clusterMngDtl.getManager() + " Total");
                        row3.getCell(0).setCellStyle(summaryTitleTotal);
                        row3.createCell(1).setCellValue("");
                        row3.getCell(1).setCellStyle(summaryTitleTotal);
                        row3.createCell(2).setCellValue(tempTotalStock);
                        row3.getCell(2).setCellStyle(summaryTitleTotal);
                        row3.createCell(3).setCellValue(tempFoundTotal);
                        row3.getCell(3).setCellStyle(summaryTitleTotal);
                        row3.createCell(4).setCellValue(tempMissingTotal);
                        row3.getCell(4).setCellStyle(summaryTitleTotal);
                        row3.createCell(5).setCellValue(tempinsideMoveToFoundCountTotal);
                        row3.getCell(5).setCellStyle(summaryTitleTotal);
                        // The percentage is stored as text while the counts and weights stay
                        // numeric. This DecimalFormat uses the device locale, so the decimal
                        // separator can be a comma.
                        row3.createCell(6).setCellValue(df.format(percentage));
                        row3.getCell(6).setCellStyle(summaryTitleTotal);
                        row3.createCell(7).setCellValue(tempGrossWttotal);
                        row3.getCell(7).setCellStyle(summaryTitleTotal);
                        row3.createCell(8).setCellValue(tempNetWttotal);
                        row3.getCell(8).setCellStyle(summaryTitleTotal);
                        row3.createCell(9).setCellValue(temppricetotal); //cluster manager price
                        row3.getCell(9).setCellStyle(summaryTitleTotal);
                    }

                    double totalfound_gPercentage;
                    // The grand percentage comes from the summed found and stock, not from the
                    // managers' percentages. Managers with 45 of 50 and 5 of 10 give 50 of 60,
                    // about 83.33, where averaging 90 and 50 would give 70.
                    if (gTotalStock != 0) {
                        totalfound_gPercentage = gfoundTotal / gTotalStock * 100.0F;
                    } else {
                        totalfound_gPercentage = 0.0;
                    }

                    /*----------------------------Grand total-------------------------------*/
                    HSSFRow row9 = sheet.createRow(rowcount++);
                    // The "Grand Total" label is merged over columns 0 and 1, like the region
                    // title. The grand row has no price cell, although the manager rows carry one.
                    sheet.addMergedRegion(new CellRangeAddress(rowcount - 1, rowcount - 1, 0, 1));
                    row9.createCell(0).setCellValue("Grand Total");
                    row9.getCell(0).setCellStyle(subTotalCellStyle);
                    row9.createCell(1).setCellValue("");
                    row9.getCell(1).setCellStyle(subTotalCellStyle);
                    row9.createCell(2).setCellValue(gTotalStock);
                    row9.getCell(2).setCellStyle(subTotalCellStyle);
                    row9.createCell(3).setCellValue(gfoundTotal);
                    row9.getCell(3).setCellStyle(subTotalCellStyle);
                    row9.createCell(4).setCellValue(gmissingTotal);
                    row9.getCell(4).setCellStyle(subTotalCellStyle);
                    row9.createCell(5).setCellValue(g_moveToFoundCountTotal);
                    row9.getCell(5).setCellStyle(subTotalCellStyle);
                    row9.createCell(6).setCellValue(df.format(totalfound_gPercentage));
                    row9.getCell(6).setCellStyle(subTotalCellStyle);
                    row9.createCell(7).setCellValue(gGrossWttotal);
                    row9.getCell(7).setCellStyle(subTotalCellStyle);
                    row9.createCell(8).setCellValue(gNetWttotal);
                    row9.getCell(8).setCellStyle(subTotalCellStyle);
                }

                //Document Footer
                sheet.createRow(rowcount + 1).createCell(0).setCellValue(getString(R.string.report_generated_by));
            }

            // The workbook is written only after every sheet is built. A failure in any sheet
            // therefore skips the write, leaves the file opened above empty, and records no path.
            wb.write(os);
            stockExcel_filename = stock_tagDirectory + File.separator + xlsFileName;
            file_name_array.add(stockExcel_filename);
        } catch (Exception ex) {
            // Failures are only printed. The method still goes on to the toast and mail step,
            // using whatever stockExcel_filename already held.
            ex.printStackTrace();
        } finally {
            // The stream is flushed and closed in finally, on success and on failure alike.
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final String t_alert_name = xlsFileName;
        // The toast and the mail step run on the UI thread. The mail step receives the field's
        // value, which is the path of the latest successful write.
        getActivity().runOnUiThread(() -> {
            Toast.makeText(context, "Saved in " + stock_tagDirectory + File.separator + t_alert_name, Toast.LENGTH_SHORT).show();
            stockConfigureMail(stockExcel_filename);
        });
    }

    /**
     * Writes one sheet with all dates side by side. Each date owns a block of eight columns
     * starting at column 2 plus 8 times its index in dateList, so three dates use columns 2–9,
     * 10–17 and 18–25. Each manager's branch rows for every date share the same rows, the
     * manager's total row goes below the longest date, and each region ends with a grand total
     * row. On any failure it shows a toast and returns before the mail step.
     */
    public void saveConsolidatedReportSingleSheet(String filename, List<ConsolidatedHolder> consolidatedHolderList) {
        Debug.e("saveConsolidatedReportSingleSheet");

        // The decimal separator is pinned to a dot because the grand totals below parse these
        // formatted strings back with Double.parseDouble, which does not accept a comma.
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

        String format = "yyyy_MM_dd HH-mm-ss";

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        systemExcelDatefilename = "_" + sdf.format(new Date());

        foldername = "Tagit Ice Advance";
        // getExternalFilesDir returns the app's own directory on external storage, with a
        // subfolder named by the given type.
        File dir = context.getExternalFilesDir(foldername);
        String baseDir = dir.getAbsolutePath();
        String xlsFileName = filename + systemExcelDatefilename + ".xls";

        stock_tagDirectory = new File(baseDir + File.separator + "Stock Check" + File.separator);

        stock_tagDirectory.mkdirs();
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(stock_tagDirectory + File.separator + xlsFileName);

            HSSFWorkbook wb = new HSSFWorkbook();

            CellStyle titleCellStyle, titleRow, subTotalCellStyle, summaryTitleTotal, dateCellStyle, numberCellStyle;


            SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

            HSSFSheet sheet = wb.createSheet("Consolidated Report");

            titleRow = wb.createCellStyle();
            HSSFFont titleFont = wb.createFont();
            HSSFFont secondTitleFont = wb.createFont();
            titleFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
            titleRow.setFont(titleFont);


            titleCellStyle = wb.createCellStyle();
            titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
            secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
            secondTitleFont.setFontHeightInPoints((short) 11);
            secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            titleCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
            titleCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
            titleCellStyle.setBorderRight(CellStyle.BORDER_THIN);
            titleCellStyle.setBorderTop(CellStyle.BORDER_THIN);
            titleCellStyle.setFont(secondTitleFont);

            dateCellStyle = wb.createCellStyle();
            secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
            secondTitleFont.setFontHeightInPoints((short) 11);
            secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            dateCellStyle.setFont(secondTitleFont);
            dateCellStyle.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
            dateCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
            dateCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
            dateCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
            dateCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
            dateCellStyle.setBorderRight(CellStyle.BORDER_THIN);
            dateCellStyle.setBorderTop(CellStyle.BORDER_THIN);


            summaryTitleTotal = wb.createCellStyle();
            secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
            secondTitleFont.setFontHeightInPoints((short) 11);
            secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            summaryTitleTotal.setFont(secondTitleFont);
            summaryTitleTotal.setBorderBottom(CellStyle.BORDER_THIN);
            summaryTitleTotal.setBorderLeft(CellStyle.BORDER_THIN);
            summaryTitleTotal.setBorderRight(CellStyle.BORDER_THIN);
            summaryTitleTotal.setBorderTop(CellStyle.BORDER_THIN);
            summaryTitleTotal.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
            summaryTitleTotal.setFillPattern(CellStyle.SOLID_FOREGROUND);


            subTotalCellStyle = wb.createCellStyle();
            secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
            secondTitleFont.setFontHeightInPoints((short) 11);
            secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            subTotalCellStyle.setFont(secondTitleFont);
            subTotalCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
            subTotalCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
            subTotalCellStyle.setBorderRight(CellStyle.BORDER_THIN);
            subTotalCellStyle.setBorderTop(CellStyle.BORDER_THIN);
            subTotalCellStyle.setFillForegroundColor(IndexedColors.SKY_BLUE.getIndex());
            subTotalCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);


            numberCellStyle = wb.createCellStyle();
            secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
            secondTitleFont.setFontHeightInPoints((short) 11);
            secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            numberCellStyle.setFont(secondTitleFont);
            DataFormat df1 = wb.createDataFormat();
            wb.createCellStyle().setDataFormat(df1.getFormat("0.0###"));

            HSSFRow rowA = sheet.createRow(0);
            sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 9));
            rowA.createCell(0).setCellValue("Stock Check Consolidated Report");
            rowA.getCell(0).setCellStyle(dateCellStyle);
            sheet.setColumnWidth(0, 15000);

            HSSFRow rowB = sheet.createRow(1);
            rowB.createCell(0).setCellValue("Report Location");
            rowB.getCell(0).setCellStyle(summaryTitleTotal);
            sheet.setColumnWidth(0, 5000);
            rowB.createCell(1).setCellValue(location_spinner.getSelectedItem().toString());
            rowB.getCell(1).setCellStyle(numberCellStyle);
            sheet.setColumnWidth(1, 3000);


            HSSFRow rowC = sheet.createRow(2);
            rowC.createCell(0).setCellValue("Date");
            rowC.getCell(0).setCellStyle(summaryTitleTotal);
            sheet.setColumnWidth(0, 5000);
            // The date row shows the day the file is written, not the requested range.
            rowC.createCell(1).setCellValue(inputFormat.format(new Date()));
            rowC.getCell(1).setCellStyle(numberCellStyle);
            sheet.setColumnWidth(1, 3000);
            // The rows start as in the per-date layout: three header rows, then a blank row before
            // each region.
            int rowcount = 3;

            for (ConsolidatedHolder consolidatedHolder : consolidatedHolderList) {
                if (rowcount != 0)
                    sheet.createRow(rowcount++);

                //Region Name
                HSSFRow row = sheet.createRow(rowcount++);
                Log.e("TAG", "saveConsolidatedReport: " + (rowcount - 1));
                // The region title is merged over columns 0 and 1; the date titles later in this
                // same row begin at column 2, outside the merge.
                sheet.addMergedRegion(new CellRangeAddress(rowcount - 1, rowcount - 1, 0, 1));
                row.createCell(0).setCellValue(consolidatedHolder.getRegion());
                row.getCell(0).setCellStyle(titleCellStyle);
                row.createCell(1).setCellStyle(titleCellStyle);
                sheet.setColumnWidth(0, 15000);

                // date title above each block of eight columns
                for (String sheetDates : dateList) {
                    // indexOf gives the block position, so the title for date index 1 goes to
                    // column 10. A date repeated in dateList would map to the block of its first
                    // occurrence.
                    int dateCol = (dateList.indexOf(sheetDates) * 8) + 2;
                    row.createCell(dateCol).setCellValue(inputFormat.format(outputFormat.parse(sheetDates)));
                    row.getCell(dateCol).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(dateCol, 5000);
                }
                //Column Row
                HSSFRow row1 = sheet.createRow(rowcount++);
                row1.createCell(0).setCellValue("CLUSTER MGR NAME");
                row1.getCell(0).setCellStyle(summaryTitleTotal);
                sheet.setColumnWidth(0, 5000);
                row1.createCell(1).setCellValue("BRANCH_NAME");
                row1.getCell(1).setCellStyle(summaryTitleTotal);
                sheet.setColumnWidth(1, 6000);
                // The column titles repeat eight per date, in the same order in which the branch
                // values and the summary entries are written below.
                int columnTitle = 2;
                for (String sheetDates : dateList) {
                    row1.createCell(columnTitle++).setCellValue("Total Stock.");
                    row1.getCell(columnTitle - 1).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(columnTitle - 1, 3000);
                    row1.createCell(columnTitle++).setCellValue("Found.");
                    row1.getCell(columnTitle - 1).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(columnTitle - 1, 3000);
                    row1.createCell(columnTitle++).setCellValue("Missing.");
                    row1.getCell(columnTitle - 1).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(columnTitle - 1, 3000);
                    row1.createCell(columnTitle++).setCellValue("Move To Found Count");
                    row1.getCell(columnTitle - 1).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(columnTitle - 1, 6000);
                    row1.createCell(columnTitle++).setCellValue("% Found");
                    row1.getCell(columnTitle - 1).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(columnTitle - 1, 3000);
                    row1.createCell(columnTitle++).setCellValue("Gold Gross Wt");
                    row1.getCell(columnTitle - 1).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(columnTitle - 1, 3000);
                    row1.createCell(columnTitle++).setCellValue("Gold Pure Weight");
                    row1.getCell(columnTitle - 1).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(columnTitle - 1, 3000);
                    row1.createCell(columnTitle++).setCellValue("Diamond Cost Price");
                    row1.getCell(columnTitle - 1).setCellStyle(summaryTitleTotal);
                    sheet.setColumnWidth(columnTitle - 1, 3000);
                }

                // running per-date totals of all cluster managers of the region
                List<String> grandTotalList = new ArrayList<>();

                // Each manager's rows start right after the previous manager's total row, or after
                // the column titles for the first manager.
                for (ClusterMngDtl clusterMngDtl : consolidatedHolder.getClusterMngDtl()) {
                    // cmDtlRowCount is the first branch row plus one, which is the value rowcount
                    // has right after that row is claimed. So only the first row for each date
                    // gets the manager's name in column 0.
                    int cmDtlRowCount = rowcount + 1;
                    int lastBranchRow = rowcount;
                    // summaryList gets eight strings per date, in column order, so entry 8 times
                    // the date index plus k belongs under the k-th title of that date's block.
                    ArrayList<String> summaryList = new ArrayList<>();
                    List<BranchDtl> list = clusterMngDtl.getBranchDtl();

                    for (String sheetDate : dateList) {
                        // every date fills the same rows of the cluster manager again
                        rowcount = cmDtlRowCount - 1;
                        double tempGrossWttotal = 0, tempNetWttotal = 0, temppricetotal = 0;
                        float tempinsideMoveToFoundCountTotal = 0, tempFoundTotal = 0, tempMissingTotal = 0, tempTotalStock = 0;

                        for (BranchDtl branchDtl : list) {
                            if (UserUtils.isDateSame(sheetDate, branchDtl.getDateTime())) {

                                tempFoundTotal = tempFoundTotal + (float) branchDtl.getFound();
                                tempTotalStock = tempTotalStock + (float) branchDtl.getStock();
                                tempMissingTotal = tempMissingTotal + (float) branchDtl.getMissing();
                                tempinsideMoveToFoundCountTotal = tempinsideMoveToFoundCountTotal + (float) branchDtl.getMoveToFoundCount();
                                tempGrossWttotal = tempGrossWttotal + branchDtl.getGross_Wt();
                                tempNetWttotal = tempNetWttotal + branchDtl.getNet_Wt();
                                temppricetotal = temppricetotal + branchDtl.getPrice();

                                // Rows already made by an earlier date are fetched and reused, so
                                // a later date adds its cells beside the earlier ones. Calling
                                // createRow on an existing index would replace the row and lose
                                // the cells already in it.
                                HSSFRow row3 = sheet.getRow(rowcount);
                                if (row3 == null) {
                                    row3 = sheet.createRow(rowcount);
                                }
                                // The block start is computed from the date's position before
                                // rowcount moves on, so every value of one branch lands in its
                                // date's eight columns.
                                int common_col = (dateList.indexOf(sheetDate) * 8) + 2;
                                rowcount++;

                                if (cmDtlRowCount == rowcount) {
                                    row3.createCell(0).setCellValue(clusterMngDtl.getManager());
                                }
                                // Column 1 is rewritten by each date. When the k-th branch differs
                                // between dates, the shop of the last date listed stays in that
                                // row.
                                row3.createCell(1).setCellValue(branchDtl.getShop());
                                row3.createCell(common_col++).setCellValue(branchDtl.getStock());
                                row3.createCell(common_col++).setCellValue(branchDtl.getFound());
                                row3.createCell(common_col++).setCellValue(branchDtl.getMissing());
                                row3.createCell(common_col++).setCellValue(branchDtl.getMoveToFoundCount());
                                // The branch percentage is written as text with a percent sign
                                // appended, while the other values in the row stay numeric.
                                row3.createCell(common_col++).setCellValue(String.valueOf(branchDtl.getPercentage()) + "%");
                                row3.createCell(common_col++).setCellValue(branchDtl.getGross_Wt());
                                row3.createCell(common_col++).setCellValue(branchDtl.getNet_Wt());
                                row3.createCell(common_col).setCellValue(branchDtl.getPrice());
                            }
                        }

                        // lastBranchRow keeps the lowest row any date reached. For example,
                        // starting at row 8 with two matching branches on the first date and three
                        // on the second, the dates fill rows 8–9 and 8–10, lastBranchRow ends at
                        // 11, and the total row becomes row 11.
                        lastBranchRow = Math.max(lastBranchRow, rowcount);
                        double percentage;
                        if (tempTotalStock != 0) {
                            percentage = tempFoundTotal / tempTotalStock * 100.0F;
                        } else {
                            percentage = 0.0;
                        }
                        // Counts are stored as the BigDecimal text of the float total widened to
                        // double, such as "50.0" for 50. The percentage, weights and price use the
                        // "#.##" format, such as "90%", or "3.14" for 3.14159.
                        summaryList.add(String.valueOf(BigDecimal.valueOf(tempTotalStock)));
                        summaryList.add(String.valueOf(BigDecimal.valueOf(tempFoundTotal)));
                        summaryList.add(String.valueOf(BigDecimal.valueOf(tempMissingTotal)));
                        summaryList.add(String.valueOf(BigDecimal.valueOf(tempinsideMoveToFoundCountTotal)));
                        summaryList.add(df.format(percentage) + "%");
                        summaryList.add(df.format(tempGrossWttotal));
                        summaryList.add(df.format(tempNetWttotal));
                        summaryList.add(df.format(temppricetotal));
                    }

                    // The total row goes right below the lowest branch row any date reached; a
                    // manager with no matching branch on any date gets its total row where its
                    // branch rows would have started.
                    rowcount = lastBranchRow;
                    HSSFRow row3 = sheet.createRow(rowcount++);
                    row3.createCell(0).setCellValue(clusterMngDtl.getManager() + " Total");
                    row3.getCell(0).setCellStyle(summaryTitleTotal);
                    row3.createCell(1).setCellValue("");
                    row3.getCell(1).setCellStyle(summaryTitleTotal);
                    // Summary values start at column 2 in list order, which puts each one under
                    // its matching title.
                    int current_col = 2;
                    for (String summary : summaryList) {
                        row3.createCell(current_col).setCellValue(summary);
                        row3.getCell(current_col).setCellStyle(summaryTitleTotal);
                        current_col++;
                    }

                    List<String> newGrandTotalList;
                    // The first manager's list becomes the running total as it is, so both names
                    // refer to the same list object. Later managers are added element by element
                    // into a new list.
                    if (grandTotalList.size() == 0) {
                        newGrandTotalList = summaryList;
                    } else {
                        newGrandTotalList = new ArrayList<>();
                        for (int i = 0; i < grandTotalList.size(); i++) {
                            // Each entry is split at "%" so that both "90%" and "45.0" parse, and
                            // the sum is formatted with "#.##", so "45.0" plus "30.0" gives "75".
                            // The percentage entries are summed as well and are replaced after the
                            // loop.
                            newGrandTotalList.add(i, df.format(Double.valueOf(Double.parseDouble(summaryList.get(i).split("%")[0])
                                    + Double.parseDouble(grandTotalList.get(i).split("%")[0]))));
                        }
                    }
                    // Every summaryList has eight entries per date, so the lists line up index by
                    // index. A region without cluster managers leaves this list empty, and its
                    // grand total row shows only its label.
                    grandTotalList = newGrandTotalList;
                }

                /*----------------------------Grand total-------------------------------*/
                HSSFRow row9 = sheet.createRow(rowcount++);
                sheet.addMergedRegion(new CellRangeAddress(rowcount - 1, rowcount - 1, 0, 1));
                row9.createCell(0).setCellValue("Grand Total");
                row9.getCell(0).setCellStyle(subTotalCellStyle);
                row9.createCell(1).setCellValue("");
                row9.getCell(1).setCellStyle(subTotalCellStyle);

                // the summed percentage of each date is replaced by found / stock of the grand totals
                for (int dateEnd = 8; dateEnd <= grandTotalList.size(); dateEnd += 8) {
                    if (dateEnd % 8 == 0) {
                        // Each date owns eight consecutive entries of grandTotalList: stock at
                        // dateEnd-8, found at dateEnd-7, then missing and move-to-found count,
                        // percentage at dateEnd-4, then gross weight, pure weight and price. By
                        // now the percentage entry holds the sum of the managers' percentages, so
                        // it is recomputed from the summed stock and found. For example, stock
                        // "50" and found "45" give 45 / 50 * 100 = 90, stored as "90%". A stock
                        // total of 0 gives 0, as in the manager rows.
                        double grandStock = Double.parseDouble(grandTotalList.get(dateEnd - 8));
                        double grandPercentage = grandStock != 0
                                ? Double.parseDouble(grandTotalList.get(dateEnd - 7)) / grandStock * 100.0 : 0.0;
                        int percentageIndex = dateEnd - 4;
                        grandTotalList.remove(percentageIndex);
                        grandTotalList.add(percentageIndex, df.format(grandPercentage) + "%");
                    }
                }
                // Grand values are placed from column 2 in list order, matching the eight-column
                // blocks of the titles.
                int grandCol = 2;
                for (String grandTotal : grandTotalList) {
                    row9.createCell(grandCol).setCellValue(grandTotal);
                    row9.getCell(grandCol).setCellStyle(subTotalCellStyle);
                    grandCol++;
                }
            }

            //Document Footer
            sheet.createRow(rowcount + 1).createCell(0).setCellValue(getString(R.string.report_generated_by));

            // The workbook is written only after every region is laid out.
            wb.write(os);
            stockExcel_filename = stock_tagDirectory + File.separator + xlsFileName;
            file_name_array.add(stockExcel_filename);
        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure the user gets a toast and the method returns, so no mail is attempted;
            // the finally block still closes the stream.
            Toast.makeText(context, "Report could not be saved", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The file name is copied into a final local so the UI-thread lambda can use it.
        final String t_alert_name = xlsFileName;
        getActivity().runOnUiThread(() -> {
            Toast.makeText(context, "Saved in " + stock_tagDirectory + File.separator + t_alert_name, Toast.LENGTH_SHORT).show();
            stockConfigureMail(stockExcel_filename);
        });
    }


    /**
     * An earlier layout of the same report. The first date in dateList writes full rows with names
     * in columns 0 to 8, and each later date adds seven value columns beside them starting at 2
     * plus 7 times its position, so date 1 uses columns 9–15 and date 2 uses 16–22. Rows are
     * counted again from 3 for each date, and later dates fetch the rows the first date created,
     * creating any that are missing. Counts are summed as ints. It writes under the external
     * storage root and, like the multi-sheet writer, goes on to the toast and mail step after a
     * printed failure.
     */
    public void saveConsolidatedReport(String filename, List<ConsolidatedHolder> consolidatedHolderList) {
        // The timestamp uses the device's default locale.
        systemExcelDatefilename = "_" + new SimpleDateFormat("yyyy_MM_dd HH-mm-ss").format(new Date());
        foldername = "Tagit Ice Advance";
        String xlsFileName = filename + systemExcelDatefilename + ".xls";
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        stock_tagDirectory = new File(baseDir + File.separator + foldername + File.separator + "Stock Check" + File.separator);

        stock_tagDirectory.mkdirs();
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(stock_tagDirectory + File.separator + xlsFileName);

            HSSFWorkbook wb = new HSSFWorkbook();

            HSSFSheet sheet = wb.createSheet("Stock Check Consolidated");

            CellStyle titleRow, titleCellStyle, numberCellStyle, summaryTitleTotal, subTotalCellStyle;

            titleRow = wb.createCellStyle();
            HSSFFont titleFont = wb.createFont();
            HSSFFont secondTitleFont = wb.createFont();

            titleFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
            titleRow.setFont(titleFont);
            titleCellStyle = wb.createCellStyle();
            titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER);

            secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
            secondTitleFont.setFontHeightInPoints((short) 11);
            secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            titleCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
            titleCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
            titleCellStyle.setBorderRight(CellStyle.BORDER_THIN);
            titleCellStyle.setBorderTop(CellStyle.BORDER_THIN);
            titleCellStyle.setFont(secondTitleFont);

            summaryTitleTotal = wb.createCellStyle();
            secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
            secondTitleFont.setFontHeightInPoints((short) 11);
            secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            summaryTitleTotal.setFont(secondTitleFont);
            summaryTitleTotal.setBorderBottom(CellStyle.BORDER_THIN);
            summaryTitleTotal.setBorderLeft(CellStyle.BORDER_THIN);
            summaryTitleTotal.setBorderRight(CellStyle.BORDER_THIN);
            summaryTitleTotal.setBorderTop(CellStyle.BORDER_THIN);
            summaryTitleTotal.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
            summaryTitleTotal.setFillPattern(CellStyle.SOLID_FOREGROUND);

            subTotalCellStyle = wb.createCellStyle();
            secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
            secondTitleFont.setFontHeightInPoints((short) 11);
            secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            subTotalCellStyle.setFont(secondTitleFont);
            subTotalCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
            subTotalCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
            subTotalCellStyle.setBorderRight(CellStyle.BORDER_THIN);
            subTotalCellStyle.setBorderTop(CellStyle.BORDER_THIN);
            subTotalCellStyle.setFillForegroundColor(IndexedColors.SKY_BLUE.getIndex());
            subTotalCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);


            numberCellStyle = wb.createCellStyle();
            secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
            secondTitleFont.setFontHeightInPoints((short) 11);
            secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            numberCellStyle.setFont(secondTitleFont);
            DataFormat df1 = wb.createDataFormat();
            wb.createCellStyle().setDataFormat(df1.getFormat("0.0###"));


            HSSFRow rowA = sheet.createRow(0);
            // The title is merged across columns 0 to 16.
            sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 16));
            rowA.createCell(0).setCellValue("Stock Check Consolidated Report");
            rowA.getCell(0).setCellStyle(summaryTitleTotal);
            sheet.setColumnWidth(0, 15000);


            HSSFRow rowB = sheet.createRow(1);
            rowB.createCell(0).setCellValue("Report Location");
            rowB.getCell(0).setCellStyle(summaryTitleTotal);
            sheet.setColumnWidth(0, 5000);
            rowB.createCell(1).setCellValue(location_spinner.getSelectedItem().toString());
            rowB.getCell(1).setCellStyle(numberCellStyle);
            sheet.setColumnWidth(1, 3000);


            HSSFRow rowC = sheet.createRow(2);
            rowC.createCell(0).setCellValue("Date");
            rowC.getCell(0).setCellStyle(summaryTitleTotal);
            sheet.setColumnWidth(0, 5000);
            // The date row shows the stored start of the range, as text.
            rowC.createCell(1).setCellValue(from_date);
            rowC.getCell(1).setCellStyle(numberCellStyle);
            sheet.setColumnWidth(1, 3000);
            int rowcount = 3;
            // dateCol is the next free column for a later date, and dateRow counts the dates
            // already written. A dateRow of 0 selects the full first-date layout in every branch
            // below.
            int dateCol = 0, dateRow = 0;

            // every further date adds its columns next to the rows of the first date
            for (String sheetDate : dateList) {
                // Each date walks the same row positions from 3, so its values line up with the
                // first date's rows only while every manager has the same number of matching
                // branches on each date.
                rowcount = 3;
                for (ConsolidatedHolder consolidatedHolder : consolidatedHolderList) {
                    // A blank row separates regions; the first region, starting at row 3, has
                    // none.
                    if (rowcount != 3)
                        sheet.createRow(rowcount++);

                    //Region Name
                    HSSFRow row;
                    // The first date creates the region row. Later dates fetch it, create it if it
                    // is absent, and write their date label at the current dateCol.
                    if (dateRow == 0) {
                        row = sheet.createRow(rowcount++);
                        Debug.e("titlerow created" + (rowcount - 1));
                    } else {
                        row = sheet.getRow(rowcount++);
                        if (row == null)
                            row = sheet.createRow(rowcount - 1);
                        row.createCell(dateCol++).setCellValue(sheetDate);
                        Debug.e("titlerow fetch" + (rowcount - 1));
                    }
                    Log.e("TAG", "saveConsolidatedReport: " + (rowcount - 1));
                    sheet.addMergedRegion(new CellRangeAddress(rowcount - 1, rowcount - 1, 0, 1));
                    row.createCell(dateCol).setCellValue(consolidatedHolder.getRegion());
                    row.getCell(dateCol).setCellStyle(titleCellStyle);
                    row.createCell(dateCol + 1).setCellStyle(titleCellStyle);
                    // The date label goes two columns after the region name. The other cells up to
                    // dateCol + 8 are created empty with the title style.
                    row.createCell(dateCol + 2).setCellValue(sheetDate);
                    row.createCell(dateCol + 3).setCellStyle(titleCellStyle);
                    row.createCell(dateCol + 4).setCellStyle(titleCellStyle);
                    row.createCell(dateCol + 5).setCellStyle(titleCellStyle);
                    row.createCell(dateCol + 6).setCellStyle(titleCellStyle);
                    row.createCell(dateCol + 7).setCellStyle(titleCellStyle);
                    row.createCell(dateCol + 8).setCellStyle(titleCellStyle);
                    sheet.setColumnWidth(0, 15000);

                    //Column Row
                    HSSFRow row_column_names;
                    // The title rows follow the same rule: the first date creates them, and later
                    // dates fetch them.
                    if (dateRow == 0) {
                        row_column_names = sheet.createRow(rowcount++);
                        Debug.e("row_column_names created" + (rowcount - 1));
                    } else {
                        row_column_names = sheet.getRow(rowcount++);
                        if (row_column_names == null)
                            row_column_names = sheet.createRow(rowcount - 1);
                        Debug.e("row_column_names fetch" + (rowcount - 1));
                    }

                    if (dateRow == 0) {
                        row_column_names.createCell(0).setCellValue("CLUSTER MGR NAME");
                        row_column_names.getCell(0).setCellStyle(summaryTitleTotal);
                        sheet.setColumnWidth(0, 5000);
                        row_column_names.createCell(1).setCellValue("BRANCH_NAME");
                        row_column_names.getCell(1).setCellStyle(summaryTitleTotal);
                        sheet.setColumnWidth(1, 6000);
                        row_column_names.createCell(2).setCellValue("Total Stock.");
                        row_column_names.getCell(2).setCellStyle(summaryTitleTotal);
                        sheet.setColumnWidth(2, 3000);
                        row_column_names.createCell(3).setCellValue("Found.");
                        row_column_names.getCell(3).setCellStyle(summaryTitleTotal);
                        sheet.setColumnWidth(3, 3000);
                        row_column_names.createCell(4).setCellValue("Missing.");
                        row_column_names.getCell(4).setCellStyle(summaryTitleTotal);
                        sheet.setColumnWidth(4, 3000);
                        row_column_names.createCell(5).setCellValue("% Found");
                        row_column_names.getCell(5).setCellStyle(summaryTitleTotal);
                        sheet.setColumnWidth(5, 3000);
                        row_column_names.createCell(6).setCellValue("Gross Wt");
                        row_column_names.getCell(6).setCellStyle(summaryTitleTotal);
                        sheet.setColumnWidth(6, 3000);
                        row_column_names.createCell(7).setCellValue("Pure Weight");
                        row_column_names.getCell(7).setCellStyle(summaryTitleTotal);
                        sheet.setColumnWidth(7, 3000);
                        row_column_names.createCell(8).setCellValue("Price");
                        row_column_names.getCell(8).setCellStyle(summaryTitleTotal);
                        // After the first date's nine titles, dateCol is 9, the first column of
                        // the next date's block.
                        dateCol = 9;
                        sheet.setColumnWidth(8, 3000);
                    } else {
                        // Later dates write only their seven value titles; the manager and branch
                        // title columns come from the first date.
                        dateCol = (dateRow * 7) + 2;
                        row_column_names.createCell(dateCol++).setCellValue("Total Stock.");
                        row_column_names.getCell(dateCol - 1).setCellStyle(summaryTitleTotal);
                        sheet.setColumnWidth(dateCol - 1, 3000);
                        row_column_names.createCell(dateCol++).setCellValue("Found.");
                        row_column_names.getCell(dateCol - 1).setCellStyle(summaryTitleTotal);
                        sheet.setColumnWidth(dateCol - 1, 3000);
                        row_column_names.createCell(dateCol++).setCellValue("Missing.");
                        row_column_names.getCell(dateCol - 1).setCellStyle(summaryTitleTotal);
                        sheet.setColumnWidth(dateCol - 1, 3000);
                        row_column_names.createCell(dateCol++).setCellValue("% Found");
                        row_column_names.getCell(dateCol - 1).setCellStyle(summaryTitleTotal);
                        sheet.setColumnWidth(dateCol - 1, 3000);
                        row_column_names.createCell(dateCol++).setCellValue("Gross Wt");
                        row_column_names.getCell(dateCol - 1).setCellStyle(summaryTitleTotal);
                        sheet.setColumnWidth(dateCol - 1, 3000);
                        row_column_names.createCell(dateCol++).setCellValue("Pure Weight");
                        row_column_names.getCell(dateCol - 1).setCellStyle(summaryTitleTotal);
                        sheet.setColumnWidth(dateCol - 1, 3000);
                        row_column_names.createCell(dateCol++).setCellValue("Price");
                        row_column_names.getCell(dateCol - 1).setCellStyle(summaryTitleTotal);
                        sheet.setColumnWidth(dateCol - 1, 3000);
                    }


                    /*----------------------------Grand variables-------------------------------*/
                    int gfoundTotal = 0, gTotalStock = 0, gmissingTotal = 0;
                    double gpricetotal = 0, gNetWttotal = 0, gGrossWttotal = 0;
                    for (ClusterMngDtl clusterMngDtl : consolidatedHolder.getClusterMngDtl()) {
                        // The manager's name goes only on the first branch row, by the same
                        // plus-one check as in the other writers, and only for the first date.
                        int cmDtlRowCount = rowcount + 1;
                        List<BranchDtl> list = clusterMngDtl.getBranchDtl();

                        int foundTotal = 0, TotalStock = 0, missingTotal = 0;
                        double pricetotal = 0, NetWttotal = 0, GrossWttotal = 0;

                        for (BranchDtl branchDtl : list) {
                            // Branches with another date are skipped, so the manager's total row
                            // for that date holds zeros.
                            if (UserUtils.isDateSame(sheetDate, branchDtl.getDateTime())) {
                                foundTotal += branchDtl.getFound();
                                TotalStock += branchDtl.getStock();
                                missingTotal += branchDtl.getMissing();
                                GrossWttotal += branchDtl.getGross_Wt();
                                NetWttotal += branchDtl.getNet_Wt();
                                pricetotal += branchDtl.getPrice();

                                HSSFRow row2;
                                // The first date creates each branch row. Later dates fetch the
                                // row at the same position and add their seven values at their
                                // block's column.
                                if (dateRow == 0) {
                                    row2 = sheet.createRow(rowcount++);
                                    Debug.e("subrow created" + (rowcount - 1));
                                } else {
                                    row2 = sheet.getRow(rowcount++);
                                    if (row2 == null) {
                                        row2 = sheet.createRow(rowcount - 1);
                                    }
                                    Debug.e("subrow fetch" + (rowcount - 1));
                                }
                                if (cmDtlRowCount == rowcount && dateRow == 0) {
                                    row2.createCell(0).setCellValue(clusterMngDtl.getManager());
                                }
                                if (dateRow == 0) {
                                    row2.createCell(1).setCellValue(branchDtl.getShop());
                                    row2.createCell(2).setCellValue(branchDtl.getStock());
                                    row2.createCell(3).setCellValue(branchDtl.getFound());
                                    row2.createCell(4).setCellValue(branchDtl.getMissing());
                                    row2.createCell(5).setCellValue(branchDtl.getPercentage());
                                    row2.createCell(6).setCellValue(branchDtl.getGross_Wt());
                                    row2.createCell(7).setCellValue(branchDtl.getNet_Wt());
                                    row2.createCell(8).setCellValue(branchDtl.getPrice());
                                } else {
                                    dateCol = (dateRow * 7) + 2;
                                    row2.createCell(dateCol++).setCellValue(branchDtl.getStock());
                                    row2.createCell(dateCol++).setCellValue(branchDtl.getFound());
                                    row2.createCell(dateCol++).setCellValue(branchDtl.getMissing());
                                    row2.createCell(dateCol++).setCellValue(branchDtl.getPercentage());
                                    row2.createCell(dateCol++).setCellValue(branchDtl.getGross_Wt());
                                    row2.createCell(dateCol++).setCellValue(branchDtl.getNet_Wt());
                                    row2.createCell(dateCol++).setCellValue(branchDtl.getPrice());
                                }
                            }
                        }

                        double percentage;
                        if (TotalStock != 0) {
                            // The integer counts are cast before dividing, so 45 found of 50 gives
                            // 90.0 rather than the 0 that integer division would give.
                            percentage = (double) foundTotal / TotalStock * 100;
                            Debug.e("totalpercent" + percentage + foundTotal / TotalStock * 100);
                            Debug.e("totalFound" + foundTotal);
                            Debug.e("totalStock" + TotalStock);
                        } else {
                            percentage = 0.0;
                        }

                        gfoundTotal += foundTotal;
                        gTotalStock += TotalStock;
                        gmissingTotal += missingTotal;
                        gGrossWttotal += GrossWttotal;
                        gNetWttotal += NetWttotal;
                        gpricetotal += pricetotal;

                        HSSFRow row2;
                        // Total rows are also created by the first date and reused by later dates
                        // at the same position.
                        if (dateRow == 0) {
                            row2 = sheet.createRow(rowcount++);
                            Log.e("TAG", "totalrow is created: rowcount" + (rowcount - 1));
                        } else {
                            row2 = sheet.getRow(rowcount++);
                            if (row2 == null) {
                                row2 = sheet.createRow(rowcount - 1);
                                Log.e("TAG", "totalrow is null: rowcount" + (rowcount - 1));
                            }
                        }

                        if (dateRow == 0) {
                            row2.createCell(0).setCellValue(clusterMngDtl.getManager() + " Total");
                            row2.getCell(0).setCellStyle(summaryTitleTotal);
                            row2.createCell(1).setCellValue("");
                            row2.getCell(1).setCellStyle(summaryTitleTotal);
                            row2.createCell(2).setCellValue(TotalStock);
                            row2.getCell(2).setCellStyle(summaryTitleTotal);
                            row2.createCell(3).setCellValue(foundTotal);
                            row2.getCell(3).setCellStyle(summaryTitleTotal);
                            row2.createCell(4).setCellValue(missingTotal);
                            row2.getCell(4).setCellStyle(summaryTitleTotal);
                            row2.createCell(5).setCellValue(percentage);
                            row2.getCell(5).setCellStyle(summaryTitleTotal);
                            row2.createCell(6).setCellValue(GrossWttotal);
                            row2.getCell(6).setCellStyle(summaryTitleTotal);
                            row2.createCell(7).setCellValue(NetWttotal);
                            row2.getCell(7).setCellStyle(summaryTitleTotal);
                            row2.createCell(8).setCellValue(pricetotal);
                            row2.getCell(8).setCellStyle(summaryTitleTotal);
                        } else {
                            dateCol = (dateRow * 7) + 2;
                            row2.createCell(dateCol++).setCellValue(TotalStock);
                            row2.getCell(dateCol - 1).setCellStyle(summaryTitleTotal);
                            row2.createCell(dateCol++).setCellValue(foundTotal);
                            row2.getCell(dateCol - 1).setCellStyle(summaryTitleTotal);
                            row2.createCell(dateCol++).setCellValue(missingTotal);
                            row2.getCell(dateCol - 1).setCellStyle(summaryTitleTotal);
                            row2.createCell(dateCol++).setCellValue(percentage);
                            row2.getCell(dateCol - 1).setCellStyle(summaryTitleTotal);
                            row2.createCell(dateCol++).setCellValue(GrossWttotal);
                            row2.getCell(dateCol - 1).setCellStyle(summaryTitleTotal);
                            row2.createCell(dateCol++).setCellValue(NetWttotal);
                            row2.getCell(dateCol - 1).setCellStyle(summaryTitleTotal);
                            row2.createCell(dateCol++).setCellValue(pricetotal);
                            row2.getCell(dateCol - 1).setCellStyle(summaryTitleTotal);
                        }
                    }

                    double total_g_missing_percentage;
                    if (gTotalStock != 0) {
                        // The grand percentage comes from the summed counts: 50 found of 60 gives
                        // about 83.33, not the mean of the managers' percentages.
                        total_g_missing_percentage = (double) gfoundTotal / gTotalStock * 100;
                    } else {
                        total_g_missing_percentage = 0.0;
                    }

                    /*----------------------------Grand total-------------------------------*/
                    HSSFRow row9;
                    // The grand total row is created by the first date, then reused by later
                    // dates, which add their seven values beside it.
                    if (dateRow == 0) {
                        row9 = sheet.createRow(rowcount++);
                    } else {
                        row9 = sheet.getRow(rowcount++);
                        if (row9 == null) {
                            row9 = sheet.createRow(rowcount - 1);
                        }
                    }
                    if (dateRow == 0) {
                        sheet.addMergedRegion(new CellRangeAddress(rowcount - 1, rowcount - 1, 0, 1));
                        row9.createCell(0).setCellValue("Grand Total");
                        row9.getCell(0).setCellStyle(subTotalCellStyle);
                        row9.createCell(1).setCellValue("");
                        row9.getCell(1).setCellStyle(subTotalCellStyle);
                        row9.createCell(2).setCellValue(gTotalStock);
                        row9.getCell(2).setCellStyle(subTotalCellStyle);
                        row9.createCell(3).setCellValue(gfoundTotal);
                        row9.getCell(3).setCellStyle(subTotalCellStyle);
                        row9.createCell(4).setCellValue(gmissingTotal);
                        row9.getCell(4).setCellStyle(subTotalCellStyle);
                        row9.createCell(5).setCellValue(total_g_missing_percentage);
                        row9.getCell(5).setCellStyle(subTotalCellStyle);
                        row9.createCell(6).setCellValue(gGrossWttotal);
                        row9.getCell(6).setCellStyle(subTotalCellStyle);
                        row9.createCell(7).setCellValue(gNetWttotal);
                        row9.getCell(7).setCellStyle(subTotalCellStyle);
                        row9.createCell(8).setCellValue(gpricetotal);
                        row9.getCell(8).setCellStyle(subTotalCellStyle);
                    } else {
                        dateCol = (dateRow * 7) + 2;
                        row9.createCell(dateCol++).setCellValue(gTotalStock);
                        row9.getCell(dateCol - 1).setCellStyle(subTotalCellStyle);
                        row9.createCell(dateCol++).setCellValue(gfoundTotal);
                        row9.getCell(dateCol - 1).setCellStyle(subTotalCellStyle);
                        row9.createCell(dateCol++).setCellValue(gmissingTotal);
                        row9.getCell(dateCol - 1).setCellStyle(subTotalCellStyle);
                        row9.createCell(dateCol++).setCellValue(total_g_missing_percentage);
                        row9.getCell(dateCol - 1).setCellStyle(subTotalCellStyle);
                        row9.createCell(dateCol++).setCellValue(gGrossWttotal);
                        row9.getCell(dateCol - 1).setCellStyle(subTotalCellStyle);
                        row9.createCell(dateCol++).setCellValue(gNetWttotal);
                        row9.getCell(dateCol - 1).setCellStyle(subTotalCellStyle);
                        row9.createCell(dateCol++).setCellValue(gpricetotal);
                        row9.getCell(dateCol - 1).setCellStyle(subTotalCellStyle);
                    }
                }
                // Moves on to the next date's block: after the first date dateCol becomes 9, and
                // after the second it becomes 16.
                dateRow = dateRow + 1;
                dateCol = (dateRow * 7) + 2;
            }

            //Document Footer
            sheet.createRow(rowcount + 1).createCell(0).setCellValue(getString(R.string.report_generated_by));

            wb.write(os);
            stockExcel_filename = stock_tagDirectory + File.separator + xlsFileName;
            file_name_array.add(stockExcel_filename);
        } catch (Exception ex) {
            // Failures are only printed, and the toast and mail step below still run.
            ex.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final String t_alert_name = xlsFileName;
        getActivity().runOnUiThread(() -> {
            Toast.makeText(context, "Saved in " + stock_tagDirectory + File.separator + t_alert_name, Toast.LENGTH_SHORT).show();
            stockConfigureMail(stockExcel_filename);
        });
    }

    /**
     * Writes a flat consolidated sheet with one row per holder. Each row carries label and value
     * pairs for found, missing, extra, mismatch, gross weight, pure weight and price, followed
     * after the last holder by a styled spacer row and a Total row. When extra and mismatch detail
     * is enabled and present, a second sheet lists each such item, with counts by status. Files go
     * under the external storage root. A failure shows a toast and returns before the mail step.
     */
    public void saveSTCHCKReport(String filename, List<StockCheckConsolidatedHolder> stockCheckConsolidatedHolderList) {
        systemExcelDatefilename = "_" + new SimpleDateFormat("yyyy_MM_dd HH-mm-ss").format(new Date());
        foldername = "Tagit Ice Advance";
        String xlsFileName = filename + systemExcelDatefilename + ".xls";
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        stock_tagDirectory = new File(baseDir + File.separator + foldername + File.separator + "Stock Check" + File.separator);
        stock_tagDirectory.mkdirs();
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(stock_tagDirectory + File.separator + xlsFileName);

            HSSFWorkbook wb = new HSSFWorkbook();

            HSSFSheet sheet = wb.createSheet("Stock Check Consolidated");

            CellStyle titleRow, titleCellStyle, rloc, contentStyle, numberCellStyle;

            titleRow = wb.createCellStyle();
            HSSFFont titleFont = wb.createFont();
            HSSFFont secondTitleFont = wb.createFont();
            titleFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
            titleRow.setFont(titleFont);

            titleCellStyle = wb.createCellStyle();
            titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
            secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
            secondTitleFont.setFontHeightInPoints((short) 11);
            secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            titleCellStyle.setFont(secondTitleFont);
            titleCellStyle.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
            titleCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);

            rloc = wb.createCellStyle();
            secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
            secondTitleFont.setFontHeightInPoints((short) 11);
            secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            rloc.setFont(secondTitleFont);
            rloc.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
            rloc.setFillPattern(CellStyle.SOLID_FOREGROUND);

            contentStyle = wb.createCellStyle();
            secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
            secondTitleFont.setFontHeightInPoints((short) 11);
            secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            contentStyle.setFont(secondTitleFont);

            DataFormat df1 = wb.createDataFormat();
            numberCellStyle = wb.createCellStyle();
            // The "0.0###" format shows at least one and at most four decimals: 3 shows as "3.0",
            // and 1.23456 as "1.2346".
            numberCellStyle.setDataFormat(df1.getFormat("0.0###"));

            HSSFRow row = sheet.createRow(0);
            sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 16));
            row.createCell(0).setCellValue("Stock Check Consolidated Report");
            row.getCell(0).setCellStyle(rloc);
            sheet.setColumnWidth(0, 15000);


            HSSFRow date = sheet.createRow(1);
            date.createCell(0).setCellValue("Report Location");
            date.getCell(0).setCellStyle(rloc);
            sheet.setColumnWidth(0, 5000);
            // The location and date cells on this sheet are left empty.
            date.createCell(1).setCellValue("");
            date.getCell(1).setCellStyle(contentStyle);
            sheet.setColumnWidth(1, 3000);


            HSSFRow difReportTime = sheet.createRow(2);
            difReportTime.createCell(0).setCellValue("Date");
            difReportTime.getCell(0).setCellStyle(rloc);
            sheet.setColumnWidth(0, 5000);
            difReportTime.createCell(1).setCellValue("");
            difReportTime.getCell(1).setCellStyle(contentStyle);
            sheet.setColumnWidth(1, 3000);

            // Holder rows start at row 3, after the title, location and date rows.
            int rowcount = 3;
            int found = 0, missing = 0, extra = 0, mismatch = 0;
            // The weight and price totals are floats, and the net weight and price += statements
            // narrow each double sum to float, so a total keeps only about seven significant
            // digits.
            float grossWtTot = 0, nwtot = 0, sptot = 0;

            // A null list, which callReports passes for an error response, throws here inside the
            // try and ends in the failure toast below.
            for (StockCheckConsolidatedHolder stockCheckConsolidatedHolder : stockCheckConsolidatedHolderList) {
                System.out.println("rloc=" + stockCheckConsolidatedHolder.getRloc() + "sh=" + stockCheckConsolidatedHolder.getShop());
                // Each holder takes one row: location in column 0, shop in column 1, then labels
                // in the even columns 2–14 and values in the odd columns 3–15.
                row = sheet.createRow(rowcount);
                row.createCell(0).setCellValue(stockCheckConsolidatedHolder.getRloc());
                row.getCell(0).setCellStyle(rloc);
                row.createCell(1).setCellValue(stockCheckConsolidatedHolder.getShop());
                row.createCell(2).setCellValue("Found");
                row.getCell(2).setCellStyle(rloc);
                row.createCell(3).setCellValue(stockCheckConsolidatedHolder.getFound());
                row.createCell(4).setCellValue("Missing");
                row.getCell(4).setCellStyle(rloc);
                row.createCell(5).setCellValue(stockCheckConsolidatedHolder.getMissing());
                row.createCell(6).setCellValue("Extra");
                row.getCell(6).setCellStyle(rloc);
                row.createCell(7).setCellValue(stockCheckConsolidatedHolder.getExtra());
                row.createCell(8).setCellValue("Mismatch");
                row.getCell(8).setCellStyle(rloc);
                row.createCell(9).setCellValue(stockCheckConsolidatedHolder.getMismatch());
                row.createCell(10).setCellValue("Gross Wt");
                row.getCell(10).setCellStyle(rloc);
                // The weight and price cells get the decimal style; the count cells keep the
                // default style.
                Cell grossWtCell = row.createCell(11);
                grossWtCell.setCellStyle(numberCellStyle);
                grossWtCell.setCellValue(stockCheckConsolidatedHolder.getGross_Wt());
                row.createCell(12).setCellValue("Pure Weight");
                row.getCell(12).setCellStyle(rloc);
                Cell netWtCell = row.createCell(13);
                netWtCell.setCellStyle(numberCellStyle);
                netWtCell.setCellValue(stockCheckConsolidatedHolder.getNet_Wt());
                row.createCell(14).setCellValue("Price");
                row.getCell(14).setCellStyle(rloc);
                Cell priceCell = row.createCell(15);
                priceCell.setCellStyle(numberCellStyle);
                priceCell.setCellValue(stockCheckConsolidatedHolder.getPrice());
                // Counts are summed as ints for the Total row.
                found = found + stockCheckConsolidatedHolder.getFound();
                missing = missing + stockCheckConsolidatedHolder.getMissing();
                extra = extra + stockCheckConsolidatedHolder.getExtra();
                mismatch = mismatch + stockCheckConsolidatedHolder.getMismatch();
                grossWtTot = grossWtTot + (float) stockCheckConsolidatedHolder.getGross_Wt();
                nwtot += stockCheckConsolidatedHolder.getNet_Wt();
                sptot += stockCheckConsolidatedHolder.getPrice();
                rowcount++;
            }

            //TOTAL count Set Methods Here
            row = sheet.createRow(rowcount);
            // The spacer row has empty styled cells in the label columns, so the shading continues
            // down the label columns.
            rowcount++;
            row.createCell(0).setCellValue("");
            row.createCell(2).setCellValue("");
            row.createCell(4).setCellValue("");
            row.createCell(6).setCellValue("");
            row.createCell(8).setCellValue("");
            row.createCell(10).setCellValue("");
            row.createCell(12).setCellValue("");
            row.createCell(14).setCellValue("");
            row.getCell(0).setCellStyle(rloc);
            row.getCell(2).setCellStyle(rloc);
            row.getCell(4).setCellStyle(rloc);
            row.getCell(6).setCellStyle(rloc);
            row.getCell(8).setCellStyle(rloc);
            row.getCell(10).setCellStyle(rloc);
            row.getCell(12).setCellStyle(rloc);
            row.getCell(14).setCellStyle(rloc);

            // The Total row puts each sum in the odd column under its label and styled blanks in
            // the even columns; the shop column stays empty.
            row = sheet.createRow(rowcount);
            row.createCell(0).setCellValue("Total");
            row.getCell(0).setCellStyle(rloc);

            row.createCell(3).setCellValue(found);
            row.getCell(3).setCellStyle(numberCellStyle);

            row.createCell(5).setCellValue(missing);
            row.getCell(5).setCellStyle(numberCellStyle);

            row.createCell(7).setCellValue(extra);
            row.getCell(7).setCellStyle(numberCellStyle);

            row.createCell(9).setCellValue(mismatch);
            row.getCell(9).setCellStyle(numberCellStyle);

            row.createCell(11).setCellValue(grossWtTot);
            row.getCell(11).setCellStyle(numberCellStyle);

            row.createCell(13).setCellValue(nwtot);
            row.getCell(13).setCellStyle(numberCellStyle);

            row.createCell(15).setCellValue(sptot);
            row.getCell(15).setCellStyle(numberCellStyle);

            row.createCell(2).setCellValue("");
            row.createCell(4).setCellValue("");
            row.createCell(6).setCellValue("");
            row.createCell(8).setCellValue("");
            row.createCell(10).setCellValue("");
            row.createCell(12).setCellValue("");
            row.createCell(14).setCellValue("");
            row.getCell(2).setCellStyle(rloc);
            row.getCell(4).setCellStyle(rloc);
            row.getCell(6).setCellStyle(rloc);
            row.getCell(8).setCellStyle(rloc);
            row.getCell(10).setCellStyle(rloc);
            row.getCell(12).setCellStyle(rloc);
            row.getCell(14).setCellStyle(rloc);

            //Document Footer
            sheet.createRow(rowcount + 1).createCell(0).setCellValue(getString(R.string.report_generated_by));

            // The second sheet is built in the same workbook before the single write below, so
            // both sheets are saved together or not at all.
            if (IceAdvance.isExtraMismatch && extraMismatchReportHolders.size() > 0) {

                HSSFSheet extraMismatchSheet = wb.createSheet("Extra and Mismatch");

                CellStyle headerStyle = wb.createCellStyle();
                HSSFFont extraTitleFont = wb.createFont();
                HSSFFont extraSecondTitleFont = wb.createFont();

                extraTitleFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
                headerStyle.setFont(extraTitleFont);
                CellStyle extraTitleCellStyle = wb.createCellStyle();
                extraTitleCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
                extraSecondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
                extraSecondTitleFont.setFontHeightInPoints((short) 11);
                extraSecondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
                extraTitleCellStyle.setFont(extraSecondTitleFont);
                extraTitleCellStyle.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
                extraTitleCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);

                CellStyle extraTitleRow = wb.createCellStyle();
                extraSecondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
                extraSecondTitleFont.setFontHeightInPoints((short) 11);
                extraSecondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
                extraTitleRow.setFont(extraSecondTitleFont);
                extraTitleRow.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
                extraTitleRow.setFillPattern(CellStyle.SOLID_FOREGROUND);

                CellStyle dateCellStyle = wb.createCellStyle();
                extraSecondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
                extraSecondTitleFont.setFontHeightInPoints((short) 11);
                extraSecondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
                dateCellStyle.setFont(extraSecondTitleFont);

                DataFormat df = wb.createDataFormat();
                wb.createCellStyle().setDataFormat(df.getFormat("0.0###"));

                CellStyle subHeaderTitle = wb.createCellStyle();
                subHeaderTitle.setAlignment(CellStyle.ALIGN_CENTER);
                secondTitleFont.setFontName(HSSFFont.FONT_ARIAL);
                secondTitleFont.setFontHeightInPoints((short) 11);
                secondTitleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
                subHeaderTitle.setFont(secondTitleFont);
                subHeaderTitle.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
                subHeaderTitle.setFillPattern(CellStyle.SOLID_FOREGROUND);


                HSSFRow rowData1 = extraMismatchSheet.createRow(0);

                // The title is merged over the six detail columns.
                extraMismatchSheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 5));
                rowData1.createCell(0).setCellValue("Extra & Mismatch Report");
                rowData1.getCell(0).setCellStyle(subHeaderTitle);
                extraMismatchSheet.setColumnWidth(0, 15000);

                HSSFRow rowData2 = extraMismatchSheet.createRow(1);
                rowData2.createCell(0).setCellValue("Report Location");
                rowData2.getCell(0).setCellStyle(extraTitleRow);
                extraMismatchSheet.setColumnWidth(0, 5000);

                rowData2.createCell(1).setCellValue(location_spinner.getSelectedItem().toString());

                HSSFRow rowData3 = extraMismatchSheet.createRow(2);
                rowData3.createCell(0).setCellValue("Date : " + from_date);
                rowData3.getCell(0).setCellStyle(extraTitleRow);
                extraMismatchSheet.setColumnWidth(0, 5000);


                // Row 3 is left empty; the column titles sit on row 4, and items start at row 5.
                HSSFRow rowData4 = extraMismatchSheet.createRow(4);
                rowData4.createCell(0).setCellValue("Username");
                rowData4.getCell(0).setCellStyle(extraTitleRow);
                extraMismatchSheet.setColumnWidth(0, 5000);

                rowData4.createCell(1).setCellValue("Stock Check Location");
                rowData4.getCell(1).setCellStyle(extraTitleRow);
                extraMismatchSheet.setColumnWidth(1, 5000);

                rowData4.createCell(2).setCellValue("Item Code");
                rowData4.getCell(2).setCellStyle(extraTitleRow);
                extraMismatchSheet.setColumnWidth(2, 5000);

                rowData4.createCell(3).setCellValue("Item Status");
                rowData4.getCell(3).setCellStyle(extraTitleRow);
                extraMismatchSheet.setColumnWidth(3, 5000);

                rowData4.createCell(4).setCellValue("Actual Location");
                rowData4.getCell(4).setCellStyle(extraTitleRow);
                extraMismatchSheet.setColumnWidth(4, 5000);

                rowData4.createCell(5).setCellValue("Stock Check Time");
                rowData4.getCell(5).setCellStyle(extraTitleRow);
                extraMismatchSheet.setColumnWidth(5, 5000);


                int dataRowCount = 5;
                int totalExtraReport = extraMismatchReportHolders.size();
                int extraStatusCount = 0;
                int mismatchStatusCount = 0;
                HSSFRow rowData;
                for (ExtraMismatchReportHolder extraMismatchReportHolder : extraMismatchReportHolders) {
                    rowData = extraMismatchSheet.createRow(dataRowCount++);

                    rowData.createCell(0).setCellValue(extraMismatchReportHolder.getUN());
                    rowData.createCell(1).setCellValue(extraMismatchReportHolder.getSLoc());
                    rowData.createCell(2).setCellValue(extraMismatchReportHolder.getID());
                    rowData.createCell(3).setCellValue(extraMismatchReportHolder.getStaus());
                    rowData.createCell(4).setCellValue(extraMismatchReportHolder.getALoc());
                    rowData.createCell(5).setCellValue(extraMismatchReportHolder.getSDate());

                    // Any status other than "extra", compared ignoring case, counts as a mismatch.
                    // For example, statuses "extra", "Mismatch" and "EXTRA" give a total of 3,
                    // extra 2 and mismatch 1.
                    if (extraMismatchReportHolder.getStaus().equalsIgnoreCase("extra")) {
                        extraStatusCount++;
                    } else {
                        mismatchStatusCount++;
                    }
                }

                Debug.e("Total : " + totalExtraReport);
                Debug.e("extra : " + extraStatusCount);
                Debug.e("Mismatch : " + mismatchStatusCount);
                // One blank row is left between the items and the totals.
                dataRowCount++;

                HSSFRow rowData5 = extraMismatchSheet.createRow(dataRowCount);
                rowData5.createCell(0).setCellValue("Total");
                rowData5.getCell(0).setCellStyle(extraTitleRow);
                extraMismatchSheet.setColumnWidth(0, 5000);

                // The counts are written as text, not as numbers.
                rowData5.createCell(1).setCellValue(String.valueOf(totalExtraReport));

                rowData5.createCell(2).setCellValue("Extra");
                rowData5.getCell(2).setCellStyle(extraTitleRow);
                extraMismatchSheet.setColumnWidth(2, 5000);

                rowData5.createCell(3).setCellValue(String.valueOf(extraStatusCount));

                rowData5.createCell(4).setCellValue("Mismatch");
                rowData5.getCell(4).setCellStyle(extraTitleRow);
                extraMismatchSheet.setColumnWidth(4, 5000);

                rowData5.createCell(5).setCellValue(String.valueOf(mismatchStatusCount));

                // This sheet gets its own footer, right below its totals.
                HSSFRow row_date = extraMismatchSheet.createRow(dataRowCount + 1);
                row_date.createCell(0).setCellValue(getString(R.string.report_generated_by));
            }

            wb.write(os);


            stockExcel_filename = stock_tagDirectory + File.separator + xlsFileName;
            file_name_array.add(stockExcel_filename);
        } catch (Exception ex) {
            // On failure the method shows a toast and returns before the mail step; the finally
            // block still closes the stream.
            ex.printStackTrace();
            Toast.makeText(context, "Report could not be saved", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final String t_alert_name = xlsFileName;
        getActivity().runOnUiThread(() -> {
            Toast.makeText(context, "Saved in " + stock_tagDirectory + File.separator + t_alert_name, Toast.LENGTH_SHORT).show();
            stockConfigureMail(stockExcel_filename);
        });
    }

    /**
     * Sends a saved workbook. With no mail method stored, it falls back to stockSendMail's share
     * intent. With a method stored, a null path only shows a toast; otherwise the method value
     * picks the sender. "alert" passes only recipients, "gmail" adds the sender address and
     * password, and any other value also adds host and port. Each sender runs on its own thread.
     */
    public void stockConfigureMail(String stock_excel_filename) {
        if (PrefUtils.getMailMethod(context) != null) {
            if (stock_excel_filename != null) {
                multiple_files.clear();
                // The single path becomes a file URI string, and the services receive it in a list
                // of strings.
                multiple_files.add(Uri.parse("file:///" + stock_excel_filename));
                final ArrayList<String> send_files = new ArrayList<>();
                for (Uri item : multiple_files) {
                    send_files.add(item.toString());
                }
                // The subject and body come from string resources, and the body ends with the same
                // generated-by line used in the sheets' footers.
                final String subject = getString(R.string.stock_check_report);
                final String message = getString(R.string.hi) + "\n" + getString(R.string.s_stock_check_consolidated_report) + "\n\n\n" + getString(R.string.report_generated_by);
                if (PrefUtils.getMailMethod(context).equals("alert")) {
                    // Sending runs on its own thread because Android forbids network access on the
                    // main thread. Failures are logged here; the sender shows an error dialog.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Debug.e("Tagit Host:");
                                AlertMailService as = new AlertMailService(getActivity(), PrefUtils.getEmailTo(context), PrefUtils.getEmailCc(context), subject, message, send_files);
                                try {
                                    as.sendAuthenticated();
                                } catch (Exception e) {
                                    Log.e("asdf", "Failed sending email.", e);
                                }

                            } catch (Exception e) {
                                // The outer catch covers building the service; failures only reach
                                // the log.
                                Log.e("SendMail", e.getMessage(), e);
                            }

                        }
                    }.start();

                } else if (PrefUtils.getMailMethod(context).equals("gmail")) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Debug.e("Gmail Host:");
                                // This sender also gets the stored sender address and password
                                // along with the recipients.
                                GmailMailService as = new GmailMailService(getActivity(), PrefUtils.getEmailFrom(context), PrefUtils.getEmailPassword(context), PrefUtils.getEmailTo(context), PrefUtils.getEmailCc(context), subject, message, send_files);
                                try {
                                    as.sendAuthenticated();
                                } catch (Exception e) {
                                    Log.e("asdf", "Failed sending email.", e);
                                }

                            } catch (Exception e) {
                                Log.e("SendMail", e.getMessage(), e);
                            }

                        }
                    }.start();

                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Debug.e("Email Host:");
                                // Any mail method other than "alert" or "gmail" lands here and
                                // also uses the stored host and port.
                                EmailMailService as = new EmailMailService(getActivity(), PrefUtils.getEmailHost(context), PrefUtils.getEmailFrom(context), PrefUtils.getEmailPassword(context), PrefUtils.getEmailPort(context), PrefUtils.getEmailTo(context), PrefUtils.getEmailCc(context), subject, message, send_files);
                                try {
                                    as.sendAuthenticated();
                                } catch (Exception e) {
                                    Log.e("asdf", "Failed sending email.", e);
                                }

                            } catch (Exception e) {
                                Log.e("SendMail", e.getMessage(), e);
                            }

                        }
                    }.start();

                }
            } else {
                // A null path means no report was saved yet, so there is nothing to attach.
                Toast.makeText(context, getString(R.string.s_please_save_stock_check_toshare), Toast.LENGTH_SHORT).show();
            }
        } else {
            // With no mail method stored, the report is offered through the share intent instead.
            stockSendMail(stock_excel_filename);
        }

    }

    /**
     * Builds an ACTION_SEND_MULTIPLE intent with the report attached as a FileProvider content URI
     * under the app's provider authority, plus a subject and body, and starts it directly. It
     * reads the stockExcel_filename field rather than its parameter, so the attachment is always
     * the latest successful write, and nothing happens while that field is null.
     */
    public void stockSendMail(String stock_excel_filename) {
        if (stockExcel_filename != null) {
            multiple_files.clear();
            multiple_files.add(Uri.parse("file:///" + stockExcel_filename));
            Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // The message/rfc822 type asks for apps that handle email.
            sharingIntent.setType("message/rfc822");
            ArrayList<Uri> uris = new ArrayList<>();
            for (int i = 0; i < multiple_files.size(); i++) {
                // getPath strips the scheme from the stored URI. FileProvider throws if the file
                // lies outside the paths configured for that authority.
                uris.add(FileProvider.getUriForFile(getActivity(), "com.solravia.iceadvance.provider", new File(multiple_files.get(i).getPath())));
            }

            // The attachments travel as a list under EXTRA_STREAM, which is what
            // ACTION_SEND_MULTIPLE expects.
            sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.stock_check_report));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.hi) + "\n" + getString(R.string.s_stock_check_consolidated_report) + "\n\n\n" + getString(R.string.report_generated_by));
            startActivity(sharingIntent);
        }
    }

    /**
     * Asks for a file name and saves the flat report under it. The keyboard opens with the dialog,
     * and cancel does nothing. An empty name still saves, producing a file named only by the
     * underscore-prefixed timestamp. The timestamp set here is computed again by saveSTCHCKReport.
     */
    public void displayAlertDialog(List<StockCheckConsolidatedHolder> list) {

        systemExcelDatefilename = "_" + new SimpleDateFormat("yyyy_MM_dd HH-mm-ss").format(new Date());

        QustomDialogBuilder builder = new QustomDialogBuilder(context);
        alertLayout = getActivity().getLayoutInflater().inflate(R.layout.save_custom_dialog, null);
        builder.setCustomView(alertLayout, context);
        EditText file_name = alertLayout.findViewById(R.id.file_name_materialEditText);
        builder.setTitle(getString(R.string.t_save_tag_list));
        builder.setMessage(getString(R.string.t_tags_can_be_saved_as_timestamped) + "'/Tagit Ice Advance/'\n");
        builder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        builder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        builder.setCancelable(true);
        file_name.requestFocus();

        builder.setNegativeButton(getString(R.string.button_cancel), (dialog, which) -> {

        });
        builder.setPositiveButton(getString(R.string.save), (dialog, which) -> {
            saveSTCHCKReport(file_name.getText().toString(), list);
        });

        AlertDialog ok = builder.create();
        // SOFT_INPUT_STATE_VISIBLE opens the keyboard together with the dialog, so the focused
        // name field can be typed into straight away.
        ok.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ok.show();
    }

    /**
     * Android calls this only when a show or hide transaction changes the fragment's hidden state,
     * not when the fragment is first created. On becoming visible without the "DAILY REPORTS"
     * permission, the user gets a warning whose confirm button dismisses it and goes back.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Debug.e("bool", hidden);
        if (!hidden) {
            if (!containsPermission("DAILY REPORTS")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, false)
                        .setTitleText(getString(R.string.w_permission))
                        .setContentText(getString(R.string.s_oops_permission))
                        .setConfirmClickListener(dialog -> {
                            dialog.dismiss();
                            getActivity().onBackPressed();
                        })
                        .show();
            }
        }
    }

    /**
     * Fetches the flat consolidated data for the signed-in user and the start date only, then
     * writes it with saveSTCHCKReport under the consolidated report title. The body goes to the
     * writer even for an error status; there it is null, and the writer ends with its failure
     * toast. The progress dialog stays up until the write returns, because it is dismissed only
     * after the save.
     */
    public void callReports() {
        spotAlertDialogsyncsrdBT.show();
        apiCall.callConsolidatedReport(prefUtils.getUserName(getContext()), from_date).enqueue(new Callback<List<StockCheckConsolidatedHolder>>() {
            @Override
            public void onResponse(@NonNull Call<List<StockCheckConsolidatedHolder>> call, @NonNull Response<List<StockCheckConsolidatedHolder>> response) {

                saveSTCHCKReport(getString(R.string.t_consolidated_report), response.body());
                Log.e("TAG", "onResponse: " + call.request().url());
                spotAlertDialogsyncsrdBT.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<List<StockCheckConsolidatedHolder>> call, @NonNull Throwable t) {
                // A failed request closes the progress dialog and shows a warning; nothing is
                // written.
                spotAlertDialogsyncsrdBT.dismiss();
                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE, true).setTitleText("Server Encountered a problem.").setContentText("Please try again!").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
            }
        });
    }
}
