/*
 * Lets the user set the column names used in the consignment report, one for the serial number and
 * one for quantity, each with a checkbox. The serial-number box is always checked and cannot be
 * changed, and the quantity box starts checked. Both text fields start with the default names from
 * string resources. Nothing is stored until the user confirms in a dialog. Confirming writes all
 * values and a saved flag to preferences and closes the screen.
 */
package com.solravia.iceadvance.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.SmoothCheckBox;

public class MappingConsignmentActivity extends BaseActivity {

    private EditText itemcode;
    private EditText qty;
    private SmoothCheckBox scbitemcode;
    private SmoothCheckBox scbqty;

    private Button savemap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapping_consignment);
        setTitle(getResources().getString(R.string.columns_for_report));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        itemcode = (EditText) findViewById(R.id.map_consignment_itemcode);
        qty = (EditText) findViewById(R.id.map_consignment_qty);
        scbitemcode = (SmoothCheckBox) findViewById(R.id.map_consignment_scbitemcode);
        scbqty = (SmoothCheckBox) findViewById(R.id.map_consignment_scbqty);
        savemap = (Button) findViewById(R.id.map_consignment_savemap);

        // The serial-number column is forced on; it is checked here and both enabling and clicking
        // are turned off so the user cannot clear it.
        scbitemcode.setChecked(true);
        scbitemcode.setEnabled(false);
        scbitemcode.setClickable(false);

        scbqty.setChecked(true);

        itemcode.setText(getResources().getString(R.string.serialno));
        qty.setText(getResources().getString(R.string.qty));

        savemap.setOnClickListener(v -> {
            saveDialog();
        });
    }

    /**
     * Choosing no just closes the dialog and writes nothing. Choosing yes writes both names, both
     * checkbox states and the saved flag through prefUtils from BaseActivity, then finishes the
     * activity.
     */
    public void saveDialog() {
        QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(this);
        qustomDialogBuilder.setTitle(getResources().getString(R.string.tagit_ice_advance));
        qustomDialogBuilder.setMessage(getResources().getString(R.string.confirmcolumn));
        qustomDialogBuilder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setCancelable(true);

        qustomDialogBuilder.setNegativeButton(getResources().getString(R.string.w_no), (dialogInterface, i) -> {});
        qustomDialogBuilder.setPositiveButton(getResources().getString(R.string.w_yes), (dialogInterface, i) -> {

            prefUtils.putConsignmentMapSerialNo(MappingConsignmentActivity.this, itemcode.getText().toString() + "");
            prefUtils.putConsignmentMapSerialNoCheck(MappingConsignmentActivity.this, scbitemcode.isChecked());
            prefUtils.putConsignmentMapEditQuantity(MappingConsignmentActivity.this, qty.getText().toString() + "");
            prefUtils.putConsignmentMapqtyCheck(MappingConsignmentActivity.this, scbqty.isChecked());
            // The saved flag is written last, after the four mapping values.
            prefUtils.putisConsignmentMapMapSaved(MappingConsignmentActivity.this, true);

            finish();
        });
        qustomDialogBuilder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
