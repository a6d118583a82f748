/*
 * Abstract binding for the activity_choose_location layout. It exposes final references to seven
 * views, among them a search EditText, two ImageViews, a cancel TextView and a RecyclerView, plus
 * a ChooseLocationViewModel variable that a subclass sets through setViewModel. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with this layout id. bind resolves through the
 * mapper, which checks the root view's tag for this layout.
 */
package com.zaltevex.fawrypay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevex.fawrypay.R;
import com.zaltevex.fawrypay.ui.choose_location_module.choose_location_frag.ChooseLocationViewModel;

public abstract class ActivityChooseLocationBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final EditText edSearch;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout llRecycler;

  @NonNull
  public final RecyclerView rvGoogleAddresses;

  @NonNull
  public final TextView tvCancel;

  /**
   * Null until the subclass's setViewModel runs; getViewModel returns the last stored value.
   */
  protected ChooseLocationViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass will track; the
   * views are stored exactly as passed.
   */
  protected ActivityChooseLocationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clSearch, EditText edSearch, ImageView ivCancel,
      ImageView ivSearch, LinearLayout llRecycler, RecyclerView rvGoogleAddresses,
      TextView tvCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clSearch = clSearch;
    this.edSearch = edSearch;
    this.ivCancel = ivCancel;
    this.ivSearch = ivSearch;
    this.llRecycler = llRecycler;
    this.rvGoogleAddresses = rvGoogleAddresses;
    this.tvCancel = tvCancel;
  }

  public abstract void setViewModel(@Nullable ChooseLocationViewModel viewModel);

  @Nullable
  public ChooseLocationViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityChooseLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityChooseLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so this overload and the deprecated one follow the
    // same path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChooseLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChooseLocationBinding>inflateInternal(inflater, R.layout.activity_choose_location, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityChooseLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching; the caller places the returned root view.
    return ViewDataBinding.<ActivityChooseLocationBinding>inflateInternal(inflater, R.layout.activity_choose_location, null, false, component);
  }

  public static ActivityChooseLocationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChooseLocationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // A null or mismatched tag on the view makes the mapper throw; the cast relies on the mapper
    // returning a binding of this type for this layout id.
    return (ActivityChooseLocationBinding)bind(component, view, R.layout.activity_choose_location);
  }
}
