/*
 * Feeds a ViewPager with one detail page per CloudHolder, each showing the item's image, a
 * collapsing header with its item code and fourteen label/value rows. Which CloudHolder field
 * feeds each row comes from PrefUtils settings. instantiateItem inflates and fills a page and adds
 * it to the container, and destroyItem removes it. isViewFromObject matches the two by identity
 * because the page view itself serves as the key object. Tapping the image hands that page's
 * CloudHolder to the PassQuotationHolder callback supplied by the hosting screen.
 */
package com.solravia.iceadvance.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.interfaces.PassQuotationHolder;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.HeaderView;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;

import java.io.File;
import java.util.ArrayList;

public class ImageSliderAdapter extends PagerAdapter {

    PrefUtils prefUtils = new PrefUtils();
    private Activity activity;
    private LayoutInflater layoutInflater;
    private RelativeLayout layout;
    private PassQuotationHolder passQuotationHolder;
    private ArrayList<CloudHolder> tagList;
    private int listSize = 0;

    public ImageSliderAdapter(Activity activity, PassQuotationHolder passQuotationHolder, ArrayList<CloudHolder> tagList) {
        this.activity = activity;
        this.passQuotationHolder = passQuotationHolder;
        this.tagList = tagList;
        this.listSize = tagList.size();
        // The inflater is fetched once here and reused for every page.
        layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // The count reads the list live rather than a size stored at construction.
        return tagList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated page view as its key, so a view belongs to a key
        // only when both are the same object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final View view = layoutInflater.inflate(R.layout.pager_item_layout, container, false);

        // A one-element array lets the anonymous listener below change this flag across callbacks,
        // because captured locals must be effectively final. It records whether the toolbar header
        // is currently hidden.
        final boolean isHideToolbarView[] = {false};
        final CloudHolder cloudHolder = tagList.get(position);

        final ImageView imageTransfer = view.findViewById(R.id.transfer_image);
        AppBarLayout appBarLayout = view.findViewById(R.id.appbar);
        final HeaderView toolbarHeaderView = (HeaderView) view.findViewById(R.id.toolbar_header_view);
        HeaderView floatHeaderView = (HeaderView) view.findViewById(R.id.float_header_view);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        TextView fieldOne = view.findViewById(R.id.field_one);
        TextView fieldTwo = view.findViewById(R.id.field_two);
        TextView fieldThree = view.findViewById(R.id.field_three);
        TextView fieldFour = view.findViewById(R.id.field_four);
        TextView fieldFive = view.findViewById(R.id.field_five);
        TextView fieldSix = view.findViewById(R.id.field_six);
        TextView fieldSeven = view.findViewById(R.id.field_seven);
        TextView fieldEight = view.findViewById(R.id.field_eight);
        TextView fieldNine = view.findViewById(R.id.field_nine);
        TextView fieldTen = view.findViewById(R.id.field_ten);
        TextView fieldEleven = view.findViewById(R.id.field_eleven);
        TextView fieldTwelve = view.findViewById(R.id.field_twelve);
        TextView fieldThirteen = view.findViewById(R.id.field_thirteen);
        TextView fieldFourteen = view.findViewById(R.id.field_fourteen);

        TextView lblOne = view.findViewById(R.id.lbl_one);
        TextView lblTwo = view.findViewById(R.id.lbl_two);
        TextView lblThree = view.findViewById(R.id.lbl_three);
        TextView lblFour = view.findViewById(R.id.lbl_four);
        TextView lblFive = view.findViewById(R.id.lbl_five);
        TextView lblSix = view.findViewById(R.id.lbl_six);
        TextView lblSeven = view.findViewById(R.id.lbl_seven);
        TextView lblEight = view.findViewById(R.id.lbl_eight);
        TextView lblNine = view.findViewById(R.id.lbl_nine);
        TextView lblTen = view.findViewById(R.id.lbl_ten);
        TextView lblEleven = view.findViewById(R.id.lbl_eleven);
        TextView lblTwelve = view.findViewById(R.id.lbl_twelve);
        TextView lblThirteen = view.findViewById(R.id.lbl_thirteen);
        TextView lblFourteen = view.findViewById(R.id.lbl_fourteen);

        LinearLayout layoutOne = view.findViewById(R.id.layout_one);
        LinearLayout layoutTwo = view.findViewById(R.id.layout_two);
        LinearLayout layoutThree = view.findViewById(R.id.layout_three);
        LinearLayout layoutFour = view.findViewById(R.id.layout_four);
        LinearLayout layoutFive = view.findViewById(R.id.layout_five);
        LinearLayout layoutSix = view.findViewById(R.id.layout_six);
        LinearLayout layoutSeven = view.findViewById(R.id.layout_seven);
        LinearLayout layoutEight = view.findViewById(R.id.layout_eight);
        LinearLayout layoutNine = view.findViewById(R.id.layout_nine);
        LinearLayout layoutTen = view.findViewById(R.id.layout_ten);
        LinearLayout layoutEleven = view.findViewById(R.id.layout_eleven);
        LinearLayout layoutTwelve = view.findViewById(R.id.layout_twelve);
        LinearLayout layoutThirteen = view.findViewById(R.id.layout_thirteen);
        LinearLayout layoutFourteen = view.findViewById(R.id.layout_fourteen);

        // Toggle the toolbar header when the app bar is fully collapsed or expanded
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int maxScroll = appBarLayout.getTotalScrollRange();
                // percentage is how far the bar has collapsed. With a scroll range of 300, an
                // offset of -300 gives 1.0 (fully collapsed) and -150 gives 0.5.
                float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

                // The flag makes each visibility change happen once per crossing: at full collapse
                // a hidden header is shown, and any smaller collapse hides a shown one. Since the
                // flag starts false, a page first seen expanded hides the header on its first
                // callback.
                if (percentage == 1f && isHideToolbarView[0]) {
                    toolbarHeaderView.setVisibility(View.VISIBLE);
                    isHideToolbarView[0] = !isHideToolbarView[0];
                } else if (percentage < 1f && !isHideToolbarView[0]) {
                    toolbarHeaderView.setVisibility(View.GONE);
                    isHideToolbarView[0] = !isHideToolbarView[0];
                }
            }
        });

        toolbarHeaderView.bindTo(cloudHolder.getItem_Code(), "");
        floatHeaderView.bindTo(cloudHolder.getItem_Code(), "");

        imageTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the CloudHolder captured when this page was built, so it
                // does not depend on the pager's current position.
                passQuotationHolder.passQuotationholder(cloudHolder);
            }
        });

        String toCheckString;

        // Each preference names the field for one row, in fixed order. Heading and description
        // fill rows one and two, field one and two fill rows three and four, and text one to four
        // fill rows five to eight. Quantity, weight and price fill rows nine to eleven, and num
        // one to three fill rows twelve to fourteen.
        toCheckString = prefUtils.getHeadingName(activity);
        row(toCheckString, cloudHolder, lblOne, fieldOne, layoutOne);

        toCheckString = prefUtils.getDescriptionName(activity);
        row(toCheckString, cloudHolder, lblTwo, fieldTwo, layoutTwo);

        toCheckString = prefUtils.getFieldOne(activity);
        row(toCheckString, cloudHolder, lblThree, fieldThree, layoutThree);

        toCheckString = prefUtils.getFieldTwo(activity);
        row(toCheckString, cloudHolder, lblFour, fieldFour, layoutFour);

        toCheckString = prefUtils.getTextOne(activity);
        row(toCheckString, cloudHolder, lblFive, fieldFive, layoutFive);

        toCheckString = prefUtils.getTextTwo(activity);
        row(toCheckString, cloudHolder, lblSix, fieldSix, layoutSix);

        toCheckString = prefUtils.getTextThree(activity);
        row(toCheckString, cloudHolder, lblSeven, fieldSeven, layoutSeven);

        toCheckString = prefUtils.getTextFour(activity);
        row(toCheckString, cloudHolder, lblEight, fieldEight, layoutEight);

        toCheckString = prefUtils.getQuantityNumber(activity);
        row(toCheckString, cloudHolder, lblNine, fieldNine, layoutNine);

        toCheckString = prefUtils.getWeightNumber(activity);
        row(toCheckString, cloudHolder, lblTen, fieldTen, layoutTen);

        toCheckString = prefUtils.getPriceNumber(activity);
        row(toCheckString, cloudHolder, lblEleven, fieldEleven, layoutEleven);

        toCheckString = prefUtils.getNumOne(activity);
        row(toCheckString, cloudHolder, lblTwelve, fieldTwelve, layoutTwelve);

        toCheckString = prefUtils.getNumTwo(activity);
        row(toCheckString, cloudHolder, lblThirteen, fieldThirteen, layoutThirteen);

        toCheckString = prefUtils.getNumThree(activity);
        row(toCheckString, cloudHolder, lblFourteen, fieldFourteen, layoutFourteen);

        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
        imageTransfer.setScaleType(ImageView.ScaleType.FIT_XY);

        // Remote images load by URL, everything else as a local file
        if (tagList.get(position).getImg_url().startsWith("http")) {
            Glide.with(activity)
                    .load(tagList.get(position).getImg_url())
                    .placeholder(R.drawable.placeholders)
                    .into(imageTransfer);
        } else {
            Glide.with(activity)
                    .load(new File(tagList.get(position).getImg_url()))
                    .placeholder(R.drawable.placeholders)
                    .into(imageTransfer);
        }

        // PagerAdapter expects instantiateItem to add the page itself when the returned key is
        // that view.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes exactly the view that instantiateItem returned, since that view is the key
        // object.
        container.removeView((View) object);
    }

    // Shows a label/value row when the configured field resolves to "label@@@value", hides it otherwise
    private void row(String toCheckString, CloudHolder cloudHolder, TextView lblPrefText, TextView lblMainText, LinearLayout layout) {
        // The row is hidden in two cases: no field is configured in preferences, or UserUtils
        // finds no text for that field in this CloudHolder.
        if (!UserUtils.isEmpty(toCheckString)) {
            String textn = UserUtils.compareAndGet(activity, toCheckString, cloudHolder);
            Debug.e("textn3:", textn);
            if (UserUtils.isEmpty(textn)) {
                layout.setVisibility(View.GONE);
            } else {
                // The label comes from index 0 and the value from index 1, so "Weight@@@12.5"
                // shows "Weight" beside "12.5".
                String[] splitString = textn.split("@@@");
                lblPrefText.setText(splitString[0]);
                lblMainText.setText(splitString[1]);
                layout.setVisibility(View.VISIBLE);
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }
}
