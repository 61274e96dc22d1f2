/*
 * Lists category names as legend rows, each with a square filled with a colour taken from the
 * given array of colour resource ids.
 */
package com.solravia.iceadvance.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solravia.iceadvance.R;

import java.util.List;

public class DashboardCategoryLegendAdapter extends RecyclerView.Adapter<DashboardCategoryLegendAdapter.MyViewHolder> {

    private List<String> lstData;
    private Context context;
    private int[] color;
    /**
     * The list and the colour array are kept as given. The array must not be empty, because the
     * modulo in onBindViewHolder would then divide by zero.
     */
    public DashboardCategoryLegendAdapter(Context context, List<String> list, int[] col) {
        this.lstData = list;
        this.color=col;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_legends, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Every category gets its row; past the last colour the colours start again, as in the
        // pies.
        holder.txtlegend.setText(lstData.get(position));
        // color holds resource ids, so each one is resolved to a colour value through the
        // context's resources before it is applied.
        holder.squareView.setBackgroundColor(context.getResources().getColor(color[position % color.length]));
    }

    @Override
    public int getItemCount() {
        return lstData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtlegend;
        View squareView;
        MyViewHolder(View itemView) {
            super(itemView);
            txtlegend=itemView.findViewById(R.id.txtlegends);
            squareView=itemView.findViewById(R.id.squareView);
        }
    }
}
