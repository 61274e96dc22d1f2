/*
 * Lets a user pick a location and a date range, fetch the tags sold in that range, and send a
 * chosen subset back to the server to be reactivated. The Go button checks the dates, then
 * getSoldItemCodes fetches item codes for the range, and if any come back getSoldItem fetches the
 * full sold records for those codes and fills tempsoldList and the totals labels. The list adapter
 * reports the checked codes through passArrayListData, which stores them in selectedItems and
 * flips the view flipper; the reactivate button posts them with the user name and, after the
 * server answers, reloads the list. Locations come from the server when a connection is configured
 * and established, otherwise from the local ValueDAO list, always with an "All" entry added.
 * from_date and to_date, set in showDate, feed the request URLs, while standard_from_date and
 * standard_to_date only serve the date order check.
 */
package com.solravia.iceadvance.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.MissingTags;
import com.solravia.iceadvance.holders.ReactivationHolder;
import com.solravia.iceadvance.holders.SoldItemByMistakeHolder;
import com.solravia.iceadvance.interfaces.AddToSearch;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.activity.ReactivationTagsActivity;
import com.solravia.iceadvance.ui.adapter.SoldItemsByMistakeAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements AddToSearch so the sold-items adapter, which receives this fragment in its
 * constructor, can hand the checked item codes back through passArrayListData.
 */
public class ReactivateTagsFragment extends BaseFragment implements AddToSearch {
    /**
     * Backing list of the location spinner; every loading path clears and refills this same list
     * before a new adapter is bound to it.
     */
    private final ArrayList<String> locationList = new ArrayList<>();
    /**
     * Rows shown in the sold list; the adapter is built over this list, so it is cleared and
     * refilled in place and the adapter is then notified.
     */
    private final ArrayList<SoldItemByMistakeHolder> tempsoldList = new ArrayList<>();
    private final ArrayList<String> soldList = new ArrayList<>();
    private final String systemExcelDatefilename = "";
    private final Gson gson = new Gson();
    private final HashMap<String, MissingTags> stock_map = new HashMap<>();
    private final PrefUtils preferences = new PrefUtils();
    private final int stock_count = 0;
    APICall apiCall;
    ArrayList<Uri> multiple_files = new ArrayList<Uri>();
    JsonObject jsonObject = new JsonObject();
    HashMap<String, String> savedMaps = new HashMap<>();
    List<String> soldItemList = new ArrayList<>();
    ViewFlipper viewFlipperSlider;
    private ViewGroup container;
    private SoldItemsByMistakeAdapter soldAdapter;
    private ArrayAdapter locationAdapter;
    private Spinner location_spinner;
    private TextView total_sold_qty, total_sold_grwt, total_sold_price;
    private Button gosold, reactivate;
    private EditText from_date_time;
    private EditText to_date_time;
    /**
     * Dates in d-MMM-yyyy form, e.g. 5-Mar-2024, that go into the request URLs; they are empty
     * until a date is chosen, and the Go button will not search while either is empty.
     */
    private String from_date = "";
    private String to_date = "";
    /**
     * dd/MM/yyyy strings used only to check that the from date is not after the to date; they stay
     * null until a date is confirmed with Ok.
     */
    private String standard_from_date;
    private String standard_to_date;
    /**
     * Item codes checked in the list, as last reported by the adapter; passArrayListData replaces
     * this reference with the list it receives, and it is cleared once a reactivation request
     * returns.
     */
    private ArrayList<String> selectedItems = new ArrayList<>();
    private AlertDialog spotAlertDialog;
    private ListView sold_list;
    /**
     * Running totals rebuilt for each search; only the count, the gross weight and the sum held in
     * t_s_pw reach the labels.
     */
    private float t_s_pw = 0, t_s_gw = 0, t_s_cp = 0, t_s_sa = 0, t_s_pt = 0;
    private int t_s_qt = 0;
    private final List<String> file_name_array = new ArrayList<>();
    private File stock_tagDirectory;
    private String stockExcel_filename, foldername;
    private static final String NEW_LINE_SEPARATOR = "\n";
    private static final String COMMA_DELIMITER = ",";
    private View alertLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because onViewCreated looks all its views up through this parent rather than
        // through the returned view.
        this.container = container;
        return inflater.inflate(R.layout.sold_items_by_mistake, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Retrofit client is created before any listener below can fire, since every request
        // in this fragment goes through apiCall.
        apiCall = RetrofitConfig.getClient(getContext()).create(APICall.class);
        location_spinner = container.findViewById(R.id.location_spinner);
        gosold = container.findViewById(R.id.gosold);
        from_date_time = container.findViewById(R.id.from_date_time);
        to_date_time = container.findViewById(R.id.to_date_time);
        total_sold_qty = container.findViewById(R.id.t_sold_qty);
        total_sold_grwt = container.findViewById(R.id.total_gr_wt);
        total_sold_price = container.findViewById(R.id.total_price);
        viewFlipperSlider = container.findViewById(R.id.viewFlipper);
        reactivate = container.findViewById(R.id.reactiviate);
        // One loading dialog is shared by every request: each call shows it and each callback
        // dismisses it.
        spotAlertDialog = new SpotsDialog(getActivity(), "Loading", R.style.SpotsDialogDefault);
        // Returning true for the released Back key, unless the press was cancelled, consumes it,
        // so Back does not close the loading dialog while a request runs; the key-down event is
        // still passed on.
        spotAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled();
            }
        });
        locationAdapter = new ArrayAdapter(getActivity(), R.layout.item_spinner, locationList);
        location_spinner.setAdapter(locationAdapter);
        sold_list = container.findViewById(R.id.sold_listview);
        // The adapter gets this fragment as its AddToSearch callback, so checking rows comes back
        // to passArrayListData.
        soldAdapter = new SoldItemsByMistakeAdapter(getActivity(), R.id.all_missing_tag_id, tempsoldList, this);
        sold_list.setAdapter(soldAdapter);

        jsonObject = new JsonObject();


        gosold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The old rows are dropped before validation; the adapter is only notified later,
                // when a response refills or empties the list.
                tempsoldList.clear();
                boolean chk = true;
                try {
                    // Both dates must be chosen before the order check runs; e.g. from 10/03/2024
                    // and to 05/03/2024 makes dateBefore after dateAfter, so chk becomes false and
                    // a toast is shown.
                    if (to_date.length() > 0 && from_date.length() > 0) {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        Debug.e("in try");
                        Date dateBefore = sdf.parse(standard_from_date);
                        Date dateAfter = sdf.parse(standard_to_date);
                        Debug.e(from_date);
                        Debug.e(to_date);
                        if (dateBefore.after(dateAfter)) {
                            Debug.e("in if");
                            chk = false;
                            Toast.makeText(getContext(), "date selection is not correct", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (ParseException e) {
                    Debug.e("in catch");
                    Debug.e(e.getMessage());
                    e.printStackTrace();
                }


                // When chk is false the toast has already been shown, so the empty-field warning
                // below appears only when a date is missing.
                if (from_date.length() > 0 && to_date.length() > 0 && chk) {
                    getSoldItemCodes();
                } else {

                    if (chk)
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                                .setTitleText("Field can't be empty")
                                .setContentText("Please select a date.")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                }
            }
        });

        // Both date fields open the same picker; the view id tells showDate which of the two dates
        // to set.
        from_date_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDate(from_date_time.getId());
            }
        });

        to_date_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDate(to_date_time.getId());
            }
        });
        // With a configured and established server connection, locations are fetched: users whose
        // creator field contains SIGNUP get the plain location list, others the per-user map;
        // without one, the local ValueDAO list is used.
        if (PrefUtils.getConnectionString(getActivity()) != null && PrefUtils.getConnectionEstablished(getContext())) {
            if (preferences.getCreatedBy(getActivity()).contains("SIGNUP")) {
                getLocationSuntechSuperUser();
            } else {
                getLocationSuntech();
            }
        } else {
            locationList.clear();
            locationList.addAll(ValueDAO.getInstance().getLocationList());
            // "All" is inserted at the front only when missing, so reloading never adds it twice.
            if (!locationList.contains("All")) {
                locationList.add(0, "All");
            }
            locationAdapter = new ArrayAdapter(getActivity(), R.layout.item_spinner, locationList);
            location_spinner.setAdapter(locationAdapter);
            locationAdapter.notifyDataSetChanged();
        }
        reactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever codes selectedItems holds at click time, together with the
                // current user name.
                ReactivationHolder postitemcodes = new ReactivationHolder(preferences.getUserName(getActivity()), selectedItems);
                reactivateSelectedItems(postitemcodes);
                Debug.e(gson.toJson(selectedItems));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Second step of a search, called by getSoldItemCodes with a non-empty code array: it asks for
     * the full sold records for those codes at the selected location and to_date, then rebuilds
     * the rows and totals. The parameter hides the soldItemList field, so the array passed in is
     * what gets sent.
     */
    public void getSoldItem(String[] soldItemList) {
        spotAlertDialog.show();
        final String selectedLocation = location_spinner.getSelectedItem().toString();
        // Totals and labels are zeroed first, so a failed or empty response leaves 0 showing
        // instead of the previous search's figures.
        t_s_qt = 0;
        t_s_gw = 0;
        t_s_pw = 0;
        t_s_cp = 0;
        t_s_sa = 0;
        t_s_pt = 0;

        total_sold_qty.setText("" + t_s_qt);
        total_sold_grwt.setText("" + t_s_gw);
        total_sold_price.setText("" + t_s_pw);

        // Only to_date goes into this URL; the from date already narrowed the code list in the
        // previous step.
        String url =
                PrefUtils.getConnectionString(getContext()) + "/api/TagitIce/GetSoldItembyMistake?Location=" + Uri.encode(selectedLocation) + "&Date=" + to_date;
        Debug.e("URL: " + url);
        // The location and user name are percent-encoded; in the date only spaces are escaped.
        url = url.replaceAll(" ", "%20");
        System.out.println("URL=" + url);
        System.out.println("URL=" + gson.toJson(soldItemList));
        // The URL, location, date and code array are all handed to the call, which answers with a
        // list of sold records.
        apiCall.GetSoldItembyMistake(url, selectedLocation, to_date, soldItemList).enqueue(new Callback<List<SoldItemByMistakeHolder>>() {
            @Override
            public void onResponse(Call<List<SoldItemByMistakeHolder>> call, Response<List<SoldItemByMistakeHolder>> response) {
                spotAlertDialog.dismiss();
                Debug.e("ByMistakeresponse= " + new String(gson.toJson((response.body()))));
                // An unsuccessful status or a missing body is only logged, leaving the list as the
                // Go button cleared it and the totals at zero.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        tempsoldList.clear();
                        // Every row starts unchecked, and each adds 1 to the count, its gross
                        // weight to t_s_gw and its cost price to t_s_pw; e.g. rows of 3.5 and 2.25
                        // weight costing 100 and 50 give the labels 2, 5.75 and 150.0.
                        for (SoldItemByMistakeHolder v : response.body()) {
                            v.setChecked(false);
                            tempsoldList.add(v);
                            t_s_qt = t_s_qt + 1;
                            t_s_gw += v.getGr_wt();
                            t_s_pw += v.getCost_price();
                        }
                        // The hosting activity must be a ReactivationTagsActivity, since it is
                        // cast to that type to update its visibility once rows exist.
                        if (tempsoldList.size() > 0)
                            ((ReactivationTagsActivity) getActivity()).setVisibility();
                        Debug.e("list : " + tempsoldList.size());
                        soldAdapter.notifyDataSetChanged();
                        total_sold_qty.setText("" + t_s_qt);
                        total_sold_grwt.setText("" + t_s_gw);
                        total_sold_price.setText("" + t_s_pw);
                        // An empty result still redraws the emptied list and shows a Sorry dialog
                        // posted to the UI thread.
                        if (tempsoldList.size() < 1)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                                            .setTitleText("Sorry")
                                            .setContentText("No sold items till now.")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();
                                }
                            });

                    } catch (Exception e) {
                        // Any exception while filling the rows ends in the same Sorry message used
                        // for an empty result.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                                .setTitleText("Sorry")
                                .setContentText("No sold items till now.")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    }
                } else {
                    Log.e("TAG", "onResponse: " + response.body());
                }

            }

            @Override
            public void onFailure(Call<List<SoldItemByMistakeHolder>> call, Throwable t) {
                // A network failure logs the requested URL and message, hides the loading dialog
                // and asks the user to retry; the list and totals keep their reset values.
                System.out.println("onFailurestatus=" + (call.request().url()) + ":" + t.getMessage());
                spotAlertDialog.dismiss();
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText("Server Encountered a problem.")
                        .setContentText("Please try again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });

    }

    /**
     * First step of a search: resets the totals, asks the counter server for the codes of items
     * sold at the selected location between from_date and to_date for this user, and passes a
     * non-empty result on to getSoldItem. It is also run after a reactivation, reloading with the
     * same filters.
     */
    public void getSoldItemCodes() {
        spotAlertDialog.show();
        final String selectedLocation = location_spinner.getSelectedItem().toString();
        t_s_qt = 0;
        t_s_gw = 0;
        t_s_pw = 0;
        t_s_cp = 0;
        t_s_sa = 0;
        t_s_pt = 0;
        total_sold_qty.setText("" + t_s_qt);
        total_sold_grwt.setText("" + t_s_gw);
        total_sold_price.setText("" + t_s_pw);
        // E.g. location Main Store is appended as Main%20Store, while from_date and to_date such
        // as 5-Mar-2024 are appended unchanged.
        String url = PrefUtils.getTagitCounterConnectionString(getActivity()) + "/GetSoldItemsBetweenDates?Location=" + Uri.encode(selectedLocation) + "&from_date=" + from_date + "&to_date=" + to_date+"&username="+Uri.encode(preferences.getUserName(getContext()));
        // Any space still left, which can only come from the stored base address or the date
        // strings, becomes %20.
        url = url.replaceAll(" ", "%20");
        Debug.e("URL=" + url);
        apiCall.GetSoldItemsBetweenDates(url).enqueue(new Callback<String[]>() {
            @Override
            public void onResponse(Call<String[]> call, Response<String[]> response) {
                // The loading dialog is dismissed here and shown again by getSoldItem when codes
                // have arrived.
                spotAlertDialog.dismiss();
                try {
                    // A missing body makes Arrays.asList throw, which lands in the catch below and
                    // shows the Sorry dialog.
                    final String[] response1 = response.body();
                    Log.e("TAG", "onSuccess: " + Arrays.asList(response1).toString());
                    // An empty array clears the rows and notifies the adapter here, because
                    // getSoldItem is not called to do it.
                    if (response1.length > 0) {
                        getSoldItem(response1);
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tempsoldList.clear();
                                soldAdapter.notifyDataSetChanged();
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                                        .setTitleText("Sorry")
                                        .setContentText("No sold items till now.")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            }
                        });
                    }
                } catch (Exception e) {


                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText("Sorry")
                            .setContentText("No sold items till now.")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }

            }

            @Override
            public void onFailure(Call<String[]> call, Throwable t) {
                System.out.println("onFailurestatus=" + (call.request().url()) + ":" + t.getMessage());
                spotAlertDialog.dismiss();
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText("Server Encountered a problem.")
                        .setContentText("Please try again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Opens a date picker preset to today for the field whose view id is given and, when Ok is
     * pressed, stores the chosen day in both date forms and shows it in that field.
     */
    public void showDate(int id) {


        //To show current date in the datepicker
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        // This listener does nothing; the Ok handler below calls it and then does the real work
        // itself.
        final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

            }
        };


        // This listener, when it runs, writes dates as a zero-padded day, a numeric month and the
        // year, e.g. 05-3-2024; the Ok handler below writes the d-MMM-yyyy form instead.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                switch (id) {
                    case R.id.from_date_time:

                        if (dayOfMonth < 10) {

                            Debug.e(from_date + "///////////////");
                            from_date = "0" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        } else {
                            Debug.e(from_date + " **************");
                            from_date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        }
                        break;

                    case R.id.to_date_time:

                        if (dayOfMonth < 10) {
                            to_date = "0" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        } else {
                            to_date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        }
                        break;

                }


            }

        }, mYear, mMonth, mDay);


        long now = System.currentTimeMillis();
        // The latest selectable instant is 2 seconds past now, so today is the last day that can
        // be picked.
        datePickerDialog.getDatePicker().setMaxDate(now + (1000 * 2));
        // 15720000000 ms is 15,720,000 seconds, about 182 days, so the earliest selectable day is
        // about 182 days before now.
        datePickerDialog.getDatePicker().setMinDate(now - 15720000000L);
        datePickerDialog.show();

        // Month abbreviations indexed by the picker's 0-based month, e.g. index 2 gives Mar.
        String[] MONTH = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.cancel();
                }
            }
        });
        // The Ok button reads the picker directly, sets both forms of the date for the field
        // identified by id, then shows the URL form in that field.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    DatePicker datePicker = datePickerDialog.getDatePicker();
                    mDateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

                    // standard_from_date and standard_to_date are both built this same way, so the
                    // order check in the Go handler compares like with like.
                    Date date = new Date(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                    switch (id) {
                        case R.id.from_date_time:
                            standard_from_date = sdf.format(date);
                            Debug.e(standard_from_date);

                            // E.g. day 5, month index 2 and year 2024 give 5-Mar-2024; the day is
                            // not zero-padded in this form.
                            from_date = datePicker.getDayOfMonth() + "-" + MONTH[datePicker.getMonth()] + "-" + datePicker.getYear();
                            break;

                        case R.id.to_date_time:
                            standard_to_date = sdf.format(date);
                            Debug.e(standard_to_date);
                            to_date = datePicker.getDayOfMonth() + "-" + MONTH[datePicker.getMonth()] + "-" + datePicker.getYear();
                            break;

                    }

                    switch (id) {
                        case R.id.from_date_time:

                            from_date_time.setText(String.format("%s", from_date));
                            break;

                        case R.id.to_date_time:

                            to_date_time.setText(String.format("%s", to_date));
                            break;

                    }

                    // Closes the picker once the field has been updated.
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * Shows child 1 of the flipper when the selection becomes non-empty and, when it drops to zero
     * while child 1 is showing, calls showNext again to move past that child; any other case
     * leaves it as is, so repeated calls with the same size change nothing.
     */
    public void useViewFlipper(int size) {
        if (size > 0 && viewFlipperSlider.getDisplayedChild() == 0) {
            viewFlipperSlider.showNext();
        } else if (size == 0 && viewFlipperSlider.getDisplayedChild() == 1) {
            viewFlipperSlider.showNext();
        }
    }

    /**
     * Called by the adapter with the currently checked codes; the flipper follows the size, and
     * selectedItems then refers to the same list object, so clearing it after a reactivation also
     * clears the list the adapter passed.
     */
    @Override
    public void passArrayListData(ArrayList<String> data) {
        useViewFlipper(data.size());
        selectedItems = data;
        Debug.e(data.size() + gson.toJson(data));
        Debug.e("Items", selectedItems.size() + gson.toJson(selectedItems));
    }

    /**
     * Posts the codes and user name to reactivate them. Any response, whatever its status, counts
     * as done: the selection is cleared, and the success dialog's confirm button reruns
     * getSoldItemCodes with the current location and dates to refresh the list.
     */
    public void reactivateSelectedItems(ReactivationHolder postitemcodes) {
        spotAlertDialog.show();
        final String selectedLocation = location_spinner.getSelectedItem().toString();
        Debug.e("JSDON", new StringBuffer(gson.toJson(postitemcodes)).toString());
        apiCall.callActivateTags(postitemcodes).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                spotAlertDialog.dismiss();
                selectedItems.clear();
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE, true)
                        .setTitleText("Reactivate Tags")
                        .setContentText("Items are reactivated successfully")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                getSoldItemCodes();
                            }
                        })
                        .show();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                spotAlertDialog.dismiss();
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText("Server Encountered a problem.")
                        .setContentText("Please try again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Used for SIGNUP-created users: fetches a plain list of location names, puts All first and
     * then the names in server order; a missing body leaves only All.
     */
    private void getLocationSuntechSuperUser() {
        spotAlertDialog.show();
        String url = PrefUtils.getConnectionString(getContext()) + "/api/TagitIce/GetLocation";
        apiCall.getLocationSuntechSuperUser(url).enqueue(new Callback<List<String>>() {

            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                spotAlertDialog.dismiss();
                Debug.e("GetLocation respponse=");
                locationList.clear();
                locationList.add("All");
                if (response.body() != null) for (String s : response.body()) {
                    locationList.add(s);
                }
                // A new adapter is bound over the refilled list so the spinner rebuilds from
                // scratch.
                locationAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, locationList);
                location_spinner.setAdapter(locationAdapter);
                locationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                spotAlertDialog.dismiss();
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText("Server Encountered a problem.")
                        .setContentText("Please try again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Fetches a map for the current user and uses its values as location names; HashMap iteration
     * order is not defined, so the entries after All can appear in any order.
     */
    private void getLocationSuntech() {
        spotAlertDialog.show();
        apiCall.getLocationForErp(prefUtils.getUserName(getContext())).enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                spotAlertDialog.dismiss();
                // This local map hides the savedMaps field, which stays unchanged.
                HashMap<String, String> savedMaps = response.body();
                locationList.clear();
                if (savedMaps != null) for (String key : savedMaps.keySet()) {
                    locationList.add(savedMaps.get(key));
                }
                if (!locationList.contains("All")) {
                    locationList.add(0, "All");
                }
                locationAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, locationList);
                location_spinner.setAdapter(locationAdapter);
                locationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                spotAlertDialog.dismiss();
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText("Server Encountered a problem.")
                        .setContentText("Please try again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Sets every row's checked flag to b and redraws the list; selectedItems itself is not touched
     * here.
     */
    public void onSelectAll(boolean b) {
        for (SoldItemByMistakeHolder e : tempsoldList) {
            e.setChecked(b);
        }
        soldAdapter.notifyDataSetChanged();
    }
}
