/*
 * Builds the navigation action from the login screen to home. It carries the given email as the
 * "email" string argument of a new Bundle.
 */
package com.zaltevex.fawrypay.ui.login_frag

import android.os.Bundle
import androidx.navigation.NavDirections
import com.zaltevex.fawrypay.R

class LoginFragmentDirections private constructor() {
    private data class ActionLoginToHome(val email: String) : NavDirections {
        override fun getActionId(): Int = R.id.action_login_to_home

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The receiving side reads the value back under this same key.
            result.putString("email", this.email)
            return result
        }
    }

    companion object {
        fun actionLoginToHome(email: String): NavDirections = ActionLoginToHome(email)
    }
}
