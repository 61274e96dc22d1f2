/*
 * Shows each CloudHolder item as a row with code, status, category, description, quantity, price,
 * weight and a thumbnail, and lets the user tick items to move them to search. getView fills a new
 * or recycled row through a Holder kept in the view's tag, writes default texts, then lets fields
 * named in preferences replace or hide them. A tick updates both the item's moved-to-search flag
 * and the selected_tags list shared with the caller, and each change is reported to MissingCount,
 * AddToSearch and, for three detail activities, to the hosting activity. Tapping a thumbnail opens
 * a dialog showing the same image file.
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
import com.solravia.iceadvance.holders.ExtraHolder;
import com.solravia.iceadvance.interfaces.AddToSearch;
import com.solravia.iceadvance.interfaces.MissingCount;
import com.solravia.iceadvance.ui.activity.ExtraCategoyDetailActivity;
import com.solravia.iceadvance.ui.activity.ExtraCategoyZoneDetailActivity;
import com.solravia.iceadvance.ui.activity.ExtraZoneDetailActivity;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.UserUtils;

import java.io.File;
import java.util.ArrayList;

public class ExtrasAdapter extends ArrayAdapter<CloudHolder> {
	private Activity activity;
	private ArrayList<CloudHolder> tags_list;
	private ArrayList<String> selected_tags;
	private MissingCount missingCount;
	private AlertDialog imgAlertDialog;
	/**
	 * Holds the holder of the row bound most recently; each getView call reassigns it before use.
	 */
	private Holder holder;
	boolean selectAll;
	PrefUtils preferences = new PrefUtils();
	private AddToSearch addToSearch;
	private ArrayList<ExtraHolder> tags_list1	;

	TextView numOne;
	TextView numThree;
	TextView numTwo;
	TextView textFour;
	TextView textOne;
	TextView textThree;
	TextView textTwo;
	/**
	 * allSelectedTags is stored as the same list object, so ticks made in this adapter add to and
	 * remove from the caller's list directly.
	 */
	public ExtrasAdapter(Activity activity, int resourceId,
			ArrayList<CloudHolder> tags_list, MissingCount missingCount,AddToSearch addToSearch,ArrayList<String> allSelectedTags,boolean selectAll) {
		super(activity, resourceId, tags_list);

		this.activity = activity;
		this.missingCount=missingCount;
		this.tags_list = tags_list;
		this.selectAll=selectAll;
		this.selected_tags =allSelectedTags;
		this.addToSearch=addToSearch;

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated without a parent and its views are looked up once, then cached in
		// a Holder set as the view's tag.
		if (convertView == null) {
			convertView =	View.inflate(activity, R.layout.found_item_holder, null);
			holder = new Holder();
			holder.all_found_tag_id = (TextView) convertView
					.findViewById(R.id.all_found_tag_id);
			holder.extra_stock_status=(TextView)convertView
					.findViewById(R.id.extra_stock_status);
			holder.all_found_category = (TextView) convertView
					.findViewById(R.id.all_found_category);
			holder.all_found_description = (TextView) convertView
					.findViewById(R.id.all_found_description);
			holder.all_found_quantity = (TextView) convertView
					.findViewById(R.id.all_found_quantity);
			holder.all_found_price = (TextView) convertView
					.findViewById(R.id.all_found_price);
			holder.all_found_weight = (TextView) convertView
					.findViewById(R.id.all_found_weight);
			holder.item_scheck_show_detail_image = (ImageView) convertView
					.findViewById(R.id.item_scheck_show_detail_image);
			holder.scbMoveToSearch = (SmoothCheckBox) convertView
					.findViewById(R.id.found_scb_move_to_search);
			holder.fieldOneText = (TextView) convertView
					.findViewById(R.id.field_one_text);
			holder.fieldTwoText = (TextView) convertView
					.findViewById(R.id.field_two_text);
			holder.textOne = convertView.findViewById(R.id.text_one);
			holder.textTwo = convertView.findViewById(R.id.text_two);
			holder.textThree =convertView.findViewById(R.id.text_three);
			holder.textFour =convertView.findViewById(R.id.text_four);
			holder.numOne = convertView.findViewById(R.id.num_one);
			holder.numTwo = convertView.findViewById(R.id.num_two);
			holder.numThree = convertView.findViewById(R.id.num_three);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// A recycled checkbox still carries the previous row's listener, which captured that
			// row's position. It is removed before setChecked below, so restoring this row's state
			// cannot change the old item or selected_tags.
			holder.scbMoveToSearch.setOnCheckedChangeListener(null);
		}
		// Concatenating with "" turns the value into a String, so setText takes it as text
		// whatever its type. The same pattern applies to quantity, price and weight.
		holder.all_found_tag_id.setText(tags_list.get(position).getItem_Code()
				+ "");

		// The status line is shown only for a non-null, non-empty message. Otherwise it is set to
		// GONE so a recycled row does not keep an old status.
		if (tags_list.get(position).getStatusMsg() != null
				&& ! tags_list.get(position).getStatusMsg().isEmpty()){
			holder.extra_stock_status.setVisibility(View.VISIBLE);
			holder.extra_stock_status.setText(tags_list.get(position).getStatusMsg());
		} else {
			holder.extra_stock_status.setVisibility(View.GONE);
		}

		holder.all_found_category.setText(tags_list.get(position).getCategory());

		holder.all_found_description.setText(tags_list.get(position).getItem_Description());
		holder.all_found_quantity.setText(tags_list.get(position).getQty() + "");
		holder.all_found_price.setText(tags_list.get(position).getTag_Price()
				+ "");

		// The default weight gets a "g" suffix. A preference-named weight set further down
		// replaces it with no suffix.
		holder.all_found_weight.setText(tags_list.get(position).getGross_Wt()
				+ "g");
		// Defaults are written first, then each preference that names a field replaces them with
		// UserUtils.compareAndGet's value for this item. Category, quantity, weight and price take
		// that value even when it is empty, while the other fields are hidden when it is empty.
		if (!UserUtils.isEmpty(preferences.getHeadingName(activity))) {
			String catName = UserUtils.compareAndGet(activity,
					preferences.getHeadingName(activity), tags_list, position);
			holder.all_found_category.setText(catName);
		}
		if (!UserUtils.isEmpty(preferences.getDescriptionName(activity))) {
			String descName = UserUtils.compareAndGet(activity,
					preferences.getDescriptionName(activity), tags_list,
					position);
			if (UserUtils.isEmpty(descName)) {
				holder.all_found_description.setVisibility(View.GONE);
			} else {
				holder.all_found_description.setText(descName);
				holder.all_found_description.setVisibility(View.VISIBLE);
			}
		}
		if (!UserUtils.isEmpty(preferences.getQuantityNumber(activity))) {
			String quantity = UserUtils.compareAndGet(activity,
					preferences.getQuantityNumber(activity), tags_list,
					position);
			holder.all_found_quantity.setText(quantity);
		}
		if (!UserUtils.isEmpty(preferences.getWeightNumber(activity))) {
			String weight = UserUtils.compareAndGet(activity,
					preferences.getWeightNumber(activity), tags_list, position);
			holder.all_found_weight.setText(weight);
		}
		if (!UserUtils.isEmpty(preferences.getPriceNumber(activity))) {
			String price = UserUtils.compareAndGet(activity,
					preferences.getPriceNumber(activity), tags_list, position);
			holder.all_found_price.setText(price);
		}
		if (!UserUtils.isEmpty(preferences.getFieldOne(activity))) {
			String fieldOneText = UserUtils.compareAndGet(activity,
					preferences.getFieldOne(activity), tags_list, position);
			if (UserUtils.isEmpty(fieldOneText)) {
				holder.fieldOneText.setVisibility(View.GONE);
			} else {
				holder.fieldOneText.setText(fieldOneText);
				holder.fieldOneText.setVisibility(View.VISIBLE);
			}
		}
		if (!UserUtils.isEmpty(preferences.getFieldTwo(activity))) {
			String fieldTwoText = UserUtils.compareAndGet(activity,
					preferences.getFieldTwo(activity), tags_list, position);
			if (UserUtils.isEmpty(fieldTwoText)) {
				holder.fieldTwoText.setVisibility(View.GONE);
			} else {
				holder.fieldTwoText.setText(fieldTwoText);
				holder.fieldTwoText.setVisibility(View.VISIBLE);
			}
		}
		// When a preference is empty, its view keeps whatever text and visibility it already had,
		// including those left by a recycled row.
		if (!UserUtils.isEmpty(preferences.getTextOne(activity))) {
			String text1 = UserUtils.compareAndGet(activity,
					preferences.getTextOne(activity), tags_list,
					position);
			Debug.e("text1:",text1);
			if (UserUtils.isEmpty(text1)) {
				holder.textOne.setVisibility(View.GONE);
			} else {
				holder.textOne.setText(text1);
				holder.textOne.setVisibility(View.VISIBLE);
			}
		}
		if (!UserUtils.isEmpty(preferences.getTextTwo(activity))) {
			String text2 = UserUtils.compareAndGet(activity,
					preferences.getTextTwo(activity), tags_list,
					position);
			Debug.e("text2:",text2);
			if (UserUtils.isEmpty(text2)) {
				holder.textTwo.setVisibility(View.GONE);
			} else {
				holder.textTwo.setText(text2);
				holder.textTwo.setVisibility(View.VISIBLE);
			}
		}
		if (!UserUtils.isEmpty(preferences.getTextThree(activity))) {
			String text3 = UserUtils.compareAndGet(activity,
					preferences.getTextThree(activity), tags_list,
					position);
			Debug.e("text3:",text3);
			if (UserUtils.isEmpty(text3)) {
				holder.textThree.setVisibility(View.GONE);
			} else {
				holder.textThree.setText(text3);
				holder.textThree.setVisibility(View.VISIBLE);
			}
		}
		if (!UserUtils.isEmpty(preferences.getTextFour(activity))) {
			String text4 = UserUtils.compareAndGet(activity,
					preferences.getTextFour(activity), tags_list,
					position);
			Debug.e("text4:",text4);
			if (UserUtils.isEmpty(text4)) {
				holder.textFour.setVisibility(View.GONE);
			} else {
				holder.textFour.setText(text4);
				holder.textFour.setVisibility(View.VISIBLE);
			}
		}

		if (!UserUtils.isEmpty(preferences.getNumOne(activity))) {
			String numOne = UserUtils.compareAndGet(activity,
					preferences.getNumOne(activity), tags_list,
					position);
			Debug.e("textn1:",numOne);
			if (UserUtils.isEmpty(numOne)) {
				holder.numOne.setVisibility(View.GONE);
			} else {
				holder.numOne.setText(numOne);
				holder.numOne.setVisibility(View.VISIBLE);
			}
		}
		if (!UserUtils.isEmpty(preferences.getNumTwo(activity))) {
			String numTwo = UserUtils.compareAndGet(activity,
					preferences.getNumTwo(activity), tags_list,
					position);
			Debug.e("textn2:",numTwo);
			if (UserUtils.isEmpty(numTwo)) {
				holder.numTwo.setVisibility(View.GONE);
			} else {
				holder.numTwo.setText(numTwo);
				holder.numTwo.setVisibility(View.VISIBLE);
			}
		}
		if (!UserUtils.isEmpty(preferences.getNumThree(activity))) {
			String numThr = UserUtils.compareAndGet(activity,
					preferences.getNumThree(activity), tags_list,
					position);
			Debug.e("textn3:",numThr);
			if (UserUtils.isEmpty(numThr)) {
				holder.numThree.setVisibility(View.GONE);
			} else {
				holder.numThree.setText(numThr);
				holder.numThree.setVisibility(View.VISIBLE);
			}
		}


		// The checkbox starts from the item's own flag. No listener is attached at this point, so
		// these setChecked calls report nothing.
		holder.scbMoveToSearch.setChecked(tags_list.get(position)
				.getIsMovedToSearch());

		// A match here is a substring test on the item code, not equality. With "A1" selected, an
		// item coded "A12" is also shown ticked. The loop only ever ticks; it never unticks.
		if (selected_tags.size() > 0) {
			for (int i = 0; i < selected_tags.size(); i++) {
				if (tags_list.get(position).getItem_Code()
						.contains(selected_tags.get(i))) {
					holder.scbMoveToSearch.setChecked(true);
				}
			}
		}

		// The listener first copies the new state to the item. It then adds the code if the box is
		// ticked and the code is absent, and removes it if the box is unticked and the code is
		// present. After an add, the second check finds the code but isChecked is true, so nothing
		// is removed.
		holder.scbMoveToSearch
				.setOnCheckedChangeListener((checkBox, isChecked) -> {

					tags_list.get(position).setMovedToSearch(
							checkBox.isChecked());

					if (!selected_tags.contains(tags_list.get(position)
							.getItem_Code())) {
						if (isChecked) {

							selected_tags.add(tags_list.get(position)
									.getItem_Code());
						}

					}
					if (selected_tags.contains(tags_list.get(position)
							.getItem_Code())) {
						if (!isChecked) {

							selected_tags.remove(tags_list.get(position)
									.getItem_Code());
						}

					}
					// Every toggle reports the new selection size and the whole list, even when
					// the list did not change.
					missingCount.selectedTagsCount(selected_tags.size());

					addToSearch.passArrayListData(selected_tags);
					// Only the three detail activities tested here are told directly. Any other
					// host hears of the change only through the two interfaces.
					if(activity instanceof ExtraCategoyDetailActivity){

						((ExtraCategoyDetailActivity)activity).passArraysListSearchItems(selected_tags);
					}
					if(activity instanceof ExtraZoneDetailActivity){

						((ExtraZoneDetailActivity)activity).passArraysListSearchItems(selected_tags);
					}
					if(activity instanceof ExtraCategoyZoneDetailActivity){

						((ExtraCategoyZoneDetailActivity)activity).passArraysListSearchItems(selected_tags);
					}

				});

		// The thumbnail is read from a local file path and cropped to 500 by 500, with a
		// placeholder shown while it loads.
		if (tags_list.get(position).getImg_url() != null) {
			Glide.with(activity)
					.load(new File(tags_list.get(position).getImg_url()))
					.override(500, 500).centerCrop()
					.placeholder(R.drawable.placeholders)
					.into(holder.item_scheck_show_detail_image);
			holder.item_scheck_show_detail_image
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The path is read again at click time from the item at the captured
							// position.
							if (tags_list.get(position).getImg_url() != null)
								loadPhoto(tags_list.get(position).getImg_url(),
										0, 0);
						}
					});
		} else {
			// Clearing the Glide request stops an earlier load for this recycled view from filling
			// it with another row's image. The click listener is removed so a tap on the
			// placeholder opens nothing.
			Glide.with(activity).clear(holder.item_scheck_show_detail_image);
			holder.item_scheck_show_detail_image.setImageResource(R.drawable.placeholders);
			holder.item_scheck_show_detail_image.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Returns the backing list itself, including the moved-to-search flags set by the checkboxes.
	 */
	public ArrayList<CloudHolder> getList() {

		return tags_list;
	}

	private void loadPhoto(String path, int width, int height) {
		// Creating alert Dialog with one Button
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);

		// Setting the view of the alert dialog
		LayoutInflater factory = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The dialog view is inflated against the activity's layout_root view.
		View DialogView = factory.inflate(R.layout.custom_fullimage_dialog,
				(ViewGroup) activity.findViewById(R.id.layout_root));
		ImageView imageview = ((ImageView) DialogView
				.findViewById(R.id.fullimage));

		Glide.with(activity)
				.load(new File(path))
				.override(500, 500).centerCrop()
				.placeholder(R.drawable.placeholders)
				.into(imageview);
		alertDialogBuilder.setView(DialogView);

		// Setting Positive button

		alertDialogBuilder.setPositiveButton(
				activity.getResources().getString(R.string.dialog_ok),
				(dialog, which) -> dialog.dismiss());

		// The dialog is kept in a field, which points to the most recent one created.
		imgAlertDialog = alertDialogBuilder.create();

		imgAlertDialog.show();

		// The dialog is sized after show() so it spans the screen width and its height wraps its
		// content.
		imgAlertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Caches a row's views so a recycled row is bound without looking them up again.
	 */
	public class Holder {
		public TextView all_found_tag_id;
		public TextView extra_stock_status;
		TextView all_found_category;
		TextView all_found_description;
		TextView all_found_quantity;
		TextView all_found_price;
		TextView all_found_weight;

		TextView missing_location;
		public ImageView item_scheck_show_detail_image;
		SmoothCheckBox scbMoveToSearch;
		TextView fieldOneText;
		TextView fieldTwoText;
		TextView textOne;
		TextView textTwo;
		TextView textThree;
		TextView textFour;
		TextView numOne;
		TextView numTwo;
		TextView numThree;
	}

}
