/*
 * Declares the typed binding for the activity_item_lookup layout, exposing the layout's views as
 * public final fields and declaring no bindable variables. The protected constructor receives each
 * view from a subclass and stores it once, so callers reach views through these fields. The static
 * inflate and bind methods create an instance by inflating the layout or by binding an already
 * inflated view, passing DataBindingUtil.getDefaultComponent() when no component is given.
 */
package com.solravia.iceadvance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solravia.iceadvance.R;

/**
 * Abstract: a subclass locates the views and passes them to the constructor, while this class
 * holds the fields and the static factories.
 */
public abstract class ActivityItemLookupBinding extends ViewDataBinding {
  /**
   * Fields are named after the view ids in the layout, so renaming an id in the layout changes the
   * field name and every caller using it.
   */
  @NonNull
  public final ImageView batteryPercentage;

  @NonNull
  public final TextView caratno;

  @NonNull
  public final CardView cardView2;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView certWt;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView designCode;

  @NonNull
  public final TextView diaColor;

  @NonNull
  public final TextView diaDesc;

  @NonNull
  public final TextView diapcsno;

  @NonNull
  public final TextView diawtWeight;

  @NonNull
  public final TextView docNo;

  @NonNull
  public final TextView goldWeight;

  @NonNull
  public final TextView grossWeight;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView itemcode;

  /**
   * Fields starting with ll are typed LinearLayout, while value-style fields such as caratno and
   * category are TextView; the declared type decides which methods, like setText, are available
   * without a cast.
   */
  @NonNull
  public final LinearLayout llCaratNo;

  @NonNull
  public final LinearLayout llCategory;

  @NonNull
  public final LinearLayout llCert;

  @NonNull
  public final LinearLayout llDate;

  @NonNull
  public final LinearLayout llDescription;

  @NonNull
  public final LinearLayout llDesignCode;

  @NonNull
  public final LinearLayout llDiaColor;

  @NonNull
  public final LinearLayout llDiaDescription;

  @NonNull
  public final LinearLayout llDiaPCNO;

  @NonNull
  public final LinearLayout llDiaWeight;

  @NonNull
  public final LinearLayout llDocNo;

  @NonNull
  public final LinearLayout llGoldweight;

  @NonNull
  public final LinearLayout llGrossWeight;

  @NonNull
  public final LinearLayout llItemcode;

  @NonNull
  public final LinearLayout llLocation;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final LinearLayout llNetWeight;

  @NonNull
  public final LinearLayout llPearl;

  @NonNull
  public final LinearLayout llPrice;

  @NonNull
  public final LinearLayout llPrice2;

  @NonNull
  public final LinearLayout llPurity;

  @NonNull
  public final LinearLayout llQty;

  @NonNull
  public final LinearLayout llSTDesction;

  @NonNull
  public final LinearLayout llSTOthWTNO;

  @NonNull
  public final LinearLayout llSeason;

  @NonNull
  public final LinearLayout llShape;

  @NonNull
  public final LinearLayout llSieve;

  @NonNull
  public final LinearLayout llSilver;

  @NonNull
  public final LinearLayout llSize;

  @NonNull
  public final LinearLayout llStWeight;

  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final LinearLayout llTrayNo;

  @NonNull
  public final LinearLayout llZone;

  @NonNull
  public final TextView location;

  /**
   * Typed as the AndroidX Toolbar, which is the type an AppCompat setSupportActionBar call
   * accepts.
   */
  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final TextView netWeight;

  @NonNull
  public final TextView pearlWtNo;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView price2;

  @NonNull
  public final TextView purity;

  @NonNull
  public final TextView qty;

  /**
   * Any click handling for this button is attached outside this binding, since the class declares
   * no listeners or variables.
   */
  @NonNull
  public final FloatingActionButton scanTps;

  /**
   * Typed TextInputEditText, an EditText subclass, so its text is read with getText(), which
   * returns an Editable rather than a String.
   */
  @NonNull
  public final TextInputEditText searchCloudId;

  @NonNull
  public final TextView seassion;

  @NonNull
  public final TextView shapeWt;

  @NonNull
  public final TextView sieveWt;

  @NonNull
  public final TextView silverWtNo;

  @NonNull
  public final TextView sizeWt;

  @NonNull
  public final TextView stDesc;

  @NonNull
  public final TextView stOtherWt;

  @NonNull
  public final TextView stwtWeight;

  /**
   * Typed TextInputLayout, the Material wrapper type that carries a hint, error text and helper
   * text for an input field.
   */
  @NonNull
  public final TextInputLayout textField;

  @NonNull
  public final TextView timeWt;

  @NonNull
  public final TextView toolbarBtConnect;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView trayNo;

  @NonNull
  public final TextView zoneWt;

  /**
   * Takes every view in a fixed order sorted by field name; a subclass must pass them in exactly
   * this order, because many neighbours share the TextView or LinearLayout type and a swap would
   * still compile.
   */
  protected ActivityItemLookupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView batteryPercentage, TextView caratno, CardView cardView2, TextView category,
      TextView certWt, TextView date, TextView description, TextView designCode,
      TextView diaColor, TextView diaDesc, TextView diapcsno, TextView diawtWeight, TextView docNo,
      TextView goldWeight, TextView grossWeight, ImageView imageView, TextView itemName,
      TextView itemcode, LinearLayout llCaratNo, LinearLayout llCategory, LinearLayout llCert,
      LinearLayout llDate, LinearLayout llDescription, LinearLayout llDesignCode,
      LinearLayout llDiaColor, LinearLayout llDiaDescription, LinearLayout llDiaPCNO,
      LinearLayout llDiaWeight, LinearLayout llDocNo, LinearLayout llGoldweight,
      LinearLayout llGrossWeight, LinearLayout llItemcode, LinearLayout llLocation,
      LinearLayout llName, LinearLayout llNetWeight, LinearLayout llPearl, LinearLayout llPrice,
      LinearLayout llPrice2, LinearLayout llPurity, LinearLayout llQty, LinearLayout llSTDesction,
      LinearLayout llSTOthWTNO, LinearLayout llSeason, LinearLayout llShape, LinearLayout llSieve,
      LinearLayout llSilver, LinearLayout llSize, LinearLayout llStWeight, LinearLayout llTime,
      LinearLayout llTrayNo, LinearLayout llZone, TextView location, Toolbar myToolbar,
      TextView netWeight, TextView pearlWtNo, TextView price, TextView price2, TextView purity,
      TextView qty, FloatingActionButton scanTps, TextInputEditText searchCloudId,
      TextView seassion, TextView shapeWt, TextView sieveWt, TextView silverWtNo, TextView sizeWt,
      TextView stDesc, TextView stOtherWt, TextView stwtWeight, TextInputLayout textField,
      TextView timeWt, TextView toolbarBtConnect, TextView toolbarTitle, TextView trayNo,
      TextView zoneWt) {
    // Passes _localFieldCount through unchanged; ViewDataBinding uses it to size the slots for
    // observed objects.
    super(_bindingComponent, _root, _localFieldCount);
    // Each field is final and assigned only here, so the references cannot be swapped later; a new
    // view tree needs a new binding.
    this.batteryPercentage = batteryPercentage;
    this.caratno = caratno;
    this.cardView2 = cardView2;
    this.category = category;
    this.certWt = certWt;
    this.date = date;
    this.description = description;
    this.designCode = designCode;
    this.diaColor = diaColor;
    this.diaDesc = diaDesc;
    this.diapcsno = diapcsno;
    this.diawtWeight = diawtWeight;
    this.docNo = docNo;
    this.goldWeight = goldWeight;
    this.grossWeight = grossWeight;
    this.imageView = imageView;
    this.itemName = itemName;
    this.itemcode = itemcode;
    this.llCaratNo = llCaratNo;
    this.llCategory = llCategory;
    this.llCert = llCert;
    this.llDate = llDate;
    this.llDescription = llDescription;
    this.llDesignCode = llDesignCode;
    this.llDiaColor = llDiaColor;
    this.llDiaDescription = llDiaDescription;
    this.llDiaPCNO = llDiaPCNO;
    this.llDiaWeight = llDiaWeight;
    this.llDocNo = llDocNo;
    this.llGoldweight = llGoldweight;
    this.llGrossWeight = llGrossWeight;
    this.llItemcode = llItemcode;
    this.llLocation = llLocation;
    this.llName = llName;
    this.llNetWeight = llNetWeight;
    this.llPearl = llPearl;
    this.llPrice = llPrice;
    this.llPrice2 = llPrice2;
    this.llPurity = llPurity;
    this.llQty = llQty;
    this.llSTDesction = llSTDesction;
    this.llSTOthWTNO = llSTOthWTNO;
    this.llSeason = llSeason;
    this.llShape = llShape;
    this.llSieve = llSieve;
    this.llSilver = llSilver;
    this.llSize = llSize;
    this.llStWeight = llStWeight;
    this.llTime = llTime;
    this.llTrayNo = llTrayNo;
    this.llZone = llZone;
    this.location = location;
    this.myToolbar = myToolbar;
    this.netWeight = netWeight;
    this.pearlWtNo = pearlWtNo;
    this.price = price;
    this.price2 = price2;
    this.purity = purity;
    this.qty = qty;
    this.scanTps = scanTps;
    this.searchCloudId = searchCloudId;
    this.seassion = seassion;
    this.shapeWt = shapeWt;
    this.sieveWt = sieveWt;
    this.silverWtNo = silverWtNo;
    this.sizeWt = sizeWt;
    this.stDesc = stDesc;
    this.stOtherWt = stOtherWt;
    this.stwtWeight = stwtWeight;
    this.textField = textField;
    this.timeWt = timeWt;
    this.toolbarBtConnect = toolbarBtConnect;
    this.toolbarTitle = toolbarTitle;
    this.trayNo = trayNo;
    this.zoneWt = zoneWt;
  }

  /**
   * Inflates the layout and, if attachToRoot is true, adds it to root; with a non-null root and
   * false, root only supplies layout parameters.
   */
  @NonNull
  public static ActivityItemLookupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Does the actual inflation through ViewDataBinding.inflateInternal with
   * R.layout.activity_item_lookup; the three-argument overload calls this one.
   */
  @NonNull
  @Deprecated
  public static ActivityItemLookupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityItemLookupBinding>inflateInternal(inflater, R.layout.activity_item_lookup, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityItemLookupBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload below, which inflates with no parent, so the returned
    // root view is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityItemLookupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityItemLookupBinding>inflateInternal(inflater, R.layout.activity_item_lookup, null, false, component);
  }

  /**
   * For a view already inflated from activity_item_lookup; it uses the default component like the
   * inflate overloads.
   */
  public static ActivityItemLookupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityItemLookupBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from activity_item_lookup, since the lookup is keyed by that layout id
    // and the result is cast to this type.
    return (ActivityItemLookupBinding)bind(component, view, R.layout.activity_item_lookup);
  }
}
