/*
 * Shows a filter dialog for quotations and reports the chosen filter to the host activity through
 * BottomSheetListener. The dialog has three spinners (category, item type, purity) and min/max
 * text fields for price, gold weight and diamond weight. The host must pass the start ranges and
 * list contents with setArguments before the view is built, and the earlier filter with
 * setPreviousFilter before the fragment resumes. onViewCreated fills the fields with the start
 * ranges and then attaches one validating TextWatcher per field; onResume posts a task that writes
 * the earlier filter back into the spinners and fields. Each watcher checks its field against its
 * partner, toggles the shared apply button and, when the pair is valid, updates the pair of
 * *_filter fields that apply sends, while reset sends the "All" entries with the start ranges.
 */
package com.solravia.iceadvance.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.util.Debug;

import java.util.ArrayList;

/**
 * Dialog fragment whose state lives in fields: setArguments and setPreviousFilter fill them before
 * it is shown, and the watchers and spinner listeners update them while it is open.
 */
public class QuotationFilterFragment extends BottomSheetDialogFragment {

    /**
     * Set in onAttach from the host context; on a first attach it stays null when the host does
     * not implement BottomSheetListener.
     */
    private BottomSheetListener mListener;
    private TextView textViewMinPrice, textViewMaxPrice;
    private TextView tvMinGoldWt, tvMaxGoldWt, tvMinDiaWt, tvMaxDiaWt;
    /**
     * Start price bounds from setArguments; onViewCreated shows them in both the edit fields and
     * the text views, and reset reads them back from the text views.
     */
    private int maxPriceStart = 0, minPriceStart = 0;
    /**
     * Replaced by the caller's lists in setArguments, so the "All" entry that onViewCreated
     * inserts also lands in the caller's lists; once the view exists index 0 is "All", which reset
     * relies on.
     */
    private ArrayList<String> categoryList = new ArrayList<>();
    private ArrayList<String> itemTypeList = new ArrayList<>();
    private ArrayList<String> purityTypeList = new ArrayList<>();
    /**
     * Selections from setPreviousFilter, matched by equal text in applyPreviousFilter; a null
     * value leaves that spinner as it is.
     */
    String previous_category, previous_itemType, previous_purity;
    private Spinner spinnerCategory, itemTypeSpinner, puritySpinner;
    public ImageView closeIcon;
    private Button apply, reset;
    TextInputLayout input_minPrice, input_maxPrice, input_minGold, input_maxGold, input_minDia, input_maxDia;
    /**
     * Current spinner selections, written by the item-selected listeners and sent unchanged by
     * apply.
     */
    private String category = "", itemType = "", purity = "";
    /**
     * Bounds that apply sends. onViewCreated seeds them from the start ranges; after that only a
     * watcher that finds its pair valid rewrites them, both bounds at once, so an invalid or empty
     * edit leaves the last valid pair in place.
     */
    private int minPriceFilter = 0, maxPriceFilter = 0, gold_Oth_Wt_min_filter = 0, gold_Oth_Wt_max_filter = 0, dia_Wt_min_filter = 0, dia_Wt_max_filter = 0;
    /**
     * Start weight ranges from setArguments, shown by onViewCreated and sent again by reset
     * through the text views.
     */
    private int gold_Oth_Wt_min = 0, gold_Oth_Wt_max = 0, dia_Wt_min = 0, dia_Wt_max = 0;
    private boolean priceFlag = false;

    AlertDialog.Builder builder;

    /**
     * Earlier filter bounds from setPreviousFilter; a zero max means that range is not restored
     * and the start range stays.
     */
    int pre_minPrice = 0, pre_maxPrice = 0, pre_gold_Oth_Wt_min = 0, pre_gold_Oth_Wt_max = 0, pre_dia_wt_min = 0, pre_dia_wt_max = 0;

    /**
     * Builds an AlertDialog with a title and cancel and OK buttons; both buttons only dismiss, so
     * neither sends a filter to the listener.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.w_catalog_filter));
        builder.setCancelable(true);
        builder.setNegativeButton(getString(R.string.dialog_cancel),
                (dialog, whichButton) -> this.dismiss());
        builder.setPositiveButton(getString(R.string.button_ok),
                (dialog, whichButton) -> this.dismiss());
        return builder.create();
    }

    /**
     * Gets the listener by casting the host context; a failed cast is only logged, so the fragment
     * still attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (BottomSheetListener) context;
        } catch (ClassCastException e) {
            Debug.e(e.getMessage());
        }
    }


    /**
     * Must run before the view is created, since onViewCreated reads these start bounds and lists.
     * The lists are stored by reference, not copied.
     */
    public void setArguments(int mini_price, int max_price, int gold_appr_from_wt, int gold_appr_to_wt,
                             int diamond_appr_from_wt, int diamond_appr_to_wt, ArrayList<String> categoryListDrawer, ArrayList<String> itemTypeListDrawer, ArrayList<String> purityTypeListDrawer) {
        maxPriceStart = max_price;
        minPriceStart = mini_price;
        Log.e("TAG", "setArguments: " + maxPriceStart);
        gold_Oth_Wt_min = gold_appr_from_wt;
        gold_Oth_Wt_max = gold_appr_to_wt;
        dia_Wt_min = diamond_appr_from_wt;
        dia_Wt_max = diamond_appr_to_wt;
        categoryList = categoryListDrawer;
        itemTypeList = itemTypeListDrawer;
        purityTypeList = purityTypeListDrawer;

    }

    /**
     * Implemented by the host activity, which onAttach obtains by casting. onBothFilter takes the
     * three selections, then min and max for price, gold and diamond in that order.
     */
    public interface BottomSheetListener {

        void onBothFilter(String category, String itemType, String purity, int min_price, int max_price, int gold_min, int gold_max, int dia_min, int dia_max);

        void onPriceChanged(int min_price, int max_price);

        void onCategorySpinnerSelected(String position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view itself.
        return inflater.inflate(R.layout.quotation_filter_bottom_sheet, container, false);
    }

    /**
     * Only stores values; they take effect when onResume passes them to applyPreviousFilter, so
     * this must be called before the fragment resumes.
     */
    public void setPreviousFilter(int minPro, int maxPro, int minGold, int maxGold, int minDiamond, int maxDiamond, String category, String itemType, String purity) {

        previous_category = category;
        previous_itemType = itemType;
        previous_purity = purity;

        pre_minPrice = minPro;
        pre_maxPrice = maxPro;
        pre_gold_Oth_Wt_max = maxGold;
        pre_gold_Oth_Wt_min = minGold;
        pre_dia_wt_max = maxDiamond;
        pre_dia_wt_min = minDiamond;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onViewCreated has attached the watchers, so the stored
        // earlier filter is written back each time the fragment comes to the front.
        applyPreviousFilter(pre_minPrice, pre_maxPrice, pre_gold_Oth_Wt_min, pre_gold_Oth_Wt_max, pre_dia_wt_min, pre_dia_wt_max, previous_category, previous_itemType, previous_purity);
    }

    /**
     * The work is posted to the current thread's queue, so it runs after this lifecycle callback
     * returns. Each setSelection fires that spinner's listener and each setText fires the field's
     * watcher, so restored values go through the same validation and update the same filter fields
     * as typing. Example: an earlier price 100..500 writes min 100 then max 500 and stores that
     * pair; an earlier price max of 0 leaves the start range in place.
     */
    public void applyPreviousFilter(int previous_min_price, int previous_max_price, int previous_min_gold, int previous_max_gold,
                                    int previous_min_diamond, int previous_max_diamond, String previous_category, String previous_itemType, String previous_purity) {
        // Restores the previous selections and ranges; a range is only restored when its max is non-zero
        new Handler().post(() -> {
            if (previous_category != null) {
                // The contains check means a value absent from the current list leaves the
                // selection unchanged rather than selecting index -1.
                if (categoryList.contains(previous_category)) {
                    int index_category = categoryList.indexOf(previous_category);
                    spinnerCategory.setSelection(index_category);
                }
            }
            if (previous_purity != null) {
                if (purityTypeList.contains(previous_purity)) {
                    int index_purityType = purityTypeList.indexOf(previous_purity);
                    puritySpinner.setSelection(index_purityType);
                }
            }
            if (previous_itemType != null) {
                if (itemTypeList.contains(previous_itemType)) {
                    int index_itemType = itemTypeList.indexOf(previous_itemType);
                    itemTypeSpinner.setSelection(index_itemType);
                }
            }
            // Min is written before max, so the min watcher first checks against the max field's
            // current text. Writing max then checks the pair again and takes both bounds.
            if (previous_max_price != 0) {
                input_minPrice.getEditText().setText(String.valueOf(previous_min_price));
                input_maxPrice.getEditText().setText(String.valueOf(previous_max_price));

            }
            // Gold and diamond follow the price rule: min first, then max, only when the earlier
            // max is non-zero.
            if (previous_max_gold != 0) {
                input_minGold.getEditText().setText(String.valueOf(previous_min_gold));
                input_maxGold.getEditText().setText(String.valueOf(previous_max_gold));
            }

            if (previous_max_diamond != 0) {
                input_minDia.getEditText().setText(String.valueOf(previous_min_diamond));
                input_maxDia.getEditText().setText(String.valueOf(previous_max_diamond));
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up first because the adapters, listeners and watchers below use them.
        spinnerCategory = view.findViewById(R.id.category_spinner);
        puritySpinner = view.findViewById(R.id.category_type_spinner);
        itemTypeSpinner = view.findViewById(R.id.category_item_type_spinner);
        input_minPrice = view.findViewById(R.id.et_price_min);
        input_maxPrice = view.findViewById(R.id.et_price_max);
        input_minGold = view.findViewById(R.id.et_gold_min);
        input_maxGold = view.findViewById(R.id.et_gold_max);
        input_minDia = view.findViewById(R.id.et_dia_min);
        input_maxDia = view.findViewById(R.id.et_dia_max);
        textViewMinPrice = view.findViewById(R.id.minval);
        textViewMaxPrice = view.findViewById(R.id.maxval);
        tvMinGoldWt = view.findViewById(R.id.minGoldWt);
        tvMaxGoldWt = view.findViewById(R.id.maxGoldWt);
        tvMinDiaWt = view.findViewById(R.id.minDiaWt);
        tvMaxDiaWt = view.findViewById(R.id.maxDiaWt);
        apply = view.findViewById(R.id.apply);
        reset = view.findViewById(R.id.reset);
        closeIcon = view.findViewById(R.id.icon);
        // Prepends "All" once; the contains check stops a second insert when the view is built
        // again with the same list objects.
        if (!categoryList.contains("All")) {
            categoryList.add(0, "All");
        }
        if (!itemTypeList.contains("All")) {
            itemTypeList.add(0, "All");
        }
        if (!purityTypeList.contains("All")) {
            purityTypeList.add(0, "All");
        }

        // The adapters wrap the lists themselves, so spinner position i matches list index i,
        // which the item-selected listeners rely on.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, categoryList);
        arrayAdapter.notifyDataSetChanged();
        spinnerCategory.setAdapter(arrayAdapter);

        ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, itemTypeList);
        arrayAdapter1.notifyDataSetChanged();
        itemTypeSpinner.setAdapter(arrayAdapter1);

        ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, purityTypeList);
        arrayAdapter2.notifyDataSetChanged();
        puritySpinner.setAdapter(arrayAdapter2);

        Debug.e(categoryList.toString());
        reset.setOnClickListener(view1 -> {
            // Reset ignores the edited fields: it sends index 0 ("All") of each list and the start
            // bounds read back from the text views. Those texts were written by String.valueOf on
            // ints in onViewCreated, so parseInt accepts them.
            mListener.onBothFilter(categoryList.get(0), itemTypeList.get(0), purityTypeList.get(0),
                    Integer.parseInt(textViewMinPrice.getText().toString()), Integer.parseInt(textViewMaxPrice.getText().toString()),
                    Integer.parseInt(tvMinGoldWt.getText().toString()), Integer.parseInt(tvMaxGoldWt.getText().toString()),
                    Integer.parseInt(tvMinDiaWt.getText().toString()), Integer.parseInt(tvMaxDiaWt.getText().toString()));
            dismiss();

        });
        // Closing dismisses without calling the listener, so nothing is sent.
        closeIcon.setOnClickListener(view1 -> dismiss());

        // Apply can only be clicked while enabled; the watchers disable it whenever a field is
        // empty or a pair is out of order.
        apply.setOnClickListener(view1 -> {

            // Apply sends the last bounds that passed validation; a valid edit takes both bounds
            // of its pair from the fields shown.
            mListener.onBothFilter(category, itemType, purity, minPriceFilter, maxPriceFilter, gold_Oth_Wt_min_filter, gold_Oth_Wt_max_filter, dia_Wt_min_filter, dia_Wt_max_filter);
            dismiss();
        });

        // Spinners also report their first selection after layout, so category becomes "All"
        // without user input; later selections, including those made by applyPreviousFilter,
        // overwrite it.
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                category = categoryList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Item type and purity use the same pattern: the selected index reads the matching list
        // entry.
        itemTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                itemType = itemTypeList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        puritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                purity = purityTypeList.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The start values are written before the watchers are attached below, so these writes run
        // no validation and set no errors.
        textViewMinPrice.setText(String.valueOf(minPriceStart));
        textViewMaxPrice.setText(String.valueOf(maxPriceStart));
        input_minPrice.getEditText().setText(String.valueOf(minPriceStart));
        input_maxPrice.getEditText().setText(String.valueOf(maxPriceStart));
        Log.e("TAG", "onViewCreated: " + maxPriceStart);
        Log.e("TAG", "onViewCreated: " + minPriceStart);

        tvMinGoldWt.setText(String.valueOf(gold_Oth_Wt_min));
        tvMaxGoldWt.setText(String.valueOf(gold_Oth_Wt_max));
        input_minGold.getEditText().setText(String.valueOf(gold_Oth_Wt_min));
        input_maxGold.getEditText().setText(String.valueOf(gold_Oth_Wt_max));

        tvMinDiaWt.setText(String.valueOf(dia_Wt_min));
        tvMaxDiaWt.setText(String.valueOf(dia_Wt_max));
        input_minDia.getEditText().setText(String.valueOf(dia_Wt_min));
        input_maxDia.getEditText().setText(String.valueOf(dia_Wt_max));


        // Seeds the values apply sends, since the setText calls above fire no watcher; without
        // this apply would send zeros until a field is edited.
        minPriceFilter = minPriceStart;
        maxPriceFilter = maxPriceStart;
        gold_Oth_Wt_max_filter = gold_Oth_Wt_max;
        gold_Oth_Wt_min_filter = gold_Oth_Wt_min;
        dia_Wt_max_filter = dia_Wt_max;
        dia_Wt_min_filter = dia_Wt_min;

        // Attaching last keeps the setup writes above out of validation; from here every text
        // change, including those from applyPreviousFilter, runs the pair check.
        setMinMaxTextWatcher(input_minPrice);
        setMinMaxTextWatcher(input_maxPrice);
        setMinMaxTextWatcher(input_minGold);
        setMinMaxTextWatcher(input_maxGold);
        setMinMaxTextWatcher(input_minDia);
        setMinMaxTextWatcher(input_maxDia);
    }

    /**
     * Turns unparsable text into NaN instead of throwing; any comparison with NaN is false, so
     * both the <= and >= checks in the watchers reject it. Double.parseDouble ignores surrounding
     * whitespace and accepts forms such as "1e3".
     */
    private static double parseOrNaN(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * Attaches a watcher chosen by the layout's id; an id outside the six cases gets none. An
     * empty own field or empty partner marks that field and disables apply. Otherwise both texts
     * are parsed and, if min <= max, errors on both are cleared, apply is enabled and both bounds
     * are stored, min rounded down and max rounded up. Apply's enabled state is shared by all six
     * watchers, so the one that ran last sets it.
     */
    private void setMinMaxTextWatcher(TextInputLayout textInputLayout) {
        switch (textInputLayout.getId()) {
            // Diamond weight min, checked against input_maxDia.
            case R.id.et_dia_min:
                textInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Returning here leaves the stored filter bounds at their last valid
                        // values.
                        if (s.toString().isEmpty()) {
                            textInputLayout.setError(QuotationFilterFragment.this.getString(R.string.t_empty_field));
                            apply.setEnabled(false);
                            apply.setAlpha(0.5f);
                            return;
                        } else {
                            String maxText = input_maxDia.getEditText().getText().toString();
                            if (maxText.isEmpty()) {
                                input_maxDia.setError(QuotationFilterFragment.this.getString(R.string.t_empty_field));
                                apply.setEnabled(false);
                                apply.setAlpha(0.5f);
                                return;
                            }
                            // Text that is not a number parses to NaN, which fails the range
                            // check below.
                            double minGoldVal = parseOrNaN(textInputLayout.getEditText().getText().toString());
                            double maxGoldVal = parseOrNaN(maxText);
                            // Equal bounds are accepted. Both bounds are taken from the fields shown.
                            if (minGoldVal <= maxGoldVal) {
                                textInputLayout.setError(null);
                                input_maxDia.setError(null);
                                apply.setEnabled(true);
                                apply.setAlpha(1.0f);
                                // Parsing again cannot fail here, because the NaN case already
                                // failed the check above. Example: min "2.7" and max "4.2" store 2
                                // and 5, so floor and ceil widen fractional bounds to whole
                                // numbers. Casting a double beyond int range clamps to
                                // Integer.MIN_VALUE or Integer.MAX_VALUE.
                                dia_Wt_min_filter = (int) Math.floor(Double.parseDouble(textInputLayout.getEditText().getText().toString()));
                                dia_Wt_max_filter = (int) Math.ceil(maxGoldVal);
                            } else {
                                // Both fields get the range error; a later valid edit of either
                                // field clears both.
                                textInputLayout.setError(QuotationFilterFragment.this.getString(R.string.invalid_range));
                                input_maxDia.setError(QuotationFilterFragment.this.getString(R.string.invalid_range));
                                apply.setEnabled(false);
                                apply.setAlpha(0.5f);
                            }
                        }
                    }
                });
                break;
            // Diamond weight max mirrors the min watcher with >=, writing max before min; the
            // stored pair comes out the same either way.
            case R.id.et_dia_max:
                textInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().isEmpty()) {
                            textInputLayout.setError(QuotationFilterFragment.this.getString(R.string.t_empty_field));
                            apply.setEnabled(false);
                            apply.setAlpha(0.5f);
                            return;
                        } else {
                            String minText = input_minDia.getEditText().getText().toString();
                            if (minText.isEmpty()) {
                                input_minDia.setError(QuotationFilterFragment.this.getString(R.string.t_empty_field));
                                apply.setEnabled(false);
                                apply.setAlpha(0.5f);
                                return;
                            }
                            double maxGoldVal = parseOrNaN(textInputLayout.getEditText().getText().toString());
                            double minGoldVal = parseOrNaN(minText);
                            if (maxGoldVal >= minGoldVal) {
                                textInputLayout.setError(null);
                                input_minDia.setError(null);
                                apply.setEnabled(true);
                                apply.setAlpha(1.0f);
                                // Example: max "9.1" with min "3.8" stores max 10 and min 3.
                                dia_Wt_max_filter = (int) Math.ceil(Double.parseDouble(textInputLayout.getEditText().getText().toString()));
                                dia_Wt_min_filter = (int) Math.floor(minGoldVal);
                            } else {
                                textInputLayout.setError(QuotationFilterFragment.this.getString(R.string.invalid_range));
                                input_minDia.setError(QuotationFilterFragment.this.getString(R.string.invalid_range));
                                apply.setEnabled(false);
                                apply.setAlpha(0.5f);
                            }
                        }
                    }
                });
                break;

            // Gold weight min, same steps against input_maxGold, storing gold_Oth_Wt_min_filter
            // and gold_Oth_Wt_max_filter.
            case R.id.et_gold_min:
                textInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().isEmpty()) {
                            textInputLayout.setError(QuotationFilterFragment.this.getString(R.string.t_empty_field));
                            apply.setEnabled(false);
                            apply.setAlpha(0.5f);
                            return;
                        } else {
                            String maxText = input_maxGold.getEditText().getText().toString();
                            if (maxText.isEmpty()) {
                                input_maxGold.setError(QuotationFilterFragment.this.getString(R.string.t_empty_field));
                                apply.setEnabled(false);
                                apply.setAlpha(0.5f);
                                return;
                            }
                            double minGoldVal = parseOrNaN(textInputLayout.getEditText().getText().toString());
                            double maxGoldVal = parseOrNaN(maxText);
                            if (minGoldVal <= maxGoldVal) {
                                textInputLayout.setError(null);
                                input_maxGold.setError(null);
                                apply.setEnabled(true);
                                apply.setAlpha(1.0f);
                                gold_Oth_Wt_min_filter = (int) Math.floor(Double.parseDouble(textInputLayout.getEditText().getText().toString()));
                                gold_Oth_Wt_max_filter = (int) Math.ceil(maxGoldVal);
                            } else {
                                textInputLayout.setError(QuotationFilterFragment.this.getString(R.string.invalid_range));
                                input_maxGold.setError(QuotationFilterFragment.this.getString(R.string.invalid_range));
                                apply.setEnabled(false);
                                apply.setAlpha(0.5f);
                            }
                        }

                    }
                });
                break;

            // Gold weight max mirrors the gold min watcher with >=, checking against
            // input_minGold.
            case R.id.et_gold_max:
                textInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().isEmpty()) {
                            textInputLayout.setError(QuotationFilterFragment.this.getString(R.string.t_empty_field));
                            apply.setEnabled(false);
                            apply.setAlpha(0.5f);
                            return;
                        } else {
                            String minText = input_minGold.getEditText().getText().toString();
                            if (minText.isEmpty()) {
                                input_minGold.setError(QuotationFilterFragment.this.getString(R.string.t_empty_field));
                                apply.setEnabled(false);
                                apply.setAlpha(0.5f);
                                return;
                            }
                            double maxGoldVal = parseOrNaN(textInputLayout.getEditText().getText().toString());
                            double minGoldVal = parseOrNaN(minText);
                            if (maxGoldVal >= minGoldVal) {
                                textInputLayout.setError(null);
                                input_minGold.setError(null);
                                apply.setEnabled(true);
                                apply.setAlpha(1.0f);
                                gold_Oth_Wt_max_filter = (int) Math.ceil(Double.parseDouble(textInputLayout.getEditText().getText().toString()));
                                gold_Oth_Wt_min_filter = (int) Math.floor(minGoldVal);
                            } else {
                                textInputLayout.setError(QuotationFilterFragment.this.getString(R.string.invalid_range));
                                input_minGold.setError(QuotationFilterFragment.this.getString(R.string.invalid_range));
                                apply.setEnabled(false);
                                apply.setAlpha(0.5f);
                            }
                        }
                    }
                });
                break;
            // Price min, same steps against input_maxPrice; min "100.5" with max "200" stores 100
            // and 200.
            case R.id.et_price_min:
                textInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().isEmpty()) {
                            textInputLayout.setError(QuotationFilterFragment.this.getString(R.string.t_empty_field));
                            apply.setEnabled(false);
                            apply.setAlpha(0.5f);
                            return;
                        } else {
                            String maxText = input_maxPrice.getEditText().getText().toString();
                            if (maxText.isEmpty()) {
                                input_maxPrice.setError(QuotationFilterFragment.this.getString(R.string.t_empty_field));
                                apply.setEnabled(false);
                                apply.setAlpha(0.5f);
                                return;
                            }
                            double minGoldVal = parseOrNaN(textInputLayout.getEditText().getText().toString());
                            double maxGoldVal = parseOrNaN(maxText);
                            if (minGoldVal <= maxGoldVal) {
                                textInputLayout.setError(null);
                                input_maxPrice.setError(null);
                                apply.setEnabled(true);
                                apply.setAlpha(1.0f);
                                minPriceFilter = (int) Math.floor(Double.parseDouble(textInputLayout.getEditText().getText().toString()));
                                maxPriceFilter = (int) Math.ceil(maxGoldVal);
                            } else {
                                textInputLayout.setError(QuotationFilterFragment.this.getString(R.string.invalid_range));
                                input_maxPrice.setError(QuotationFilterFragment.this.getString(R.string.invalid_range));
                                apply.setEnabled(false);
                                apply.setAlpha(0.5f);
                            }
                        }
                    }
                });
                break;
            // Price max mirrors the price min watcher. Example: max "50" with min "80" fails,
            // marks both fields invalid and disables apply, while minPriceFilter and
            // maxPriceFilter keep their earlier values.
            case R.id.et_price_max:
                textInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().isEmpty()) {
                            textInputLayout.setError(QuotationFilterFragment.this.getString(R.string.t_empty_field));
                            apply.setEnabled(false);
                            apply.setAlpha(0.5f);
                            return;
                        } else {
                            String minText = input_minPrice.getEditText().getText().toString();
                            if (minText.isEmpty()) {
                                input_minPrice.setError(QuotationFilterFragment.this.getString(R.string.t_empty_field));
                                apply.setEnabled(false);
                                apply.setAlpha(0.5f);
                                return;
                            }
                            double maxGoldVal = parseOrNaN(textInputLayout.getEditText().getText().toString());
                            double minGoldVal = parseOrNaN(minText);
                            if (maxGoldVal >= minGoldVal) {
                                textInputLayout.setError(null);
                                input_minPrice.setError(null);
                                apply.setEnabled(true);
                                apply.setAlpha(1.0f);
                                maxPriceFilter = (int) Math.ceil(Double.parseDouble(textInputLayout.getEditText().getText().toString()));
                                minPriceFilter = (int) Math.floor(minGoldVal);
                            } else {
                                textInputLayout.setError(QuotationFilterFragment.this.getString(R.string.invalid_range));
                                input_minPrice.setError(QuotationFilterFragment.this.getString(R.string.invalid_range));
                                apply.setEnabled(false);
                                apply.setAlpha(0.5f);

                            }
                        }
                    }
                });
                break;

        }
    }
}
