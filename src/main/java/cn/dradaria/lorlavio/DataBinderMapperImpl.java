/*
 * Maps data binding layout ids and view tags to binding classes for thirteen layouts.
 * getDataBinder first turns an R.layout id into a local number through INTERNAL_LAYOUT_ID_LOOKUP.
 * It then checks the root view's tag against the one expected for that layout before it builds the
 * binding. getLayoutId goes the other way, from a tag string to the R.layout id, and
 * convertBrIdToString names binding variable ids. Layouts not listed here give null or 0, and
 * collectDependencies adds the mapper of the base adapters library.
 */
package cn.dradaria.lorlavio;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.dradaria.lorlavio.databinding.EvaluationMediaMultipleImageBindingImpl;
import cn.dradaria.lorlavio.databinding.EvaluationMediaSingleImageBindingImpl;
import cn.dradaria.lorlavio.databinding.EvaluationMediaSingleVideoBindingImpl;
import cn.dradaria.lorlavio.databinding.EverydayBestListviewItemBindingImpl;
import cn.dradaria.lorlavio.databinding.LayoutMiniGameFragmentNewBindingImpl;
import cn.dradaria.lorlavio.databinding.LayoutNewstartHubFragmentBindingImpl;
import cn.dradaria.lorlavio.databinding.NewstartStickyHeaderLayoutBindingImpl;
import cn.dradaria.lorlavio.databinding.StickyDividerLayoutBindingImpl;
import cn.dradaria.lorlavio.databinding.StickyHubItemAppListBindingImpl;
import cn.dradaria.lorlavio.databinding.StickyHubItemAppointListBindingImpl;
import cn.dradaria.lorlavio.databinding.StickyMediaMultipleImageBindingImpl;
import cn.dradaria.lorlavio.databinding.StickyMediaSingleImageBindingImpl;
import cn.dradaria.lorlavio.databinding.StickyMediaSingleVideoBindingImpl;

import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean the layout id is not one of these.
   */
  private static final int LAYOUT_EVALUATIONMEDIAMULTIPLEIMAGE = 1;

  private static final int LAYOUT_EVALUATIONMEDIASINGLEIMAGE = 2;

  private static final int LAYOUT_EVALUATIONMEDIASINGLEVIDEO = 3;

  private static final int LAYOUT_EVERYDAYBESTLISTVIEWITEM = 4;

  private static final int LAYOUT_LAYOUTMINIGAMEFRAGMENTNEW = 5;

  private static final int LAYOUT_LAYOUTNEWSTARTHUBFRAGMENT = 6;

  private static final int LAYOUT_NEWSTARTSTICKYHEADERLAYOUT = 7;

  private static final int LAYOUT_STICKYDIVIDERLAYOUT = 8;

  private static final int LAYOUT_STICKYHUBITEMAPPLIST = 9;

  private static final int LAYOUT_STICKYHUBITEMAPPOINTLIST = 10;

  private static final int LAYOUT_STICKYMEDIAMULTIPLEIMAGE = 11;

  private static final int LAYOUT_STICKYMEDIASINGLEIMAGE = 12;

  private static final int LAYOUT_STICKYMEDIASINGLEVIDEO = 13;

  /**
   * Capacity 13 matches the number of layouts put into it below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    // Keys are R.layout resource ids and values are the local numbers above; a layout without an
    // entry here makes getDataBinder return null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.evaluation_media_multiple_image, LAYOUT_EVALUATIONMEDIAMULTIPLEIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.evaluation_media_single_image, LAYOUT_EVALUATIONMEDIASINGLEIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.evaluation_media_single_video, LAYOUT_EVALUATIONMEDIASINGLEVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.everyday_best_listview_item, LAYOUT_EVERYDAYBESTLISTVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_mini_game_fragment_new, LAYOUT_LAYOUTMINIGAMEFRAGMENTNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_newstart_hub_fragment, LAYOUT_LAYOUTNEWSTARTHUBFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.newstart_sticky_header_layout, LAYOUT_NEWSTARTSTICKYHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sticky_divider_layout, LAYOUT_STICKYDIVIDERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sticky_hub_item_app_list, LAYOUT_STICKYHUBITEMAPPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sticky_hub_item_appoint_list, LAYOUT_STICKYHUBITEMAPPOINTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sticky_media_multiple_image, LAYOUT_STICKYMEDIAMULTIPLEIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sticky_media_single_image, LAYOUT_STICKYMEDIASINGLEIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sticky_media_single_video, LAYOUT_STICKYMEDIASINGLEVIDEO);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id gives 0 and falls through to return null without reading the tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A tagless root view is rejected before the switch, for every listed layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the tag "layout/<name>_0" for its own layout. For example,
      // R.layout.sticky_divider_layout maps to 8, and a root tagged
      // "layout/sticky_divider_layout_0" yields a StickyDividerLayoutBindingImpl. Any other tag
      // throws IllegalArgumentException naming the value received.
      switch(localizedLayoutId) {
        case  LAYOUT_EVALUATIONMEDIAMULTIPLEIMAGE: {
          if ("layout/evaluation_media_multiple_image_0".equals(tag)) {
            return new EvaluationMediaMultipleImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for evaluation_media_multiple_image is invalid. Received: " + tag);
        }
        case  LAYOUT_EVALUATIONMEDIASINGLEIMAGE: {
          if ("layout/evaluation_media_single_image_0".equals(tag)) {
            return new EvaluationMediaSingleImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for evaluation_media_single_image is invalid. Received: " + tag);
        }
        case  LAYOUT_EVALUATIONMEDIASINGLEVIDEO: {
          if ("layout/evaluation_media_single_video_0".equals(tag)) {
            return new EvaluationMediaSingleVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for evaluation_media_single_video is invalid. Received: " + tag);
        }
        case  LAYOUT_EVERYDAYBESTLISTVIEWITEM: {
          if ("layout/everyday_best_listview_item_0".equals(tag)) {
            return new EverydayBestListviewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for everyday_best_listview_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMINIGAMEFRAGMENTNEW: {
          if ("layout/layout_mini_game_fragment_new_0".equals(tag)) {
            return new LayoutMiniGameFragmentNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_mini_game_fragment_new is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNEWSTARTHUBFRAGMENT: {
          if ("layout/layout_newstart_hub_fragment_0".equals(tag)) {
            return new LayoutNewstartHubFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_newstart_hub_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWSTARTSTICKYHEADERLAYOUT: {
          if ("layout/newstart_sticky_header_layout_0".equals(tag)) {
            return new NewstartStickyHeaderLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for newstart_sticky_header_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_STICKYDIVIDERLAYOUT: {
          if ("layout/sticky_divider_layout_0".equals(tag)) {
            return new StickyDividerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sticky_divider_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_STICKYHUBITEMAPPLIST: {
          if ("layout/sticky_hub_item_app_list_0".equals(tag)) {
            return new StickyHubItemAppListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sticky_hub_item_app_list is invalid. Received: " + tag);
        }
        case  LAYOUT_STICKYHUBITEMAPPOINTLIST: {
          if ("layout/sticky_hub_item_appoint_list_0".equals(tag)) {
            return new StickyHubItemAppointListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sticky_hub_item_appoint_list is invalid. Received: " + tag);
        }
        case  LAYOUT_STICKYMEDIAMULTIPLEIMAGE: {
          if ("layout/sticky_media_multiple_image_0".equals(tag)) {
            return new StickyMediaMultipleImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sticky_media_multiple_image is invalid. Received: " + tag);
        }
        case  LAYOUT_STICKYMEDIASINGLEIMAGE: {
          if ("layout/sticky_media_single_image_0".equals(tag)) {
            return new StickyMediaSingleImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sticky_media_single_image is invalid. Received: " + tag);
        }
        // Adding a layout takes four matching pieces: a constant, a lookup entry, a case here and
        // a tag entry in InnerLayoutIdLookup.
        case  LAYOUT_STICKYMEDIASINGLEVIDEO: {
          if ("layout/sticky_media_single_video_0".equals(tag)) {
            return new StickyMediaSingleVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sticky_media_single_video is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the lookup, since the lookup holds only 1 to 13
    // and each of those cases either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and it must be non-null for any listed layout.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so after the tag check this method returns null for every layout.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // The map holds the same thirteen tags that getDataBinder accepts, so a tag accepted there
    // resolves here to its R.layout id.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not in InnerBrLookup.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is the only dependency returned, in a list sized for one element.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Source for convertBrIdToString: it holds entries for ids 0, 1 and 2 only, so any other id
   * comes back as null.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "proxy");
      sKeys.put(2, "vm");
    }
  }

  /**
   * Reverse of the tag checks in getDataBinder: each tag string maps to the R.layout id it belongs
   * to, with capacity 13 for the thirteen entries.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/evaluation_media_multiple_image_0", R.layout.evaluation_media_multiple_image);
      sKeys.put("layout/evaluation_media_single_image_0", R.layout.evaluation_media_single_image);
      sKeys.put("layout/evaluation_media_single_video_0", R.layout.evaluation_media_single_video);
      sKeys.put("layout/everyday_best_listview_item_0", R.layout.everyday_best_listview_item);
      sKeys.put("layout/layout_mini_game_fragment_new_0", R.layout.layout_mini_game_fragment_new);
      sKeys.put("layout/layout_newstart_hub_fragment_0", R.layout.layout_newstart_hub_fragment);
      sKeys.put("layout/newstart_sticky_header_layout_0", R.layout.newstart_sticky_header_layout);
      sKeys.put("layout/sticky_divider_layout_0", R.layout.sticky_divider_layout);
      sKeys.put("layout/sticky_hub_item_app_list_0", R.layout.sticky_hub_item_app_list);
      sKeys.put("layout/sticky_hub_item_appoint_list_0", R.layout.sticky_hub_item_appoint_list);
      sKeys.put("layout/sticky_media_multiple_image_0", R.layout.sticky_media_multiple_image);
      sKeys.put("layout/sticky_media_single_image_0", R.layout.sticky_media_single_image);
      sKeys.put("layout/sticky_media_single_video_0", R.layout.sticky_media_single_video);
    }
  }
}
