/*
 * Binds each dashboard row to a MainListHolder: the location and date go to text views, and the
 * row's categories become a pie chart of at most five slices. Slice colours come from the shared
 * colorValues map, which gives each category name an index into a fixed palette of six colour
 * resources, so a category gets the same colour in every row's chart.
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
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.fragment.dashboard.CatListHolder;
import com.solravia.iceadvance.ui.fragment.dashboard.MainListHolder;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.MyValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardCategoryAdapter extends RecyclerView.Adapter<DashboardCategoryAdapter.MyViewHolder> {

    private List<MainListHolder> lstData;
    private Context context;
    private HashMap<String, Integer> colorValues;
    /**
     * These are colour resource ids, not colour values; setColors(colorSet, context) resolves them
     * through the context when the chart is bound.
     */
    private int[] colorsArray= new int[]{R.color.green_500,R.color.red,R.color.orange_amper_orange,R.color.light_blue_500,R.color.orange_material700,R.color.deep_purple};

    /**
     * The list and the colour map are kept by reference and read again on every bind, so a
     * category's index must be in the map before its row is bound.
     */
    public DashboardCategoryAdapter(Context context, List<MainListHolder> list, HashMap<String,Integer> colorValues) {
        this.lstData = list;
        this.colorValues=colorValues;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_dashboard_stock, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(lstData, position);
    }

    @Override
    public int getItemCount() {
        return lstData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private PieChart pieChart;
        TextView txtdate;
        TextView txt_location;
        /**
         * Chart styling does not depend on row data, so it is set once per holder and not on every
         * bind.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            txtdate=itemView.findViewById(R.id.txtdate);
            txt_location=itemView.findViewById(R.id.txtlocation);
            pieChart=itemView.findViewById(R.id.piechart);
            pieChart.setHoleRadius(40f);
            pieChart.setTransparentCircleAlpha(0);
            pieChart.setDrawSliceText(false);
            pieChart.getDescription().setEnabled(false);
            pieChart.setUsePercentValues(false);
            pieChart.getLegend().setEnabled(false);

        }
        void bind(List<MainListHolder> list, int position) {
            List<CatListHolder> data=list.get(position).getCatList();
            txt_location.setText(list.get(position).getLocation());
            txtdate.setText(list.get(position).getDate());
            ArrayList<PieEntry> entries = new ArrayList<>();
            // The break after i == 4 caps the chart at five entries. A row with seven categories
            // gets slices for indices 0 to 4, and the last two categories are not drawn.
            for(int i=0;i<data.size();i++){
                entries.add(new PieEntry(data.get(i).getQty()));
                if(i==4){break;}
            }
            // The "Results" label is never shown, because the legend is disabled when the holder
            // is built.
            PieDataSet pieDataSet = new PieDataSet(entries, "Results");
            pieDataSet.setValueFormatter(new MyValueFormatter());
            pieDataSet.setValueTextSize(13f);
            pieDataSet.setValueTextColor(Color.WHITE);
            pieDataSet.setValueTypeface(Typeface.DEFAULT_BOLD);
            pieDataSet.setSliceSpace(1.5f);
            PieData pieData = new PieData(pieDataSet);
            int[] colorSet=new int[entries.size()];

            // Only the first entries.size() categories are coloured, so colorSet index k lines up
            // with both the slice and data.get(k). A category missing from colorValues gets the
            // first colour.
            for(int k=0;k<entries.size();k++){
                if(colorValues.containsKey(data.get(k).getCategory())) {
                    System.out.println("cAt="+data.get(k).getCategory());
                    System.out.println("COLORVALUE=" + data.get(k).getCategory());
                    // Positions past the six colours start again from the first colour.
                    int pos = colorValues.get(data.get(k).getCategory());
                    Debug.e("position col : " + pos);
                    // For example, a stored index of 7 gives 7 % 6 = 1, so the slice takes
                    // R.color.red.
                    colorSet[k] = colorsArray[pos % colorsArray.length];
                } else {
                    colorSet[k] = colorsArray[0];
                }
            }
            for (int m=0;m<colorSet.length;m++){
                Debug.e(colorSet[m]+" array"+m);
            }
            pieDataSet.setColors(colorSet,context);
            // invalidate() forces a redraw, since a recycled holder's chart would otherwise keep
            // showing the previous row's data.
            pieChart.setData(pieData);
            pieChart.invalidate();

        }
    }
}
