/*
 * Maps layout resources of this module to their binding classes for Android data binding.
 * getDataBinder turns a layout id into a local code from 1 to 4, checks that the root view carries
 * the expected tag, and builds the matching binding; getLayoutId does the reverse lookup from tag
 * to layout id, and convertBrIdToString turns BR ids into names. collectDependencies lists three
 * more mappers whose layouts are resolved alongside these.
 */
package org.velnovik.sinarai.mana;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velnovik.sinarai.mana.databinding.FragmentPackageInfoBindingImpl;
import org.velnovik.sinarai.mana.databinding.ItemBluetoothDeviceBindingImpl;
import org.velnovik.sinarai.mana.databinding.ItemDbNeoPackBindingImpl;
import org.velnovik.sinarai.mana.databinding.ItemDbPackageOptionBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTPACKAGEINFO = 1;

  private static final int LAYOUT_ITEMBLUETOOTHDEVICE = 2;

  private static final int LAYOUT_ITEMDBNEOPACK = 3;

  private static final int LAYOUT_ITEMDBPACKAGEOPTION = 4;

  /**
   * SparseIntArray.get returns 0 for a missing key, so 0 means the layout does not belong to this
   * mapper and the local codes start at 1.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_package_info, LAYOUT_FRAGMENTPACKAGEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bluetooth_device, LAYOUT_ITEMBLUETOOTHDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_db_neo_pack, LAYOUT_ITEMDBNEOPACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_db_package_option, LAYOUT_ITEMDBPACKAGEOPTION);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root has no tag fails with an exception instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTPACKAGEINFO: {
          // Example: fragment_package_info maps to code 1; a root tagged
          // "layout/fragment_package_info_0" yields FragmentPackageInfoBindingImpl, while any
          // other tag throws, naming the tag received.
          if ("layout/fragment_package_info_0".equals(tag)) {
            return new FragmentPackageInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_package_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBLUETOOTHDEVICE: {
          if ("layout/item_bluetooth_device_0".equals(tag)) {
            return new ItemBluetoothDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bluetooth_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDBNEOPACK: {
          if ("layout/item_db_neo_pack_0".equals(tag)) {
            return new ItemDbNeoPackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_db_neo_pack is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDBPACKAGEOPTION: {
          if ("layout/item_db_package_option_0".equals(tag)) {
            return new ItemDbPackageOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_db_package_option is invalid. Received: " + tag);
        }
      }
    }
    // Layouts not in the lookup return null.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Handles layouts with several root views; a null or empty array yields null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // After the tag check, every layout ends here with null, since none of the four has a
    // multi-root case.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse of the lookup above: returns the layout id for a tag such as
    // "layout/item_bluetooth_device_0", and 0 for null or unknown tags.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for ids with no entry, for example 13.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three mappers added: the base adapters, the common module's mapper
    // and the remi support library's.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new org.velnovik.sinarai.common.DataBinderMapperImpl());
    result.add(new remi.lib.support.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the BR names in a nested class so the array is filled only when first used; entries must
   * match the constants in BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(13);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "comment");
      sKeys.put(2, "device");
      sKeys.put(3, "fragment");
      sKeys.put(4, "item");
      sKeys.put(5, "mana");
      sKeys.put(6, "medicInfo");
      sKeys.put(7, "message");
      sKeys.put(8, "pack");
      sKeys.put(9, "program");
      sKeys.put(10, "selected");
      sKeys.put(11, "service");
      sKeys.put(12, "user");
    }
  }

  /**
   * Keys are the same tags that getDataBinder compares against, so both must change together.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/fragment_package_info_0", org.velnovik.sinarai.mana.R.layout.fragment_package_info);
      sKeys.put("layout/item_bluetooth_device_0", org.velnovik.sinarai.mana.R.layout.item_bluetooth_device);
      sKeys.put("layout/item_db_neo_pack_0", org.velnovik.sinarai.mana.R.layout.item_db_neo_pack);
      sKeys.put("layout/item_db_package_option_0", org.velnovik.sinarai.mana.R.layout.item_db_package_option);
    }
  }
}
