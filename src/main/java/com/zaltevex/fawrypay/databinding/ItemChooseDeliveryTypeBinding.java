package com.zaltevex.fawrypay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base class for layout/item_choose_delivery_type, which has no variables and no bound expressions.
 */
public abstract class ItemChooseDeliveryTypeBinding extends ViewDataBinding {
  protected ItemChooseDeliveryTypeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
