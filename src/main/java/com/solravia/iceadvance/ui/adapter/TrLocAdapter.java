/*
 * Lists TrLocQty entries as rows of destination location and quantity, reading each row from the
 * list given to the constructor and recycling rows through a Holder stored as the view tag.
 */
package com.solravia.iceadvance.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.TrLocQty;

import java.util.ArrayList;

public class TrLocAdapter extends ArrayAdapter<TrLocQty> {
    private Activity context;
    private ArrayList<TrLocQty> tags_list;
    /**
     * Reassigned on every getView call; it only links the lookup and binding of one row.
     */
    private Holder holder;

    //Constructor
    public TrLocAdapter(Activity activity, int resource, ArrayList<TrLocQty> objects) {
        super(activity, resource, objects);
        this.context = activity;
        tags_list = objects;
    }

    @Override
    public int getCount() {
        return tags_list.size();
    }

    @Override
    public TrLocQty getItem(int position) {
        return tags_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public @NonNull View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent; the ListView attaches the returned view.
            convertView = View.inflate(context, R.layout.loc_trnsfr_holder, null);
            holder = new Holder();
            holder.tr_loc = (TextView) convertView.findViewById(R.id.tr_loc);
            holder.tr_qty = (TextView) convertView.findViewById(R.id.tr_qty);
            convertView.setTag(holder);

        } else {
            // A recycled row already holds its looked-up views in the tag, so findViewById runs
            // only once per row view.
            holder = (Holder) convertView.getTag();
        }

        holder.tr_loc.setText(tags_list.get(position).getTo_loc());
        // Appending "" makes the argument a String whatever getQty returns, so the CharSequence
        // overload of setText is used; a bare int would be read as a string resource id.
        holder.tr_qty.setText(tags_list.get(position).getQty() + "");
        return convertView;
    }

    /*Info holder
     * to set the views
     * */
    public class Holder {

        public TextView tr_loc;
        public TextView tr_qty;
    }
}
