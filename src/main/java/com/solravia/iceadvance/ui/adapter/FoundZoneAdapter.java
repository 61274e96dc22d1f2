/*
 * Fills rows from found_zone_holder with each CategoryHolder's zone, quantity and gross weight,
 * the same pattern as the category list. getView caches the looked-up TextViews in a Holder kept
 * on the recycled view. getCount and getItem read the list handed to the constructor.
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

public class FoundZoneAdapter extends ArrayAdapter<CategoryHolder> {

    private Activity activity;
    private ArrayList<CategoryHolder> tags_list;
    private Holder holder;

    public FoundZoneAdapter(Activity activity, int resource, ArrayList<CategoryHolder> tagsList) {
        super(activity, resource, tagsList);
        this.activity = activity;
        this.tags_list = tagsList;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a null convertView causes inflation and lookups; a reused view brings its Holder
        // back through getTag.
        if (convertView == null) {
            convertView = View.inflate(this.activity, R.layout.found_zone_holder, null);
            holder = new Holder();
            holder.missing_category_tag = convertView.findViewById(R.id.found_zone_tag);
            holder.missing_category_qty = convertView.findViewById(R.id.found_zone_qty);
            holder.mismatch_location = convertView.findViewById(R.id.found_zone_location);
            holder.mismtach_grwt = convertView.findViewById(R.id.found_zone_grwt);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // An IndexOutOfBoundsException from a position outside the list is caught here, so getView
        // still returns the row view, which keeps its earlier or layout text.
        try {
            holder.missing_category_tag.setText(this.tags_list.get(position).getZone());
            holder.missing_category_qty.setText("" + this.tags_list.get(position).getQty());
            holder.mismtach_grwt.setText("" + this.tags_list.get(position).getGross_wt());
        } catch (IndexOutOfBoundsException e) {
            e.getStackTrace();
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return this.tags_list.size();
    }

    @Override
    public CategoryHolder getItem(int position) {
        return this.tags_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across list changes.
        return position;
    }

    public class Holder {
        TextView missing_category_tag;
        TextView missing_category_qty;
        TextView mismatch_location, mismtach_grwt;
    }
}
