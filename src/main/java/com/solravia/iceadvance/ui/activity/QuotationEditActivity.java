/*
 * Shows one quotation row's fields and lets the user change them, writing the changes back into
 * the quotation list held by ValueDAO. onCreate fills the form from intent extras, hides rows
 * whose PrefUtils flag is off, and wires each field to displayAlertDialog with a title string that
 * is both the hint and the key the dialog's handlers match on. The dialog's change button updates
 * the row at the intent's position, and its change-all button gives every row the same value; both
 * then empty and refill the whole quotation table and set two change flags in preferences. With
 * from_catalog set, the screen becomes a detail view: field taps open no dialog, and a dialog
 * shown in that mode keeps edits in an in-memory holder. A confirmation dialog on the save button
 * stores the checkbox states as the row-visibility flags that onCreate reads.
 */
package com.solravia.iceadvance.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity's state sits in instance fields shared by onCreate's listeners and the dialogs that
 * displayAlertDialog builds. Every step here runs on the main thread, including the table
 * rewrites.
 */
public class QuotationEditActivity extends BaseActivity {
    private ProgressBar pbLoading;
    private LinearLayout llCategory, llItemName, llDescription, llQuantity, llPrice;
    private LinearLayout llGrossWeight, llNetWeight, llDiaWeight, llStWeight;
    private LinearLayout llGoldOthWeight, llLocation;
    private LinearLayout llCarat, llDia_pcs, llOt_st_wt, llDesign_code,
            llDia_color, llTray_no, llDia_desc, llSt_desc, llDoc_no, llPrice_2, llDate_,
            llSilver_wt, llPearl_wt, llSeason, llSieve, llPurity, llTime, llSize, llShape, llcert;
    private LinearLayout ll_image;
    private TextInputEditText itemCode, category, itemName, itemDescription, tagPrice, quantity;
    private TextInputEditText grossWeight, netWeight, diaWeight, stWeight;
    private TextInputEditText goldOthWeight, location;
    private TextInputEditText Carat, Dia_pcs, Ot_st_Wt, Design_code,
            Dia_color, Tray_no, Dia_desc, St_desc, Doc_No, Price_2, Date_, Silver_Wt, Pearl_wt, Season,
            Sieve, Purity, Time, Size, Shape, Cert;
    private TextInputEditText Img_url;
    private Button saveQuotation;
    private ArrayList<String> tagList = new ArrayList<>();
    /**
     * Working copy of the quotation rows. Each change click fetches it again from ValueDAO, edits
     * it in place and writes it back in full. The bulk-write Thread body in the change-all handler
     * reads this field rather than a local copy, so it sees the edits made just before it runs.
     */
    private ArrayList<CloudHolder> quotationList = new ArrayList<>();
    private Button savedbutton;
    private ArrayList<CategoryHolder> categorizedTagListmiss = new ArrayList<>();
    private ArrayList<String> temptagList = new ArrayList<>();

    /**
     * Read from the intent extra in onCreate. Bundle.getBoolean returns false when the key is
     * absent, so the screen opens in edit mode by default. When true, the title becomes the detail
     * string, field taps do nothing, and the dialog hides its change-all button.
     */
    private boolean from_catalog = false;

    /**
     * Instance used for the custom edit labels and for every save call. The row-visibility flags
     * in onCreate are read through static PrefUtils methods instead, so both forms are in use for
     * the same preference set.
     */
    private PrefUtils preferences = new PrefUtils();

    /**
     * Quoted item codes gathered by the change-all handler. Each field's bulk branch clears it
     * first, so a DAO bulk call receives only the codes collected in the current pass, one per row
     * of quotationList.
     */
    private List<String> rfidList = new ArrayList<>();

    /**
     * Target of catalog-mode edits. It starts as a new CloudHolder, and this class sets its fields
     * only in the dialog's from_catalog branch, so it carries just the values edited there.
     */
    CloudHolder holder = new CloudHolder();

    /**
     * Text of the latest dialog submit, shared by both button handlers. Empty input is replaced
     * with "0" before it is used, so the numeric parses below see "0" rather than an empty string.
     */
    String textvie;
    /**
     * Holds the dialog most recently created by displayAlertDialog. Each call overwrites it, and
     * both button handlers dismiss whatever it holds at click time, which is the dialog from the
     * latest call.
     */
    private AlertDialog alertDialog;
    /**
     * Inflated again on every displayAlertDialog call. The views for the hint, text box and
     * buttons are looked up from the new instance each time.
     */
    private View alertLayout;
    /**
     * Custom field labels loaded from preferences in onCreate. A non-null label replaces the
     * default title as the input hint in displayAlertDialog. Serial No. and Category have no label
     * here and always show their title.
     */
    private String editName, editDescription, editCategory, editQuantity, editPrice;
    private String editGrossWeight, editNetWeight, editDiaWeight;
    private String editStWeight, editGoldWeight, editLocation, editImg_url;
    private String editCarat, editDia_pcs, editOt_st_Wt, editDesign_code,
            editDia_color, editTray_no, editDia_desc, editSt_desc, editDoc_No,
            editPrice_2, editDate_, editSilver_Wt, editPearl_wt, editSeason,
            editSieve, editPurity, editTime, editSize, editShape, editCert;
    /**
     * Raw values from the intent extras, null for any key that is absent. They seed the text
     * fields in onCreate and are not read after that.
     */
    private String itemCodestr, categorystr, itemNamestr, itemDescriptionstr,
            tagPricestr, quantitystr;
    private String grossWeightstr, netWeightstr, diaWeightstr;
    private String stWeightstr, goldOthWeightstr, locationstr;
    private String caratstr, dia_pcsstr, ot_st_Wtstr, design_codestr;
    private String dia_colorstr, tray_nostr, dia_descstr, st_descstr,
            doc_Nostr, price_2str, datestr, silver_Wtstr, pearl_wtstr,
            seasonstr, sievestr, puritystr, timestr, sizestr, shapestr, certstr;
    private String img_urlstr;
    private String header;
    /**
     * Index of the edited row in ValueDAO's quotation list, taken from the int extra.
     * Bundle.getInt gives 0 when the key is missing. The change button calls get(position) on the
     * freshly fetched list, so the index must be valid for that list, or the ArrayList access
     * throws IndexOutOfBoundsException.
     */
    private int position;
    private TextView actionbar_heading_Text;
    /**
     * Per-field checkboxes. onCreate hides all of them, and the save dialog turns their checked
     * states into the row-visibility preferences.
     */
    private SmoothCheckBox scbitemcode, scbcategory, scbitemName, scbdescription, scbprice, scbqty;
    private SmoothCheckBox scbgrwt, scbnetwt, scbdiaweight, scbstWeight, scbgoldOthWeight,
            scblocation;
    private SmoothCheckBox scbcarat, scbDia_pcs, scbOt_st_Wt, scbDesign_code, scbDia_color,
            scbTray_no, scbDia_desc, scbSt_desc, scbDoc_No, scbPrice_2, scbDate_, scbSilver_wt,
            scbPearl_wt, scbSeason, scbSieve, scbPurity, scbTime, scbSize, scbShape, scbcert;

    /**
     * Builds the form in a fixed order: bind rows and checkboxes, hide checkboxes and apply the
     * visibility flags, bind the text fields, load labels and extras, fill the fields, then attach
     * listeners. The listeners read from_catalog and the labels when clicked, so both must be set
     * before any tap can arrive, which the order guarantees.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotation_edit);
        // Keeps the display on while the screen is open. onDestroy clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Starts with the keyboard hidden. The fields are edited through the pop-up dialog, not in
        // place, so a keyboard on entry would cover the form for no purpose.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The extras bundle is required. getIntent().getExtras() returns null when the intent
        // carries no extras, and the unconditional extras.getString calls below would then throw a
        // NullPointerException.
        Bundle extras = getIntent().getExtras();
        // Default title for edit mode. It is replaced by the detail string further down when
        // from_catalog is true.
        setTitle(getString(R.string.w_edit));
        // Progress spinner. The change button shows it while a single-row change is applied, and
        // both handlers hide it again.
        pbLoading = findViewById(R.id.act_quot_edit_pb);

        // Row containers, one per field. Their visibility is decided by the preference checks
        // further down. The item code has no container here, so its row stays visible.
        llCategory = findViewById(R.id.llCategory);
        llItemName = findViewById(R.id.ll_itemName);
        llDescription = findViewById(R.id.llDescription);
        llQuantity = findViewById(R.id.llQuantity);
        llPrice = findViewById(R.id.llTagPrice);
        llGrossWeight = findViewById(R.id.llGrossWeight);
        llNetWeight = findViewById(R.id.llNetWeight);
        llDiaWeight = findViewById(R.id.llDiaWeight);
        llStWeight = findViewById(R.id.llStWeight);
        llGoldOthWeight = findViewById(R.id.llGoldOthWeight);
        llLocation = findViewById(R.id.llLocation);
        llCarat = findViewById(R.id.llCarat);
        llDia_pcs = findViewById(R.id.llDia_pcs);
        llOt_st_wt = findViewById(R.id.llOt_st_wt);
        llDesign_code = findViewById(R.id.llDesign_code);
        llDia_color = findViewById(R.id.llDia_Color);
        llTray_no = findViewById(R.id.llTray_no);
        llDia_desc = findViewById(R.id.llDia_desc);
        llSt_desc = findViewById(R.id.llSt_desc);
        llDoc_no = findViewById(R.id.llDoc_no);
        llPrice_2 = findViewById(R.id.llPrice_2);
        llDate_ = findViewById(R.id.llDate_);
        llSilver_wt = findViewById(R.id.llSilver_wt);
        llPearl_wt = findViewById(R.id.llPearl_wt);
        llSeason = findViewById(R.id.llSeason);
        llSieve = findViewById(R.id.llSieve);
        llPurity = findViewById(R.id.llPurity);
        llTime = findViewById(R.id.llTime);
        llSize = findViewById(R.id.llSize);
        llShape = findViewById(R.id.llShape);
        llcert = findViewById(R.id.llCert);
        ll_image = findViewById(R.id.ll_image);

        // Column checkboxes. They are bound even though hidden, because the save dialog reads
        // isChecked on each one except scbitemcode.
        scbitemcode = findViewById(R.id.scbitemcode);
        scbcategory = findViewById(R.id.scbcategory);
        scbitemName = findViewById(R.id.scbitemname);
        scbdescription = findViewById(R.id.scbdescription);
        scbprice = findViewById(R.id.scbprice);
        scbqty = findViewById(R.id.scbqty);
        scbgrwt = findViewById(R.id.scbgrwt);
        scbnetwt = findViewById(R.id.scbnetwt);
        scbdiaweight = findViewById(R.id.scbdiaWeight);
        scbstWeight = findViewById(R.id.scbstWeight);
        scbgoldOthWeight = findViewById(R.id.scbgoldOthWeight);
        scblocation = findViewById(R.id.scblocation);
        scbcarat = findViewById(R.id.scbCarat);
        scbDia_pcs = findViewById(R.id.scbDia_pcs);
        scbOt_st_Wt = findViewById(R.id.scbOt_st_Wt);
        scbDesign_code = findViewById(R.id.scbDesign_code);
        scbDia_color = findViewById(R.id.scbDia_color);
        scbTray_no = findViewById(R.id.scbTray_no);
        scbDia_desc = findViewById(R.id.scbDia_desc);
        scbSt_desc = findViewById(R.id.scbSt_desc);
        scbDoc_No = findViewById(R.id.scbDoc_No);
        scbPrice_2 = findViewById(R.id.scbPrice2_);
        scbDate_ = findViewById(R.id.scbDate_);
        scbSilver_wt = findViewById(R.id.scbSilver_Wt);
        scbPearl_wt = findViewById(R.id.scbPearl_wt);
        scbSeason = findViewById(R.id.scbSeason);
        scbSieve = findViewById(R.id.scbSieve);
        scbPurity = findViewById(R.id.scbPurity);
        scbTime = findViewById(R.id.scbTime);
        scbSize = findViewById(R.id.scbSize);
        scbShape = findViewById(R.id.scbShape);
        scbcert = findViewById(R.id.scbCert);


        saveQuotation = findViewById(R.id.saveQuotationMap);


        // Hides every column checkbox. The save dialog still reads their checked states, so what
        // it stores is whatever state they hold at that moment.
        scbitemcode.setVisibility(View.GONE);
        scbcategory.setVisibility(View.GONE);
        scbitemName.setVisibility(View.GONE);
        scbdescription.setVisibility(View.GONE);
        scbprice.setVisibility(View.GONE);
        scbqty.setVisibility(View.GONE);
        scbgrwt.setVisibility(View.GONE);
        scbnetwt.setVisibility(View.GONE);
        scbdiaweight.setVisibility(View.GONE);
        scbstWeight.setVisibility(View.GONE);
        scbgoldOthWeight.setVisibility(View.GONE);
        scblocation.setVisibility(View.GONE);
        scbcarat.setVisibility(View.GONE);
        scbDia_pcs.setVisibility(View.GONE);
        scbOt_st_Wt.setVisibility(View.GONE);
        scbDesign_code.setVisibility(View.GONE);
        scbDia_color.setVisibility(View.GONE);
        scbTray_no.setVisibility(View.GONE);
        scbDia_desc.setVisibility(View.GONE);
        scbSt_desc.setVisibility(View.GONE);
        scbDoc_No.setVisibility(View.GONE);
        scbPrice_2.setVisibility(View.GONE);
        scbDate_.setVisibility(View.GONE);
        scbSilver_wt.setVisibility(View.GONE);
        scbPearl_wt.setVisibility(View.GONE);
        scbSeason.setVisibility(View.GONE);
        scbSieve.setVisibility(View.GONE);
        scbPurity.setVisibility(View.GONE);
        scbTime.setVisibility(View.GONE);
        scbSize.setVisibility(View.GONE);
        scbShape.setVisibility(View.GONE);
        scbcert.setVisibility(View.GONE);

        // The save button starts hidden. Its confirmation listener is still attached further down
        // in this method.
        saveQuotation.setVisibility(View.GONE);

        // Each row is hidden when its saved flag is false, and a true flag leaves the layout's own
        // visibility in place. These are the flags the save dialog writes, so a choice made there
        // takes effect the next time this screen is created. For example, unticking the category
        // box and confirming stores false, and the category row is gone on the next open.
        if (!PrefUtils.getQuotationCategory(QuotationEditActivity.this))
            llCategory.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationItemName(QuotationEditActivity.this))
            llItemName.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationDescription(QuotationEditActivity.this))
            llDescription.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationPrice(QuotationEditActivity.this))
            llPrice.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationQuantity(QuotationEditActivity.this))
            llQuantity.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationgrwt(QuotationEditActivity.this))
            llGrossWeight.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationnetwt(QuotationEditActivity.this))
            llNetWeight.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationdiaweight(QuotationEditActivity.this))
            llDiaWeight.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationstWeight(QuotationEditActivity.this))
            llStWeight.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationgoldOthWeight(QuotationEditActivity.this))
            llGoldOthWeight.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationlocation(QuotationEditActivity.this))
            llLocation.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationcarat(QuotationEditActivity.this))
            llCarat.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationDia_pcs(QuotationEditActivity.this))
            llDia_pcs.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationOt_st_Wt(QuotationEditActivity.this))
            llOt_st_wt.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationDesign_code(QuotationEditActivity.this))
            llDesign_code.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationDia_color(QuotationEditActivity.this))
            llDia_color.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationTray_no(QuotationEditActivity.this))
            llTray_no.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationDia_desc(QuotationEditActivity.this))
            llDia_desc.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationSt_desc(QuotationEditActivity.this))
            llSt_desc.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationDoc_no(QuotationEditActivity.this))
            llDoc_no.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationPrice_2(QuotationEditActivity.this))
            llPrice_2.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationDate_(QuotationEditActivity.this))
            llDate_.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationSilver_wt(QuotationEditActivity.this))
            llSilver_wt.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationPearl_wt(QuotationEditActivity.this))
            llPearl_wt.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationSeason(QuotationEditActivity.this))
            llSeason.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationSieve(QuotationEditActivity.this))
            llSieve.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationPurity(QuotationEditActivity.this))
            llPurity.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationTime(QuotationEditActivity.this))
            llTime.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationSize(QuotationEditActivity.this))
            llSize.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationShape(QuotationEditActivity.this))
            llShape.setVisibility(View.GONE);
        if (!PrefUtils.getQuotationcert(QuotationEditActivity.this))
            llcert.setVisibility(View.GONE);
        // The image row is hidden no matter what any preference says.
        ll_image.setVisibility(View.GONE);

        // Text fields that show each value. Taps on them open the edit dialog, and the dialog
        // writes accepted text back into them.
        itemCode = findViewById(R.id.itemCode);
        category = findViewById(R.id.category);
        itemName = findViewById(R.id.itemName);
        itemDescription = findViewById(R.id.itemDescription);
        tagPrice = findViewById(R.id.tagPrice);
        quantity = findViewById(R.id.quantity);
        grossWeight = findViewById(R.id.grossWeight);
        netWeight = findViewById(R.id.netWeight);
        diaWeight = findViewById(R.id.diaWeight);
        stWeight = findViewById(R.id.stWeight);
        goldOthWeight = findViewById(R.id.goldOthWeight);
        location = findViewById(R.id.location);
        Carat = findViewById(R.id.Carat);
        Dia_pcs = findViewById(R.id.Dia_pcs);
        Ot_st_Wt = findViewById(R.id.Ot_st_Wt);
        Design_code = findViewById(R.id.Design_code);
        Dia_color = findViewById(R.id.Dia_color);
        Tray_no = findViewById(R.id.Tray_no);
        Dia_desc = findViewById(R.id.Dia_desc);
        St_desc = findViewById(R.id.St_desc);
        Doc_No = findViewById(R.id.Doc_No);
        Price_2 = findViewById(R.id.Price_2);
        Date_ = findViewById(R.id.Date_);
        Silver_Wt = findViewById(R.id.Silver_Wt);
        Pearl_wt = findViewById(R.id.Pearl_wt);
        Season = findViewById(R.id.Season);
        Sieve = findViewById(R.id.Sieve);
        Purity = findViewById(R.id.Purity);
        Time = findViewById(R.id.Time);
        Size = findViewById(R.id.Size);
        Shape = findViewById(R.id.Shape);
        Cert = findViewById(R.id.Cert);


        // Loads the custom labels once per creation. Later label changes in preferences reach the
        // dialogs only after the activity is recreated.
        editName = preferences.getEditName(QuotationEditActivity.this);
        editDescription = preferences.getEdiDescription(QuotationEditActivity.this);
        editCategory = preferences.getEditCategory(QuotationEditActivity.this);
        editQuantity = preferences.getEditQuantity(QuotationEditActivity.this);
        editPrice = preferences.getEditPrice(QuotationEditActivity.this);
        editGrossWeight = preferences.getEditGrossWeight(QuotationEditActivity.this);
        editNetWeight = preferences.getEditNetWeight(QuotationEditActivity.this);
        editDiaWeight = preferences.getEditDiaWeight(QuotationEditActivity.this);
        editStWeight = preferences.getEditStWeight(QuotationEditActivity.this);
        editGoldWeight = preferences.getEditGoldWeight(QuotationEditActivity.this);
        editLocation = preferences.getEditLocation(QuotationEditActivity.this);
        editImg_url = preferences.getEditImg_url(QuotationEditActivity.this);
        editCarat = preferences.getEditCarat(QuotationEditActivity.this);
        editDia_pcs = preferences.getEditDia_pcs(QuotationEditActivity.this);
        editOt_st_Wt = preferences.getEditOt_st_Wt(QuotationEditActivity.this);
        editDesign_code = preferences.getEditDesign_code(QuotationEditActivity.this);
        editDia_color = preferences.getEditDia_color(QuotationEditActivity.this);
        editTray_no = preferences.getEditTray_no(QuotationEditActivity.this);
        editDia_desc = preferences.getEditDia_desc(QuotationEditActivity.this);
        editSt_desc = preferences.getEditSt_desc(QuotationEditActivity.this);
        editDoc_No = preferences.getEditDoc_No(QuotationEditActivity.this);
        editPrice_2 = preferences.getEditPrice_2(QuotationEditActivity.this);
        editDate_ = preferences.getEditDate(QuotationEditActivity.this);
        editSilver_Wt = preferences.getEditSilver_Wt(QuotationEditActivity.this);
        editPearl_wt = preferences.getEditPearl_wt(QuotationEditActivity.this);
        editSeason = preferences.getEditSeason(QuotationEditActivity.this);
        editSieve = preferences.getEditSieve(QuotationEditActivity.this);
        editPurity = preferences.getEditPurity(QuotationEditActivity.this);
        editTime = preferences.getEditTime(QuotationEditActivity.this);
        editSize = preferences.getEditSize(QuotationEditActivity.this);
        editShape = preferences.getEditShape(QuotationEditActivity.this);
        editCert = preferences.getEditCert(QuotationEditActivity.this);

        // Extra keys are case-sensitive and mix styles, for example "itemCode" beside "Carat" and
        // "Dia_pcs". A caller that uses a different spelling gets null for that value.
        header = extras.getString("header");
        itemCodestr = extras.getString("itemCode");
        categorystr = extras.getString("category");
        itemNamestr = extras.getString("itemName");
        itemDescriptionstr = extras.getString("itemDescription");
        tagPricestr = extras.getString("tagPrice");
        quantitystr = extras.getString("quantity");
        grossWeightstr = extras.getString("grossWeight");
        netWeightstr = extras.getString("netWeight");
        diaWeightstr = extras.getString("diaWeight");
        stWeightstr = extras.getString("stWeight");
        goldOthWeightstr = extras.getString("goldOthWeight");
        locationstr = extras.getString("location");
        caratstr = extras.getString("Carat");
        dia_pcsstr = extras.getString("Dia_pcs");
        ot_st_Wtstr = extras.getString("Ot_st_Wt");
        design_codestr = extras.getString("Design_code");
        dia_colorstr = extras.getString("Dia_color");
        tray_nostr = extras.getString("Tray_no");
        dia_descstr = extras.getString("Dia_desc");
        st_descstr = extras.getString("St_desc");
        doc_Nostr = extras.getString("Doc_No");
        price_2str = extras.getString("Price_2");
        // The date value arrives under the key "Date", while the field and label use "Date_" and
        // getEditDate.
        datestr = extras.getString("Date");
        silver_Wtstr = extras.getString("Silver_Wt");
        pearl_wtstr = extras.getString("Pearl_wt");
        Log.d("ss", "carat" + pearl_wtstr);
        seasonstr = extras.getString("Season");
        sievestr = extras.getString("Sieve");
        puritystr = extras.getString("Purity");
        timestr = extras.getString("Time");
        sizestr = extras.getString("Size");
        shapestr = extras.getString("Shape");
        certstr = extras.getString("Cert");
        // Read once. A later change to the list order in ValueDAO does not update this index.
        position = extras.getInt("position");

        // Catalog mode only retitles the screen here. The field listeners below check the same
        // flag on each tap.
        from_catalog = extras.getBoolean("from_catalog");
        if (from_catalog)
            setTitle(getString(R.string.w_detail));

        // TextView.setText with a null value shows an empty field, so absent extras appear blank.
        itemCode.setText(itemCodestr);
        category.setText(categorystr);
        itemName.setText(itemNamestr);
        itemDescription.setText(itemDescriptionstr);
        tagPrice.setText(tagPricestr);
        quantity.setText(quantitystr);
        grossWeight.setText(grossWeightstr);
        netWeight.setText(netWeightstr);
        diaWeight.setText(diaWeightstr);
        stWeight.setText(stWeightstr);
        goldOthWeight.setText(goldOthWeightstr);
        location.setText(locationstr);
        Carat.setText(caratstr);
        Dia_pcs.setText(dia_pcsstr);
        Ot_st_Wt.setText(ot_st_Wtstr);
        Design_code.setText(design_codestr);
        Dia_color.setText(dia_colorstr);
        Tray_no.setText(tray_nostr);
        Dia_desc.setText(dia_descstr);
        St_desc.setText(st_descstr);
        Doc_No.setText(doc_Nostr);
        Price_2.setText(price_2str);
        Date_.setText(datestr);
        Silver_Wt.setText(silver_Wtstr);
        Pearl_wt.setText(pearl_wtstr);
        Season.setText(seasonstr);
        Sieve.setText(sievestr);
        Purity.setText(puritystr);
        Time.setText(timestr);
        Size.setText(sizestr);
        Shape.setText(shapestr);
        Cert.setText(certstr);


        // Opens the edit dialog only outside catalog mode. The title passed here is the hint and
        // also the key that displayAlertDialog and both of its button handlers compare with
        // equals, so it must match those branches exactly. Serial No. is the one title whose
        // change-button branch updates only the in-memory list.
        itemCode.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Serial No.",
                        itemCode, itemCode.getText().toString());
        });

        // "Category" uses a text keyboard and has no custom label, so the dialog always shows this
        // title as the hint.
        category.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Category",
                        category, category.getText().toString());

        });

        // "Name" maps to setItemType_Name on the row and updateQuotationItemName in the DAO.
        itemName.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Name",
                        itemName, itemName.getText().toString());
        });

        itemDescription.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Description",
                        itemDescription, itemDescription.getText().toString());
        });

        // "Price" gets a decimal-number keyboard, and the change button passes the value to
        // Float.parseFloat, so "12.50" is stored as 12.5f.
        tagPrice.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Price",
                        tagPrice, tagPrice.getText().toString());
        });

        // "Quantity" gets a digits-only keyboard. Both change handlers reject text longer than 7
        // characters, so 9999999 is the largest value accepted.
        quantity.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Quantity",
                        quantity, quantity.getText().toString());
        });

        // The weight titles below use spaced names such as "Gross Weight", which differ from the
        // underscore style of the later fields. A renamed title must be changed in all three
        // if-chains of displayAlertDialog.
        grossWeight.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Gross Weight",
                        grossWeight, grossWeight.getText().toString());
        });

        netWeight.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Net Weight",
                        netWeight, netWeight.getText().toString());
        });

        diaWeight.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Dia Weight",
                        diaWeight, diaWeight.getText().toString());
        });

        stWeight.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("St Weight",
                        stWeight, stWeight.getText().toString());
        });

        // "Gold Oth Weight" pairs with setGold_Oth_Wt and updateQuotationGoOthWt, whose names do
        // not follow the title.
        goldOthWeight.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Gold Oth Weight",
                        goldOthWeight, goldOthWeight.getText().toString());
        });

        location.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Location",
                        location, location.getText().toString());
        });
        // "Carat" is parsed as a float, so "18" becomes 18.0f.
        Carat.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Carat",
                        Carat, Carat.getText().toString());
        });
        // "Dia_pcs" also goes through Float.parseFloat, so "3" is stored as 3.0f.
        Dia_pcs.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Dia_pcs",
                        Dia_pcs, Dia_pcs.getText().toString());
        });
        Ot_st_Wt.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Ot_st_Wt",
                        Ot_st_Wt, Ot_st_Wt.getText().toString());
        });
        // The titles from here on match the field names, with "Date" and "Pearl_wt_pcs" as the
        // exceptions.
        Design_code.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Design_code",
                        Design_code, Design_code.getText().toString());
        });
        Dia_color.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Dia_color",
                        Dia_color, Dia_color.getText().toString());
        });
        Tray_no.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Tray_no",
                        Tray_no, Tray_no.getText().toString());
        });
        Dia_desc.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Dia_desc",
                        Dia_desc, Dia_desc.getText().toString());
        });
        St_desc.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("St_desc",
                        St_desc, St_desc.getText().toString());
        });
        Doc_No.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Doc_No",
                        Doc_No, Doc_No.getText().toString());
        });
        Price_2.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Price_2",
                        Price_2, Price_2.getText().toString());
        });
        // Passes "Date" without the trailing underscore of the field name. The dialog keeps the
        // date as free text with a text keyboard, and there is no parsing or format check.
        Date_.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Date",
                        Date_, Date_.getText().toString());
        });
        Silver_Wt.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Silver_Wt",
                        Silver_Wt, Silver_Wt.getText().toString());
        });
        // The title "Pearl_wt_pcs" differs from the field name, and it is this string that the
        // dialog branches test, so it must stay the same here and in displayAlertDialog.
        Pearl_wt.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Pearl_wt_pcs",
                        Pearl_wt, Pearl_wt.getText().toString());
        });
        Season.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Season",
                        Season, Season.getText().toString());
        });
        Sieve.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Sieve",
                        Sieve, Sieve.getText().toString());
        });
        Purity.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Purity",
                        Purity, Purity.getText().toString());
        });
        Time.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Time",
                        Time, Time.getText().toString());
        });
        Size.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Size",
                        Size, Size.getText().toString());
        });
        Shape.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Shape",
                        Shape, Shape.getText().toString());
        });
        // "Cert" is the last title in each of the dialog's if-chains.
        Cert.setOnClickListener(v -> {
            if (!from_catalog)
                displayAlertDialog("Cert",
                        Cert, Cert.getText().toString());
        });


        // Asks for confirmation before storing the checkbox states as visibility flags. Only the
        // Yes button writes anything.
        saveQuotation.setOnClickListener(v -> {

            final QustomDialogBuilder builder = new QustomDialogBuilder(QuotationEditActivity.this);
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage(getString(R.string.confirmcolumn));
            builder.setTitleColor(getResources().getColor(R.color.colorPrimary));
            builder.setDividerColor(getResources().getColor(R.color.colorPrimary));


            // Back dismisses the confirmation without saving, which leaves the stored flags as
            // they were.
            builder.setCancelable(true);


            // No closes the confirmation and nothing else. The activity stays open and no
            // preference changes.
            builder.setNegativeButton(getString(R.string.w_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton(getString(R.string.w_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stores one flag per checkbox, in the same set that onCreate reads to hide
                    // rows. scbitemcode has no flag written, which matches the item code row
                    // having no visibility check in onCreate.
                    preferences.saveQuotationCategory(QuotationEditActivity.this,
                            scbcategory.isChecked());
                    preferences.saveQuotationItemName(QuotationEditActivity.this,
                            scbitemName.isChecked());
                    preferences.saveQuotationDescription(QuotationEditActivity.this,
                            scbdescription.isChecked());
                    preferences.saveQuotationQuantity(QuotationEditActivity.this,
                            scbqty.isChecked());
                    preferences.saveQuotationPrice(QuotationEditActivity.this,
                            scbprice.isChecked());
                    preferences.saveQuotationgrwt(QuotationEditActivity.this,
                            scbgrwt.isChecked());
                    preferences.saveQuotationnetwt(QuotationEditActivity.this,
                            scbnetwt.isChecked());
                    preferences.saveQuotationDiaweight(QuotationEditActivity.this,
                            scbdiaweight.isChecked());
                    preferences.saveQuotationstWeight(QuotationEditActivity.this,
                            scbstWeight.isChecked());
                    preferences.saveQuotationgoldOthWeight(QuotationEditActivity.this,
                            scbgoldOthWeight.isChecked());
                    preferences.saveQuotationlocation(QuotationEditActivity.this,
                            scblocation.isChecked());
                    preferences.saveQuotationcarat(QuotationEditActivity.this,
                            scbcarat.isChecked());
                    preferences.saveQuotationDia_pcs(QuotationEditActivity.this,
                            scbDia_pcs.isChecked());
                    preferences.saveQuotationOt_st_Wt(QuotationEditActivity.this,
                            scbOt_st_Wt.isChecked());
                    preferences.saveQuotationDesign_code(QuotationEditActivity.this,
                            scbDesign_code.isChecked());
                    preferences.saveQuotationDia_color(QuotationEditActivity.this,
                            scbDia_color.isChecked());
                    preferences.saveQuotationTray_no(QuotationEditActivity.this,
                            scbTray_no.isChecked());
                    preferences.saveQuotationDia_desc(QuotationEditActivity.this,
                            scbDia_desc.isChecked());
                    preferences.saveQuotationSt_desc(QuotationEditActivity.this,
                            scbSt_desc.isChecked());
                    preferences.saveQuotationDoc_no(QuotationEditActivity.this,
                            scbDoc_No.isChecked());
                    preferences.saveQuotationPrice_2(QuotationEditActivity.this,
                            scbPrice_2.isChecked());
                    preferences.saveQuotationDate_(QuotationEditActivity.this,
                            scbDate_.isChecked());
                    preferences.saveQuotationSilver_wt(QuotationEditActivity.this,
                            scbSilver_wt.isChecked());
                    preferences.saveQuotationPearl_wt(QuotationEditActivity.this,
                            scbPearl_wt.isChecked());
                    preferences.saveQuotationSeason(QuotationEditActivity.this,
                            scbSeason.isChecked());
                    preferences.saveQuotationSieve(QuotationEditActivity.this,
                            scbSieve.isChecked());
                    preferences.saveQuotationPurity(QuotationEditActivity.this,
                            scbPurity.isChecked());
                    preferences.saveQuotationTime(QuotationEditActivity.this,
                            scbTime.isChecked());
                    preferences.saveQuotationSize(QuotationEditActivity.this,
                            scbSize.isChecked());
                    preferences.saveQuotationShape(QuotationEditActivity.this,
                            scbShape.isChecked());
                    preferences.saveQuotationcert(QuotationEditActivity.this,
                            scbcert.isChecked());

                    // The confirmation is dismissed before finish so it is not left attached to a
                    // finishing activity.
                    dialog.dismiss();

                    // Closes the screen. The new flags apply from the next onCreate of this
                    // activity.
                    QuotationEditActivity.this.finish();

                }
            });
            builder.show();

        });

    }

    public void setHeadingText(String heading) {
        actionbar_heading_Text.setText(heading);
    }

    /**
     * Turns an item code into a quoted SQL string literal for the bulk DAO calls. sqlEscapeString
     * wraps the text in single quotes and doubles any single quote inside it, so A'1 becomes
     * 'A''1'. String.valueOf turns a null code into the text null, which is quoted as 'null'.
     */
    private static String quoteItemCode(String itemCode) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(itemCode));
    }

    /**
     * Builds and shows the edit dialog for one field. title selects the keyboard type, the hint
     * label and the branch each button runs. materialView is the form field that receives the
     * entered text, and currentValue pre-fills the box. The handlers capture title and
     * materialView, so each dialog stays tied to the field that opened it.
     */
    public void displayAlertDialog(String title, EditText materialView, String currentValue) {
        QustomDialogBuilder builder = new QustomDialogBuilder(QuotationEditActivity.this);
        // Inflated with a null root, so each dialog gets its own new view tree. The view is then
        // attached to the builder through setCustomView.
        alertLayout = getLayoutInflater().inflate(R.layout.layout_custom_dialog, null);
        builder.setCustomView(alertLayout, QuotationEditActivity.this);
        builder.setTitle(getString(R.string.editdata));
        builder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        builder.setDividerColor(getResources().getColor(R.color.colorPrimary));

        TextInputLayout inputLayout = (TextInputLayout) alertLayout.findViewById(R.id.inputLayout);
        TextInputEditText alert_EditText = alertLayout.findViewById(R.id.alert_materialEditText);
        // Applies the entry to the row at position only.
        RelativeLayout changeButton = (RelativeLayout) alertLayout.findViewById(R.id.change_button);
        // Applies the entry to every row of the quotation list.
        RelativeLayout changeAllButton = (RelativeLayout) alertLayout.findViewById(R.id.change_all_button);

        // Catalog mode edits only the in-memory holder, so the all-rows action is removed there.
        if (from_catalog)
            changeAllButton.setVisibility(View.GONE);

        // Pre-fills the current value so the user edits it instead of retyping it. Clearing it
        // fully counts as empty input in both handlers.
        alert_EditText.setText(currentValue);

        // The title is the default hint. Branches below swap in the custom label when one is set.
        inputLayout.setHint(title);
        // Sets the keyboard type per title and, where one exists, the custom label. A title
        // matching no branch keeps the layout's input type and the plain title.
        if (title.equals("Serial No.")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

        } else if (title.equals("Category")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

        } else if (title.equals("Name")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

            if (editName != null) {
                inputLayout.setHint(editName);
            }
        } else if (title.equals("Description")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

            if (editDescription != null) {
                inputLayout.setHint(editDescription);
            }
        } else if (title.equals("Price")) {
            // Number class with the decimal flag allows a fractional entry such as 12.5, which the
            // change button passes to Float.parseFloat.
            alert_EditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            if (editPrice != null) {
                inputLayout.setHint(editPrice);
            }
        } else if (title.equals("Quantity")) {
            // Number class without the decimal flag gives digits only, which suits the
            // Integer.parseInt call in both handlers.
            alert_EditText.setInputType(InputType.TYPE_CLASS_NUMBER);

            if (editQuantity != null) {
                inputLayout.setHint(editQuantity);
            }
        } else if (title.equals("Gross Weight")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            if (editGrossWeight != null) {
                inputLayout.setHint(editGrossWeight);
            }
        } else if (title.equals("Net Weight")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            alert_EditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            if (editNetWeight != null) {
                inputLayout.setHint(editNetWeight);
            }
        } else if (title.equals("Dia Weight")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            if (editDiaWeight != null) {
                inputLayout.setHint(editDiaWeight);
            }
        } else if (title.equals("St Weight")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            if (editStWeight != null) {
                inputLayout.setHint(editStWeight);
            }
        } else if (title.equals("Gold Oth Weight")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            if (editGoldWeight != null) {
                inputLayout.setHint(editGoldWeight);
            }
        } else if (title.equals("Location")) {
            // Location is free text, so a text keyboard is set and nothing is parsed.
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

            if (editLocation != null) {
                inputLayout.setHint(editLocation);
            }

        } else if (title.equals("Carat")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            if (editCarat != null) {
                inputLayout.setHint(editCarat);
            }
        } else if (title.equals("Dia_pcs")) {
            // Dia_pcs gets the decimal keyboard, matching the float parse in the handlers.
            alert_EditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            if (editDia_pcs != null) {
                inputLayout.setHint(editDia_pcs);
            }
        } else if (title.equals("Ot_st_Wt")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            if (editOt_st_Wt != null) {
                inputLayout.setHint(editOt_st_Wt);
            }
        } else if (title.equals("Design_code")) {
            // From Design_code on, the text titles keep the entered string as is.
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

            if (editDesign_code != null) {
                inputLayout.setHint(editDesign_code);
            }
        } else if (title.equals("Dia_color")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

            if (editDia_color != null) {
                inputLayout.setHint(editDia_color);
            }
        } else if (title.equals("Tray_no")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

            if (editTray_no != null) {
                inputLayout.setHint(editTray_no);
            }
        } else if (title.equals("Dia_desc")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

            if (editDia_desc != null) {
                inputLayout.setHint(editDia_desc);
            }
        } else if (title.equals("St_desc")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

            if (editSt_desc != null) {
                inputLayout.setHint(editSt_desc);
            }
        } else if (title.equals("Doc_No")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

            if (editDoc_No != null) {
                inputLayout.setHint(editDoc_No);
            }
        } else if (title.equals("Price_2")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            if (editPrice_2 != null) {
                inputLayout.setHint(editPrice_2);
            }
        } else if (title.equals("Date")) {
            // Date uses a plain text keyboard, so any text the user types is stored as the date.
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

            if (editDate_ != null) {
                inputLayout.setHint(editDate_);
            }
        } else if (title.equals("Silver_Wt")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            if (editSilver_Wt != null) {
                inputLayout.setHint(editSilver_Wt);
            }
        } else if (title.equals("Pearl_wt_pcs")) {
            // Decimal keyboard for Pearl_wt_pcs, matching setPearl_wt(Float.parseFloat(...)) in
            // the handlers.
            alert_EditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            if (editPearl_wt != null) {
                inputLayout.setHint(editPearl_wt);
            }
        } else if (title.equals("Season")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

            if (editSeason != null) {
                inputLayout.setHint(editSeason);
            }
        } else if (title.equals("Sieve")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

            if (editSieve != null) {
                inputLayout.setHint(editSieve);
            }
        } else if (title.equals("Purity")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

            if (editPurity != null) {
                inputLayout.setHint(editPurity);
            }
        } else if (title.equals("Time")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

            if (editTime != null) {
                inputLayout.setHint(editTime);
            }
        } else if (title.equals("Size")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

            if (editSize != null) {
                inputLayout.setHint(editSize);
            }
        } else if (title.equals("Shape")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

            if (editShape != null) {
                inputLayout.setHint(editShape);
            }
        } else if (title.equals("Cert")) {
            alert_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

            if (editCert != null) {
                inputLayout.setHint(editCert);
            }
        }


        // Back dismisses the dialog without a change. The list, table and form field are modified
        // only inside the two button handlers.
        builder.setCancelable(true);

        // Created before the handlers are attached, and assigned to the field the handlers dismiss
        // when clicked.
        alertDialog = builder.create();


        // Applies the entry to a single row, or to the catalog holder in catalog mode. It keeps
        // the dialog open only when the quantity entry is rejected.
        changeButton.setOnClickListener(new View.OnClickListener() {
            // Belongs to this dialog's listener and survives between clicks. A valid quantity
            // resets it to false, so a corrected entry closes the dialog on the next click.
            boolean quantityError = false;

            @Override
            public void onClick(View view) {

                // Hides the keyboard first so the spinner and dialog state are visible during the
                // update.
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Empty text becomes "0", so every length check below passes. A cleared Price, for
                // example, stores 0.0f both in the list and through updateQuotationPrice.
                textvie = alert_EditText.getText().toString();
                if (textvie == null || textvie.equals(null) || textvie.equals("")) {
                    textvie = String.valueOf(0);
                }
                // The form field receives the raw text, not textvie, so a cleared entry shows an
                // empty field while the stored value is 0.
                materialView.setText(alert_EditText.getText().toString());
                // Shows the spinner before the database work. Both exit paths at the end of this
                // handler hide it and clear the touch block.
                pbLoading.setVisibility(View.VISIBLE);
                // block touches while the change is saved
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Fetched again on each click so the edit applies to ValueDAO's current list, not
                // to a copy taken when the screen opened.
                quotationList = ValueDAO.getInstance().getQuotationList();

                // Edit mode sets the value on the row at position, sends a per-row DAO update
                // keyed by that row's item code for every title except Serial No., and then
                // rewrites the whole table.
                if (!from_catalog) {
                    // The new item code is set only in the list. It reaches storage through the
                    // delete-and-reinsert that follows the if-chain.
                    if (title.equals("Serial No.")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setItem_Code(textvie);
                    } else if (title.equals("Category")) {
                        // The setter runs before getItem_Code is read, and the category does not
                        // change the code, so the DAO update targets the row's existing code.
                        if (textvie.length() != 0)
                            quotationList.get(position).setCategory(textvie);
                        ValueDAO.getInstance().updateQuotationCategory(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    } else if (title.equals("Name")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setItemType_Name(textvie);
                        ValueDAO.getInstance().updateQuotationItemName(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    } else if (title.equals("Description")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setItem_Description(textvie);
                        ValueDAO.getInstance().updateQuotationDescription(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    } else if (title.equals("Price")) {
                        // Float.parseFloat accepts forms such as "12.5" or "0". Text it cannot
                        // read, such as a lone ".", makes it throw NumberFormatException inside
                        // this handler.
                        if (textvie.length() != 0)
                            quotationList.get(position).setTag_Price(Float.parseFloat(textvie));
                        ValueDAO.getInstance().updateQuotationPrice(
                                quotationList.get(position).getItem_Code(),
                                Float.parseFloat(textvie));
                    } else if (title.equals("Quantity")) {
                        // At most 7 characters, so the largest accepted value, 9999999, stays well
                        // within int range. An entry such as "12345678" (8 characters) takes the
                        // error branch, and neither the row nor the DAO quantity changes.
                        if (textvie.length() <= 7) {
                            quantityError = false;
                            if (textvie.length() != 0)
                                quotationList.get(position).setQty(Integer.parseInt(textvie));
                            ValueDAO.getInstance().updateQuotationQty(
                                    quotationList.get(position).getItem_Code(),
                                    Integer.parseInt(textvie));
                        } else {
                            // Keeps the dialog open with the error message on the text box. The
                            // table rewrite below still runs, writing the list back with this
                            // row's quantity unchanged.
                            quantityError = true;
                            alert_EditText.setError(getString(R.string.e_quantity_is_unbelievably_large));
                        }
                    } else if (title.equals("Gross Weight")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setGross_Wt(Float.parseFloat(textvie));
                        ValueDAO.getInstance().updateQuotationGrossWt(
                                quotationList.get(position).getItem_Code(),
                                Float.parseFloat(textvie));
                    } else if (title.equals("Net Weight")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setNet_Wt(Float.parseFloat(textvie));
                        ValueDAO.getInstance().updateQuotationNetWt(
                                quotationList.get(position).getItem_Code(),
                                Float.parseFloat(textvie));
                    } else if (title.equals("Dia Weight")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setDia_Wt(Float.parseFloat(textvie));
                        ValueDAO.getInstance().updateQuotationDiaWt(
                                quotationList.get(position).getItem_Code(),
                                Float.parseFloat(textvie));
                    } else if (title.equals("St Weight")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setSt_Wt(Float.parseFloat(textvie));
                        ValueDAO.getInstance().updateQuotationStWt(
                                quotationList.get(position).getItem_Code(),
                                Float.parseFloat(textvie));
                    } else if (title.equals("Gold Oth Weight")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setGold_Oth_Wt(Float.parseFloat(textvie));
                        ValueDAO.getInstance().updateQuotationGoOthWt(
                                quotationList.get(position).getItem_Code(),
                                Float.parseFloat(textvie));
                    } else if (title.equals("Location")) {
                        // Location is stored as text in the row and through
                        // updateQuotationLocation.
                        if (textvie.length() != 0)
                            quotationList.get(position).setLocation_Name(textvie);
                        ValueDAO.getInstance().updateQuotationLocation(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    } else if (title.equals("Carat")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setCarat(Float.parseFloat(textvie));
                        ValueDAO.getInstance().updateQuotationCarat(
                                quotationList.get(position).getItem_Code(),
                                Float.parseFloat(textvie));
                    } else if (title.equals("Dia_pcs")) {
                        // A count such as "4" is stored as 4.0f, because this field goes through
                        // Float.parseFloat.
                        if (textvie.length() != 0)
                            quotationList.get(position).setDia_pcs(Float.parseFloat(textvie));
                        ValueDAO.getInstance().updateQuotationDia_pcs(
                                quotationList.get(position).getItem_Code(),
                                Float.parseFloat(textvie));
                    } else if (title.equals("Ot_st_Wt")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setOt_st_Wt(Float.parseFloat(textvie));
                        ValueDAO.getInstance().updateQuotationOt_st_wt(
                                quotationList.get(position).getItem_Code(),
                                Float.parseFloat(textvie));
                    } else if (title.equals("Design_code")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setDesign_code(textvie);
                        ValueDAO.getInstance().updateQuotationDesign_code(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    } else if (title.equals("Dia_color")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setDia_color(textvie);
                        ValueDAO.getInstance().updateQuotationDia_color(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    } else if (title.equals("Tray_no")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setTray_no(textvie);
                        ValueDAO.getInstance().updateQuotationTray_no(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    } else if (title.equals("Dia_desc")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setDia_desc(textvie);
                        ValueDAO.getInstance().updateQuotationDia_desc(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    } else if (title.equals("St_desc")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setSt_desc(textvie);
                        ValueDAO.getInstance().updateQuotationSt_desc(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    } else if (title.equals("Doc_No")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setDoc_No(textvie);
                        ValueDAO.getInstance().updateQuotationDoc_no(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    } else if (title.equals("Price_2")) {
                        // Price_2 is the second price value. It updates through
                        // updateQuotationPrice2, whose name drops the underscore.
                        if (textvie.length() != 0)
                            quotationList.get(position).setPrice_2(Float.parseFloat(textvie));
                        ValueDAO.getInstance().updateQuotationPrice2(
                                quotationList.get(position).getItem_Code(),
                                Float.parseFloat(textvie));
                    } else if (title.equals("Date")) {
                        // The date is stored as entered, with no parsing, so any text is accepted.
                        if (textvie.length() != 0)
                            quotationList.get(position).setDate(textvie);
                        ValueDAO.getInstance().updateQuotationDate(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    } else if (title.equals("Silver_Wt")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setSilver_Wt(Float.parseFloat(textvie));
                        ValueDAO.getInstance().updateQuotationSilver_Wt(
                                quotationList.get(position).getItem_Code(),
                                Float.parseFloat(textvie));
                    } else if (title.equals("Pearl_wt_pcs")) {
                        // The title checked is "Pearl_wt_pcs" while the setter and DAO method use
                        // Pearl_wt, a mismatch that must be kept when renaming.
                        if (textvie.length() != 0)
                            quotationList.get(position).setPearl_wt(Float.parseFloat(textvie));
                        ValueDAO.getInstance().updateQuotationPearl_Wt(
                                quotationList.get(position).getItem_Code(),
                                Float.parseFloat(textvie));
                    } else if (title.equals("Season")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setSeason(textvie);
                        ValueDAO.getInstance().updateQuotationSeason(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    } else if (title.equals("Sieve")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setSieve(textvie);
                        ValueDAO.getInstance().updateQuotationSieve(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    } else if (title.equals("Purity")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setPurity(textvie);
                        ValueDAO.getInstance().updateQuotationPurity(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    } else if (title.equals("Time")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setTime(textvie);
                        ValueDAO.getInstance().updateQuotationTime(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    } else if (title.equals("Size")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setSize(textvie);
                        ValueDAO.getInstance().updateQuotationSize(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    } else if (title.equals("Shape")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setShape(textvie);
                        ValueDAO.getInstance().updateQuotationShape(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    } else if (title.equals("Cert")) {
                        if (textvie.length() != 0)
                            quotationList.get(position).setCert(textvie);
                        ValueDAO.getInstance().updateQuotationCert(
                                quotationList.get(position).getItem_Code(),
                                textvie);
                    }
                    // Marks the quotation data as changed. The delete and reinsert that follow
                    // store the whole edited list, including any Serial No. change that had no
                    // per-row DAO call.
                    preferences.putQuotValueChanged(QuotationEditActivity.this, true);
                    // Delete runs before insert so the reinserted list replaces the table instead
                    // of adding duplicate rows. With three rows and position 1, all three are
                    // removed and then inserted again with row 1's new value.
                    ValueDAO.getInstance().deleteAllQuotationRows();
                    ValueDAO.getInstance().insertQuotationList(quotationList);
                    preferences.putisChangedorALL(QuotationEditActivity.this, true);
                }

                // Catalog mode changes only the holder field. Nothing in this branch writes to
                // ValueDAO or to preferences.
                if (from_catalog) {
                    if (title.equals("Serial No.")) {
                        if (textvie.length() != 0)
                            holder.setItem_Code(textvie);
                    } else if (title.equals("Category")) {
                        if (textvie.length() != 0)
                            holder.setCategory(textvie);
                    } else if (title.equals("Name")) {
                        if (textvie.length() != 0)
                            holder.setItemType_Name(textvie);
                    } else if (title.equals("Description")) {
                        if (textvie.length() != 0)
                            holder.setItem_Description(textvie);
                    } else if (title.equals("Price")) {
                        if (textvie.length() != 0)
                            holder.setTag_Price(Float.parseFloat(textvie));
                    } else if (title.equals("Quantity")) {
                        // Same 7-character cap as edit mode. Here a rejected entry leaves the
                        // holder's quantity unchanged.
                        if (textvie.length() <= 7) {
                            quantityError = false;
                            if (textvie.length() != 0)
                                holder.setQty(Integer.parseInt(textvie));
                        } else {
                            quantityError = true;
                            alert_EditText.setError(getString(R.string.e_quantity_is_unbelievably_large));
                        }
                    } else if (title.equals("Gross Weight")) {
                        if (textvie.length() != 0)
                            holder.setGross_Wt(Float.parseFloat(textvie));
                    } else if (title.equals("Net Weight")) {
                        if (textvie.length() != 0)
                            holder.setNet_Wt(Float.parseFloat(textvie));
                    } else if (title.equals("Dia Weight")) {
                        if (textvie.length() != 0)
                            holder.setDia_Wt(Float.parseFloat(textvie));
                    } else if (title.equals("St Weight")) {
                        if (textvie.length() != 0)
                            holder.setSt_Wt(Float.parseFloat(textvie));
                    } else if (title.equals("Gold Oth Weight")) {
                        if (textvie.length() != 0)
                            holder.setGold_Oth_Wt(Float.parseFloat(textvie));
                    } else if (title.equals("Location")) {
                        if (textvie.length() != 0)
                            holder.setLocation_Name(textvie);
                    } else if (title.equals("Carat")) {
                        if (textvie.length() != 0)
                            holder.setCarat(Float.parseFloat(textvie));
                    } else if (title.equals("Dia_pcs")) {
                        if (textvie.length() != 0)
                            holder.setDia_pcs(Float.parseFloat(textvie));
                    } else if (title.equals("Ot_st_Wt")) {
                        if (textvie.length() != 0)
                            holder.setOt_st_Wt(Float.parseFloat(textvie));
                    } else if (title.equals("Design_code")) {
                        if (textvie.length() != 0)
                            holder.setDesign_code(textvie);
                    } else if (title.equals("Dia_color")) {
                        if (textvie.length() != 0)
                            holder.setDia_color(textvie);
                    } else if (title.equals("Tray_no")) {
                        if (textvie.length() != 0)
                            holder.setTray_no(textvie);
                    } else if (title.equals("Dia_desc")) {
                        if (textvie.length() != 0)
                            holder.setDia_desc(textvie);
                    } else if (title.equals("St_desc")) {
                        if (textvie.length() != 0)
                            holder.setSt_desc(textvie);
                    } else if (title.equals("Doc_No")) {
                        if (textvie.length() != 0)
                            holder.setDoc_No(textvie);
                    } else if (title.equals("Price_2")) {
                        if (textvie.length() != 0)
                            holder.setPrice_2(Float.parseFloat(textvie));
                    } else if (title.equals("Date")) {
                        if (textvie.length() != 0)
                            holder.setDate(textvie);
                    } else if (title.equals("Silver_Wt")) {
                        if (textvie.length() != 0)
                            holder.setSilver_Wt(Float.parseFloat(textvie));
                    } else if (title.equals("Pearl_wt_pcs")) {
                        if (textvie.length() != 0)
                            holder.setPearl_wt(Float.parseFloat(textvie));
                    } else if (title.equals("Season")) {
                        if (textvie.length() != 0)
                            holder.setSeason(textvie);
                    } else if (title.equals("Sieve")) {
                        if (textvie.length() != 0)
                            holder.setSieve(textvie);
                    } else if (title.equals("Purity")) {
                        if (textvie.length() != 0)
                            holder.setPurity(textvie);
                    } else if (title.equals("Time")) {
                        if (textvie.length() != 0)
                            holder.setTime(textvie);
                    } else if (title.equals("Size")) {
                        if (textvie.length() != 0)
                            holder.setSize(textvie);
                    } else if (title.equals("Shape")) {
                        if (textvie.length() != 0)
                            holder.setShape(textvie);
                    } else if (title.equals("Cert")) {
                        if (textvie.length() != 0)
                            holder.setCert(textvie);
                    }
                }
                // A rejected quantity removes the spinner and touch block but leaves the dialog up
                // for correction.
                if (quantityError) {
                    pbLoading.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                // A successful change removes the spinner, restores touch and closes the dialog.
                if (!quantityError) {
                    pbLoading.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    alertDialog.dismiss();
                }
            }
        });

        // Applies one value to every row of the quotation list and then rewrites the table. Empty
        // input writes nothing and just closes the dialog.
        changeAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The form field is updated before the empty check, so clearing the box and
                // tapping change-all empties the field on screen even though no row changes.
                materialView.setText(alert_EditText.getText().toString());

                // textvie is filled here for the quantity length check. The other branches read
                // the dialog text directly.
                textvie = alert_EditText.getText().toString();

                if (textvie == null || textvie.equals(null) || textvie.equals("")) {
                    textvie = String.valueOf(0);
                }

                // Becomes true only after a non-empty entry has been applied and written.
                boolean value = false;
                // apply the entered value to every quotation row
                if (alert_EditText.getText().toString().length() != 0) {
                    // Fetched again so the bulk edit covers every row ValueDAO currently holds.
                    quotationList = ValueDAO.getInstance().getQuotationList();
                    // Every row gets the same item code. No per-code DAO update runs, so storage
                    // changes only through the rewrite after the chain.
                    if (title.equals("Serial No.")) {
                        for (CloudHolder holder1 : quotationList) {
                            holder1.setItem_Code(alert_EditText.getText().toString());
                        }
                    } else if (title.equals("Category")) {
                        // Cleared first so codes from an earlier pass are not sent again.
                        rfidList.clear();
                        for (CloudHolder holder2 : quotationList) {
                            holder2.setCategory(alert_EditText.getText().toString());
                            // Each code is quoted as a SQL literal before it joins the list.
                            rfidList.add(quoteItemCode(holder2.getItem_Code()));
                        }
                        // One bulk DAO call per field, taking the new value and the list of quoted
                        // codes for all rows.
                        ValueDAO.getInstance().updateQuotationCategory(alert_EditText.getText().toString(),
                                rfidList);
                    } else if (title.equals("Name")) {
                        rfidList.clear();
                        for (CloudHolder holder3 : quotationList) {
                            holder3.setItemType_Name(alert_EditText.getText().toString());
                            rfidList.add(quoteItemCode(holder3.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationItemName(alert_EditText.getText().toString(),
                                rfidList);
                    } else if (title.equals("Description")) {
                        rfidList.clear();
                        for (CloudHolder holder4 : quotationList) {
                            holder4.setItem_Description(alert_EditText.getText().toString());
                            rfidList.add(quoteItemCode(holder4.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationDescription(alert_EditText.getText().toString(),
                                rfidList);
                    } else if (title.equals("Price")) {

                        rfidList.clear();
                        for (CloudHolder holder5 : quotationList) {
                            // The text is parsed inside the loop for each row and once more for
                            // the DAO call. "99.9" gives 99.9f on every row.
                            holder5.setTag_Price(Float.parseFloat(alert_EditText.getText().toString()));
                            rfidList.add(quoteItemCode(holder5.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationPrice(Float.parseFloat(alert_EditText.getText().toString()),
                                rfidList);
                    } else if (title.equals("Quantity")) {
                        // Codes are collected only while the loop runs, so the rejected-quantity
                        // path sends no DAO call.
                        rfidList.clear();
                        // This applies the same 7-character cap as the single-row path, keeping
                        // Integer.parseInt within int range. An oversized entry shows the error
                        // and keeps the dialog open for correction.
                        if (textvie.length() <= 7) {
                            if (textvie.length() != 0) {
                                for (CloudHolder holder6 : quotationList) {
                                    holder6.setQty(Integer.parseInt(alert_EditText.getText().toString()));
                                    rfidList.add(quoteItemCode(holder6.getItem_Code()));
                                }
                            }
                            // Integer.parseInt gets the same text checked by the cap above. "25"
                            // sets 25 on every row and in the bulk call.
                            ValueDAO.getInstance().updateQuotationQty(Integer.parseInt(alert_EditText.getText().toString()),
                                    rfidList);
                        } else {
                            alert_EditText.setError(getString(R.string.e_quantity_is_unbelievably_large));
                            // Leaving here skips the table rewrite, the dismissal and the keyboard
                            // hide at the end.
                            return;
                        }
                    } else if (title.equals("Gross Weight")) {
                        // The weight branches repeat the same pattern: parse the value, set it on
                        // each row, collect the quoted code, then make one bulk call.
                        rfidList.clear();
                        for (CloudHolder holder7 : quotationList) {
                            holder7.setGross_Wt(Float.parseFloat(alert_EditText.getText().toString()));
                            rfidList.add(quoteItemCode(holder7.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationGrossWt(Float.parseFloat(alert_EditText.getText().toString()),
                                rfidList);
                    } else if (title.equals("Net Weight")) {
                        rfidList.clear();
                        for (CloudHolder holder8 : quotationList) {
                            holder8.setNet_Wt(Float.parseFloat(alert_EditText.getText().toString()));
                            rfidList.add(quoteItemCode(holder8.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationNetWt(Float.parseFloat(alert_EditText.getText().toString()),
                                rfidList);
                    } else if (title.equals("Dia Weight")) {
                        rfidList.clear();
                        for (CloudHolder holder9 : quotationList) {
                            holder9.setDia_Wt(Float.parseFloat(alert_EditText.getText().toString()));
                            rfidList.add(quoteItemCode(holder9.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationDiaWt(Float.parseFloat(alert_EditText.getText().toString()),
                                rfidList);
                    } else if (title.equals("St Weight")) {
                        rfidList.clear();
                        for (CloudHolder holder10 : quotationList) {
                            holder10.setSt_Wt(Float.parseFloat(alert_EditText.getText().toString()));
                            rfidList.add(quoteItemCode(holder10.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationStWt(Float.parseFloat(alert_EditText.getText().toString()),
                                rfidList);
                    } else if (title.equals("Gold Oth Weight")) {
                        rfidList.clear();
                        for (CloudHolder holder11 : quotationList) {
                            holder11.setGold_Oth_Wt(Float.parseFloat(alert_EditText.getText().toString()));
                            rfidList.add(quoteItemCode(holder11.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationGoOthWt(Float.parseFloat(alert_EditText.getText().toString()),
                                rfidList);
                    } else if (title.equals("Location")) {
                        rfidList.clear();
                        for (CloudHolder holder12 : quotationList) {
                            holder12.setLocation_Name(alert_EditText.getText().toString());
                            rfidList.add(quoteItemCode(holder12.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationLocation(alert_EditText.getText().toString(),
                                rfidList);
                    } else if (title.equals("Carat")) {
                        rfidList.clear();
                        // The loop variable holder shadows the field of the same name, so the
                        // catalog holder is not touched by this loop.
                        for (CloudHolder holder : quotationList) {
                            holder.setCarat(Float.parseFloat(alert_EditText.getText().toString()));
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationCarat(Float.parseFloat(alert_EditText.getText().toString()),
                                rfidList);
                    } else if (title.equals("Dia_pcs")) {
                        // Dia_pcs is set with a float on each row, as in the single-row path.
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setDia_pcs(Float.parseFloat(alert_EditText.getText().toString()));
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationDia_pcs(Float.parseFloat(alert_EditText.getText().toString()),
                                rfidList);
                    } else if (title.equals("Ot_st_Wt")) {
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setOt_st_Wt(Float.parseFloat(alert_EditText.getText().toString()));
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationOt_st_wt(Float.parseFloat(alert_EditText.getText().toString()),
                                rfidList);
                    } else if (title.equals("Design_code")) {
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setDesign_code(alert_EditText.getText().toString());
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationDesign_code(alert_EditText.getText().toString(),
                                rfidList);
                    } else if (title.equals("Dia_color")) {
                        // The text branches from here on set the same string on each row and send
                        // it in one bulk call.
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setDia_color(alert_EditText.getText().toString());
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationDia_color(alert_EditText.getText().toString(),
                                rfidList);
                    } else if (title.equals("Tray_no")) {
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setTray_no(alert_EditText.getText().toString());
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationTray_no(alert_EditText.getText().toString(),
                                rfidList);
                    } else if (title.equals("Dia_desc")) {
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setDia_desc(alert_EditText.getText().toString());
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationDia_desc(alert_EditText.getText().toString(),
                                rfidList);
                    } else if (title.equals("St_desc")) {
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setSt_desc(alert_EditText.getText().toString());
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationSt_desc(alert_EditText.getText().toString(),
                                rfidList);
                    } else if (title.equals("Doc_No")) {
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setDoc_No(alert_EditText.getText().toString());
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationDoc_no(alert_EditText.getText().toString(),
                                rfidList);
                    } else if (title.equals("Price_2")) {
                        // Price_2 updates through updateQuotationPrice2, as in the single-row
                        // path.
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setPrice_2(Float.parseFloat(alert_EditText.getText().toString()));
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationPrice2(Float.parseFloat(alert_EditText.getText().toString()),
                                rfidList);
                    } else if (title.equals("Date")) {
                        // The date text is stored as typed, on every row.
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setDate(alert_EditText.getText().toString());
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationDate(alert_EditText.getText().toString(),
                                rfidList);
                    } else if (title.equals("Silver_Wt")) {
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setSilver_Wt(Float.parseFloat(alert_EditText.getText().toString()));
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationSilver_Wt(Float.parseFloat(alert_EditText.getText().toString()),
                                rfidList);
                    } else if (title.equals("Pearl_wt_pcs")) {
                        // Matched by the title "Pearl_wt_pcs", as in the other two chains.
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setPearl_wt(Float.parseFloat(alert_EditText.getText().toString()));
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationPearl_Wt(Float.parseFloat(alert_EditText.getText().toString()),
                                rfidList);
                    } else if (title.equals("Season")) {
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setSeason(alert_EditText.getText().toString());
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationSeason(alert_EditText.getText().toString(),
                                rfidList);
                    } else if (title.equals("Sieve")) {
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setSieve(alert_EditText.getText().toString());
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationSieve(alert_EditText.getText().toString(),
                                rfidList);
                    } else if (title.equals("Purity")) {
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setPurity(alert_EditText.getText().toString());
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationPurity(alert_EditText.getText().toString(),
                                rfidList);
                    } else if (title.equals("Time")) {
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setTime(alert_EditText.getText().toString());
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationTime(alert_EditText.getText().toString(),
                                rfidList);
                    } else if (title.equals("Size")) {
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setSize(alert_EditText.getText().toString());
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationSize(alert_EditText.getText().toString(),
                                rfidList);
                    } else if (title.equals("Shape")) {
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setShape(alert_EditText.getText().toString());
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationShape(alert_EditText.getText().toString(),
                                rfidList);
                    } else if (title.equals("Cert")) {
                        rfidList.clear();
                        for (CloudHolder holder : quotationList) {
                            holder.setCert(alert_EditText.getText().toString());
                            rfidList.add(quoteItemCode(holder.getItem_Code()));
                        }
                        ValueDAO.getInstance().updateQuotationCert(alert_EditText.getText().toString(),
                                rfidList);
                    }

                    // The delete-and-reinsert runs on the UI thread using the quotationList
                    // field edited above. The dialog closes only after it has finished.
                    Thread mThread = new Thread() {
                        @Override
                        public void run() {
                            preferences.putQuotValueChanged(QuotationEditActivity.this, true);
                            ValueDAO.getInstance().deleteAllQuotationRows();
                            ValueDAO.getInstance().insertQuotationList(quotationList);
                            preferences.putisChangedorALL(QuotationEditActivity.this, true);
                        }
                    };
                    mThread.run();

                    // This handler never shows the spinner or sets the touch block itself; these
                    // calls clear any left by the change button.
                    pbLoading.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    value = true;
                }

                // Both outcomes close the dialog. Empty input therefore closes it with nothing
                // written, while the form field has already been cleared.
                if (value) {
                    pbLoading.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    alertDialog.dismiss();
                }
                if (!value) {
                    pbLoading.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    alertDialog.dismiss();
                }
                // UserUtils.hideKeyboard is called after the dialog closes, alongside the
                // InputMethodManager call made at the start of the handler.
                UserUtils.hideKeyboard(QuotationEditActivity.this);
            }
        });


        // Keeps the keyboard in its current state when the dialog appears, instead of forcing it
        // open or closed.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // Shows the dialog. Its window exists from this point on.
        alertDialog.show();
        // Set after show, once the dialog's window has been created, to stretch it across the
        // screen width and fit its height to the content.
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Clears the keep-screen-on flag that onCreate added to this activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
