/*
 * Declares the typed binding for the activity_blueetooth_scan layout: it exposes two views as
 * final fields and two @Bindable variables, a BluetoothScanAdapter and a BluetoothViewModel, whose
 * setters a concrete subclass implements. The static inflate and bind methods create an instance
 * either by inflating that layout or by attaching to an already inflated view, and every overload
 * without a component argument passes DataBindingUtil.getDefaultComponent().
 */
package com.solravia.iceadvance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.activity.bluetooth.BluetoothScanAdapter;
import com.solravia.iceadvance.ui.activity.bluetooth.BluetoothViewModel;

public abstract class ActivityBlueetoothScanBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout actBluetoothAction;

  @NonNull
  public final Button actBluetoothBtnScan;

  /**
   * Set through setBluetoothAdapter; it stays null until then, and getBluetoothAdapter returns it
   * as is.
   */
  @Bindable
  protected BluetoothScanAdapter mBluetoothAdapter;

  @Bindable
  protected BluetoothViewModel mViewModel;

  /**
   * Only subclasses construct this; they pass the two views already located in the inflated
   * hierarchy, and _localFieldCount tells ViewDataBinding how many observable slots to reserve.
   */
  protected ActivityBlueetoothScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout actBluetoothAction, Button actBluetoothBtnScan) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actBluetoothAction = actBluetoothAction;
    this.actBluetoothBtnScan = actBluetoothBtnScan;
  }

  public abstract void setBluetoothAdapter(@Nullable BluetoothScanAdapter bluetoothAdapter);

  @Nullable
  public BluetoothScanAdapter getBluetoothAdapter() {
    return mBluetoothAdapter;
  }

  public abstract void setViewModel(@Nullable BluetoothViewModel viewModel);

  @Nullable
  public BluetoothViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityBlueetoothScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBlueetoothScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; with attachToRoot true the new
    // view hierarchy is added to root.
    return ViewDataBinding.<ActivityBlueetoothScanBinding>inflateInternal(inflater, R.layout.activity_blueetooth_scan, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBlueetoothScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBlueetoothScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<ActivityBlueetoothScanBinding>inflateInternal(inflater, R.layout.activity_blueetooth_scan, null, false, component);
  }

  public static ActivityBlueetoothScanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBlueetoothScanBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for a view inflated from this layout; the cast assumes the
    // binding found is of this type.
    return (ActivityBlueetoothScanBinding)bind(component, view, R.layout.activity_blueetooth_scan);
  }
}
