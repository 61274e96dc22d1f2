/*
 * Builds arithmetic formulas of the form target=expression from keypad presses and stores the list
 * of formulas in preferences. The operands are digits and user-named columns. onClick pushes each
 * accepted key onto userStack as a token and appends its text to equation. The three validation
 * helpers reject keys that would put two columns, a digit and a column, or two operators side by
 * side. The add button picks the target column, and LHSColumns tracks used targets so that no
 * target gets two formulas. Pressing equal runs calculateResults, which substitutes each loaded
 * quotation's values into the expression and evaluates it with the script engine; only if that
 * succeeds is the formula added or updated, both lists serialized with Gson, and the editor reset.
 */
package com.solravia.iceadvance.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.DataBaseInterface;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.FormulaHolder;
import com.solravia.iceadvance.holders.WholeEquationHolder;
import com.solravia.iceadvance.interfaces.FormulaEdit;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.ui.adapter.FormulaAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * Every keypad view and the add button send their clicks to onClick. The formula list calls back
 * through updateFormula to load a formula for editing or to release its target.
 */
public class FormulaEditorActivity extends BaseActivity implements View.OnClickListener, FormulaEdit, DataBaseInterface {
    private PrefUtils preference = new PrefUtils();
    private RecyclerView rvFormula;
    private FormulaAdapter formulaAdapter;
    /**
     * Maps each user column name to its holder; the keys come from preferences, so the click
     * handlers and the new-formula save look holders up by the user's names. Two columns sharing a
     * name would leave only the holder put last.
     */
    private HashMap<String, FormulaHolder> formulaHolders = new HashMap<>();
    private ScriptEngine engine;
    //array list
    private ArrayList<CloudHolder> quotation_tags_map = new ArrayList<>();
    /**
     * Tokens of the expression in entry order: digit texts, operator texts, the decimal text and
     * user column names. The validators look only at its last element, and backspace pops it.
     */
    private ArrayList<String> userStack = new ArrayList<>();
    //column list
    private String userQty, userGrossWt, userNetWt, userDiaWt, userStWt, userGoldOthWt, userPrice, userCarat, userDiaPcs, userOtStWt, userSilverWt, userPearlWt, userPrice2;

    /**
     * Key labels double as tokens: the text of each digit, operator and decimal view is what goes
     * into userStack and equation, and the validators compare against these texts.
     */
    private TextView tvZero, tvOne, tvTwo, tvThree, tvFour, tvFive, tvSix, tvSeven, tvEight, tvNine, tvDecimal,
            tvBackspace, tvDivide, tvMultiply, tvSubtract, tvAddition, tvPercentage, tvQty, tvGrosswt, tvNetWt, tvDiaWt, tvStWt, tvGoldOthWt,
            tvPrice, tvCarat, tvDiaPcs, tvOtStwt, tvSilverWt, tvPearlWt, tvPrice2, tvEqual, tvEquation, tvLHS;

    private Button addToFormula;
    private Spinner column_spinner;
    /**
     * Spinner entries and possible targets: the twelve user column names other than quantity.
     * columnValidation also treats these as operands.
     */
    private ArrayList<String> columnList = new ArrayList<>();
    /**
     * Db column names of targets that already have a formula, persisted as the selected-column
     * preference. While a target is shown in tvLHS, its name is the last element, which the add
     * button and the edit save rely on.
     */
    private ArrayList<String> LHSColumns = new ArrayList<>();
    /**
     * Saved formulas, loaded in onCreate before FormulaAdapter is built with this list; the
     * adapter is refreshed with notifyDataSetChanged after each save.
     */
    private ArrayList<WholeEquationHolder> wholeEquationList = new ArrayList<>();
    private ArrayAdapter columnAdapter;
    /**
     * Right-hand side text shown in tvEquation. Backspace trims it by the length of the popped
     * token, so each key must append text as long as the token it pushes.
     */
    private String equation = "";
    /**
     * User column names currently present in userStack; calculateResults substitutes values only
     * for these. Stored with each formula and restored on edit.
     */
    private HashSet<String> selectedColumns = new HashSet<>();
    /**
     * -1 means the next successful Equal adds a new formula; any other value is the index in
     * wholeEquationList being edited, set by updateFormula and reset to -1 after a save.
     */
    private int updatePosition = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formula_editor);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTitle(getString(R.string.formula_editor));
        column_spinner = findViewById(R.id.column_spinner);
        ScriptEngineManager mgr = new ScriptEngineManager();
        // getEngineByName returns null when no engine is registered under this name; every eval in
        // calculateResults would then throw into its generic catch and return false.
        engine = mgr.getEngineByName("rhino");
        tvZero = (TextView) findViewById(R.id.formula_editor_zero);
        tvOne = (TextView) findViewById(R.id.formula_editor_one);
        tvTwo = (TextView) findViewById(R.id.formula_editor_two);
        tvThree = (TextView) findViewById(R.id.formula_editor_three);
        tvFour = (TextView) findViewById(R.id.formula_editor_four);
        tvFive = (TextView) findViewById(R.id.formula_editor_five);
        tvSix = (TextView) findViewById(R.id.formula_editor_six);
        tvSeven = (TextView) findViewById(R.id.formula_editor_seven);
        tvEight = (TextView) findViewById(R.id.formula_editor_eight);
        tvNine = (TextView) findViewById(R.id.formula_editor_nine);
        tvDivide = (TextView) findViewById(R.id.formula_editor_divide);
        tvMultiply = (TextView) findViewById(R.id.formula_editor_multiply);
        tvSubtract = (TextView) findViewById(R.id.formula_editor_subs);
        tvAddition = (TextView) findViewById(R.id.formula_editor_addition);
        tvPercentage = (TextView) findViewById(R.id.formula_editor_percent);
        tvQty = (TextView) findViewById(R.id.formula_editor_qty);
        tvGrosswt = (TextView) findViewById(R.id.formula_editor_gross_wt);
        tvNetWt = (TextView) findViewById(R.id.formula_editor_net_wt);
        tvDiaWt = (TextView) findViewById(R.id.formula_editor_diaWt);
        tvStWt = (TextView) findViewById(R.id.formula_editor_stWt);
        tvGoldOthWt = (TextView) findViewById(R.id.formula_editor_goldOth);
        tvPrice = (TextView) findViewById(R.id.formula_editor_price);
        tvCarat = (TextView) findViewById(R.id.formula_editor_carat);
        tvDiaPcs = (TextView) findViewById(R.id.formula_editor_net_DiaPcs);
        tvOtStwt = (TextView) findViewById(R.id.formula_editor_OtSt);
        tvSilverWt = (TextView) findViewById(R.id.formula_editor_silverWt);
        tvPearlWt = (TextView) findViewById(R.id.formula_editor_PearlWt);
        tvPrice2 = (TextView) findViewById(R.id.formula_editor_price2);
        tvEqual = (TextView) findViewById(R.id.formula_editor_equal);
        tvEquation = (TextView) findViewById(R.id.formula_editor_equation);
        tvLHS = findViewById(R.id.formula_editor_LHS);
        addToFormula = findViewById(R.id.formula_editor_add_list);
        rvFormula = findViewById(R.id.formula_editor_rv);
        tvDecimal = findViewById(R.id.formula_editor_decimal);
        tvBackspace = findViewById(R.id.formula_editor_backspace);

        // User-chosen display names of the thirteen columns; they serve as map keys, stack tokens
        // and substitution patterns throughout.
        userQty = preference.getEditQuantity(this);
        userGrossWt = preference.getEditGrossWeight(this);
        userNetWt = preference.getEditNetWeight(this);
        userDiaWt = preference.getEditDiaWeight(this);
        userStWt = preference.getEditStWeight(this);
        userGoldOthWt = preference.getEditGoldWeight(this);
        userPrice = preference.getEditPrice(this);
        userCarat = preference.getEditCarat(this);
        userDiaPcs = preference.getEditDia_pcs(this);
        userOtStWt = preference.getEditOt_st_Wt(this);
        userSilverWt = preference.getEditSilver_Wt(this);
        userPearlWt = preference.getEditPearl_wt(this);
        userPrice2 = preference.getEditPrice_2(this);


        // Quantity is left out here, so it can appear in expressions but can never be picked as a
        // target.
        columnList.add(userGrossWt);
        columnList.add(userNetWt);
        columnList.add(userDiaWt);
        columnList.add(userStWt);
        columnList.add(userGoldOthWt);
        columnList.add(userPrice);
        columnList.add(userCarat);
        columnList.add(userDiaPcs);
        columnList.add(userOtStWt);
        columnList.add(userSilverWt);
        columnList.add(userPearlWt);
        columnList.add(userPrice2);


        // Spinner positions index columnList directly, which the add button relies on to read the
        // selected name.
        columnAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, columnList);
        column_spinner.setAdapter(columnAdapter);


        formulaHolders.put(userQty, new FormulaHolder(1, userQty, "Qty"));
        formulaHolders.put(userGrossWt, new FormulaHolder(2, userGrossWt, "Gross_Wt"));
        formulaHolders.put(userNetWt, new FormulaHolder(3, userNetWt, "Net_Wt"));
        formulaHolders.put(userDiaWt, new FormulaHolder(4, userDiaWt, "Dia_Wt"));
        formulaHolders.put(userStWt, new FormulaHolder(5, userStWt, "St_Wt"));
        formulaHolders.put(userGoldOthWt, new FormulaHolder(6, userGoldOthWt, "Gold_Oth_Wt"));
        formulaHolders.put(userPrice, new FormulaHolder(7, userPrice, "Tag_Price"));
        formulaHolders.put(userCarat, new FormulaHolder(8, userCarat, "Carat"));
        formulaHolders.put(userDiaPcs, new FormulaHolder(9, userDiaPcs, "Dia_pcs"));
        formulaHolders.put(userOtStWt, new FormulaHolder(10, userOtStWt, "Ot_st_Wt"));
        formulaHolders.put(userSilverWt, new FormulaHolder(11, userSilverWt, "Silver_Wt"));
        formulaHolders.put(userPearlWt, new FormulaHolder(12, userPearlWt, "Pearl_wt"));
        formulaHolders.put(userPrice2, new FormulaHolder(13, userPrice2, "Price_2"));

        // Fetched once in onCreate; calculateResults evaluates each formula against this list, so
        // rows stored later are not seen until the activity is created again.
        quotation_tags_map = ValueDAO.getInstance().getQuotationListByLimitOffset(0, 100);


        tvZero.setOnClickListener(FormulaEditorActivity.this);
        tvOne.setOnClickListener(FormulaEditorActivity.this);
        tvTwo.setOnClickListener(FormulaEditorActivity.this);
        tvThree.setOnClickListener(FormulaEditorActivity.this);
        tvFour.setOnClickListener(FormulaEditorActivity.this);
        tvFive.setOnClickListener(FormulaEditorActivity.this);
        tvSix.setOnClickListener(FormulaEditorActivity.this);
        tvSeven.setOnClickListener(FormulaEditorActivity.this);
        tvEight.setOnClickListener(FormulaEditorActivity.this);
        tvNine.setOnClickListener(FormulaEditorActivity.this);
        tvAddition.setOnClickListener(FormulaEditorActivity.this);
        tvSubtract.setOnClickListener(FormulaEditorActivity.this);
        tvDivide.setOnClickListener(FormulaEditorActivity.this);
        tvMultiply.setOnClickListener(FormulaEditorActivity.this);
        tvPercentage.setOnClickListener(FormulaEditorActivity.this);
        tvEqual.setOnClickListener(FormulaEditorActivity.this);
        tvQty.setOnClickListener(FormulaEditorActivity.this);
        tvGrosswt.setOnClickListener(FormulaEditorActivity.this);
        tvNetWt.setOnClickListener(FormulaEditorActivity.this);
        tvDiaWt.setOnClickListener(FormulaEditorActivity.this);
        tvStWt.setOnClickListener(FormulaEditorActivity.this);
        tvGoldOthWt.setOnClickListener(FormulaEditorActivity.this);
        tvPrice.setOnClickListener(FormulaEditorActivity.this);
        tvCarat.setOnClickListener(FormulaEditorActivity.this);
        tvDiaPcs.setOnClickListener(FormulaEditorActivity.this);
        tvOtStwt.setOnClickListener(FormulaEditorActivity.this);
        tvSilverWt.setOnClickListener(FormulaEditorActivity.this);
        tvPearlWt.setOnClickListener(FormulaEditorActivity.this);
        tvPrice2.setOnClickListener(FormulaEditorActivity.this);
        tvDecimal.setOnClickListener(FormulaEditorActivity.this);
        tvBackspace.setOnClickListener(FormulaEditorActivity.this);

        addToFormula.setOnClickListener(FormulaEditorActivity.this);

        Gson gson = new Gson();
        String formula_list = preference.getFormulaList(this);
        if (!UserUtils.isEmpty(formula_list)) {
            // TypeToken keeps the generic element type so Gson builds WholeEquationHolder objects
            // rather than plain maps. An empty preference leaves the list empty.
            wholeEquationList = gson.fromJson(formula_list, new TypeToken<ArrayList<WholeEquationHolder>>() {
            }.getType());
        }

        String selectedColumns = preference.getSelectedColumn(this);
        if (!UserUtils.isEmpty(selectedColumns)) {
            String[] lhsColumns = gson.fromJson(selectedColumns, String[].class);
            // Arrays.asList is fixed-size; copying into an ArrayList lets the add button and
            // updateFormula add and remove targets without an UnsupportedOperationException.
            LHSColumns = new ArrayList<>(Arrays.asList(lhsColumns));
        }

        rvFormula.setLayoutManager(new LinearLayoutManager(this));
        formulaAdapter = new FormulaAdapter(this, wholeEquationList, this);
        rvFormula.setAdapter(formulaAdapter);
    }


    @Override
    public void onClick(View v) {
        // Digits, columns, operators and the decimal point each pass a check on the last token
        // before being pushed and appended; a rejected press changes nothing, and tvEquation is
        // redrawn either way.
        switch (v.getId()) {
            case R.id.formula_editor_zero:
                // A digit may start the expression or follow anything except a column, so
                // consecutive digits form multi-digit numbers. Example: after the token 2 a 5 is
                // accepted; after a column token it is ignored.
                if (userStack.size() == 0) {
                    equation = equation + tvZero.getText().toString();
                    userStack.add(tvZero.getText().toString());
                } else if (columnValidation()) {
                    equation = equation + tvZero.getText().toString();
                    userStack.add(tvZero.getText().toString());
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_one:
                if (userStack.size() == 0) {
                    equation = equation + tvOne.getText().toString();
                    userStack.add(tvOne.getText().toString());
                } else if (columnValidation()) {
                    equation = equation + tvOne.getText().toString();
                    userStack.add(tvOne.getText().toString());
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_two:
                if (userStack.size() == 0) {
                    equation = equation + tvTwo.getText().toString();
                    userStack.add(tvTwo.getText().toString());
                } else if (columnValidation()) {
                    equation = equation + tvTwo.getText().toString();
                    userStack.add(tvTwo.getText().toString());
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_three:
                if (userStack.size() == 0) {
                    userStack.add(tvThree.getText().toString());
                    equation = equation + tvThree.getText().toString();
                } else if (columnValidation()) {
                    userStack.add(tvThree.getText().toString());
                    equation = equation + tvThree.getText().toString();
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_four:
                if (userStack.size() == 0) {
                    equation = equation + tvFour.getText().toString();
                    userStack.add(tvFour.getText().toString());
                } else if (columnValidation()) {
                    equation = equation + tvFour.getText().toString();
                    userStack.add(tvFour.getText().toString());
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_five:
                if (userStack.size() == 0) {
                    equation = equation + tvFive.getText().toString();
                    userStack.add(tvFive.getText().toString());
                } else if (columnValidation()) {
                    equation = equation + tvFive.getText().toString();
                    userStack.add(tvFive.getText().toString());
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_six:
                if (userStack.size() == 0) {
                    equation = equation + tvSix.getText().toString();
                    userStack.add(tvSix.getText().toString());
                } else if (columnValidation()) {
                    equation = equation + tvSix.getText().toString();
                    userStack.add(tvSix.getText().toString());
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_seven:
                if (userStack.size() == 0) {
                    equation = equation + tvSeven.getText().toString();
                    userStack.add(tvSeven.getText().toString());
                } else if (columnValidation()) {
                    equation = equation + tvSeven.getText().toString();
                    userStack.add(tvSeven.getText().toString());
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_eight:
                if (userStack.size() == 0) {
                    equation = equation + tvEight.getText().toString();
                    userStack.add(tvEight.getText().toString());
                } else if (columnValidation()) {
                    equation = equation + tvEight.getText().toString();
                    userStack.add(tvEight.getText().toString());
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_nine:
                if (userStack.size() == 0) {
                    equation = equation + tvNine.getText().toString();
                    userStack.add(tvNine.getText().toString());
                } else if (columnValidation()) {
                    equation = equation + tvNine.getText().toString();
                    userStack.add(tvNine.getText().toString());
                }
                tvEquation.setText(equation);
                break;

            case R.id.formula_editor_qty:
                // A column may start the expression but may not follow a column or a digit.
                // Example: after the tokens 2 then * the quantity column is accepted; after 2
                // alone it is ignored.
                if (userStack.size() == 0) {
                    equation = equation + formulaHolders.get(userQty).getUserEnteredColumnName();
                    userStack.add(userQty);
                    // The pushed token is the user name itself, which backspace later matches;
                    // selectedColumns tells calculateResults which names to replace with quotation
                    // values.
                    selectedColumns.add(userQty);

                } else if (columnValidation() && numericValidation()) {
                    equation = equation + formulaHolders.get(userQty).getUserEnteredColumnName();
                    userStack.add(userQty);
                    selectedColumns.add(userQty);
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_gross_wt:
                if (userStack.size() == 0) {
                    equation = equation + formulaHolders.get(userGrossWt).getUserEnteredColumnName();
                    userStack.add(userGrossWt);
                    selectedColumns.add(userGrossWt);
                } else if (columnValidation() && numericValidation()) {
                    equation = equation + formulaHolders.get(userGrossWt).getUserEnteredColumnName();
                    userStack.add(userGrossWt);
                    selectedColumns.add(userGrossWt);
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_net_wt:
                if (userStack.size() == 0) {
                    equation = equation + formulaHolders.get(userNetWt).getUserEnteredColumnName();
                    userStack.add(userNetWt);
                    selectedColumns.add(userNetWt);
                } else if (columnValidation() && numericValidation()) {
                    equation = equation + formulaHolders.get(userNetWt).getUserEnteredColumnName();
                    userStack.add(userNetWt);
                    selectedColumns.add(userNetWt);
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_diaWt:
                if (userStack.size() == 0) {
                    equation = equation + formulaHolders.get(userDiaWt).getUserEnteredColumnName();
                    userStack.add(userDiaWt);
                    selectedColumns.add(userDiaWt);
                } else if (columnValidation() && numericValidation()) {
                    equation = equation + formulaHolders.get(userDiaWt).getUserEnteredColumnName();
                    userStack.add(userDiaWt);
                    selectedColumns.add(userDiaWt);
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_stWt:
                if (userStack.size() == 0) {
                    equation = equation + formulaHolders.get(userStWt).getUserEnteredColumnName();
                    userStack.add(userStWt);
                    selectedColumns.add(userStWt);
                } else if (columnValidation() && numericValidation()) {
                    equation = equation + formulaHolders.get(userStWt).getUserEnteredColumnName();
                    userStack.add(userStWt);
                    selectedColumns.add(userStWt);
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_goldOth:
                if (userStack.size() == 0) {
                    equation = equation + formulaHolders.get(userGoldOthWt).getUserEnteredColumnName();
                    userStack.add(userGoldOthWt);
                    selectedColumns.add(userGoldOthWt);
                } else if (columnValidation() && numericValidation()) {
                    equation = equation + formulaHolders.get(userGoldOthWt).getUserEnteredColumnName();
                    userStack.add(userGoldOthWt);
                    selectedColumns.add(userGoldOthWt);
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_carat:
                if (userStack.size() == 0) {
                    equation = equation + formulaHolders.get(userCarat).getUserEnteredColumnName();
                    userStack.add(userCarat);
                    selectedColumns.add(userCarat);
                } else if (columnValidation() && numericValidation()) {
                    equation = equation + formulaHolders.get(userCarat).getUserEnteredColumnName();
                    userStack.add(userCarat);
                    selectedColumns.add(userCarat);
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_price2:
                if (userStack.size() == 0) {
                    equation = equation + formulaHolders.get(userPrice2).getUserEnteredColumnName();
                    userStack.add(userPrice2);
                    selectedColumns.add(userPrice2);
                } else if (columnValidation() && numericValidation()) {
                    equation = equation + formulaHolders.get(userPrice2).getUserEnteredColumnName();
                    userStack.add(userPrice2);
                    selectedColumns.add(userPrice2);
                }
                tvEquation.setText(equation);
                break;

            case R.id.formula_editor_net_DiaPcs:
                if (userStack.size() == 0) {
                    equation = equation + formulaHolders.get(userDiaPcs).getUserEnteredColumnName();
                    userStack.add(userDiaPcs);
                    selectedColumns.add(userDiaPcs);
                } else if (columnValidation() && numericValidation()) {
                    equation = equation + formulaHolders.get(userDiaPcs).getUserEnteredColumnName();
                    userStack.add(userDiaPcs);
                    selectedColumns.add(userDiaPcs);
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_OtSt:
                if (userStack.size() == 0) {
                    equation = equation + formulaHolders.get(userOtStWt).getUserEnteredColumnName();
                    userStack.add(userOtStWt);
                    selectedColumns.add(userOtStWt);
                } else if (columnValidation() && numericValidation()) {
                    equation = equation + formulaHolders.get(userOtStWt).getUserEnteredColumnName();
                    userStack.add(userOtStWt);
                    selectedColumns.add(userOtStWt);
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_silverWt:
                if (userStack.size() == 0) {
                    equation = equation + formulaHolders.get(userSilverWt).getUserEnteredColumnName();
                    userStack.add(userSilverWt);
                    selectedColumns.add(userSilverWt);
                } else if (columnValidation() && numericValidation()) {
                    equation = equation + formulaHolders.get(userSilverWt).getUserEnteredColumnName();
                    userStack.add(userSilverWt);
                    selectedColumns.add(userSilverWt);
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_PearlWt:
                if (userStack.size() == 0) {
                    equation = equation + formulaHolders.get(userPearlWt).getUserEnteredColumnName();
                    userStack.add(userPearlWt);
                    selectedColumns.add(userPearlWt);
                } else if (columnValidation() && numericValidation()) {
                    equation = equation + formulaHolders.get(userPearlWt).getUserEnteredColumnName();
                    userStack.add(userPearlWt);
                    selectedColumns.add(userPearlWt);
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_price:
                if (userStack.size() == 0) {
                    equation = equation + formulaHolders.get(userPrice).getUserEnteredColumnName();
                    userStack.add(userPrice);
                    selectedColumns.add(userPrice);
                } else if (columnValidation() && numericValidation()) {
                    equation = equation + formulaHolders.get(userPrice).getUserEnteredColumnName();
                    userStack.add(userPrice);
                    selectedColumns.add(userPrice);
                }
                tvEquation.setText(equation);
                break;

            case R.id.formula_editor_addition:
                // Operators need at least one token before them and may not follow another
                // operator, so an expression cannot start with one or hold two in a row.
                if (userStack.size() > 0) {
                    if (operatorValidation()) {
                        userStack.add(tvAddition.getText().toString());
                        equation = equation + tvAddition.getText().toString();
                    }
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_subs:
                if (userStack.size() > 0) {
                    if (operatorValidation()) {
                        userStack.add(tvSubtract.getText().toString());
                        equation = equation + tvSubtract.getText().toString();
                    }
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_multiply:
                if (userStack.size() > 0) {
                    if (operatorValidation()) {
                        userStack.add(tvMultiply.getText().toString());
                        equation = equation + tvMultiply.getText().toString();
                    }
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_divide:
                if (userStack.size() > 0) {
                    if (operatorValidation()) {
                        userStack.add(tvDivide.getText().toString());
                        equation = equation + tvDivide.getText().toString();
                    }
                }
                tvEquation.setText(equation);
                break;
            // The percent token is kept as typed; calculateResults rewrites it into a
            // multiplication before evaluation.
            case R.id.formula_editor_percent:
                if (userStack.size() > 0) {
                    if (operatorValidation()) {
                        userStack.add(tvPercentage.getText().toString());
                        equation = equation + tvPercentage.getText().toString();
                    }
                }
                tvEquation.setText(equation);
                break;
            case R.id.formula_editor_decimal:
                if (userStack.size() > 0) {
                    // A decimal point needs a preceding token that is neither another decimal
                    // point nor a column.
                    if (!userStack.get(userStack.size() - 1).equalsIgnoreCase(tvDecimal.getText().toString())) {
                        if (columnValidation()) {
                            userStack.add(tvDecimal.getText().toString());
                            equation = equation + tvDecimal.getText().toString();
                        }
                    }
                }
                tvEquation.setText(equation);
                break;

            case R.id.formula_editor_backspace:
                if (userStack.size() > 0) {
                    // Backspace pops the last token and trims the text by that token's length,
                    // keeping equation and userStack aligned.
                    String selectedColumn = userStack.get(userStack.size() - 1);
                    userStack.remove(userStack.size() - 1);
                    // A column is dropped from selectedColumns only when no copy of it remains.
                    // Example: with tokens G * G, one backspace leaves G * and G stays selected.
                    if (!userStack.contains(selectedColumn)) {
                        selectedColumns.remove(selectedColumn);
                    }
                    if (equation.length() > 0) {
                        equation = equation.substring(0, equation.length() - (selectedColumn.length()));
                    } else {
                        equation = "";
                    }
                }
                tvEquation.setText(equation);
                break;

            case R.id.formula_editor_add_list:

                // Chooses the target column from the spinner. A target already shown in tvLHS is
                // the last entry of LHSColumns and is taken out first, so switching targets frees
                // the old one.
                String previousTarget = null;
                if (!UserUtils.isEmpty(tvLHS.getText().toString())) {
                    previousTarget = LHSColumns.get(LHSColumns.size() - 1);
                    LHSColumns.remove(previousTarget);

                }


                // A target may hold only one formula. Example: LHSColumns holds A from a saved
                // formula and B as the shown target; picking A removes B, finds A, puts B back and
                // shows the toast, leaving tvLHS on B.
                if (!LHSColumns.contains(formulaHolders.get(columnList.get(column_spinner.getSelectedItemPosition())).getDbColumnName())) {
                    // tvLHS holds the user column name followed by =, which the new-formula save
                    // strips off again to look the holder up.
                    tvLHS.setText(columnList.get(column_spinner.getSelectedItemPosition()) + "=");
                    LHSColumns.add(formulaHolders.get(columnList.get(column_spinner.getSelectedItemPosition())).getDbColumnName());
                } else {
                    if (previousTarget != null) {
                        LHSColumns.add(previousTarget);
                    }
                    Toast.makeText(this, getResources().getString(R.string.alreadyformulaexistforthis), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.formula_editor_equal:
                Debug.e("1", equation);

                // Both sides are needed. This check does not look at userStack, so an expression
                // ending in an operator goes on to calculateResults and is left to the script
                // engine.
                if (UserUtils.isEmpty(equation) || UserUtils.isEmpty(tvLHS.getText().toString())) {
                    Toast.makeText(this, getResources().getString(R.string.pleaseenteraformula), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The formula is saved only if calculateResults reports success; otherwise the
                // editor keeps its state and shows the error toast.
                if (calculateResults()) {
                    // updatePosition is set by updateFormula. An edited entry takes the id of
                    // the target now shown (the last entry of LHSColumns), with its equation,
                    // stack and columns.
                    if (updatePosition != -1) {
                        wholeEquationList.get(updatePosition).setId(LHSColumns.get(LHSColumns.size() - 1));
                        wholeEquationList.get(updatePosition).setEquation(tvLHS.getText().toString() + tvEquation.getText().toString());
                        wholeEquationList.get(updatePosition).setArrayListStack(userStack);
                        wholeEquationList.get(updatePosition).setUserSelectedColumns(selectedColumns);
                        Toast.makeText(this, getResources().getString(R.string.youhavesuccessfullyupdatedformulae), Toast.LENGTH_SHORT).show();

                    } else {
                        WholeEquationHolder wholeEquationHolder = new WholeEquationHolder();
                        // Strips the trailing = from tvLHS to get the user column name, then uses
                        // that holder's db name as the formula id, matching the entry added to
                        // LHSColumns when the target was picked.
                        wholeEquationHolder.setId(formulaHolders.get(tvLHS.getText().toString().substring(0, tvLHS.getText().toString().length() - 1)).getDbColumnName());
                        // Stored as the shown target text followed by the expression, the form
                        // updateFormula later splits back into the two sides.
                        wholeEquationHolder.setEquation(tvLHS.getText().toString() + tvEquation.getText().toString());
                        wholeEquationHolder.setArrayListStack(userStack);
                        wholeEquationHolder.setUserSelectedColumns(selectedColumns);
                        wholeEquationHolder.setEnable(true);
                        wholeEquationList.add(wholeEquationHolder);
                    }

                    // Both lists are written on every save, so the formulas and the set of used
                    // targets stay in step across restarts.
                    Gson gson = new Gson();
                    String equationList = gson.toJson(wholeEquationList);
                    preference.putFormulaList(this, equationList);
                    String lhsColumnList = gson.toJson(LHSColumns);
                    preference.putSelectedColumn(this, lhsColumnList);
                    tvEquation.setText("");
                    tvLHS.setText("");
                    // Fresh collections are assigned instead of clearing the old ones, so whatever
                    // the holder received from the setters is not emptied by later key presses.
                    selectedColumns = new HashSet<>();
                    userStack = new ArrayList<>();
                    equation = "";
                    // Reset so the next Equal adds a new formula unless another edit is started.
                    updatePosition = -1;
                    formulaAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.youhaveenteredwrongformula), Toast.LENGTH_SHORT).show();
                }


                break;
        }
    }


    /**
     * True when the last token is not a column, meaning any name in columnList or the quantity
     * name, which is tested separately because columnList lacks it. Callers check that userStack
     * is non-empty first.
     */
    private boolean columnValidation() {

        return !(columnList.contains(userStack.get(userStack.size() - 1)) || userStack.get(userStack.size() - 1).equalsIgnoreCase(userQty));
    }

    /**
     * True when the last token is not one of the five operator key texts, so it follows whatever
     * labels those views carry.
     */
    private boolean operatorValidation() {
        return !(userStack.get(userStack.size() - 1).equalsIgnoreCase(tvAddition.getText().toString()) || userStack.get(userStack.size() - 1).equalsIgnoreCase(tvSubtract.getText().toString())
                || userStack.get(userStack.size() - 1).equalsIgnoreCase(tvMultiply.getText().toString()) || userStack.get(userStack.size() - 1).equalsIgnoreCase(tvDivide.getText().toString())
                || userStack.get(userStack.size() - 1).equalsIgnoreCase(tvPercentage.getText().toString()));
    }

    /**
     * True when the last token is not a single digit. Each digit is its own token, so this sees
     * only the final digit of a number.
     */
    private boolean numericValidation() {
        String[] numericArray = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        List<String> numericList = new ArrayList<>(Arrays.asList(numericArray));
        if (numericList.contains(userStack.get(userStack.size() - 1))) {
            return false;
        } else {
            return true;
        }
    }

    // Evaluates the equation against the stored tags; false if there are none or evaluation fails
    private Boolean calculateResults() {
        String modifiedEquation;
        boolean flag = false;

        Debug.e("2", equation);
        modifiedEquation = equation.replaceAll("%", "*1/100*");
        Debug.e("3", modifiedEquation);
        for (CloudHolder cloudModel : quotation_tags_map) {
            // The percent token becomes a multiplication by one hundredth: 200%5 turns into
            // 200*1/100*5, which evaluates to 10. Rebuilt from equation for each quotation so that
            // substitutions from the previous one do not carry over.
            modifiedEquation = equation.replaceAll("%", "*1/100*");

            // Each selected user column name is replaced everywhere by this quotation's value as
            // text. Example: with a gross column named G and a gross weight of 12.5, G*2 becomes
            // 12.5*2.
            if (selectedColumns.contains(userGrossWt)) {
                modifiedEquation = modifiedEquation.replace(userGrossWt, cloudModel.getGross_Wt() + "");
            }
            if (selectedColumns.contains(userQty)) {
                modifiedEquation = modifiedEquation.replace(userQty, cloudModel.getQty() + "");
            }
            if (selectedColumns.contains(userNetWt)) {
                modifiedEquation = modifiedEquation.replace(userNetWt, cloudModel.getNet_Wt() + "");
            }
            if (selectedColumns.contains(userDiaWt)) {
                modifiedEquation = modifiedEquation.replace(userDiaWt, cloudModel.getDia_Wt() + "");
            }
            if (selectedColumns.contains(userStWt)) {
                modifiedEquation = modifiedEquation.replace(userStWt, cloudModel.getSt_Wt() + "");
            }
            if (selectedColumns.contains(userGoldOthWt)) {
                modifiedEquation = modifiedEquation.replace(userGoldOthWt, cloudModel.getGold_Oth_Wt() + "");
            }
            if (selectedColumns.contains(userPrice)) {
                modifiedEquation = modifiedEquation.replace(userPrice, cloudModel.getTag_Price() + "");
            }
            if (selectedColumns.contains(userCarat)) {
                modifiedEquation = modifiedEquation.replace(userCarat, cloudModel.getCarat() + "");
            }
            if (selectedColumns.contains(userDiaPcs)) {
                modifiedEquation = modifiedEquation.replace(userDiaPcs, cloudModel.getDia_pcs() + "");
            }
            if (selectedColumns.contains(userOtStWt)) {
                modifiedEquation = modifiedEquation.replace(userOtStWt, cloudModel.getOt_st_Wt() + "");
            }
            if (selectedColumns.contains(userSilverWt)) {
                modifiedEquation = modifiedEquation.replace(userSilverWt, cloudModel.getSilver_Wt() + "");
            }
            if (selectedColumns.contains(userPearlWt)) {
                modifiedEquation = modifiedEquation.replace(userPearlWt, cloudModel.getPearl_wt() + "");
            }
            if (selectedColumns.contains(userPrice2)) {
                modifiedEquation = modifiedEquation.replace(userPrice2, cloudModel.getPrice_2() + "");
            }

            Debug.e("4", modifiedEquation);
            // The result is only printed; evaluation serves to show that the expression runs for
            // this quotation.
            try {
                System.out.println("##################" + (engine.eval(modifiedEquation)));


            } catch (ClassCastException e) {

                // A ClassCastException triggers a second evaluation with the result cast to
                // Double; if that also throws, the formula is rejected.
                Debug.e(String.valueOf(e.getClass()));
                try {
                    Double result = (Double) engine.eval(modifiedEquation);

                    Debug.e(result.doubleValue());

                } catch (Exception e1) {
                    e1.printStackTrace();
                    Debug.e(e1.getMessage());
                    return false;
                }

            } catch (Exception e) {
                // Any other exception, such as a syntax error from the engine, ends the check at
                // once with false, even if earlier quotations succeeded.
                e.printStackTrace();
                Debug.e(e.getMessage());
                return false;
            }
            // Reached only when this quotation evaluated without an exception reaching the outer
            // handlers.
            flag = true;
        }

        // Every failure returns early, so true means at least one quotation was loaded and each of
        // them evaluated.
        return flag;
    }

    /**
     * With isEdit, loads the stored formula into the editor and marks its index for the next
     * Equal; without it, releases the formula's target from LHSColumns and saves that list.
     */
    @Override
    public void updateFormula(int formulaPosition, boolean isEdit) {
        if (isEdit) {
            updatePosition = formulaPosition;
            // The stored text is split on the equalTo resource text, which String.split treats as
            // a regex. Element 0 goes back into tvLHS with = appended, and element 1 becomes the
            // expression.
            String[] editFormula = wholeEquationList.get(formulaPosition).getEquation().split(getString(R.string.equalTo));
            equation = editFormula[1];
            tvLHS.setText(editFormula[0] + "=");
            tvEquation.setText(editFormula[1]);
            // The editor works on copies of the stored holder's list and set, so key presses
            // while editing do not change the entry in wholeEquationList before Equal is
            // pressed.
            userStack = new ArrayList<>(wholeEquationList.get(formulaPosition).getArrayListStack());
            selectedColumns = new HashSet<>(wholeEquationList.get(formulaPosition).getUserSelectedColumns());
            // The edited formula's target becomes the last entry of LHSColumns, the one the add
            // button drops when another target is picked.
            LHSColumns.remove(wholeEquationList.get(formulaPosition).getId());
            LHSColumns.add(wholeEquationList.get(formulaPosition).getId());
        }
        if (!isEdit) {
            String rhs_column = wholeEquationList.get(formulaPosition).getId();
            // Only LHSColumns changes here, so the add button accepts this target again;
            // wholeEquationList is not modified in this method.
            LHSColumns.remove(rhs_column);
            Gson gson = new Gson();
            String lhsColumnList = gson.toJson(LHSColumns);
            preference.putSelectedColumn(this, lhsColumnList);
        }
    }


}
