/*
 * Binds quotation items (CloudHolder) to list rows. For each row, getView first fills a cached set
 * of views from the item's own getters. It then overwrites or hides fields according to column
 * names saved in preferences, which it resolves through UserUtils.compareAndGet. Enabled formulas
 * for Tag_Price and Gross_Wt are turned into script text and evaluated by a Rhino script engine,
 * and the results replace the price and weight shown. Last, the item image is loaded with Glide
 * from a URL or a local file path, and tapping it opens loadPhoto, which shows the image larger in
 * a dialog.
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

import com.bumptech.glide.Glide;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.WholeEquationHolder;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;

import java.io.File;
import java.util.ArrayList;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class QuotationAdapter extends ArrayAdapter<CloudHolder> {
    /**
     * Preferences helper read on every getView call; the column names it returns decide which
     * values each row shows.
     */
    PrefUtils preferences = new PrefUtils();
    /**
     * Formulas scanned for every row; only entries whose id is Tag_Price or Gross_Wt have any
     * effect here.
     */
    private ArrayList<WholeEquationHolder> formulaHolderHashMap;
    /**
     * Column names a formula may target; a formula runs only if its id is also listed here.
     */
    private ArrayList<String> lhsColumns;
    private Activity activity;
    /**
     * Same list passed to the ArrayAdapter super constructor, so getCount, getItem and getView all
     * index this one list.
     */
    private ArrayList<CloudHolder> tags_list;
    private AlertDialog imgAlertDialog;
    /**
     * Holder of the row currently being bound; each getView call reassigns it from the view's tag
     * or a fresh Holder.
     */
    private Holder holder;
    /**
     * Script engine created once in the constructor and reused for every row's formula evaluation.
     */
    private ScriptEngine engine;

    public QuotationAdapter(Activity activity, int resourceId,
                            ArrayList<CloudHolder> tags_list, ArrayList<WholeEquationHolder> formulaHolderHashMap, ArrayList<String> lhsColumns) {
        super(activity, resourceId, tags_list);
        this.activity = activity;
        this.tags_list = tags_list;
        this.formulaHolderHashMap = formulaHolderHashMap;
        this.lhsColumns = lhsColumns;
        ScriptEngineManager mgr = new ScriptEngineManager();
        // getEngineByName returns null when no engine named rhino is registered; eval then throws
        // inside the try blocks in getView, which catch it and keep the text already set.
        engine = mgr.getEngineByName("rhino");
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row inflates the layout and caches each child view in a Holder stored as the
        // view's tag. A recycled row reuses that Holder, so every field below must be set or
        // hidden again for this position.
        if (view == null) {
            view = View.inflate(activity, R.layout.quotation_holder, null);
            holder = new Holder();
            holder.all_quotation_tag_id = (TextView) view
                    .findViewById(R.id.all_quotation_tag_id);
            holder.all_quotation_category = (TextView) view
                    .findViewById(R.id.all_quotation_category);
            holder.all_quotation_description = (TextView) view
                    .findViewById(R.id.all_quotation_description);
            holder.all_quotation_quantity = (TextView) view
                    .findViewById(R.id.all_quotation_quantity);
            holder.all_quotation_price = (TextView) view
                    .findViewById(R.id.all_quotation_price);
            holder.all_quotation_weight = (TextView) view
                    .findViewById(R.id.all_quotation_weight);

            holder.fieldOneText = (TextView) view
                    .findViewById(R.id.field_one_text);
            holder.fieldTwoText = (TextView) view
                    .findViewById(R.id.field_two_text);

            holder.item_scheck_show_detail_image = (ImageView) view
                    .findViewById(R.id.item_scheck_show_detail_image);

            holder.textOne = (TextView) view
                    .findViewById(R.id.text_one);

            holder.textTwo = (TextView) view
                    .findViewById(R.id.text_two);

            holder.textThree = (TextView) view
                    .findViewById(R.id.text_three);

            holder.textFour = (TextView) view
                    .findViewById(R.id.text_four);

            holder.numOne = (TextView) view
                    .findViewById(R.id.num_one);

            holder.numTwo = (TextView) view
                    .findViewById(R.id.num_two);

            holder.numThree = (TextView) view
                    .findViewById(R.id.num_three);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Defaults come straight from the item's getters, and the preference blocks below may
        // replace them. Numbers become text by appending to an empty string, and weight gets a g
        // suffix, e.g. 12.5 shows as 12.5g.
        holder.all_quotation_tag_id.setText(tags_list.get(position).getItem_Code());
        holder.all_quotation_category.setText(tags_list.get(position)
                .getCategory());
        holder.all_quotation_description.setText(tags_list.get(position)
                .getItem_Description());
        holder.all_quotation_quantity.setText(tags_list.get(position)
                .getQty() + "");
        holder.all_quotation_price.setText(tags_list.get(position)
                .getTag_Price() + "");
        holder.all_quotation_weight.setText(tags_list.get(position)
                .getGross_Wt() + "g");
        // Each preference block runs only when a column name is saved; compareAndGet looks up that
        // column's value for this position. Category, quantity, weight and price take the value
        // even when it is empty.
        if (!UserUtils.isEmpty(preferences.getHeadingName(activity))) {

            String s = UserUtils.compareAndGet(activity,
                    preferences.getHeadingName(activity), tags_list, position);

            holder.all_quotation_category.setText(s);


        }
        // From here on, each field is hidden when the looked-up value is empty and shown
        // otherwise. The explicit VISIBLE call matters because a recycled row may have been hidden
        // for an earlier item.
        if (!UserUtils.isEmpty(preferences.getDescriptionName(activity))) {
            String s = UserUtils.compareAndGet(activity,
                    preferences.getDescriptionName(activity), tags_list, position);
            if (UserUtils.isEmpty(s)) {
                holder.all_quotation_description.setVisibility(View.GONE);
            } else {
                holder.all_quotation_description.setText(s);
                holder.all_quotation_description.setVisibility(View.VISIBLE);
            }
        }
        if (!UserUtils.isEmpty(preferences.getQuantityNumber(activity))) {
            String s = UserUtils.compareAndGet(activity,
                    preferences.getQuantityNumber(activity), tags_list, position);

            holder.all_quotation_quantity.setText(s);


        }

        if (!UserUtils.isEmpty(preferences.getWeightNumber(activity))) {
            String s = UserUtils.compareAndGet(activity,
                    preferences.getWeightNumber(activity), tags_list, position);

            holder.all_quotation_weight.setText(s);


        }
        if (!UserUtils.isEmpty(preferences.getPriceNumber(activity))) {
            String s = UserUtils.compareAndGet(activity,
                    preferences.getPriceNumber(activity), tags_list, position);

            holder.all_quotation_price.setText(s);


        }

        if (!UserUtils.isEmpty(preferences.getFieldOne(activity))) {
            String s = UserUtils.compareAndGet(activity,
                    preferences.getFieldOne(activity), tags_list, position);
            if (UserUtils.isEmpty(s)) {
                holder.fieldOneText.setVisibility(View.GONE);
            } else {
                holder.fieldOneText.setText(s);
                holder.fieldOneText.setVisibility(View.VISIBLE);
            }


        }
        if (!UserUtils.isEmpty(preferences.getFieldTwo(activity))) {
            String s = UserUtils.compareAndGet(activity,
                    preferences.getFieldTwo(activity), tags_list, position);

            if (UserUtils.isEmpty(s)) {
                holder.fieldTwoText.setVisibility(View.GONE);
            } else {
                holder.fieldTwoText.setText(s);
                holder.fieldTwoText.setVisibility(View.VISIBLE);
            }

        }

        if (!UserUtils.isEmpty(preferences.getTextOne(activity))) {
            String s = UserUtils.compareAndGet(activity,
                    preferences.getTextOne(activity), tags_list, position);
            // The value is logged before the empty check, so empty results are logged too.
            Debug.e("text1:", s);
            if (UserUtils.isEmpty(s)) {
                holder.textOne.setVisibility(View.GONE);
            } else {
                holder.textOne.setText(s);
                holder.textOne.setVisibility(View.VISIBLE);
            }

        }

        if (!UserUtils.isEmpty(preferences.getTextTwo(activity))) {
            String s = UserUtils.compareAndGet(activity,
                    preferences.getTextTwo(activity), tags_list, position);
            Debug.e("text2:", s);
            if (UserUtils.isEmpty(s)) {
                holder.textTwo.setVisibility(View.GONE);
            } else {
                holder.textTwo.setText(s);
                holder.textTwo.setVisibility(View.VISIBLE);
            }

        }
        if (!UserUtils.isEmpty(preferences.getTextThree(activity))) {
            String s = UserUtils.compareAndGet(activity,
                    preferences.getTextThree(activity), tags_list, position);
            Debug.e("text3:", s);
            if (UserUtils.isEmpty(s)) {
                holder.textThree.setVisibility(View.GONE);
            } else {
                holder.textThree.setText(s);
                holder.textThree.setVisibility(View.VISIBLE);
            }

        }
        if (!UserUtils.isEmpty(preferences.getTextFour(activity))) {
            String s = UserUtils.compareAndGet(activity,
                    preferences.getTextFour(activity), tags_list, position);
            Debug.e("text4:", s);
            if (UserUtils.isEmpty(s)) {
                holder.textFour.setVisibility(View.GONE);
            } else {
                holder.textFour.setText(s);
                holder.textFour.setVisibility(View.VISIBLE);
            }

        }

        if (!UserUtils.isEmpty(preferences.getNumOne(activity))) {
            String s = UserUtils.compareAndGet(activity,
                    preferences.getNumOne(activity), tags_list, position);
            Debug.e("textn1:", s);
            if (UserUtils.isEmpty(s)) {
                holder.numOne.setVisibility(View.GONE);
            } else {

                holder.numOne.setText(s);
                holder.numOne.setVisibility(View.VISIBLE);
            }

        }
        if (!UserUtils.isEmpty(preferences.getNumTwo(activity))) {
            String s = UserUtils.compareAndGet(activity,
                    preferences.getNumTwo(activity), tags_list, position);
            Debug.e("textn2:", s);
            if (UserUtils.isEmpty(s)) {
                holder.numTwo.setVisibility(View.GONE);
            } else {

                holder.numTwo.setText(s);
                holder.numTwo.setVisibility(View.VISIBLE);
            }

        }
        if (!UserUtils.isEmpty(preferences.getNumThree(activity))) {
            String s = UserUtils.compareAndGet(activity,
                    preferences.getNumThree(activity), tags_list, position);
            Debug.e("textn3:", s);
            if (UserUtils.isEmpty(s)) {
                holder.numThree.setVisibility(View.GONE);
            } else {

                holder.numThree.setText(s);
                holder.numThree.setVisibility(View.VISIBLE);
            }

        }
        // Formulas run after the preference blocks, so a formula result overrides any price or
        // weight set above.
        for (WholeEquationHolder equal : formulaHolderHashMap) {
            // Both checks are needed: the id must name Tag_Price, and Tag_Price must be among the
            // allowed target columns. A disabled formula leaves the price as set above.
            if (lhsColumns.contains("Tag_Price") && equal.getId().equalsIgnoreCase("Tag_Price")) {
                if (equal.isEnable()) {
                    // The equation is split on the equalTo string resource into ar[0], the target
                    // side, and ar[1], the expression. convertStringToFormula then rewrites the
                    // expression using this row's item.
                    String ar[] = equal.getEquation().split(activity.getString(R.string.equalTo));
                    ar[1] = UserUtils.convertStringToFormula(ar[1], tags_list.get(position), preferences, getContext());
                    // Percent signs become a multiplication by 1/100 before the script engine evaluates the formula
                    String fullEquation = ar[0].replaceAll(activity.getString(R.string.emptyWhiteSpace), "") + "=" + ar[1].replaceAll("%", "*1/100*");

                    Debug.e("****", equal.getArrayListStack().size());

                    try {
                        // Rounds the evaluated price to two decimals: 123.456 becomes 12345.6,
                        // rounds to 12346, then 123.46. A whole result such as 5 shows as "5.0".
                        // If the text does not parse as a double, the catch runs after the first
                        // setText, so the unrounded eval output stays shown.
                        holder.all_quotation_price.setText(String.format("%s", engine.eval(fullEquation)));
                        holder.all_quotation_price.setText((Math.round(Double.parseDouble(holder.all_quotation_price.getText().toString()) * 100.0) / 100.0) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Debug.e(e.getMessage());
                    }

                }
            }
            // Same flow for Gross_Wt, writing to the weight view. The g suffix added earlier is
            // not restored, e.g. an eval result of 7.5 gives 750 after scaling and rounding, then
            // shows as 7.5.
            if (lhsColumns.contains("Gross_Wt") && equal.getId().equalsIgnoreCase("Gross_Wt")) {
                if (equal.isEnable()) {
                    String ar[] = equal.getEquation().split(activity.getString(R.string.equalTo));
                    ar[1] = UserUtils.convertStringToFormula(ar[1], tags_list.get(position), preferences, getContext());
                    String fullEquation = ar[0].replaceAll(activity.getString(R.string.emptyWhiteSpace), "") + "=" + ar[1].replaceAll("%", "*1/100*");
                    try {
                        holder.all_quotation_weight.setText(String.format("%s", engine.eval(fullEquation)));


                        // Parses the shown text as a float, not a double, before rounding to two
                        // decimals, so the result carries float precision.
                        holder.all_quotation_weight.setText((Math.round(Float.parseFloat(holder.all_quotation_weight.getText().toString()) * 100.0) / 100.0) + "");
                        Math.round(Float.parseFloat(String.format("%s", engine.eval(fullEquation))) * 100.0);
                    } catch (Exception e) {
                        e.printStackTrace();

                        Debug.e("error", e.getMessage());
                    }
                }
            }
        }
        // Values starting with http load as a URL; any other value is treated as a local file
        // path. Both load at 500 by 500, center-cropped, with a placeholder until ready.
        if (tags_list.get(position).getImg_url() != null) {
            if (tags_list.get(position).getImg_url().startsWith("http")) {
                Glide.with(activity).load(tags_list.get(position).getImg_url()).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(holder.item_scheck_show_detail_image);

            } else {
                Glide.with(activity).load(new File(tags_list.get(position).getImg_url())).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(holder.item_scheck_show_detail_image);
            }
            // The listener looks up the item by the captured position at click time and opens the
            // larger view in a dialog.
            holder.item_scheck_show_detail_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tags_list.get(position).getImg_url() != null) {
                        loadPhoto(tags_list.get(position).getImg_url(), 0, 0);
                    }
                }
            });
        } else {
            // A null image URL clears any pending or shown Glide image and removes the tap action,
            // so a recycled row does not keep the previous item's picture or listener.
            Glide.with(activity).clear(holder.item_scheck_show_detail_image);
            holder.item_scheck_show_detail_image.setOnClickListener(null);
            holder.item_scheck_show_detail_image.setClickable(false);
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes if the list is reordered or
        // items are removed.
        return position;
    }

    @Override
    public int getCount() {
        return tags_list.size();
    }

    @Override
    public CloudHolder getItem(int position) {
        return tags_list.get(position);
    }

    /**
     * Builds and shows a dialog holding the image at the given URL or file path, loaded the same
     * way as the row thumbnail. The created dialog is stored in imgAlertDialog, replacing any
     * earlier one.
     */
    private void loadPhoto(String imageUrl, int heightForDialog, int widthForDialog) {
        AlertDialog.Builder imageDialog = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_fullimage_dialog,
                (ViewGroup) activity.findViewById(R.id.layout_root));
        ImageView image = (ImageView) layout.findViewById(R.id.fullimage);
        if (imageUrl.startsWith("http")) {
            Glide.with(activity).load(imageUrl).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(image);

        } else {
            Glide.with(activity).load(new File(imageUrl)).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(image);
        }
        imageDialog.setView(layout);


        // The OK button only dismisses the dialog.
        imageDialog.setPositiveButton(activity.getResources().getString(R.string.ok_button),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        imgAlertDialog = imageDialog.create();
        imgAlertDialog.show();
        // Sizes the dialog window to full width and content height once it is showing.
        imgAlertDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * View cache stored as each row's tag, so getView avoids repeated findViewById lookups. The
     * text and num fields are package-private but are filled and hidden the same way as the public
     * ones.
     */
    public class Holder {

        public TextView all_quotation_tag_id;
        public TextView all_quotation_category;
        public TextView all_quotation_description;
        public TextView all_quotation_quantity;
        public TextView all_quotation_price;
        public TextView all_quotation_weight;
        public TextView fieldOneText;
        public TextView fieldTwoText;
        public ImageView item_scheck_show_detail_image;
        TextView textOne, textTwo, textThree, textFour;
        TextView numOne, numTwo, numThree;
    }
}
