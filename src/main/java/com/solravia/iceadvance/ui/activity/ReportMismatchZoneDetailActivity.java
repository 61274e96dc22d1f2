/*
 * Shows the mismatch tags of one zone and category, picked from the shared UserUtils.tempsoldList.
 * The header, zone, category and the quantity, price and gross-weight totals all arrive as intent
 * extras; the totals are displayed as given, not recomputed. The list starts empty. setFooter
 * filters on a background thread and then fills tagList, the totals and a new adapter on the UI
 * thread. The screen is kept on from onCreate until onDestroy clears the flag.
 */
package com.solravia.iceadvance.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.interfaces.SelectAllData;
import com.solravia.iceadvance.ui.adapter.MismatchAdapter;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;

public class ReportMismatchZoneDetailActivity extends AppCompatActivity {

    private ListView show_mismatch_categoryItems;
    private TextView actionbar_heading_Text;
    private TextView total_qty_textview;
    private TextView total_price_textview;
    private TextView total_weight_textview;
    protected View footerView;
    /**
     * The adapter's backing list; it is changed only inside runOnUiThread, so the list view never
     * sees a half-built list.
     */
    private ArrayList<MismatchTags> tagList = new ArrayList<>();


    SmoothCheckBox selectAllSCB;
    TextView tvSelectAll;

    MismatchAdapter mismatchAdapter;
    protected boolean loading = false;
    SelectAllData selectAllData;
    private String header;
    private String Price = "";
    private String QTY = "";
    private String GROSSWT = "";
    private String ZONE="";
    private String CATEGORY="";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_category_activity_layout);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = getIntent().getExtras();

        // Each of these extras is read as a String; ZONE, CATEGORY and GROSSWT are parsed or
        // compared later without null checks.
        header = bundle.getString("header");
        ZONE = bundle.getString("ZONE");
        Price = bundle.getString("PRICE");
        QTY = bundle.getString("QTY");
        GROSSWT = bundle.getString("GROSSWT");
        CATEGORY = bundle.getString("CATEGORY");

        total_qty_textview = findViewById(R.id.total_found_qty);
        total_price_textview = findViewById(R.id.total_found_price);
        total_weight_textview = findViewById(R.id.total_found_wt);

        show_mismatch_categoryItems = findViewById(R.id.found_category_activity_listview);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.footer, null, false);
        actionbar_heading_Text = findViewById(R.id.category_heading_Text);

        setHeadingText(header);
        selectAllSCB = findViewById(R.id.found_scb_move_to_search);
        tvSelectAll = findViewById(R.id.found_textview_select_all);

        // The select-all controls in this shared layout are not used on this screen.
        selectAllSCB.setVisibility(View.GONE);
        tvSelectAll.setVisibility(View.GONE);
        // An empty adapter is bound first so the list is in place before the background filter
        // finishes.
        mismatchAdapter = new MismatchAdapter(ReportMismatchZoneDetailActivity.this, R.id.all_found_tag_id, tagList);
        show_mismatch_categoryItems.setAdapter(mismatchAdapter);
        mismatchAdapter.notifyDataSetChanged();
        setFooter();

    }

    public void setHeadingText(String heading) {
        actionbar_heading_Text.setText(heading);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears the keep-screen-on flag set in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    // Filters the mismatch tags by zone and category in the background, then shows totals and list
    private void setFooter() {
        new Thread(){
            public void run()
            {
                final ArrayList<MismatchTags> filtered = new ArrayList<>();
                // Both zone and category must match after trimming and lower-casing; for example,
                // tag zone " North " matches ZONE "north".
                for(MismatchTags tag : UserUtils.tempsoldList)
                    if(tag.getZone().toLowerCase().trim().equals(ZONE.toLowerCase().trim())&&tag.getCat().toLowerCase().trim().equals(CATEGORY.toLowerCase().trim()))
                        filtered.add(tag);
                // Only the filtering runs off the UI thread; all view and tagList updates happen
                // here.
                runOnUiThread(()->{
                    tagList.clear();
                    tagList.addAll(filtered);
                    total_qty_textview.setText(QTY+"");
                    total_price_textview.setText(Price+"");
                    // The weight is rounded to two decimals: "3.14159" gives 314.159, which rounds
                    // to 314 and then becomes 3.14. A GROSSWT that cannot be parsed throws here,
                    // on the UI thread.
                    total_weight_textview.setText((Math.round(Float.parseFloat(GROSSWT)*100.0)/100.0)+"");
                    // The adapter is rebuilt over the now-filled tagList, replacing the empty one
                    // bound in onCreate.
                    mismatchAdapter = new MismatchAdapter(ReportMismatchZoneDetailActivity.this, R.id.all_found_tag_id, tagList);
                    show_mismatch_categoryItems.setAdapter(mismatchAdapter);
                    mismatchAdapter.notifyDataSetChanged();
                });

            }
        }.start();
    }

}
