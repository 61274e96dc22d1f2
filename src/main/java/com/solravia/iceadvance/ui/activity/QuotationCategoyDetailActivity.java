/*
 * Shows the stored quotation rows for one category, named by the launching intent's "header"
 * extra, in a paged list, with a bottom panel of column totals. onCreate binds the views, builds
 * the adapter over a shared static row list and sets up click and scroll handlers. onResume starts
 * two background threads that each post their result to the UI thread. One loads the database
 * totals, column choices and formula list, then recomputes chosen totals through a script engine.
 * The other reloads the first page of rows behind a progress bar that blocks touches. Scrolling to
 * the bottom appends further pages until the adapter count reaches the category's row count.
 */
package com.solravia.iceadvance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.DataBaseInterface;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.DatabaseTotalColumn;
import com.solravia.iceadvance.holders.WholeEquationHolder;
import com.solravia.iceadvance.ui.adapter.QuotationAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * Also implements DataBaseInterface, though none of that interface's methods appear among the
 * members here.
 */
public class QuotationCategoyDetailActivity extends FragmentActivity implements DataBaseInterface {

	/**
	 * Static, so every instance of this activity shares it; the adapter reads this same list,
	 * onResume clears and refills it, and paging appends to it.
	 */
	final private static ArrayList<CloudHolder> temptagList = new ArrayList<>();
	private ListView show_quotation_category;
	 private String header; 
	/**
	 * Number of rows fetched per page; it is passed as the limit while the adapter's current count
	 * is the offset.
	 */
	private int PAGE_SIZE = 200;

	//Footer Column Values
	private TextView total_qty_textview,total_price_textview,total_weight_textview,total_net_quot_wt,total_dia_quot_wt,total_st_quot_wt,total_goldoth_quot_wt,total_quot_carat
			,total_quot_diapcs,total_quot_ot_st_wt,total_quot_silver_wt,total_quot_pearl_wt,total_quot_price_two;

	private TextView qty_txtview,price_txtview,grosswt_txtview,netwt_txtview,diawt_txtview,stwt_txtview,goldothwt_txtview,carat_txtview
			,diapcs_txtview,otstwt_txtview,silverwt_txtview,pearlwt_txtview,pricet_txtview,actionbar_heading_Text;
	
	private ProgressBar pbLoading;
	private QuotationAdapter quotationCategoyDetailAdapter;
	private PrefUtils preferences = new PrefUtils();
	/**
	 * Row count for the current category; paging stops once the adapter holds this many rows, and
	 * onResume refreshes it off the UI thread.
	 */
	private int TOTAL_COUNT;

	/**
	 * Set while a page is being appended, so further scroll events cannot start a second append.
	 */
	protected boolean loading = false;

private LinearLayout llQuantity,llPrice,llGrossWeight,llNetWeight,llPrice2,llDiaWt,llSilverWt,llStWt,llPearlWt,llCarat,llGoldOthWt,llDiaPcs,llParent,llOtStWt;

	/**
	 * Evaluates the built formula strings; onCreate creates it.
	 */
	private ScriptEngine engine;

	/**
	 * Replaced on a background thread in onResume and read by the runnable that thread posts,
	 * which fills the footer totals.
	 */
	private DatabaseTotalColumn databaseTotalColumn = new DatabaseTotalColumn();

	/**
	 * Column names parsed from the stored JSON string array; a formula total is applied only when
	 * its column name is in this list, and the adapter also receives it.
	 */
	private ArrayList<String> LHSColumns = new ArrayList<>();
	/**
	 * Formula holders parsed from stored JSON; each carries an id naming a column, an enable flag
	 * and an equation string.
	 */
	private ArrayList<WholeEquationHolder> wholeEquationList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quotation_category_activity_layout);
		// ScriptEngineManager returns null when no engine is registered under this name; every
		// eval call runs inside the try block in onResume, so any exception there is caught and
		// logged.
		engine = new ScriptEngineManager().getEngineByName("rhino");
		// Keeps the display on while this screen is open; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		pbLoading = (ProgressBar) findViewById(R.id.act_quot_act_pb);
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



		 // The launching intent must carry a "header" string; it names the category and is the key
		 // for every query.
		 header = getIntent().getExtras().getString("header");
			
			actionbar_heading_Text = (TextView) findViewById(R.id.category_heading_Text);
			setHeadingText(header);

		
		// Initial count, read on the UI thread so that load() has a bound before onResume
		// refreshes it.
		TOTAL_COUNT = ValueDAO.getInstance().getQuotationByCategoryCount(header);

		show_quotation_category = (ListView) findViewById(R.id.quotation_category_activity_listview);
	// The adapter starts with whatever the shared list holds and with empty formula and column
	// lists; onResume rebuilds it once the stored settings are read.
	quotationCategoyDetailAdapter = new QuotationAdapter(QuotationCategoyDetailActivity.this, R.id.all_quotation_tag_id, temptagList,wholeEquationList,LHSColumns);
		show_quotation_category.setAdapter(quotationCategoyDetailAdapter);

		// Footer layout
		total_qty_textview = (TextView) findViewById(R.id.total_quot_qty);
		total_price_textview =  (TextView) findViewById(R.id.total_quot_price);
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

		qty_txtview = (TextView) findViewById(R.id.qty_txtview);
		price_txtview =  (TextView) findViewById(R.id.price_txtview);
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
		pricet_txtview =  (TextView) findViewById(R.id.pricet_txtview);

		//================================Update Click from Cloud list
		show_quotation_category.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							// A long press opens EditTitleActivity with no extras and consumes the
							// event by returning true.
							public boolean onItemLongClick(AdapterView<?> parent,
														   View view, int position, long id) {

								Intent intent = new Intent(QuotationCategoyDetailActivity.this,
										EditTitleActivity.class);
								startActivity(intent);
								return true;
							}
						}
		);

		show_quotation_category.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
											int pos, long row) {
						// The row's own stored position is sent as "position", separate from pos,
						// which is only its index in the visible list.
						final int indexOfList = temptagList.get(pos).getPosition();
						if (temptagList.size() != 0) {

							Intent intent = new Intent(QuotationCategoyDetailActivity.this,
									QuotationEditActivity.class);

				            Bundle b = new Bundle();
                            // Text fields are passed as they are, while numeric fields below are
                            // turned into strings with the "" + concatenation, so the receiver
                            // reads every value as a string.
                            b.putString("itemCode", (temptagList.get(pos).getItem_Code()));
                            b.putString("category", (temptagList.get(pos).getCategory()));
                            b.putString("itemName", (temptagList.get(pos).getItemType_Name()));
                            b.putString("itemDescription", (temptagList.get(pos).getItem_Description()));

                            b.putString("tagPrice", "" + (temptagList.get(pos).getTag_Price()));
                            b.putString("quantity", "" + (temptagList.get(pos).getQty()));
                            b.putString("grossWeight", "" + (temptagList.get(pos).getGross_Wt()));
                            b.putString("netWeight", "" + (temptagList.get(pos).getNet_Wt()));
                            b.putString("diaWeight", "" + (temptagList.get(pos).getDia_Wt()));
                            b.putString("stWeight", "" + (temptagList.get(pos).getSt_Wt()));
                            b.putString("goldOthWeight", "" + (temptagList.get(pos).getGold_Oth_Wt()));
                            b.putString("location", (temptagList.get(pos).getLocation_Name()));
                            b.putString("Img_url", (temptagList.get(pos).getImg_url()));
                            b.putString("Carat", "" + (temptagList.get(pos).getCarat()));
                            b.putString("Dia_pcs", "" + (temptagList.get(pos).getDia_pcs()));
                            b.putString("Ot_st_Wt", "" + (temptagList.get(pos).getOt_st_Wt()));

                            b.putString("Design_code",(temptagList.get(pos).getDesign_code()));
                            b.putString("Dia_color", (temptagList.get(pos).getDia_color()));
                            b.putString("Tray_no", (temptagList.get(pos).getTray_no()));
                            b.putString("Dia_desc", (temptagList.get(pos).getDia_desc()));
                            b.putString("St_desc", (temptagList.get(pos).getSt_desc()));
                            b.putString("Doc_No", (temptagList.get(pos).getDoc_No()));
                            b.putString("Price_2", "" + (temptagList.get(pos).getPrice_2()));
                            b.putString("Date", (temptagList.get(pos).getDate()));

                            b.putString("Silver_Wt","" + ((temptagList.get(pos).getSilver_Wt())));
                            b.putString("Pearl_wt","" + ((temptagList.get(pos).getPearl_wt())));
                            b.putString("Season", temptagList.get(pos).getSeason());
                            b.putString("Sieve", temptagList.get(pos).getSieve());
                            b.putString("Purity", temptagList.get(pos).getPurity());
                            b.putString("Time", temptagList.get(pos).getTime());
                            b.putString("Size", temptagList.get(pos).getSize());
                            b.putString("Shape", temptagList.get(pos).getShape());
                            b.putString("Cert", temptagList.get(pos).getCert());

                            b.putInt("position", indexOfList);
                            // Tells the edit screen that it was opened from this category list and
                            // not from the catalog.
                            b.putBoolean("from_catalog", false);
                            intent.putExtras(b);

                            startActivity(intent);
                        }
                    }
                });

		//================================End Update Click from Cloud list
		show_quotation_category.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				// Check if user is scrolling down and near end of list.
				if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
					loading = true;
					loadPaginatedData();
				}
			}

		});

		/*================Editing Column=================*/

		qty_txtview.setText(""+ preferences.getEditQuantity(QuotationCategoyDetailActivity.this));
		price_txtview.setText(""+ preferences.getEditPrice(QuotationCategoyDetailActivity.this));
		grosswt_txtview.setText(""+ preferences.getEditGrossWeight(QuotationCategoyDetailActivity.this));
		netwt_txtview.setText(""+ preferences.getEditNetWeight(QuotationCategoyDetailActivity.this));
		diawt_txtview.setText(""+ preferences.getEditDiaWeight(QuotationCategoyDetailActivity.this));
		stwt_txtview.setText(""+ preferences.getEditStWeight(QuotationCategoyDetailActivity.this));
		goldothwt_txtview.setText(""+ preferences.getEditGoldWeight(QuotationCategoyDetailActivity.this));
		carat_txtview.setText(""+ preferences.getEditCarat(QuotationCategoyDetailActivity.this));
		diapcs_txtview.setText(""+ preferences.getEditDia_pcs(QuotationCategoyDetailActivity.this));
		otstwt_txtview.setText(""+ preferences.getEditOt_st_Wt(QuotationCategoyDetailActivity.this));
		silverwt_txtview.setText(""+ preferences.getEditSilver_Wt(QuotationCategoyDetailActivity.this));
		pearlwt_txtview.setText(""+ preferences.getEditPearl_wt(QuotationCategoyDetailActivity.this));
		pricet_txtview.setText(""+ preferences.getEditPrice_2(QuotationCategoyDetailActivity.this));

/*================End Editing Column=================*/

	}

/**
 * Needs actionbar_heading_Text to be bound already; onCreate binds it just before the first call.
 */
public void setHeadingText(String headingText) {
    actionbar_heading_Text.setText(headingText);
}

@Override
	public void onResume() {


		super.onResume();
		{
				// Fetches the category totals off the UI thread, then posts one runnable that lays
				// out the footer, reloads settings and fills the totals.
				new Thread() {
					public void run() {

						// Reading the footer totals here needs the header set in onCreate.
						databaseTotalColumn = ValueDAO.getInstance().getQuotationByCatTotalQTWTPZ(header);

						runOnUiThread(new Runnable() {
							public void run() {
								/*calculation for Dynamic bottom slider layout*/

									sliderLayout();

									/*==============get LHSColumns form shared Prefrences===================*/

									String  dynamicSlidercolumnlist = preferences.getSelectedColumn(QuotationCategoyDetailActivity.this);
									// When the stored column list is empty, LHSColumns keeps its
									// earlier contents and no JSON is parsed.
									if (!UserUtils.isEmpty(dynamicSlidercolumnlist)) {
										Gson gson = new Gson();
										/*converting columnlist(json String) to arraylist*/
										String[] categories = gson.fromJson(dynamicSlidercolumnlist, String[].class);
										// The array is copied into a new ArrayList, so the field
										// no longer points to the list the earlier adapter
										// received; the adapter is rebuilt below for that reason.
										LHSColumns = new ArrayList<String>(Arrays.asList(categories));
									}

									/*==============get wholeEquationList form shared Prefrences===================*/
									Gson gson = new Gson();
									String formulalist = preferences.getFormulaList(QuotationCategoyDetailActivity.this);
									if (!UserUtils.isEmpty(formulalist)) {
										Type typeOfT = new TypeToken<ArrayList<WholeEquationHolder>>() {}.getType();
										// Parsed through a TypeToken so Gson builds
										// WholeEquationHolder objects and not generic maps.
										wholeEquationList = gson.fromJson(formulalist, typeOfT);
									}
									// Rebuild the adapter so rows use the lists just read, whichever runnable runs first.
									quotationCategoyDetailAdapter = new QuotationAdapter(QuotationCategoyDetailActivity.this,
											R.id.all_quotation_tag_id, temptagList,wholeEquationList,LHSColumns);
									show_quotation_category.setAdapter(quotationCategoyDetailAdapter);

									/*Shared Preferences show Column and Name*/
									qty_txtview.setText(preferences.getEditQuantity(QuotationCategoyDetailActivity.this));
									price_txtview.setText(preferences.getEditPrice(QuotationCategoyDetailActivity.this));
									grosswt_txtview.setText(preferences.getEditGrossWeight(QuotationCategoyDetailActivity.this));
									netwt_txtview.setText(preferences.getEditNetWeight(QuotationCategoyDetailActivity.this));
									diawt_txtview.setText(preferences.getEditDiaWeight(QuotationCategoyDetailActivity.this));
									stwt_txtview.setText(preferences.getEditStWeight(QuotationCategoyDetailActivity.this));
									goldothwt_txtview.setText(preferences.getEditGoldWeight(QuotationCategoyDetailActivity.this));
									carat_txtview.setText(preferences.getEditCarat(QuotationCategoyDetailActivity.this));
									diapcs_txtview.setText(preferences.getEditDia_pcs(QuotationCategoyDetailActivity.this));
									otstwt_txtview.setText(preferences.getEditOt_st_Wt(QuotationCategoyDetailActivity.this));
									silverwt_txtview.setText(preferences.getEditSilver_Wt(QuotationCategoyDetailActivity.this));
									pearlwt_txtview.setText(preferences.getEditPearl_wt(QuotationCategoyDetailActivity.this));
									pricet_txtview.setText(preferences.getEditPrice_2(QuotationCategoyDetailActivity.this));


									// Quantity and price appear as stored; every other total is
									// rounded to two decimals below.
									total_qty_textview.setText(""+ databaseTotalColumn.getQty());
									total_price_textview.setText(""+ databaseTotalColumn.getPrice());
									// Rounds to two places: a weight of 12.3456 becomes 1234.56,
									// Math.round gives 1235, and dividing by 100.0 shows 12.35.
									total_weight_textview.setText(""+Math.round(databaseTotalColumn.getWeight()*100.0)/100.0);
									total_net_quot_wt.setText(""+Math.round(databaseTotalColumn.getNetwt()*100.0)/100.0);
									total_dia_quot_wt.setText(""+Math.round(databaseTotalColumn.getDiawt()*100.0)/100.0);
									total_st_quot_wt.setText(""+Math.round(databaseTotalColumn.getStwt()*100.0)/100.0);
									total_goldoth_quot_wt.setText(""+Math.round(databaseTotalColumn.getGold_ot_wt()*100.0)/100.0);
									total_quot_carat.setText(""+Math.round(databaseTotalColumn.getCarat()*100.0)/100.0);
									total_quot_diapcs.setText(""+Math.round(databaseTotalColumn.getDia_pcs()*100.0)/100.0);
									total_quot_ot_st_wt.setText(""+Math.round(databaseTotalColumn.getOt_st_wt()*100.0)/100.0);
									total_quot_silver_wt.setText(""+Math.round(databaseTotalColumn.getSilvr_wt()*100.0)/100.0);
									total_quot_pearl_wt.setText(""+ Math.round(databaseTotalColumn.getPearl_wt()*100.0)/100.0); // for 2 d.place
									total_quot_price_two.setText(""+Math.round(databaseTotalColumn.getPrice2()*100.0)/100.0);
									/*Bottom Sheet End*/

									/*Formula List For*/

									for (WholeEquationHolder holder : wholeEquationList) {

									//for Main equation %%

									String[] splitEqual = holder.getEquation().split(getString(R.string.equalTo));

									// Each stored equation must contain the equalTo separator. One
									// without a right side is skipped before index 1 is read.
									if (splitEqual.length < 2) {
										continue;
									}
									// The right-hand side is rewritten by UserUtils using the
									// fetched totals and the preferences before it is evaluated;
									// the left side keeps the column name.
									splitEqual[1] = UserUtils.convertBottomSliderFormula(splitEqual[1],databaseTotalColumn,preferences,QuotationCategoyDetailActivity.this);


									// Matches of the emptyWhiteSpace resource are removed from the
									// left side, with replaceAll treating it as a regex, and each
									// "%" becomes "*1/100*"; for example "Gross_Wt=10%200" becomes
									// "Gross_Wt=10*1/100*200", which evaluates to 20.
									String finalEquation = splitEqual[0].replaceAll(getString(R.string.emptyWhiteSpace), "") + "=" + splitEqual[1].replaceAll("%", "*1/100*");
										equation: {
											// A formula with no percentage has its whole right side
											// multiplied by the total quantity, so "Tag_Price=20+30"
											// with a total quantity of 4 evaluates as
											// "Tag_Price=(20+30)*4", giving 200.
											if (!finalEquation.contains("*1/100*")) {
												finalEquation = finalEquation.replaceFirst("=", "=(") + ")*" + databaseTotalColumn.getQty();
											}

											// The try wraps every column block for this holder, so
											// one exception skips the remaining blocks for that
											// holder only, and the loop moves on to the next
											// holder.
											try {
												/*calculate Total tagPrice for Bottom sheet*/
												if (LHSColumns.contains("Tag_Price")) {
													// A total is replaced only when the column is
													// chosen, the holder's id matches it ignoring case,
													// and the holder is enabled; otherwise the database
													// total written above stays.
													if (holder.getId().equalsIgnoreCase("Tag_Price")) {
														if (holder.isEnable()) {
															// Evaluating an assignment in the script engine
															// yields the assigned value, which is written as
															// text and then read back as a double so it can be
															// rounded to two places.
															total_price_textview.setText(String.format("%s", engine.eval(finalEquation)));
															// Price is read back with Double.parseDouble, while
															// the other totals below use Float.parseFloat, so
															// those pass through float precision before being
															// rounded.
															total_price_textview.setText(Math.round(Double.parseDouble(total_price_textview.getText().toString()) * 100.0) / 100.0 + "");
														}
													}
												}
												/*calculate Total grWeight for Bottom sheet*/
												if (LHSColumns.contains("Gross_Wt")) {
													if (holder.getId().equalsIgnoreCase("Gross_Wt")) {
														if (holder.isEnable()) {
															total_weight_textview.setText(String.format("%s", engine.eval(finalEquation)));
															// The evaluated value is parsed as a float and
															// rounded to two decimals in the same way as the
															// price.
															total_weight_textview.setText("" + Math.round(Float.parseFloat(total_weight_textview.getText().toString()) * 100.0) / 100.0);
														}
													}
												}
												/*calculate Total diaWeight for Bottom sheet*/
												if (LHSColumns.contains("Dia_Wt")) {
													if (holder.getId().equalsIgnoreCase("Dia_Wt")) {
														if (holder.isEnable()) {
															total_dia_quot_wt.setText(String.format("%s", engine.eval(finalEquation)));
															total_dia_quot_wt.setText("" + Math.round(Float.parseFloat(total_dia_quot_wt.getText().toString()) * 100.0) / 100.0);
														}
													}
												}
												/*calculate Total stWeight for Bottom sheet*/
												if (LHSColumns.contains("St_Wt")) {
													if (holder.getId().equalsIgnoreCase("St_Wt")) {
														if (holder.isEnable()) {
															total_st_quot_wt.setText(String.format("%s", engine.eval(finalEquation)));
															total_st_quot_wt.setText("" + Math.round(Float.parseFloat(total_st_quot_wt.getText().toString()) * 100.0) / 100.0);
														}
													}
												}

												/*calculate Total netWeight for Bottom sheet*/
												if (LHSColumns.contains("Net_Wt")) {
													if (holder.getId().equalsIgnoreCase("Net_Wt")) {
														if (holder.isEnable()) {
															total_net_quot_wt.setText(String.format("%s", engine.eval(finalEquation)));
															total_net_quot_wt.setText("" + Math.round(Float.parseFloat(total_net_quot_wt.getText().toString()) * 100.0) / 100.0);
														}
													}
												}
												/*calculate Total goldWeight for Bottom sheet*/
												if (LHSColumns.contains("Gold_Oth_Wt")) {
													if (holder.getId().equalsIgnoreCase("Gold_Oth_Wt")) {
														if (holder.isEnable()) {
															total_goldoth_quot_wt.setText(String.format("%s", engine.eval(finalEquation)));
															total_goldoth_quot_wt.setText("" + Math.round(Float.parseFloat(total_goldoth_quot_wt.getText().toString()) * 100.0) / 100.0);
														}
													}

												}

												/*calculate Total Carat for Bottom sheet*/
												if (LHSColumns.contains("Carat")) {
													if (holder.getId().equalsIgnoreCase("Carat")) {
														if (holder.isEnable()) {
															total_quot_carat.setText(String.format("%s", engine.eval(finalEquation)));
															total_quot_carat.setText(Math.round(Float.parseFloat(total_quot_carat.getText().toString()) * 100.0) / 100.0 + "");
														}
													}

												}

												/*calculate Total DiapCS for Bottom sheet*/
												if (LHSColumns.contains("Dia_pcs")) {

													if (holder.getId().equalsIgnoreCase("Dia_pcs")) {
														if (holder.isEnable()) {
															total_quot_diapcs.setText(String.format("%s", engine.eval(finalEquation)));
															total_quot_diapcs.setText(Math.round(Float.parseFloat(total_quot_diapcs.getText().toString()) * 100.0) / 100.0 + "");
														}
													}
												}

												/*calculate Total Ot_st_Wt for Bottom sheet*/
												if (LHSColumns.contains("Ot_st_Wt")) {

													if (holder.getId().equalsIgnoreCase("Ot_st_Wt")) {
														if (holder.isEnable()) {
															total_quot_ot_st_wt.setText(String.format("%s", engine.eval(finalEquation)));
															total_quot_ot_st_wt.setText("" + Math.round(Float.parseFloat(total_quot_ot_st_wt.getText().toString()) * 100.0) / 100.0);
														}
													}

												}

												/*calculate Total silver_wt for Bottom sheet*/
												if (LHSColumns.contains("Silver_Wt")) {

													if (holder.getId().equalsIgnoreCase("Silver_Wt")) {
														if (holder.isEnable()) {
															total_quot_silver_wt.setText(String.format("%s", engine.eval(finalEquation)));
															total_quot_silver_wt.setText(Math.round(Float.parseFloat(total_quot_silver_wt.getText().toString()) * 100.0) / 100.0 + "");
														}
													}
												}

												/*calculate Total pearl_wt for Bottom sheet*/

												if (LHSColumns.contains("Pearl_wt")) {

													if (holder.getId().equalsIgnoreCase("Pearl_wt")) {
														if (holder.isEnable()) {
															total_quot_pearl_wt.setText(String.format("%s", engine.eval(finalEquation)));
															total_quot_pearl_wt.setText("" + Math.round(Float.parseFloat(total_quot_pearl_wt.getText().toString()) * 100.0) / 100.0);
														}
													}
												}

												/*calculate Total price_2 for Bottom sheet*/

												if (LHSColumns.contains("Price_2")) {

													if (holder.getId().equalsIgnoreCase("Price_2")) {
														if (holder.isEnable()) {
															total_quot_price_two.setText(String.format("%s", engine.eval(finalEquation)));
															total_quot_price_two.setText("" + Math.round(Float.parseFloat(total_quot_price_two.getText().toString()) * 100.0) / 100.0);
														}
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
												Debug.e("error", e.getMessage());
											}
										}

												}
									/*Formula List End*/
									
							}
						});
					}
				}.start();
			}
			// The progress bar shows and FLAG_NOT_TOUCHABLE blocks touches until the second
			// thread's runnable clears both.
			pbLoading.setVisibility(View.VISIBLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

			// Runs alongside the totals thread; the two post separate runnables to the UI thread,
			// and either may run first.
			new Thread() {
				public void run() {
					// Refreshes the row count off the UI thread so paging uses the current size of
					// the category.
					TOTAL_COUNT = ValueDAO.getInstance().getQuotationByCategoryCount(header);

					runOnUiThread(new Runnable() {
						public void run() {
							// The shared list is emptied and then filled with a page from the DAO,
							// so returning to this screen shows fresh rows instead of adding
							// duplicates.
							temptagList.clear();
							temptagList.addAll(ValueDAO.getInstance()
									.getQuotationListByCategoryByLimitOffset(header,quotationCategoyDetailAdapter.getCount(),PAGE_SIZE));

							// A new adapter is built so it holds whichever formula and column
							// lists are current when this runnable runs.
							quotationCategoyDetailAdapter = new QuotationAdapter(QuotationCategoyDetailActivity.this,
									R.id.all_quotation_tag_id, temptagList,wholeEquationList,LHSColumns);

							show_quotation_category.setAdapter(quotationCategoyDetailAdapter);

							// Unblocks the window only after the list has its new adapter.
							pbLoading.setVisibility(View.GONE);
							getWindow().clearFlags(
									WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						}
					});
				}
			}.start();
		

	}

	/**
	 * Shows every footer column, then hides each one whose quotation preference is off, so a
	 * re-enabled column appears again.
	 */
	private void sliderLayout(){
		// Counts visible footer columns, starting at 13, one for each column layout shown below.
		int hprCount=13;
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
		// Price is checked first, so setting the count to 12 is the same as subtracting one.
		if (!PrefUtils.getQuotationPrice(QuotationCategoyDetailActivity.this)) {
			llPrice.setVisibility(View.GONE);
			hprCount=12;
		}
		if (!PrefUtils.getQuotationQuantity(QuotationCategoyDetailActivity.this)) {
			llQuantity.setVisibility(View.GONE);
			hprCount=hprCount-1;
		}
		if (!PrefUtils.getQuotationgrwt(QuotationCategoyDetailActivity.this)) {
			llGrossWeight.setVisibility(View.GONE);
			hprCount=hprCount-1;
		}
		if (!PrefUtils.getQuotationnetwt(QuotationCategoyDetailActivity.this)) {
			llNetWeight.setVisibility(View.GONE);
			hprCount=hprCount-1;
		}
		if (!PrefUtils.getQuotationdiaweight(QuotationCategoyDetailActivity.this)) {
			llDiaWt.setVisibility(View.GONE);
			hprCount=hprCount-1;
		}
		if (!PrefUtils.getQuotationstWeight(QuotationCategoyDetailActivity.this)) {
			llStWt.setVisibility(View.GONE);
			hprCount=hprCount-1;
		}
		if (!PrefUtils.getQuotationgoldOthWeight(QuotationCategoyDetailActivity.this)) {
			llGoldOthWt.setVisibility(View.GONE);
			hprCount=hprCount-1;
		}

		if (!PrefUtils.getQuotationcarat(QuotationCategoyDetailActivity.this)) {
			llCarat.setVisibility(View.GONE);
			hprCount=hprCount-1;
		}

		if (!PrefUtils.getQuotationDia_pcs(QuotationCategoyDetailActivity.this)) {
			llDiaPcs.setVisibility(View.GONE);
			hprCount=hprCount-1;
		}
		if (!PrefUtils.getQuotationOt_st_Wt(QuotationCategoyDetailActivity.this)) {
			llOtStWt.setVisibility(View.GONE);
			hprCount=hprCount-1;
		}
		if (!PrefUtils.getQuotationPrice_2(QuotationCategoyDetailActivity.this)) {
			llPrice2.setVisibility(View.GONE);
			hprCount=hprCount-1;
		}
		if (!PrefUtils.getQuotationSilver_wt(QuotationCategoyDetailActivity.this)) {
			llSilverWt.setVisibility(View.GONE);
			hprCount=hprCount-1;
		}
		if (!PrefUtils.getQuotationPearl_wt(QuotationCategoyDetailActivity.this)) {
			llPearlWt.setVisibility(View.GONE);
			hprCount=hprCount-1;
		}

		// hide bottom dynamic layout if no column is enabled
		if(hprCount==0){
			llParent.setVisibility(View.GONE);
		}
	}


	/**
	 * Returns true only when the last row is fully on screen, the adapter holds fewer rows than
	 * TOTAL_COUNT and no append is running; for example, with 190 + 10 = 200 rows shown, the last
	 * child inside the list's height and TOTAL_COUNT 450, it returns true.
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean flag = false;
		boolean temp = false;

		// Passes only when the visible range ends at the last item; the child check then requires
		// that item's bottom edge to be within the list's height.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			temp = show_quotation_category.getChildAt(visibleItemCount
					- 1) != null
					&& (show_quotation_category.getChildAt(visibleItemCount
							- 1).getBottom() <= show_quotation_category
							.getHeight());
		}

		// With the adapter at 450 of 450 rows the flag stays false and paging stops.
		if (quotationCategoyDetailAdapter.getCount() < TOTAL_COUNT) {
			flag = true;
		}
		if (flag && temp && !loading) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs on the calling thread, which is the UI thread when onScroll calls it; it reads the next
	 * page from the adapter's current count, so with 200 rows shown it fetches up to PAGE_SIZE
	 * rows starting at offset 200.
	 */
	public void loadPaginatedData() {

		temptagList.addAll(ValueDAO.getInstance().getQuotationListByCategoryByLimitOffset(header,
				quotationCategoyDetailAdapter.getCount(), PAGE_SIZE));

		// The adapter reads the same shared list, so notifying it is enough to show the appended
		// rows without building a new adapter.
		quotationCategoyDetailAdapter.notifyDataSetChanged();

		// Resetting the flag lets the next scroll to the bottom load another page.
		loading = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish is called after the default back handling.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the keep-screen-on flag set in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
