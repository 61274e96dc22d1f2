/*
 * Shows PendingLocationHolder entries in a RecyclerView, one row each, with the location name, its
 * stock count and a 1-based serial number. Rows are inflated in onCreateViewHolder, their views
 * are cached in MyViewHolder, and they are filled in onBindViewHolder from the list held by the
 * adapter.
 */
package com.solravia.iceadvance.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.PendingLocationHolder;

import java.util.List;

public class PendingLocationAdapter extends RecyclerView.Adapter<PendingLocationAdapter.MyViewHolder> {


    /**
     * The reference is final but the list is not copied, so the caller and getLstData see the same
     * entries the adapter binds.
     */
    private final List<PendingLocationHolder> lstData;
    private Context context;
    public List<PendingLocationHolder> getLstData() {
        return lstData;
    }
    public PendingLocationAdapter(Context context, List<PendingLocationHolder> lstData) {
        this.lstData = lstData;
        this.context = context;
    }

    @Override
    public PendingLocationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false for attachToRoot leaves attaching the row to the RecyclerView itself,
        // while parent still supplies the layout params.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pending_location,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PendingLocationAdapter.MyViewHolder holder, int position)
    {
        holder.txtLocation.setText(""+ ((lstData.get(position).getLocation())));
        holder.txtcount.setText(""+(lstData.get(position).getStockCount()));
        // The serial is the position plus one, so the first row shows 1.
        holder.txt_viewCount.setText(String.valueOf(position+1));


    }


    @Override
    public int getItemCount() {
        // The row count follows the live list size.
        return lstData.size();
    }

    // View Holder Class defines member variables
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtcount, txtLocation,txt_viewCount;

        MyViewHolder(View view) {
            super(view);
            txtcount = view.findViewById(R.id.stock_count);
            txt_viewCount = view.findViewById(R.id.view_count);
            txtLocation = view.findViewById(R.id.location_name);
        }

    }



}
