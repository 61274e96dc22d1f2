/*
 * Backs a list view of consignment tags, showing each tag key from an insertion-ordered map
 * together with its quantity and a thumbnail. The thumbnail comes from an optional map of keys to
 * image paths. getView rebuilds the key array on every call and picks the image loader from the
 * path text: Glide for strings containing "http" and for plain file paths, Picasso for
 * android.resource URIs. A placeholder is shown when a key has no image or a null one. Tapping a
 * thumbnail calls loadPhoto, which shows the same image in a full-width dialog using the same
 * loader choice.
 */
package com.solravia.iceadvance.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.ConsignmentHolder;
import com.solravia.iceadvance.util.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ConsignmentIDAdapter extends BaseAdapter {

    private Activity activity;
    private Holder holder;
    /**
     * Iteration order is insertion order, so row n shows the n-th key that was put into the map.
     */
    private LinkedHashMap<String, ConsignmentHolder> tags_list;
    private ArrayList<String> mImagesKeys = new ArrayList<String>();
    /**
     * Filled by getView; getItem indexes into it, so getItem relies on getView having run at least
     * once.
     */
    private String[] mKeys;
    private AlertDialog imgAlertDialog;

    private File sdcard = Environment.getExternalStorageDirectory();
    private final String imgString = File.separator + "Tagit Ice Advance" + File.separator + "Images" + File.separator + File.separator;
    private File imgFile;

    /**
     * Defaults to an empty map, so the constructor without images shows the placeholder on every
     * row.
     */
    private HashMap<String, String> listOfImages = new HashMap<String, String>();

    public ConsignmentIDAdapter(Activity activity, int i, LinkedHashMap<String, ConsignmentHolder> tags_list) {
        this.activity = activity;
        this.tags_list = tags_list;
    }

    public ConsignmentIDAdapter(Activity activity, int i, LinkedHashMap<String, ConsignmentHolder> tags_list, HashMap<String, String> listOfImages) {
        this.activity = activity;
        this.tags_list = tags_list;
        this.listOfImages = listOfImages;
        // Logs the number of image entries followed by the map's contents; a null map throws here.
        Debug.e(listOfImages.size() + listOfImages.toString());
    }


    @Override
    public int getCount() {
        return tags_list.size();
    }

    @Override
    public ConsignmentHolder getItem(int position) {
        // Resolves the position to its key through mKeys, then looks up the holder by that key.
        return tags_list.get(mKeys[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.consignment_id_holder, null);
            holder = new Holder();
            holder.consignment_id_tag = (TextView) convertView
                    .findViewById(R.id.consignment_id_tag);
            holder.consignment_qty = (TextView) convertView
                    .findViewById(R.id.consignment_qty);
            holder.consignment_image = (ImageView) convertView.findViewById(R.id.consignment_image);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Rebuilt on every row so the keys follow the map's current contents. For example, with
        // keys C1 then C2, position 1 shows C2.
        mKeys = tags_list.keySet().toArray(new String[tags_list.size()]);
        mImagesKeys.clear();
        mImagesKeys.addAll(listOfImages.keySet());
        holder.consignment_id_tag.setText(mKeys[position]);
        // Concatenating with an empty string makes a String, so setText does not treat the
        // quantity as a string resource id.
        holder.consignment_qty.setText("" + getItem(position).getQty());
        // The view is recycled and may still hold an earlier row's image, so every branch below
        // either loads a new image or resets it to the placeholder.
        if (mImagesKeys.contains(mKeys[position])) {
            if (listOfImages.get(mKeys[position]) != null) {
                try {
                    Debug.e(position + listOfImages.get(mKeys[position]));
                } catch (Exception e) {
                    e.getStackTrace();
                }
                if (listOfImages.get(mKeys[position]).contains("http")) {
                    // Caps the decoded size at 500×500 and centre-crops the image to fill the
                    // thumbnail.
                    RequestOptions requestOptions = new RequestOptions()
                            .override(500, 500);
                    Glide.with(activity)
                            .load(listOfImages.get(mKeys[position]))
                            .apply(RequestOptions.centerCropTransform())
                            .apply(requestOptions)
                            .placeholder(R.drawable.placeholders)
                            .into(holder.consignment_image);
                } else if (listOfImages.get(mKeys[position]).contains("android.resource:")) {
                    Picasso.get()
                            .load(listOfImages.get(mKeys[position]))
                            .placeholder(R.drawable.placeholders)
                            .into(holder.consignment_image);
                } else {
                    RequestOptions requestOptions = new RequestOptions()
                            .override(500, 500);
                    Glide.with(activity)
                            .load(new File(listOfImages.get(mKeys[position])))
                            .apply(RequestOptions.centerCropTransform())
                            .apply(requestOptions)
                            .placeholder(R.drawable.placeholders)
                            .into(holder.consignment_image);
                }
            } else {
                // Clearing first cancels any pending Glide load on this recycled view, so it
                // cannot overwrite the placeholder later.
                Glide.with(activity).clear(holder.consignment_image);
                Picasso.get().load(R.drawable.placeholders).into(holder.consignment_image);
            }
        } else {
            Glide.with(activity).clear(holder.consignment_image);
            Picasso.get().load(R.drawable.placeholders).into(holder.consignment_image);
        }
        // Re-registered on every bind so the click uses this row's position. Keys without an image
        // entry do nothing when tapped.
        holder.consignment_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listOfImages.containsKey(mKeys[position]))
                    loadPhoto(listOfImages.get(mKeys[position]), 0, 0);
            }
        });
        return convertView;
    }

    public class Holder {
        public TextView consignment_id_tag;
        public TextView consignment_qty;
        public ImageView consignment_image;
    }

    /**
     * Builds the dialog for the tapped image. A null url still opens the dialog, but without an
     * image.
     */
    private void loadPhoto(String url, int position, int deptid) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View image_view = inflater.inflate(R.layout.custom_fullimage_dialog,
                (ViewGroup) activity.findViewById(R.id.layout_root));
        ImageView image = (ImageView) image_view.findViewById(R.id.fullimage);
        if (url != null) {
            if (url.contains("http")) {
                RequestOptions requestOptions = new RequestOptions()
                        .override(500, 500);
                Glide.with(activity)
                        .load(url)
                        .apply(RequestOptions.centerCropTransform())
                        .apply(requestOptions)
                        .placeholder(R.drawable.placeholders)
                        .into(image);
            } else if (url.contains("android.resource:")) {
                Picasso.get()
                        .load(url)
                        .placeholder(R.drawable.placeholders)
                        .into(image);
            } else {
                RequestOptions requestOptions = new RequestOptions()
                        .override(500, 500);
                Glide.with(activity)
                        .load(new File(url))
                        .apply(RequestOptions.centerCropTransform())
                        .apply(requestOptions)
                        .placeholder(R.drawable.placeholders)
                        .into(image);
            }
        }

        alertDialogBuilder.setView(image_view);
        alertDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.dialog_ok),
                (dialog, id) -> dialog.dismiss());

        imgAlertDialog = alertDialogBuilder.create();
        imgAlertDialog.show();
        // Called after show(), once the dialog's window exists, so that the width stretches to the
        // full screen.
        imgAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


    }
}
