/*
 * Connects the login form to LoginViewModel in both directions. setViewModel registers this
 * binding as an observer of the view model, and each property change sets a bit through
 * onChangeViewModel and triggers a rebind. executeBindings then rereads only the changed
 * properties and writes them into the views. Typed text flows back through the two inverse
 * listeners. Clicks on sign in, forgot password and sign up go through shared callback objects to
 * _internalCallbackOnClick, which calls the matching view model method.
 */
package com.solravia.iceadvance.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Concrete binding for activity_login. It watches one object, the view model, and tracks pending
 * work in mDirtyFlags: 0x1 means the view model was replaced or all its properties changed, 0x2 to
 * 0x40 are one bit per view model property (userName, userPassword, error, errorStatus,
 * appVersion, loadingVisibility), and 0x80 is a full rebind. executeBindings reads and clears them.
 */
public class ActivityLoginBindingImpl extends ActivityLoginBinding implements com.solravia.iceadvance.generated.callback.OnClickListener.Listener {

    /**
     * Null tells mapBindings that the layout has no included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view with an id also carries a binding tag, so none is looked up by id alone.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * All three click callbacks are one listener class told apart by the id given at creation;
     * each click reaches _internalCallbackOnClick with that id.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    /**
     * Unlike the item lookup binding, this one finds its views by binding tag and has no id table.
     */
    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root and the eight views tagged binding_1 to binding_8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow the base constructor's parameter order, not slot order. loginUserName is
     * slot 1 but the seventh view argument, and loginProgress is slot 8. A cast that does not
     * match the real view type throws ClassCastException.
     */
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the view model, watched at local field id 0.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        // Slot 0 is the root FrameLayout; it is kept privately, not as a base field.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The binding tags on these views were only needed by mapBindings. Clearing them frees
        // each view's tag.
        this.loginError.setTag(null);
        this.loginForgotPassword.setTag(null);
        this.loginPassword.setTag(null);
        this.loginProgress.setTag(null);
        this.loginSignIn.setTag(null);
        this.loginSignUp.setTag(null);
        this.loginUserName.setTag(null);
        this.loginVersion.setTag(null);
        // Stores this binding on the root so that DataBindingUtil.getBinding on the root returns
        // it.
        setRootTag(root);
        // listeners: 1 sign in, 2 forgot password, 3 sign up
        mCallback1 = new com.solravia.iceadvance.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.solravia.iceadvance.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.solravia.iceadvance.generated.callback.OnClickListener(this, 3);
        // Sets the 0x80 bit so the first executeBindings writes every view and attaches every
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings includes 0x80, so this alone sets every view and
                // attaches every listener.
                mDirtyFlags = 0x80L;
        }
        // Schedules executeBindings rather than running it at once, so several invalidations share
        // one pass.
        requestRebind();
    }

    /**
     * Starts true because the field starts at all ones. It stays true until executeBindings clears
     * the flags.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // For any id other than 26, returns false and leaves state untouched. A value of the wrong
        // type for 26 fails the cast with ClassCastException.
        boolean variableSet = true;
        // 26: viewModel
        if (26 == variableId) {
            setViewModel((com.solravia.iceadvance.ui.activity.login.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.solravia.iceadvance.ui.activity.login.LoginViewModel ViewModel) {
        // Moves the observer at local field 0 from the previous view model to this one. Passing
        // null just removes it, and the next rebind then writes the null and 0 defaults into the
        // views.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x1 is in every property mask, so the next pass rereads all six properties from the
            // new object.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding itself that its viewModel property changed; then the
        // pass is scheduled.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the view model, is registered. Returning true is the base class's
        // signal to request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.solravia.iceadvance.ui.activity.login.LoginViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.solravia.iceadvance.ui.activity.login.LoginViewModel ViewModel, int fieldId) {
        // fieldId is the property id the view model reported. Any id not listed returns false and
        // causes no rebind.
        if (fieldId == 0) {
            // all properties
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 24) {
            // userName
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 25) {
            // userPassword
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 5) {
            // error
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 6) {
            // errorStatus
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 1) {
            // appVersion
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 16) {
            // loadingVisibility
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a change that arrives during this pass
        // sets a fresh bit and gets its own pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With no view model: texts null, visibilities 0 (View.VISIBLE).
        java.lang.String viewModelUserName = null;
        java.lang.String viewModelUserPassword = null;
        java.lang.String viewModelError = null;
        int viewModelErrorStatus = 0;
        java.lang.String viewModelAppVersion = null;
        int viewModelLoadingVisibility = 0;
        com.solravia.iceadvance.ui.activity.login.LoginViewModel viewModel = mViewModel;

        // 0xff covers all eight bits. With no bit set, nothing is read or written.
        if ((dirtyFlags & 0xffL) != 0) {

            // 0x83 is 0x80 | 0x02 | 0x01, so userName is reread on a full rebind, a new view model
            // or a userName change. For example, if only error changed, dirtyFlags is 0x08, only
            // the 0x89 checks match, and only loginError's text is reset.
            if ((dirtyFlags & 0x83L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userName
                        viewModelUserName = viewModel.getUserName();
                    }
            }
            if ((dirtyFlags & 0x85L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userPassword
                        viewModelUserPassword = viewModel.getUserPassword();
                    }
            }
            if ((dirtyFlags & 0x89L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.error
                        viewModelError = viewModel.getError();
                    }
            }
            // errorStatus is a raw int passed straight to setVisibility. It should be
            // View.VISIBLE, INVISIBLE or GONE.
            if ((dirtyFlags & 0x91L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorStatus
                        viewModelErrorStatus = viewModel.getErrorStatus();
                    }
            }
            if ((dirtyFlags & 0xa1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.appVersion
                        viewModelAppVersion = viewModel.getAppVersion();
                    }
            }
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loadingVisibility
                        viewModelLoadingVisibility = viewModel.getLoadingVisibility();
                    }
            }
        }
        // The write masks repeat the read masks, so a view is only set from a value read in this
        // same pass.
        if ((dirtyFlags & 0x83L) != 0) {

            // The setText adapter leaves the view alone when the text is unchanged, so two-way
            // edits do not echo back or move the cursor.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginUserName, viewModelUserName);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginPassword, viewModelUserPassword);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginError, viewModelError);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            // The error label's text and visibility have separate bits, so changing one does not
            // reset the other.
            this.loginError.setVisibility(viewModelErrorStatus);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginVersion, viewModelAppVersion);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // loadingVisibility is passed to setVisibility unchanged, like errorStatus.
            this.loginProgress.setVisibility(viewModelLoadingVisibility);
        }
        // Listeners are attached only on a full rebind. They read mViewModel when fired, so a new
        // view model needs no reattachment.
        if ((dirtyFlags & 0x80L) != 0) {

            // Hooks the inverse listener to the field's text changes. On each edit its onChange
            // copies the text into the view model.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginUserName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginUserNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginPasswordandroidTextAttrChanged);
            // Each button gets the shared callback for its id. The id decides the view model
            // method, not the button.
            this.loginSignIn.setOnClickListener(mCallback1);
            this.loginForgotPassword.setOnClickListener(mCallback2);
            this.loginSignUp.setOnClickListener(mCallback3);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Clicks are ignored while no view model is set.
        com.solravia.iceadvance.ui.activity.login.LoginViewModel viewModel = mViewModel;
        // mViewModel is read when the click happens, so the current view model gets it.
        if (viewModel == null) {
            return;
        }
        // The ids match those given when mCallback1 to mCallback3 were created. Any other id does
        // nothing.
        switch(sourceId) {
            case 1: {
                viewModel.onClickSignIn();
                break;
            }
            case 2: {
                viewModel.openForgetPassword();
                break;
            }
            case 3: {
                viewModel.onClickSignUp();
                break;
            }
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener loginUserNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on each edit of the user name field and pushes its current text into the view
        // model.
        @Override
        public void onChange() {
            // Inverse of viewModel.userName
            //         is viewModel.setUserName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(loginUserName);
            // Reads the field at call time. With no view model, the typed text stays only in the
            // view.
            com.solravia.iceadvance.ui.activity.login.LoginViewModel viewModel = mViewModel;
            if (viewModel != null) {
                viewModel.setUserName(callbackArg0);
            }
        }
    };
    /**
     * Same as the user name listener, but for the password field and setUserPassword.
     */
    private androidx.databinding.InverseBindingListener loginPasswordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.userPassword
            //         is viewModel.setUserPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(loginPassword);
            com.solravia.iceadvance.ui.activity.login.LoginViewModel viewModel = mViewModel;
            // If setUserPassword reports userPassword, bit 0x4 is set and the next pass writes the
            // same text back, which the setText adapter skips.
            if (viewModel != null) {
                viewModel.setUserPassword(callbackArg0);
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
