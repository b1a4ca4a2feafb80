/*
 * Connects an app list item layout, rooted at a LinearLayout, to typed fields for its name, size,
 * intro text, download count, icon, two badge views and an included ABI warning layout. The static
 * bind method is the only caller of the private constructor: it looks up each required child by
 * resource id in a fixed order, stops at the first one that is missing and throws naming that id,
 * and otherwise hands every found view to the constructor. After bind returns, callers read the
 * public final fields directly, and getRoot gives back the root passed to bind.
 */
package cn.dradaria.lorlavio.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.dradaria.lorlavio.view.BadgeView;
import cn.dradaria.lorlavio.view.ImageBadger;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

@Instrumented
public final class ItemAppInfoBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding for the included warning layout rather than a View, so its own children
   * are reached through this object.
   */
  @NonNull
  public final LayoutAbiWarningBinding abiWarning;

  @NonNull
  public final BadgeView badgeView;

  @NonNull
  public final ImageBadger imageBadger;

  @NonNull
  public final ImageView introIcon;

  @NonNull
  public final TextView downloadNumber;

  @NonNull
  public final TextView intro;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView appSize;

  /**
   * Receives every view that bind required, but keeps only the root and eight children; the intro
   * container, middle root and name layout arguments are not stored, so nothing outside bind can
   * reach them through this binding.
   */
  private ItemAppInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutAbiWarningBinding abiWarning, @NonNull LinearLayout txtContent,
      @NonNull BadgeView badgeView, @NonNull ImageBadger imageBadger,
      @NonNull ImageView introIcon, @NonNull LinearLayout infoContentRoot,
      @NonNull RelativeLayout appNameLayout, @NonNull TextView downloadNumber,
      @NonNull TextView intro, @NonNull TextView appName, @NonNull TextView appSize) {
    this.rootView = rootView;
    this.abiWarning = abiWarning;
    this.badgeView = badgeView;
    this.imageBadger = imageBadger;
    this.introIcon = introIcon;
    this.downloadNumber = downloadNumber;
    this.intro = intro;
    this.appName = appName;
    this.appSize = appSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw below,
    // with id still holding the resource id of the lookup that failed; for example, if badge_view
    // is absent, the warning and intro layout lookups succeed, id is R.id.badge_view at the break,
    // and the message names that id.
    missingId: {
      id = R.id.app_32_abi_warning_layout;
      View app32AbiWarningLayout = ViewBindings.findChildViewById(rootView, id);
      if (app32AbiWarningLayout == null) {
        break missingId;
      }
      // The found warning view is wrapped in its own binding before the remaining lookups run, so
      // the nested binding's checks happen at this point in the order.
      LayoutAbiWarningBinding binding_app32AbiWarningLayout = LayoutAbiWarningBinding.bind(app32AbiWarningLayout);

      id = R.id.app_list_intro_layout;
      LinearLayout txtContent = ViewBindings.findChildViewById(rootView, id);
      if (txtContent == null) {
        break missingId;
      }

      id = R.id.badge_view;
      BadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.image_badger;
      ImageBadger imageBadger = ViewBindings.findChildViewById(rootView, id);
      if (imageBadger == null) {
        break missingId;
      }

      id = R.id.iv_app_list_intro_icon;
      ImageView introIcon = ViewBindings.findChildViewById(rootView, id);
      if (introIcon == null) {
        break missingId;
      }

      id = R.id.lyt_middle_root;
      LinearLayout infoContentRoot = ViewBindings.findChildViewById(rootView, id);
      if (infoContentRoot == null) {
        break missingId;
      }

      id = R.id.rl_app_name;
      RelativeLayout appNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (appNameLayout == null) {
        break missingId;
      }

      id = R.id.tv_app_list_download_number;
      TextView downloadNumber = ViewBindings.findChildViewById(rootView, id);
      if (downloadNumber == null) {
        break missingId;
      }

      id = R.id.tv_app_list_intro;
      TextView intro = ViewBindings.findChildViewById(rootView, id);
      if (intro == null) {
        break missingId;
      }

      id = R.id.tv_app_list_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.tv_app_list_size;
      TextView appSize = ViewBindings.findChildViewById(rootView, id);
      if (appSize == null) {
        break missingId;
      }

      // The cast runs only after all eleven lookups have succeeded; a root that is not a
      // LinearLayout fails here with a ClassCastException rather than the missing-view error.
      return new ItemAppInfoBinding((LinearLayout) rootView, binding_app32AbiWarningLayout,
          txtContent, badgeView, imageBadger, introIcon, infoContentRoot, appNameLayout,
          downloadNumber, intro, appName, appSize);
    }
    // getResourceName turns the numeric id into its package, type and entry name so the exception
    // message is readable; an id unknown to the resources would raise Resources.NotFoundException
    // here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
