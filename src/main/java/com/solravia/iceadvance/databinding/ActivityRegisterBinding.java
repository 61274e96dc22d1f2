/*
 * Binds the activity_register layout to a RegisterViewModel and a password-error string, and
 * exposes four of its views as public fields. Callers get an instance from one of the static
 * inflate or bind methods and then pass in a view model through setViewModel. A subclass
 * implements the two abstract setters and decides how the values reach the views.
 */
package com.solravia.iceadvance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.activity.register.RegisterViewModel;

public abstract class ActivityRegisterBinding extends ViewDataBinding {
  /**
   * Backing value for getPasswordError; only the subclass's setPasswordError writes it.
   */
  @Bindable
  protected String mPasswordError;

  /**
   * Current view model, null until setViewModel is called; getViewModel returns it unchanged.
   */
  @Bindable
  protected RegisterViewModel mViewModel;

  public final LinearLayout containerLayout;

  public final Button registerButton;

  public final TextView registerError;

  public final ScrollView registerScrollView;

  /**
   * Receives views the subclass has already located and keeps them in final fields, so they stay
   * fixed for the life of the binding.
   */
  protected ActivityRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout containerLayout, Button registerButton, TextView registerError,
      ScrollView registerScrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLayout = containerLayout;
    this.registerButton = registerButton;
    this.registerError = registerError;
    this.registerScrollView = registerScrollView;
  }

  public abstract void setPasswordError(@Nullable String passwordError);

  @Nullable
  public String getPasswordError() {
    return mPasswordError;
  }

  public abstract void setViewModel(@Nullable RegisterViewModel viewModel);

  @Nullable
  public RegisterViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component; when attachToRoot is true the inflated tree is added to
   * root.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view's layout parameters are not resolved against any
   * container.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, null, false, component);
  }

  /**
   * Wraps a view that has already been inflated; the view is expected to be the root of an
   * activity_register layout.
   */
  public static ActivityRegisterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRegisterBinding)bind(component, view, R.layout.activity_register);
  }
}
