/*
 * Maps this module's layout resource ids to their generated binding classes for Android data
 * binding. A static table turns each R.layout id into a private number from 1 to 10. getDataBinder
 * switches on that number, checks the root view's tag against the expected "layout/<name>_0"
 * string and builds the matching binding. getLayoutId does the reverse lookup from tag to layout
 * id, and convertBrIdToString turns BR numbers into property names. collectDependencies returns
 * the mappers of the two libraries listed there, so layouts from those libraries can be resolved
 * by their own mappers.
 */
package org.velnovik.sinarai.common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velnovik.sinarai.common.databinding.FragmentPackageReviewBindingImpl;
import org.velnovik.sinarai.common.databinding.ItemDbChatMessageBindingImpl;
import org.velnovik.sinarai.common.databinding.ItemDbCommentBindingImpl;
import org.velnovik.sinarai.common.databinding.ItemDbInboxMessageBindingImpl;
import org.velnovik.sinarai.common.databinding.ItemDbManaWithPackageBindingImpl;
import org.velnovik.sinarai.common.databinding.ItemDbMedicInfoBindingImpl;
import org.velnovik.sinarai.common.databinding.ItemDbPackageBindingImpl;
import org.velnovik.sinarai.common.databinding.ItemDbPrescriptionBindingImpl;
import org.velnovik.sinarai.common.databinding.ItemDbProgramBindingImpl;
import org.velnovik.sinarai.common.databinding.ItemDbServiceBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Private layout numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
   * can only mean a layout this module does not own.
   */
  private static final int LAYOUT_FRAGMENTPACKAGEREVIEW = 1;

  private static final int LAYOUT_ITEMDBCHATMESSAGE = 2;

  private static final int LAYOUT_ITEMDBCOMMENT = 3;

  private static final int LAYOUT_ITEMDBINBOXMESSAGE = 4;

  private static final int LAYOUT_ITEMDBMANAWITHPACKAGE = 5;

  private static final int LAYOUT_ITEMDBMEDICINFO = 6;

  private static final int LAYOUT_ITEMDBPACKAGE = 7;

  private static final int LAYOUT_ITEMDBPRESCRIPTION = 8;

  private static final int LAYOUT_ITEMDBPROGRAM = 9;

  private static final int LAYOUT_ITEMDBSERVICE = 10;

  /**
   * Capacity 10 matches the ten layouts registered in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_package_review, LAYOUT_FRAGMENTPACKAGEREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_db_chat_message, LAYOUT_ITEMDBCHATMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_db_comment, LAYOUT_ITEMDBCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_db_inbox_message, LAYOUT_ITEMDBINBOXMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_db_mana_with_package, LAYOUT_ITEMDBMANAWITHPACKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_db_medic_info, LAYOUT_ITEMDBMEDICINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_db_package, LAYOUT_ITEMDBPACKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_db_prescription, LAYOUT_ITEMDBPRESCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_db_program, LAYOUT_ITEMDBPROGRAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_db_service, LAYOUT_ITEMDBSERVICE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.item_db_comment yields 3 and selects the item_db_comment case, while a
    // layout id from another module yields 0, skips the switch and ends in the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Without a tag on the root view no layout variant can be identified, so for a known layout
      // a missing tag is an error rather than a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTPACKAGEREVIEW: {
          // Only the "_0" variant of the tag is accepted; any other tag for a known layout throws
          // with the layout name and the received tag in the message.
          if("layout/fragment_package_review_0".equals(tag)) {
            return new FragmentPackageReviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_package_review is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDBCHATMESSAGE: {
          if("layout/item_db_chat_message_0".equals(tag)) {
            return new ItemDbChatMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_db_chat_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDBCOMMENT: {
          if("layout/item_db_comment_0".equals(tag)) {
            return new ItemDbCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_db_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDBINBOXMESSAGE: {
          if("layout/item_db_inbox_message_0".equals(tag)) {
            return new ItemDbInboxMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_db_inbox_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDBMANAWITHPACKAGE: {
          if("layout/item_db_mana_with_package_0".equals(tag)) {
            return new ItemDbManaWithPackageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_db_mana_with_package is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDBMEDICINFO: {
          if("layout/item_db_medic_info_0".equals(tag)) {
            return new ItemDbMedicInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_db_medic_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDBPACKAGE: {
          if("layout/item_db_package_0".equals(tag)) {
            return new ItemDbPackageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_db_package is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDBPRESCRIPTION: {
          if("layout/item_db_prescription_0".equals(tag)) {
            return new ItemDbPrescriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_db_prescription is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDBPROGRAM: {
          if("layout/item_db_program_0".equals(tag)) {
            return new ItemDbProgramBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_db_program is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDBSERVICE: {
          if("layout/item_db_service_0".equals(tag)) {
            return new ItemDbServiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_db_service is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller that this mapper does not handle the given layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] is only read when at least
    // one view exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the others are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout of this module has a case here, so after the tag check every known layout id
      // reaches the null return, and a missing tag still throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag yields 0, the same result as a tag that is not in the table.
    if (tag == null) {
      return 0;
    }
    // The null check before unboxing keeps an unknown tag from causing a NullPointerException and
    // turns it into 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 12 give null, because SparseArray.get returns null for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list with new mapper instances is built on each call; capacity 2 matches the two
    // mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new remi.lib.support.DataBinderMapperImpl());
    return result;
  }

  /**
   * Number-to-name table whose entries match the BR constants one for one; as a nested class it is
   * initialized only on the first call to convertBrIdToString.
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
   * Tag-to-layout table, the inverse of the tag checks in getDataBinder; a key must equal the tag
   * string exactly, otherwise getLayoutId returns 0.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/fragment_package_review_0", R.layout.fragment_package_review);
      sKeys.put("layout/item_db_chat_message_0", R.layout.item_db_chat_message);
      sKeys.put("layout/item_db_comment_0", R.layout.item_db_comment);
      sKeys.put("layout/item_db_inbox_message_0", R.layout.item_db_inbox_message);
      sKeys.put("layout/item_db_mana_with_package_0", R.layout.item_db_mana_with_package);
      sKeys.put("layout/item_db_medic_info_0", R.layout.item_db_medic_info);
      sKeys.put("layout/item_db_package_0", R.layout.item_db_package);
      sKeys.put("layout/item_db_prescription_0", R.layout.item_db_prescription);
      sKeys.put("layout/item_db_program_0", R.layout.item_db_program);
      sKeys.put("layout/item_db_service_0", R.layout.item_db_service);
    }
  }
}
