/*
 * Connects a RegisterViewModel to the registration form in both directions. executeBindings copies
 * view-model values into the text fields, input types, eye-icon drawables and error view; inverse
 * listeners write user edits back through the setters; three click callbacks forward taps. The
 * long mDirtyFlags records what changed: one bit per property from onChangeViewModel, 0x1 from
 * setViewModel, and 0x4000 from invalidateAll for everything. executeBindings takes and clears
 * that mask under the object's lock, reads only the flagged properties and updates only the
 * matching views.
 */
package com.solravia.iceadvance.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solravia.iceadvance.R;

/**
 * Also acts as the click Listener, so each OnClickListener callback reaches
 * _internalCallbackOnClick carrying its own id.
 */
public class ActivityRegisterBindingImpl extends ActivityRegisterBinding implements com.solravia.iceadvance.generated.callback.OnClickListener.Listener {

    /**
     * This screen includes no other layouts, so mapBindings receives null for includes.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps id-only views to binding slots after the bound views in slots 0 to 10. The scroll
        // view goes to slot 11 and the container layout to slot 12.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.register_scrollView, 11);
        sViewsWithIds.put(R.id.container_layout, 12);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * Text field bound both ways to clientName.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView1;
    /**
     * Text field bound both ways to regUserName.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView2;
    /**
     * Text field bound both ways to regPassword; its input type comes from passwordInput.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView3;
    /**
     * Shows imageResPassword; a tap calls onClickShowPassword.
     */
    @NonNull
    private final android.widget.ImageView mboundView4;
    /**
     * Text field bound both ways to reUserPassword; its input type comes from rePasswordInput.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView5;
    /**
     * Shows imageResRePassword; a tap calls onClickShowRePassword.
     */
    @NonNull
    private final android.widget.ImageView mboundView6;
    /**
     * Text field bound both ways to email.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView7;
    /**
     * Text field bound both ways to mobileNo.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView8;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * mCallback2 has id 1 and goes on mboundView4, mCallback3 has id 2 and goes on mboundView6,
     * and mCallback4 has id 3 and goes on registerButton.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    /**
     * Collects the layout's views into a 13-slot array, indices 0 to 12, then hands it to the
     * private constructor.
     */
    public ActivityRegisterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityRegisterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves a single observable slot, slot 0, which setViewModel uses for the view
        // model. Array slots 9 to 12 fill the base class's public view fields.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ScrollView) bindings[11]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Each captured view has its tag reset to null; from here on the views are reached only
        // through these fields.
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.textfield.TextInputEditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.google.android.material.textfield.TextInputEditText) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.google.android.material.textfield.TextInputEditText) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (com.google.android.material.textfield.TextInputEditText) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (com.google.android.material.textfield.TextInputEditText) bindings[8];
        this.mboundView8.setTag(null);
        this.registerButton.setTag(null);
        this.registerError.setTag(null);
        // Associates this binding with the root view.
        setRootTag(root);
        // listeners
        mCallback4 = new com.solravia.iceadvance.generated.callback.OnClickListener(this, 3);
        mCallback2 = new com.solravia.iceadvance.generated.callback.OnClickListener(this, 1);
        mCallback3 = new com.solravia.iceadvance.generated.callback.OnClickListener(this, 2);
        // Sets the full-rebind bit, so the first executeBindings reads every property and attaches
        // all watchers and click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings includes 0x4000, so this one bit refreshes
                // every view and rewires the listeners. Assigning it drops any earlier bits, which
                // it already covers.
                mDirtyFlags = 0x4000L;
        }
        // Schedules executeBindings rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one that arrived after the last rebind
            // began.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 18 and 26 are the two variables this layout declares. Any other id returns false, so
        // a caller that sets variables generically can tell the value was not taken.
        boolean variableSet = true;
        // 18: passwordError, 26: viewModel
        if (18 == variableId) {
            setPasswordError((String) variable);
        }
        else if (26 == variableId) {
            setViewModel((com.solravia.iceadvance.ui.activity.register.RegisterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPasswordError(@Nullable String PasswordError) {
        // Only stores the value; unlike setViewModel, it sets no dirty bit and requests no rebind.
        this.mPasswordError = PasswordError;
    }
    @Override
    public void setViewModel(@Nullable com.solravia.iceadvance.ui.activity.register.RegisterViewModel ViewModel) {
        // Moves the slot-0 observer to the new view model, so its property notifications arrive in
        // onFieldChange with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Every property mask includes 0x1, so a new view model causes all properties to be
            // reread and all views refreshed. Listener wiring still needs 0x4000.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that the viewModel variable, id 26, has changed.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the view model, is observed; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.solravia.iceadvance.ui.activity.register.RegisterViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.solravia.iceadvance.ui.activity.register.RegisterViewModel ViewModel, int fieldId) {
        // fieldId 0 stands for all properties and sets 0x1, which every mask contains. Each other
        // branch maps one property id to one bit, from 0x4 for clientName up to 0x2000 for
        // errorStatus. Returning true lets the change lead to a rebind; an unknown id returns
        // false and is ignored.
        if (fieldId == 0) {
            // all properties
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 3) {
            // clientName
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 23) {
            // regUserName
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 19) {
            // passwordInput
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 22) {
            // regPassword
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 13) {
            // imageResPassword
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 20) {
            // rePasswordInput
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 21) {
            // reUserPassword
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 14) {
            // imageResRePassword
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 4) {
            // email
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 17) {
            // mobileNo
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 5) {
            // error
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 6) {
            // errorStatus
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the mask inside the lock means a change that arrives while
            // views are being written sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay in force when viewModel is null. Texts become null, input types 0,
        // drawables null, and error visibility 0, which equals View.VISIBLE.
        java.lang.String viewModelClientName = null;
        int viewModelErrorStatus = 0;
        int viewModelPasswordInput = 0;
        int viewModelRePasswordInput = 0;
        // Read once into a local, so the whole pass uses a single view model even if setViewModel
        // runs meanwhile.
        com.solravia.iceadvance.ui.activity.register.RegisterViewModel viewModel = mViewModel;
        java.lang.String viewModelMobileNo = null;
        java.lang.String viewModelRegPassword = null;
        java.lang.String viewModelEmail = null;
        android.graphics.drawable.Drawable viewModelImageResRePassword = null;
        java.lang.String viewModelReUserPassword = null;
        android.graphics.drawable.Drawable viewModelImageResPassword = null;
        java.lang.String viewModelError = null;
        java.lang.String viewModelUserName = null;

        // 0x7ffd covers bit 0x1 and bits 0x4 through 0x4000, which is every bit in use except 0x2.
        // If none is set, no getter is called.
        if ((dirtyFlags & 0x7ffdL) != 0) {


            // Each mask combines the property's own bit with 0x1 and 0x4000. Example: if only
            // clientName changed, the mask is 0x4. Then 0x4005 & 0x4 is nonzero, so getClientName
            // is read, while 0x4009 & 0x4 is 0, so regUserName is skipped.
            if ((dirtyFlags & 0x4011L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.passwordInput
                        viewModelPasswordInput = viewModel.getPasswordInput();
                    }
            }
            if ((dirtyFlags & 0x6001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorStatus
                        viewModelErrorStatus = viewModel.getErrorStatus();
                    }
            }
            if ((dirtyFlags & 0x4101L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.reUserPassword
                        viewModelReUserPassword = viewModel.getReUserPassword();
                    }
            }
            if ((dirtyFlags & 0x4005L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.clientName
                        viewModelClientName = viewModel.getClientName();
                    }
            }
            if ((dirtyFlags & 0x4081L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.rePasswordInput
                        viewModelRePasswordInput = viewModel.getRePasswordInput();
                    }
            }
            if ((dirtyFlags & 0x4401L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.email
                        viewModelEmail = viewModel.getEmail();
                    }
            }
            if ((dirtyFlags & 0x4021L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.regPassword
                        viewModelRegPassword = viewModel.getRegPassword();
                    }
            }
            if ((dirtyFlags & 0x4009L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.regUserName
                        viewModelUserName = viewModel.getRegUserName();
                    }
            }
            if ((dirtyFlags & 0x4201L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.imageResRePassword
                        viewModelImageResRePassword = viewModel.getImageResRePassword();
                    }
            }
            if ((dirtyFlags & 0x4801L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.mobileNo
                        viewModelMobileNo = viewModel.getMobileNo();
                    }
            }
            if ((dirtyFlags & 0x4041L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.imageResPassword
                        viewModelImageResPassword = viewModel.getImageResPassword();
                    }
            }
            if ((dirtyFlags & 0x5001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.error
                        viewModelError = viewModel.getError();
                    }
            }
        }

        // The write masks repeat the read masks, so a view is written only when its value was read
        // in this pass.
        if ((dirtyFlags & 0x4005L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelClientName);
        }
        // Runs only on a full rebind. Watchers and click listeners do not depend on view-model
        // values, so they are attached once rather than on every property change.
        if ((dirtyFlags & 0x4000L) != 0) {

            // The last argument is the inverse listener, which pushes edits in mboundView1 back
            // into clientName. The following calls do the same for the other five text fields.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView1androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView3, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView3androidTextAttrChanged);
            this.mboundView4.setOnClickListener(mCallback2);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView5, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView5androidTextAttrChanged);
            this.mboundView6.setOnClickListener(mCallback3);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView7, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView7androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView8, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView8androidTextAttrChanged);
            // The register button gets the id-3 callback, which ends in onClickRegister.
            this.registerButton.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x4009L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelUserName);
        }
        if ((dirtyFlags & 0x4011L) != 0) {

            // Runs only when getBuildSdkInt() is at least 3; the passwordInput int is applied as
            // the input type unchanged.
            if(getBuildSdkInt() >= 3) {
                this.mboundView3.setInputType(viewModelPasswordInput);
            }
        }
        if ((dirtyFlags & 0x4021L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelRegPassword);
        }
        if ((dirtyFlags & 0x4041L) != 0) {

            // imageResPassword is already a Drawable and is set directly on mboundView4.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView4, viewModelImageResPassword);
        }
        if ((dirtyFlags & 0x4081L) != 0) {

            // Same guard as above, applying rePasswordInput to the re-password field.
            if(getBuildSdkInt() >= 3) {
                this.mboundView5.setInputType(viewModelRePasswordInput);
            }
        }
        if ((dirtyFlags & 0x4101L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelReUserPassword);
        }
        if ((dirtyFlags & 0x4201L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView6, viewModelImageResRePassword);
        }
        if ((dirtyFlags & 0x4401L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelEmail);
        }
        if ((dirtyFlags & 0x4801L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, viewModelMobileNo);
        }
        if ((dirtyFlags & 0x5001L) != 0) {

            // The error text goes to registerError; with no view model it is set to null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.registerError, viewModelError);
        }
        if ((dirtyFlags & 0x6001L) != 0) {

            // errorStatus is passed straight to setVisibility. With no view model it is 0, so
            // registerError is made visible with null text.
            this.registerError.setVisibility(viewModelErrorStatus);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id fixed when each callback was built: 3 register, 2 re-password toggle,
        // 1 password toggle. Every case does nothing while no view model is set.
        switch(sourceId) {
            case 3: {
                com.solravia.iceadvance.ui.activity.register.RegisterViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onClickRegister();
                }
                break;
            }
            case 2: {
                com.solravia.iceadvance.ui.activity.register.RegisterViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onClickShowRePassword();
                }
                break;
            }
            case 1: {
                com.solravia.iceadvance.ui.activity.register.RegisterViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onClickShowPassword();
                }
                break;
            }
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener mboundView1androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when mboundView1's text changes. It reads the current text as a string and passes
        // it to setClientName, and drops the edit if no view model is set.
        @Override
        public void onChange() {
            // Inverse of viewModel.clientName
            //         is viewModel.setClientName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView1);
            com.solravia.iceadvance.ui.activity.register.RegisterViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.setClientName(((java.lang.String) (callbackArg0)));
            }
        }
    };
    /**
     * Same pattern: text from mboundView2 goes to setRegUserName.
     */
    private androidx.databinding.InverseBindingListener mboundView2androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.regUserName
            //         is viewModel.setRegUserName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView2);
            com.solravia.iceadvance.ui.activity.register.RegisterViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.setRegUserName(((java.lang.String) (callbackArg0)));
            }
        }
    };
    /**
     * Same pattern: text from mboundView3 goes to setRegPassword.
     */
    private androidx.databinding.InverseBindingListener mboundView3androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.regPassword
            //         is viewModel.setRegPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView3);
            com.solravia.iceadvance.ui.activity.register.RegisterViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.setRegPassword(((java.lang.String) (callbackArg0)));
            }
        }
    };
    /**
     * Same pattern: text from mboundView5 goes to setReUserPassword.
     */
    private androidx.databinding.InverseBindingListener mboundView5androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.reUserPassword
            //         is viewModel.setReUserPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView5);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            com.solravia.iceadvance.ui.activity.register.RegisterViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.setReUserPassword(((java.lang.String) (callbackArg0)));
            }
        }
    };
    /**
     * Same pattern: text from mboundView7 goes to setEmail.
     */
    private androidx.databinding.InverseBindingListener mboundView7androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.email
            //         is viewModel.setEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView7);
            com.solravia.iceadvance.ui.activity.register.RegisterViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.setEmail(((java.lang.String) (callbackArg0)));
            }
        }
    };
    /**
     * Same pattern: text from mboundView8 goes to setMobileNo.
     */
    private androidx.databinding.InverseBindingListener mboundView8androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.mobileNo
            //         is viewModel.setMobileNo((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView8);
            com.solravia.iceadvance.ui.activity.register.RegisterViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModel.setMobileNo(((java.lang.String) (callbackArg0)));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
