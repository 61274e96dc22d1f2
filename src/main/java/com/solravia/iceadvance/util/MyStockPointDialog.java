/*
 * A full-screen dialog that lists stock points with check flags. On creation it restores the saved
 * selection, a JSON map of stock id to stock point stored in preferences, onto the flags of the
 * supplied list. A select-all box sets or clears every flag. Save rebuilds the map from the
 * flagged rows, stores it as JSON and passes the stock point values to the callback. Flags are
 * changed directly on the caller's StockPointHolder objects.
 */
package com.solravia.iceadvance.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.StockPointHolder;
import com.solravia.iceadvance.interfaces.SetStockPointInterface;
import com.solravia.iceadvance.ui.adapter.StockPointListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyStockPointDialog extends Dialog {
    protected View footerView;
    private Context context;
    private StockPointListAdapter listAdapter;
    private Button save;
    private ListView listview_stockpoint;
    private SmoothCheckBox select_all;
    private SetStockPointInterface pointInterface;
    private PrefUtils preferences = new PrefUtils();
    /**
     * Keyed by stock id, so rows sharing an id collapse into one entry.
     */
    private HashMap<String, String> selected_stockPoints = new HashMap<>();
    private List<StockPointHolder> data_list;
    private Gson gson = new Gson();

    public MyStockPointDialog(Context context, List<StockPointHolder> data_list, SetStockPointInterface pointInterface) {
        super(context);
        this.data_list = data_list;
        this.context = context;
        this.pointInterface = pointInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.stock_point_dialog);
        // The window size is set after the content view so the dialog fills the screen.
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        save = findViewById(R.id.save_stockpoint);
        listview_stockpoint = findViewById(R.id.stockpoint_listview);
        select_all = findViewById(R.id.select_all);

        listAdapter = new StockPointListAdapter(context, R.layout.usermgmt_checkbox_holder, data_list);
        listview_stockpoint.setAdapter(listAdapter);
        // Registered before the restore step so that setChecked(true) below runs this loop.
        // Unchecking clears every flag, not just the ones select-all set.
        select_all.setOnCheckedChangeListener((checkBox, b) -> {
            if (b) {
                for (int i = 0; i < data_list.size(); i++) {
                    data_list.get(i).setFlag(true);
                }
            } else {
                for (int i = 0; i < data_list.size(); i++) {
                    data_list.get(i).setFlag(false);
                }
            }
            listAdapter.notifyDataSetChanged();
        });

        if (!TextUtils.isEmpty(preferences.getSelectedStockPoint(context))) {
            // The parsed entries are added to the map. A saved "{}" is non-empty text but yields
            // size 0, so nothing is flagged.
            selected_stockPoints.putAll(gson.fromJson(preferences.getSelectedStockPoint(context), HashMap.class));
            if (selected_stockPoints.size() > 0) {
                // If the saved count equals the list size and every listed id was saved, all rows
                // are flagged via the select-all listener. Otherwise only rows whose id was saved
                // are flagged.
                if (selected_stockPoints.size() == data_list.size() && allStockIdsSaved()) {
                    select_all.setChecked(true);
                } else {
                    // This branch only sets flags. Rows whose id was not saved keep whatever flag
                    // they arrived with.
                    for (int i = 0; i < data_list.size(); i++) {
                        if (selected_stockPoints.containsKey(data_list.get(i).getStockId())) {
                            data_list.get(i).setFlag(true);
                        }
                    }
                }
            }
        }
        // The adapter is rebuilt so the list shows the flags set during the restore.
        listAdapter = new StockPointListAdapter(context, R.layout.usermgmt_checkbox_holder, data_list);
        listview_stockpoint.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

        save.setOnClickListener(v -> {
            // The map is cleared first so rows unflagged since the last save drop out of the
            // stored selection.
            selected_stockPoints.clear();
            for (StockPointHolder holder : data_list) {
                if (holder.isFlag()) {
                    selected_stockPoints.put(holder.getStockId(), holder.getStockPoint());
                    // Logs once per flagged row, with the running count.
                    Debug.e("selected:" + selected_stockPoints.size() + "dataList: " +  data_list.size());
                }
            }
            // With nothing flagged, "{}" is saved and an empty list is passed on.
            preferences.putSelectedStockPoint(context, gson.toJson(selected_stockPoints));
            // HashMap iteration order is unspecified, so the callback's list is not in display
            // order.
            pointInterface.setStockPoint(new ArrayList<>(selected_stockPoints.values()));
        });
    }

    /**
     * Returns true for an empty list.
     */
    private boolean allStockIdsSaved() {
        for (StockPointHolder holder : data_list) {
            if (!selected_stockPoints.containsKey(holder.getStockId())) {
                return false;
            }
        }
        return true;
    }
}
