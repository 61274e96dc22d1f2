/*
 * Binds catalogue items to RecyclerView rows, showing code, category, description, weight and
 * price lines and an image, with a check box that moves the item into a quotation. The check box
 * keeps the same shared state as the list-based adapter. That state is the item's moved flag, the
 * selected_tags map keyed by item code, and a quotation index read from PrefUtils in the
 * constructor and saved after each toggle. MissingCount and AddToQuotation are told of each
 * change. Row taps and long presses go to ItemClickListener with the bound position. Binding also
 * re-ticks any row whose code is already in selected_tags, so earlier selections show again after
 * the rows are reloaded.
 */
package com.solravia.iceadvance.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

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

public class QuotationCatalogAdapterRec  extends RecyclerView.Adapter<QuotationCatalogAdapterRec.Holder> {
    PrefUtils preferences = new PrefUtils();
    SparseBooleanArray  checkedItems =  new SparseBooleanArray() ;
    private  Activity activity;
    private ArrayList<CloudHolder> tags_list;
    private  ScriptEngine engine;
    private  ArrayList<WholeEquationHolder> formulaHolderHashMap;
    private  ArrayList<String> lhsColumns;
    private AlertDialog imgAlertDialog;
    private  MissingCount missingCount;
    private  AddToQuotation addToSearch;
    /**
     * Last quotation number issued; each newly selected item takes index + 1, and the value is
     * saved to preferences after every toggle.
     */
    private int index = 0;
    /**
     * Held by reference and edited in place by the check box listener, so the caller sees each
     * addition and removal.
     */
    private LinkedHashMap<String, QuotationHolder> selected_tags;

    ItemClickListener listener ;

    /**
     * Replaces the rows without notifying RecyclerView, so the caller must call a notify method
     * for the change to show; setCloudData does the same.
     */
    public void setTags_list(ArrayList<CloudHolder> tags_list) {
        this.tags_list = tags_list;
    }

    /**
     * The rows shown, in the order of the positions the listener gets.
     */
    public ArrayList<CloudHolder> getTags_list() {
        return tags_list;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it are seen by the check
     * box listeners.
     */
    public LinkedHashMap<String, QuotationHolder> getSelected_tags() {
        return selected_tags;
    }

    public void setSelected_tags(LinkedHashMap<String, QuotationHolder> selected_tags) {
        this.selected_tags = selected_tags;
    }

    /**
     * selected_tags must not be null, since its size is logged here; the index continues from the
     * value stored in preferences.
     */
    public QuotationCatalogAdapterRec(Activity con, int resource, ArrayList<CloudHolder> tags_list,
                                      ArrayList<WholeEquationHolder> formulaHolderHashMap, ArrayList<String> lhsColumns,
                                      MissingCount missingCount, AddToQuotation addToSearch,
                                      LinkedHashMap<String, QuotationHolder> selected_tags , ItemClickListener listener) {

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

    public void setCloudData(ArrayList<CloudHolder> cloudHolders) {
        this.tags_list = cloudHolders;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout parameters but not attached, because
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_holder, parent, false);
        Holder holder = new Holder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Each of the three lines is hidden when its value is zero or below and shown otherwise,
        // so a missing weight or price takes no space in the row.
        if(Float.valueOf(tags_list.get(position).getGold_Oth_Wt())!= null &&
                !(tags_list.get(position).getGold_Oth_Wt() <= 0)){
            holder.goldwt.setVisibility(View.VISIBLE);
        }else {
            holder.goldwt.setVisibility(View.GONE);
        }

        if(Float.valueOf(tags_list.get(position).getDia_Wt())!= null &&
                !(tags_list.get(position).getDia_Wt() <= 0)){
            holder.diawt.setVisibility(View.VISIBLE);
        }else {
            holder.diawt.setVisibility(View.GONE);
        }

        if(Float.valueOf(tags_list.get(position).getTag_Price())!= null &&
                !(tags_list.get(position).getTag_Price() <= 0)){
            holder.price.setVisibility(View.VISIBLE);
        }else {
            holder.price.setVisibility(View.GONE);
        }
        // Values are appended with default float formatting, so a weight of 2.5 shows as "Gold wt
        // 2.5".
        holder.goldwt.setText("Gold wt "+tags_list.get(position).getGold_Oth_Wt());
        holder.diawt.setText("Dia wt "+tags_list.get(position).getDia_Wt());
        holder.price.setText("Price "+tags_list.get(position).getTag_Price());

        // Removes the listener from the row's previous item before the state is restored, so the
        // setChecked calls that follow cannot change another item's selection.
        holder.scbMoveToQuotation.setOnCheckedChangeListener(null);
        holder.scbMoveToQuotation.setChecked(tags_list.get(position).getIsMovedToSearch());
        // An item whose code is already in selected_tags is marked moved and ticked even if its
        // own flag was false, so a selection kept in the map survives a reload of the rows.
        if(selected_tags.size() > 0){
            for(int i = 0; i < selected_tags.size(); i++){
                if(selected_tags.containsKey(tags_list.get(position).getItem_Code())){
                    tags_list.get(position).setMovedToSearch(true);
                    holder.scbMoveToQuotation.setChecked(true);
                }

            }
        }

        // position is captured at bind time. Adding and removing follow the same rules as the list
        // adapter: an item is added only when absent, removed only when present, and index rises
        // by one on each add and is not lowered on removal.
        holder.scbMoveToQuotation.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                tags_list.get(position).setMovedToSearch(checkBox.isChecked());

                String object = null;
                String removed = null;
                QuotationHolder quotationHolder = null;
                if (!selected_tags.containsKey(tags_list.get(position).getItem_Code()) && isChecked) {
                    index++;
                    quotationHolder = new QuotationHolder(index, tags_list.get(position).getQty());
                    selected_tags.put(tags_list.get(position).getItem_Code(), quotationHolder);
                    object = tags_list.get(position).getItem_Code();
                }

                if (selected_tags.containsKey(tags_list.get(position).getItem_Code()) && !isChecked) {
                    selected_tags.remove(tags_list.get(position).getItem_Code());
                    removed = tags_list.get(position).getItem_Code();
                }
                preferences.putQuotationIndex(activity, index);

                missingCount.selectedTagsCount(selected_tags.size());
                if (isChecked) {
                    addToSearch.passInsertItem(object, quotationHolder);
                } else {
                    addToSearch.passDeleteItem(removed);
                }
            }
        });

        holder.scbMoveToQuotation.setChecked(tags_list.get(position).getIsMovedToSearch());

        holder.all_quotation_tag_id.setText(tags_list.get(position).getItem_Code());
        holder.all_quotation_category.setText(tags_list.get(position).getCategory());
        holder.all_quotation_description.setText(tags_list.get(position)
                .getItem_Description());
        for (WholeEquationHolder eh : formulaHolderHashMap) {
            if (lhsColumns.contains("Tag_Price")
                    && eh.getId().equalsIgnoreCase("Tag_Price")) {
                if (eh.isEnable()) {
                    String[] token = eh.getEquation().split(activity.getString(R.string.equalTo));
                    token[1] = UserUtils.convertStringToFormula(token[1], tags_list.get(position), preferences, activity);
                    token[0].replaceAll(activity.getString(R.string.emptyWhiteSpace), "");
                    token[1].replaceAll("%", "*1/100*");

                }
            }
            if (lhsColumns.contains("Gross_Wt")
                    && eh.getId().equalsIgnoreCase("Gross_Wt")) {
                String[] token = eh.getEquation().split(activity.getString(R.string.equalTo));
                token[1] = UserUtils.convertStringToFormula(token[1], tags_list.get(position), preferences, activity);
                token[0].replaceAll(activity.getString(R.string.emptyWhiteSpace), "");
                token[1].replaceAll("%", "*1/100*");
            }

        }

        // http URLs load from the network and other values as local file paths; both are scaled to
        // 500 by 500 and centre-cropped, with a placeholder while loading.
        if (tags_list.get(position).getImg_url() != null) {
            if (tags_list.get(position).getImg_url().startsWith("http")) {
                Glide.with(activity).load(tags_list.get(position)
                        .getImg_url()).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(holder.item_scheck_show_detail_image);
            } else {
                Log.e("TAG", "getImg_url: "+tags_list.get(position).getImg_url() );
                Glide.with(activity).load(new File(tags_list.get(position)
                        .getImg_url())).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(holder.item_scheck_show_detail_image);
            }

            // Taps and long presses on the whole row go to the listener with the bound position;
            // these handlers are set only for rows that have an image URL.
            holder.itemView.setOnClickListener(v ->{

                if (listener != null) {
                    listener.onItemClick(position);
                } else {
                    Toast.makeText(activity, "Null listner", Toast.LENGTH_SHORT).show();
                }

            } );

            holder.itemView.setOnLongClickListener(v ->{

                if (listener != null) {
                    listener.onLongClick(position);
                } else {
                    Toast.makeText(activity, "Null listner", Toast.LENGTH_SHORT).show();
                }

                // Returning true consumes the long press, so no tap is delivered after it.
                return true;
            } );

        } else {
            // Rows without a URL show the placeholder and lose the handlers left by the recycled
            // row's previous item.
            Glide.with(activity).load(R.drawable.placeholders).into(holder.item_scheck_show_detail_image);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        return tags_list.size();
    }


    /**
     * Looks up the row's child views once when the view holder is created, so onBindViewHolder
     * only has to fill them.
     */
    public class Holder extends RecyclerView.ViewHolder {


        SmoothCheckBox scbMoveToQuotation;
        TextView all_quotation_tag_id;
        TextView all_quotation_category;
        TextView all_quotation_description;
        TextView goldwt;
        TextView diawt;
        TextView price;
        private ImageView item_scheck_show_detail_image;

        public Holder(View view) {
            super(view);
            all_quotation_tag_id = (TextView) view.findViewById(R.id.transfer_tag_id);
            all_quotation_category = (TextView) view.findViewById(R.id.transfer_category);
            all_quotation_description = (TextView) view.findViewById(R.id.transfer_description);
            item_scheck_show_detail_image = (ImageView) view.findViewById(R.id.transfer_image);
            scbMoveToQuotation = (SmoothCheckBox) view.findViewById(R.id.mismatch_scb_move_to_search);
            goldwt = (TextView) view.findViewById(R.id.transfer_gold_wt);
            diawt = (TextView) view.findViewById(R.id.transfer_dia_wt);
            price = (TextView) view.findViewById(R.id.transfer_price);
        }
    }

    /**
     * onItemClick handles a row tap and onLongClick a long press; both receive the position
     * captured when the row was bound.
     */
    public  interface ItemClickListener {
        public void onItemClick(int position);
        public void onLongClick(int position);

    }


    public interface OnItemClickListener{
        public void onItemClicked(int position);
    }
    public interface OnItemLongClickListener{
        public boolean onItemLongClicked(int position);
    }
}
