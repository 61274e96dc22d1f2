/*
 * Binds the bluetooth_holder layout to a BluetoothDevicesHolder and a BluetoothClickListener, and
 * exposes its name, summary, type-image and paired views as public fields. Instances come from the
 * static inflate or bind methods. The holder and listener are then handed in through the abstract
 * setters, which a subclass implements.
 */
package com.solravia.iceadvance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.activity.bluetooth.BluetoothClickListener;
import com.solravia.iceadvance.ui.activity.bluetooth.BluetoothDevicesHolder;

public abstract class BluetoothHolderBinding extends ViewDataBinding {
  /**
   * Listener set through setItemClickListener; null until one is given.
   */
  @Bindable
  protected BluetoothClickListener mItemClickListener;

  /**
   * Data set through setHolder; getHolder returns it unchanged.
   */
  @Bindable
  protected BluetoothDevicesHolder mHolder;

  public final TextView bluetoothName;

  public final TextView bluetoothSummary;

  public final ImageView bluetoothTypeImage;

  public final TextView paired;

  /**
   * Keeps the four views the subclass located in final fields, fixed for the binding's lifetime.
   */
  protected BluetoothHolderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView bluetoothName, TextView bluetoothSummary, ImageView bluetoothTypeImage,
      TextView paired) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bluetoothName = bluetoothName;
    this.bluetoothSummary = bluetoothSummary;
    this.bluetoothTypeImage = bluetoothTypeImage;
    this.paired = paired;
  }

  public abstract void setItemClickListener(@Nullable BluetoothClickListener itemClickListener);

  @Nullable
  public BluetoothClickListener getItemClickListener() {
    return mItemClickListener;
  }

  public abstract void setHolder(@Nullable BluetoothDevicesHolder holder);

  @Nullable
  public BluetoothDevicesHolder getHolder() {
    return mHolder;
  }

  /**
   * Picks the default binding component; when attachToRoot is true, the inflated view is added to
   * root.
   */
  @NonNull
  public static BluetoothHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BluetoothHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BluetoothHolderBinding>inflateInternal(inflater, R.layout.bluetooth_holder, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, using the default component.
   */
  @NonNull
  public static BluetoothHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BluetoothHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BluetoothHolderBinding>inflateInternal(inflater, R.layout.bluetooth_holder, null, false, component);
  }

  /**
   * Binds an existing view, which is expected to be the root of a bluetooth_holder layout.
   */
  public static BluetoothHolderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BluetoothHolderBinding bind(@NonNull View view, @Nullable Object component) {
    return (BluetoothHolderBinding)bind(component, view, R.layout.bluetooth_holder);
  }
}
