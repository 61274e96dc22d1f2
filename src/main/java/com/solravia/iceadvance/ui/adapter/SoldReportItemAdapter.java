/*
 * Lists SoldReportHolder entries as sold_report_item_holder rows showing item code, division,
 * quantity, gross and pure weight, cp, sa and profit. The list passed in is shared with
 * ArrayAdapter and read directly by getCount, getItem and getView, so rows follow that list's
 * current contents. loadPhoto separately opens a dialog that shows an image file.
 */
package com.solravia.iceadvance.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.SoldReportHolder;

import java.io.File;
import java.util.ArrayList;

public class SoldReportItemAdapter extends ArrayAdapter<SoldReportHolder> {
    /**
     * One field shared by every getView call; it points at the Holder of the row being bound.
     */
    private Holder holder;
    private Activity activity;
    private ArrayList<SoldReportHolder> sold_tags_list = null;
    /**
     * Dialog last opened by loadPhoto; each call replaces the reference.
     */
    private AlertDialog imgAlertDialog;

    /**
     * The type argument is accepted but not stored, so it has no effect on how rows are shown.
     */
    public SoldReportItemAdapter(final Activity activity, final int resource, final ArrayList<SoldReportHolder> hash_map, String type) {
        super(activity, resource, hash_map);
        this.activity = activity;
        this.sold_tags_list = hash_map;
    }

    /**
     * A recycled row supplies its Holder from the tag, so view lookups happen only on first
     * inflation. Every value, strings included, is joined with an empty string before display, so
     * a null division shows as "null" and a quantity of 2 shows as "2".
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.sold_report_item_holder, null);
            holder = new Holder();
            holder.sold_tag_id = convertView.findViewById(R.id.sld_tag_id);
            holder.sold_div = convertView.findViewById(R.id.sold_div);
            holder.sold_qty = convertView.findViewById(R.id.sold_qty);
            holder.sold_grwt = convertView.findViewById(R.id.sold_grwt);
            holder.sold_puwt = convertView.findViewById(R.id.sold_purewt);
            holder.sold_cp = convertView.findViewById(R.id.sold_cp);
            holder.sold_amt = convertView.findViewById(R.id.sold_amt);
            holder.sold_profit = convertView.findViewById(R.id.sold_profit);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The sold_tag_id view shows the getIc value and the sold_amt view shows getSa.
        holder.sold_tag_id.setText(sold_tags_list.get(position).getIc() + "");
        holder.sold_div.setText(sold_tags_list.get(position).getDivision() + "");
        holder.sold_qty.setText(sold_tags_list.get(position).getQty() + "");
        holder.sold_grwt.setText(sold_tags_list.get(position).getGr_wt() + "");
        holder.sold_puwt.setText(sold_tags_list.get(position).getPure_wt() + "");
        holder.sold_cp.setText(sold_tags_list.get(position).getCp() + "");
        holder.sold_amt.setText(sold_tags_list.get(position).getSa() + "");
        holder.sold_profit.setText(sold_tags_list.get(position).getProfit() + "");
        return convertView;
    }

    @Override
    public int getCount() {
        return sold_tags_list.size();
    }

    @Override
    public SoldReportHolder getItem(int position) {
        return sold_tags_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates custom_fullimage_dialog under the activity's layout_root view and has Glide load
     * the file at path image as a 500 by 500 center crop, with a placeholder until it loads. The
     * OK button dismisses the dialog, and after show() the window is set to match the parent's
     * width with height wrapping its content.
     */
    private void loadPhoto(String image, int width, int height) {
        AlertDialog.Builder alertadd = new AlertDialog.Builder(activity);
        final View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_fullimage_dialog, (ViewGroup) activity.findViewById(R.id.layout_root));
        ImageView ivCamerPicture = view.findViewById(R.id.fullimage);
        Glide.with(activity).load(new File(image)).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(ivCamerPicture);
        alertadd.setView(view);
        alertadd.setPositiveButton((activity.getResources().getString(R.string.ok_button)),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        imgAlertDialog = alertadd.create();
        imgAlertDialog.show();
        imgAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Caches a row's eight TextViews and is stored as that row view's tag.
     */
    public class Holder {

        public TextView sold_tag_id, sold_qty, sold_amt, sold_profit;
        TextView sold_grwt, sold_puwt, sold_cp, sold_div;

    }
}
