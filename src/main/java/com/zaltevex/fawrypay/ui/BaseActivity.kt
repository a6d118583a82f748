/*
 * Shows the base layout and, on a fresh start only, installs a NavHostFragment for the graph that
 * NavHostFactory picks for the launch mode as the primary navigation fragment. Without a launch
 * mode the activity finishes at once.
 */
package com.zaltevex.fawrypay.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.utils.NavHostFactory

/**
 * The SDK's one activity: it hosts the navigation graph that suits ZaltevexSdk.launchMode.
 */
class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        val launchMode = ZaltevexSdk.launchMode ?: return finish()
        // A recreated activity gets its host fragment back from the fragment manager; creating one
        // again would restart the graph.
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(NavHostFactory.getSuitableNavGraph(launchMode))
            supportFragmentManager.beginTransaction()
                .replace(R.id.hostFragment, host)
                .setPrimaryNavigationFragment(host)
                .commit()
        }
    }
}
