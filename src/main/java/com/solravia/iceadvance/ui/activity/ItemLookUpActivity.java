/*
 * Shows the stock details of one item, found from a scanned tag or a code typed in the search
 * field. Raw reads arrive in scanTag, and TSL reads in the model handler; both are converted to an
 * item code and passed to showTag. showTag ignores empty codes and the code already shown, writes
 * the code into the search field and calls lookUp. lookUp fetches the stock record from ValueDAO,
 * hides the card when there is none, and otherwise fills each row through row() and loads the
 * image. shownCode is the state these paths share. onResume and onPause switch the model and the
 * IceAdvance visibility flag, and onPause also stops any scan the button started.
 */
package com.solravia.iceadvance.ui.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.databinding.ActivityItemLookupBinding;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.inventory.InventoryModel;
import com.solravia.iceadvance.inventory.ModelBase;
import com.solravia.iceadvance.inventory.WeakHandler;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.ui.activity.bluetooth.BlueetoothScanActivity;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;

import java.io.File;

/**
 * Shows one stock item: a scanned tag (Zebra, TPS and UHF reads come through IceAdvance.scanTag, TSL
 * reads through this screen's InventoryModel) or a code typed in the search field is decoded the way
 * the stock tab decodes tags and looked up in the loaded stock. A row is shown for each field the
 * client's mapping names (the "SP-*" labels CustomizeItemViewActivity stores), as "label: value"; the
 * item code always shows.
 */
public class ItemLookUpActivity extends BaseActivity {

    /**
     * Holds the views of activity_item_lookup; every view here is reached through it.
     */
    private ActivityItemLookupBinding binding;
    /**
     * TPS and UHF scanning started by the scan button.
     */
    private boolean scanning = false;
    /**
     * The code shown last, so repeated reads of the same tag are looked up once.
     */
    private String shownCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_item_lookup);
        setSupportActionBar(binding.myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Tints the up arrow white.
        binding.myToolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        binding.toolbarTitle.setText(R.string.w_item_lookup);

        // Runs before any read is turned into an item code.
        readClientPrefixes();

        // The commander and model serve TSL reads. The model posts its reads to
        // mGenericModelHandler and takes its session from preferences before updateConfiguration.
        makeCommander();
        mModel = new InventoryModel(this);
        mModel.setCommander(getCommander());
        mModel.setHandler(mGenericModelHandler);
        mModel.setSessionValue(prefUtils.getSession(this));
        mModel.updateConfiguration();
        mModel.setMenuName("");

        binding.toolbarBtConnect.setOnClickListener(v -> startActivity(new Intent(this, BlueetoothScanActivity.class)));
        // Each press flips the scanning flag and starts or stops the inventory to match.
        binding.scanTps.setOnClickListener(v -> toggleScan(!scanning));
        // A typed code is looked up as it is, without decoding.
        binding.searchCloudId.setOnEditorActionListener((v, actionId, event) -> {
            // Clearing shownCode lets a code be looked up again even if it is the one shown.
            // Returning true consumes the editor action.
            shownCode = "";
            lookUp(binding.searchCloudId.getText().toString().trim());
            UserUtils.hideKeyboard(this);
            return true;
        });
        // Stays hidden until a lookup finds an item.
        binding.cardView2.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IceAdvance.getInstance().setItemLookUpVisibility(true, this);
        mModel.setEnabled(true);
        // With TPS connected, the battery level comes from IceAdvance.BatteryTPS; with no reader
        // at all, the connect button replaces the battery icon.
        boolean tps = tpsConnected();
        // TSL and Zebra readers scan with their trigger; the button starts TPS and UHF inventories.
        binding.scanTps.setVisibility(tps || uhfConnected() ? View.VISIBLE : View.GONE);
        if (isReaderConnected()) {
            binding.toolbarBtConnect.setVisibility(View.GONE);
            binding.batteryPercentage.setVisibility(View.VISIBLE);
            if (tps) {
                setZebraBattery(IceAdvance.BatteryTPS);
            }
        } else {
            binding.toolbarBtConnect.setVisibility(View.VISIBLE);
            binding.toolbarBtConnect.setText(R.string.w_connect_scanner);
            binding.batteryPercentage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // Ends an inventory the button started, so reads stop once the screen is left;
        // super.onPause runs last.
        if (scanning) {
            toggleScan(false);
        }
        mModel.setEnabled(false);
        IceAdvance.getInstance().setItemLookUpVisibility(false, this);
        super.onPause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void toggleScan(boolean start) {
        // The flag is set before the inventory call, so onPause sees the latest choice.
        scanning = start;
        toggleInventory(start);
    }

    /**
     * A raw tag from IceAdvance (Zebra, TPS, UHF); may arrive off the main thread.
     */
    public void scanTag(String tag) {
        // Decoding and conversion run on the caller's thread; only the display goes to the UI
        // thread.
        String code = toItemCode(decodeInventory(tag));
        runOnUiThread(() -> showTag(code));
    }

    @Override
    public void setZebraBattery(int level) {
        // May be called off the main thread, hence runOnUiThread. The level selects the drawable's
        // image level.
        runOnUiThread(() -> {
            binding.batteryPercentage.setVisibility(View.VISIBLE);
            binding.batteryPercentage.setImageLevel(level);
        });
    }

    private void showTag(String code) {
        // Example: one tag read ten times is looked up once. A read of another tag and then the
        // first again looks it up twice, since only the last code is kept.
        if (UserUtils.isEmpty(code) || code.equals(shownCode)) {
            return;
        }
        binding.searchCloudId.setText(code);
        lookUp(code);
    }

    private void lookUp(String code) {
        // Set before the empty check, so an empty typed code also clears the last shown code.
        shownCode = code;
        if (UserUtils.isEmpty(code)) {
            return;
        }
        CloudHolder holder = ValueDAO.getInstance().getCloudHolder(code);
        // An unknown code hides the whole card, with a toast naming the code.
        if (holder == null) {
            binding.cardView2.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.s_item_not_in_stock) + " " + code, Toast.LENGTH_SHORT).show();
            return;
        }
        Debug.e("lookup", code);
        binding.cardView2.setVisibility(View.VISIBLE);
        // Falls back to the tag-code label when none is mapped, so the item code row shows
        // whenever the item has a code.
        String codeLabel = PrefUtils.geticodeSpinner(this);
        if (UserUtils.isEmpty(codeLabel) || codeLabel.equalsIgnoreCase("Select")) {
            codeLabel = getString(R.string.lbl_quot_tag_code);
        }
        row(binding.llItemcode, binding.itemcode, codeLabel, holder.getItem_Code());
        row(binding.llName, binding.itemName, PrefUtils.getNameSpinner(this), holder.getItemType_Name());
        row(binding.llDescription, binding.description, PrefUtils.getDescriptionSpinner(this), holder.getItem_Description());
        row(binding.llCategory, binding.category, PrefUtils.getCategorySpinner(this), holder.getCategory());
        row(binding.llQty, binding.qty, PrefUtils.getQuantitySpinner(this), holder.getQty());
        row(binding.llPrice, binding.price, PrefUtils.getPriceSpinner(this), holder.getTag_Price());
        row(binding.llPrice2, binding.price2, PrefUtils.getprice_2Spinner(this), holder.getPrice_2());
        row(binding.llGrossWeight, binding.grossWeight, PrefUtils.getGrossSpinner(this), holder.getGross_Wt());
        row(binding.llNetWeight, binding.netWeight, PrefUtils.getNetSpinner(this), holder.getNet_Wt());
        row(binding.llDiaWeight, binding.diawtWeight, PrefUtils.getDiaSpinner(this), holder.getDia_Wt());
        row(binding.llStWeight, binding.stwtWeight, PrefUtils.getStSpinner(this), holder.getSt_Wt());
        row(binding.llGoldweight, binding.goldWeight, PrefUtils.getGoldSpinner(this), holder.getGold_Oth_Wt());
        row(binding.llCaratNo, binding.caratno, PrefUtils.getcaratSpinner(this), holder.getCarat());
        row(binding.llDiaPCNO, binding.diapcsno, PrefUtils.getdia_pcsSpinner(this), holder.getDia_pcs());
        row(binding.llSTOthWTNO, binding.stOtherWt, PrefUtils.getot_st_wtSpinner(this), holder.getOt_st_Wt());
        row(binding.llSilver, binding.silverWtNo, PrefUtils.getsilver_wtSpinner(this), holder.getSilver_Wt());
        row(binding.llPearl, binding.pearlWtNo, PrefUtils.getpearl_wtSpinner(this), holder.getPearl_wt());
        row(binding.llLocation, binding.location, PrefUtils.getLocationSpinner(this), holder.getLocation_Name());
        row(binding.llZone, binding.zoneWt, PrefUtils.getZoneSpinner(this), holder.getZone());
        row(binding.llDesignCode, binding.designCode, PrefUtils.getdesigncodeSpinner(this), holder.getDesign_code());
        row(binding.llDiaColor, binding.diaColor, PrefUtils.getdia_colorSpinner(this), holder.getDia_color());
        row(binding.llTrayNo, binding.trayNo, PrefUtils.gettray_noSpinner(this), holder.getTray_no());
        row(binding.llDiaDescription, binding.diaDesc, PrefUtils.getdia_descSpinner(this), holder.getDia_desc());
        row(binding.llSTDesction, binding.stDesc, PrefUtils.getst_descSpinner(this), holder.getSt_desc());
        row(binding.llDocNo, binding.docNo, PrefUtils.getdoc_noSpinner(this), holder.getDoc_No());
        row(binding.llDate, binding.date, PrefUtils.getdateSpinner(this), holder.getDate());
        row(binding.llSeason, binding.seassion, PrefUtils.getseasonSpinner(this), holder.getSeason());
        row(binding.llSieve, binding.sieveWt, PrefUtils.getsieveSpinner(this), holder.getSieve());
        row(binding.llPurity, binding.purity, PrefUtils.getpuritySpinner(this), holder.getPurity());
        row(binding.llTime, binding.timeWt, PrefUtils.gettimeSpinner(this), holder.getTime());
        row(binding.llSize, binding.sizeWt, PrefUtils.getsizeSpinner(this), holder.getSize());
        row(binding.llShape, binding.shapeWt, PrefUtils.getshapeSpinner(this), holder.getShape());
        row(binding.llCert, binding.certWt, PrefUtils.getcertSpinner(this), holder.getCert());

        // A URL loads remotely, anything else as a local file, as in the catalogue.
        String image = holder.getImg_url();
        // "http" also matches https URLs. An empty path hides the image, so no image from a
        // previous item stays on screen.
        if (UserUtils.isEmpty(image)) {
            binding.imageView.setVisibility(View.GONE);
        } else {
            binding.imageView.setVisibility(View.VISIBLE);
            if (image.startsWith("http")) {
                Glide.with(this).load(image).placeholder(R.drawable.placeholders).into(binding.imageView);
            } else {
                Glide.with(this).load(new File(image)).placeholder(R.drawable.placeholders).into(binding.imageView);
            }
        }
    }

    /**
     * Shown only when the mapping names the field ("Select" = not mapped) and the item has a value.
     */
    private void row(LinearLayout layout, TextView text, String label, Object value) {
        // Hidden when the label is empty or "Select", or the value is null or empty as text; a
        // numeric 0 still shows. Example: label "Gross" and value 5.2 give "Gross: 5.2".
        if (UserUtils.isEmpty(label) || label.equalsIgnoreCase("Select") || value == null || UserUtils.isEmpty(String.valueOf(value))) {
            layout.setVisibility(View.GONE);
            return;
        }
        text.setText(label + ": " + value);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * TSL reads: decoded already by the model when filtering while scanning is on.
     */
    private final WeakHandler<ItemLookUpActivity> mGenericModelHandler = new WeakHandler<ItemLookUpActivity>(this) {
        @Override
        public void handleMessage(Message msg, ItemLookUpActivity activity) {
            // Only notification messages are used, and texts containing "No tran" are skipped.
            // When filterWhileScanning is on, the model has already decoded the data; otherwise
            // decodeInventory runs here first.
            if (msg.what == ModelBase.MESSAGE_NOTIFICATION) {
                String data = (String) msg.obj;
                if (data != null && !data.contains("No tran")) {
                    showTag(toItemCode(filterWhileScanning ? data : decodeInventory(data)));
                }
            }
        }
    };
}
