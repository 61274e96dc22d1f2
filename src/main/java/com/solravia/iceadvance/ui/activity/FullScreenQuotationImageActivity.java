/*
 * Shows a list of quotation items full screen in a pager, one page per item, with left and right
 * arrows for stepping through them. The list is read as JSON from preferences and the starting
 * page comes from the launching intent. myPosition follows the shown page through both swipes and
 * arrow taps, and the arrow visibility is refreshed on each page change. Pressing back returns the
 * current page index to the caller. The slider adapter calls passQuotationholder to open the
 * selected item in QuotationEditActivity.
 */
package com.solravia.iceadvance.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.interfaces.PassQuotationHolder;
import com.solravia.iceadvance.ui.adapter.ImageSliderAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FullScreenQuotationImageActivity extends Activity implements PassQuotationHolder{

    private ViewPager viewPager;
    ImageView arrowLeft;
    ImageView arrowRight;
    private ArrayList<CloudHolder> tagList = new ArrayList<>();

    /**
     * Page index received in the launching intent; it is kept after onCreate and sent on to the
     * edit screen.
     */
    private int position = 0;
    /**
     * Page the arrows step from; updated by onPageSelected and by each arrow tap.
     */
    private int myPosition = 0;

    private PrefUtils preferences = new PrefUtils();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_quotation_image);

        viewPager = (ViewPager)findViewById(R.id.viewpager_fullscreen);
        arrowLeft = (ImageView) findViewById(R.id.arrow_left);
        arrowRight = (ImageView) findViewById(R.id.arrow_right);

        int dpMargin = 7;
        Resources r = getResources();
        // Converts the 7dp gap between pages to pixels for this screen's density; for example, at
        // density 2.0 it becomes 14 pixels.
        final int margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpMargin, r.getDisplayMetrics()));
        viewPager.setPageMargin(margin);

        position = getIntent().getIntExtra("position",0);
        myPosition = position;

        Gson gson = new Gson();
        // The TypeToken keeps the generic element type so Gson builds CloudHolder objects rather
        // than generic maps.
        Type type = new TypeToken<ArrayList<CloudHolder>>(){}.getType();

        // The caller must have stored the list in preferences before starting this activity; the
        // index in "position" refers into that list.
        tagList = gson.fromJson(preferences.getSlidingImageList(this),type);

        Debug.e(tagList.size());

        ImageSliderAdapter adapter = new ImageSliderAdapter(this,this,tagList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);


        try {
            // Hides the left arrow on the first page and the right arrow on the last page; for a
            // list of 5, index 0 hides left and index 4 hides right.
            if (position == 0) {
                arrowLeft.setVisibility(View.INVISIBLE);
                arrowRight.setVisibility(View.VISIBLE);
            } else if (position == (viewPager.getAdapter().getCount() - 1)) {
                arrowLeft.setVisibility(View.VISIBLE);
                arrowRight.setVisibility(View.INVISIBLE);
            } else {
                arrowLeft.setVisibility(View.VISIBLE);
                arrowRight.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Runs after swipes and after the animated moves started by the arrows, so myPosition
            // and the arrows follow the page actually shown.
            public void onPageSelected(int position) {

                try {

                    myPosition = position;

                    Debug.e(myPosition+"pos");


                    if (position == 0) {
                        arrowLeft.setVisibility(View.INVISIBLE);
                        arrowRight.setVisibility(View.VISIBLE);
                    } else if (position == (viewPager.getAdapter().getCount() - 1)) {
                        arrowLeft.setVisibility(View.VISIBLE);
                        arrowRight.setVisibility(View.INVISIBLE);
                    } else {
                        arrowLeft.setVisibility(View.VISIBLE);
                        arrowRight.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        arrowRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The counter is advanced before the bounds check, and the move happens only
                    // while the new index is below the adapter count.
                    myPosition = myPosition + 1;
                    if (myPosition < viewPager.getAdapter().getCount()) {
                        changedCurrentItem(myPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        arrowLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    myPosition = myPosition - 1;
                    // Only a non-negative index is passed on to the pager.
                    if (myPosition >= 0) {
                        changedCurrentItem(myPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    @Override
    public void onBackPressed() {
        // Preparing Intent
        Intent result = new Intent();
        // Reports the page being shown so the caller can scroll to the same item.
        result.putExtra("scrollPosition", viewPager.getCurrentItem());

        setResult(RESULT_OK,result);

        // Closing the Activity
        this.finish();

        super.onBackPressed();
    }

    @Override
    public void passQuotationholder(CloudHolder holder) {

        // Every holder field is passed as a string extra, with numeric values turned into text by
        // string concatenation.
        Intent intent = new Intent(this,QuotationEditActivity.class);

        Bundle bundle=new Bundle();

        bundle.putString("itemCode",holder.getItem_Code());
        bundle.putString("category",holder.getCategory());
        bundle.putString("itemName",holder.getItemType_Name());
        bundle.putString("itemDescription",holder.getItem_Description());
        bundle.putString("tagPrice",holder.getTag_Price()+"");
        bundle.putString("quantity",holder.getQty()+"");
        bundle.putString("grossWeight",holder.getGross_Wt()+"");
        bundle.putString("netWeight",holder.getNet_Wt()+"");
        bundle.putString("diaWeight",holder.getDia_Wt()+"");
        bundle.putString("stWeight",holder.getSt_Wt()+"");
        bundle.putString("goldOthWeight",holder.getGold_Oth_Wt()+"");
        bundle.putString("location",holder.getLocation_Name());
        bundle.putString("Img_url",holder.getImg_url());
        bundle.putString("Carat",holder.getCarat()+"");
        bundle.putString("Dia_pcs",holder.getDia_pcs()+"");
        bundle.putString("Ot_st_Wt",holder.getOt_st_Wt()+"");
        bundle.putString("Design_code",holder.getDesign_code());
        bundle.putString("Dia_color",holder.getDia_color());
        bundle.putString("Tray_no",holder.getTray_no());
        bundle.putString("Dia_desc",holder.getDia_desc());
        bundle.putString("St_desc",holder.getSt_desc());
        bundle.putString("Doc_No",holder.getDoc_No());
        bundle.putString("Price_2",holder.getPrice_2()+"");
        bundle.putString("Date",holder.getDate());
        bundle.putString("Silver_Wt",holder.getSilver_Wt()+"");
        bundle.putString("Pearl_wt",holder.getPearl_wt()+"");
        bundle.putString("Season",holder.getSeason());
        bundle.putString("Sieve",holder.getSieve());
        bundle.putString("Purity",holder.getPurity());
        bundle.putString("Time",holder.getTime());
        bundle.putString("Size",holder.getSize());
        bundle.putString("Shape",holder.getShape());
        bundle.putString("Cert",holder.getCert());

        // Sends the page index from the launching intent, not the page currently shown.
        bundle.putInt("position",position);
        // Tells the edit screen it was opened from this catalog view.
        bundle.putBoolean("from_catalog",true);

        intent.putExtras(bundle);

        startActivity(intent);

    }

    private void changedCurrentItem(int currentItemPos){
        // The true argument animates the move, which then fires onPageSelected.
        viewPager.setCurrentItem(currentItemPos, true);
    }

}
