/*
 * Implements the Bluetooth scan binding by tracking what needs rebinding in the bit field
 * mDirtyFlags and applying it in executeBindings. Bit 0x1 marks the view model, 0x2 the adapter
 * and 0x4 a full rebind set by invalidateAll; setters and observed changes set bits and request a
 * rebind, and executeBindings later clears the flags and updates the views. Clicks on the scan
 * button go through mCallback9 to _internalCallbackOnClick, which forwards them to the current
 * view model.
 */
package com.solravia.iceadvance.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solravia.iceadvance.R;

public class ActivityBlueetoothScanBindingImpl extends ActivityBlueetoothScanBinding implements com.solravia.iceadvance.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Gives the action layout slot 3 of the four-slot array that mapBindings fills; the
        // private constructor reads slots 0 to 3 by these fixed positions, so the two must stay in
        // step.
        sViewsWithIds.put(R.id.act_bluetooth_action, 3);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView1;
    // listeners
    private final android.view.View.OnClickListener mCallback9;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityBlueetoothScanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityBlueetoothScanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.Button) bindings[2]
            );
        // Clearing the tags removes the binding markers from the bound views once they have been
        // collected.
        this.actBluetoothBtnScan.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new com.solravia.iceadvance.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags with 0x4, which executeBindings treats as a
                // request both to set the click listener and to set the adapter.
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

    // variable ids: 2 = bluetoothAdapter, 26 = viewModel
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setBluetoothAdapter((com.solravia.iceadvance.ui.activity.bluetooth.BluetoothScanAdapter) variable);
        }
        else if (26 == variableId) {
            setViewModel((com.solravia.iceadvance.ui.activity.bluetooth.BluetoothViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBluetoothAdapter(@Nullable com.solravia.iceadvance.ui.activity.bluetooth.BluetoothScanAdapter BluetoothAdapter) {
        this.mBluetoothAdapter = BluetoothAdapter;
        synchronized(this) {
            // Marks only the adapter bit; on the next executeBindings, dirty 0x2 gives 0x2 & 0x6
            // != 0, so the RecyclerView adapter is replaced, while 0x2 & 0x4 == 0 leaves the click
            // listener alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.solravia.iceadvance.ui.activity.bluetooth.BluetoothViewModel ViewModel) {
        // Registers the model in observable slot 0 so its property changes reach onFieldChange
        // with localFieldId 0; registering replaces any earlier model held in that slot.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.solravia.iceadvance.ui.activity.bluetooth.BluetoothViewModel) object, fieldId);
        }
        // No other slot is tracked, so false here means no rebind is requested.
        return false;
    }
    private boolean onChangeViewModel(com.solravia.iceadvance.ui.activity.bluetooth.BluetoothViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // 0: any property of the view model changed
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so changes arriving while the views are
            // updated set fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.solravia.iceadvance.ui.activity.bluetooth.BluetoothScanAdapter bluetoothAdapter = mBluetoothAdapter;
        com.solravia.iceadvance.ui.activity.bluetooth.BluetoothViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x4L) != 0) {

            this.actBluetoothBtnScan.setOnClickListener(mCallback9);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView1.setAdapter(bluetoothAdapter);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.solravia.iceadvance.ui.activity.bluetooth.BluetoothViewModel viewModel = mViewModel;



        // mViewModel is read at click time, so a model set later takes effect without rebinding;
        // with no model the click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onClickScanDevice();
        }
    }
}
