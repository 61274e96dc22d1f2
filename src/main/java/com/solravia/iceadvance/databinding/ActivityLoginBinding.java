/*
 * Declares the typed binding for activity_login: eight form views as public final fields and the
 * login view model as a bindable property. The static inflate and bind methods delegate to
 * ViewDataBinding, which returns the concrete subclass. That subclass finds the views, passes them
 * into the constructor, and implements setViewModel.
 */
package com.solravia.iceadvance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.activity.login.LoginViewModel;

/**
 * Base type for the activity_login layout binding: the sign-in form with its one variable, the
 * view model. Instances come only from the inflate and bind factories below.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  /**
   * Written by the subclass in setViewModel; it stays null until a view model is set.
   */
  @Bindable
  protected LoginViewModel mViewModel;

  @NonNull
  public final TextView loginError;

  @NonNull
  public final TextView loginForgotPassword;

  @NonNull
  public final TextInputEditText loginPassword;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final Button loginSignIn;

  @NonNull
  public final TextView loginSignUp;

  @NonNull
  public final TextInputEditText loginUserName;

  @NonNull
  public final TextView loginVersion;

  /**
   * Views arrive already found and cast by the subclass. _localFieldCount is the number of
   * observables the subclass may register, passed on to ViewDataBinding.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView loginError, TextView loginForgotPassword, TextInputEditText loginPassword,
      ProgressBar loginProgress, Button loginSignIn, TextView loginSignUp,
      TextInputEditText loginUserName, TextView loginVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginError = loginError;
    this.loginForgotPassword = loginForgotPassword;
    this.loginPassword = loginPassword;
    this.loginProgress = loginProgress;
    this.loginSignIn = loginSignIn;
    this.loginSignUp = loginSignUp;
    this.loginUserName = loginUserName;
    this.loginVersion = loginVersion;
  }

  /**
   * The subclass implementation also registers for the view model's property changes and schedules
   * a rebind.
   */
  public abstract void setViewModel(@Nullable LoginViewModel viewModel);

  @Nullable
  public LoginViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default component from DataBindingUtil. With attachToRoot false, root only supplies
   * layout params.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_login and returns the binding created for its root view.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root is detached and the caller must add getRoot() to a
    // view tree.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  /**
   * Wraps an already inflated view using the default component.
   */
  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a view inflated from activity_login.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
