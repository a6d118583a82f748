/*
 * Abstract binding for the activity_add_anonymous_card layout. It holds final references to eight
 * of the layout's views and the AddAnonymousCardActivity variable, while the concrete subclass
 * sets that variable and pushes values into the views. Every inflate overload funnels into
 * ViewDataBinding.inflateInternal with this layout's id. Every bind overload goes through
 * ViewDataBinding.bind, so the view's layout tag decides which binding the mapper builds.
 */
package com.zaltevex.fawrypay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaltevex.fawrypay.R;
import com.zaltevex.fawrypay.ui.activities.add_anonymous_card_activity.AddAnonymousCardActivity;
import com.zaltevex.fawrypay.ui.custom_views.BackImageView;

public abstract class ActivityAddAnonymousCardBinding extends ViewDataBinding {
  /**
   * The view fields are assigned once in the constructor and never reassigned, so callers can use
   * them directly without looking views up.
   */
  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final EditText etCardNumber;

  @NonNull
  public final EditText etConfirmCvv;

  @NonNull
  public final EditText etCvv;

  @NonNull
  public final EditText etExpiryDate;

  @NonNull
  public final BackImageView ivBack;

  @NonNull
  public final RelativeLayout rlHeader;

  @NonNull
  public final TextView textView16;

  /**
   * Null until the subclass's setActivity runs; getActivity returns whatever was last stored here.
   */
  protected AddAnonymousCardActivity mActivity;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the view arguments
   * arrive already cast from the subclass's bindings array.
   */
  protected ActivityAddAnonymousCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnConfirm, EditText etCardNumber, EditText etConfirmCvv, EditText etCvv,
      EditText etExpiryDate, BackImageView ivBack, RelativeLayout rlHeader, TextView textView16) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.etCardNumber = etCardNumber;
    this.etConfirmCvv = etConfirmCvv;
    this.etCvv = etCvv;
    this.etExpiryDate = etExpiryDate;
    this.ivBack = ivBack;
    this.rlHeader = rlHeader;
    this.textView16 = textView16;
  }

  public abstract void setActivity(@Nullable AddAnonymousCardActivity activity);

  @Nullable
  public AddAnonymousCardActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static ActivityAddAnonymousCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the default component from DataBindingUtil so callers need not supply one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAddAnonymousCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAddAnonymousCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAddAnonymousCardBinding>inflateInternal(inflater, R.layout.activity_add_anonymous_card, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityAddAnonymousCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a hierarchy itself.
    return ViewDataBinding.<ActivityAddAnonymousCardBinding>inflateInternal(inflater, R.layout.activity_add_anonymous_card, null, false, component);
  }

  public static ActivityAddAnonymousCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAddAnonymousCardBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because, for this layout id, the mapper builds an
    // ActivityAddAnonymousCardBindingImpl once the view's tag matches; a missing or mismatched tag
    // throws inside the mapper instead.
    return (ActivityAddAnonymousCardBinding)bind(component, view, R.layout.activity_add_anonymous_card);
  }
}
