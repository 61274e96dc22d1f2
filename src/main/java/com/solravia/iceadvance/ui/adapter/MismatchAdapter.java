/*
 * Binds MismatchTags entries to mismatch_report_item_holder rows showing code, category,
 * description, quantity, price, weight, actual location, optional remarks and a thumbnail. The
 * image source is chosen from the path text: a path containing "http" loads as a URL through
 * Glide, one containing "android.resource:" loads through Picasso, and anything else loads as a
 * local file. When an item has no image, getView looks for a stock image named after getIc(),
 * first in a fixed folder on external storage and then in the folder stored in PrefUtils. Tapping
 * the thumbnail calls loadPhoto, which applies the same three-way source choice inside a dialog.
 */
package com.solravia.iceadvance.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;

import java.io.File;
import java.util.ArrayList;

public class MismatchAdapter extends ArrayAdapter<MismatchTags> {

    /**
     * Reassigned per getView call to the Holder of the row being bound.
     */
    private Holder holder;
    private Activity activity;
    private AlertDialog imgAlertDialog;
    private ArrayList<MismatchTags> tags_list;

    public MismatchAdapter(Activity context, int textViewResourceId,
                           ArrayList<MismatchTags> objects) {
        super(context, textViewResourceId, objects);
        this.activity = context;
        this.tags_list = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflation and view lookup happen only for a new row; recycled rows get their Holder back
        // from the tag.
        if (null == convertView) {
            holder = new Holder();
            convertView = View.inflate(activity, R.layout.mismatch_report_item_holder, null);
            holder.transfer_tag_id = (TextView) convertView.findViewById(R.id.transfer_tag_id);
            holder.transfer_category = (TextView) convertView.findViewById(R.id.transfer_category);
            holder.transfer_description = (TextView) convertView.findViewById(R.id.transfer_description);
            holder.transfer_quantity = (TextView) convertView.findViewById(R.id.transfer_quantity);
            holder.transfer_price = (TextView) convertView.findViewById(R.id.transfer_price);
            holder.transfer_weight = (TextView) convertView.findViewById(R.id.transfer_weight);
            holder.transfer_image = (ImageView) convertView.findViewById(R.id.transfer_image);
            holder.transfer_actualoc = (TextView) convertView.findViewById(R.id.actualoc);
            holder.missing_remarks = (TextView) convertView.findViewById(R.id.missing_remarks);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The empty-string prefix converts the code, quantity, price and location to text, so a
        // null shows as "null".
        holder.transfer_tag_id.setText("" + tags_list.get(position).getIc());
        holder.transfer_category.setText(tags_list.get(position).getCat());
        holder.transfer_description.setText(tags_list.get(position).getDsc());
        holder.transfer_quantity.setText("" + tags_list.get(position).getQty());
        holder.transfer_price.setText("" + tags_list.get(position).getPrc());
        // The unit is appended directly: a weight of 12.5 shows as "12.5g".
        holder.transfer_weight.setText(tags_list.get(position).getWt() + "g");
        holder.transfer_actualoc.setText("" + tags_list.get(position).getAl());

        // TextUtils.isEmpty is true for both null and "", and GONE collapses the line. Both
        // branches set visibility because a recycled row may still show the remarks of an earlier
        // item.
        if (!TextUtils.isEmpty(tags_list.get(position).getRms())) {
            holder.missing_remarks.setVisibility(View.VISIBLE);
            holder.missing_remarks.setText(activity.getString(R.string.s_missing_remarks) + tags_list.get(position).getRms());
        } else {
            holder.missing_remarks.setVisibility(View.GONE);
        }

        if (tags_list.get(position).getImg() != null) {
            String path = tags_list.get(position).getImg();
            if (path.contains("http")) {
                Glide.with(activity)
                        .load(path)
                        .override(500, 500)
                        .centerCrop()
                        .placeholder(R.drawable.placeholders)
                        .into(holder.transfer_image);
            } else if (path.contains("android.resource:")) {

                Picasso.get().load(path)
                        .placeholder(R.drawable.placeholders)
                        .into(holder.transfer_image);
            } else {

                Glide.with(activity)
                        .load(new File(path))
                        .override(500, 500)
                        .centerCrop()
                        .placeholder(R.drawable.placeholders)
                        .into(holder.transfer_image);

            }


            // The listener reads the list when it is clicked, not the path captured during
            // binding.
            holder.transfer_image.setOnClickListener(v -> {
                if (tags_list.get(position).getImg() != null)
                    loadPhoto(tags_list.get(position).getImg(), 0, 0);
            });

        } else {

            // Cancels any Glide load still headed for this recycled view and blanks it, so an item
            // with no image and no stock file shows nothing instead of the previous item's
            // picture.
            Glide.with(activity).clear(holder.transfer_image);
            holder.transfer_image.setImageDrawable(null);
            // No image on the item: look for a stock image named after the item code
            if (!UserUtils.isEmpty(PrefUtils.getStockImagesPath(activity))) {
                // The first candidate is <external storage>/Tagit Ice Advance/Images/<code>.jpg;
                // for a code of A100 that ends in "/Images/A100.jpg". It is only tried when a
                // stock images path is set.
                File imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Tagit Ice Advance/Images/" + tags_list.get(position).getIc() + ".jpg");

                Debug.e(imgFile.toString());

                if (!imgFile.exists()) {
                    // The preference value is joined to the code with no separator, so it must end
                    // in one: "/sdcard/stock/" + "A100" + ".jpg" gives "/sdcard/stock/A100.jpg".
                    imgFile = new File(PrefUtils.getStockImagesPath(activity) + tags_list.get(position).getIc() + ".jpg");
                }

                // If neither candidate exists, the view stays blank after the clear above.
                if (imgFile.exists()) {
                    Glide.with(activity)
                            .load(imgFile)
                            .override(500, 500)
                            .centerCrop()
                            .placeholder(R.drawable.placeholders)
                            .into(holder.transfer_image);
                }
            }

            // getImg() was null when this row was bound, so a tap opens the dialog only if the
            // item has gained an image since then.
            holder.transfer_image.setOnClickListener(v -> {
                if (tags_list.get(position).getImg() != null)
                    loadPhoto(tags_list.get(position).getImg(), 0, 0);
            });
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return tags_list.size();
    }

    @Override
    public MismatchTags getItem(int position) {
        return tags_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it does not follow an item when the list changes.
        return position;
    }

    public class Holder {
        TextView transfer_tag_id, transfer_category, transfer_description, transfer_quantity, transfer_price, transfer_weight, transfer_actualoc, missing_remarks;
        ImageView transfer_image;
    }

    /**
     * Builds a dialog holding the full image view; pos and cnt are accepted but not read in the
     * body.
     */
    private void loadPhoto(String path, final int pos, final int cnt) {
        AlertDialog.Builder imageDialog = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_fullimage_dialog,
                (ViewGroup) activity
                        .findViewById(R.id.layout_root));
        ImageView image = (ImageView) layout.findViewById(R.id.fullimage);

        // Uses the same source choice as getView: "http" means a URL through Glide,
        // "android.resource:" means Picasso, and anything else is a file.
        if (path.contains("http")) {
            Glide.with(activity)
                    .load(path)
                    .override(500, 500)
                    .centerCrop()
                    .placeholder(R.drawable.placeholders)
                    .into(image);
        } else if (path.contains("android.resource:")) {
            Picasso.get().load(path)
                    .placeholder(R.drawable.placeholders)
                    .into(image);
        } else {

            Glide.with(activity)
                    .load(new File(path))
                    .override(500, 500)
                    .centerCrop()
                    .placeholder(R.drawable.placeholders)
                    .into(image);

        }

        imageDialog.setView(layout);
        imageDialog.setPositiveButton(activity.getResources().getString(R.string.dialog_ok),
                (dialog, id) ->

                        dialog.dismiss());
        imgAlertDialog = imageDialog.create();
        imgAlertDialog.show();
        // Applied after show() so the created window takes full width and wraps its height.
        imgAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }
}
