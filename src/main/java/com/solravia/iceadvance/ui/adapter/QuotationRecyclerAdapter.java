/*
 * Shows a list of item records in a RecyclerView, filling each row with the item's fixed fields,
 * then with fields picked through preference slots, then with price and gross weight recomputed
 * from enabled formulas. RecyclerView asks the ListAdapter for rows: onCreateViewHolder inflates a
 * row and onBindViewHolder hands the current item to ViewHolder.bind, which does all the filling.
 * All rows share one PrefUtils instance, one script engine, the formula list and the left-hand
 * column list given to the constructor. Row taps and long presses go to QuotationListener with the
 * row's adapter position, and a tap on a row's image opens it full size through loadPhoto.
 */
package com.solravia.iceadvance.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.WholeEquationHolder;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class QuotationRecyclerAdapter extends ListAdapter<CloudHolder, QuotationRecyclerAdapter.ViewHolder> {

    /**
     * DiffUtil treats two records as the same row when their item codes are equal, and
     * Objects.equals lets two null codes match.
     */
    public static final DiffUtil.ItemCallback<CloudHolder> DIFF_CALLBACK = new DiffUtil.ItemCallback<CloudHolder>() {
        @Override
        public boolean areItemsTheSame(CloudHolder oldItem, CloudHolder newItem) {
            return Objects.equals(oldItem.getItem_Code(), newItem.getItem_Code());
        }

        @Override
        public boolean areContentsTheSame(CloudHolder oldItem, CloudHolder newItem) {
            // Contents are compared with CloudHolder.equals, so a row is rebound only when that
            // method reports a difference.
            return Objects.equals(oldItem, newItem);
        }
    };
    String swipedList = "";
    PrefUtils preferences = new PrefUtils();
    QuotationListener listener;
    private Activity activity;
    private AlertDialog imgAlertDialog;
    /**
     * Formula entries scanned in bind for every row; an entry applies only when its id is
     * Tag_Price or Gross_Wt, ignoring case, and it is enabled.
     */
    private ArrayList<WholeEquationHolder> formulaHolderHashMap;
    /**
     * Column names checked with a case-sensitive contains, so the exact spelling "Tag_Price" or
     * "Gross_Wt" must be present before a matching formula is used.
     */
    private ArrayList<String> lhsColumns;
    private ScriptEngine engine;

    public QuotationRecyclerAdapter(Activity activity, QuotationListener listener, ArrayList<WholeEquationHolder> formulaHolderHashMap, ArrayList<String> lhsColumns) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        this.listener = listener;
        this.formulaHolderHashMap = formulaHolderHashMap;
        this.lhsColumns = lhsColumns;
        ScriptEngineManager mgr = new ScriptEngineManager();
        // ScriptEngineManager.getEngineByName returns null when no engine of that name is
        // registered; the engine found here is reused for every row's evaluation.
        engine = mgr.getEngineByName("rhino");
    }

    @NonNull
    @Override
    public QuotationRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false so the row gets the RecyclerView's layout
        // params while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quotation_holder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuotationRecyclerAdapter.ViewHolder holder, int position) {
        // getItem reads from the list most recently handed to submitList.
        holder.bind(getItem(position));
    }

    /**
     * Builds a one-button dialog that shows the image at url; each call replaces the dialog kept
     * in imgAlertDialog.
     */
    private void loadPhoto(String url, int position, int color) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_fullimage_dialog, (ViewGroup) activity.findViewById(R.id.layout_root));
        ImageView image = layout.findViewById(R.id.fullimage);

        // The "http" prefix also matches "https", so both load as remote URLs and anything else is
        // opened as a local file path.
        if (url.startsWith("http")) {
            Glide.with(activity).load(url).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(image);
        } else {
            Glide.with(activity).load(new File(url)).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(image);
        }

        builder.setView(layout);
        builder.setPositiveButton(activity.getResources().getString(R.string.ok_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                dialog.dismiss();
            }
        });

        imgAlertDialog = builder.create();
        imgAlertDialog.show();
        // The window is widened after show(), once the dialog's window has been set up.
        imgAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Receives the adapter position of the touched row, which is RecyclerView.NO_POSITION (-1)
     * when the row has no current position in the adapter.
     */
    public interface QuotationListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView all_quotation_tag_id;
        public TextView all_quotation_category;
        public TextView all_quotation_description;
        public TextView all_quotation_quantity;
        public TextView all_quotation_weight;
        public TextView all_quotation_price;
        public TextView fieldOneText;
        public TextView fieldTwoText;
        public ImageView item_scheck_show_detail_image;
        TextView textOne,textTwo, textThree, textFour,numOne,numTwo,numThree;

        ViewHolder(View view) {
            super(view);
            all_quotation_tag_id = view.findViewById(R.id.all_quotation_tag_id);
            all_quotation_category = view.findViewById(R.id.all_quotation_category);
            all_quotation_description = view.findViewById(R.id.all_quotation_description);
            all_quotation_quantity = view.findViewById(R.id.all_quotation_quantity);
            all_quotation_price = view.findViewById(R.id.all_quotation_price);
            all_quotation_weight = view.findViewById(R.id.all_quotation_weight);
            fieldOneText = view.findViewById(R.id.field_one_text);
            fieldTwoText = view.findViewById(R.id.field_two_text);
            item_scheck_show_detail_image = view.findViewById(R.id.item_scheck_show_detail_image);

            textOne = view.findViewById(R.id.text_one);
            textTwo = view.findViewById(R.id.text_two);
            textThree = view.findViewById(R.id.text_three);
            textFour = view.findViewById(R.id.text_four);
            numOne = view.findViewById(R.id.num_one);
            numTwo = view.findViewById(R.id.num_two);
            numThree = view.findViewById(R.id.num_three);

            // The position is read at click time, not at bind time, so it stays correct after rows
            // move without being rebound.
            view.setOnClickListener(view1 -> listener.onClick(getAdapterPosition()));
            // Returning true consumes the long press so it does not also count as a plain click.
            view.setOnLongClickListener(view12 -> {
                listener.onLongClick(getAdapterPosition());
                return true;
            });
        }

        /**
         * Order matters: fixed getters fill the main fields first, each non-empty preference slot
         * then overrides its view, the formula loop then overrides price and weight, and the image
         * is handled last.
         */
        public void bind(CloudHolder cloudHolder) {
            all_quotation_tag_id.setText(cloudHolder.getItem_Code());
            all_quotation_category.setText(cloudHolder.getCategory());
            all_quotation_description.setText(cloudHolder.getItem_Description());
            // Concatenating with "" gives setText a String; if the value were an int, passing it
            // directly would select the setText(int) overload, which reads it as a string resource
            // id.
            all_quotation_quantity.setText("" + cloudHolder.getQty());
            all_quotation_price.setText("" + cloudHolder.getTag_Price());
            // Weight gets a "g" suffix, so 12.5 shows as "12.5g"; a Gross_Wt formula below
            // replaces this text with no suffix.
            all_quotation_weight.setText(cloudHolder.getGross_Wt() + "g");


            // Each slot whose preference is non-empty passes that preference and the item to
            // UserUtils.compareAndGetValueFromHolder and shows the returned text; the heading is
            // replaced even when that text is empty.
            if (!UserUtils.isEmpty(preferences.getHeadingName(activity))) {
                String value = UserUtils.compareAndGetValueFromHolder(activity, preferences.getHeadingName(activity), cloudHolder);
                all_quotation_category.setText(value);
            }
            // Optional views such as description, the two fields and the text and number slots are
            // hidden when the looked-up value is empty and shown otherwise.
            if (!UserUtils.isEmpty(preferences.getDescriptionName(activity))) {
                String value = UserUtils.compareAndGetValueFromHolder(activity, preferences.getDescriptionName(activity), cloudHolder);
                if (UserUtils.isEmpty(value)) {
                    all_quotation_description.setVisibility(View.GONE);
                } else {
                    all_quotation_description.setText(value);
                    all_quotation_description.setVisibility(View.VISIBLE);
                }
            }
            // Quantity, weight and price are never hidden; an empty looked-up value simply leaves
            // them blank.
            if (!UserUtils.isEmpty(preferences.getQuantityNumber(activity))) {
                String value = UserUtils.compareAndGetValueFromHolder(activity, preferences.getQuantityNumber(activity), cloudHolder);
                all_quotation_quantity.setText(value);
            }

            if (!UserUtils.isEmpty(preferences.getWeightNumber(activity))) {
                String value = UserUtils.compareAndGetValueFromHolder(activity, preferences.getWeightNumber(activity), cloudHolder);
                all_quotation_weight.setText(value);
            }

            if (!UserUtils.isEmpty(preferences.getPriceNumber(activity))) {
                String value = UserUtils.compareAndGetValueFromHolder(activity, preferences.getPriceNumber(activity), cloudHolder);
                all_quotation_price.setText(value);
            }

            if (!UserUtils.isEmpty(preferences.getFieldOne(activity))) {
                String value = UserUtils.compareAndGetValueFromHolder(activity, preferences.getFieldOne(activity), cloudHolder);
                if (UserUtils.isEmpty(value)) {
                    fieldOneText.setVisibility(View.GONE);
                } else {
                    fieldOneText.setText(value);
                    fieldOneText.setVisibility(View.VISIBLE);
                }
            }
            if (!UserUtils.isEmpty(preferences.getFieldTwo(activity))) {
                String value = UserUtils.compareAndGetValueFromHolder(activity, preferences.getFieldTwo(activity), cloudHolder);
                if (UserUtils.isEmpty(value)) {
                    fieldTwoText.setVisibility(View.GONE);
                } else {
                    fieldTwoText.setText(value);
                    fieldTwoText.setVisibility(View.VISIBLE);
                }
            }


            // The four text slots and three number slots follow the same hide-or-show rule and
            // also log the looked-up value through Debug.e.
            if (!UserUtils.isEmpty(preferences.getTextOne(activity))) {
                String value = UserUtils.compareAndGetValueFromHolder(activity, preferences.getTextOne(activity), cloudHolder);
                Debug.e("text1:", value);
                if (UserUtils.isEmpty(value)) {
                    textOne.setVisibility(View.GONE);
                } else {
                    textOne.setText(value);
                    textOne.setVisibility(View.VISIBLE);
                }
            }

            if (!UserUtils.isEmpty(preferences.getTextTwo(activity))) {
                String value = UserUtils.compareAndGetValueFromHolder(activity, preferences.getTextTwo(activity), cloudHolder);
                Debug.e("text2:", value);
                if (UserUtils.isEmpty(value)) {
                    textTwo.setVisibility(View.GONE);
                } else {
                    textTwo.setText(value);
                    textTwo.setVisibility(View.VISIBLE);
                }
            }

            if (!UserUtils.isEmpty(preferences.getTextThree(activity))) {
                String value = UserUtils.compareAndGetValueFromHolder(activity, preferences.getTextThree(activity), cloudHolder);
                Debug.e("text3:", value);
                if (UserUtils.isEmpty(value)) {
                    textThree.setVisibility(View.GONE);
                } else {
                    textThree.setText(value);
                    textThree.setVisibility(View.VISIBLE);
                }
            }

            if (!UserUtils.isEmpty(preferences.getTextFour(activity))) {
                String value = UserUtils.compareAndGetValueFromHolder(activity, preferences.getTextFour(activity), cloudHolder);
                Debug.e("text4:", value);
                if (UserUtils.isEmpty(value)) {
                    textFour.setVisibility(View.GONE);
                } else {
                    textFour.setText(value);
                    textFour.setVisibility(View.VISIBLE);
                }
            }

            if (!UserUtils.isEmpty(preferences.getNumOne(activity))) {
                String value = UserUtils.compareAndGetValueFromHolder(activity, preferences.getNumOne(activity), cloudHolder);
                Debug.e("textn1:", value);
                if (UserUtils.isEmpty(value)) {
                    numOne.setVisibility(View.GONE);
                } else {
                    numOne.setText(value);
                    numOne.setVisibility(View.VISIBLE);
                }
            }

            if (!UserUtils.isEmpty(preferences.getNumTwo(activity))) {
                String value = UserUtils.compareAndGetValueFromHolder(activity, preferences.getNumTwo(activity), cloudHolder);
                Debug.e("textn2:", value);
                if (UserUtils.isEmpty(value)) {
                    numTwo.setVisibility(View.GONE);
                } else {
                    numTwo.setText(value);
                    numTwo.setVisibility(View.VISIBLE);
                }
            }

            if (!UserUtils.isEmpty(preferences.getNumThree(activity))) {
                String value = UserUtils.compareAndGetValueFromHolder(activity, preferences.getNumThree(activity), cloudHolder);
                Debug.e("textn3:", value);
                if (UserUtils.isEmpty(value)) {
                    numThree.setVisibility(View.GONE);
                } else {
                    numThree.setText(value);
                    numThree.setVisibility(View.VISIBLE);
                }
            }


            //TAG PRICE
            for (WholeEquationHolder mFormulaDialogHolder : formulaHolderHashMap){
                // Every matching formula in the list is applied in turn, so if several enabled
                // entries share the id, the last one decides the price shown.
                if (lhsColumns.contains("Tag_Price") && mFormulaDialogHolder.getId().equalsIgnoreCase("Tag_Price")&&mFormulaDialogHolder.isEnable()){
                    String formula = mFormulaDialogHolder.getEquation();
                    // The equation is split on R.string.equalTo, which String.split treats as a
                    // regex: index 0 is the left side and index 1 is the right-hand expression.
                    String[] strings = formula.split(activity.getString(R.string.equalTo));

                    // UserUtils.convertStringToFormula rewrites the right side using this row's
                    // item, preferences and activity before evaluation.
                    strings[1] = UserUtils.convertStringToFormula(strings[1],cloudHolder,preferences,activity);

                    // Whitespace matched by R.string.emptyWhiteSpace is stripped from the
                    // left-side name so the rebuilt text is a single assignment.
                    strings[0] = strings[0].replaceAll(activity.getString(R.string.emptyWhiteSpace), "");

                    // In a script assignment such as "x=expr", eval returns the assigned value;
                    // each "%" becomes "*1/100*", so "10%200" turns into "10*1/100*200", which
                    // gives 20.
                    String convertedString = strings[0] + "=" + strings[1].replaceAll("%", "*1/100*");

                    Debug.e("****",mFormulaDialogHolder.getArrayListStack().size());
                    try {
                        // The text is rounded to two decimals: "12.3456" gives 1234.56, Math.round
                        // gives 1235, and the result is 12.35. "50" is shown as "50.0".
                        // A non-numeric result throws NumberFormatException, which leaves the
                        // unrounded eval text showing.
                        all_quotation_price.setText(String.format("%s",engine.eval(convertedString)));
                        double val = Math.round(Double.parseDouble(all_quotation_price.getText().toString())*100.0)/100.0;
                        all_quotation_price.setText(""+val);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Debug.e(e.getMessage());
                    }
                }

                // Gross weight formulas take the same path as price: split, convert the right
                // side, strip the left side, replace percentages, then evaluate.
                if (lhsColumns.contains("Gross_Wt") && mFormulaDialogHolder.getId().equalsIgnoreCase("Gross_Wt")&&mFormulaDialogHolder.isEnable()){
                    String formula = mFormulaDialogHolder.getEquation();
                    String[] strings = formula.split(activity.getString(R.string.equalTo));

                    strings[1] = UserUtils.convertStringToFormula(strings[1],cloudHolder,preferences,activity);

                    strings[0] = strings[0].replaceAll(activity.getString(R.string.emptyWhiteSpace), "");

                    String convertedString = strings[0] + "=" + strings[1].replaceAll("%", "*1/100*");

                    try {
                        all_quotation_weight.setText(String.format("%s", engine.eval(convertedString)));
                        // The result is parsed as a float before rounding: "12.3456" gives about
                        // 1234.56 after multiplying, Math.round gives 1235, and 12.35 is shown.
                        double val = Math.round(Float.parseFloat(all_quotation_weight.getText().toString())*100.0)/100.0;
                        all_quotation_weight.setText(""+val);

                        double gw = Float.parseFloat(String.format("%s", engine.eval(convertedString)));
                        gw = Math.round((gw * 100.0));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Debug.e("error", e.getMessage());
                    }
                }
            }

            // Because ViewHolders are recycled, both branches set the image and its click handler,
            // so a row never keeps the previous item's picture or tap action.
            if (cloudHolder.getImg_url() != null) {
                if (cloudHolder.getImg_url().startsWith("http")) {
                    Glide.with(activity).load(cloudHolder.getImg_url()).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(item_scheck_show_detail_image);
                } else {
                    Glide.with(activity).load(new File(cloudHolder.getImg_url())).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(item_scheck_show_detail_image);
                }

                // The listener checks the URL again when tapped and opens it in the full-size
                // dialog.
                item_scheck_show_detail_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cloudHolder.getImg_url() != null) {
                            loadPhoto(cloudHolder.getImg_url(), 0, 0);
                        }
                    }
                });
            } else {
                // Clearing cancels any pending Glide load into this view, so an earlier request
                // that finishes late cannot fill a row that has no image.
                Glide.with(activity).clear(item_scheck_show_detail_image);
                item_scheck_show_detail_image.setImageDrawable(null);
                item_scheck_show_detail_image.setOnClickListener(null);
                item_scheck_show_detail_image.setClickable(false);
            }

        }

    }
}
