/*
 * Shows a transfer report for one chosen location and day: two total blocks, items out and items
 * in, each with a count, gross weight, pure weight and price, plus cards that open a detail screen
 * for either side. Pressing the go button starts a chain of three requests. getTransfer fetches
 * IDs from the Tagit counter server. getTransferFromJawhara fetches the ERP out and in IDs and
 * keeps those also in the Tagit list. getTransferOutInCount sends the kept IDs and fills the
 * totals. Listeners and callbacks share o_date, the spinner's location list and the
 * OutCount/InCount totals, and locations load once when the view is created.
 */
package com.solravia.iceadvance.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.MainTransferHolder;
import com.solravia.iceadvance.holders.TransferMainHolder;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.activity.ReceiveddFragmentActivity;
import com.solravia.iceadvance.ui.activity.TransferredFragmentActivity;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransferMainReportFragment extends BaseFragment {


    private Spinner location_spinner;
    private Button gosold;
    private EditText date_time;
    private LinearLayout locCardView1, locOutCardView1;
    private ArrayAdapter locationAdapter;
    /**
     * Backing list for the spinner. Every location loader clears and refills this same list, then
     * wraps it in a new adapter, so the spinner shows whatever the last loader wrote.
     */
    private ArrayList<String> locationList = new ArrayList<>();
    private Gson gson = new Gson();
    private PrefUtils preferences = new PrefUtils();
    APICall apiCall;
    /**
     * The chosen report date. Empty means none was picked, which blocks the go button and both
     * detail cards. It is appended as it stands to the Date parameter of all three report URLs.
     */
    private String o_date = new String();
    private String from_loc = new String();
    private TextView inCount, mn_ingrwt, mn_inpurewt, mn_inprice;
    private TextView outCount, out_mn_grwt, out_mn_purewt, out_mn_price;
    /**
     * One loading dialog shared by every request. Each request method shows it before enqueueing,
     * and its callbacks dismiss it.
     */
    private AlertDialog spotAlertDialogsyncsrdBT;
    /**
     * The parent passed to onCreateView, kept so onViewCreated can look up the screen's views
     * through it.
     */
    private ViewGroup container;
    /**
     * Quantities from the last totals response. A detail card opens only while its count is above
     * zero, and the go button and a failed parse set both back to zero.
     */
    private int OutCount = 0, InCount = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.container = container;
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.transfer_items, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Retrofit service built on each view creation and used by every request in this fragment.
        apiCall = RetrofitConfig.getClient(getContext()).create(APICall.class);
        //Spinner
        location_spinner = container.findViewById(R.id.location_spinner_transfer);
        locationAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, locationList);
        location_spinner.setAdapter(locationAdapter);
        date_time = container.findViewById(R.id.date_time_tr);
        gosold = container.findViewById(R.id.gosold_tr);
        locCardView1 = container.findViewById(R.id.locCardView1);
        locOutCardView1 = container.findViewById(R.id.locOutCardView1);
        outCount = container.findViewById(R.id.outCount);
        out_mn_grwt = container.findViewById(R.id.out_mn_grwt);
        out_mn_purewt = container.findViewById(R.id.out_mn_purewt);
        out_mn_price = container.findViewById(R.id.out_mn_price);
        inCount = container.findViewById(R.id.inCount);
        mn_ingrwt = container.findViewById(R.id.mn_ingrwt);
        mn_inpurewt = container.findViewById(R.id.mn_inpurewt);
        mn_inprice = container.findViewById(R.id.mn_inprice);
        // Every total starts at zero until a report arrives.
        outCount.setText("0");
        out_mn_grwt.setText("0");
        out_mn_purewt.setText("0");
        out_mn_price.setText("0");
        inCount.setText("0");
        mn_ingrwt.setText("0");
        mn_inpurewt.setText("0");
        mn_inprice.setText("0");
        locationAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, locationList);
        location_spinner.setAdapter(locationAdapter);
        locationAdapter.notifyDataSetChanged();
        gosold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The totals are cleared on every press, even when a check below stops the
                // request, so old figures never sit next to a new date or location.
                outCount.setText("0");
                out_mn_grwt.setText("0");
                out_mn_purewt.setText("0");
                out_mn_price.setText("0");
                inCount.setText("0");
                mn_ingrwt.setText("0");
                mn_inpurewt.setText("0");
                mn_inprice.setText("0");
                if (o_date.length() > 0) {
                    if (preferences.getConnectionString(getActivity()) != null && !preferences.getConnectionString(getContext()).equals("http://"))
                        if (locationList.size() < 1) {
                            Toast.makeText(getActivity(), "Please select a location to view report", Toast.LENGTH_SHORT).show();
                        } else {
                            // The counts are zeroed before the chain starts, so neither detail
                            // card opens until new totals arrive.
                            OutCount = 0;
                            InCount = 0;
                            getTransfer();
                        }
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText("Field can't be empty")
                            .setContentText("Please select a date.")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        });

        date_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker, not this field, sets o_date. Its Ok handler writes the formatted
                // date back into this field.
                Log.e("TAG", "onClick: date time");
                showDate();
            }
        });

        //View More Out Count
        locCardView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both detail cards need a date and a positive count from the last totals
                // response. With a date but a zero count, the tap is ignored without a message.
                if (o_date.length() > 0) {
                    if (OutCount > 0) {
                        from_loc = location_spinner.getSelectedItem().toString();
                        Intent intent = new Intent(getActivity(), TransferredFragmentActivity.class);
                        // The spinner's current text is sent as "fromloc". When a server loader
                        // put "All" first, this can be the string "All".
                        intent.putExtra("fromloc", location_spinner.getSelectedItem().toString());
                        intent.putExtra("isReceived", false);
                        intent.putExtra("o_date", o_date);
                        // Opens the outgoing detail screen with the location, isReceived false and
                        // the same o_date the totals were built from.
                        startActivity(intent);
                    }

                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText("Field can't be empty")
                            .setContentText("Please select a date.")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        });

        //View More In Count
        locOutCardView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (o_date.length() > 0) {
                    // Mirror of the out card: needs InCount above zero and opens the received
                    // screen with isReceived true.
                    if (InCount > 0) {
                        from_loc = location_spinner.getSelectedItem().toString();
                        Intent intent = new Intent(getActivity(), ReceiveddFragmentActivity.class);
                        intent.putExtra("fromloc", location_spinner.getSelectedItem().toString());
                        intent.putExtra("isReceived", true);
                        intent.putExtra("o_date", o_date);
                        startActivity(intent);
                    }
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText("Field can't be empty")
                            .setContentText("Please select a date.")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        });
        // Created here, before any request is made, because every loader and report call shows
        // this dialog.
        spotAlertDialogsyncsrdBT = new SpotsDialog(getActivity(), "Loading", R.style.SpotsDialogDefault);
        spotAlertDialogsyncsrdBT.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes the back key's release unless the event was cancelled, so back cannot
                // close the loading dialog. The key press itself and other keys fall through to
                // the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                        return true;
                    }
                }

                return false;
            }
        });
        // Picks the location source. A configured server connection loads locations over the
        // network. Otherwise they come from the local store.
        if (preferences.getConnectionString(getActivity()) != null && !preferences.getConnectionString(getContext()).equals("http://")) {
            String createdBy = preferences.getCreatedBy(getActivity());
            // Users whose created-by value contains "SIGNUP" get the full list from GetLocation.
            // Everyone else gets the ERP list for their user name.
            if (createdBy.contains("SIGNUP"))
                getLocationSuntechSuperUser();
            else
                getLocationSuntech();
        } else {
            locationList.clear();
            locationList.addAll(ValueDAO.getInstance().getLocationList());
            // Local locations drop the "All" entry, unlike both server loaders, which put it
            // first.
            if (locationList.contains("All"))
                locationList.remove("All");
            locationAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, locationList);
            location_spinner.setAdapter(locationAdapter);
            locationAdapter.notifyDataSetChanged();
            // With fewer than two local locations, the user is asked to set the ERP URL or load
            // stock.
            if (locationList.size() < 2)
                Toast.makeText(getActivity(), "Please configure ERP URL or \n load stock to get Locations.", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * First step of the report chain. It asks the Tagit counter server, not the ERP connection,
     * for the transfer IDs of o_date and this user, and passes a non-empty list on to
     * getTransferFromJawhara.
     */
    public void getTransfer() {
        spotAlertDialogsyncsrdBT.show();
        // The user name is percent-encoded; any space left becomes "%20".
        String transferListURL = preferences.getTagitCounterConnectionString(getActivity()) + "/GetTransferItems?Date=" + o_date + "&username=" + Uri.encode(preferences.getUserName(getContext()));
        transferListURL = transferListURL.replaceAll(" ", "%20");
        Debug.e("URL=" + transferListURL);

        // The request runs asynchronously. Retrofit on Android delivers the callbacks on the main
        // thread, so they can update views and show dialogs.
        apiCall.GetTransferItems(transferListURL).enqueue(new Callback<ArrayList<String>>() {
            @Override
            public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
                spotAlertDialogsyncsrdBT.dismiss();
                System.out.println("respponse=" + new String(gson.toJson(response.body())));
                ArrayList<String> body = response.body();
                // A missing body, as on an error status, and an empty list both end in the no-data
                // dialog, and the chain stops here.
                if (body != null && body.size() > 0) {
                    getTransferFromJawhara(body);
                } else
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText("No Data Found")
                            .setContentText("No Transfered Items for this date.")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
            }

            @Override
            public void onFailure(Call<ArrayList<String>> call, Throwable t) {
                // A network failure only closes the loading dialog. No message is shown, and the
                // totals stay at zero.
                spotAlertDialogsyncsrdBT.dismiss();
            }
        });

    }

    /**
     * Keeps only the ERP IDs that also appear in the Tagit list. Both filtered lists are stored in
     * preferences and go to the report request.
     */
    public void getTransferFromJawhara(ArrayList<String> tagitTransferList) {
        // Reopened for the ERP request, because getTransfer's callback closed it. This request's
        // response closes it again before the totals request is sent.
        spotAlertDialogsyncsrdBT.show();
        String transferListURL = "";
        // The ERP URL carries the encoded spinner location and user name with the same o_date. A
        // spinner showing "All" sends Location=All.
        transferListURL = preferences.getConnectionString(getActivity()) + "/api/TagitIce/GetTransferItemDirectFromERP?" +
                "Location=" + Uri.encode(location_spinner.getSelectedItem().toString()) +
                "&Date=" + o_date + "&username=" + Uri.encode(preferences.getUserName(getContext()));
        transferListURL = transferListURL.replaceAll(" ", "%20");
        Debug.e("URL=" + transferListURL);
        apiCall.getTransferFromErp(transferListURL).enqueue(new Callback<MainTransferHolder>() {
            @Override
            public void onResponse(Call<MainTransferHolder> call, Response<MainTransferHolder> response) {
                spotAlertDialogsyncsrdBT.dismiss();

                // An error status or an empty body ends the chain with no message, and the totals
                // stay at zero.
                if (response.isSuccessful() && response.body() != null) {
                    MainTransferHolder responseBody = response.body();
                    List<String> outList = new ArrayList<>();
                    List<String> inList = new ArrayList<>();

                    // Keeps the ERP out IDs that also appear in the Tagit list, in ERP order.
                    // Example: ERP out [A, B, C] and Tagit [B, C, D] keep [B, C]. Each contains
                    // call scans the whole Tagit list.
                    for (String s : responseBody.getOut()) {
                        if (tagitTransferList.contains(s))
                            outList.add(s);
                    }

                    // The same filter for the ERP in IDs, checked against the same Tagit list.
                    for (String s : responseBody.getIn()) {
                        if (tagitTransferList.contains(s))
                            inList.add(s);
                    }
                    StringBuffer boxID = null;
                    MainTransferHolder sendToAPI = null;
                    // No overlap on either side ends the chain with a "No Transferred Items"
                    // dialog and no totals request.
                    if (outList.size() == 0 && inList.size() == 0) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                                .setTitleText("Sorry")
                                .setContentText("No Transferred Items.")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } else {
                        int size = 0, isize = 0;
                        try {
                            size = outList.size();
                            isize = inList.size();
                            sendToAPI = new MainTransferHolder();
                            sendToAPI.setOut(outList);
                            sendToAPI.setIn(inList);
                            // Both kept lists are serialised together as one holder's out and in
                            // fields. Any exception here is swallowed, and boxID then stays null.
                            boxID = new StringBuffer(gson.toJson(sendToAPI));
                            // Stored as the same {Out, In} JSON, which the transferred, received and
                            // transfer report screens read back as a MainTransferHolder. Each run
                            // overwrites the one before.
                            preferences.putActualTransferedList(getActivity(), boxID.toString());

                        } catch (Exception e) {
                        }
                        if (size <= 0 && isize <= 0) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                                    .setTitleText("Sorry")
                                    .setContentText("No Transferred Items.")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        } else {
                            try {
                                // A null boxID from a failed serialisation makes this call throw,
                                // and the catch shows the server-problem dialog instead of totals.
                                getTransferOutInCount(boxID);
                            } catch (Exception e) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                                        .setTitleText("Server Encountered a problem.")
                                        .setContentText("Please try again!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            }
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<MainTransferHolder> call, Throwable t) {
                spotAlertDialogsyncsrdBT.dismiss();
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText("Server Encountered a problem.")
                        .setContentText("Please try again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads locations from GetLocation as a plain string array and rebuilds the spinner. Unlike
     * the other server loaders, it adds no "All" entry.
     */
    public void getLocations() {

        spotAlertDialogsyncsrdBT.show();

        Call<String[]> call = apiCall.getLocationIE(preferences.getConnectionString(getActivity()) + "/api/TagitIce/GetLocation");
        call.enqueue(new Callback<String[]>() {
            @Override
            public void onResponse(Call<String[]> call, Response<String[]> response) {
                spotAlertDialogsyncsrdBT.dismiss();
                String[] body = response.body();

                locationList.clear();
                for (String s : body) {
                    locationList.add(s);
                }

                locationAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, locationList);
                location_spinner.setAdapter(locationAdapter);
                locationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<String[]> call, Throwable t) {
                spotAlertDialogsyncsrdBT.dismiss();
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText("Server Encountered a problem.")
                        .setContentText("Please try again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
    }

    public void showDate() {
        //calender class's instance and get current date , month and year from calender
        Log.e("TAG", "showDate: ");
        // The picker opens on today's date.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Does nothing. The Ok handler below calls it and then formats the date itself.
        final DatePickerDialog.OnDateSetListener datePickerListener
                = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int selectedYear,
                                  int selectedMonth, int selectedDay) {

            }
        };
        final DatePickerDialog dpd = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Numeric form: the day is padded to two digits, and the month is the
                        // picker's zero-based month plus one, not padded. Example: day 5 of picker
                        // month 2 gives "05-3-" followed by the year.
                        if (dayOfMonth < 10) {

                            o_date = "0" + String.valueOf(dayOfMonth) + "-"
                                    + (monthOfYear + 1) + "-" + year;
                        } else {
                            o_date = dayOfMonth + "-"
                                    + (monthOfYear + 1) + "-" + year;
                        }
                    }
                }, year, month, day);

        // The upper bound is the current time plus two seconds, which keeps future days from being
        // picked.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis() + 2000);
        dpd.show();

        // Month abbreviations, indexed directly by the picker's zero-based month.
        final String[] MONTH = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

        // New Cancel handler. It only closes the dialog and leaves o_date and the date field as
        // they were.
        dpd.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == AlertDialog.BUTTON_NEGATIVE) {
                            dialog.cancel();
                        }
                    }
                });

        // New Ok handler. It reads the picker's current values and fills both o_date and the date
        // field.
        dpd.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == AlertDialog.BUTTON_POSITIVE) {
                            DatePicker datePicker = dpd.getDatePicker();
                            datePickerListener.onDateSet(datePicker, datePicker.getYear(),
                                    datePicker.getMonth(), datePicker.getDayOfMonth());


                            // Abbreviated form: day 5 of picker month 2 gives "05-Mar-" plus the
                            // year. Days of 10 and above are not padded.
                            if (datePicker.getDayOfMonth() < 10) {

                                o_date = "0" + String.valueOf(datePicker.getDayOfMonth()) + "-"
                                        + MONTH[datePicker.getMonth()] + "-" + datePicker.getYear();
                            } else {
                                o_date = datePicker.getDayOfMonth() + "-"
                                        + MONTH[datePicker.getMonth()] + "-" + datePicker.getYear();
                            }
                            // The field shows exactly the string later sent as Date in the report
                            // URLs.
                            date_time.setText("" + o_date);
                            dialog.cancel();
                        }
                    }
                });
    }


    /**
     * Last step of the chain. It sends the JSON of the kept out and in IDs, with o_date in the
     * URL, and fills both total blocks from the reply.
     */
    public void getTransferOutInCount(StringBuffer boxIds) {
        String URL = preferences.getConnectionString(getActivity()) + "/api/TagitIce/GetTransferReportItemDetails?Date=" + o_date;
        System.out.println("URL=" + URL);
        apiCall.getTransferCount(URL, boxIds.toString()).enqueue(new Callback<TransferMainHolder>() {
            @Override
            public void onResponse(Call<TransferMainHolder> call, Response<TransferMainHolder> response) {
                // This closes the dialog even though this method never showed it, and the earlier
                // dismissal already hid it.
                spotAlertDialogsyncsrdBT.dismiss();
                // An error status or a missing body leaves the zeros set by the go button.
                if (response.body() != null && response.isSuccessful()) {
                    TransferMainHolder body = null;
                    try {
                        body = response.body();
                        // The out figures are written first. If getOut or getIn is missing, the
                        // exception goes to the catch after some fields may already show new
                        // values.
                        outCount.setText("" + body.getOut().getQty());
                        out_mn_grwt.setText("" + body.getOut().getGw());
                        out_mn_purewt.setText("" + body.getOut().getPw());
                        out_mn_price.setText("" + body.getOut().getCp());

                        // These are the counts the two detail cards check before opening a screen.
                        OutCount = body.getOut().getQty();
                        InCount = body.getIn().getQty();

                        inCount.setText("" + body.getIn().getQty());
                        mn_ingrwt.setText("" + body.getIn().getGw());
                        mn_inpurewt.setText("" + body.getIn().getPw());
                        mn_inprice.setText("" + body.getIn().getCp());

                    } catch (Exception e) {
                        // A partial response keeps both detail cards closed, even if some text
                        // fields were already filled.
                        OutCount = 0;
                        InCount = 0;
                    }

                }
            }

            @Override
            public void onFailure(Call<TransferMainHolder> call, Throwable t) {
                // On failure the totals stay at zero and no message is shown.
                spotAlertDialogsyncsrdBT.dismiss();

            }
        });
    }

    /**
     * For users created by sign-up: loads the location names from GetLocation and puts "All"
     * first.
     */
    private void getLocationSuntechSuperUser() {
        spotAlertDialogsyncsrdBT.show();
        apiCall.getLocationSuntechSuperUser(preferences.getConnectionString(getActivity()) + "/api/TagitIce/GetLocation").enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                spotAlertDialogsyncsrdBT.dismiss();
                Debug.e("GetLocation respponse=" + gson.toJson(response.body()));
                List<String> body = response.body();
                // A missing body keeps the current list. The loading dialog has already been
                // closed at this point.
                if (body == null)
                    return;

                locationList.clear();
                // A reply [X, Y] becomes ["All", X, Y]. The reply is copied as it is, so
                // duplicates or a second "All" from the server stay in the list.
                locationList.add("All");
                for (String s : body) {
                    locationList.add(s);
                }

                // A new adapter over the same list makes the spinner show the refreshed entries.
                locationAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, locationList);
                location_spinner.setAdapter(locationAdapter);
                locationAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                spotAlertDialogsyncsrdBT.dismiss();
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText("Server Encountered a problem.")
                        .setContentText("Please try again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * For all other users: asks the ERP for the locations tied to this user name and shows the
     * values of the returned map.
     */
    private void getLocationSuntech() {
        spotAlertDialogsyncsrdBT.show();
        apiCall.getLocationForErp(preferences.getUserName(getActivity())).enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                spotAlertDialogsyncsrdBT.dismiss();
                // An error status leaves the spinner unchanged and shows no message.
                if (response.isSuccessful()) {
                    spotAlertDialogsyncsrdBT.dismiss();

                    HashMap<String, String> body = response.body();

                    locationList.clear();
                    // Values come out in HashMap iteration order, which is neither the server's
                    // order nor sorted, and the keys are dropped.
                    for (String key : body.keySet()) {
                        locationList.add(body.get(key));
                    }

                    // "All" goes first unless a value already equals it. In that case it stays
                    // wherever the map iteration placed it.
                    if (!locationList.contains("All"))
                        locationList.add(0, "All");
                    locationAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, locationList);
                    location_spinner.setAdapter(locationAdapter);
                    locationAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                // A network failure keeps the current list and shows the server-problem dialog.
                spotAlertDialogsyncsrdBT.dismiss();
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText("Server Encountered a problem.")
                        .setContentText("Please try again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
    }
}
