/*
 * mapBindings walks the inflated layout and fills an array of eight views, placing each view that
 * has an id at the index sViewsWithIds gives it. The private constructor passes those slots to the
 * base class's fields. invalidateAll sets the dirty flags, hasPendingBindings reports them, and
 * executeBindings clears them. setVariable accepts only the viewModel id.
 */
package com.zaltevex.fawrypay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaltevex.fawrypay.BR;
import com.zaltevex.fawrypay.R;

/**
 * Binds layout/activity_choose_location. Its views are reached by id only; no expression reads the
 * viewModel variable.
 */
public class ActivityChooseLocationBindingImpl extends ActivityChooseLocationBinding {

  /**
   * The layout includes no other layouts.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Id-only views, after the root at index 0.
    sViewsWithIds = new SparseIntArray();
    // Each index must match the cast in the private constructor: edSearch at 3 is read as
    // bindings[3], an EditText.
    sViewsWithIds.put(R.id.clSearch, 1);
    sViewsWithIds.put(R.id.ivSearch, 2);
    sViewsWithIds.put(R.id.edSearch, 3);
    sViewsWithIds.put(R.id.ivCancel, 4);
    sViewsWithIds.put(R.id.tvCancel, 5);
    sViewsWithIds.put(R.id.llRecycler, 6);
    sViewsWithIds.put(R.id.rvGoogleAddresses, 7);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityChooseLocationBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 8 slots: the root plus the seven ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivityChooseLocationBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // 0 local fields, so the binding observes nothing, which is why onFieldChange returns false.
    super(bindingComponent, root, 0
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
      , (android.widget.EditText) bindings[3]
      , (android.widget.ImageView) bindings[4]
      , (android.widget.ImageView) bindings[2]
      , (android.widget.LinearLayout) bindings[6]
      , (androidx.recyclerview.widget.RecyclerView) bindings[7]
      , (android.widget.TextView) bindings[5]
      );
    // The root LinearLayout's layout tag is cleared once it has been mapped.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Stores this binding on the root, where DataBindingUtil.getBinding finds it.
    setRootTag(root);
    // Marks the layout dirty so that a first executeBindings is scheduled.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets bit 0x2, flag 1 in the mapping below; the viewModel bit stays clear.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any other id, e.g. BR.activity (1), returns false, because the layout has no such variable.
    if (BR.viewModel == variableId) {
      setViewModel((com.zaltevex.fawrypay.ui.choose_location_module.choose_location_frag.ChooseLocationViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.zaltevex.fawrypay.ui.choose_location_module.choose_location_frag.ChooseLocationViewModel ViewModel) {
    // No expression reads the view model, so no rebind is needed.
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Nothing to bind: the flags are only cleared.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
    flag mapping end*/
}
