/*
 * Shows each category with its quantity as one list row, reusing recycled row views through a
 * Holder stored in the view tag.
 */
package com.solravia.iceadvance.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CategoryHolder;

import java.util.ArrayList;

public class QuotationCategoryAdapter extends ArrayAdapter<CategoryHolder>{
	private Holder holder;
	private ArrayList<CategoryHolder> tags_list;
	private Activity activity;

	public QuotationCategoryAdapter(Activity con, int resource,
			ArrayList<CategoryHolder> tags_list) {
		super(con, resource, tags_list);
		this.activity = con;
		this.tags_list = tags_list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflates the row and caches its two text views only for a new row; recycled rows reuse
		// the Holder from their tag.
		if (view == null) {
			view = View.inflate(activity, R.layout.quotation_category_holder, null);
			holder = new Holder();
			holder.quotation_category_tag = (TextView) view.findViewById(R.id.quotation_category_tag);
			holder.quotation_category_qty = (TextView) view.findViewById(R.id.quotation_category_qty);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();

		}
		holder.quotation_category_tag.setText(tags_list.get(position)
				.getCategory());
		// Concatenation turns the quantity into text; a bare int passed to setText would be taken
		// as a string resource id.
		holder.quotation_category_qty.setText(tags_list.get(position)
				.getQty()+"");
		return view;
	}

	@Override
	public int getCount() {
		return tags_list.size();
	}

	@Override
	public CategoryHolder getItem(int i) {
		return tags_list.get(i);
	}

	@Override
	public long getItemId(int i) {
			// The position serves as the id, so ids do not follow items when the list changes.
			return i;
	}

	public class Holder {
		public TextView quotation_category_tag;
		public TextView quotation_category_qty;
	}
	

}
