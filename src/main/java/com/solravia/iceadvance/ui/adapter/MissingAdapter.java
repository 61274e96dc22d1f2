/*
 * Shows a list of CloudHolder items, sorted once in the constructor, as rows whose text, zone
 * label, image and checkbox are filled in getView. Each row's text starts from the item's own
 * getters and is then replaced by values that UserUtils.compareAndGet picks for the field names
 * stored in PrefUtils, so the visible columns follow saved preferences. The checkbox keeps the
 * item's moved-to-search flag and the caller's selected_tags list of item codes in step. After
 * each change it reports the list and its size to MissingCount, AddToSearch and, when the host is
 * MissingCategoyDetailActivity, to that activity. Item images load through Glide from a URL or a
 * local file, and tapping one opens it in a dialog.
 */
package com.solravia.iceadvance.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.interfaces.AddToSearch;
import com.solravia.iceadvance.interfaces.MissingCount;
import com.solravia.iceadvance.ui.activity.MissingCategoyDetailActivity;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MissingAdapter extends ArrayAdapter<CloudHolder> {
    private Activity activity;
    /**
     * The same list object is handed to the ArrayAdapter superclass, so the sort in the
     * constructor reorders the caller's list, the superclass data and this field together.
     */
    private ArrayList<CloudHolder> tags_list;
    /**
     * Reassigned on every getView call, so it only refers to the row currently being bound.
     */
    private Holder holder;
    private MissingCount missingCount;
    private AddToSearch addToSearch;
    boolean selectAll;
    private android.app.AlertDialog imgAlertDialog;
    /**
     * Item codes of checked rows. The constructor replaces this empty list with the caller's list,
     * so every add or remove made here is seen by the caller and by the callbacks that receive it.
     */
    private ArrayList<String> selected_tags=new ArrayList<>();
    PrefUtils prefUtils=new PrefUtils();
    /**
     * Maps an item code to the zone text shown under that row. It is read from UserUtils.mapZone
     * when the adapter is built.
     */
    private HashMap<String, String> mapZone=new HashMap<>();

    public MissingAdapter(Activity activity, int textViewResourceId, ArrayList<CloudHolder> list, MissingCount missingCount,AddToSearch addToSearch,ArrayList<String> selected_tags, boolean selectAll) {
        super(activity, textViewResourceId, list);
        this.activity = activity;
        this.tags_list = list;
        this.missingCount=missingCount;
        this.selectAll=selectAll;
        this.selected_tags=selected_tags;
        this.addToSearch=addToSearch;
        mapZone=UserUtils.mapZone;
        // Sorts in place with CloudHolder acting as the Comparator before any row is bound, so
        // every position used later refers to sorted order.
        Collections.sort(list, new CloudHolder());
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        // A fresh row is inflated and its child views are looked up once and cached in the tag. A
        // recycled row reuses the cached Holder instead.
        if (view == null) {
            view = View.inflate(activity, R.layout.main_item_holder, null);
            holder = new Holder();
            holder.all_missing_tag_id = view.findViewById(R.id.all_missing_tag_id);
            holder.all_missing_category = view.findViewById(R.id.all_missing_category);
            holder.all_missing_description = view.findViewById(R.id.all_missing_description);
            holder.all_missing_quantity = view.findViewById(R.id.all_missing_quantity);
            holder.all_missing_price = view.findViewById(R.id.all_missing_price);
            holder.all_missing_weight = view.findViewById(R.id.all_missing_weight);
            holder.scbMoveToSearch = view.findViewById(R.id.scb_move_to_search);
            holder.missingFieldOne = view.findViewById(R.id.field_one_text);
            holder.missingFieldTwo = view.findViewById(R.id.field_two_text);
            holder.missingZoneField = view.findViewById(R.id.field_zone);
            holder.textOne = view.findViewById(R.id.text_one);
            holder.textTwo = view.findViewById(R.id.text_two);
            holder.textThree = view.findViewById(R.id.text_three);
            holder.textFour = view.findViewById(R.id.text_four);
            holder.numOne = view.findViewById(R.id.num_one);
            holder.numTwo = view.findViewById(R.id.num_two);
            holder.numThree = view.findViewById(R.id.num_three);
            holder.item_scheck_show_detail_image=view.findViewById(R.id.item_scheck_show_detail_image);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
            // Drops the listener left by the row this view showed before, so the setChecked calls
            // below cannot write into that earlier item or into selected_tags.
            holder.scbMoveToSearch.setOnCheckedChangeListener(null);
        }


        // Default values come straight from the item. Any preference block below that has a
        // configured field name overwrites them.
        holder.all_missing_tag_id.setText(tags_list.get(position).getItem_Code());
        holder.all_missing_category.setText(tags_list.get(position).getCategory());
        holder.all_missing_description.setText(tags_list.get(position).getItem_Description());
        // Concatenating with an empty string passes text to setText whatever type getQty returns.
        holder.all_missing_quantity.setText(""+tags_list.get(position).getQty());
        holder.all_missing_price.setText(""+tags_list.get(position).getTag_Price());
        // The weight gets a gram suffix, so a gross weight of 12.5 shows as "12.5g".
        holder.all_missing_weight.setText(tags_list.get(position).getGross_Wt()+ "g");
        holder.scbMoveToSearch.setChecked(tags_list.get(position).getIsMovedToSearch());

        // When the category heading preference is non-empty, compareAndGet resolves that field
        // name for this row and its result replaces the category text. For category, quantity,
        // weight and price the result is used even if it is empty.
        if (!UserUtils.isEmpty(prefUtils.getHeadingName(activity))) {
            String headingName=prefUtils.getHeadingName(activity);
            String text=UserUtils.compareAndGet(activity,headingName,tags_list,position);
            holder.all_missing_category.setText(text);
        }

        if(!UserUtils.isEmpty(prefUtils.getDescriptionName(activity))){
            String descName=prefUtils.getDescriptionName(activity);
            String desc_text=UserUtils.compareAndGet(activity,descName,tags_list,position);
            // An empty description hides the view. The other branch sets it VISIBLE again, because
            // a recycled row may still be GONE from an item it showed earlier.
            if(UserUtils.isEmpty(desc_text)){
                holder.all_missing_description.setVisibility(View.GONE);
            }else {
                holder.all_missing_description.setText(desc_text);
                holder.all_missing_description.setVisibility(View.VISIBLE);
            }
        }

        if (!UserUtils.isEmpty(prefUtils.getQuantityNumber(activity))) {
            String quantityNumber=prefUtils.getQuantityNumber(activity);
            String quantityText=UserUtils.compareAndGet(activity,quantityNumber,tags_list,position);
            holder.all_missing_quantity.setText(quantityText);
        }

        if (!UserUtils.isEmpty(prefUtils.getWeightNumber(activity))) {
            String weightNumber=prefUtils.getWeightNumber(activity);
            String weightText=UserUtils.compareAndGet(activity,weightNumber,tags_list,position);
            holder.all_missing_weight.setText(weightText);
        }

        if (!UserUtils.isEmpty(prefUtils.getPriceNumber(activity))) {
            String priceNumber=prefUtils.getPriceNumber(activity);
            String quantityText=UserUtils.compareAndGet(activity,priceNumber,tags_list,position);
            holder.all_missing_price.setText(quantityText);
        }

        // The extra field, text and number views follow one rule: they change only when their
        // preference holds a field name, and then they are hidden for an empty value or shown with
        // the value. With no preference set, a view keeps whatever the layout or an earlier
        // binding left in it.
        if (!UserUtils.isEmpty(prefUtils.getFieldOne(activity))) {
            String fielOne=prefUtils.getFieldOne(activity);
            String fieldOne=UserUtils.compareAndGet(activity,fielOne,tags_list,position);
            if(UserUtils.isEmpty(fieldOne)){
                holder.missingFieldOne.setVisibility(View.GONE);
            }else{
                holder.missingFieldOne.setText(fieldOne);
                holder.missingFieldOne.setVisibility(View.VISIBLE);
            }

        }

        if(!UserUtils.isEmpty(prefUtils.getFieldTwo(activity))){
            String fieldTwo=prefUtils.getFieldTwo(activity);
            String fieldTwomissing=UserUtils.compareAndGet(activity,fieldTwo,tags_list,position);

            if(UserUtils.isEmpty(fieldTwomissing)){
                holder.missingFieldTwo.setVisibility(View.GONE);
            }else{
                holder.missingFieldTwo.setText(fieldTwomissing);
                holder.missingFieldTwo.setVisibility(View.VISIBLE);
            }

        }

        if(!UserUtils.isEmpty(prefUtils.getTextOne(activity))){
            String text_1=prefUtils.getTextOne(activity);
            String textOne=UserUtils.compareAndGet(activity,text_1,tags_list,position);
            // Logs the resolved value through the app's Debug helper.
            Debug.e("text1:",textOne);
            if(UserUtils.isEmpty(textOne)){
                holder.textOne.setVisibility(View.GONE);
            }else{
                holder.textOne.setText(textOne);
                holder.textOne.setVisibility(View.VISIBLE);
            }
        }

        if(!UserUtils.isEmpty(prefUtils.getTextTwo(activity))){
            String text_2=prefUtils.getTextTwo(activity);
            String textTwo=UserUtils.compareAndGet(activity,text_2,tags_list,position);
            Debug.e("text2:",textTwo);
            if(UserUtils.isEmpty(textTwo)){
                holder.textTwo.setVisibility(View.GONE);
            }else{
                holder.textTwo.setText(textTwo);
                holder.textTwo.setVisibility(View.VISIBLE);
            }
        }

        if(!UserUtils.isEmpty(prefUtils.getTextThree(activity))){
            String text_3=prefUtils.getTextThree(activity);
            String textThree=UserUtils.compareAndGet(activity,text_3,tags_list,position);
            Debug.e("text3:",textThree);
            if(UserUtils.isEmpty(textThree)){
                holder.textThree.setVisibility(View.GONE);
            }else{
                holder.textThree.setText(textThree);
                holder.textThree.setVisibility(View.VISIBLE);
            }
        }

        if(!UserUtils.isEmpty(prefUtils.getTextFour(activity))){
            String text_4=prefUtils.getTextFour(activity);
            String textFour=UserUtils.compareAndGet(activity,text_4,tags_list,position);
            Debug.e("text4:",textFour);
            if(UserUtils.isEmpty(textFour)){
                holder.textFour.setVisibility(View.GONE);
            }else{
                holder.textFour.setText(textFour);
                holder.textFour.setVisibility(View.VISIBLE);
            }
        }

        if(!UserUtils.isEmpty(prefUtils.getNumOne(activity))){
            String num_1=prefUtils.getNumOne(activity);
            String numOne=UserUtils.compareAndGet(activity,num_1,tags_list,position);
            Debug.e("textn1:",numOne);
            if(UserUtils.isEmpty(numOne)){
                holder.numOne.setVisibility(View.GONE);
            }else{
                holder.numOne.setText(numOne);
                holder.numOne.setVisibility(View.VISIBLE);
            }
        }

        if(!UserUtils.isEmpty(prefUtils.getNumTwo(activity))){
            String num_2=prefUtils.getNumTwo(activity);
            String numTwo=UserUtils.compareAndGet(activity,num_2,tags_list,position);
            Debug.e("textn2:",numTwo);
            if(UserUtils.isEmpty(numTwo)){
                holder.numTwo.setVisibility(View.GONE);
            }else{
                holder.numTwo.setText(numTwo);
                holder.numTwo.setVisibility(View.VISIBLE);
            }
        }

        if(!UserUtils.isEmpty(prefUtils.getNumThree(activity))){
            String num_3=prefUtils.getNumThree(activity);
            String numThree=UserUtils.compareAndGet(activity,num_3,tags_list,position);
            Debug.e("textn3:",numThree);
            if(UserUtils.isEmpty(numThree)){
                holder.numThree.setVisibility(View.GONE);
            }else{
                holder.numThree.setText(numThree);
                holder.numThree.setVisibility(View.VISIBLE);
            }
        }

        // A zone label appears only for item codes that have an entry in mapZone. The view is
        // hidden otherwise, which also clears a label left by a recycled row.
        if(mapZone.containsKey(tags_list.get(position).getItem_Code()))
        {
            holder.missingZoneField.setText(mapZone.get(tags_list.get(position).getItem_Code()));
            holder.missingZoneField.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.missingZoneField.setVisibility(View.GONE);
        }

        // The checkbox starts from the item's flag and is then forced on if the item code is in
        // selected_tags, so a code selected elsewhere shows as checked even when the item's flag
        // is false.
        holder.scbMoveToSearch.setChecked(tags_list.get(position).getIsMovedToSearch());

        if(selected_tags.size()>0)
        {
            for(int i=0;i<selected_tags.size();i++)
            {
                if(tags_list.get(position).getItem_Code().equals(selected_tags.get(i)))
                {
                    holder.scbMoveToSearch.setChecked(true);
                }
            }
        }

        // The item's flag is set from the box's state. A code is added only if the row is checked
        // and the code is absent, so the list holds no duplicates, and it is removed only if
        // unchecked and present. For example, with [A] selected, checking B gives [A, B] and
        // reports a count of 2. The same list reference, not a copy, is then passed to every
        // listener.
        holder.scbMoveToSearch.setOnCheckedChangeListener((checkBox, isChecked) -> {
            tags_list.get(position).setMovedToSearch(checkBox.isChecked());
            if(!selected_tags.contains(tags_list.get(position).getItem_Code()) && isChecked){
                selected_tags.add(tags_list.get(position).getItem_Code());
            }
            if(selected_tags.contains(tags_list.get(position).getItem_Code()) && !isChecked){
                selected_tags.remove(tags_list.get(position).getItem_Code());
            }
            missingCount.selectedTagsCount(selected_tags.size());
            addToSearch.passArrayListData(selected_tags);
            if(activity instanceof MissingCategoyDetailActivity) {
                ((MissingCategoyDetailActivity) activity).passArraysListSearchItems(selected_tags);
            }
        });

        // A path starting with "http" is loaded as a URL and any other path as a local file. Both
        // are resized to 500x500, center-cropped, and show a placeholder while loading.
        if(tags_list.get(position).getImg_url()!=null)
        {
            if(tags_list.get(position).getImg_url().startsWith("http"))
            {
                Glide.with(activity).load(tags_list.get(position).getImg_url()).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(holder.item_scheck_show_detail_image);
            }
            else {
                Glide.with(activity).load(new File(tags_list.get(position).getImg_url())).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(holder.item_scheck_show_detail_image);
            }

            holder.item_scheck_show_detail_image.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The URL is checked again at tap time, and the item is looked up by the
                    // position captured when the row was bound.
                    if(tags_list.get(position).getImg_url()!=null)
                    {
                        loadPhoto(tags_list.get(position).getImg_url(),0,0);
                    }
                }
            });
        }
        else
        {
            // Clearing cancels any Glide request still pending for this recycled view, so the
            // previous row's image cannot arrive after the drawable is reset.
            Glide.with(activity).clear(holder.item_scheck_show_detail_image);
            holder.item_scheck_show_detail_image.setImageDrawable(null);
        }

        return view;
    }

    @Override
    public int getCount() {
        // Row count, item and id all read tags_list, and the id is simply the position.
        return tags_list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public CloudHolder getItem(int position) {
        return tags_list.get(position);
    }

    /**
     * Returns the live list, so changes made by the caller also change what the adapter shows.
     */
    public ArrayList<CloudHolder> getList() {
        return tags_list;
    }

    public void setMapZone(HashMap<String, String> mapZone1) {
    }

    /**
     * Builds a dialog from the full-image layout and loads the image with the same URL-or-file
     * rule as the rows. The OK button dismisses it, and the window is widened to full width only
     * after show(), once the dialog window exists.
     */
    private void loadPhoto(String imgUrl,int v,int h) {
        android.app.AlertDialog.Builder imageDialog = new android.app.AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_fullimage_dialog,(ViewGroup) activity.findViewById(R.id.layout_root));
        ImageView image = (ImageView) layout.findViewById(R.id.fullimage);
        if(imgUrl.startsWith("http")) {
            Glide.with(activity).load(imgUrl).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(image);
        }
        else
        {
            Glide.with(activity).load(new File(imgUrl)).override(500, 500).centerCrop().placeholder(R.drawable.placeholders).into(image);
        }
        imageDialog.setView(layout);
        imageDialog.setPositiveButton(activity.getResources().getString(R.string.dialog_ok), (dialog, which) -> {
            dialog.dismiss();
        });
        imgAlertDialog = imageDialog.create();
        imgAlertDialog.show();
        imgAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Caches one row's view references in its tag so that rebinding skips the findViewById
     * lookups.
     */
    public class Holder {
        TextView all_missing_tag_id, all_missing_category, all_missing_description, all_missing_quantity, all_missing_price, all_missing_weight;
        SmoothCheckBox scbMoveToSearch;
        TextView missingFieldOne, missingFieldTwo, missingZoneField, textOne, textTwo, textThree, textFour, numOne, numTwo, numThree;
        public ImageView item_scheck_show_detail_image;

    }
}
