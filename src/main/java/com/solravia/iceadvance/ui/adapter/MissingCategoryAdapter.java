/*
 * Lists CategoryHolder entries, one row each, showing the category with its quantity and gross
 * weight. getView inflates a row layout the first time, caches its three text views in a Holder
 * kept in the view's tag, and on recycled rows just rebinds the text. Count and item lookups read
 * the same list the adapter was built with.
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

public class MissingCategoryAdapter extends ArrayAdapter<CategoryHolder> {
    /**
     * This is the same list given to the superclass, so both see the same entries.
     */
    private ArrayList<CategoryHolder> tags_list;
    private Activity activity;
    private Holder holder;

    public MissingCategoryAdapter(Activity activity, int textViewResourceId, ArrayList<CategoryHolder> list) {
        super(activity, textViewResourceId, list);
        this.activity = activity;
        this.tags_list = list;
    }


    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        // A null view means no recycled row is available, so the layout is inflated and its views
        // are cached in the tag.
        if (view == null) {
            view = View.inflate(activity, R.layout.missing_category_holder, null);
            holder = new Holder();
            holder.missing_category_tag = (TextView) view.findViewById(R.id.missing_category_tag);
            holder.missing_category_qty = (TextView) view.findViewById(R.id.missing_category_qty);
            holder.missing_category_grwt = (TextView) view.findViewById(R.id.missing_category_grwt);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        holder.missing_category_tag.setText(tags_list.get(position).getCategory());
        // Concatenating with an empty string passes the quantity and weight to setText as text
        // whatever numeric type the getters return.
        holder.missing_category_qty.setText(""+tags_list.get(position).getQty());
        holder.missing_category_grwt.setText(""+tags_list.get(position).getGross_wt());
            return view;}

        @Override
        public int getCount () {
            return tags_list.size();
        }

        @Override
        public long getItemId ( int position){
            return position;
        }


        @Override
        public CategoryHolder getItem ( int position){
            return tags_list.get(position);
        }


        public class Holder {
            TextView missing_category_tag;
            TextView missing_category_qty;
            TextView missing_category_grwt;
        }

}
