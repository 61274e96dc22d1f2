package com.solravia.iceadvance.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solravia.iceadvance.R;

import java.util.ArrayList;

/**
 * Shows two parallel lists side by side. Row i holds key.get(i) and value.get(i).
 */
public class StockFileMappingAdapter extends RecyclerView.Adapter<StockFileMappingAdapter.ViewHolder> {
    private ArrayList<String> key, value;

    /**
     * Both lists are kept by reference. value must be at least as long as key: the item count
     * comes from key alone, so a shorter value list throws IndexOutOfBoundsException on bind.
     */
    public StockFileMappingAdapter(ArrayList<String> key, ArrayList<String> value) {
        this.key = key;
        this.value = value;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public StockFileMappingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_mapping, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(StockFileMappingAdapter.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.textView1.setText(key.get(position));
        holder.textView2.setText(value.get(position));
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        public TextView textView1;
        public TextView textView2;

        public ViewHolder(View v) {
            super(v);
            textView1 = v.findViewById(R.id.txt_1);
            textView2 = v.findViewById(R.id.txt_2);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Only key decides the number of rows; extra entries in value are never shown.
        return key.size();
    }
}
