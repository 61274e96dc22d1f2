/*
 * Lets the user choose which item-mapping values fill the heading, description, quantity, price,
 * weight and extra text and number slots of an item view, previews the choice live, and saves it.
 * onCreate binds the views and attaches adapters over still-empty lists, then asks the server for
 * the user's client mapping. The response callback copies each mapping value into preferences,
 * fills the text and number option lists, and reattaches the adapters. It then posts
 * loadSpinnerLastData to restore saved choices. Each spinner selection writes one String field,
 * sets flag and redraws the preview; Apply stores those fields in preferences and sends them to
 * the server, while Reset only rewrites preferences.
 */
package com.solravia.iceadvance.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.ExistingMapHolder;
import com.solravia.iceadvance.holders.SuccessReponseModel;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * apiCall, prefUtils, gson and spotAlertDialogDataFromCloud are not declared in this class, so
 * they come from the superclass chain above BaseActivity.
 */
public class CustomizeItemViewActivity extends BaseActivity {
    /**
     * mAdapter shows spinnerListStrings and numberAdapter shows spinnerListNumbers. An
     * ArrayAdapter built from a List keeps that list, so items added to it later show up once the
     * adapter is set on a spinner again.
     */
    ArrayAdapter<String> mAdapter, numberAdapter;
    LinearLayout previewLayout;
    Spinner headingName, descriptionName, quantityNumber, priceNumber, weightNumber, fieldOneSpinner, fieldtwoSpinner, numSpinnerOne, numSpinnerTwo, numSpinnerThree, stringSpinnerOne, stringSpinnerTwo, stringSpinnerThree, stringSpinnerFour;
    /**
     * Union of both option lists: the text options first, then each number option whose text is
     * not already present. It is filled by initSpinnerData and initSpinnerDataForERP.
     */
    ArrayList<String> spinnerList = new ArrayList<>();
    /**
     * Text options start with "None" at index 0, followed by the mapping's text-type values;
     * number options follow the same pattern. Indexes here are the positions used by setSelection
     * in loadSpinnerLastData.
     */
    ArrayList<String> spinnerListStrings = new ArrayList<>();
    ArrayList<String> spinnerListNumbers = new ArrayList<>();
    /**
     * Set to true by every spinner selection and cleared once, one second after onCreate. When it
     * is true, onBackPressed asks whether to apply before leaving.
     */
    boolean flag = false;

    /**
     * Current choice per slot, as the selected option text. Heading, description, quantity, price
     * and weight keep "None" as it is, while field, text and number slots store "" when "None" is
     * chosen.
     */
    String stringHeadingName = "", stringDesc = "", stringQuantity = "", stringPrice = "", stringWeight = "", stringFieldOne = "", stringFieldTwo = "", stringNumberOne = "", stringNumberTwo = "", stringNumberThree = "";
    String stringTextOne = "", stringTexttwo = "", stringTextThree = "", stringTextFour = "";

    TextView category, description, qty, price, grwt, fieldOneText, fieldTwoText;
    TextView tvNumberOne, tvNumberTwo, tvNumberThree, tvstringTextOne, tvstringTextTwo, tvstringTextThree, tvstringTextFour;

    Animation animation;
    Button preview, apply, reset;
    Context context;
    Menu menu;
    /**
     * Mapping returned by the server. It stays null when the response body is null;
     * initSpinnerData then stops right after adding "None", and the restore step is not posted.
     */
    ExistingMapHolder mHolder;

    /**
     * Order matters here. The adapters and init() run synchronously, while Retrofit delivers the
     * callback later on the main thread, so by then the callback finds adapters and spinners
     * already in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_item_view);
        context = CustomizeItemViewActivity.this;
        setTitle(getString(R.string.customize_item));
        // The mapping is requested for the user name stored in preferences.
        Call<ExistingMapHolder> apiData = apiCall.getClientMapping(prefUtils.getUserName(CustomizeItemViewActivity.this));
        apiData.enqueue(new Callback<ExistingMapHolder>() {
            @Override
            public void onResponse(Call<ExistingMapHolder> call, Response<ExistingMapHolder> response) {
                // A null body skips the copying, but the code after this block still runs.
                if (response.body() != null) {
                    mHolder = response.body();
                    // Each mapping column is stored in its own preference, so the values stay
                    // available after this request ends.
                    prefUtils.puticodeSpinner(CustomizeItemViewActivity.this, mHolder.getItem_Code());
                    prefUtils.putNameSpinner(CustomizeItemViewActivity.this, mHolder.getItemType_Name());
                    prefUtils.putDescriptionSpinner(CustomizeItemViewActivity.this, mHolder.getItem_Description());
                    prefUtils.putCategorySpinner(CustomizeItemViewActivity.this, mHolder.getCategory());
                    prefUtils.putQuantitySpinner(CustomizeItemViewActivity.this, mHolder.getQty());
                    prefUtils.putPriceSpinner(CustomizeItemViewActivity.this, mHolder.getTag_Price());
                    prefUtils.putGrossSpinner(CustomizeItemViewActivity.this, mHolder.getGross_Wt());
                    prefUtils.putNetSpinner(CustomizeItemViewActivity.this, mHolder.getNet_Wt());
                    prefUtils.putDiaSpinner(CustomizeItemViewActivity.this, mHolder.getDia_Wt());
                    prefUtils.putStSpinner(CustomizeItemViewActivity.this, mHolder.getSt_Wt());
                    prefUtils.putGoldSpinner(CustomizeItemViewActivity.this, mHolder.getGold_Oth_Wt());
                    prefUtils.putLocationSpinner(CustomizeItemViewActivity.this, mHolder.getLocation_Name());
                    prefUtils.putimgurlSpinner(CustomizeItemViewActivity.this, mHolder.getImg_url());
                    prefUtils.putcaratSpinner(CustomizeItemViewActivity.this, mHolder.getCarat());
                    prefUtils.putdia_pcsSpinner(CustomizeItemViewActivity.this, mHolder.getDia_pcs());
                    prefUtils.putot_st_wtSpinner(CustomizeItemViewActivity.this, mHolder.getOt_st_Wt());
                    prefUtils.putdesigncodeSpinner(CustomizeItemViewActivity.this, mHolder.getDesign_code());
                    prefUtils.putdia_colorSpinner(CustomizeItemViewActivity.this, mHolder.getDia_color());
                    prefUtils.puttray_noSpinner(CustomizeItemViewActivity.this, mHolder.getTray_no());
                    prefUtils.putdia_descSpinner(CustomizeItemViewActivity.this, mHolder.getDia_desc());
                    prefUtils.putst_descSpinner(CustomizeItemViewActivity.this, mHolder.getSt_desc());
                    prefUtils.putdoc_noSpinner(CustomizeItemViewActivity.this, mHolder.getDoc_No());
                    prefUtils.putprice_2Spinner(CustomizeItemViewActivity.this, mHolder.getPrice_2());
                    prefUtils.putdateSpinner(CustomizeItemViewActivity.this, mHolder.getDate());
                    prefUtils.putsilver_wtSpinner(CustomizeItemViewActivity.this, mHolder.getSilver_Wt());
                    prefUtils.putpearl_wtSpinner(CustomizeItemViewActivity.this, mHolder.getPearl_wt_pcs());
                    prefUtils.putseasonSpinner(CustomizeItemViewActivity.this, mHolder.getSeason());
                    prefUtils.putsieveSpinner(CustomizeItemViewActivity.this, mHolder.getSieve());
                    prefUtils.putpuritySpinner(CustomizeItemViewActivity.this, mHolder.getPurity());
                    prefUtils.puttimeSpinner(CustomizeItemViewActivity.this, mHolder.getTime());
                    prefUtils.putsizeSpinner(CustomizeItemViewActivity.this, mHolder.getSize());
                    prefUtils.putshapeSpinner(CustomizeItemViewActivity.this, mHolder.getShape());
                    prefUtils.putcertSpinner(CustomizeItemViewActivity.this, mHolder.getCert());
                }
                // Runs even when the body was null. In that case the first getter call throws
                // inside initSpinnerData's try, and both lists hold only "None".
                initSpinnerData();
                if (mHolder != null) {
                    // Posted rather than called directly, so it runs after this callback returns.
                    // By then the adapters below are set and the extra slots are reset to index 0;
                    // a direct call would have its restored positions overwritten by those
                    // setSelection(0) calls.
                    new Handler().post(() -> loadSpinnerLastData(CustomizeItemViewActivity.this));
                }

                // Setting the adapters again makes each spinner reload the lists that
                // initSpinnerData just filled. setSelection(0) puts every extra slot on "None"
                // until the restore runs.
                headingName.setAdapter(mAdapter);
                descriptionName.setAdapter(mAdapter);
                quantityNumber.setAdapter(numberAdapter);
                priceNumber.setAdapter(numberAdapter);
                weightNumber.setAdapter(numberAdapter);
                fieldOneSpinner.setAdapter(mAdapter);
                fieldtwoSpinner.setAdapter(mAdapter);
                fieldOneSpinner.setSelection(0);
                fieldtwoSpinner.setSelection(0);
                numSpinnerOne.setAdapter(numberAdapter);
                numSpinnerOne.setSelection(0);
                numSpinnerTwo.setAdapter(numberAdapter);
                numSpinnerTwo.setSelection(0);
                numSpinnerThree.setAdapter(numberAdapter);
                numSpinnerThree.setSelection(0);
                stringSpinnerOne.setAdapter(mAdapter);
                stringSpinnerOne.setSelection(0);
                stringSpinnerTwo.setAdapter(mAdapter);
                stringSpinnerTwo.setSelection(0);
                stringSpinnerThree.setAdapter(mAdapter);
                stringSpinnerThree.setSelection(0);
                stringSpinnerFour.setAdapter(mAdapter);
                stringSpinnerFour.setSelection(0);
            }

            @Override
            public void onFailure(Call<ExistingMapHolder> call, Throwable t) {
                // Only logged and shown as a warning. The option lists stay empty, so the spinners
                // offer nothing to choose.
                Debug.e("err load map",t.getMessage());
                new SweetAlertDialog(CustomizeItemViewActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText(getResources().getString(R.string.t_server_error))
                        .setContentText(getResources().getString(R.string.s_server_problem)).show();

            }
        });
        // Both adapters wrap lists that are still empty here; the response callback fills them.
        mAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, spinnerListStrings);
        numberAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, spinnerListNumbers);

        // Must come before the setAdapter calls, because the spinner fields stay null until init()
        // binds them.
        init();
        headingName.setAdapter(mAdapter);
        descriptionName.setAdapter(mAdapter);
        quantityNumber.setAdapter(numberAdapter);
        priceNumber.setAdapter(numberAdapter);
        weightNumber.setAdapter(numberAdapter);
        fieldOneSpinner.setAdapter(mAdapter);
        fieldtwoSpinner.setAdapter(mAdapter);
        fieldOneSpinner.setSelection(0);
        fieldtwoSpinner.setSelection(0);
        numSpinnerOne.setAdapter(numberAdapter);
        numSpinnerOne.setSelection(0);
        numSpinnerTwo.setAdapter(numberAdapter);
        numSpinnerTwo.setSelection(0);
        numSpinnerThree.setAdapter(numberAdapter);
        numSpinnerThree.setSelection(0);
        stringSpinnerOne.setAdapter(mAdapter);
        stringSpinnerOne.setSelection(0);
        stringSpinnerTwo.setAdapter(mAdapter);
        stringSpinnerTwo.setSelection(0);
        stringSpinnerThree.setAdapter(mAdapter);
        stringSpinnerThree.setSelection(0);
        stringSpinnerFour.setAdapter(mAdapter);
        stringSpinnerFour.setSelection(0);

        // Logs the saved heading, description, quantity, price and weight choices read from
        // preferences.
        Debug.e("HEADING to weight");
        Debug.e(prefUtils.getHeadingName(CustomizeItemViewActivity.this));
        Debug.e(prefUtils.getDescriptionName(CustomizeItemViewActivity.this));
        Debug.e(prefUtils.getQuantityNumber(CustomizeItemViewActivity.this));
        Debug.e(prefUtils.getPriceNumber(CustomizeItemViewActivity.this));
        Debug.e(prefUtils.getWeightNumber(CustomizeItemViewActivity.this));


        // Registered after the adapters are attached, so the handlers can read getSelectedItem
        // from a populated spinner.
        setAllListeners();

        // Clears flag one second after setup, so selections raised within that time by the initial
        // adapter and selection calls do not trigger the save prompt on back press.
        new Handler().postDelayed(() -> flag = false, 1000);

    }

    /**
     * Every spinner handler below follows the same steps: read the selected text, store it in its
     * String field, set flag, and redraw the preview through preview.callOnClick(). That call
     * works because the preview click listener is registered before them.
     */
    private void setAllListeners() {
        // Asks for confirmation before resetting; Cancel just dismisses the dialog.
        reset.setOnClickListener(v -> {
            SweetAlertDialog pDialog = new SweetAlertDialog(CustomizeItemViewActivity.this,
                    SweetAlertDialog.WARNING_TYPE, true);
            pDialog.setCancelText(getString(R.string.button_cancel))
                    .showCancelButton(true)
                    .setTitleText(getString(R.string.reset))
                    .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                    .setConfirmText(getString(R.string.reset)).setContentText(getString(R.string.s_reset_view)).setConfirmClickListener(sweetAlertDialog -> {
                // Only rewrites preferences; nothing is sent to the server. The same dialog then
                // turns into a success dialog whose OK button finishes the activity.
                resetCustomizeView();
                sweetAlertDialog
                        .setTitleText(getString(R.string.t_success))
                        .setContentText(getString(R.string.s_setting_is_applied))
                        .setConfirmText(getString(R.string.ok_button))
                        .showCancelButton(false)
                        .setConfirmClickListener(sDialog -> finish())
                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            }).show();


        });

        // Copies each chosen value into its preview TextView, then blanks any that hold "none" in
        // any case. Only heading, description, quantity, weight and price can still hold "None" at
        // this point, because the other slot handlers store "" instead.
        preview.setOnClickListener(v -> {
            category.setText(stringHeadingName);
            description.setText(stringDesc);
            qty.setText(stringQuantity);
            grwt.setText(stringWeight);
            price.setText(stringPrice);
            tvNumberOne.setText(stringNumberOne);
            tvNumberTwo.setText(stringNumberTwo);
            tvNumberThree.setText(stringNumberThree);
            tvstringTextOne.setText(stringTextOne);
            tvstringTextTwo.setText(stringTexttwo);
            tvstringTextThree.setText(stringTextThree);
            tvstringTextFour.setText(stringTextFour);

            if (stringHeadingName.equalsIgnoreCase("none")) {
                category.setText("");
            }
            if (stringDesc.equalsIgnoreCase("none")) {
                description.setText("");
            }
            if (stringQuantity.equalsIgnoreCase("none")) {
                qty.setText("");
            }
            if (stringWeight.equalsIgnoreCase("none")) {
                grwt.setText("");
            }
            if (stringPrice.equalsIgnoreCase("none")) {
                price.setText("");
            }
            if (stringNumberOne.equalsIgnoreCase("none")) {
                tvNumberOne.setText("");
            }
            if (stringNumberTwo.equalsIgnoreCase("none")) {
                tvNumberTwo.setText("");
            }
            if (stringNumberThree.equalsIgnoreCase("none")) {
                tvNumberThree.setText("");
            }
            if (stringTextOne.equalsIgnoreCase("none")) {
                tvstringTextOne.setText("");
            }
            if (stringTexttwo.equalsIgnoreCase("none")) {
                tvstringTextTwo.setText("");
            }
            if (stringTextThree.equalsIgnoreCase("none")) {
                tvstringTextThree.setText("");
            }
            if (stringTextFour.equalsIgnoreCase("none")) {
                tvstringTextFour.setText("");
            }

            // Field slots are hidden rather than blanked when their value is empty. For example,
            // choosing "None" stores "" in stringFieldOne, which makes fieldOneText GONE while it
            // keeps its earlier text.
            Debug.e("feilds:0", stringFieldOne + " bool: " + !UserUtils.isEmpty(stringFieldOne));
            if (!UserUtils.isEmpty(stringFieldOne)) {
                fieldOneText.setText(stringFieldOne);
                fieldOneText.setVisibility(View.VISIBLE);
            } else {
                fieldOneText.setVisibility(View.GONE);
            }
            if (!UserUtils.isEmpty(stringFieldTwo)) {
                fieldTwoText.setText(stringFieldTwo);
                fieldTwoText.setVisibility(View.VISIBLE);
            } else {
                fieldTwoText.setVisibility(View.GONE);

            }

            // The text slots follow the same rule: an empty value hides the row, and any other
            // value is shown.
            if (!UserUtils.isEmpty(stringTextOne)) {
                tvstringTextOne.setText(stringTextOne);
                tvstringTextOne.setVisibility(View.VISIBLE);

            } else {
                tvstringTextOne.setVisibility(View.GONE);
            }
            if (!UserUtils.isEmpty(stringTexttwo)) {
                tvstringTextTwo.setText(stringTexttwo);
                tvstringTextTwo.setVisibility(View.VISIBLE);

            } else {
                tvstringTextTwo.setVisibility(View.GONE);
            }
            if (!UserUtils.isEmpty(stringTextThree)) {
                tvstringTextThree.setText(stringTextThree);
                tvstringTextThree.setVisibility(View.VISIBLE);
            } else {
                tvstringTextThree.setVisibility(View.GONE);
            }
            if (!UserUtils.isEmpty(stringTextFour)) {
                tvstringTextFour.setText(stringTextFour);
                tvstringTextFour.setVisibility(View.VISIBLE);
            } else {
                tvstringTextFour.setVisibility(View.GONE);
            }



            // The number slots follow the same show-or-hide rule as the text slots.
            if (!UserUtils.isEmpty(stringNumberOne)) {
                tvNumberOne.setText(stringNumberOne);
                tvNumberOne.setVisibility(View.VISIBLE);
            } else {
                tvNumberOne.setVisibility(View.GONE);
            }
            if (!UserUtils.isEmpty(stringNumberTwo)) {
                tvNumberTwo.setText(stringNumberTwo);
                tvNumberTwo.setVisibility(View.VISIBLE);
            } else {
                tvNumberTwo.setVisibility(View.GONE);
            }
            if (!UserUtils.isEmpty(stringNumberThree)) {
                tvNumberThree.setText(stringNumberThree);
                tvNumberThree.setVisibility(View.VISIBLE);
            } else {
                tvNumberThree.setVisibility(View.GONE);
            }

        });

        // Writes every choice to preferences before sending the request, so the local copy is
        // updated even if the request fails.
        apply.setOnClickListener(v -> {

            prefUtils.putHeadingName(context, stringHeadingName);
            prefUtils.putDescriptionName(context, stringDesc);
            prefUtils.putQuantityNumber(context, stringQuantity);
            prefUtils.putPriceNumber(context, stringPrice);
            prefUtils.putWeightNumber(context, stringWeight);
            prefUtils.putFieldOne(context, stringFieldOne);
            prefUtils.putFieldTwo(context, stringFieldTwo);
            prefUtils.putTextOne(context, stringTextOne);
            prefUtils.putTextTwo(context, stringTexttwo);
            prefUtils.putTextThree(context, stringTextThree);
            prefUtils.putTextFour(context, stringTextFour);
            prefUtils.putNumOne(context, stringNumberOne);
            prefUtils.putNumTwo(context, stringNumberTwo);
            prefUtils.putNumThree(context, stringNumberThree);

            // Request body keys. Each slot is sent as its stored text, so when nothing is chosen
            // the heading group sends "None" and the other slots send "".
            HashMap<String, String> params = new HashMap<>();
            params.put("HEADING_NAME", stringHeadingName);
            params.put("DESCRIPTION", stringDesc);
            params.put("FIELD_ONE",stringFieldOne);
            params.put("FIELD_TWO",stringFieldTwo);
            params.put("TEXT_ONE", stringTextOne);
            params.put("TEXT_TWO",stringTexttwo);
            params.put("TEXT_THREE",stringTextThree);
            params.put("TEXT_FOUR",stringTextFour);
            params.put("QUANTITY",stringQuantity);
            params.put("PRICE",stringPrice);
            params.put("WEIGHT",stringWeight);
            params.put("NUM_ONE",stringNumberOne);
            params.put("NUM_TWO",stringNumberTwo);
            params.put("NUM_THREE",stringNumberThree);

            // Shows a progress dialog and finishes the activity only after a successful response.
            saveCustomizeView(params);

        });

        // Keeps the raw option text, "None" included; the preview blanks that text, and
        // loadSpinnerLastData matches the saved value back by exact text.
        headingName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                stringHeadingName = headingName.getSelectedItem().toString();
                flag = true;
                preview.callOnClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        descriptionName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                stringDesc = descriptionName.getSelectedItem().toString();
                flag = true;
                preview.callOnClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        // Quantity, price and weight read from the number list, so their texts index into
        // spinnerListNumbers.
        quantityNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                stringQuantity = quantityNumber.getSelectedItem().toString();
                flag = true;
                preview.callOnClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        priceNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                stringPrice = priceNumber.getSelectedItem().toString();
                flag = true;
                preview.callOnClick();
                Debug.e("Price " + flag);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        weightNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                stringWeight = weightNumber.getSelectedItem().toString();
                flag = true;
                preview.callOnClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });


        // Turns "None" in any case into "", so an unset slot is saved and sent as an empty string
        // and the preview hides its TextView.
        fieldOneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if (fieldOneSpinner.getSelectedItem().toString().equalsIgnoreCase("None")) {
                    stringFieldOne = "";
                } else {

                    stringFieldOne = fieldOneSpinner.getSelectedItem().toString();
                }
                flag = true;

                preview.callOnClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        fieldtwoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if (fieldtwoSpinner.getSelectedItem().toString().equalsIgnoreCase("None")) {
                    stringFieldTwo = "";
                } else {

                    stringFieldTwo = fieldtwoSpinner.getSelectedItem().toString();
                }

                flag = true;
                preview.callOnClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        // Text slots use the same "None"-to-"" rule as the field slots and read from the text
        // option list.
        stringSpinnerOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if (stringSpinnerOne.getSelectedItem().toString().equalsIgnoreCase("None")) {
                    stringTextOne = "";
                } else {
                    stringTextOne = stringSpinnerOne.getSelectedItem().toString();
                }

                flag = true;
                preview.callOnClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        stringSpinnerTwo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if (stringSpinnerTwo.getSelectedItem().toString().equalsIgnoreCase("None")) {
                    stringTexttwo = "";
                } else {
                    stringTexttwo = stringSpinnerTwo.getSelectedItem().toString();
                }

                flag = true;
                preview.callOnClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        stringSpinnerThree.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if (stringSpinnerThree.getSelectedItem().toString().equalsIgnoreCase("None")) {
                    stringTextThree = "";
                } else {
                    stringTextThree = stringSpinnerThree.getSelectedItem().toString();
                }
                flag = true;
                preview.callOnClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        stringSpinnerFour.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if (stringSpinnerFour.getSelectedItem().toString().equalsIgnoreCase("None")) {
                    stringTextFour = "";
                } else {
                    stringTextFour = stringSpinnerFour.getSelectedItem().toString();
                }
                flag = true;
                preview.callOnClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        // Number slots use the same "None"-to-"" rule but read from the number option list.
        numSpinnerOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if (numSpinnerOne.getSelectedItem().toString().equalsIgnoreCase("None")) {
                    stringNumberOne = "";
                } else {
                    stringNumberOne = numSpinnerOne.getSelectedItem().toString();
                }
                flag = true;
                preview.callOnClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        numSpinnerTwo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if (numSpinnerTwo.getSelectedItem().toString().equalsIgnoreCase("None")) {
                    stringNumberTwo = "";
                } else {
                    stringNumberTwo = numSpinnerTwo.getSelectedItem().toString();
                }


                flag = true;

                preview.callOnClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        numSpinnerThree.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                if (numSpinnerThree.getSelectedItem().toString().equalsIgnoreCase("None")) {
                    stringNumberThree = "";
                } else {
                    stringNumberThree = numSpinnerThree.getSelectedItem().toString();
                }

                flag = true;
                preview.callOnClick();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * The heading group gets "", which makes loadSpinnerLastData fall back to the mapping's own
     * columns. The other slots get "None", which matches the "None" option at index 0. Current
     * spinner selections and the preview are not changed.
     */
    private void resetCustomizeView() {
        prefUtils.putHeadingName(CustomizeItemViewActivity.this, "");
        prefUtils.putDescriptionName(CustomizeItemViewActivity.this, "");
        prefUtils.putQuantityNumber(CustomizeItemViewActivity.this, "");
        prefUtils.putWeightNumber(CustomizeItemViewActivity.this, "");
        prefUtils.putPriceNumber(CustomizeItemViewActivity.this, "");
        prefUtils.putFieldOne(CustomizeItemViewActivity.this, "None");
        prefUtils.putFieldTwo(CustomizeItemViewActivity.this, "None");

        prefUtils.putTextOne(this, "None");
        prefUtils.putTextTwo(this, "None");
        prefUtils.putTextThree(this, "None");
        prefUtils.putTextFour(this, "None");

        prefUtils.putNumOne(CustomizeItemViewActivity.this, "None");
        prefUtils.putNumTwo(CustomizeItemViewActivity.this, "None");
        prefUtils.putNumThree(CustomizeItemViewActivity.this, "None");
    }

    /**
     * Builds the same option lists from a JSON map stored in preferences instead of the server
     * mapping. Position i counts keys in the HashMap's iteration order, which follows hashing, not
     * the order of the JSON. Values equal to "Select" in any case are skipped.
     */
    private void initSpinnerDataForERP() {
        spinnerListStrings.add("None");
        spinnerListNumbers.add("None");
        HashMap<String, String> erpMap = new Gson().fromJson(PrefUtils.getERPMap(this), new TypeToken<HashMap<String, String>>() {
        }.getType());

        ArrayList<String> keysList = new ArrayList<>(erpMap.keySet());
        for (int i = 0; i < erpMap.size(); i++) {

            if (!erpMap.get(keysList.get(i)).equalsIgnoreCase("Select")) {
                // Listed positions go to the number list and all others to the text list, after
                // the "Select" check. For example, with ten keys, positions 3 to 9 become number
                // options and positions 0 to 2 become text options.
                if (i == 3 || i == 4 || i == 5 || i == 6 || i == 7 || i == 8 || i == 9 || i == 13 || i == 14 || i == 15 || i == 22 || i == 24 || i == 25) {
                    spinnerListNumbers.add(erpMap.get(keysList.get(i)));

                } else {
                    spinnerListStrings.add(erpMap.get(keysList.get(i)));

                }
            }
        }

        // listNums is a copy of spinnerListStrings and listStrings a copy of spinnerListNumbers.
        // Text options go in first, then each number option not already present. For example, text
        // ["None","A"] and numbers ["None","B"] give ["None","A","B"].
        ArrayList<String> listNums = new ArrayList<>(spinnerListStrings);
        ArrayList<String> listStrings = new ArrayList<>(spinnerListNumbers);
        spinnerList.addAll(listNums);
        for (String item : listStrings) {
            if (!spinnerList.contains(item)) {
                spinnerList.add(item);
            }
        }


    }

    /**
     * Sorts each mapping column whose value is not "Select" into the text or number list, using a
     * fixed choice per column; the order of the checks below sets each option's index. The
     * comparison is exact, so "select" in another case is kept. Everything sits in one try, so a
     * null mHolder or the first null value stops filling at that point and keeps what was already
     * added.
     */
    private void initSpinnerData() {
        try {

            // "None" is added before any getter runs, so it is always at index 0 of both lists,
            // even when filling stops early.
            spinnerListStrings.add("None");
            spinnerListNumbers.add("None");

            if (!mHolder.getItem_Description().equals("Select"))
                spinnerListStrings.add(mHolder.getItem_Description());

            if (!mHolder.getCategory().equals("Select"))
                spinnerListStrings.add(mHolder.getCategory());

            if (!mHolder.getQty().equals("Select"))
                spinnerListNumbers.add(mHolder.getQty());

            if (!mHolder.getTag_Price().equals("Select"))
                spinnerListNumbers.add(mHolder.getTag_Price());

            if (!mHolder.getGross_Wt().equals("Select"))
                spinnerListNumbers.add(mHolder.getGross_Wt());

            if (!mHolder.getNet_Wt().equals("Select"))
                spinnerListNumbers.add(mHolder.getNet_Wt());

            if (!mHolder.getDia_Wt().equals("Select"))
                spinnerListNumbers.add(mHolder.getDia_Wt());

            if (!mHolder.getSt_Wt().equals("Select"))
                spinnerListNumbers.add(mHolder.getSt_Wt());

            if (!mHolder.getGold_Oth_Wt().equals("Select"))
                spinnerListNumbers.add(mHolder.getGold_Oth_Wt());

            if (!mHolder.getItemType_Name().equals("Select"))
                spinnerListStrings.add(mHolder.getItemType_Name());

            if (!mHolder.getLocation_Name().equals("Select"))
                spinnerListStrings.add(mHolder.getLocation_Name());

            if (!mHolder.getImg_url().equals("Select"))
                spinnerListStrings.add(mHolder.getImg_url());

            if (!mHolder.getCarat().equals("Select"))
                spinnerListNumbers.add(mHolder.getCarat());

            if (!mHolder.getDia_pcs().equals("Select"))
                spinnerListNumbers.add(mHolder.getDia_pcs());

            if (!mHolder.getOt_st_Wt().equals("Select"))
                spinnerListNumbers.add(mHolder.getOt_st_Wt());

            if (!mHolder.getDesign_code().equals("Select"))
                spinnerListStrings.add(mHolder.getDesign_code());

            if (!mHolder.getDia_color().equals("Select"))
                spinnerListStrings.add(mHolder.getDia_color());

            if (!mHolder.getTray_no().equals("Select"))
                spinnerListStrings.add(mHolder.getTray_no());

            if (!mHolder.getDia_desc().equals("Select"))
                spinnerListStrings.add(mHolder.getDia_desc());

            if (!mHolder.getSt_desc().equals("Select"))
                spinnerListStrings.add(mHolder.getSt_desc());

            if (!mHolder.getDoc_No().equals("Select"))
                spinnerListStrings.add(mHolder.getDoc_No());

            if (!mHolder.getPrice_2().equals("Select"))
                spinnerListNumbers.add(mHolder.getPrice_2());

            if (!mHolder.getDate().equals("Select"))
                spinnerListStrings.add(mHolder.getDate());

            if (!mHolder.getSilver_Wt().equals("Select"))
                spinnerListNumbers.add(mHolder.getSilver_Wt());

            if (!mHolder.getPearl_wt_pcs().equals("Select"))
                spinnerListNumbers.add(mHolder.getPearl_wt_pcs());

            if (!mHolder.getSeason().equals("Select"))
                spinnerListStrings.add(mHolder.getSeason());

            if (!mHolder.getSieve().equals("Select"))
                spinnerListStrings.add(mHolder.getSieve());

            if (!mHolder.getPurity().equals("Select"))
                spinnerListStrings.add(mHolder.getPurity());

            if (!mHolder.getTime().equals("Select"))
                spinnerListStrings.add(mHolder.getTime());

            if (!mHolder.getSize().equals("Select"))
                spinnerListStrings.add(mHolder.getSize());

            if (!mHolder.getShape().equals("Select"))
                spinnerListStrings.add(mHolder.getShape());

            if (!mHolder.getCert().equals("Select"))
                spinnerListStrings.add(mHolder.getCert());

            // These four values come from preferences rather than from mHolder, and each is added
            // to the text list.
            if (!PrefUtils.getTypeSpinner(this).equals("Select"))
                spinnerListStrings.add(PrefUtils.getTypeSpinner(this));

            if (!PrefUtils.getMainBrandSpinner(this).equals("Select"))
                spinnerListStrings.add(PrefUtils.getMainBrandSpinner(this));

            if (!PrefUtils.getSubBrandSpinner(this).equals("Select"))
                spinnerListStrings.add(PrefUtils.getSubBrandSpinner(this));

            if (!PrefUtils.getMakingChargeSpinner(this).equals("Select"))
                spinnerListStrings.add(PrefUtils.getMakingChargeSpinner(this));



            // Same merge as in initSpinnerDataForERP: text options first, then number options not
            // already present.
            ArrayList<String> listNums = new ArrayList<>(spinnerListStrings);
            ArrayList<String> listStrings = new ArrayList<>(spinnerListNumbers);
            spinnerList.addAll(listNums);
            for (String item : listStrings) {
                if (!spinnerList.contains(item)) {
                    spinnerList.add(item);
                }
            }

        } catch (Exception e) {
            // Only the message is logged; the screen carries on with whatever the lists hold at
            // that point.
            Debug.e(e.getMessage());
        }


    }

    /**
     * Binds every view field that onCreate and setAllListeners use, so it must run before either
     * of them touches a view. The preview area is forced visible.
     */
    private void init() {

        previewLayout = findViewById(R.id.preview_layout);
        previewLayout.setVisibility(View.VISIBLE);

        headingName = findViewById(R.id.heading_name);
        descriptionName = findViewById(R.id.description_name);
        quantityNumber = findViewById(R.id.quantity_number);
        priceNumber = findViewById(R.id.price_number);
        weightNumber = findViewById(R.id.weight_number);
        fieldOneSpinner = findViewById(R.id.field_one);
        fieldtwoSpinner = findViewById(R.id.field_two);
        apply = findViewById(R.id.permanent_save);
        preview = findViewById(R.id.preview_show);
        reset = findViewById(R.id.reset);
        category = findViewById(R.id.all_found_category);
        description = findViewById(R.id.all_found_description);
        qty = findViewById(R.id.all_found_quantity);
        price = findViewById(R.id.all_found_price);
        grwt = findViewById(R.id.all_found_weight);
        fieldOneText = findViewById(R.id.field_one_text);
        fieldTwoText = findViewById(R.id.field_two_text);


        numSpinnerOne = findViewById(R.id.number_spinner_one);
        numSpinnerTwo = findViewById(R.id.number_spinner_two);
        numSpinnerThree = findViewById(R.id.number_spinner_three);

        stringSpinnerOne = findViewById(R.id.string_spinner_one);
        stringSpinnerTwo = findViewById(R.id.string_spinner_two);
        stringSpinnerThree = findViewById(R.id.string_spinner_three);
        stringSpinnerFour = findViewById(R.id.string_spinner_four);

        tvstringTextOne = findViewById(R.id.preview_string1);
        tvstringTextTwo = findViewById(R.id.preview_string2);
        tvstringTextThree = findViewById(R.id.preview_string3);
        tvstringTextFour = findViewById(R.id.preview_string4);

        tvNumberOne = findViewById(R.id.txt_preview_num1);
        tvNumberTwo = findViewById(R.id.txt_preview_num2);
        tvNumberThree = findViewById(R.id.txt_preview_num3);

        // Loads the slide-in animation into the animation field.
        animation = AnimationUtils.loadAnimation(this, R.anim.in_from_left);

    }

    /**
     * When flag is set, the dialog offers Apply, which runs the apply handler, or Cancel, which
     * leaves without saving. Otherwise back behaves normally.
     */
    @Override
    public void onBackPressed() {
        Debug.e("BackPressed: " + flag);
        if (flag) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CustomizeItemViewActivity.this, SweetAlertDialog.WARNING_TYPE, true);
            sweetAlertDialog.setTitleText(getString(R.string.t_save_setting))
                    .setContentText(getString(R.string.s_to_save_setting_click_apply))
                    .setConfirmText(getString(R.string.w_apply))
                    .setConfirmClickListener(sDialog -> {
                        // Starts the save request and closes the prompt; the activity stays open
                        // until the success dialog is confirmed, or stays open for good if the
                        // save fails.
                        apply.callOnClick();
                        sDialog.dismissWithAnimation();
                    }).showCancelButton(true)
                    .setCancelText(getString(R.string.button_cancel))
                    .setCancelClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        finish();
                    }).show();


        } else {
            super.onBackPressed();
        }
    }

    /**
     * Restores saved choices by matching preference values against option texts. For quantity,
     * price, weight, heading and description, an empty preference falls back to the mapping's qty,
     * tag price, gross weight, category or item description, compared ignoring case; otherwise the
     * match must be exact. The loop runs to the end, so when an option appears twice the last
     * matching index wins. It needs a non-null mHolder, which is why it is only posted when one
     * exists.
     */
    public void loadSpinnerLastData(Context context) {
        Debug.e("loadLAst", Thread.currentThread().getId() + "name:" + Thread.currentThread().getName());

        // Example: with numbers ["None","Q","P"], an empty quantity preference and
        // mHolder.getQty() equal to "q", quantity selects index 1, while a saved price of "P"
        // selects index 2.
        for (int i = 0; i < spinnerListNumbers.size(); i++) {
            if (UserUtils.isEmpty(prefUtils.getQuantityNumber(context))) {
                if (mHolder.getQty().equalsIgnoreCase(spinnerListNumbers.get(i)))
                    quantityNumber.setSelection(i);
            } else {
                if (spinnerListNumbers.get(i).equals(prefUtils.getQuantityNumber(context))) {
                    quantityNumber.setSelection(i);
                    Debug.e("quantityNumber.setSelection(i);" + i);
                }
            }
            if (UserUtils.isEmpty(prefUtils.getPriceNumber(context))) {
                if (mHolder.getTag_Price().equalsIgnoreCase(spinnerListNumbers.get(i)))
                    priceNumber.setSelection(i);

            } else {
                if (spinnerListNumbers.get(i).equals(prefUtils.getPriceNumber(context))) {
                    priceNumber.setSelection(i);
                    Debug.e(" priceNumber.setSelection(i);" + i);

                }
            }

            if (UserUtils.isEmpty(prefUtils.getWeightNumber(context))) {
                if (mHolder.getGross_Wt().equalsIgnoreCase(spinnerListNumbers.get(i)))
                    weightNumber.setSelection(i);
            } else {
                if (spinnerListNumbers.get(i).equals(prefUtils.getWeightNumber(context))) {
                    weightNumber.setSelection(i);
                    Debug.e(" weightNumber.setSelection(i);" + i);

                }
            }
            // Extra number slots have no fallback. An empty preference, as Apply stores for
            // "None", matches nothing, and the spinner stays at index 0, which is "None".
            if (!UserUtils.isEmpty(prefUtils.getNumOne(context))) {
                if (spinnerListNumbers.get(i).equals(prefUtils.getNumOne(context))) {
                    numSpinnerOne.setSelection(i);
                }
            }

            if (!UserUtils.isEmpty(prefUtils.getNumTwo(context))) {
                if (spinnerListNumbers.get(i).equals(prefUtils.getNumTwo(context))) {
                    numSpinnerTwo.setSelection(i);
                }
            }

            if (!UserUtils.isEmpty(prefUtils.getNumThree(context))) {
                if (spinnerListNumbers.get(i).equals(prefUtils.getNumThree(context))) {
                    numSpinnerThree.setSelection(i);
                }
            }
        }


        // Each setSelection that changes a position can fire that spinner's listener, which
        // updates its String field, sets flag and redraws the preview.
        for (int c = 0; c < spinnerListStrings.size(); c++) {
            if (UserUtils.isEmpty(prefUtils.getHeadingName(context))) {
                if (mHolder.getCategory().equalsIgnoreCase(spinnerListStrings.get(c))) {
                    headingName.setSelection(c);
                }
            } else {
                if (spinnerListStrings.get(c).equals(prefUtils.getHeadingName(context))) {
                    headingName.setSelection(c);
                    Debug.e("headingName.setSelection(i);" + c);
                }

            }
            if (UserUtils.isEmpty(prefUtils.getDescriptionName(context))) {
                if (mHolder.getItem_Description().equalsIgnoreCase(spinnerListStrings.get(c))) {
                    descriptionName.setSelection(c);
                }
            } else {
                if (spinnerListStrings.get(c).equals(prefUtils.getDescriptionName(context))) {
                    descriptionName.setSelection(c);
                    Debug.e(" descriptionName.setSelection(i);" + c);

                }
            }

            // Field and text slots always need an exact match. The "None" written by
            // resetCustomizeView matches index 0, and the "" stored by Apply matches nothing,
            // which leaves index 0 as well.
            if (spinnerListStrings.get(c).equals(prefUtils.getFieldOne(context))) {
                fieldOneSpinner.setSelection(c);
                Debug.e("fieldOneSpinner.setSelection(c);" + c);
            }
            if (spinnerListStrings.get(c).equals(prefUtils.getFieldTwo(context))) {
                fieldtwoSpinner.setSelection(c);
                Debug.e(" fieldtwoSpinner.setSelection(c);" + c);
            }


            if (spinnerListStrings.get(c).equals(prefUtils.getTextOne(context))) {
                stringSpinnerOne.setSelection(c);
                Debug.e("stringSpinnerOne.setSelection(c);" + c);
            }

            if (spinnerListStrings.get(c).equals(prefUtils.getTextTwo(context))) {
                stringSpinnerTwo.setSelection(c);
                Debug.e("stringSpinnerTwo.setSelection(c);" + c);
            }


            if (spinnerListStrings.get(c).equals(prefUtils.getTextThree(context))) {
                stringSpinnerThree.setSelection(c);
                Debug.e("stringSpinnerThree.setSelection(c);" + c);
            }

            if (spinnerListStrings.get(c).equals(prefUtils.getTextFour(context))) {
                stringSpinnerFour.setSelection(c);
                Debug.e("stringSpinnerFour.setSelection(c);" + c);
            }
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * The progress dialog stays up until the request ends. A response whose body has status true
     * shows the success dialog, and confirming it finishes the activity. Any other response, or a
     * failed request, shows a server error warning and the activity stays open.
     */
    public void saveCustomizeView(HashMap<String, String> params) {
        // Logs the request body as JSON.
        Log.e("TAG", "saveCustomizeView: "+gson.toJson(params));
        spotAlertDialogDataFromCloud.show();
        // Saves the slot choices for the user name stored in preferences.
        Call<SuccessReponseModel> apiData = apiCall.saveCustomizeViewConfig(prefUtils.getUserName(this), params);
        apiData.enqueue(new Callback<SuccessReponseModel>() {
            @Override
            public void onResponse(Call<SuccessReponseModel> call, Response<SuccessReponseModel> response) {
                spotAlertDialogDataFromCloud.dismiss();
                Log.e("TAG", "onResponse: " + call.request().url() + " body " + String.valueOf(response.body()));
                // Checks the boolean status field of the response model; a null body counts as a
                // failure.
                if (response.body() != null && response.body().status) {
                    Log.e("TAG", "onResponse: " + true);
                } else {
                    new SweetAlertDialog(CustomizeItemViewActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText(getString(R.string.t_server_error))
                            .setContentText(getString(R.string.s_server_problem)).show();
                    // Returns early so the success dialog is not shown after the warning.
                    return;
                }
                // context was set to this activity in onCreate.
                SweetAlertDialog success = new SweetAlertDialog(CustomizeItemViewActivity.this.context, SweetAlertDialog.SUCCESS_TYPE, true);
                success.setTitleText(getString(R.string.t_success))
                        .setContentText(getString(R.string.s_setting_is_applied))
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            finish();
                        }).show();

            }

            @Override
            public void onFailure(Call<SuccessReponseModel> call, Throwable t) {
                // The progress dialog is dismissed on this path too, so it closes whether the
                // request succeeds or fails.
                spotAlertDialogDataFromCloud.dismiss();
                Log.e("TAG", "onFailure: " + call.request().url());
                Log.e("TAG", "onFailure: " + t.getLocalizedMessage());
                new SweetAlertDialog(CustomizeItemViewActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText(getString(R.string.t_server_error))
                        .setContentText(getString(R.string.s_server_problem)).show();
            }
        });
    }
}
