/*
 * Lets a user choose the column names for item data and stores that column mapping in PrefUtils.
 * onCreate binds the views and fills fifteen fixed column fields with resource labels and checked
 * boxes. manageView() then shows or hides twenty optional column rows from stored preference
 * values, and callDataset() asks the server for the user's saved mapping. When a mapping arrives,
 * reInitValues() overwrites the defaults and manageView(holder) redoes the optional rows from it.
 * A value of "Select" marks a column as unmapped: preference values must match it exactly, server
 * values in any case. Save opens a confirm dialog whose Yes branch writes every field text and box
 * state to preferences and closes the screen.
 */
package com.solravia.iceadvance.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.ExistingMapHolder;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.SmoothCheckBox;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All mapping state lives in the views until saveDialog persists it; the fields below are bound
 * once in onCreate and layoutInit and reused by every other method.
 */
public class MappingActivity extends Activity {

    /**
     * Fixed column name fields, each paired with the same-named scb box. Each one starts with a
     * resource label, and saveDialog stores every one of them.
     */
    private EditText itemcode, description, category, qty, price, grwt, netwt, diawt, stwt, gowt, itemtype, zone, loc;
    /**
     * Location fields that reInitValues resets to resource labels every time, so a server mapping
     * never changes them.
     */
    private EditText scanloc, processdloc;
    /**
     * Check boxes for the fixed columns; onCreate checks all of them, and only scbitemcode is
     * locked against unchecking.
     */
    private SmoothCheckBox scbitemcode, scbdescription, scbcategory, scbqty, scbprice, scbgrwt, scbnetwt, scbdiawt, scbstwt, scbgowt, scbitemtype, scbzone, scbloc, scbscanloc, scbprocessdloc;

    /**
     * Optional column fields; each sits inside one layout_ row and is blank whenever its column is
     * unmapped, so a hidden row saves an empty string.
     */
    private EditText carat, diaPcs, stOthWt, designCode, diaColor, trayNo, diaDesc, stDesc, docNo, price2, date, silverWt, pearlWt, season, sieve, purity, time, size, shape, cert;

    /**
     * Boxes for the optional columns; both manageView overloads check a box exactly when they make
     * its row visible.
     */
    private SmoothCheckBox scbCarat, scbDiaPcs, scbStOthWt, scbDesignCode, scbDiaColor, scbTrayNo, scbDiaDesc, scbStDesc, scbDocNo, scbPrice2, scbDate, scbSilverWt, scbPearlWt, scbSeason, scbSieve, scbPurity, scbTime, scbSize, scbShape, scbCert;

    /**
     * Used for the instance-style put and get calls, while the spinner getters in manageView() are
     * called statically on the class.
     */
    private PrefUtils prefUtils = new PrefUtils();
    /**
     * Used only to log the received mapping as JSON in reInitValues.
     */
    Gson gson = new Gson();
    /**
     * Retrofit service created in onCreate before callDataset runs, which depends on it.
     */
    private APICall apiCall;
    private HashMap<String, String> myDataset = new HashMap<>();
    /**
     * Keeps the request started in callDataset so onDestroy can cancel it; this is its only
     * assignment.
     */
    private Call<ExistingMapHolder> mappingCall;

    /**
     * Shown while the mapping request runs and hidden in every callback branch.
     */
    private ProgressBar pbLoading;
    /**
     * Row containers of the optional columns; setting one to GONE removes its label, field and box
     * from the layout, not just the field.
     */
    LinearLayout layout_carat, layout_dia_pcs, layout_St_Oth_Wt, layout_design_code, layout_dia_color, layout_trayno, layout_dia_desc, layout_st_desc, layout_doc_no, layout_price2, layout_date, layout_silverWt, layout_pearlWt, layout_season, layout_sieve, layout_purity, layout_time, layout_size, layout_shape, layout_cert;

    /**
     * Order of the steps matters: layoutInit binds the spinner and most optional views, the rest
     * are bound below, and manageView and callDataset run last because they touch all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Keeps the display awake while mapping; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The service must exist before callDataset is called at the end of this method.
        apiCall = RetrofitConfig.getClient(this).create(APICall.class);

        // Must run before manageView and callDataset, which use pbLoading and the optional rows,
        // fields and boxes it binds.
        layoutInit();
        itemcode = (EditText) findViewById(R.id.itemcode);
        description = (EditText) findViewById(R.id.description);
        category = (EditText) findViewById(R.id.category);
        qty = (EditText) findViewById(R.id.qty);
        price = (EditText) findViewById(R.id.price);
        grwt = (EditText) findViewById(R.id.grwt);
        netwt = (EditText) findViewById(R.id.netwt);
        diawt = (EditText) findViewById(R.id.diawt);
        stwt = (EditText) findViewById(R.id.stwt);
        gowt = (EditText) findViewById(R.id.gowt);
        itemtype = (EditText) findViewById(R.id.itemtype);
        zone = (EditText) findViewById(R.id.zone);
        loc = (EditText) findViewById(R.id.loc);
        scanloc = (EditText) findViewById(R.id.scanloc);
        processdloc = (EditText) findViewById(R.id.processdloc);

        // Only these five optional fields are bound here; the other fifteen are bound in
        // layoutInit, and manageView needs all twenty.
        carat = findViewById(R.id.et_carat);
        diaPcs = findViewById(R.id.et_dia_pcs);
        stOthWt = findViewById(R.id.et_St_Oth_Wt);
        designCode = findViewById(R.id.et_design_code);
        diaColor = findViewById(R.id.et_dia_color);

        scbitemcode = (SmoothCheckBox) findViewById(R.id.scbitemcode);
        scbdescription = (SmoothCheckBox) findViewById(R.id.scbdescription);
        scbcategory = (SmoothCheckBox) findViewById(R.id.scbcategory);
        scbqty = (SmoothCheckBox) findViewById(R.id.scbqty);
        scbprice = (SmoothCheckBox) findViewById(R.id.scbprice);
        scbgrwt = (SmoothCheckBox) findViewById(R.id.scbgrwt);
        scbnetwt = (SmoothCheckBox) findViewById(R.id.scbnetwt);
        scbdiawt = (SmoothCheckBox) findViewById(R.id.scbdiawt);
        scbstwt = (SmoothCheckBox) findViewById(R.id.scbstwt);
        scbgowt = (SmoothCheckBox) findViewById(R.id.scbgowt);
        scbitemtype = (SmoothCheckBox) findViewById(R.id.scbitemtype);
        scbzone = (SmoothCheckBox) findViewById(R.id.scbzone);
        scbloc = (SmoothCheckBox) findViewById(R.id.scbloc);
        scbscanloc = (SmoothCheckBox) findViewById(R.id.scbscanloc);
        scbprocessdloc = (SmoothCheckBox) findViewById(R.id.scbprocessdloc);
        scbCarat = (SmoothCheckBox) findViewById(R.id.scbCarat);
        scbDiaPcs = (SmoothCheckBox) findViewById(R.id.scb_dia_pcs);
        scbStOthWt = (SmoothCheckBox) findViewById(R.id.scb_St_Oth_Wt);
        scbDesignCode = (SmoothCheckBox) findViewById(R.id.scb_design_code);
        scbDiaColor = (SmoothCheckBox) findViewById(R.id.scb_dia_color);
        // Kept local because it is only needed to attach the click listener below.
        Button savemap = (Button) findViewById(R.id.savemap);

        // The item code column is always mapped and cannot be unchecked
        scbitemcode.setChecked(true);
        // Both disabling and making it unclickable stop the box from toggling, so saveDialog
        // stores true as the item code check state.
        scbitemcode.setEnabled(false);
        scbitemcode.setClickable(false);

        // The remaining fixed boxes start checked but can be unchecked by the user; saveDialog
        // stores each state next to the column text.
        scbdescription.setChecked(true);

        scbcategory.setChecked(true);

        scbqty.setChecked(true);

        scbprice.setChecked(true);

        scbgrwt.setChecked(true);

        scbnetwt.setChecked(true);

        scbdiawt.setChecked(true);

        scbstwt.setChecked(true);

        scbgowt.setChecked(true);
        scbitemtype.setChecked(true);

        scbzone.setChecked(true);

        scbloc.setChecked(true);

        scbscanloc.setChecked(true);

        scbprocessdloc.setChecked(true);


        // Default labels from string resources; reInitValues replaces any the server maps, and a
        // field keeps this label when the server sends "select". The item code field takes the
        // serialno label.
        itemcode.setText(getResources().getString(R.string.serialno));
        description.setText(getResources().getString(R.string.description));
        category.setText(getResources().getString(R.string.category));
        qty.setText(getResources().getString(R.string.quantity));
        price.setText(getResources().getString(R.string.price));
        grwt.setText(getResources().getString(R.string.grosswt));
        netwt.setText(getResources().getString(R.string.netwt));
        diawt.setText(getResources().getString(R.string.diawt));
        stwt.setText(getResources().getString(R.string.stwt));
        gowt.setText(getResources().getString(R.string.goldothwt));
        itemtype.setText(getResources().getString(R.string.itemname));
        zone.setText(getResources().getString(R.string.zone));
        loc.setText(getResources().getString(R.string.location));
        scanloc.setText(getResources().getString(R.string.scanloc));
        processdloc.setText(getResources().getString(R.string.processloc));

        // Clicking Save only opens the confirmation; nothing is written until the user presses
        // Yes.
        savemap.setOnClickListener(view -> saveDialog());

        // Optional rows are first laid out from stored preferences so the screen is usable if the
        // request fails or returns no body; a successful response redoes them in
        // manageView(holder).
        manageView();
        callDataset();
    }

    /**
     * Binds the loading spinner, all twenty optional row layouts, and fifteen of the optional
     * fields and boxes; the first five fields and boxes are bound in onCreate instead.
     */
    private void layoutInit() {
        pbLoading = findViewById(R.id.pbloading);

        layout_carat = findViewById(R.id.layout_carat);
        layout_design_code = findViewById(R.id.layout_design_code);
        layout_dia_color = findViewById(R.id.layout_dia_color);
        layout_dia_pcs = findViewById(R.id.layout_dia_pcs);
        layout_St_Oth_Wt = findViewById(R.id.layout_St_Oth_Wt);

        layout_trayno = findViewById(R.id.layout_tray_no);
        layout_dia_desc = findViewById(R.id.layout_dia_desc);
        layout_st_desc = findViewById(R.id.layout_st_desc);
        layout_doc_no = findViewById(R.id.layout_doc_no);
        layout_price2 = findViewById(R.id.layout_price2);
        layout_date = findViewById(R.id.layout_date);
        layout_silverWt = findViewById(R.id.layout_silver_wt);
        layout_pearlWt = findViewById(R.id.layout_pearl_wt);
        layout_season = findViewById(R.id.layout_season);
        layout_sieve = findViewById(R.id.layout_sieve);
        layout_purity = findViewById(R.id.layout_purity);
        layout_time = findViewById(R.id.layout_time);
        layout_size = findViewById(R.id.layout_size);
        layout_shape = findViewById(R.id.layout_shape);
        layout_cert = findViewById(R.id.layout_cert);

        trayNo = findViewById(R.id.et_tray_no);
        diaDesc = findViewById(R.id.et_dia_desc);
        stDesc = findViewById(R.id.et_st_desc);
        docNo = findViewById(R.id.et_doc_no);
        price2 = findViewById(R.id.et_price2);
        date = findViewById(R.id.et_date);
        silverWt = findViewById(R.id.et_silver_wt);
        pearlWt = findViewById(R.id.et_pearl_wt);
        season = findViewById(R.id.et_season);
        sieve = findViewById(R.id.et_sieve);
        purity = findViewById(R.id.et_purity);
        time = findViewById(R.id.et_time);
        size = findViewById(R.id.et_size);
        shape = findViewById(R.id.et_shapet);
        cert = findViewById(R.id.et_cert);

        scbTrayNo = findViewById(R.id.scb_tray_no);
        scbDiaDesc = findViewById(R.id.scb_dia_desc);
        scbStDesc = findViewById(R.id.scb_st_desc);
        scbDocNo = findViewById(R.id.scb_doc_no);
        scbPrice2 = findViewById(R.id.scb_price2);
        scbDate = findViewById(R.id.scb_date);
        scbSilverWt = findViewById(R.id.scb_silver_wt);
        scbPearlWt = findViewById(R.id.scb_pearl_wt);
        scbSeason = findViewById(R.id.scb_season);
        scbSieve = findViewById(R.id.scb_sieve);
        scbPurity = findViewById(R.id.scb_purity);
        scbTime = findViewById(R.id.scb_time);
        scbSize = findViewById(R.id.scb_size);
        scbShape = findViewById(R.id.scb_shape);
        scbCert = findViewById(R.id.scb_cert);
        Debug.e("LAYOUT INIT:::::");


    }

    /**
     * Lays out every optional column from preference values. For each one, a stored value equal to
     * "Select" (exact case) hides the row, unchecks the box and blanks the field; any other value
     * shows the row, checks the box and puts that value in the field. Each getter's result is
     * dereferenced, so it must be non-null.
     */
    private void manageView() {
        Debug.e("ManageView Started:::::");

        // Example: if getcaratSpinner returns "Carat", layout_carat becomes visible, scbCarat is
        // checked and carat shows "Carat"; if it returns "Select" the row is hidden. "select" in
        // lower case would count as mapped here, because this comparison is case-sensitive.
        if (!PrefUtils.getcaratSpinner(this).equals("Select")) {
            layout_carat.setVisibility(View.VISIBLE);
            scbCarat.setChecked(true);
            carat.setText(PrefUtils.getcaratSpinner(this));
        } else {
            layout_carat.setVisibility(View.GONE);
            scbCarat.setChecked(false);
            // Blanking the field matters because saveDialog saves the text of hidden rows too;
            // this way a hidden column is stored as an empty string with an unchecked box rather
            // than a stale value.
            carat.setText("");
        }


        if (!PrefUtils.getdia_pcsSpinner(this).equals("Select")) {
            layout_dia_pcs.setVisibility(View.VISIBLE);
            scbDiaPcs.setChecked(true);
            diaPcs.setText(PrefUtils.getdia_pcsSpinner(this));
        } else {
            layout_dia_pcs.setVisibility(View.GONE);
            scbDiaPcs.setChecked(false);
            diaPcs.setText("");
        }


        if (!PrefUtils.getot_st_wtSpinner(this).equals("Select")) {
            layout_St_Oth_Wt.setVisibility(View.VISIBLE);
            scbStOthWt.setChecked(true);
            stOthWt.setText(PrefUtils.getot_st_wtSpinner(this));
        } else {
            layout_St_Oth_Wt.setVisibility(View.GONE);
            scbStOthWt.setChecked(false);
            stOthWt.setText("");
        }


        if (!PrefUtils.getdesigncodeSpinner(this).equals("Select")) {
            layout_design_code.setVisibility(View.VISIBLE);
            scbDesignCode.setChecked(true);
            designCode.setText(PrefUtils.getdesigncodeSpinner(this));
        } else {
            layout_design_code.setVisibility(View.GONE);
            scbDesignCode.setChecked(false);
            designCode.setText("");
        }


        if (!PrefUtils.getdia_colorSpinner(this).equals("Select")) {
            layout_dia_color.setVisibility(View.VISIBLE);
            scbDiaColor.setChecked(true);
            diaColor.setText(PrefUtils.getdia_colorSpinner(this));
        } else {
            layout_dia_color.setVisibility(View.GONE);
            scbDiaColor.setChecked(false);
            diaColor.setText("");
        }


        if (!PrefUtils.gettray_noSpinner(this).equals("Select")) {
            layout_trayno.setVisibility(View.VISIBLE);
            scbTrayNo.setChecked(true);
            trayNo.setText(PrefUtils.gettray_noSpinner(this));
        } else {
            layout_trayno.setVisibility(View.GONE);
            scbTrayNo.setChecked(false);
            trayNo.setText("");
        }


        if (!PrefUtils.getdia_descSpinner(this).equals("Select")) {
            layout_dia_desc.setVisibility(View.VISIBLE);
            scbDiaDesc.setChecked(true);
            diaDesc.setText(PrefUtils.getdia_descSpinner(this));
        } else {
            layout_dia_desc.setVisibility(View.GONE);
            scbDiaDesc.setChecked(false);
            diaDesc.setText("");
        }


        if (!PrefUtils.getst_descSpinner(this).equals("Select")) {
            layout_st_desc.setVisibility(View.VISIBLE);
            scbStDesc.setChecked(true);
            stDesc.setText(PrefUtils.getst_descSpinner(this));
        } else {
            layout_st_desc.setVisibility(View.GONE);
            scbStDesc.setChecked(false);
            stDesc.setText("");
        }


        if (!PrefUtils.getdoc_noSpinner(this).equals("Select")) {
            layout_doc_no.setVisibility(View.VISIBLE);
            scbDocNo.setChecked(true);
            docNo.setText(PrefUtils.getdoc_noSpinner(this));
        } else {
            layout_doc_no.setVisibility(View.GONE);
            scbDocNo.setChecked(false);
            docNo.setText("");
        }


        if (!PrefUtils.getprice_2Spinner(this).equals("Select")) {
            layout_price2.setVisibility(View.VISIBLE);
            scbPrice2.setChecked(true);
            price2.setText(PrefUtils.getprice_2Spinner(this));
        } else {
            layout_price2.setVisibility(View.GONE);
            scbPrice2.setChecked(false);
            price2.setText("");
        }


        if (!PrefUtils.getdateSpinner(this).equals("Select")) {
            layout_date.setVisibility(View.VISIBLE);
            scbDate.setChecked(true);
            date.setText(PrefUtils.getdateSpinner(this));
        } else {
            layout_date.setVisibility(View.GONE);
            scbDate.setChecked(false);
            date.setText("");
        }


        if (!PrefUtils.getsilver_wtSpinner(this).equals("Select")) {
            layout_silverWt.setVisibility(View.VISIBLE);
            scbSilverWt.setChecked(true);
            silverWt.setText(PrefUtils.getsilver_wtSpinner(this));
        } else {
            layout_silverWt.setVisibility(View.GONE);
            scbSilverWt.setChecked(false);
            silverWt.setText("");
        }


        if (!PrefUtils.getpearl_wtSpinner(this).equals("Select")) {
            layout_pearlWt.setVisibility(View.VISIBLE);
            scbPearlWt.setChecked(true);
            pearlWt.setText(PrefUtils.getpearl_wtSpinner(this));
        } else {
            layout_pearlWt.setVisibility(View.GONE);
            scbPearlWt.setChecked(false);
            pearlWt.setText("");
        }


        if (!PrefUtils.getseasonSpinner(this).equals("Select")) {
            layout_season.setVisibility(View.VISIBLE);
            scbSeason.setChecked(true);
            season.setText(PrefUtils.getseasonSpinner(this));
        } else {
            layout_season.setVisibility(View.GONE);
            scbSeason.setChecked(false);
            season.setText("");
        }


        if (!PrefUtils.getsieveSpinner(this).equals("Select")) {
            layout_sieve.setVisibility(View.VISIBLE);
            scbSieve.setChecked(true);
            sieve.setText(PrefUtils.getsieveSpinner(this));
        } else {
            layout_sieve.setVisibility(View.GONE);
            scbSieve.setChecked(false);
            sieve.setText("");
        }


        if (!PrefUtils.getpuritySpinner(this).equals("Select")) {
            layout_purity.setVisibility(View.VISIBLE);
            scbPurity.setChecked(true);
            purity.setText(PrefUtils.getpuritySpinner(this));
        } else {
            layout_purity.setVisibility(View.GONE);
            scbPurity.setChecked(false);
            purity.setText("");
        }


        if (!PrefUtils.gettimeSpinner(this).equals("Select")) {
            layout_time.setVisibility(View.VISIBLE);
            scbTime.setChecked(true);
            time.setText(PrefUtils.gettimeSpinner(this));
        } else {
            layout_time.setVisibility(View.GONE);
            scbTime.setChecked(false);
            time.setText("");
        }


        if (!PrefUtils.getsizeSpinner(this).equals("Select")) {
            layout_size.setVisibility(View.VISIBLE);
            scbSize.setChecked(true);
            size.setText(PrefUtils.getsizeSpinner(this));
        } else {
            layout_size.setVisibility(View.GONE);
            scbSize.setChecked(false);
            size.setText("");
        }


        if (!PrefUtils.getshapeSpinner(this).equals("Select")) {
            layout_shape.setVisibility(View.VISIBLE);
            scbShape.setChecked(true);
            shape.setText(PrefUtils.getshapeSpinner(this));
        } else {
            layout_shape.setVisibility(View.GONE);
            scbShape.setChecked(false);
            shape.setText("");
        }


        if (!PrefUtils.getcertSpinner(this).equals("Select")) {
            layout_cert.setVisibility(View.VISIBLE);
            scbCert.setChecked(true);
            cert.setText(PrefUtils.getcertSpinner(this));
        } else {
            layout_cert.setVisibility(View.GONE);
            scbCert.setChecked(false);
            cert.setText("");
        }


    }

    /**
     * Same row logic as manageView(), but it reads the server mapping and compares with
     * equalsIgnoreCase, so "SELECT" or "select" both hide a row. It runs last in reInitValues, so
     * it replaces the preference-based layout for every optional column. Each getter of the holder
     * must return a non-null string.
     */
    private void manageView(ExistingMapHolder holder) {
        Debug.e("ManageView Started:::::");

        // Example: getCarat returning "select" hides layout_carat and clears carat, even if the
        // preferences had shown that row before.
        if (!holder.getCarat().equalsIgnoreCase("Select")) {
            layout_carat.setVisibility(View.VISIBLE);
            scbCarat.setChecked(true);
            carat.setText(holder.getCarat());
        } else {
            layout_carat.setVisibility(View.GONE);
            scbCarat.setChecked(false);
            carat.setText("");
        }


        if (!holder.getDia_pcs().equalsIgnoreCase("Select")) {
            layout_dia_pcs.setVisibility(View.VISIBLE);
            scbDiaPcs.setChecked(true);
            diaPcs.setText(holder.getDia_pcs());
        } else {
            layout_dia_pcs.setVisibility(View.GONE);
            scbDiaPcs.setChecked(false);
            diaPcs.setText("");
        }


        if (!holder.getOt_st_Wt().equalsIgnoreCase("Select")) {
            layout_St_Oth_Wt.setVisibility(View.VISIBLE);
            scbStOthWt.setChecked(true);
            stOthWt.setText(holder.getOt_st_Wt());
        } else {
            layout_St_Oth_Wt.setVisibility(View.GONE);
            scbStOthWt.setChecked(false);
            stOthWt.setText("");
        }


        if (!holder.getDesign_code().equalsIgnoreCase("Select")) {
            layout_design_code.setVisibility(View.VISIBLE);
            scbDesignCode.setChecked(true);
            designCode.setText(holder.getDesign_code());
        } else {
            layout_design_code.setVisibility(View.GONE);
            scbDesignCode.setChecked(false);
            designCode.setText("");
        }


        if (!holder.getDia_color().equalsIgnoreCase("Select")) {
            layout_dia_color.setVisibility(View.VISIBLE);
            scbDiaColor.setChecked(true);
            diaColor.setText(holder.getDia_color());
        } else {
            layout_dia_color.setVisibility(View.GONE);
            scbDiaColor.setChecked(false);
            diaColor.setText("");
        }


        if (!holder.getTray_no().equalsIgnoreCase("Select")) {
            layout_trayno.setVisibility(View.VISIBLE);
            scbTrayNo.setChecked(true);
            trayNo.setText(holder.getTray_no());
        } else {
            layout_trayno.setVisibility(View.GONE);
            scbTrayNo.setChecked(false);
            trayNo.setText("");
        }


        if (!holder.getDia_desc().equalsIgnoreCase("Select")) {
            layout_dia_desc.setVisibility(View.VISIBLE);
            scbDiaDesc.setChecked(true);
            diaDesc.setText(holder.getDia_desc());
        } else {
            layout_dia_desc.setVisibility(View.GONE);
            scbDiaDesc.setChecked(false);
            diaDesc.setText("");
        }


        if (!holder.getSt_desc().equalsIgnoreCase("Select")) {
            layout_st_desc.setVisibility(View.VISIBLE);
            scbStDesc.setChecked(true);
            stDesc.setText(holder.getSt_desc());
        } else {
            layout_st_desc.setVisibility(View.GONE);
            scbStDesc.setChecked(false);
            stDesc.setText("");
        }


        if (!holder.getDoc_No().equalsIgnoreCase("Select")) {
            layout_doc_no.setVisibility(View.VISIBLE);
            scbDocNo.setChecked(true);
            docNo.setText(holder.getDoc_No());
        } else {
            layout_doc_no.setVisibility(View.GONE);
            scbDocNo.setChecked(false);
            docNo.setText("");
        }


        if (!holder.getPrice_2().equalsIgnoreCase("Select")) {
            layout_price2.setVisibility(View.VISIBLE);
            scbPrice2.setChecked(true);
            price2.setText(holder.getPrice_2());
        } else {
            layout_price2.setVisibility(View.GONE);
            scbPrice2.setChecked(false);
            price2.setText("");
        }


        if (!holder.getDate().equalsIgnoreCase("Select")) {
            layout_date.setVisibility(View.VISIBLE);
            scbDate.setChecked(true);
            date.setText(holder.getDate());
        } else {
            layout_date.setVisibility(View.GONE);
            scbDate.setChecked(false);
            date.setText("");
        }


        if (!holder.getSilver_Wt().equalsIgnoreCase("Select")) {
            layout_silverWt.setVisibility(View.VISIBLE);
            scbSilverWt.setChecked(true);
            silverWt.setText(holder.getSilver_Wt());
        } else {
            layout_silverWt.setVisibility(View.GONE);
            scbSilverWt.setChecked(false);
            silverWt.setText("");
        }


        if (!holder.getPearl_wt_pcs().equalsIgnoreCase("Select")) {
            layout_pearlWt.setVisibility(View.VISIBLE);
            scbPearlWt.setChecked(true);
            pearlWt.setText(holder.getPearl_wt_pcs());
        } else {
            layout_pearlWt.setVisibility(View.GONE);
            scbPearlWt.setChecked(false);
            pearlWt.setText("");
        }


        if (!holder.getSeason().equalsIgnoreCase("Select")) {
            layout_season.setVisibility(View.VISIBLE);
            scbSeason.setChecked(true);
            season.setText(holder.getSeason());
        } else {
            layout_season.setVisibility(View.GONE);
            scbSeason.setChecked(false);
            season.setText("");
        }


        if (!holder.getSieve().equalsIgnoreCase("Select")) {
            layout_sieve.setVisibility(View.VISIBLE);
            scbSieve.setChecked(true);
            sieve.setText(holder.getSieve());
        } else {
            layout_sieve.setVisibility(View.GONE);
            scbSieve.setChecked(false);
            sieve.setText("");
        }


        if (!holder.getPurity().equalsIgnoreCase("Select")) {
            layout_purity.setVisibility(View.VISIBLE);
            scbPurity.setChecked(true);
            purity.setText(holder.getPurity());
        } else {
            layout_purity.setVisibility(View.GONE);
            scbPurity.setChecked(false);
            purity.setText("");
        }


        if (!holder.getTime().equalsIgnoreCase("Select")) {
            layout_time.setVisibility(View.VISIBLE);
            scbTime.setChecked(true);
            time.setText(holder.getTime());
        } else {
            layout_time.setVisibility(View.GONE);
            scbTime.setChecked(false);
            time.setText("");
        }


        if (!holder.getSize().equalsIgnoreCase("Select")) {
            layout_size.setVisibility(View.VISIBLE);
            scbSize.setChecked(true);
            size.setText(holder.getSize());
        } else {
            layout_size.setVisibility(View.GONE);
            scbSize.setChecked(false);
            size.setText("");
        }


        if (!holder.getShape().equalsIgnoreCase("Select")) {
            layout_shape.setVisibility(View.VISIBLE);
            scbShape.setChecked(true);
            shape.setText(holder.getShape());
        } else {
            layout_shape.setVisibility(View.GONE);
            scbShape.setChecked(false);
            shape.setText("");
        }


        if (!holder.getCert().equalsIgnoreCase("Select")) {
            layout_cert.setVisibility(View.VISIBLE);
            scbCert.setChecked(true);
            cert.setText(holder.getCert());
        } else {
            layout_cert.setVisibility(View.GONE);
            scbCert.setChecked(false);
            cert.setText("");
        }
    }


    /**
     * Builds the confirmation dialog for saving the mapping. The No button's handler does nothing,
     * and the dialog is cancelable, so No or dismissing leaves preferences untouched. Only Yes
     * writes anything.
     */
    public void saveDialog() {
        QustomDialogBuilder dialog2 = new QustomDialogBuilder(this);
        dialog2.setTitle(getString(R.string.app_name));

        dialog2.setMessage(getResources().getString(R.string.confirmcolumn));

        dialog2.setTitleColor(getResources().getColor(R.color.colorPrimary));
        dialog2.setDividerColor(getResources().getColor(R.color.colorPrimary));
        dialog2.setCancelable(true);
        dialog2.setNegativeButton(getResources().getString(R.string.w_no), (dialog, which) -> {
        });
        dialog2.setPositiveButton(getResources().getString(R.string.w_yes), (dialog, which) -> {
            // Optional columns are written first, followed by the fixed ones and finally the saved
            // flag.
            savePrefUtilsData();

            // Each fixed column stores its text and its box state as a pair; an unchecked column
            // still keeps its text, and only the check flag records that it is off.
            prefUtils.putSerialNo(this, "" + itemcode.getText().toString());
            prefUtils.putSerialNoCheck(this, scbitemcode.isChecked());
            prefUtils.putEdiDescription(this, "" + description.getText().toString());
            prefUtils.putDescriptionCheck(this, scbdescription.isChecked());
            prefUtils.putEditCategory(this, "" + category.getText().toString());
            prefUtils.putCategoryCheck(this, scbcategory.isChecked());
            prefUtils.putEditQuantity(this, "" + qty.getText().toString());
            prefUtils.putqtyCheck(this, scbqty.isChecked());
            prefUtils.putEditPrice(this, "" + price.getText().toString());
            prefUtils.putpriceCheck(this, scbprice.isChecked());
            prefUtils.putEditGrossWeight(this, "" + grwt.getText().toString());
            prefUtils.putgrwtCheck(this, scbgrwt.isChecked());
            prefUtils.putEditNetWeightt(this, "" + netwt.getText().toString());
            prefUtils.putnetwtCheck(this, scbnetwt.isChecked());
            prefUtils.putEditDiaWeight(this, "" + diawt.getText().toString());
            prefUtils.putdiawtCheck(this, scbdiawt.isChecked());
            prefUtils.putEditStWeight(this, "" + stwt.getText().toString());
            prefUtils.putstwtCheck(this, scbstwt.isChecked());
            prefUtils.putEditGoldWeight(this, "" + gowt.getText().toString());
            prefUtils.putgowtCheck(this, scbgowt.isChecked());
            prefUtils.putEditName(this, "" + itemtype.getText().toString());
            prefUtils.putitemtypeCheck(this, scbitemtype.isChecked());
            prefUtils.putZone(this, "" + zone.getText().toString());
            prefUtils.putzoneCheck(this, scbzone.isChecked());
            prefUtils.putEditLocation(this, "" + loc.getText().toString());
            prefUtils.putlocCheck(this, scbloc.isChecked());
            prefUtils.putScannedLoc(this, "" + scanloc.getText().toString());
            prefUtils.putsclocCheck(this, scbscanloc.isChecked());
            prefUtils.putProcessedLoc(this, "" + processdloc.getText().toString());
            prefUtils.putprlocCheck(this, scbprocessdloc.isChecked());

            // Set after every column value has been written, then the screen closes without
            // returning a result to the caller.
            prefUtils.putisMapSaved(this, true);
            finish();
        });
        dialog2.show();
    }

    /**
     * Writes all twenty optional column texts and box states. Rows hidden by manageView hold an
     * empty text and an unchecked box, so they are stored as "" and false.
     */
    private void savePrefUtilsData() {
        prefUtils.putCaratText(this, "" + carat.getText().toString());
        prefUtils.putScbCaratCheck(this, scbCarat.isChecked());
        prefUtils.putDiaPcsText(this, "" + diaPcs.getText().toString());
        prefUtils.putScbDiaPcsCheck(this, scbDiaPcs.isChecked());
        prefUtils.putStOthWtText(this, "" + stOthWt.getText().toString());
        prefUtils.putScbStOthWtCheck(this, scbStOthWt.isChecked());
        prefUtils.putDesignCodeText(this, "" + designCode.getText().toString());
        prefUtils.putScbDesignCodeCheck(this, scbDesignCode.isChecked());
        prefUtils.putDiaColorText(this, "" + diaColor.getText().toString());
        prefUtils.putScbDiaColorCheck(this, scbDiaColor.isChecked());
        prefUtils.putTrayNoText(this, "" + trayNo.getText().toString());
        prefUtils.putScbTrayNoCheck(this, scbTrayNo.isChecked());
        prefUtils.putDiaDescText(this, "" + diaDesc.getText().toString());
        prefUtils.putScbDiaDescCheck(this, scbDiaDesc.isChecked());
        prefUtils.putStDescText(this, "" + stDesc.getText().toString());
        prefUtils.putScbStDescCheck(this, scbStDesc.isChecked());
        prefUtils.putDocNoText(this, "" + docNo.getText().toString());
        prefUtils.putScbDocNoCheck(this, scbDocNo.isChecked());
        prefUtils.putPrice2Text(this, "" + price2.getText().toString());
        prefUtils.putScbPrice2Check(this, scbPrice2.isChecked());
        prefUtils.putDateText(this, "" + date.getText().toString());
        prefUtils.putScbDateCheck(this, scbDate.isChecked());
        prefUtils.putSilverWtText(this, "" + silverWt.getText().toString());
        prefUtils.putScbSilverWtCheck(this, scbSilverWt.isChecked());
        prefUtils.putPearlWtText(this, "" + pearlWt.getText().toString());
        prefUtils.putScbPearlWtCheck(this, scbPearlWt.isChecked());
        prefUtils.putSeasonText(this, "" + season.getText().toString());
        prefUtils.putScbSeasonCheck(this, scbSeason.isChecked());
        prefUtils.putSieveText(this, "" + sieve.getText().toString());
        prefUtils.putScbSieveCheck(this, scbSieve.isChecked());
        prefUtils.putPurityText(this, "" + purity.getText().toString());
        prefUtils.putScbPurityCheck(this, scbPurity.isChecked());
        prefUtils.putTimeText(this, "" + time.getText().toString());
        prefUtils.putScbTimeCheck(this, scbTime.isChecked());
        prefUtils.putSizeText(this, "" + size.getText().toString());
        prefUtils.putScbSizeCheck(this, scbSize.isChecked());
        prefUtils.putShapeText(this, "" + shape.getText().toString());
        prefUtils.putScbShapeCheck(this, scbShape.isChecked());
        prefUtils.putCertText(this, "" + cert.getText().toString());
        prefUtils.putScbCertCheck(this, scbCert.isChecked());
    }

    /**
     * Releases the keep-screen-on flag and stops the mapping request so it does not continue after
     * the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // mappingCall is set in callDataset, which onCreate always calls, so it has a value by the
        // time the activity is destroyed.
        mappingCall.cancel();
    }

    /**
     * Fetches the stored mapping for the current user. It shows the spinner and blocks touches,
     * then takes one of three outcomes: a body goes to reInitValues, no body shows a warning, and
     * a failure is only logged. Every branch hides the spinner and clears FLAG_NOT_TOUCHABLE; a
     * new branch must do the same or the screen stays untouchable.
     */
    private void callDataset() {
        pbLoading.setVisibility(View.VISIBLE);
        // Passing the same value as mask and flags turns FLAG_NOT_TOUCHABLE on, so no touch
        // reaches the window while the request runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The stored username is the only request parameter, so each user gets their own mapping.
        Call<ExistingMapHolder> call = apiCall.getClientMapping(prefUtils.getUserName(this));
        // Stored before enqueue so onDestroy can cancel the request even while it is still
        // pending.
        mappingCall = call;
        call.enqueue(new Callback<ExistingMapHolder>() {
            @Override
            public void onResponse(Call<ExistingMapHolder> call, Response<ExistingMapHolder> response) {
                // Retrofit also returns a null body for unsuccessful HTTP status codes, so error
                // responses land in the else branch and show the same no-saved-map warning.
                if (response.body() != null) {
                    pbLoading.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    // Touches are re-enabled before the fields are filled; reInitValues also
                    // applies the optional row layout through manageView(holder).
                    reInitValues(response.body());
                } else {
                    pbLoading.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    // The warning only informs the user; the default labels and the
                    // preference-based optional rows stay in place and can be saved as they are.
                    new SweetAlertDialog(MappingActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText(getString(R.string.t_no_saved_map))
                            .setContentText(getString(R.string.s_no_prev_map) + getString(R.string.s_map_columns))
                            .setConfirmClickListener(sDialog -> {
                                // Confirming only closes the warning; it does not leave or reload
                                // the screen.
                                sDialog.dismissWithAnimation();
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(Call<ExistingMapHolder> call, Throwable t) {
                // On a network failure the user sees no message; the screen keeps the defaults
                // from onCreate and the rows from manageView().
                Debug.e("err load map", t.getMessage());
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
        });
    }

    /**
     * Copies the server mapping into the fields. Each column's server value replaces the field
     * text unless it equals "select" in any case, in which case the current text stays. For
     * example, getQty returning "Qty Col" puts that in qty, while "SELECT" leaves the quantity
     * label. Every getter must return non-null because each result is dereferenced. The fixed
     * column boxes are not touched.
     */
    private void reInitValues(ExistingMapHolder holder) {
        // Logs the whole received mapping as JSON for inspection.
        Log.e("TAG", "reInitValues:holder "+gson.toJson(holder));
        if (!holder.getItem_Code().equalsIgnoreCase("select")) {
            itemcode.setText(holder.getItem_Code());
        }
        if (!holder.getItem_Description().equalsIgnoreCase("select")) {
            description.setText(holder.getItem_Description());
        }
        if (!holder.getCategory().equalsIgnoreCase("select")) {
            category.setText(holder.getCategory());
        }
        if (!holder.getQty().equalsIgnoreCase("select")) {
            qty.setText(holder.getQty());
        }
        if (!holder.getTag_Price().equalsIgnoreCase("select")) {
            price.setText(holder.getTag_Price());
        }
        if (!holder.getGross_Wt().equalsIgnoreCase("select")) {
            grwt.setText(holder.getGross_Wt());
        }
        if (!holder.getNet_Wt().equalsIgnoreCase("select")) {
            netwt.setText(holder.getNet_Wt());
        }
        if (!holder.getDia_Wt().equalsIgnoreCase("select")) {
            diawt.setText(holder.getDia_Wt());
        }
        if (!holder.getSt_Wt().equalsIgnoreCase("select")) {
            stwt.setText(holder.getSt_Wt());
        }
        if (!holder.getGold_Oth_Wt().equalsIgnoreCase("select")) {
            gowt.setText(holder.getGold_Oth_Wt());
        }
        if (!holder.getItemType_Name().equalsIgnoreCase("select")) {
            itemtype.setText(holder.getItemType_Name());
        }
        if (!holder.getItemType_Name().equalsIgnoreCase("select")) {
            itemtype.setText(holder.getItemType_Name());
        }

        // These optional texts are written again by manageView(holder) at the end, which also
        // clears the fields whose value is "select".
        if (!holder.getCarat().equalsIgnoreCase("select")) {
            carat.setText(holder.getCarat());
        }
        if (!holder.getDia_pcs().equalsIgnoreCase("select")) {
            diaPcs.setText(holder.getDia_pcs());
        }
        if (!holder.getOt_st_Wt().equalsIgnoreCase("select")) {
            stOthWt.setText(holder.getOt_st_Wt());
        }
        if (!holder.getDesign_code().equalsIgnoreCase("select")) {
            designCode.setText(holder.getDesign_code());
        }
        if (!holder.getDia_color().equalsIgnoreCase("select")) {
            diaColor.setText(holder.getDia_color());
        }
        if (!holder.getTray_no().equalsIgnoreCase("select")) {
            trayNo.setText(holder.getTray_no());
        }

        if (!holder.getDia_desc().equalsIgnoreCase("select")) {
            diaDesc.setText(holder.getDia_desc());
        }
        if (!holder.getSt_desc().equalsIgnoreCase("select")) {
            stDesc.setText(holder.getSt_desc());
        }
        if (!holder.getDoc_No().equalsIgnoreCase("select")) {
            docNo.setText(holder.getDoc_No());
        }
        if (!holder.getPrice_2().equalsIgnoreCase("select")) {
            price2.setText(holder.getPrice_2());
        }
        if (!holder.getDate().equalsIgnoreCase("select")) {
            date.setText(holder.getDate());
        }
        if (!holder.getSilver_Wt().equalsIgnoreCase("select")) {
            silverWt.setText(holder.getSilver_Wt());
        }
        if (!holder.getPearl_wt_pcs().equalsIgnoreCase("select")) {
            pearlWt.setText(holder.getPearl_wt_pcs());
        }

        if (!holder.getSeason().equalsIgnoreCase("select")) {
            season.setText(holder.getSeason());
        }
        if (!holder.getSieve().equalsIgnoreCase("select")) {
            sieve.setText(holder.getSieve());
        }
        if (!holder.getPurity().equalsIgnoreCase("select")) {
            purity.setText(holder.getPurity());
        }
        if (!holder.getTime().equalsIgnoreCase("select")) {
            time.setText(holder.getTime());
        }
        if (!holder.getSize().equalsIgnoreCase("select")) {
            size.setText(holder.getSize());
        }
        if (!holder.getShape().equalsIgnoreCase("select")) {
            shape.setText(holder.getShape());
        }
        if (!holder.getCert().equalsIgnoreCase("select")) {
            cert.setText(holder.getCert());
        }


        // Zone, location, scanned location and processed location are always reset to their
        // resource labels, whatever the server sent.
        zone.setText(getResources().getString(R.string.zone));
        loc.setText(getResources().getString(R.string.location));
        scanloc.setText(getResources().getString(R.string.scanloc));
        processdloc.setText(getResources().getString(R.string.processloc));

        // Runs last so that it sets the row visibility and box state of every optional column,
        // which the assignments above leave unchanged.
        manageView(holder);
    }
}
