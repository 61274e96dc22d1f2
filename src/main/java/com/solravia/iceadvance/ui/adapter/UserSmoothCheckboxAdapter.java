/*
 * Shows ThirdChildHolder items as rows holding a name and a SmoothCheckBox, and writes each
 * checkbox change back into the item's enabled state in the list given to the constructor. The
 * internal names FE and DAILY REPORTS are replaced with localized string resources and shown in
 * upper case; any other name is shown as stored. Rows are recycled by keeping a Holder as the view
 * tag.
 */
package com.solravia.iceadvance.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.ThirdChildHolder;
import com.solravia.iceadvance.util.SmoothCheckBox;

import java.util.ArrayList;

public class UserSmoothCheckboxAdapter extends ArrayAdapter<ThirdChildHolder> {

    /**
     * Reassigned on every getView call to the current row's views.
     */
    private Holder holder;
    private Context activity;
    private ArrayList<ThirdChildHolder> modlocList;

    //Constructor
    public UserSmoothCheckboxAdapter(Context activity, int resource, ArrayList<ThirdChildHolder> objects) {
        super(activity, resource, objects);
        this.activity = activity;
        modlocList = objects;
    }

    @Override
    public int getCount() {
        return modlocList.size();
    }

    @Override
    public ThirdChildHolder getItem(int position) {
        return modlocList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public @NonNull View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses the same row layout as the stock point list, so the name and checkbox ids are
            // shared.
            convertView = View.inflate(activity, R.layout.usermgmt_checkbox_holder, null);
            holder = new Holder();
            holder.txtmodloc = convertView.findViewById(R.id.txtmodlocname);
            holder.scb_enabled = convertView.findViewById(R.id.scb_enabled);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // Removes the listener left over from the position this recycled view showed before,
            // so setChecked below cannot be reported to it and change another item's enabled
            // state.
            holder.scb_enabled.setOnCheckedChangeListener(null);
        }

        ThirdChildHolder temp = modlocList.get(position);

        // getName must not be null here, because equals is called on it directly.
        if (temp.getName().equals("FE")) {
            holder.txtmodloc.setText(activity.getString(R.string.formula_editor));
            holder.txtmodloc.setAllCaps(true);
        } else if (temp.getName().equals("DAILY REPORTS")) {
            holder.txtmodloc.setText(activity.getString(R.string.w_reports));
            holder.txtmodloc.setAllCaps(true);
        } else {
            holder.txtmodloc.setText(temp.getName());
        }

        // The checkbox starts from the item's current enabled state before the new listener is
        // attached.
        holder.scb_enabled.setChecked(modlocList.get(position).isEnabled());

        // The lambda captures position, so toggling row 3 updates only modlocList.get(3).
        holder.scb_enabled.setOnCheckedChangeListener((checkBox, isChecked) ->
                modlocList.get(position).setEnabled(isChecked));

        return convertView;
    }

    /*Info holder
     * to set the views
     * */
    public class Holder {

        TextView txtmodloc;
        SmoothCheckBox scb_enabled;
    }
}
