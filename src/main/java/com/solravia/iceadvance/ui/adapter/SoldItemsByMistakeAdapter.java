/*
 * Lists SoldItemByMistakeHolder entries as main_item_holder rows, each with a check box, and
 * tracks which item codes are checked. Ticking a box sets the model's checked flag, adds or
 * removes its item code in selectedItems, refreshes the list and passes the whole selection to the
 * AddToSearch callback given to the constructor. The checked state is kept on the models rather
 * than the views, so a row regains its state whenever it is rebound.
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
import com.solravia.iceadvance.holders.SoldItemByMistakeHolder;
import com.solravia.iceadvance.interfaces.AddToSearch;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.SmoothCheckBox;

import java.io.File;
import java.util.ArrayList;

public class SoldItemsByMistakeAdapter extends ArrayAdapter<SoldItemByMistakeHolder> {
    /**
     * Item codes currently checked, with no duplicates; the same list object goes to the callback
     * on every change.
     */
    ArrayList<String> selectedItems = new ArrayList<>();
    /**
     * Receives selectedItems after each check change.
     */
    AddToSearch deactivate;
    private Holder holder;
    private Activity activity;
    private ArrayList<SoldItemByMistakeHolder> tags_list = null;
    private AlertDialog imgAlertDialog;

    public SoldItemsByMistakeAdapter(final Activity context, final int resource, final ArrayList<SoldItemByMistakeHolder> hash_map, AddToSearch mover) {
        super(context, resource, hash_map);
        activity = context;
        this.tags_list = hash_map;
        deactivate = mover;
    }

    /**
     * Reuses a recycled row's Holder from its tag; every field is rebound for the current model,
     * and the quantity always shows 1 whatever the model holds.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.main_item_holder, null);
            holder = new Holder();
            holder.itemcode = convertView.findViewById(R.id.all_missing_tag_id);
            holder.category = convertView.findViewById(R.id.all_missing_category);
            holder.description = convertView.findViewById(R.id.all_missing_description);
            holder.qty = convertView.findViewById(R.id.all_missing_quantity);
            holder.costprice = convertView.findViewById(R.id.all_missing_price);
            holder.grwt = convertView.findViewById(R.id.all_missing_weight);
            holder.smoothCheckBox = convertView.findViewById(R.id.scb_move_to_search);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final SoldItemByMistakeHolder model = tags_list.get(position);
        holder.itemcode.setText(model.getItemcode());
        holder.category.setText(model.getCategory());
        holder.description.setText(model.getDescription());
        holder.qty.setText(String.valueOf(1));
        holder.grwt.setText(String.valueOf(model.getGr_wt()));
        holder.costprice.setText(String.valueOf(model.getCost_price()));
        // A new listener is attached on every bind before setChecked runs, so a recycled row's
        // check box updates the model at its new position rather than the old one.
        holder.smoothCheckBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // Example: checking item X adds "X" once, a repeat check adds nothing, and
                // unchecking removes it. The two tests exclude each other, so at most one of add
                // or remove runs per change.
                model.setChecked(isChecked);
                if (model.isChecked() && !selectedItems.contains(model.getItemcode()))
                    selectedItems.add(model.getItemcode());

                if (selectedItems.contains(model.getItemcode()) && !model.isChecked())
                    selectedItems.remove(model.getItemcode());

                Debug.e("Size: " + selectedItems.size());
                // Rebinds the rows so every box matches its model's flag, then hands the updated
                // selection to the callback.
                notifyDataSetChanged();
                deactivate.passArrayListData(selectedItems);

            }


        });

        // Set after the listener is attached so the box shows this model's stored state.
        holder.smoothCheckBox.setChecked(model.isChecked());


        return convertView;
    }

    @Override
    public int getCount() {
        return tags_list.size();
    }

    @Override
    public SoldItemByMistakeHolder getItem(int position) {
        return tags_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shows the image file at path image in a dialog: Glide loads it at 500 by 500,
     * center-cropped, with a placeholder until it loads, and the OK button dismisses the dialog.
     * After show() the window is set to match the parent's width with height wrapping its content.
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
     * Row view references, stored as the row view's tag.
     */
    public class Holder {
        TextView itemcode, category, description, qty, costprice, grwt;
        SmoothCheckBox smoothCheckBox;
    }
}
