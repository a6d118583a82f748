package com.zaltevex.fawrypay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base class for layout/fragment_home, which has no variables and no bound expressions.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
