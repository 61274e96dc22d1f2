/*
 * Adapts a list of MissingComparisonHolder entries to rows of the miss_compare layout, each
 * showing an item code and five status icons. getView reuses a row's Holder through the view tag,
 * reads up to five detail statuses by index and maps each one to a cross, tick or minus drawable.
 * getCount, getItem and getItemId all read the same list reference that the constructor stores and
 * also hands to the superclass. loadPhoto builds an OK-dismissable dialog that shows a local image
 * file loaded with Glide.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.MissingComparisonHolder;

import java.io.File;
import java.util.ArrayList;

public class MisComapreAdapter extends ArrayAdapter<MissingComparisonHolder> {

    /**
     * Reassigned on every getView call, so it only refers to the row being bound at that moment
     * and must not be relied on between calls.
     */
    private Holder holder;
    private Activity activity;
    private AlertDialog imgAlertDialog;
    private ArrayList<MissingComparisonHolder> tags_list;
    /**
     * Scratch values for the row being bound; they are fields, so getView resets them before each
     * use.
     */
    private String sta1, sta2, sta3, sta4, sta5;

    /**
     * The layout id passed here goes only to the superclass, because getView inflates its own row
     * layout.
     */
    public MisComapreAdapter(Activity context, int textViewResourceId,
                             ArrayList<MissingComparisonHolder> objects) {
        super(context, textViewResourceId, objects);
        this.activity = context;
        this.tags_list = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Android passes null when it has no recycled row; only then is the layout inflated and
        // its children looked up, and the Holder is stored as the tag so recycled rows skip
        // findViewById.
        if (null == convertView) {
            holder = new Holder();
            convertView = View.inflate(activity, R.layout.miss_compare, null);
            holder.itemcode = (TextView) convertView.findViewById(R.id.itemcode);
            holder.st1 = (ImageView) convertView.findViewById(R.id.status1);
            holder.st2 = (ImageView) convertView.findViewById(R.id.status2);
            holder.st3 = (ImageView) convertView.findViewById(R.id.status3);
            holder.st4 = (ImageView) convertView.findViewById(R.id.status4);
            holder.st5 = (ImageView) convertView.findViewById(R.id.status5);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Without this reset a short row would inherit statuses: if the row bound before had five
        // details and this one has two, sta3 to sta5 would still hold the earlier row's values.
        sta1 = "";
        sta2 = "";
        sta3 = "";
        sta4 = "";
        sta5 = "";
        // The empty-string prefix turns any value into text; a null code shows as "null".
        holder.itemcode.setText("" + tags_list.get(position).getIc());
        // Missing entries leave the status empty
        try {
            // Each index has its own try so that a list of two details still fills sta1 and sta2;
            // a null details list also lands in the catch and leaves the empty value.
            sta1 = tags_list.get(position).getDetails().get(0).getStatus();
        } catch (Exception e) {
        }
        try {
            sta2 = tags_list.get(position).getDetails().get(1).getStatus();
        } catch (Exception e) {
        }
        try {
            sta3 = tags_list.get(position).getDetails().get(2).getStatus();
        } catch (Exception e) {
        }
        try {
            sta4 = tags_list.get(position).getDetails().get(3).getStatus();
        } catch (Exception e) {
        }
        try {
            sta5 = tags_list.get(position).getDetails().get(4).getStatus();
        } catch (Exception e) {
        }
        // A null status is treated the same as a missing entry.
        if (sta1 == null) sta1 = "";
        if (sta2 == null) sta2 = "";
        if (sta3 == null) sta3 = "";
        if (sta4 == null) sta4 = "";
        if (sta5 == null) sta5 = "";

        // Matching ignores case: "MISSING" gives the cross, "found" the tick, and anything else,
        // including the empty string, gives the minus. Every icon is set on every call because a
        // recycled row keeps its old backgrounds.
        if (sta1.equalsIgnoreCase("Missing"))
            holder.st1.setBackgroundResource(R.drawable.crosss);
        else if (sta1.equalsIgnoreCase("Found"))
            holder.st1.setBackgroundResource(R.drawable.ticks);
        else
            holder.st1.setBackgroundResource(R.drawable.minuss);

        if (sta2.equalsIgnoreCase("Missing"))
            holder.st2.setBackgroundResource(R.drawable.crosss);
        else if (sta2.equalsIgnoreCase("Found"))
            holder.st2.setBackgroundResource(R.drawable.ticks);
        else
            holder.st2.setBackgroundResource(R.drawable.minuss);

        if (sta3.equalsIgnoreCase("Missing"))
            holder.st3.setBackgroundResource(R.drawable.crosss);
        else if (sta3.equalsIgnoreCase("Found"))
            holder.st3.setBackgroundResource(R.drawable.ticks);
        else
            holder.st3.setBackgroundResource(R.drawable.minuss);

        if (sta4.equalsIgnoreCase("Missing"))
            holder.st4.setBackgroundResource(R.drawable.crosss);
        else if (sta4.equalsIgnoreCase("Found"))
            holder.st4.setBackgroundResource(R.drawable.ticks);
        else
            holder.st4.setBackgroundResource(R.drawable.minuss);

        // The fifth slot follows the same three-way mapping as the four above.
        if (sta5.equalsIgnoreCase("Missing"))
            holder.st5.setBackgroundResource(R.drawable.crosss);
        else if (sta5.equalsIgnoreCase("Found"))
            holder.st5.setBackgroundResource(R.drawable.ticks);
        else
            holder.st5.setBackgroundResource(R.drawable.minuss);
        return convertView;
    }

    @Override
    public int getCount() {
        return tags_list.size();
    }

    @Override
    public MissingComparisonHolder getItem(int position) {
        return tags_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change when the list is reordered or an item is
        // removed.
        return position;
    }

    /**
     * Caches the row's child views so a recycled row can be rebound without looking them up again.
     */
    public class Holder {
        public TextView itemcode;
        public ImageView st1, st2, st3, st4, st5;
    }

    /**
     * Treats path as a local file; Glide decodes it at 500 by 500 with a centre crop and shows the
     * placeholder drawable until the load finishes.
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
        // The window size is set after show() so it applies to the window the dialog created: full
        // width, with height following the content.
        imgAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

}
