/*
 * Runs the quotation screen: a two-tab pager of quotation lists above a bottom bar that shows one
 * total per enabled column. onCreate binds the views, shows or hides the formula editor button
 * from a stored permission list, fills the column labels from preferences and creates the script
 * engine. Each onResume reads the totals from ValueDAO on a worker thread, then on the UI thread
 * redraws the bar. It loads the selected columns and stored formulas from preferences as JSON,
 * writes the rounded totals and overwrites some of them with formula results. The fields
 * databaseTotalColumn, LHSColumns, wholeEquationList and engine carry state from these steps into
 * the evaluation loop.
 */
package com.solravia.iceadvance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.DataBaseInterface;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.DatabaseTotalColumn;
import com.solravia.iceadvance.holders.WholeEquationHolder;
import com.solravia.iceadvance.ui.adapter.QuotationListTabAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Activity for the quotation list screen; every total it shows is recomputed on each resume, so
 * returning from the formula editor or a settings screen shows current values.
 */
public class QuotationMainActivity extends FragmentActivity implements DataBaseInterface {

    /**
     * Image button that opens FormulaEditorActivity; it is hidden in onCreate unless the stored
     * permission list holds the entry "FE".
     */
    ImageView formulaEditor;

    /**
     * The total_* views show the thirteen column totals in the bottom bar; the *_txtview views
     * show the matching column captions read from preferences.
     */
    private TextView total_qty_textview, total_price_textview, total_weight_textview,
            total_net_quot_wt, total_dia_quot_wt, total_st_quot_wt, total_goldoth_quot_wt,
            total_quot_carat, total_quot_diapcs, total_quot_ot_st_wt,
            total_quot_silver_wt, total_quot_pearl_wt, total_quot_price_two, qty_txtview, price_txtview,
            grosswt_txtview, netwt_txtview, diawt_txtview, stwt_txtview, goldothwt_txtview,
            carat_txtview, diapcs_txtview, otstwt_txtview, silverwt_txtview, pearlwt_txtview, pricet_txtview;

    /**
     * One container per bar column, thirteen in all, toggled by sliderLayout; llParent is the
     * whole bar and is hidden when every column is switched off.
     */
    private LinearLayout llQuantity, llPrice, llGrossWeight, llNetWeight, llDiaWt,
            llStWt, llGoldOthWt, llCarat, llDiaPcs, llOtStWt, llParent, llSilverWt, llPearlWt, llPrice2;

    /**
     * Tip overlay; gotitpb hides it for this activity instance only, since nothing here stores
     * that it was dismissed.
     */
    private RelativeLayout tipview;
    private Button gotitpb;
    /**
     * Starts as an empty holder so the field is never null before the first load; onResume
     * replaces it with the DAO result.
     */
    private DatabaseTotalColumn databaseTotalColumn = new DatabaseTotalColumn();

    private PrefUtils preferences = new PrefUtils();
    /**
     * Column names the user selected, parsed from a JSON string array; a formula result is shown
     * only when its id is in this list, and the list keeps its previous contents if the preference
     * is empty.
     */
    private ArrayList<String> LHSColumns = new ArrayList<>();
    /**
     * Stored formulas parsed from preferences; reassigned only when the stored JSON is non-empty,
     * otherwise the previous list (initially empty) is evaluated again.
     */
    private ArrayList<WholeEquationHolder> wholeEquationList = new ArrayList<>();
    /**
     * Script engine created once in onCreate and reused for every eval in onResume; onCreate
     * always runs before the first onResume, so it is set by then.
     */
    private ScriptEngine engine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quotation_start);
        engine = new ScriptEngineManager().getEngineByName("rhino");
        // Keeps the display awake while this activity's window is shown; onDestroy clears the flag
        // again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Permission codes come from a JSON array string in preferences and are used here only to
        // decide whether the formula editor button is visible.
        ArrayList<String> permissionList = new ArrayList<>();

        // If the stored string is not a valid JSON array, the exception is printed and the list
        // stays empty, which hides the formula editor button below.
        try {
            JSONArray permissionObj = new JSONArray(PrefUtils.getPermission(QuotationMainActivity.this));
            for (int i = 0; i < permissionObj.length(); i++) {
                permissionList.add(permissionObj.getString(i));
                Debug.e("permission", permissionObj.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Binds the bar container and its thirteen column containers; these must match the
        // thirteen checks in sliderLayout for its count to reach zero.
        llParent = (LinearLayout) findViewById(R.id.bottom_layout);
        llQuantity = (LinearLayout) findViewById(R.id.llQuantity);
        llPrice = (LinearLayout) findViewById(R.id.llPrice);
        llGrossWeight = (LinearLayout) findViewById(R.id.llGrossWeight);
        llNetWeight = (LinearLayout) findViewById(R.id.llNetWeight);
        llDiaWt = (LinearLayout) findViewById(R.id.llDiaWt);
        llStWt = (LinearLayout) findViewById(R.id.llStWt);
        llGoldOthWt = (LinearLayout) findViewById(R.id.llGoldOthWt);
        llCarat = (LinearLayout) findViewById(R.id.llCarat);
        llDiaPcs = (LinearLayout) findViewById(R.id.llDiaPcs);
        llOtStWt = (LinearLayout) findViewById(R.id.llOt_st_wt);
        llSilverWt = (LinearLayout) findViewById(R.id.llSilverWt);
        llPearlWt = (LinearLayout) findViewById(R.id.llPearlWt);
        llPrice2 = (LinearLayout) findViewById(R.id.llPrice_2);

        // Value views for the thirteen totals; onResume fills them with the DAO totals and may
        // then replace them with formula results.
        total_qty_textview = (TextView) findViewById(R.id.total_quot_qty);
        total_price_textview = (TextView) findViewById(R.id.total_quot_price);
        total_weight_textview = (TextView) findViewById(R.id.total_quot_wt);
        total_net_quot_wt = (TextView) findViewById(R.id.total_net_quot_wt);
        total_dia_quot_wt = (TextView) findViewById(R.id.total_dia_quot_wt);
        total_st_quot_wt = (TextView) findViewById(R.id.total_st_quot_wt);
        total_goldoth_quot_wt = (TextView) findViewById(R.id.total_goldoth_quot_wt);
        total_quot_carat = (TextView) findViewById(R.id.total_quot_carat);
        total_quot_diapcs = (TextView) findViewById(R.id.total_quot_diapcs);
        total_quot_ot_st_wt = (TextView) findViewById(R.id.total_quot_ot_st_wt);
        total_quot_silver_wt = (TextView) findViewById(R.id.total_quot_silver_wt);
        total_quot_pearl_wt = (TextView) findViewById(R.id.total_quot_pearl_wt);
        total_quot_price_two = (TextView) findViewById(R.id.total_quot_price_two);

        tipview = (RelativeLayout) findViewById(R.id.tipview);
        gotitpb = (Button) findViewById(R.id.gotitpb);
        // Caption views; they are filled once here and again on every resume, so captions edited
        // on another screen show after returning.
        qty_txtview = (TextView) findViewById(R.id.qty_txtview);
        price_txtview = (TextView) findViewById(R.id.price_txtview);
        grosswt_txtview = (TextView) findViewById(R.id.grosswt_txtview);
        netwt_txtview = (TextView) findViewById(R.id.netwt_txtview);
        diawt_txtview = (TextView) findViewById(R.id.diawt_txtview);
        stwt_txtview = (TextView) findViewById(R.id.stwt_txtview);
        goldothwt_txtview = (TextView) findViewById(R.id.goldothwt_txtview);
        carat_txtview = (TextView) findViewById(R.id.carat_txtview);
        diapcs_txtview = (TextView) findViewById(R.id.diapcs_txtview);
        otstwt_txtview = (TextView) findViewById(R.id.otstwt_txtview);
        silverwt_txtview = (TextView) findViewById(R.id.silverwt_txtview);
        pearlwt_txtview = (TextView) findViewById(R.id.pearlwt_txtview);
        pricet_txtview = (TextView) findViewById(R.id.pricet_txtview);
        formulaEditor = (ImageView) findViewById(R.id.formula_editor_act);

        // A view set to GONE takes no touches, so the click listener below can only fire when the
        // permission is present.
        if (!permissionList.contains("FE")) {
            formulaEditor.setVisibility(View.GONE);
        }

        formulaEditor.setOnClickListener(v -> {
            Intent intent = new Intent(QuotationMainActivity.this, FormulaEditorActivity.class);
            startActivity(intent);
        });

        // setupWithViewPager builds the tabs from the adapter's pages, so the tab titles come from
        // QuotationListTabAdapter.
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.viewpagertab);
        List<String> listTitle = new ArrayList();
        listTitle.add("All");
        listTitle.add("Category");
        QuotationListTabAdapter adapter = new QuotationListTabAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Selecting either tab re-runs sliderLayout so the bar matches the current column toggles;
        // scroll callbacks are not used.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Both pages get the same bar; a new tab index would need its own case to redraw
                // the bar.
                switch (i) {
                    case 0:
                        sliderLayout();
                        break;

                    case 1:
                        sliderLayout();
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        qty_txtview.setText(preferences.getEditQuantity(QuotationMainActivity.this));
        price_txtview.setText(preferences.getEditPrice(QuotationMainActivity.this));
        grosswt_txtview.setText(preferences.getEditGrossWeight(QuotationMainActivity.this));
        netwt_txtview.setText(preferences.getEditNetWeight(QuotationMainActivity.this));
        diawt_txtview.setText(preferences.getEditDiaWeight(QuotationMainActivity.this));
        stwt_txtview.setText(preferences.getEditStWeight(QuotationMainActivity.this));
        goldothwt_txtview.setText(preferences.getEditGoldWeight(QuotationMainActivity.this));
        carat_txtview.setText(preferences.getEditCarat(QuotationMainActivity.this));
        diapcs_txtview.setText(preferences.getEditDia_pcs(QuotationMainActivity.this));
        otstwt_txtview.setText(preferences.getEditOt_st_Wt(QuotationMainActivity.this));
        silverwt_txtview.setText(preferences.getEditSilver_Wt(QuotationMainActivity.this));
        pearlwt_txtview.setText(preferences.getEditPearl_wt(QuotationMainActivity.this));
        pricet_txtview.setText(preferences.getEditPrice_2(QuotationMainActivity.this));

        gotitpb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reloads totals and formulas every time the screen comes to the front, including the first
     * time after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The DAO query runs on a plain thread to keep it off the main thread; every view update
        // is posted back through runOnUiThread, because views may only be touched on the main
        // thread.
        new Thread() {
            @Override
            public void run() {
                // The field is written on the worker thread before the runnable is posted, and the
                // runnable reads it only after it runs on the UI thread.
                databaseTotalColumn = ValueDAO.getInstance().getQuotationTotalQTWTPZ();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String selectColumns;
                        String wholeFormula;
                        // The visibility pass runs first, so only the column values change after
                        // this point.
                        sliderLayout();

                        // The selected columns are stored as a JSON array of strings and are
                        // parsed into a mutable list.
                        selectColumns = preferences.getSelectedColumn(QuotationMainActivity.this);
                        if (!UserUtils.isEmpty(selectColumns)) {
                            Gson gson = new Gson();
                            String[] StockItemList = gson.fromJson(selectColumns, String[].class);
                            LHSColumns = new ArrayList<>(Arrays.asList(StockItemList));
                        }

                        // The formula list is stored as JSON and read back through a TypeToken so
                        // Gson builds WholeEquationHolder objects.
                        Gson gson = new Gson();
                        wholeFormula = preferences.getFormulaList(QuotationMainActivity.this);
                        if (!UserUtils.isEmpty(wholeFormula)) {
                            Type type = new TypeToken<ArrayList<WholeEquationHolder>>() {
                            }.getType();
                            wholeEquationList = gson.fromJson(wholeFormula, type);
                        }

                        qty_txtview.setText(preferences.getEditQuantity(QuotationMainActivity.this));
                        price_txtview.setText(preferences.getEditPrice(QuotationMainActivity.this));
                        grosswt_txtview.setText(preferences.getEditGrossWeight(QuotationMainActivity.this));
                        netwt_txtview.setText(preferences.getEditNetWeight(QuotationMainActivity.this));
                        diawt_txtview.setText(preferences.getEditDiaWeight(QuotationMainActivity.this));
                        stwt_txtview.setText(preferences.getEditStWeight(QuotationMainActivity.this));
                        goldothwt_txtview.setText(preferences.getEditGoldWeight(QuotationMainActivity.this));
                        carat_txtview.setText(preferences.getEditCarat(QuotationMainActivity.this));
                        diapcs_txtview.setText(preferences.getEditDia_pcs(QuotationMainActivity.this));
                        otstwt_txtview.setText(preferences.getEditOt_st_Wt(QuotationMainActivity.this));
                        silverwt_txtview.setText(preferences.getEditSilver_Wt(QuotationMainActivity.this));
                        pearlwt_txtview.setText(preferences.getEditPearl_wt(QuotationMainActivity.this));
                        pricet_txtview.setText(preferences.getEditPrice_2(QuotationMainActivity.this));

                        // Quantity and price are shown as returned; each other total is rounded to
                        // two decimals, e.g. 12.3456 → Math.round(1234.56) = 1235 → 12.35, and a
                        // whole number such as 5 shows as "5.0".
                        total_qty_textview.setText(databaseTotalColumn.getQty() + "");
                        total_price_textview.setText(databaseTotalColumn.getPrice() + "");
                        total_weight_textview.setText(Math.round(databaseTotalColumn.getWeight() * 100.0) / 100.0 + "");
                        total_net_quot_wt.setText(Math.round(databaseTotalColumn.getNetwt() * 100.0) / 100.0 + "");
                        total_dia_quot_wt.setText(Math.round(databaseTotalColumn.getDiawt() * 100.0) / 100.0 + "");
                        total_st_quot_wt.setText(Math.round(databaseTotalColumn.getStwt() * 100.0) / 100.0 + "");
                        total_goldoth_quot_wt.setText(Math.round(databaseTotalColumn.getGold_ot_wt() * 100.0) / 100.0 + "");
                        total_quot_carat.setText(Math.round(databaseTotalColumn.getCarat() * 100.0) / 100.0 + "");
                        total_quot_diapcs.setText(Math.round(databaseTotalColumn.getDia_pcs() * 100.0) / 100.0 + "");
                        total_quot_ot_st_wt.setText(Math.round(databaseTotalColumn.getOt_st_wt() * 100.0) / 100.0 + "");
                        total_quot_silver_wt.setText(Math.round(databaseTotalColumn.getSilvr_wt() * 100.0) / 100.0 + "");
                        total_quot_pearl_wt.setText(Math.round(databaseTotalColumn.getPearl_wt() * 100.0) / 100.0 + "");
                        total_quot_price_two.setText(Math.round(databaseTotalColumn.getPrice2() * 100.0) / 100.0 + "");

                        // Equations run in stored order, so if two enabled equations share an id,
                        // the later one's result is the one left on screen.
                        for (WholeEquationHolder wholeEquationHolder : wholeEquationList) {

                            // Every stored equation must contain the equalTo separator. An equation
                            // without a right side is skipped before index 1 is read.
                            String[] equation = wholeEquationHolder.getEquation().split(getString(R.string.equalTo));
                            if (equation.length < 2) {
                                continue;
                            }
                            // The right side is passed through
                            // UserUtils.convertBottomSliderFormula with the current totals and
                            // preferences before it is evaluated.
                            equation[1] = UserUtils.convertBottomSliderFormula(equation[1], databaseTotalColumn, preferences, QuotationMainActivity.this);
                            // The left side has the emptyWhiteSpace string removed (replaceAll
                            // reads it as a regex), and each "%" becomes "*1/100*", so "10%*50"
                            // turns into "10*1/100*50", which evaluates to 5.
                            String formula = equation[0].replaceAll(getString(R.string.emptyWhiteSpace), "") + "=" + equation[1].replaceAll("%", "*1/100*");
                            // Formulas with no percent are per-piece values: the whole right side
                            // is scaled by the total quantity, so with qty 4 "Tag_Price=2+3"
                            // becomes "Tag_Price=(2+3)*4" and shows 20.0. Percent formulas are
                            // not scaled.
                            if (!formula.contains("*1/100*")) {
                                formula = String.valueOf(new StringBuilder(formula.replaceFirst("=", "=(")).append(")*" + databaseTotalColumn.getQty()));
                            }

                            // One try covers all the checks for an equation, so an eval or parse
                            // failure skips the remaining checks for that equation only and the
                            // loop moves on to the next one.
                            try {
                                // A result is shown only when three things hold: the column is in
                                // the selected list (exact, case-sensitive match), the equation id
                                // names this column (case-insensitive) and the equation is
                                // enabled.
                                if (LHSColumns.contains("Tag_Price") && wholeEquationHolder.getId().equalsIgnoreCase("Tag_Price") && wholeEquationHolder.isEnable()) {
                                    // eval returns an Object; "%s" writes its string form, which
                                    // the next line reads back from the view to round.
                                    total_price_textview.setText(String.format("%s", engine.eval(formula)));
                                    // The result is parsed as a double before rounding. If it is
                                    // not numeric, parseDouble throws, the view keeps the unrounded
                                    // script text, and the catch below logs it.
                                    total_price_textview.setText((Math.round(Double.parseDouble(total_price_textview.getText().toString()) * 100.0) / 100.0 + ""));
                                }

                                if (LHSColumns.contains("Gross_Wt") && wholeEquationHolder.getId().equalsIgnoreCase("Gross_Wt") && wholeEquationHolder.isEnable()) {
                                    total_weight_textview.setText(String.format("%s", engine.eval(formula)));
                                    // This and the later columns parse the result with
                                    // Float.parseFloat, so the value passes through float
                                    // precision before it is rounded to two decimals.
                                    total_weight_textview.setText(Math.round(Float.parseFloat(total_weight_textview.getText().toString()) * 100.0) / 100.0 + "");
                                }

                                // Same two-step write as above: raw eval result first, then the
                                // value rounded to two decimals.
                                if (LHSColumns.contains("Dia_Wt") && wholeEquationHolder.getId().equalsIgnoreCase("Dia_Wt") && wholeEquationHolder.isEnable()) {
                                    total_dia_quot_wt.setText(String.format("%s", engine.eval(formula)));
                                    total_dia_quot_wt.setText(Math.round(Float.parseFloat(total_dia_quot_wt.getText().toString()) * 100.0) / 100.0 + "");
                                }

                                if (LHSColumns.contains("St_Wt") && wholeEquationHolder.getId().equalsIgnoreCase("St_Wt") && wholeEquationHolder.isEnable()) {
                                    total_st_quot_wt.setText(String.format("%s", engine.eval(formula)));
                                    total_st_quot_wt.setText(Math.round(Float.parseFloat(total_st_quot_wt.getText().toString()) * 100.0) / 100.0 + "");
                                }

                                if (LHSColumns.contains("Net_Wt") && wholeEquationHolder.getId().equalsIgnoreCase("Net_Wt") && wholeEquationHolder.isEnable()) {
                                    total_net_quot_wt.setText(String.format("%s", engine.eval(formula)));
                                    total_net_quot_wt.setText(Math.round(Float.parseFloat(total_net_quot_wt.getText().toString()) * 100.0) / 100.0 + "");
                                }

                                if (LHSColumns.contains("Gold_Oth_Wt") && wholeEquationHolder.getId().equalsIgnoreCase("Gold_Oth_Wt") && wholeEquationHolder.isEnable()) {
                                    total_goldoth_quot_wt.setText(String.format("%s", engine.eval(formula)));
                                    total_goldoth_quot_wt.setText(Math.round(Float.parseFloat(total_goldoth_quot_wt.getText().toString()) * 100.0) / 100.0 + "");
                                }

                                // Carat, like every column from here down, repeats the same guard,
                                // eval and rounding with its own id string.
                                if (LHSColumns.contains("Carat") && wholeEquationHolder.getId().equalsIgnoreCase("Carat") && wholeEquationHolder.isEnable()) {
                                    total_quot_carat.setText(String.format("%s", engine.eval(formula)));
                                    total_quot_carat.setText(Math.round(Float.parseFloat(total_quot_carat.getText().toString()) * 100.0) / 100.0 + "");
                                }

                                if (LHSColumns.contains("Dia_pcs") && wholeEquationHolder.getId().equalsIgnoreCase("Dia_pcs") && wholeEquationHolder.isEnable()) {
                                    total_quot_diapcs.setText(String.format("%s", engine.eval(formula)));
                                    total_quot_diapcs.setText(Math.round(Float.parseFloat(total_quot_diapcs.getText().toString()) * 100.0) / 100.0 + "");
                                }

                                if (LHSColumns.contains("Ot_st_Wt") && wholeEquationHolder.getId().equalsIgnoreCase("Ot_st_Wt") && wholeEquationHolder.isEnable()) {
                                    total_quot_ot_st_wt.setText(String.format("%s", engine.eval(formula)));
                                    total_quot_ot_st_wt.setText(Math.round(Float.parseFloat(total_quot_ot_st_wt.getText().toString()) * 100.0) / 100.0 + "");
                                }

                                if (LHSColumns.contains("Silver_Wt") && wholeEquationHolder.getId().equalsIgnoreCase("Silver_Wt") && wholeEquationHolder.isEnable()) {
                                    total_quot_silver_wt.setText(String.format("%s", engine.eval(formula)));
                                    total_quot_silver_wt.setText(Math.round(Float.parseFloat(total_quot_silver_wt.getText().toString()) * 100.0) / 100.0 + "");
                                }

                                if (LHSColumns.contains("Pearl_wt") && wholeEquationHolder.getId().equalsIgnoreCase("Pearl_wt") && wholeEquationHolder.isEnable()) {
                                    total_quot_pearl_wt.setText(String.format("%s", engine.eval(formula)));
                                    total_quot_pearl_wt.setText(Math.round(Float.parseFloat(total_quot_pearl_wt.getText().toString()) * 100.0) / 100.0 + "");
                                }

                                // Second price column; its id "Price_2" must match both the
                                // selected list and the equation id for the result to be shown.
                                if (LHSColumns.contains("Price_2") && wholeEquationHolder.getId().equalsIgnoreCase("Price_2") && wholeEquationHolder.isEnable()) {
                                    total_quot_price_two.setText(String.format("%s", engine.eval(formula)));
                                    total_quot_price_two.setText(Math.round(Float.parseFloat(total_quot_price_two.getText().toString()) * 100.0) / 100.0 + "");
                                }

                            } catch (Exception e) {
                                // The exception is printed and its message logged; the view keeps
                                // whatever was last written to it.
                                e.printStackTrace();
                                Debug.e("error", e.getMessage());
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Rebuilds the bottom bar from the thirteen column toggles in PrefUtils; count starts at one
     * per column and drops by one for each column that is switched off.
     */
    private void sliderLayout() {
        // Thirteen matches the number of column containers checked below.
        int count = 13;

        // Every column and the bar are shown first, then each column is hidden if its toggle is
        // off, so a re-enabled column appears again.
        llParent.setVisibility(View.VISIBLE);
        llPrice.setVisibility(View.VISIBLE);
        llQuantity.setVisibility(View.VISIBLE);
        llGrossWeight.setVisibility(View.VISIBLE);
        llNetWeight.setVisibility(View.VISIBLE);
        llDiaWt.setVisibility(View.VISIBLE);
        llStWt.setVisibility(View.VISIBLE);
        llGoldOthWt.setVisibility(View.VISIBLE);
        llCarat.setVisibility(View.VISIBLE);
        llDiaPcs.setVisibility(View.VISIBLE);
        llOtStWt.setVisibility(View.VISIBLE);
        llPrice2.setVisibility(View.VISIBLE);
        llSilverWt.setVisibility(View.VISIBLE);
        llPearlWt.setVisibility(View.VISIBLE);
        // Each toggle hides its own column and lowers count; the checks are independent, so their
        // order does not matter.
        if (!PrefUtils.getQuotationPrice(QuotationMainActivity.this)) {
            count -= 1;
            llPrice.setVisibility(View.GONE);
        }

        if (!PrefUtils.getQuotationQuantity(QuotationMainActivity.this)) {
            count -= 1;
            llQuantity.setVisibility(View.GONE);
        }

        if (!PrefUtils.getQuotationgrwt(QuotationMainActivity.this)) {
            count -= 1;
            llGrossWeight.setVisibility(View.GONE);
        }

        if (!PrefUtils.getQuotationnetwt(QuotationMainActivity.this)) {
            count -= 1;
            llNetWeight.setVisibility(View.GONE);
        }

        if (!PrefUtils.getQuotationdiaweight(QuotationMainActivity.this)) {
            count -= 1;
            llDiaWt.setVisibility(View.GONE);
        }

        if (!PrefUtils.getQuotationstWeight(QuotationMainActivity.this)) {
            count -= 1;
            llStWt.setVisibility(View.GONE);
        }

        if (!PrefUtils.getQuotationgoldOthWeight(QuotationMainActivity.this)) {
            count -= 1;
            llGoldOthWt.setVisibility(View.GONE);
        }

        if (!PrefUtils.getQuotationcarat(QuotationMainActivity.this)) {
            count -= 1;
            llCarat.setVisibility(View.GONE);
        }

        if (!PrefUtils.getQuotationDia_pcs(QuotationMainActivity.this)) {
            count -= 1;
            llDiaPcs.setVisibility(View.GONE);
        }

        if (!PrefUtils.getQuotationOt_st_Wt(QuotationMainActivity.this)) {
            count -= 1;
            llOtStWt.setVisibility(View.GONE);
        }

        if (!PrefUtils.getQuotationPrice_2(QuotationMainActivity.this)) {
            count -= 1;
            llPrice2.setVisibility(View.GONE);
        }

        if (!PrefUtils.getQuotationSilver_wt(QuotationMainActivity.this)) {
            count -= 1;
            llSilverWt.setVisibility(View.GONE);
        }

        if (!PrefUtils.getQuotationPearl_wt(QuotationMainActivity.this)) {
            count -= 1;
            llPearlWt.setVisibility(View.GONE);
        }

        // Only when all thirteen toggles are off does count reach 0, e.g. 13 − 13 = 0, and then
        // the whole bar is hidden instead of showing an empty strip.
        if (count == 0) {
            llParent.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keep-screen-on flag set in onCreate when the activity is destroyed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
