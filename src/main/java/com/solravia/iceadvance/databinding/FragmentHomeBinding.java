/*
 * Declares the fragment_home binding's public surface: the two views as final fields, the three
 * variables as @Bindable fields with getters and abstract setters, and static factories. Every
 * inflate or bind overload that takes no component fills in DataBindingUtil's default component
 * and delegates to the overload that takes one. That overload calls ViewDataBinding's
 * inflateInternal or bind with R.layout.fragment_home. The subclass decides what each variable
 * change rebinds.
 */
package com.solravia.iceadvance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.fragment.home.HomeEventHandler;
import com.solravia.iceadvance.ui.fragment.home.HomeViewModel;

/**
 * Base type for the fragment_home layout binding: a title and a button, with three variables (the
 * click handler, the title text and the view model).
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  /**
   * Written by the subclass setter; getHandler returns it as stored and triggers no rebind.
   */
  @Bindable
  protected HomeEventHandler mHandler;

  @Bindable
  protected String mHomeTitle;

  /**
   * FragmentHomeBindingImpl stores this but binds no view to it, so setting it changes nothing on
   * screen.
   */
  @Bindable
  protected HomeViewModel mHomeViewModel;

  @NonNull
  public final Button buttonHome;

  @NonNull
  public final TextView textHome;

  /**
   * The views arrive already cast from the subclass's bindings array, so they are final and set
   * once. A local field count of 0 means no field is observed.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonHome, TextView textHome) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonHome = buttonHome;
    this.textHome = textHome;
  }

  public abstract void setHandler(@Nullable HomeEventHandler handler);

  @Nullable
  public HomeEventHandler getHandler() {
    return mHandler;
  }

  public abstract void setHomeTitle(@Nullable String homeTitle);

  @Nullable
  public String getHomeTitle() {
    return mHomeTitle;
  }

  public abstract void setHomeViewModel(@Nullable HomeViewModel homeViewModel);

  @Nullable
  public HomeViewModel getHomeViewModel() {
    return mHomeViewModel;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a view inflated from fragment_home.
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
