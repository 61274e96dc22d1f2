/*
 * Shows one list row per category record, with a label, a quantity and a gross weight. getView
 * reuses recycled views and keeps their TextViews in a Holder saved as the view's tag. The isExtra
 * flag, set only by the four-argument constructor, decides where the label comes from: the
 * category always, or the category with the zone as fallback.
 */
package com.solravia.iceadvance.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.util.UserUtils;

import java.util.List;

public class ReportMismatchZoneAdapter extends ArrayAdapter<CategoryHolder> {

    private Activity activity;
    private List<CategoryHolder> tags_list;
    private Holder holder;
    /**
     * Stays false for adapters made with the three-argument constructor, which then use the
     * category-or-zone label rule.
     */
    private boolean isExtra=false;

    public ReportMismatchZoneAdapter(Activity context, int textViewResourceId, List<CategoryHolder> tag_list) {
        super(context, textViewResourceId, tag_list);
        this.activity = context;
        this.tags_list = tag_list;
    }

    public ReportMismatchZoneAdapter(FragmentActivity activity, int missing_zones_holder, List<CategoryHolder> missing_tag_cat, boolean isExtra) {
        super(activity, missing_zones_holder, missing_tag_cat);
        this.activity = activity;
        this.tags_list = missing_tag_cat;
        this.isExtra = isExtra;
    }

    @Override
    public int getCount() {
        return tags_list.size();
    }

    @Override
    public CategoryHolder getItem(int position) {
        return tags_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            // A row is inflated from found_zone_holder only when there is no recycled view; the
            // Holder in a reused view's tag supplies the same four TextViews.
            vi = View.inflate(activity, R.layout.found_zone_holder, null);
            holder = new Holder();
            holder.missing_category_tag = vi.findViewById(R.id.found_zone_tag);
            holder.missing_category_qty = vi.findViewById(R.id.found_zone_qty);
            holder.mismatch_location = vi.findViewById(R.id.found_zone_location);
            holder.mismtach_grwt = vi.findViewById(R.id.found_zone_grwt);
            vi.setTag(holder);

        } else
            holder = (Holder) vi.getTag();

        // With isExtra the category is shown even when empty; otherwise an empty category falls
        // back to the zone, so a record with category "" and zone "A1" is labeled "A1".
        if (isExtra){
            holder.missing_category_tag.setText(tags_list.get(position).getCategory());
        }else {
            if (!UserUtils.isEmpty(tags_list.get(position).getCategory())){
                holder.missing_category_tag.setText(tags_list.get(position).getCategory());
            }else {
                holder.missing_category_tag.setText(tags_list.get(position).getZone());
            }
        }

        // Quantity and gross weight are concatenated with "" so setText gets String values for
        // each row.
        holder.missing_category_qty.setText("" + tags_list.get(position).getQty());
        holder.mismtach_grwt.setText("" + tags_list.get(position).getGross_wt());

        return vi;
    }

    public class Holder {
        TextView missing_category_tag, mismatch_location, missing_category_qty, mismtach_grwt;
    }
}
