/*
 * Shows each StockPointHolder as a row holding its stock point name and a SmoothCheckBox, and
 * writes every checkbox change straight back into that item's flag in the list passed to the
 * constructor. getCount, getItem and getView all read that same list, so the rows always mirror
 * the caller's objects. Rows are recycled by keeping a Holder of the row's views as the view tag.
 */
package com.solravia.iceadvance.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.StockPointHolder;
import com.solravia.iceadvance.util.SmoothCheckBox;

import java.util.List;

public class StockPointListAdapter extends ArrayAdapter<StockPointHolder> {
    /**
     * Overwritten on every getView call; it only carries the current row's views from the lookup
     * step to the binding step.
     */
    private Holder holder;
    private Context context;
    /**
     * The caller's own list: flags toggled in the UI are visible to whoever still holds it.
     */
    private List<StockPointHolder> modlocList;

    public StockPointListAdapter(Context context, int resource, List<StockPointHolder> objects) {
        super(context, resource, objects);
        this.context = context;
        this.modlocList = objects;
    }

    @Override
    public int getCount() {
        return modlocList.size();
    }

    @Override
    public StockPointHolder getItem(int position) {
        return modlocList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public @NonNull View getView(final int position, View convertView, ViewGroup parent) {

        if(convertView==null){
            // The layout is inflated with no parent, so it is not attached here; the ListView adds
            // the returned view itself.
            convertView = View.inflate(context, R.layout.usermgmt_checkbox_holder, null);
            holder = new Holder();
            holder.txtmodloc = (TextView) convertView.findViewById(R.id.txtmodlocname);
            holder.scb_enabled = (SmoothCheckBox )convertView.findViewById(R.id.scb_enabled);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
            // Removes the listener bound for the position this recycled view showed before, so
            // setChecked below cannot be reported to it and overwrite that other item's flag.
            holder.scb_enabled.setOnCheckedChangeListener(null);
        }

        StockPointHolder temp = modlocList.get(position);
        holder.txtmodloc.setText(temp.getStockPoint());
        holder.scb_enabled.setChecked(temp.isFlag());
        // The lambda captures this row's position, so a toggle of item 2 sets the flag on
        // modlocList.get(2) and no other item.
        holder.scb_enabled.setOnCheckedChangeListener((checkBox, isChecked) ->
                modlocList.get(position).setFlag(isChecked));
        return convertView;
    }

    public class Holder{
        public TextView txtmodloc;
        public SmoothCheckBox scb_enabled;

    }
}
