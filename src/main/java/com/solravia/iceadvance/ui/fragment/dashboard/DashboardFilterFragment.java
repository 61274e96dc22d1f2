/*
 * Shows a dialog where the user picks a location from a spinner and a from and to date, then
 * reports the choice through BottomSheetListener when Apply is pressed. setArguments has to run
 * before the view is built, because onViewCreated copies the stored dates into the two text fields
 * and hands the stored list to the spinner. Tapping a date field calls showDate, whose OK button
 * rewrites from_date or to_date and the matching field. Apply then checks those strings and sends
 * what the fields show. The dates, the location, the list and the listener all live in fields of
 * this instance, shared by the click handlers.
 */
package com.solravia.iceadvance.ui.fragment.dashboard;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.util.Debug;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DashboardFilterFragment extends DialogFragment {

    private Spinner location_spinner;
    /**
     * Replaced by setArguments; the spinner adapter is built on whichever list is held here when
     * onViewCreated runs.
     */
    private ArrayList<String> locationList = new ArrayList<String>();
    private EditText date_time, date_time_to;
    private Button apply;
    /**
     * An empty string marks a date as not yet chosen, and both dates must be non-empty before
     * Apply does anything.
     */
    private String location = "", from_date = "", to_date = "";

    private BottomSheetListener mListener;

    /**
     * Overload beside Fragment's Bundle-based setArguments that keeps its values in plain fields.
     * The DashboardFragment passed in is stored as the listener, so it must implement
     * BottomSheetListener. Call it before the dialog is shown so that onViewCreated finds the
     * dates and the list.
     */
    public void setArguments(DashboardFragment mListener, String date_time, String date_time_to, ArrayList<String> locationList) {

        this.from_date = date_time;
        this.to_date = date_time_to;
        this.locationList = locationList;
        this.mListener = mListener;
    }


    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {

            // Stretches the dialog to the full screen width while its height follows the content.
            int match_parent = ViewGroup.LayoutParams.MATCH_PARENT;
            int wrap_content = ViewGroup.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setLayout(match_parent, wrap_content);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dashboard_filter_bottom_sheet, container, false);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        location_spinner = view.findViewById(R.id.location_spinner);
        date_time = view.findViewById(R.id.date_time);
        date_time_to = view.findViewById(R.id.date_time_to);

        apply = view.findViewById(R.id.apply);

        // Shows the dates handed to setArguments, so a date the user never changes is still sent
        // as it was passed in.
        date_time.setText(from_date);
        date_time_to.setText(to_date);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.item_spinner,
                locationList);

        arrayAdapter.notifyDataSetChanged();
        location_spinner.setAdapter(arrayAdapter);


        // Each field passes its own view id so that showDate knows which date to write back.
        date_time.setOnClickListener(view1 -> {
            showDate(date_time.getId());
        });

        date_time_to.setOnClickListener(view12 -> {
            showDate(date_time_to.getId());
        });


        apply.setOnClickListener(view13 -> {

            // flag turns false only when the from date falls after the to date; equal dates pass
            // because after is strict.
            boolean flag = true;
            // The order check parses the displayed strings, like "5-Mar-2024" or the "05-Mar-2024"
            // passed in, so a date that was passed in and never picked is checked too.
            if (from_date.length() > 0 && to_date.length() > 0) {

                // The d pattern accepts one- or two-digit days, and MMM with Locale.US reads
                // English month abbreviations such as "Mar" whatever the device language.
                SimpleDateFormat sdf = new SimpleDateFormat("d-MMM-yyyy", Locale.US);

                try {

                    Debug.e("in try");

                    Date date1 = sdf.parse(from_date);
                    Date date2 = sdf.parse(to_date);

                    Debug.e(from_date);
                    Debug.e(to_date);

                    if (date1.after(date2)) {

                        Debug.e("in if");
                        flag = false;
                        Toast.makeText(getContext(), R.string.s_date_selection_is_not_correct, Toast.LENGTH_SHORT).show();
                    }


                } catch (ParseException e) {
                    // If either string fails to parse, the error is only logged and flag stays
                    // true, so the filter is still sent.
                    Debug.e("in catch");
                    Debug.e(e.getMessage());
                    e.printStackTrace();
                }

            }
            // Nothing is sent unless both dates are set. The listener gets the text shown in the
            // fields, and location stays "" until the spinner reports a selection. A dialog that the
            // system recreated has no listener, so its Apply sends nothing.
            if (from_date.length() > 0 && to_date.length() > 0) {

                // The dialog is not dismissed here, so it stays open after the listener runs.
                if (flag && mListener != null)
                    mListener.onFilterApply(location,
                            date_time.getText().toString(),
                            date_time_to.getText().toString());
            }
        });


        location_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The index maps straight into locationList because the adapter was built on that
                // same list.
                location = locationList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Opens a date picker on today's date for the field whose view id is given; the OK handler
     * below writes the chosen date back into that field.
     */
    public void showDate(int id) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener buttonListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                  int dayOfMonth) {

            }
        };

        // monthOfYear is zero-based, hence the +1, and days below 10 get a leading zero; for
        // example, 5 March 2024 becomes "05-3-2024".
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                  int dayOfMonth) {

                switch (id) {
                    case R.id.date_time:
                        if (dayOfMonth < 10) {
                            Debug.e(from_date + "///////////////");
                            from_date = "0" + String.valueOf(dayOfMonth) + "-" + (monthOfYear + 1) + "-" + year;

                        } else {
                            Debug.e(from_date + " **************");
                            from_date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        }
                        break;
                    case R.id.date_time_to:
                        if (dayOfMonth < 10) {
                            to_date = "0" + String.valueOf(dayOfMonth) + "-" + (monthOfYear + 1) + "-" + year;
                        } else {
                            to_date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        }
                        break;
                }
            }
        };

        // year, month and day come from the Calendar above, so the picker starts on today.
        DatePickerDialog date = new DatePickerDialog(getActivity(), dateListener, year, month, day);
        // Selectable range: roughly the last month up to now
        long currentDate = System.currentTimeMillis();
        date.getDatePicker().setMaxDate(currentDate + 2000L);
        date.getDatePicker().setMinDate(currentDate - 2620000000L);
        date.show();

        // Indexed by DatePicker.getMonth(), which runs from 0 to 11, so index 2 gives "Mar".
        String MONTH[] = {"Jan",
                "Feb",
                "Mar",
                "Apr",
                "May",
                "Jun",
                "Jul",
                "Aug",
                "Sep",
                "Oct",
                "Nov",
                "Dec"};

        // Cancel only closes the picker and leaves both dates unchanged.
        date.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.cancel();
                        break;
                }
            }
        });

        date.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The date is read from the picker at the moment OK is pressed.
                        DatePicker datePicker = date.getDatePicker();

                        buttonListener.onDateSet(datePicker,
                                datePicker.getYear(),
                                datePicker.getMonth(),
                                datePicker.getDayOfMonth());
                        // The day is written without padding; for example, 5 March 2024 gives
                        // "5-Mar-2024", which the "d-MMM-yyyy" parse in apply accepts.
                        switch (id) {
                            case R.id.date_time:
                                // The display form is what the field shows, what the order
                                // check in apply reads and what the listener receives.
                                from_date = datePicker.getDayOfMonth() + "-" + MONTH[datePicker.getMonth()]
                                        + "-" + datePicker.getYear();
                                break;
                            case R.id.date_time_to:
                                to_date = datePicker.getDayOfMonth() + "-" + MONTH[datePicker.getMonth()]
                                        + "-" + datePicker.getYear();
                                break;
                        }

                        // Writes the new string into the tapped field, so the field and the stored
                        // date stay equal.
                        switch (id) {
                            case R.id.date_time:
                                date_time.setText(String.format("%s",
                                        from_date));
                                break;
                            case R.id.date_time_to:
                                date_time_to.setText(String.format("%s",
                                        to_date));
                                break;
                        }
                        // Closes the picker once the date and the field have been updated.
                        dialog.cancel();
                        break;
                }
            }
        });
    }


    /**
     * Implemented by the screen that opens the dialog. Location is the spinner's last reported
     * value or an empty string, and both dates arrive as the text shown in the fields.
     */
    public interface BottomSheetListener {
        void onFilterApply(String Location, String date, String to_date);
    }

}
