package com.solravia.iceadvance.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.WholeEquationHolder;
import com.solravia.iceadvance.interfaces.FormulaEdit;
import com.solravia.iceadvance.util.PrefUtils;

import java.util.ArrayList;

/**
 * Lists the saved formulas. Tapping a formula opens it in the editor; the check box turns it on or
 * off and the delete icon removes it. Both changes are saved to the formula list at once.
 */
public class FormulaAdapter extends RecyclerView.Adapter<FormulaAdapter.FormulaHolder> {

    private Context context;
    private ArrayList<WholeEquationHolder> formulaList;
    private FormulaEdit formulaEdit;
    private PrefUtils prefUtils = new PrefUtils();

    public FormulaAdapter(Context context, ArrayList<WholeEquationHolder> formulaList, FormulaEdit formulaEdit) {
        this.context = context;
        this.formulaList = formulaList;
        this.formulaEdit = formulaEdit;
    }

    @Override
    public FormulaHolder onCreateViewHolder(ViewGroup group, int viewType) {
        View v = LayoutInflater.from(group.getContext()).inflate(R.layout.formula_holder, group, false);
        return new FormulaHolder(v);
    }

    @Override
    public void onBindViewHolder(FormulaHolder holder, int position) {
        WholeEquationHolder formula = formulaList.get(position);
        holder.tvEquation.setText(formula.getEquation());
        // The listener is dropped first, so setting the state of a reused row saves nothing.
        holder.cbEnable.setOnCheckedChangeListener(null);
        holder.cbEnable.setChecked(formula.isEnable());
        holder.cbEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            formulaList.get(holder.getAdapterPosition()).setEnable(isChecked);
            saveFormulas();
        });
        holder.tvEquation.setOnClickListener(v -> formulaEdit.updateFormula(holder.getAdapterPosition(), true));
        holder.ivDelete.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The editor reads the formula's id, so it is told before the formula is removed.
            formulaEdit.updateFormula(pos, false);
            formulaList.remove(pos);
            saveFormulas();
            notifyItemRemoved(pos);
        });
    }

    private void saveFormulas() {
        prefUtils.putFormulaList(context, new Gson().toJson(formulaList));
    }

    @Override
    public int getItemCount() {
        return formulaList == null ? 0 : formulaList.size();
    }

    static class FormulaHolder extends RecyclerView.ViewHolder {
        private TextView tvEquation;
        private CheckBox cbEnable;
        private ImageView ivDelete;

        FormulaHolder(View v) {
            super(v);
            tvEquation = v.findViewById(R.id.formula_holder_equation);
            cbEnable = v.findViewById(R.id.formula_holder_enable);
            ivDelete = v.findViewById(R.id.formula_holder_delete);
        }
    }
}
