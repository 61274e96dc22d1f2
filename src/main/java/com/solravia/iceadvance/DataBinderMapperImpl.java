/*
 * Maps layout resource ids and binding-variable ids to the binding classes and variable names that
 * the data binding library uses. A static SparseIntArray turns each known layout resource id into
 * a local id from 1 to 6. getDataBinder switches on that local id, checks the root view's tag and
 * builds the matching binding. getLayoutId and convertBrIdToString do the reverse lookups through
 * two nested tables that load lazily. collectDependencies adds the base adapters mapper, so its
 * ids are resolved as well.
 */
package com.solravia.iceadvance;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solravia.iceadvance.databinding.ActivityBlueetoothScanBindingImpl;
import com.solravia.iceadvance.databinding.ActivityItemLookupBindingImpl;
import com.solravia.iceadvance.databinding.ActivityLoginBindingImpl;
import com.solravia.iceadvance.databinding.ActivityRegisterBindingImpl;
import com.solravia.iceadvance.databinding.BluetoothHolderBindingImpl;
import com.solravia.iceadvance.databinding.FragmentHomeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is left to
   * mean that this mapper does not handle the layout.
   */
  private static final int LAYOUT_ACTIVITYBLUEETOOTHSCAN = 1;

  private static final int LAYOUT_ACTIVITYITEMLOOKUP = 2;

  private static final int LAYOUT_ACTIVITYLOGIN = 3;

  private static final int LAYOUT_ACTIVITYREGISTER = 4;

  private static final int LAYOUT_BLUETOOTHHOLDER = 5;

  private static final int LAYOUT_FRAGMENTHOME = 6;

  /**
   * Filled once in the static initializer below and only read after that; the capacity of 6
   * matches the six layouts put into it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_blueetooth_scan, LAYOUT_ACTIVITYBLUEETOOTHSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_item_lookup, LAYOUT_ACTIVITYITEMLOOKUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bluetooth_holder, LAYOUT_BLUETOOTHHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.activity_login gives 3, so the switch requires the tag
    // "layout/activity_login_0" and builds an ActivityLoginBindingImpl. A layout id that is not in
    // the table gives 0, and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The root view's tag is the only check that the inflated view belongs to this layout, so a
      // missing tag throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBLUEETOOTHSCAN: {
          if ("layout/activity_blueetooth_scan_0".equals(tag)) {
            return new ActivityBlueetoothScanBindingImpl(component, view);
          }
          // Any other tag means the view does not match this layout; the exception reports the tag
          // that was received.
          throw new IllegalArgumentException("The tag for activity_blueetooth_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYITEMLOOKUP: {
          if ("layout/activity_item_lookup_0".equals(tag)) {
            return new ActivityItemLookupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_item_lookup is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTER: {
          if ("layout/activity_register_0".equals(tag)) {
            return new ActivityRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_BLUETOOTHHOLDER: {
          if ("layout/bluetooth_holder_0".equals(tag)) {
            return new BluetoothHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bluetooth_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch lists no cases, so once a tag is present every layout falls through to null. A
      // known layout whose first view has no tag still throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both return 0, the same value the forward table gives for absent
    // entries.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 26 return the names listed in InnerBrLookup; SparseArray.get returns null for any
    // other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Returns a single dependency, the base adapters mapper from the data binding library.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The static initializer of this nested holder class runs on the first access to sKeys, so the
   * 27 names load only when convertBrIdToString is first called. Its entries mirror the BR
   * constants number for number.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(27);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "appVersion");
      sKeys.put(2, "bluetoothAdapter");
      sKeys.put(3, "clientName");
      sKeys.put(4, "email");
      sKeys.put(5, "error");
      sKeys.put(6, "errorStatus");
      sKeys.put(7, "fragment");
      sKeys.put(8, "handler");
      sKeys.put(9, "heading");
      sKeys.put(10, "holder");
      sKeys.put(11, "homeTitle");
      sKeys.put(12, "homeViewModel");
      sKeys.put(13, "imageResPassword");
      sKeys.put(14, "imageResRePassword");
      sKeys.put(15, "itemClickListener");
      sKeys.put(16, "loadingVisibility");
      sKeys.put(17, "mobileNo");
      sKeys.put(18, "passwordError");
      sKeys.put(19, "passwordInput");
      sKeys.put(20, "rePasswordInput");
      sKeys.put(21, "reUserPassword");
      sKeys.put(22, "regPassword");
      sKeys.put(23, "regUserName");
      sKeys.put(24, "userName");
      sKeys.put(25, "userPassword");
      sKeys.put(26, "viewModel");
    }
  }

  /**
   * The reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by tag string and loaded on the first
   * getLayoutId call with a non-null tag. It must list the same six tags that the switch checks.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_blueetooth_scan_0", com.solravia.iceadvance.R.layout.activity_blueetooth_scan);
      sKeys.put("layout/activity_item_lookup_0", com.solravia.iceadvance.R.layout.activity_item_lookup);
      sKeys.put("layout/activity_login_0", com.solravia.iceadvance.R.layout.activity_login);
      sKeys.put("layout/activity_register_0", com.solravia.iceadvance.R.layout.activity_register);
      sKeys.put("layout/bluetooth_holder_0", com.solravia.iceadvance.R.layout.bluetooth_holder);
      sKeys.put("layout/fragment_home_0", com.solravia.iceadvance.R.layout.fragment_home);
    }
  }
}
