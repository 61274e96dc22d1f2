package com.solravia.iceadvance.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Concrete binding for bluetooth_holder, one row of the reader list. Dirty bits: 0x1 holder, 0x2
 * itemClickListener, 0x4 full rebind. A tap on the row hands the row's holder to the listener.
 */
public class BluetoothHolderBindingImpl extends BluetoothHolderBinding implements com.solravia.iceadvance.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The type image has an id but no binding expression: slot 4, after the tagged views.
        sViewsWithIds.put(com.solravia.iceadvance.R.id.bluetooth_type_image, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public BluetoothHolderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root, name (binding_1), summary (binding_2), paired (binding_3) and the
        // id-only type image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private BluetoothHolderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.bluetoothName.setTag(null);
        this.bluetoothSummary.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.paired.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.solravia.iceadvance.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 10 = holder, 15 = itemClickListener
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (10 == variableId) {
            setHolder((com.solravia.iceadvance.ui.activity.bluetooth.BluetoothDevicesHolder) variable);
        }
        else if (15 == variableId) {
            setItemClickListener((com.solravia.iceadvance.ui.activity.bluetooth.BluetoothClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemClickListener(@Nullable com.solravia.iceadvance.ui.activity.bluetooth.BluetoothClickListener ItemClickListener) {
        // Read by the click callback when fired; no view shows it.
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setHolder(@Nullable com.solravia.iceadvance.ui.activity.bluetooth.BluetoothDevicesHolder Holder) {
        // The holder is a plain object, not observed: only a new setHolder call updates the row.
        this.mHolder = Holder;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String holderName = null;
        java.lang.String holderSummary = null;
        java.lang.String holderPaired = null;
        com.solravia.iceadvance.ui.activity.bluetooth.BluetoothDevicesHolder holder = mHolder;

        if ((dirtyFlags & 0x5L) != 0) {

                if (holder != null) {
                    // read holder.name, holder.summary, holder.paired
                    holderName = holder.getName();
                    holderSummary = holder.getSummary();
                    holderPaired = holder.getPaired();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bluetoothName, holderName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bluetoothSummary, holderSummary);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.paired, holderPaired);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The listener and holder are read at click time; a tap does nothing while no listener is
        // set.
        com.solravia.iceadvance.ui.activity.bluetooth.BluetoothClickListener itemClickListener = mItemClickListener;
        com.solravia.iceadvance.ui.activity.bluetooth.BluetoothDevicesHolder holder = mHolder;
        if (itemClickListener != null) {
            itemClickListener.itemClickListener(holder);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
