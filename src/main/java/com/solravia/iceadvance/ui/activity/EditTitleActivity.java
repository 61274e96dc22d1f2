/*
 * Lets the user rename the label shown for each quotation field and choose which fields are
 * included, keeping both in preferences. onCreate binds twelve core text fields and twenty-one
 * extra ones, each paired with a SmoothCheckBox. It seeds each checkbox from a stored boolean and
 * each text field except itemCode from a stored label or a default string. Tapping a field opens
 * displayAlertDialog, whose button writes the new label into the field and, off the UI thread,
 * into preferences, then rewrites the stored quotation rows. The save button asks for
 * confirmation, then stores every checkbox state except the locked item-code one and closes the
 * activity.
 */
package com.solravia.iceadvance.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the widgets and the label strings read in onCreate; the label fields are read once and are
 * not refreshed when displayAlertDialog stores a new value.
 */
public class EditTitleActivity extends BaseActivity {

	/**
	 * Dialog most recently built by displayAlertDialog; the change button dismisses whatever this
	 * field holds at click time, which is its own dialog while only one edit dialog is open.
	 */
	private AlertDialog alertDialog;
	private Button saveQuotation;
	/**
	 * Progress bar that this class only ever hides, once a label change has been handed to the
	 * background threads.
	 */
	private ProgressBar pbLoading;
	private int position;

	/**
	 * Label fields for the core columns; each one except itemCode shows a stored label or a
	 * default string and opens the edit dialog when tapped.
	 */
	private TextInputEditText itemCode, category, itemName, itemDescription, tagPrice, quantity, grossWeight, netWeight,
			diaWeight, stWeight, goldOthWeight, location;
	/**
	 * Label fields for the extra columns, handled like the core ones, except that Img_url's dialog
	 * title is a literal rather than a string resource.
	 */
	private TextInputEditText  Img_url , Carat , Dia_pcs , Ot_st_Wt , Design_code , Dia_color , Tray_no , Dia_desc , St_desc ,
			Doc_No , Price_2 , Date_ , Silver_Wt , Pearl_wt , Season , Sieve , Purity , Time , Size , Shape , Cert;

	/**
	 * Inclusion checkboxes for the extra columns, one per field above, each seeded from and saved
	 * to its own stored boolean.
	 */
	private  SmoothCheckBox scbimage, scbcarat, scbDia_pcs, scbOt_st_Wt, scbDesign_code, scbDia_color, scbTray_no, scbDia_desc, scbSt_desc, scbDoc_No,
			scbPrice_2, scbDate_, scbSilver_wt, scbPearl_wt, scbSeason, scbSieve, scbPurity, scbTime, scbSize, scbShape ,scbcert;
	/**
	 * Checkboxes for the core columns; scbitemcode is forced on and locked, and it is the only box
	 * whose state the save button does not store.
	 */
	private SmoothCheckBox scbitemcode, scbcategory, scbitemName, scbdescription, scbprice, scbqty, scbgrwt, scbnetwt, scbdiaweight, scbstWeight,
			scbgoldOthWeight, scblocation;
	/**
	 * Instance used for the save, get and put calls; the checkbox seeding in onCreate goes through
	 * static getters on the class instead.
	 */
	private PrefUtils preferences = new PrefUtils();

	/**
	 * Snapshot of the stored quotation rows, filled by the worker thread in displayAlertDialog and
	 * written back by a second thread; only the serial-number branch edits it before the rewrite.
	 */
	private ArrayList<CloudHolder> quotationList = new ArrayList<>();
	private List<String> rfidList = new ArrayList<>();
	/**
	 * Core labels loaded from preferences once in onCreate; a null value makes the matching field
	 * fall back to its default resource string.
	 */
	private String editName, editDescription, editCategory, editQuantity, editPrice, editGrossWeight, editNetWeight,
			editDiaWeight, editStWeight, editGoldWeight, editLocation;
	/**
	 * Extra-column labels, loaded and defaulted the same way as the core ones.
	 */
	private String editImg_url, editCarat, editDia_pcs, editOt_st_Wt, editDesign_code, editDia_color, editTray_no, editDia_desc, editSt_desc,
			editDoc_No, editPrice_2, editDate_, editSilver_Wt, editPearl_wt, editSeason, editSieve, editPurity, editTime, editSize, editShape, editCert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Binds all views, seeds the checkboxes and labels from preferences and attaches
		// listeners, once per creation of the activity; labels stored elsewhere are only picked up
		// when the activity is created again.
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.w_edit));
		setContentView(R.layout.quotation_edit_title_activity);
		// Kept on for the life of the activity and cleared again in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// These lookups must follow setContentView, or findViewById returns null and the setText
		// and setOnClickListener calls further down fail.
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


		Img_url = findViewById(R.id.img_url);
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

		// Checkbox ids mostly mirror the field names, with some spelling differences in the
		// layout, such as scbPrice2_ for scbPrice_2 and scbitemname for scbitemName.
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

		scbimage = findViewById(R.id.scbimage);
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

		// Progress bar from the activity layout, hidden in displayAlertDialog after a label has
		// been stored.
		pbLoading = findViewById(R.id.act_edit_title_pb);

		// The item-code column is always included: its box is checked, disabled and made
		// unclickable, so it never changes and the save handler does not persist it.
		scbitemcode.setChecked(true);
		scbitemcode.setEnabled(false);
		scbitemcode.setClickable(false);
		// Every other box starts from its stored boolean, so reopening the screen shows the
		// choices last confirmed with the save button.
		scbdescription.setChecked(PrefUtils.getQuotationDescription(this));
		scbitemName.setChecked(PrefUtils.getQuotationItemName(this));
		scbcategory.setChecked(PrefUtils.getQuotationCategory(this));
		scbqty.setChecked(PrefUtils.getQuotationQuantity(this));
		scbprice.setChecked(PrefUtils.getQuotationPrice(this));
		scbgrwt.setChecked(PrefUtils.getQuotationgrwt(this));
		scbnetwt.setChecked(PrefUtils.getQuotationnetwt(this));
		scbdiaweight.setChecked(PrefUtils.getQuotationdiaweight(this));
		scbstWeight.setChecked(PrefUtils.getQuotationstWeight(this));
		scbgoldOthWeight.setChecked(PrefUtils.getQuotationgoldOthWeight(this));
		scblocation.setChecked(PrefUtils.getQuotationlocation(this));
		scbimage.setChecked(PrefUtils.getQuotationImage(this));
		scbcarat.setChecked(PrefUtils.getQuotationcarat(this));
		scbDia_pcs.setChecked(PrefUtils.getQuotationDia_pcs(this));
		scbOt_st_Wt.setChecked(PrefUtils.getQuotationOt_st_Wt(this));
		scbDesign_code.setChecked(PrefUtils.getQuotationDesign_code(this));
		scbDia_color.setChecked(PrefUtils.getQuotationDia_color(this));
		scbTray_no.setChecked(PrefUtils.getQuotationTray_no(this));
		scbDia_desc.setChecked(PrefUtils.getQuotationDia_desc(this));
		scbSt_desc.setChecked(PrefUtils.getQuotationSt_desc(this));
		scbDoc_No.setChecked(PrefUtils.getQuotationDoc_no(this));
		scbPrice_2.setChecked(PrefUtils.getQuotationPrice_2(this));
		scbDate_.setChecked(PrefUtils.getQuotationDate_(this));
		scbSilver_wt.setChecked(PrefUtils.getQuotationSilver_wt(this));
		scbPearl_wt.setChecked(PrefUtils.getQuotationPearl_wt(this));
		scbSeason.setChecked(PrefUtils.getQuotationSeason(this));
		scbSieve.setChecked(PrefUtils.getQuotationSieve(this));
		scbPurity.setChecked(PrefUtils.getQuotationPurity(this));
		scbTime.setChecked(PrefUtils.getQuotationTime(this));
		scbSize.setChecked(PrefUtils.getQuotationSize(this));
		scbShape.setChecked(PrefUtils.getQuotationShape(this));
		scbcert.setChecked(PrefUtils.getQuotationcert(this));

		saveQuotation = findViewById(R.id.saveQuotationMap);

		// Saving goes through a confirmation dialog; choosing no or cancelling leaves every stored
		// flag as it was, even if boxes were toggled on screen.
		saveQuotation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new confirmation dialog is built on each tap, so no dialog state carries over
				// between taps.
				final QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(EditTitleActivity.this);
				qustomDialogBuilder.setTitle(getResources().getString(R.string.app_name));
				qustomDialogBuilder.setMessage(getResources().getString(R.string.confirmcolumn));
				qustomDialogBuilder.setTitleColor(getResources().getColor(R.color.colorPrimary));
				qustomDialogBuilder.setDividerColor(getResources().getColor(R.color.colorPrimary));
				qustomDialogBuilder.setCancelable(true);
				// No only closes the dialog; the activity stays open with its boxes as the user
				// left them.
				qustomDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						}).setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

						// Each box's current state goes to its own stored boolean; the writes are
						// independent, so their order does not matter.
						preferences.saveQuotationCategory(EditTitleActivity.this, scbcategory.isChecked());
						preferences.saveQuotationItemName(EditTitleActivity.this, scbitemName.isChecked());
						preferences.saveQuotationDescription(EditTitleActivity.this, scbdescription.isChecked());
						preferences.saveQuotationQuantity(EditTitleActivity.this, scbqty.isChecked());
						preferences.saveQuotationPrice(EditTitleActivity.this, scbprice.isChecked());
						preferences.saveQuotationgrwt(EditTitleActivity.this, scbgrwt.isChecked());
						preferences.saveQuotationnetwt(EditTitleActivity.this, scbnetwt.isChecked());
						preferences.saveQuotationDiaweight(EditTitleActivity.this, scbdiaweight.isChecked());
						preferences.saveQuotationstWeight(EditTitleActivity.this, scbstWeight.isChecked());
						preferences.saveQuotationgoldOthWeight(EditTitleActivity.this, scbgoldOthWeight.isChecked());
						preferences.saveQuotationlocation(EditTitleActivity.this, scblocation.isChecked());

						// Extra-column flags, stored the same way as the core ones above.
						preferences.saveQuotationImage(EditTitleActivity.this, scbimage.isChecked());
						preferences.saveQuotationcarat(EditTitleActivity.this, scbcarat.isChecked());
						preferences.saveQuotationDia_pcs(EditTitleActivity.this, scbDia_pcs.isChecked());
						preferences.saveQuotationOt_st_Wt(EditTitleActivity.this, scbOt_st_Wt.isChecked());
						preferences.saveQuotationDesign_code(EditTitleActivity.this, scbDesign_code.isChecked());
						preferences.saveQuotationDia_color(EditTitleActivity.this, scbDia_color.isChecked());
						preferences.saveQuotationTray_no(EditTitleActivity.this, scbTray_no.isChecked());
						preferences.saveQuotationDia_desc(EditTitleActivity.this, scbDia_desc.isChecked());
						preferences.saveQuotationSt_desc(EditTitleActivity.this, scbSt_desc.isChecked());
						preferences.saveQuotationDoc_no(EditTitleActivity.this, scbDoc_No.isChecked());
						preferences.saveQuotationPrice_2(EditTitleActivity.this, scbPrice_2.isChecked());
						preferences.saveQuotationDate_(EditTitleActivity.this, scbDate_.isChecked());
						preferences.saveQuotationSilver_wt(EditTitleActivity.this, scbSilver_wt.isChecked());
						preferences.saveQuotationPearl_wt(EditTitleActivity.this, scbPearl_wt.isChecked());
						preferences.saveQuotationSeason(EditTitleActivity.this, scbSeason.isChecked());
						preferences.saveQuotationSieve(EditTitleActivity.this, scbSieve.isChecked());
						preferences.saveQuotationPurity(EditTitleActivity.this, scbPurity.isChecked());
						preferences.saveQuotationTime(EditTitleActivity.this, scbTime.isChecked());
						preferences.saveQuotationSize(EditTitleActivity.this, scbSize.isChecked());
						preferences.saveQuotationShape(EditTitleActivity.this, scbShape.isChecked());
						preferences.saveQuotationcert(EditTitleActivity.this, scbcert.isChecked());

						// One more stored flag, set to true on every confirmed save no matter
						// which boxes changed.
						preferences.saveQuotationMap(EditTitleActivity.this, true);
						dialogInterface.dismiss();
						// Closing the activity also leads to onDestroy, which clears the
						// keep-screen-on flag.
						finish();
					}
				});
				qustomDialogBuilder.show();
			}
		});

		// Read once here; displayAlertDialog writes new labels to preferences but these fields
		// keep the values from this point, and the category and name dialog hints use them.
		editName = preferences.getEditName(this);
		editDescription = preferences.getEdiDescription(this);
		editCategory = preferences.getEditCategory(this);
		editQuantity = preferences.getEditQuantity(this);
		editPrice = preferences.getEditPrice(this);
		editGrossWeight = preferences.getEditGrossWeight(this);
		editNetWeight = preferences.getEditNetWeight(this);
		editDiaWeight = preferences.getEditDiaWeight(this);
		editStWeight = preferences.getEditStWeight(this);
		editGoldWeight = preferences.getEditGoldWeight(this);
		editLocation = preferences.getEditLocation(this);
		editImg_url = preferences.getEditImg_url(this);
		editCarat = preferences.getEditCarat(this);
		editDia_pcs = preferences.getEditDia_pcs(this);
		editOt_st_Wt = preferences.getEditOt_st_Wt(this);
		editDesign_code = preferences.getEditDesign_code(this);
		editDia_color = preferences.getEditDia_color(this);
		editTray_no = preferences.getEditTray_no(this);
		editDia_desc = preferences.getEditDia_desc(this);
		editSt_desc = preferences.getEditSt_desc(this);
		editDoc_No = preferences.getEditDoc_No(this);
		editPrice_2 = preferences.getEditPrice_2(this);
		editDate_ = preferences.getEditDate(this);
		editSilver_Wt = preferences.getEditSilver_Wt(this);
		editPearl_wt = preferences.getEditPearl_wt(this);
		editSeason = preferences.getEditSeason(this);
		editSieve = preferences.getEditSieve(this);
		editPurity = preferences.getEditPurity(this);
		editTime = preferences.getEditTime(this);
		editSize = preferences.getEditSize(this);
		editShape = preferences.getEditShape(this);
		editCert = preferences.getEditCert(this);

		// Logs the name label as loaded, which prints null when the getter returned none.
		Log.d("str", "str" + editName);

		// Name and description only get their text set, e.g. a stored name label becomes the text
		// and a null one shows the R.string.name default.
		if (editName != null) {
			itemName.setText(editName);
		} else {
			itemName.setText(getString(R.string.name));
		}

		if (editDescription != null) {
			itemDescription.setText(editDescription);
		} else {
			itemDescription.setText(getString(R.string.description));
		}
		// From category through location the label is also set as the hint, so clearing the text
		// still shows the current label.
		if (editCategory != null) {
			category.setText(editCategory);
			category.setHint(editCategory);
		} else {
			category.setText(getString(R.string.category));
			category.setHint(getString(R.string.category));
		}

		if (editQuantity != null) {
			quantity.setText(editQuantity);
			quantity.setHint(editQuantity);
		} else {
			quantity.setText(getString(R.string.quantity));
			quantity.setHint(getString(R.string.quantity));
		}

		if (editPrice != null) {
			tagPrice.setText(editPrice);
			tagPrice.setHint(editPrice);
		} else {
			tagPrice.setText(getString(R.string.price));
			tagPrice.setHint(getString(R.string.price));
		}

		if (editGrossWeight != null) {
			grossWeight.setText(editGrossWeight);
			grossWeight.setHint(editGrossWeight);
		} else {
			grossWeight.setHint(getResources().getString(R.string.grosswt));
			grossWeight.setText(getString(R.string.grosswt));
		}

		if (editNetWeight != null) {
			netWeight.setText(editNetWeight);
			netWeight.setHint(editNetWeight);
		} else {
			netWeight.setHint(getResources().getString(R.string.netwt));
			netWeight.setText(getString(R.string.netwt));
		}

		if (editDiaWeight != null) {
			diaWeight.setText(editDiaWeight);
			diaWeight.setHint(editDiaWeight);
		} else {
			diaWeight.setHint(getResources().getString(R.string.diawt));
			diaWeight.setText(getString(R.string.diawt));
		}

		if (editStWeight != null) {
			stWeight.setText(editStWeight);
			stWeight.setHint(editStWeight);
		} else {
			stWeight.setHint(getResources().getString(R.string.stwt));
			stWeight.setText(getString(R.string.stwt));
		}

		if (editGoldWeight != null) {
			goldOthWeight.setText(editGoldWeight);
			goldOthWeight.setHint(editGoldWeight);
		} else {
			goldOthWeight.setHint(getResources().getString(R.string.goldothwt));
			goldOthWeight.setText(getString(R.string.goldothwt));
		}

		if (editLocation != null) {
			location.setText(editLocation);
			location.setHint(editLocation);
		} else {
			location.setHint(getResources().getString(R.string.location));
			location.setText(getString(R.string.location));
		}


		// Extra fields use the same null fallback but set text only, never a hint.
		if (editImg_url != null) {
			Img_url.setText(editImg_url);
		} else {
			Img_url.setText(getString(R.string.img_url));
		}



		if (editCarat != null) {
			Carat.setText(editCarat);
		} else {
			Carat.setText(getString(R.string.carat));
		}

		if (editDia_pcs != null) {
			Dia_pcs.setText(editDia_pcs);
		} else {
			Dia_pcs.setText(getString(R.string.diapcs));
		}

		if (editOt_st_Wt != null) {
			Ot_st_Wt.setText(editOt_st_Wt);
		} else {
			Ot_st_Wt.setText(getString(R.string.otstwt));
		}

		if (editDesign_code != null) {
			Design_code.setText(editDesign_code);
		} else {
			Design_code.setText(getString(R.string.designcode));
		}


		if (editDia_color != null) {
			Dia_color.setText(editDia_color);
		} else {
			Dia_color.setText(getString(R.string.diacolor));
		}

		if (editTray_no != null) {
			Tray_no.setText(editTray_no);
		} else {
			Tray_no.setText(getString(R.string.trayno));
		}

		if (editDia_desc != null) {
			Dia_desc.setText(editDia_desc);
		} else {
			Dia_desc.setText(getString(R.string.diadesc));
		}

		if (editSt_desc != null) {
			St_desc.setText(editSt_desc);
		} else {
			St_desc.setText(getString(R.string.stdesc));
		}

		if (editDoc_No != null) {
			Doc_No.setText(editDoc_No);
		} else {
			Doc_No.setText(getString(R.string.docno));
		}

		if (editPrice_2 != null) {
			Price_2.setText(editPrice_2);
		} else {
			Price_2.setText(getString(R.string.price2));
		}

		if (editDate_ != null) {
			Date_.setText(editDate_);
		} else {
			Date_.setText(getString(R.string.date));
		}

		if (editSilver_Wt != null) {
			Silver_Wt.setText(editSilver_Wt);
		} else {
			Silver_Wt.setText(getString(R.string.silverwt));
		}

		if (editPearl_wt != null) {
			Pearl_wt.setText(editPearl_wt);
		} else {
			Pearl_wt.setText(getString(R.string.pearlwtpcs));
		}

		if (editSeason != null) {
			Season.setText(editSeason);
		} else {
			Season.setText(getString(R.string.season));
		}

		if (editSieve != null) {
			Sieve.setText(editSieve);
		} else {
			Sieve.setText(getString(R.string.sieve));
		}
		if (editPurity != null) {
			Purity.setText(editPurity);
		} else {
			Purity.setText(getString(R.string.purity));
		}
		if (editTime != null) {
			Time.setText(editTime);
		} else {
			Time.setText(getString(R.string.time));
		}

		if (editSize != null) {
			Size.setText(editSize);
		} else {
			Size.setText(getString(R.string.size));
		}
		if (editShape != null) {
			Shape.setText(editShape);
		} else {
			Shape.setText(getString(R.string.shape));
		}
		if (editCert != null) {
			Cert.setText(editCert);
		} else {
			Cert.setText(getString(R.string.cert));
		}
		// Logs the itemName view object's toString, not the text it holds.
		Log.d("itemName","itemName" +itemName);
		// Each tap passes the dialog title, the field to update and its current text; that title
		// later picks the preference key, so it must equal the string the dialog compares it with.
		category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.category), category, category.getText().toString());
			}
		});
		itemName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.name), itemName, itemName.getText().toString());
			}
		});

		itemDescription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.description), itemDescription,
						itemDescription.getText().toString());
			}
		});

		tagPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.price), tagPrice, tagPrice.getText().toString());
			}
		});

		quantity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.quantity), quantity, quantity.getText().toString());
			}
		});

		grossWeight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.grosswt), grossWeight,
						grossWeight.getText().toString());
			}
		});

		netWeight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.netwt), netWeight, netWeight.getText().toString());
			}
		});

		diaWeight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.diawt), diaWeight, diaWeight.getText().toString());
			}
		});

		stWeight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.stwt), stWeight, stWeight.getText().toString());
			}
		});

		goldOthWeight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.goldothwt), goldOthWeight,
						goldOthWeight.getText().toString());
			}
		});

		location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.location), location,
						location.getText().toString());
			}
		});

		// The literal title here is what the change button compares against when choosing the
		// image label's key.
		Img_url.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog("Img_url", Img_url, Img_url.getText().toString());
			}
		});

		Carat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.carat), Carat,
						Carat.getText().toString());
			}
		});

		Dia_pcs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.diapcs), Dia_pcs, Dia_pcs.getText().toString());
			}
		});

		Ot_st_Wt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.otstwt), Ot_st_Wt, Ot_st_Wt.getText().toString());
			}
		});

		Design_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.designcode), Design_code, Design_code.getText().toString());
			}
		});

		Dia_color.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.diacolor), Dia_color, Dia_color.getText().toString());
			}
		});

		Tray_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.trayno), Tray_no, Tray_no.getText().toString());
			}
		});
		Dia_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.diadesc), Dia_desc, Dia_desc.getText().toString());
			}
		});
		St_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.stdesc), St_desc, St_desc.getText().toString());
			}
		});
		Doc_No.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.docno), Doc_No, Doc_No.getText().toString());
			}
		});
		Price_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.price2), Price_2, Price_2.getText().toString());
			}
		});
		Date_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.date), Date_, Date_.getText().toString());
			}
		});
		Silver_Wt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.silverwt), Silver_Wt, Silver_Wt.getText().toString());
			}
		});
		Pearl_wt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.pearlwtpcs), Pearl_wt, Pearl_wt.getText().toString());
			}
		});
		Season.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.season), Season, Season.getText().toString());
			}
		});
		Sieve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.sieve), Sieve, Sieve.getText().toString());
			}
		});
		Purity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.purity), Purity, Purity.getText().toString());
			}
		});
		Time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.time), Time, Time.getText().toString());
			}
		});
		Size.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.size), Size, Size.getText().toString());
			}
		});
		Shape.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.shape), Shape, Shape.getText().toString());
			}
		});
		// Last of the listeners; like the rest, it shows the field's current text in the dialog
		// rather than the label read in onCreate.
		Cert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				displayAlertDialog(getResources().getString(R.string.cert), Cert, Cert.getText().toString());
			}
		});
	}

	/**
	 * Removes the keep-screen-on flag added in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Shows a one-field edit dialog for the label in materialView, prefilled with currentValue and
	 * hinted with title. The title doubles as a key: it sets the input type and hint here and, on
	 * the change button, selects which preference gets the new text. An empty entry only clears
	 * materialView; a non-empty one is also stored and starts a reload and rewrite of the stored
	 * quotation rows.
	 */
	public void displayAlertDialog(final String title, final EditText materialView, String currentValue) {

		// A new builder and inflated view are made per call, so each dialog has its own edit box
		// and button.
		final QustomDialogBuilder builder = new QustomDialogBuilder(EditTitleActivity.this);
		View v = getLayoutInflater().inflate(R.layout.layout_custom_edittitle_dialog, null);
		builder.setCustomView(v, EditTitleActivity.this);
		builder.setTitle(getResources().getString(R.string.editdata));
		builder.setTitleColor(getResources().getColor(R.color.colorPrimary));
		builder.setDividerColor(getResources().getColor(R.color.colorPrimary));

		// These ids belong to the inflated custom view, not the activity layout, so they are
		// looked up on v.
		final TextInputEditText alert_materialEditText = v.findViewById(R.id.alert_materialEditText);
		TextInputLayout inputLayout = v.findViewById(R.id.inputLayout);
		RelativeLayout change_all_button = v.findViewById(R.id.change_all_button);

		// Starts from the field's current text, which is the stored label or the default string
		// set in onCreate, or a later edit.
		alert_materialEditText.setText(currentValue);
		inputLayout.setHint(title);
		alert_materialEditText.setHintTextColor(getResources().getColor(R.color.colorPrimary));

		// Every branch sets plain text input; only category and name also hint the edit box, with
		// the label loaded in onCreate or with the title when that is null. A title matching no
		// branch keeps the layout's input type.
		if (title.equals(getResources().getString(R.string.serialno))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.category))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			if (editCategory != null) {
				alert_materialEditText.setHint(editCategory);
			} else {
				alert_materialEditText.setHint(title);
			}
		} else if (title.equals(getResources().getString(R.string.name))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			if (editName != null) {
				alert_materialEditText.setHint(editName);
			} else {
				alert_materialEditText.setHint(title);
			}
		} else if (title.equals(getResources().getString(R.string.description))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.price))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.quantity))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.grosswt))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.netwt))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.diawt))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.stwt))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.goldothwt))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.location))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		}  else if (title.equals(getString(R.string.img_url))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.carat))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.diapcs))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.otstwt))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.designcode))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.diacolor))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.trayno))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.diadesc))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.stdesc))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.docno))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.price2))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.date))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.silverwt))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.pearlwtpcs))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.season))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.sieve))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.purity))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.time))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.size))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.shape))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (title.equals(getResources().getString(R.string.cert))) {
			alert_materialEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		}

		// Tapping outside or pressing back closes the dialog without touching the field or
		// preferences.
		builder.setCancelable(true);
		// The field changes at once; the stored label and row rewrite happen asynchronously, after
		// the dialog has already been dismissed below.
		change_all_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Runs before the empty check, so an empty entry still blanks the field on screen
				// even though nothing is stored.
				materialView.setText(alert_materialEditText.getText().toString());

				// Example: an empty entry stops here; a label such as Weight is stored under the
				// key chosen by title and the rows are rewritten.
				if (alert_materialEditText.getText().toString().length() != 0) {

					// The database read runs off the UI thread; the list it returns is then used
					// on the UI thread and by a second thread.
					Thread thread = new Thread() {
						@Override
						public void run() {

							// Replaces the shared quotationList field, so a later edit's load
							// overwrites what an earlier one loaded.
							quotationList = ValueDAO.getInstance().getQuotationList();

							// The dialog's edit box is read again here, after dismissal, so the
							// stored value is its text at this moment.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									// Only this branch changes the rows themselves, setting every
									// row's item code to the entered text; all other branches
									// store a label and leave the list as loaded.
									if (title.equals(getResources().getString(R.string.serialno))) {
										for (CloudHolder quotation : quotationList) {
											quotation.setItem_Code(alert_materialEditText.getText().toString());
										}
									} else if (title.equals(getResources().getString(R.string.category))) {
										// Each branch writes the key for its title; the first
										// equal title wins, so two resources with the same text
										// would both store to the earlier key.
										preferences.putEditCategory(EditTitleActivity.this, alert_materialEditText.getText().toString());

									} else if (title.equals(getResources().getString(R.string.name))) {
										preferences.putEditName(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.description))) {
										preferences.putEdiDescription(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.price))) {
										preferences.putEditPrice(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.quantity))) {
										preferences.putEditQuantity(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.grosswt))) {
										preferences.putEditGrossWeight(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.netwt))) {
										preferences.putEditNetWeightt(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.diawt))) {
										preferences.putEditDiaWeight(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.stwt))) {
										preferences.putEditStWeight(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.goldothwt))) {
										preferences.putEditGoldWeight(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.location))) {
										preferences.putEditLocation(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals("Img_url")) {
										preferences.putEditImg_url(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.carat))) {
										preferences.putEditCarat(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.diapcs))) {
										preferences.putEditDia_pcs(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.otstwt))) {
										preferences.putEditOt_st_Wt(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.designcode))) {
										preferences.putEditDesign_code(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.diacolor))) {
										preferences.putEditDia_color(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.trayno))) {
										preferences.putEditTray_no(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.diadesc))) {
										preferences.putEditDia_desc(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.stdesc))) {
										preferences.putEditSt_desc(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.docno))) {
										preferences.putEditDoc_No(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.price2))) {
										preferences.putEditPrice_2(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.date))) {
										preferences.putEditDate(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.silverwt))) {
										preferences.putEditSilver_Wt(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.pearlwtpcs))) {
										preferences.putEditPearl_wt(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.season))) {
										preferences.putEditSeason(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.sieve))) {
										preferences.putEditSieve(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.purity))) {
										preferences.putEditPurity(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.time))) {
										preferences.putEditTime(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.size))) {
										preferences.putEditSize(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.shape))) {
										preferences.putEditShape(EditTitleActivity.this, alert_materialEditText.getText().toString());
									} else if (title.equals(getResources().getString(R.string.cert))) {
										preferences.putEditCert(EditTitleActivity.this, alert_materialEditText.getText().toString());
									}

									// The delete and reinsert run on yet another thread so the UI
									// thread does not wait on the database.
									Thread thread = new Thread() {
										@Override
										public void run() {

											// Set before the rewrite, so code reading this flag
											// may see it while the rows are still being replaced.
											preferences.putQuotValueChanged(EditTitleActivity.this, true);
											// Locking on the class object makes the delete and
											// insert one step relative to other code that locks
											// the same object, so two quick edits cannot
											// interleave their deletes and inserts.
											synchronized (EditTitleActivity.class) {
												ValueDAO.getInstance().deleteAllQuotationRows();
												ValueDAO.getInstance().insertQuotationList(quotationList);
											}
											// Set only after the rows have been deleted and
											// reinserted.
											preferences.putisChangedorALL(EditTitleActivity.this, true);
										}
									};
									thread.start();

									// Runs right after the rewrite thread starts, not after it
									// finishes; it hides the bar and clears the not-touchable
									// window flag so touches are accepted.
									pbLoading.setVisibility(View.GONE);
									getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
								}
							});
						}
					};
					thread.start();

				}

				// Dismisses whichever dialog alertDialog holds, whether or not the text was empty;
				// the threads started above keep running afterwards.
				alertDialog.dismiss();
			}
		});

		// Assigned after the listener is set, which works because the button can only be tapped
		// once this dialog is shown.
		alertDialog = builder.create();
		// Opening the dialog leaves the soft keyboard's state as it was.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		alertDialog.show();
		// Called after show, stretching the dialog to the full screen width while its height wraps
		// the content.
		alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

}
