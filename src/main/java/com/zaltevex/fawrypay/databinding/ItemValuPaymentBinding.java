package com.zaltevex.fawrypay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base class for layout/item_valu_payment, which has no variables and no bound expressions.
 */
public abstract class ItemValuPaymentBinding extends ViewDataBinding {
  protected ItemValuPaymentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
