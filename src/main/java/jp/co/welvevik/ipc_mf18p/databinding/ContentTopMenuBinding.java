/*
 * Binds the layout resource content_top_menu, whose root must be a FrameLayout, to ten typed,
 * non-null view fields. Both inflate overloads build the view tree and hand it to bind. bind can
 * also be called on an existing tree, and it is the only caller of the private constructor. bind
 * looks up every required id in a fixed order and creates the object only once all ten are found;
 * otherwise it throws, so no caller ever holds a partly filled binding.
 */
package jp.co.welvevik.ipc_mf18p.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import jp.co.welvevik.ipc_mf18p.R;

public final class ContentTopMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is set once in the constructor from a view that bind has already checked
   * against null.
   */
  @NonNull
  public final AppCompatButton btnDestinationReservation;

  @NonNull
  public final AppCompatButton btnHelp;

  @NonNull
  public final AppCompatButton btnInformation;

  @NonNull
  public final AppCompatButton btnNewTravelPlan;

  @NonNull
  public final AppCompatButton btnSetting;

  @NonNull
  public final Button btnTravelPlanList;

  @NonNull
  public final ImageView imgInfoNew;

  @NonNull
  public final LinearLayout layoutTravelPlanListNone;

  @NonNull
  public final ViewPager pagerTopMenu;

  @NonNull
  public final RecyclerView recyclerViewTravelPlan;

  private ContentTopMenuBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnDestinationReservation, @NonNull AppCompatButton btnHelp,
      @NonNull AppCompatButton btnInformation, @NonNull AppCompatButton btnNewTravelPlan,
      @NonNull AppCompatButton btnSetting, @NonNull Button btnTravelPlanList,
      @NonNull ImageView imgInfoNew, @NonNull LinearLayout layoutTravelPlanListNone,
      @NonNull ViewPager pagerTopMenu, @NonNull RecyclerView recyclerViewTravelPlan) {
    // Arguments arrive by position from bind, so reordering the parameters without changing that
    // call would swap views of the same type, such as two AppCompatButtons.
    this.rootView = rootView;
    this.btnDestinationReservation = btnDestinationReservation;
    this.btnHelp = btnHelp;
    this.btnInformation = btnInformation;
    this.btnNewTravelPlan = btnNewTravelPlan;
    this.btnSetting = btnSetting;
    this.btnTravelPlanList = btnTravelPlanList;
    this.imgInfoNew = imgInfoNew;
    this.layoutTravelPlanListNone = layoutTravelPlanListNone;
    this.pagerTopMenu = pagerTopMenu;
    this.recyclerViewTravelPlan = recyclerViewTravelPlan;
  }

  /**
   * Narrows ViewBinding.getRoot to FrameLayout so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentTopMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentTopMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching. A given parent only supplies layout params for the root,
    // and attaching is done separately below.
    View root = inflater.inflate(R.layout.content_top_menu, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; a null parent throws here before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentTopMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by resource name.
    int id;
    // A null lookup breaks out of this labelled block with id still naming the failed view, which
    // skips the constructor and reaches the exception below.
    missingId: {
      // Only the first missing id in this order is reported. If btn_help and btn_setting were both
      // absent, the message names btn_help and btn_setting is never looked up.
      id = R.id.btn_destination_reservation;
      AppCompatButton btnDestinationReservation = ViewBindings.findChildViewById(rootView, id);
      if (btnDestinationReservation == null) {
        break missingId;
      }

      id = R.id.btn_help;
      AppCompatButton btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_information;
      AppCompatButton btnInformation = ViewBindings.findChildViewById(rootView, id);
      if (btnInformation == null) {
        break missingId;
      }

      id = R.id.btn_new_travel_plan;
      AppCompatButton btnNewTravelPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnNewTravelPlan == null) {
        break missingId;
      }

      id = R.id.btn_setting;
      AppCompatButton btnSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.btn_travel_plan_list;
      Button btnTravelPlanList = ViewBindings.findChildViewById(rootView, id);
      if (btnTravelPlanList == null) {
        break missingId;
      }

      id = R.id.img_info_new;
      ImageView imgInfoNew = ViewBindings.findChildViewById(rootView, id);
      if (imgInfoNew == null) {
        break missingId;
      }

      id = R.id.layout_travel_plan_list_none;
      LinearLayout layoutTravelPlanListNone = ViewBindings.findChildViewById(rootView, id);
      if (layoutTravelPlanListNone == null) {
        break missingId;
      }

      id = R.id.pager_top_menu;
      ViewPager pagerTopMenu = ViewBindings.findChildViewById(rootView, id);
      if (pagerTopMenu == null) {
        break missingId;
      }

      id = R.id.recycler_view_travel_plan;
      RecyclerView recyclerViewTravelPlan = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTravelPlan == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the cast still throws ClassCastException if
      // the root is not a FrameLayout.
      return new ContentTopMenuBinding((FrameLayout) rootView, btnDestinationReservation, btnHelp,
          btnInformation, btnNewTravelPlan, btnSetting, btnTravelPlanList, imgInfoNew,
          layoutTravelPlanListNone, pagerTopMenu, recyclerViewTravelPlan);
    }
    // getResourceName turns the numeric id into its full name for the message, and itself throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
