/*
 * Shows a list of mismatch tags passed in the intent, with totals for quantity, price and weight.
 * The heading defaults to missing items. It becomes mismatch items when a "header" extra is given,
 * and extra items when UserUtils.ExtraReport is set; the last applicable choice wins. A code
 * filter box narrows the list by item code and is shown only when neither of those two applies.
 * The totals are computed once from the full list and do not follow the filter.
 */
package com.solravia.iceadvance.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.ui.adapter.MismatchAdapter;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;

public class ReportCategoryDetailActivity extends AppCompatActivity {
    private ListView sold_list;

    private TextView actionbar_heading_Text;
    private TextView total_sold_qty, total_sold_price, total_sold_wt;

    private MismatchAdapter soldAdapter;
    private ArrayList<MismatchTags> tempsoldList = new ArrayList<MismatchTags>();


    /**
     * These accumulators start at 0 and are added to only once, in onCreate.
     */
    private int t_s_q = 0, t_s_p = 0, t_s_w = 0;
    private String cat_name;
    private EditText editTextFilter;

    private Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_category_detail);

        Bundle bundle = getIntent().getExtras();

        // This replaces the empty initial list with the "cat_data" parcelable list; filterList and
        // the totals both read from it.
        tempsoldList = bundle.getParcelableArrayList("cat_data");

        actionbar_heading_Text = (TextView) findViewById(R.id.actionbar_heading_Text);
        String header = bundle.getString("header", "");
        actionbar_heading_Text.setText(getResources().getString(R.string.missingitems));
        if (!TextUtils.isEmpty(header)) {
            // A non-empty header switches the title; ExtraReport, checked next, overrides both
            // titles.
            actionbar_heading_Text.setText(getResources().getString(R.string.mismatchitems));
        }

        if (UserUtils.ExtraReport) {
            actionbar_heading_Text.setText(getResources().getString(R.string.extraitems));
        }

        total_sold_qty = (TextView) findViewById(R.id.total_sold_qty);
        total_sold_price = (TextView) findViewById(R.id.total_sold_price);
        total_sold_wt = (TextView) findViewById(R.id.total_sold_wt);
        editTextFilter = findViewById(R.id.edit_text_filter);

        editTextFilter.setVisibility(View.VISIBLE);
        if (UserUtils.ExtraReport) {
            editTextFilter.setVisibility(View.INVISIBLE);
        }
        // As with the title, ExtraReport or a header hides the filter, so it appears only on the
        // missing-items view.
        if (!TextUtils.isEmpty(header))
            editTextFilter.setVisibility(View.INVISIBLE);

        editTextFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The list is refiltered on every keystroke, using the whole current text.
                filterList(String.valueOf(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        sold_list = (ListView) findViewById(R.id.sold_listview);
        soldAdapter = new MismatchAdapter(ReportCategoryDetailActivity.this, R.id.transfer_tag_id, tempsoldList);
        sold_list.setAdapter(soldAdapter);
        soldAdapter.notifyDataSetChanged();
        double sumPrc = 0, sumWt = 0;
        for (MismatchTags soldTagItem : tempsoldList) {
            t_s_q = t_s_q + soldTagItem.getQty();
            // Price and weight are summed with their fractions and cast to int once, after the loop.
            // With fractional values, 1.6 + 1.6 gives 3.
            sumPrc = sumPrc + soldTagItem.getPrc();
            sumWt = sumWt + soldTagItem.getWt();
        }
        // The cast truncates toward zero, so a summed price of 99.9 shows as 99.
        t_s_p = (int) (t_s_p + sumPrc);
        t_s_w = (int) (t_s_w + sumWt);
        // Concatenating with "" makes setText receive a String rather than an int, which TextView
        // would treat as a resource id.
        total_sold_qty.setText("" + (t_s_q));
        total_sold_price.setText("" + (t_s_p));
        total_sold_wt.setText("" + (t_s_w));

    }

    /**
     * This is a case-insensitive substring match on getIc; for example, filter "b1" keeps code
     * "AB12". Each call builds a new list and adapter, and tempsoldList is left intact, so
     * deleting text restores rows.
     */
    private void filterList(String text) {
        ArrayList<MismatchTags> mismatchTagsArrayList = new ArrayList<>();
        for (MismatchTags mismatchTags : tempsoldList) {
            if (mismatchTags.getIc().toLowerCase().contains(text.toLowerCase())) {
                mismatchTagsArrayList.add(mismatchTags);
            }
        }
        soldAdapter = new MismatchAdapter(ReportCategoryDetailActivity.this, R.id.transfer_tag_id, mismatchTagsArrayList);
        sold_list.setAdapter(soldAdapter);
        soldAdapter.notifyDataSetChanged();
    }

}
