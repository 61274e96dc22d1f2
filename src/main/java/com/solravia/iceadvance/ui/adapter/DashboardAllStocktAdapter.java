/*
 * Shows one dashboard row per stock check, with its date, location and a pie chart of four counts:
 * found, missing, extra and mismatch. Each view holder fixes the chart options that never change
 * when it is created. onBindViewHolder builds a fresh data set on every bind, formats values with
 * MyValueFormatter and colours the slices in entry order.
 */
package com.solravia.iceadvance.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.fragment.dashboard.AllStockCheckHolder;
import com.solravia.iceadvance.util.MyValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class DashboardAllStocktAdapter extends RecyclerView.Adapter<DashboardAllStocktAdapter.MyViewHolder> {

    private Context context;
    private List<AllStockCheckHolder> lstData;

    public DashboardAllStocktAdapter(Context context, List<AllStockCheckHolder> lstData) {
        this.lstData = lstData;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_dashboard_stock, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txtdate.setText(lstData.get(position).getDate());
        holder.txtLocation.setText(String.valueOf(lstData.get(position).getLocation()));
        ArrayList<PieEntry> value = new ArrayList<>();
        value.add(new PieEntry(lstData.get(position).getFound()));
        value.add(new PieEntry(lstData.get(position).getMissing()));
        value.add(new PieEntry(lstData.get(position).getExtra()));
        value.add(new PieEntry(lstData.get(position).getMismatch()));

        PieDataSet pieDataSet = new PieDataSet(value, "Stock Results");
        pieDataSet.setValueTextSize(13f);
        pieDataSet.setValueTextColor(Color.WHITE);
        pieDataSet.setValueTypeface(Typeface.DEFAULT_BOLD);
        pieDataSet.setSliceSpace(1.5f);
        pieDataSet.setValueFormatter(new MyValueFormatter());

        PieData pieData = new PieData(pieDataSet);
        // This overload resolves colour resource ids through the context, so plain R.color ids can
        // be passed.
        pieDataSet.setColors(new int[]{R.color.green_500, R.color.red, R.color.orange_amper_orange, R.color.light_blue_500}, context);

        // Overrides the zero radius set when the holder was created, so bound charts are drawn as
        // rings.
        holder.pieChart.setHoleRadius(40);
        holder.pieChart.setTransparentCircleAlpha(0);
        holder.pieChart.setDrawSliceText(false);

        holder.pieChart.getDescription().setEnabled(false);
        // Slices show the raw counts, not percentages: 8 found and 2 missing appear as 8 and 2,
        // not as 80 and 20.
        holder.pieChart.setUsePercentValues(false);
        holder.pieChart.setData(pieData);
        // Recycled holders still show the previous row's chart, so a redraw is forced with the new
        // data.
        holder.pieChart.invalidate();
    }

    @Override
    public int getItemCount() {
        return lstData.size();
    }

    /**
     * Applies the chart settings that stay the same for every row, once per inflated view.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtdate, txtLocation;
        PieChart pieChart;

        MyViewHolder(View v) {
            super(v);
            txtdate = v.findViewById(R.id.txtdate);
            pieChart = v.findViewById(R.id.piechart);
            txtLocation = v.findViewById(R.id.txtlocation);

            pieChart.setHoleRadius(0);
            pieChart.setTransparentCircleAlpha(0);

            pieChart.setDrawEntryLabels(false);
            pieChart.setRotationAngle(0);
            pieChart.getDescription().setEnabled(false);
            pieChart.setUsePercentValues(false);
            Legend legend = pieChart.getLegend();
            // The legend is hidden, so the colours are the only key to which slice is which count.
            legend.setEnabled(false);
            // Both callbacks are empty, so tapping a slice triggers no app action.
            pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {

                }

                @Override
                public void onNothingSelected() {

                }
            });
        }

    }
}
