/*
 * Two-way binding between four EditTexts and an AddAnonymousCardActivity. Setting the activity
 * marks a dirty bit and requests a rebind; executeBindings then copies the activity's four string
 * getters into the fields. When a full invalidate is pending, it also attaches text watchers whose
 * InverseBindingListeners write edits back through the matching setters. mDirtyFlags is the shared
 * state guarded by synchronized(this): bit 0x1 means the activity changed, and bit 0x2 means a
 * full refresh including watcher setup.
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
import com.zaltevex.fawrypay.ui.activities.add_anonymous_card_activity.AddAnonymousCardActivity;

public class ActivityAddAnonymousCardBindingImpl extends ActivityAddAnonymousCardBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Ids of views found by id, mapped to slots 5 to 8 of the bindings array; slots 0 to 4 (the
    // root and the four EditTexts) are the views mapBindings finds by their binding tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rlHeader, 5);
    sViewsWithIds.put(R.id.ivBack, 6);
    sViewsWithIds.put(R.id.textView16, 7);
    sViewsWithIds.put(R.id.btnConfirm, 8);
  }
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  /**
   * mapBindings walks the inflated tree and fills a 9-slot array, one slot for each index 0 to 8
   * used below.
   */
  public ActivityAddAnonymousCardBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActivityAddAnonymousCardBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Zero local fields are passed, so onFieldChange has nothing to observe. The indices must line
    // up with sViewsWithIds and the layout's tags: btnConfirm is slot 8, and the EditTexts are
    // slots 1 to 4.
    super(bindingComponent, root, 0
      , (android.widget.TextView) bindings[8]
      , (android.widget.EditText) bindings[1]
      , (android.widget.EditText) bindings[4]
      , (android.widget.EditText) bindings[3]
      , (android.widget.EditText) bindings[2]
      , (com.zaltevex.fawrypay.ui.custom_views.BackImageView) bindings[6]
      , (android.widget.RelativeLayout) bindings[5]
      , (android.widget.TextView) bindings[7]
      );
    // Clears the binding tags that mapBindings used to locate these views, so the views no longer
    // carry those markers.
    this.etCardNumber.setTag(null);
    this.etConfirmCvv.setTag(null);
    this.etCvv.setTag(null);
    this.etExpiryDate.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Records this binding on the root view so it can be looked up from that view later.
    setRootTag(root);
    // Leaves mDirtyFlags at 0x2, so the first executeBindings both sets the texts and attaches the
    // watchers. The listener fields and the all-ones flag initializer have already run by this
    // point, because field initializers execute right after super.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so a pending 0x1 is dropped; no refresh is lost, because 0x2
        // alone also passes the 0x3 mask in executeBindings.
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
    // Only BR.activity is accepted; any other id returns false, so the caller can tell that the
    // variable does not belong to this layout.
    if (BR.activity == variableId) {
      setActivity((com.zaltevex.fawrypay.ui.activities.add_anonymous_card_activity.AddAnonymousCardActivity) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setActivity(@Nullable com.zaltevex.fawrypay.ui.activities.add_anonymous_card_activity.AddAnonymousCardActivity Activity) {
    // The field is written before the flag is set, so the next executeBindings reads the new
    // activity; a null activity is allowed and leads to null texts on the rebind.
    this.mActivity = Activity;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.activity);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so a field change never triggers a rebind here.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Read and clear under the lock; a setActivity that lands after this point sets its bit again
    // and gets its own pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    AddAnonymousCardActivity activity = mActivity;
    java.lang.String activityCvv = null;
    java.lang.String activityCardNumber = null;
    java.lang.String activityConfirmCvv = null;
    java.lang.String activityExpiryDate = null;

    // Mask 0x3 covers both bits. Example: right after construction the flags are 0x2, so the texts
    // are set and the watchers attached. A later setActivity leaves 0x1, which reaches the text
    // block but skips the watcher block.
    if ((dirtyFlags & 0x3L) != 0) {
            // With no activity, the four strings stay null and the views receive null text.
            if (activity != null) {
                // read activity.cvv
                activityCvv = activity.getCvv();
                // read activity.cardNumber
                activityCardNumber = activity.getCardNumber();
                // read activity.confirmCvv
                activityConfirmCvv = activity.getConfirmCvv();
                // read activity.expiryDate
                activityExpiryDate = activity.getExpiryDate();
            }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etCardNumber, activityCardNumber);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etConfirmCvv, activityConfirmCvv);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etCvv, activityCvv);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etExpiryDate, activityExpiryDate);
    }
    if ((dirtyFlags & 0x2L) != 0) {
            // Watchers are attached only while bit 0x2 is set, so a plain activity change does not
            // reattach them.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etCardNumber, null, null, null, etCardNumberandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etConfirmCvv, null, null, null, etConfirmCvvandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etCvv, null, null, null, etCvvandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etExpiryDate, null, null, null, etExpiryDateandroidTextAttrChanged);
    }
  }
  // Listener Stub Implementations
  private androidx.databinding.InverseBindingListener etCardNumberandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
      @Override
      public void onChange() {
          // Reads the view's current text and pushes it into the activity; with no activity set,
          // the edit stays only in the view.
          java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etCardNumber);
          // localize variables for thread safety
          // activity != null
          boolean activityJavaLangObjectNull = false;
          // activity
          com.zaltevex.fawrypay.ui.activities.add_anonymous_card_activity.AddAnonymousCardActivity activity = mActivity;



          activityJavaLangObjectNull = (activity) != (null);
          if (activityJavaLangObjectNull) {




              activity.setCardNumber(((java.lang.String) (callbackArg_0)));
          }
      }
  };
  private androidx.databinding.InverseBindingListener etConfirmCvvandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
      @Override
      public void onChange() {
          java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etConfirmCvv);
          // localize variables for thread safety
          // activity != null
          boolean activityJavaLangObjectNull = false;
          // activity
          com.zaltevex.fawrypay.ui.activities.add_anonymous_card_activity.AddAnonymousCardActivity activity = mActivity;



          activityJavaLangObjectNull = (activity) != (null);
          if (activityJavaLangObjectNull) {




              activity.setConfirmCvv(((java.lang.String) (callbackArg_0)));
          }
      }
  };
  private androidx.databinding.InverseBindingListener etCvvandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
      @Override
      public void onChange() {
          java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etCvv);
          // localize variables for thread safety
          // activity != null
          boolean activityJavaLangObjectNull = false;
          // activity
          com.zaltevex.fawrypay.ui.activities.add_anonymous_card_activity.AddAnonymousCardActivity activity = mActivity;



          activityJavaLangObjectNull = (activity) != (null);
          if (activityJavaLangObjectNull) {




              activity.setCvv(((java.lang.String) (callbackArg_0)));
          }
      }
  };
  private androidx.databinding.InverseBindingListener etExpiryDateandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
      @Override
      public void onChange() {
          java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etExpiryDate);
          // localize variables for thread safety
          // activity != null
          boolean activityJavaLangObjectNull = false;
          // activity
          com.zaltevex.fawrypay.ui.activities.add_anonymous_card_activity.AddAnonymousCardActivity activity = mActivity;



          activityJavaLangObjectNull = (activity) != (null);
          if (activityJavaLangObjectNull) {




              // Each listener only writes back to the activity; none of them touches mDirtyFlags,
              // so an edit does not by itself schedule a rebind.
              activity.setExpiryDate(((java.lang.String) (callbackArg_0)));
          }
      }
  };
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): activity
      flag 1 (0x2L): null
    flag mapping end*/
}
