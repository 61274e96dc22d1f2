/*
 * Binds MisComparisonDetails entries to miss_compare_details rows that show a date, status,
 * reason, user name and zone as text. getView follows the same pattern as the other adapters here:
 * inflate and cache the child views in a Holder on the first use of a row, then reuse them through
 * the view tag. Count, item and id all come from the list passed to the constructor. loadPhoto
 * builds the same full-size image dialog from a local file path.
 */
package com.solravia.iceadvance.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.MisComparisonDetails;

import java.io.File;
import java.util.List;

public class MisComapreDetailsAdapter extends ArrayAdapter<MisComparisonDetails> {

    /**
     * Points at whichever row getView is binding at that moment; it holds nothing useful between
     * calls.
     */
    private Holder holder;
    private Activity activity;
    private AlertDialog imgAlertDialog;
    private List<MisComparisonDetails> tags_list;

    public MisComapreDetailsAdapter(Activity context, int textViewResourceId,
                                    List<MisComparisonDetails> objects) {
        super(context, textViewResourceId, objects);
        this.activity = context;
        this.tags_list = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row, so the layout is inflated once and
        // its views are cached on the tag.
        if (null == convertView) {
            holder = new Holder();
            convertView = View.inflate(activity, R.layout.miss_compare_details, null);
            holder.miscomp_date = (TextView) convertView.findViewById(R.id.miscomp_date);
            holder.miscomp_status = (TextView) convertView.findViewById(R.id.miscomp_status);
            // The remark text is bound to the view whose id is miscomp_reason.
            holder.miscomp_remark = (TextView) convertView.findViewById(R.id.miscomp_reason);
            holder.miscomp_uname = (TextView) convertView.findViewById(R.id.miscomp_uname);
            holder.miscomp_zone = (TextView) convertView.findViewById(R.id.miscomp_zone);
            holder.zoneLayout = (LinearLayout) convertView.findViewById(R.id.zoneLayout);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Date, remarks and user name pass through an empty-string prefix, so a null there shows
        // as "null"; status and zone are passed as they are, and TextView shows a null as empty
        // text.
        holder.miscomp_date.setText("" + tags_list.get(position).getDate());
        holder.miscomp_status.setText(tags_list.get(position).getStatus());
        holder.miscomp_zone.setText(tags_list.get(position).getZone());
        holder.miscomp_remark.setText("" + tags_list.get(position).getRemarks());
        holder.miscomp_uname.setText("" + tags_list.get(position).getUname());

        return convertView;
    }

    @Override
    public int getCount() {
        // Reads the stored list on each call, so items added to it are counted once the adapter is
        // notified.
        return tags_list.size();
    }

    @Override
    public MisComparisonDetails getItem(int position) {
        return tags_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    public class Holder {
        public TextView miscomp_date, miscomp_status, miscomp_remark, miscomp_uname, miscomp_zone;
        public LinearLayout zoneLayout;

    }

    /**
     * Glide loads the file at 500 by 500 with a centre crop, and the placeholder shows until the
     * image is ready.
     */
    private void loadPhoto(String path, final int pos, final int cnt) {
        AlertDialog.Builder imageDialog = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_fullimage_dialog,
                (ViewGroup) activity
                        .findViewById(R.id.layout_root));
        ImageView image = (ImageView) layout.findViewById(R.id.fullimage);

        Glide.with(activity)
                .load(new File(path))
                .override(500, 500)
                .centerCrop()
                .placeholder(R.drawable.placeholders)
                .into(image);

        imageDialog.setView(layout);
        imageDialog.setPositiveButton(activity.getResources().getString(R.string.dialog_ok),
                (dialog, id) ->

                        dialog.dismiss());
        imgAlertDialog = imageDialog.create();
        imgAlertDialog.show();
        // Runs after show(), so the dialog window is already created and the full-width,
        // wrap-height size takes effect.
        imgAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

}
