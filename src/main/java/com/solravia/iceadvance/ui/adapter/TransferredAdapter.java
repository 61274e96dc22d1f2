/*
 * Renders CloudHolder records as transfer rows: item code, gross weight, net weight and tag price,
 * with the location name in the "from" field and the design code in the "to" field. getView reads
 * each row from the list given to the constructor and rewrites all six fields every time, reusing
 * a Holder kept as the view tag. loadPhoto opens a dialog that shows an image file through Glide
 * and keeps that dialog in imgAlertDialog.
 */
package com.solravia.iceadvance.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CloudHolder;

import java.io.File;
import java.util.ArrayList;

public class TransferredAdapter extends ArrayAdapter<CloudHolder> {
    private Activity activity;
    private ArrayList<CloudHolder> tags_list;
    private Holder holder;
    /**
     * Holds the dialog most recently built by loadPhoto; each call replaces it.
     */
    private AlertDialog imgAlertDialog;

    //Constructor
    public TransferredAdapter(Activity activity, int resource, ArrayList<CloudHolder> objects) {
        super(activity, resource, objects);
        this.activity = activity;
        tags_list = objects;
    }

    @Override
    public int getCount() {
        return tags_list.size();
    }

    @Override
    public CloudHolder getItem(int position) {
        return tags_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public @NonNull View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent; the list attaches the returned view.
            convertView = View.inflate(activity, R.layout.transfer_item_holder, null);
            holder = new Holder();
            holder.transfer_tag_id = (TextView) convertView.findViewById(R.id.transfer_tag_id);
            holder.transfer_grwt = (TextView) convertView.findViewById(R.id.transfer_grwt);
            holder.transfer_puwt = (TextView) convertView.findViewById(R.id.transfer_purewt);
            holder.transfer_cp = (TextView) convertView.findViewById(R.id.transfer_price);
            holder.transfer_from = (TextView) convertView.findViewById(R.id.transfer_from);
            holder.transfer_to = (TextView) convertView.findViewById(R.id.transfer_to);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // Each value is appended to "" so setText always gets text: numbers become their decimal
        // form and a null field shows as the word null.
        holder.transfer_tag_id.setText(tags_list.get(position).getItem_Code() + "");
        holder.transfer_grwt.setText(tags_list.get(position).getGross_Wt() + "");
        holder.transfer_puwt.setText(tags_list.get(position).getNet_Wt() + "");
        holder.transfer_cp.setText(tags_list.get(position).getTag_Price() + "");
        // The "from" view shows the location name and the "to" view shows the design code.
        holder.transfer_from.setText(tags_list.get(position).getLocation_Name() + "");
        holder.transfer_to.setText(tags_list.get(position).getDesign_code() + "");
        return convertView;
    }

    /**
     * Builds and shows a dialog with the image at fullImagePathTake; Glide resizes it to 500 by
     * 500 and center crops it, whatever width and height are passed.
     */
    private void loadPhoto(String fullImagePathTake, int width, int height) {
        AlertDialog.Builder imgDialog = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_fullimage_dialog,
                (ViewGroup) activity.findViewById(R.id.layout_root));

        ImageView im = (ImageView) layout.findViewById(R.id.fullimage);
        // Glide loads the file asynchronously, showing the placeholder drawable in the ImageView
        // until the image is decoded.
        Glide.with(activity).load(new File(fullImagePathTake)).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(im);

        imgDialog.setView(layout);

        imgDialog.setPositiveButton(activity.getResources().getString(R.string.ok_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK only closes the dialog; it changes no adapter state.
                dialog.dismiss();
            }
        });


        // setLayout is called after show() so the full width applies to the window once it exists
        // and is not replaced by the dialog's default sizing.
        imgAlertDialog = imgDialog.create();
        imgAlertDialog.show();
        imgAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /*Info holder
     * to set the views
     * */
    public class Holder {

        public TextView transfer_tag_id;
        TextView transfer_grwt, transfer_puwt, transfer_cp;
        TextView transfer_from, transfer_to;
    }
}
