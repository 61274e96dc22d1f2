/*
 * Turns the three variables of FragmentHomeBinding into view updates. Each setter that matters
 * records a dirty bit and asks for a rebind. executeBindings later takes and clears the bits under
 * the lock and touches only the views those bits select. The constructor leaves only the
 * full-rebind bit set, so the first pass sets the title and attaches the click callback. That
 * callback forwards button taps to whatever handler is current at tap time.
 */
package com.solravia.iceadvance.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Concrete binding for fragment_home. Nothing is observed; the dirty bits are 0x1 handler, 0x2
 * homeTitle and 0x8 a full rebind. homeViewModel is only stored: no view reads it.
 */
public class FragmentHomeBindingImpl extends FragmentHomeBinding implements com.solravia.iceadvance.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null because no view is mapped by id alone; every view is reached through its binding
        // tag.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root, the title (binding_1) and the button (binding_2).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    /**
     * bindings[0..2] come from mapBindings. Each view's tag is cleared after mapping, so no view
     * keeps a binding tag once bound.
     */
    private FragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.buttonHome.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textHome.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.solravia.iceadvance.generated.callback.OnClickListener(this, 1);
        // Leaves only the full-rebind bit, so the first executeBindings sets the title and the
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x8 alone reaches every view: 0x8 & 0xa = 0x8
                // for the title, and 0x8 & 0x8 for the listener.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means a pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 8 = handler, 11 = homeTitle, 12 = homeViewModel
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setHandler((com.solravia.iceadvance.ui.fragment.home.HomeEventHandler) variable);
        }
        else if (11 == variableId) {
            setHomeTitle((java.lang.String) variable);
        }
        else if (12 == variableId) {
            setHomeViewModel((com.solravia.iceadvance.ui.fragment.home.HomeViewModel) variable);
        }
        else {
            // Unknown ids return false, so the caller can tell that the variable does not belong
            // to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable com.solravia.iceadvance.ui.fragment.home.HomeEventHandler Handler) {
        // The click callback reads mHandler when fired, so no view changes here.
        this.mHandler = Handler;
        synchronized(this) {
            // 0x1 selects no view in executeBindings (0x1 & 0xa = 0 and 0x1 & 0x8 = 0), so a
            // handler change gives an empty pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setHomeTitle(@Nullable java.lang.String HomeTitle) {
        this.mHomeTitle = HomeTitle;
        synchronized(this) {
            // Falls inside the 0xa mask: flags 0x2 give 0x2 & 0xa = 0x2, so the next pass rewrites
            // textHome.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setHomeViewModel(@Nullable com.solravia.iceadvance.ui.fragment.home.HomeViewModel HomeViewModel) {
        // Only stores the value. No view reads it, so no flag or rebind follows.
        this.mHomeViewModel = HomeViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags under the lock means a setter running during the pass
            // sets a fresh bit and requests another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String homeTitle = mHomeTitle;

        // 0xa is 0x2 (title changed) | 0x8 (full rebind).
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textHome, homeTitle);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Attached only on a full rebind. The callback reads mHandler at click time, so a
            // handler change needs no new listener.
            this.buttonHome.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Clicks are ignored while no handler is set.
        com.solravia.iceadvance.ui.fragment.home.HomeEventHandler handler = mHandler;
        if (handler != null) {
            // The clicked view is passed through. sourceId is not checked because only one
            // callback (id 1) exists.
            handler.onButtonClick(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
