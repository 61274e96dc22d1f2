/*
 * Binds a list of CategoryHolder rows for an ArrayAdapter-backed list, showing each category name,
 * quantity and gross weight, plus a location when the host is MismatchActivity. getView reuses
 * recycled rows through a Holder stored in the view's tag. getCount and getItem read the same list
 * given to the constructor, so changes to that list appear once the adapter is notified.
 */
package com.solravia.iceadvance.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.ui.activity.MismatchActivity;

import java.util.ArrayList;

public class FoundCategoryAdapter extends ArrayAdapter<CategoryHolder> {

    private Activity activity;
    private ArrayList<CategoryHolder> tags_list;
    private Holder holder;

    public FoundCategoryAdapter(Activity activity, int resource, ArrayList<CategoryHolder> tagsList) {
        super(activity, resource, tagsList);
        this.activity = activity;
        this.tags_list = tagsList;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its four TextViews are looked up only once. Storing the Holder
        // as the view's tag lets later reuse of that view skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(this.activity, R.layout.found_category_holder, null);
            holder = new Holder();
            holder.missing_category_tag = convertView.findViewById(R.id.found_category_tag);
            holder.missing_category_qty = convertView.findViewById(R.id.found_category_qty);
            holder.missing_category_grwt = convertView.findViewById(R.id.found_category_grwt);
            holder.mismatch_location = convertView.findViewById(R.id.found_category_location);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.missing_category_tag.setText(this.tags_list.get(position).getCategory());
        // Prefixing "" turns the value into a String, so setText shows it as text; an int passed
        // directly would be read as a string resource id.
        holder.missing_category_qty.setText("" + this.tags_list.get(position).getQty());
        holder.missing_category_grwt.setText("" + this.tags_list.get(position).getGross_wt());

        // The location column is only filled on the mismatch screen
        if (this.activity instanceof MismatchActivity) {
            holder.mismatch_location.setText(this.tags_list.get(position).getCategoryLocation());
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
        // The id is the list index, so ids shift whenever rows are inserted or removed.
        return position;
    }

    public class Holder {
        TextView missing_category_tag;
        TextView missing_category_qty;
        TextView missing_category_grwt;
        TextView mismatch_location;
    }
}
