package com.zaltevex.fawrypay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base class for layout/fragment_login, which has no variables and no bound expressions.
 */
public abstract class FragmentLoginBinding extends ViewDataBinding {
  protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
