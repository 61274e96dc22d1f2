/*
 * Finds the activity_item_lookup views and hands them to the base binding; it binds no data. The
 * public constructor has mapBindings walk the inflated tree into a 76-slot array, using the static
 * id table to place views by resource id. The private constructor casts each slot and passes it to
 * the base constructor, then marks the root and schedules a rebind. Rebinds go through
 * invalidateAll, requestRebind and executeBindings, but executeBindings only clears the dirty
 * flag. No view is ever written here.
 */
package com.solravia.iceadvance.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solravia.iceadvance.R;

/**
 * Concrete binding for activity_item_lookup. The layout has no variables and no expressions: the
 * binding only finds its 75 views by id (slots 1 to 75, slot 0 is the tagged root) for
 * ItemLookUpActivity, which fills them itself. The one dirty bit, 0x1, is a full rebind with
 * nothing to set.
 */
public class ActivityItemLookupBindingImpl extends ActivityItemLookupBinding  {

    /**
     * Null tells mapBindings that the layout has no included layouts to bind as child bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view's resource id to its slot in the bindings array. mapBindings uses it to place
     * views that have an id but no binding tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each slot number must be unique and below the 76 passed to mapBindings. A new view needs
        // a new slot, a larger count and a matching cast in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        // Pairs are listed in slot order. For example, R.id.price lands in slot 20, which the
        // constructor casts to TextView for the base's price field.
        sViewsWithIds.put(R.id.my_toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.toolbar_bt_connect, 3);
        sViewsWithIds.put(R.id.battery_percentage, 4);
        sViewsWithIds.put(R.id.textField, 5);
        sViewsWithIds.put(R.id.searchCloudId, 6);
        sViewsWithIds.put(R.id.cardView2, 7);
        sViewsWithIds.put(R.id.imageView, 8);
        sViewsWithIds.put(R.id.llItemcode, 9);
        sViewsWithIds.put(R.id.itemcode, 10);
        sViewsWithIds.put(R.id.llName, 11);
        sViewsWithIds.put(R.id.itemName, 12);
        sViewsWithIds.put(R.id.llDescription, 13);
        sViewsWithIds.put(R.id.description, 14);
        sViewsWithIds.put(R.id.llCategory, 15);
        sViewsWithIds.put(R.id.category, 16);
        sViewsWithIds.put(R.id.llQty, 17);
        sViewsWithIds.put(R.id.qty, 18);
        sViewsWithIds.put(R.id.llPrice, 19);
        sViewsWithIds.put(R.id.price, 20);
        sViewsWithIds.put(R.id.llPrice2, 21);
        sViewsWithIds.put(R.id.price2, 22);
        sViewsWithIds.put(R.id.llGrossWeight, 23);
        sViewsWithIds.put(R.id.grossWeight, 24);
        sViewsWithIds.put(R.id.llNetWeight, 25);
        sViewsWithIds.put(R.id.netWeight, 26);
        sViewsWithIds.put(R.id.llDiaWeight, 27);
        sViewsWithIds.put(R.id.diawtWeight, 28);
        sViewsWithIds.put(R.id.llStWeight, 29);
        sViewsWithIds.put(R.id.stwtWeight, 30);
        sViewsWithIds.put(R.id.llGoldweight, 31);
        sViewsWithIds.put(R.id.goldWeight, 32);
        sViewsWithIds.put(R.id.llCaratNo, 33);
        sViewsWithIds.put(R.id.caratno, 34);
        sViewsWithIds.put(R.id.llDiaPCNO, 35);
        sViewsWithIds.put(R.id.diapcsno, 36);
        sViewsWithIds.put(R.id.llSTOthWTNO, 37);
        sViewsWithIds.put(R.id.stOtherWt, 38);
        sViewsWithIds.put(R.id.llSilver, 39);
        sViewsWithIds.put(R.id.silverWtNo, 40);
        sViewsWithIds.put(R.id.llPearl, 41);
        sViewsWithIds.put(R.id.pearlWtNo, 42);
        sViewsWithIds.put(R.id.llLocation, 43);
        sViewsWithIds.put(R.id.location, 44);
        sViewsWithIds.put(R.id.llZone, 45);
        sViewsWithIds.put(R.id.zoneWt, 46);
        sViewsWithIds.put(R.id.llDesignCode, 47);
        sViewsWithIds.put(R.id.designCode, 48);
        sViewsWithIds.put(R.id.llDiaColor, 49);
        sViewsWithIds.put(R.id.diaColor, 50);
        sViewsWithIds.put(R.id.llTrayNo, 51);
        sViewsWithIds.put(R.id.trayNo, 52);
        sViewsWithIds.put(R.id.llDiaDescription, 53);
        sViewsWithIds.put(R.id.diaDesc, 54);
        sViewsWithIds.put(R.id.llSTDesction, 55);
        sViewsWithIds.put(R.id.stDesc, 56);
        sViewsWithIds.put(R.id.llDocNo, 57);
        sViewsWithIds.put(R.id.docNo, 58);
        sViewsWithIds.put(R.id.llDate, 59);
        sViewsWithIds.put(R.id.date, 60);
        sViewsWithIds.put(R.id.llSeason, 61);
        sViewsWithIds.put(R.id.seassion, 62);
        sViewsWithIds.put(R.id.llSieve, 63);
        sViewsWithIds.put(R.id.sieveWt, 64);
        sViewsWithIds.put(R.id.llPurity, 65);
        sViewsWithIds.put(R.id.purity, 66);
        sViewsWithIds.put(R.id.llTime, 67);
        sViewsWithIds.put(R.id.timeWt, 68);
        sViewsWithIds.put(R.id.llSize, 69);
        sViewsWithIds.put(R.id.sizeWt, 70);
        sViewsWithIds.put(R.id.llShape, 71);
        sViewsWithIds.put(R.id.shapeWt, 72);
        sViewsWithIds.put(R.id.llCert, 73);
        sViewsWithIds.put(R.id.certWt, 74);
        // The highest slot is 75, so the array holds 76 entries (0 to 75). Slot 0 is the root,
        // which the table does not list.
        sViewsWithIds.put(R.id.scanTps, 75);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings fills a 76-entry array from the view tree. Slots whose views are not found stay
     * null, and the matching base fields would then be null too.
     */
    public ActivityItemLookupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 76, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow the base constructor's parameter order, not slot order. The first is slot 4
     * (battery_percentage, an ImageView) and the second is slot 34. A cast that does not match the
     * real view type throws ClassCastException here. A local field count of 0 means no observable
     * is registered.
     */
    private ActivityItemLookupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Nothing is observed: no local fields.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[34]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[74]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[24]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[73]
            , (android.widget.LinearLayout) bindings[59]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.LinearLayout) bindings[49]
            , (android.widget.LinearLayout) bindings[53]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[57]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[43]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[65]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[55]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[61]
            , (android.widget.LinearLayout) bindings[71]
            , (android.widget.LinearLayout) bindings[63]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[69]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[67]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.LinearLayout) bindings[45]
            , (android.widget.TextView) bindings[44]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[18]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[75]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[72]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[70]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[30]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (android.widget.TextView) bindings[68]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[46]
            );
        // Slot 0 is the root LinearLayout; it is kept privately and not exposed as a base field.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's layout tag was only needed for mapBindings to find it. Clearing it frees the
        // tag.
        this.mboundView0.setTag(null);
        // Stores this binding on the root so that DataBindingUtil.getBinding on the root returns
        // it.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    /**
     * Any nonzero value marks a pending rebind, and 0x1 is the only bit this class uses.
     * requestRebind schedules executeBindings rather than running it at once.
     */
    @Override
    public void invalidateAll() {
        // The lock is held because flags may be set on one thread and read and cleared by
        // executeBindings on another.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until the first executeBindings. The field starts at all ones
     * and invalidateAll then sets 0x1.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for every id, so a caller learns that the layout has no variable with that id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        return false;
    }

    /**
     * Nothing is registered, so no change can arrive. Returning false means no rebind is
     * requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With no expressions to evaluate, a rebind only clears the flag so that hasPendingBindings
     * turns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
