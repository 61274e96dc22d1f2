/*
 * Shows one list row per location-and-quantity record, with the location text and the quantity.
 * getView reuses recycled row views and keeps their two TextViews in a Holder stored as the view's
 * tag, so findViewById runs only when a row is first inflated.
 */
package com.solravia.iceadvance.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.RcvLocQty;

import java.util.ArrayList;

public class RcLocAdapter extends ArrayAdapter<RcvLocQty> {
    private Activity activity;
    private ArrayList<RcvLocQty> tags_list;
    private Holder holder;

    public RcLocAdapter(Activity context, int textViewResourceId, ArrayList<RcvLocQty> tag_list) {
        super(context, textViewResourceId, tag_list);
        this.activity = context;
        this.tags_list = tag_list;
    }

    @Override
    public int getCount() {
        // The count and items come from tags_list, the same list given to the superclass, so
        // changes to that list show up on the next redraw.
        return tags_list.size();
    }

    @Override
    public RcvLocQty getItem(int position) {
        return tags_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is just its position, so ids are not stable when items are added or removed.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A new view is inflated only when no recycled one is given; otherwise the Holder saved in
        // its tag is reused.
        if (convertView == null) {
            vi = View.inflate(activity, R.layout.loc_rcv_holder, null);
            holder = new Holder();
            holder.tr_loc = vi.findViewById(R.id.tr_loc);
            holder.tr_qty = vi.findViewById(R.id.tr_qty);
            vi.setTag(holder);
        } else {
            holder = (Holder) vi.getTag();
        }

        holder.tr_loc.setText(tags_list.get(position).getFrom_loc());
        // Quantity is concatenated with "" so setText gets a String.
        holder.tr_qty.setText(""+tags_list.get(position).getQty());
        return vi;
    }

    public class Holder {
        public TextView tr_loc;
        public TextView tr_qty;
    }
}
