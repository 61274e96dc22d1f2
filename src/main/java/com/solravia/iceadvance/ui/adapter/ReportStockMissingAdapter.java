/*
 * Binds a list of CategoryHolder entries to a list view, one inflated missing_category_holder row
 * per entry showing its category, quantity and gross weight. The list given to the constructor
 * goes both to ArrayAdapter and into catQty, and getCount, getItem and getView all read catQty, so
 * edits to that list appear once the adapter is told its data changed.
 */
package com.solravia.iceadvance.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CategoryHolder;

import java.util.ArrayList;

public class ReportStockMissingAdapter extends ArrayAdapter<CategoryHolder> {
    private Activity activity;
    private ArrayList<CategoryHolder> catQty;

    public ReportStockMissingAdapter(Activity activity, int resource, ArrayList<CategoryHolder> hash_map) {
        super(activity, resource, hash_map);
        this.activity = activity;
        this.catQty = hash_map;
    }

    @Override
    public int getCount() {
        return catQty.size();
    }

    @Override
    public CategoryHolder getItem(int position) {
        return catQty.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row brings back its Holder from the tag set when it was inflated, so findViewById
     * runs only for new rows. All three texts are rewritten on every call, so a reused row shows
     * nothing from its previous entry. Numbers become text by appending an empty string, e.g. a
     * quantity of 3 shows as "3".
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;

        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.missing_category_holder, null);
            holder = new Holder();
            holder.missing_category_tag = convertView.findViewById(R.id.missing_category_tag);
            holder.missing_category_qty = convertView.findViewById(R.id.missing_category_qty);
            holder.missing_category_grwt = convertView.findViewById(R.id.missing_category_grwt);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        holder.missing_category_tag.setText(catQty.get(position).getCategory());
        holder.missing_category_qty.setText(catQty.get(position).getQty() + "");
        holder.missing_category_grwt.setText(catQty.get(position).getGross_wt() + "");

        return convertView;
    }

    /**
     * Caches a row's three TextViews and is stored as that row view's tag.
     */
    public class Holder {
        TextView missing_category_tag, missing_category_qty, missing_category_grwt;
    }
}
