/*
 * Lists sold items from an ArrayList of SoldItemHolder, one sold_item_cholder row each, showing
 * branch, division, quantity, gross and pure weight, cp, sa and profit. The same list is handed to
 * ArrayAdapter and kept in tags_list, which getCount, getItem and getView read, so the adapter
 * always reflects that list's current contents. loadPhoto separately opens a dialog that shows an
 * image file.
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
import com.solravia.iceadvance.holders.SoldItemHolder;

import java.io.File;
import java.util.ArrayList;

public class SoldItemsAdapter extends ArrayAdapter<SoldItemHolder> {
    /**
     * One field shared by every getView call; it points at the Holder of the row being bound.
     */
    private Holder holder;
    private Activity activity;
    private ArrayList<SoldItemHolder> tags_list = null;
    /**
     * Dialog last opened by loadPhoto; each call replaces the reference.
     */
    private AlertDialog imgAlertDialog;

    public SoldItemsAdapter(final Activity context, final int resource, final ArrayList<SoldItemHolder> hash_map) {
        super(context, resource, hash_map);
        activity = context;
        this.tags_list = hash_map;
    }

    /**
     * A recycled row supplies its Holder from the tag, so view lookups happen only when a row is
     * first inflated. Every text is set on each call, so a reused row keeps nothing from its
     * previous item, and numeric values become text by appending an empty string, e.g. a profit of
     * 12.5 shows as "12.5".
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.sold_item_cholder, null);
            holder = new Holder();
            holder.sold_tag_id = convertView.findViewById(R.id.sold_tag_id);
            holder.sold_division = convertView.findViewById(R.id.sold_division);
            holder.sold_qty = convertView.findViewById(R.id.sold_qty);
            holder.sold_grwt = convertView.findViewById(R.id.sold_grwt);
            holder.sold_ntwt = convertView.findViewById(R.id.sold_ntwt);
            holder.sold_cp = convertView.findViewById(R.id.sold_cp);
            holder.sold_sa = convertView.findViewById(R.id.sold_sa);
            holder.sold_profit = convertView.findViewById(R.id.sold_profit);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The view named sold_tag_id is filled with the branch value.
        holder.sold_tag_id.setText(tags_list.get(position).getBranch());
        holder.sold_division.setText(tags_list.get(position).getDivision());
        holder.sold_qty.setText(tags_list.get(position).getQty() + "");
        holder.sold_grwt.setText(tags_list.get(position).getGr_wt() + "");
        holder.sold_ntwt.setText(tags_list.get(position).getPure_wt() + "");
        holder.sold_cp.setText(tags_list.get(position).getCp() + "");
        holder.sold_sa.setText(tags_list.get(position).getSa() + "");
        holder.sold_profit.setText(tags_list.get(position).getProfit() + "");

        return convertView;
    }

    @Override
    public int getCount() {
        return tags_list.size();
    }

    @Override
    public SoldItemHolder getItem(int position) {
        return tags_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates custom_fullimage_dialog, passing the activity's layout_root view as the parent, and
     * has Glide load the file at path image as a 500 by 500 center crop, showing a placeholder
     * until it arrives. The dialog has one OK button that dismisses it.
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
        // Applied after show() so the dialog window spans the parent's width with height wrapping
        // its content.
        imgAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Caches a row's eight TextViews and is stored as that row view's tag.
     */
    public class Holder {

        TextView sold_tag_id, sold_division, sold_qty, sold_grwt, sold_ntwt, sold_cp, sold_sa, sold_profit;
    }
}
