/*
 * Builds NavDirections for the two actions that leave the settings screen. The constructor is
 * private, so instances come only from the companion factories.
 */
package com.zaltevex.fawrypay.ui.settings_frag

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zaltevex.fawrypay.R

class SettingsFragmentDirections private constructor() {
  /**
   * Carries the email to the destination under the Bundle key "email".
   */
  private data class ActionPopToHome(
    val email: String
  ) : NavDirections {
    override fun getActionId() = R.id.action_pop_to_home

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("email", this.email)
      return result
    }
  }

  companion object {
    fun actionPopToHome(email: String): NavDirections = ActionPopToHome(email)

    /**
     * This action passes no arguments.
     */
    fun actionSettingsFragmentToLoginFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_loginFragment)
  }
}
