/*
 * Backs a list of catalogue items with one recycled row view per item, showing code, category,
 * description and an image, plus a check box that moves the item into a quotation. Ticking or
 * clearing a box updates the item's moved flag and the shared selected_tags map keyed by item
 * code. It also saves a running quotation index through PrefUtils, reports the new selection size
 * to MissingCount and passes the insert or delete to AddToQuotation. The index is read once in the
 * constructor and written back after each toggle. Image taps go to ItemClickListener with the row
 * position, and loadPhoto shows one image in a full-width dialog.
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.QuotationHolder;
import com.solravia.iceadvance.holders.WholeEquationHolder;
import com.solravia.iceadvance.interfaces.AddToQuotation;
import com.solravia.iceadvance.interfaces.MissingCount;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class QuotationCatalogAdapter extends ArrayAdapter<CloudHolder> {
    PrefUtils preferences = new PrefUtils();
    /**
     * Reassigned by every getView call to the holder of the row being bound, so it only describes
     * that row during that call.
     */
    private Holder holder;
    /**
     * Last quotation number handed out; it starts from the stored value and each newly selected
     * item takes index + 1.
     */
    private int index = 0;
    private Activity activity;
    /**
     * Rows in display order; getCount, getItem and getView read this list rather than the one
     * given to the superclass, so setTags_list changes what is shown.
     */
    private ArrayList<CloudHolder> tags_list;
    private ScriptEngine engine;
    private ArrayList<WholeEquationHolder> formulaHolderHashMap;
    private ArrayList<String> lhsColumns;
    private AlertDialog imgAlertDialog;
    private MissingCount missingCount;
    private AddToQuotation addToSearch;

    /**
     * Held by reference and keyed by item code; the check box listener adds and removes entries in
     * place, so the caller sees each change.
     */
    private LinkedHashMap<String, QuotationHolder> selected_tags;

    ItemClickListener listener ;

    /**
     * Swaps the row list without notifying the view, so the caller has to refresh the adapter
     * afterwards.
     */
    public void setTags_list(ArrayList<CloudHolder> tags_list) {
        this.tags_list = tags_list;
    }

    /**
     * The check box listeners read this field when they fire, so rows already bound also start
     * writing into the new map.
     */
    public void setSelected_tags(LinkedHashMap<String, QuotationHolder> selected_tags) {
        this.selected_tags = selected_tags;
    }

    /**
     * selected_tags must not be null, since its size is read here. The stored quotation index is
     * loaded here so numbering carries on from the last saved value.
     */
    public QuotationCatalogAdapter(Activity con, int resource, ArrayList<CloudHolder> tags_list,
                                   ArrayList<WholeEquationHolder> formulaHolderHashMap, ArrayList<String> lhsColumns,
                                   MissingCount missingCount, AddToQuotation addToSearch,
                                   LinkedHashMap<String, QuotationHolder> selected_tags ,  ItemClickListener listener) {
        super(con, resource, tags_list);
        this.activity = con;
        this.tags_list = tags_list;
        this.formulaHolderHashMap = formulaHolderHashMap;
        this.lhsColumns = lhsColumns;
        this.missingCount = missingCount;
        this.addToSearch = addToSearch;
        this.selected_tags=selected_tags;
        this.listener=listener;
        Debug.e(selected_tags.size() + " 666");
        ScriptEngineManager mgr = new ScriptEngineManager();
        engine = mgr.getEngineByName("rhino");
        index = PrefUtils.getQuotationIndex(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means a fresh row: inflate it and cache its child views in a Holder
        // kept as the view tag; otherwise reuse the cached Holder.
        View view = convertView;
        if (view == null) {
            view = View.inflate(activity, R.layout.grid_item_holder, null);
            holder = new Holder();
            holder.all_quotation_tag_id = (TextView) view.findViewById(R.id.transfer_tag_id);
            holder.all_quotation_category = (TextView) view.findViewById(R.id.transfer_category);
            holder.all_quotation_description = (TextView) view.findViewById(R.id.transfer_description);
            holder.item_scheck_show_detail_image = (ImageView) view.findViewById(R.id.transfer_image);
            holder.scbMoveToQuotation = (SmoothCheckBox) view.findViewById(R.id.mismatch_scb_move_to_search);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();

            // A recycled row still carries the listener of the item it showed before; clearing it
            // keeps the setChecked below from editing that other item's selection.
            holder.scbMoveToQuotation.setOnCheckedChangeListener(null);

        }

        holder.scbMoveToQuotation.setChecked(tags_list.get(position).getIsMovedToSearch());
        // position is captured here, so the listener always edits the item this row was bound to.
        // Example: with a stored index of 4, ticking item A that is not yet selected makes index
        // 5, puts QuotationHolder(5, A's qty) under A, saves 5, reports the new size and calls
        // passInsertItem(A, holder). Clearing A later removes it and calls passDeleteItem(A), and
        // index stays 5.
        holder.scbMoveToQuotation.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                tags_list.get(position).setMovedToSearch(checkBox.isChecked());

                String object = null;
                String removed = null;
                QuotationHolder quotationHolder = null;
                // An entry is added only when the code is absent; ticking an item already in the
                // map skips this block, so passInsertItem below receives null for both the code
                // and the holder.
                if (!selected_tags.containsKey(tags_list.get(position).getItem_Code()) && isChecked) {
                    index++;
                    quotationHolder = new QuotationHolder(index, tags_list.get(position).getQty());
                    selected_tags.put(tags_list.get(position).getItem_Code(), quotationHolder);
                    object = tags_list.get(position).getItem_Code();
                }

                // Index is not lowered on removal, so a number is never handed out twice.
                if (selected_tags.containsKey(tags_list.get(position).getItem_Code()) && !isChecked) {
                    selected_tags.remove(tags_list.get(position).getItem_Code());
                    removed = tags_list.get(position).getItem_Code();
                }
                // Saved on every toggle, even when nothing was added, so the stored value matches
                // index after each change.
                preferences.putQuotationIndex(activity, index);

                // Reports the size of the whole map after the change, including entries added from
                // other rows.
                missingCount.selectedTagsCount(selected_tags.size());
                if (isChecked) {
                    addToSearch.passInsertItem(object, quotationHolder);
                } else {
                    // If the item was not in the map, removed is still null here.
                    addToSearch.passDeleteItem(removed);
                }
            }
        });

        holder.scbMoveToQuotation.setChecked(tags_list.get(position).getIsMovedToSearch());

        holder.all_quotation_tag_id.setText(tags_list.get(position)
                .getItem_Code());
        holder.all_quotation_category.setText(tags_list.get(position)
                .getCategory());
        holder.all_quotation_description.setText(tags_list.get(position)
                .getItem_Description());

        for (WholeEquationHolder eh : formulaHolderHashMap) {
            if (lhsColumns.contains("Tag_Price")
                    && eh.getId().equalsIgnoreCase("Tag_Price")) {
                if (eh.isEnable()) {
                    String[] token = eh.getEquation().split(activity.getString(R.string.equalTo));
                    token[1] = UserUtils.convertStringToFormula(token[1], tags_list.get(position), preferences, getContext());
                    token[0].replaceAll(activity.getString(R.string.emptyWhiteSpace), "");
                    token[1].replaceAll("%", "*1/100*");

                }
            }
            if (lhsColumns.contains("Gross_Wt")
                    && eh.getId().equalsIgnoreCase("Gross_Wt")) {
                String[] token = eh.getEquation().split(activity.getString(R.string.equalTo));
                token[1] = UserUtils.convertStringToFormula(token[1], tags_list.get(position), preferences, getContext());
                token[0].replaceAll(activity.getString(R.string.emptyWhiteSpace), "");
                token[1].replaceAll("%", "*1/100*");
            }

        }

        // A URL starting with http is loaded from the network and anything else as a local file
        // path; both are scaled to 500 by 500 and centre-cropped, with a placeholder shown while
        // loading.
        if (tags_list.get(position).getImg_url() != null) {
            if (tags_list.get(position).getImg_url().startsWith("http")) {
                Glide.with(activity).load(tags_list.get(position)
                        .getImg_url()).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(holder.item_scheck_show_detail_image);
            } else {
                Glide.with(activity).load(new File(tags_list.get(position)
                        .getImg_url())).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(holder.item_scheck_show_detail_image);
            }


            // Only rows that have an image URL get a click handler; a tap passes the bound
            // position to the listener.
            holder.item_scheck_show_detail_image.setOnClickListener(v ->{

                if (listener != null) {
                    listener.onItemClick(position);
                } else {
                    Toast.makeText(activity, "Null listner", Toast.LENGTH_SHORT).show();
                }

            } );


        } else {
            // Clears the image and the click handler left over from the recycled row's previous
            // item.
            holder.item_scheck_show_detail_image.setImageDrawable(null);
            holder.item_scheck_show_detail_image.setOnClickListener(null);
        }

        return view;
    }

    @Override
    public int getCount() {
        return tags_list.size();
    }

    @Override
    public CloudHolder getItem(int i) {
        return tags_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return i;
    }

    /**
     * Caches the child views of one row so they are looked up once per inflated view.
     */
    public class Holder {
        SmoothCheckBox scbMoveToQuotation;
        TextView all_quotation_tag_id;
        TextView all_quotation_category;
        TextView all_quotation_description;
        private ImageView item_scheck_show_detail_image;

    }

    /**
     * Shows url in a dialog with an OK button that dismisses it; http addresses load from the
     * network, others from a file, at the same 500 by 500 centre crop as the rows.
     */
    public void loadPhoto(final String url, int pos, int PathPos) {
        AlertDialog.Builder imageDialog = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_fullimage_dialog,
                (ViewGroup) activity.findViewById(R.id.layout_root));
        ImageView image = (ImageView) layout.findViewById(R.id.fullimage);
        if (url.startsWith("http")) {
            Glide.with(activity).load(url).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(image);
        } else {
            Glide.with(activity).load(new File(url)).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(image);
        }
        imageDialog.setView(layout);
        imageDialog.setPositiveButton(activity.getResources().getString(R.string.ok_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        imgAlertDialog = imageDialog.create();
        imgAlertDialog.show();
        // Applied after show so the created window spans the screen width while its height wraps
        // the content.
        imgAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Receives the adapter position of a tapped image.
     */
    public interface ItemClickListener {
        public void onItemClick(int position);
    }
}
