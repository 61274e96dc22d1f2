/*
 * Lists stock check summaries as rows showing location, date, total stock, found, missing, extra
 * and mismatch values, plus scan time and total time formatted by UserUtils.convertToCounter. Each
 * call to getView reads the row's StockReportMainHolder from the list given to the constructor and
 * writes every field again, so a recycled row keeps nothing from its previous item. Extra and
 * mismatch are replaced by "-" whenever the global IceAdvance.isExtraMismatch flag is off, and the
 * flag is read each time a row is bound.
 */
package com.solravia.iceadvance.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.StockReportMainHolder;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;

public class StockReportMainAdapter extends ArrayAdapter<StockReportMainHolder> {
    private Activity activity;
    private ArrayList<StockReportMainHolder> tags_list;
    /**
     * Reassigned on every getView call to the views of the row being bound.
     */
    private Holder holder;

    //Constructor
    public StockReportMainAdapter(Activity activity, int resource, ArrayList<StockReportMainHolder> objects) {
        super(activity, resource, objects);
        this.activity = activity;
        tags_list = objects;
    }

    @Override
    public int getCount() {
        return tags_list.size();
    }

    @Override
    public StockReportMainHolder getItem(int position) {
        return tags_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public @NonNull
    View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; the list attaches the returned view.
            convertView = View.inflate(activity, R.layout.row_sc_mains, null);
            holder = new Holder();
            holder.total = (TextView) convertView.findViewById(R.id.total_stock);
            holder.loc = (TextView) convertView.findViewById(R.id.loc);
            holder.date = (TextView) convertView.findViewById(R.id.date_time);
            holder.stfound = (TextView) convertView.findViewById(R.id.stfound);
            holder.stmissing = (TextView) convertView.findViewById(R.id.stmissing);
            holder.stextra = (TextView) convertView.findViewById(R.id.stextra);
            holder.stmismatch = (TextView) convertView.findViewById(R.id.stmismatch);
            holder.scan_time_taken = convertView.findViewById(R.id.scan_time_taken);
            holder.total_time_taken = convertView.findViewById(R.id.total_time_taken);

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // The "" prefix turns each value into a String so setText takes it as text; total is set
        // again from getTotStock a few lines below, so the stock total is what the row ends up
        // showing.
        holder.total.setText("" + tags_list.get(position).getTID());
        holder.loc.setText("" + tags_list.get(position).getLocation());
        holder.date.setText("" + tags_list.get(position).getDt());

        holder.total.setText("" + tags_list.get(position).getTotStock());
        holder.stfound.setText(tags_list.get(position).getFound());
        holder.stmissing.setText(tags_list.get(position).getMissing());
        // Extra and mismatch are always written first, so a recycled row that showed "-" gets real
        // values again once the flag is on.
        holder.stextra.setText(tags_list.get(position).getExtra());
        holder.stmismatch.setText(tags_list.get(position).getMismatch());

        // When the flag is off, the values just written are replaced with "-" for this row.
        if (!IceAdvance.isExtraMismatch) {
            holder.stextra.setText("-");
            holder.stmismatch.setText("-");
        }

        // Both durations go through the same convertToCounter formatting, so the scan time and
        // total time are shown in one format.
        holder.scan_time_taken.setText(UserUtils.convertToCounter(tags_list.get(position).getTimeTaken()));
        holder.total_time_taken.setText(UserUtils.convertToCounter(tags_list.get(position).getTotalTime()));
        return convertView;
    }


    /*Info holder
     * to set the views
     * */
    public class Holder {

        /**
         * Package-private fields, reached only from getView in this adapter.
         */
        TextView total, loc, date;
        TextView stfound, stmissing, stextra, stmismatch;
        TextView scan_time_taken, total_time_taken;
    }

}
