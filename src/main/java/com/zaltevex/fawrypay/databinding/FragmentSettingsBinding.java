/*
 * Holds the settings view model for FragmentSettingsBindingImpl, which sets it through
 * setViewModel; getViewModel returns it.
 */
package com.zaltevex.fawrypay.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaltevex.fawrypay.ui.settings_frag.SettingsViewModel;

/**
 * Base class for layout/fragment_settings, with its viewModel variable. The layout binds no view.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  /**
   * Null until setViewModel is called; subclasses write it.
   */
  protected SettingsViewModel mViewModel;

  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable SettingsViewModel viewModel);

  @Nullable
  public SettingsViewModel getViewModel() {
    return mViewModel;
  }
}
