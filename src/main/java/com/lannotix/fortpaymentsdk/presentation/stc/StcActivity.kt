/*
 * Builds the STC flow in onCreate. It finds or adds a NavHostFragment in the content view,
 * inflates the navigation graph, picks the start screen from the merchant request, and hands the
 * intent's extras to that screen as its arguments. It then watches the transaction state in
 * StcViewModel; when a screen sets Success or Failure there, finishWith sets the result and closes
 * the activity.
 */
package com.lannotix.fortpaymentsdk.presentation.stc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.lannotix.fortpaymentsdk.R
import com.lannotix.fortpaymentsdk.constants.Constants
import com.lannotix.fortpaymentsdk.domain.model.FortRequest
import com.lannotix.fortpaymentsdk.domain.model.ResponseState
import com.lannotix.fortpaymentsdk.domain.model.SdkResponse
import com.lannotix.fortpaymentsdk.presentation.stc.generate_otp.StcGenerateOtpFragmentArgs

/**
 * Hosts the STC screens. Start it for a result with [newIntent]; it finishes with RESULT_OK (paid)
 * or RESULT_CANCELED, and the final response map under [Constants.EXTRAS.RESPONSE] (none when the
 * customer backs out).
 */
class StcActivity : AppCompatActivity() {
    /**
     * Scoped to the activity, so it lasts across configuration changes.
     */
    private val viewModel: StcViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation, the fragment manager has already restored the host, so it is reused
        // instead of a second one being added.
        val navHost = supportFragmentManager.findFragmentById(android.R.id.content) as NavHostFragment?
            ?: NavHostFragment().also {
                // commitNow attaches the host at once, so navController is ready on the next line;
                // as the primary navigation fragment, the host also receives back presses.
                supportFragmentManager.beginTransaction().replace(android.R.id.content, it)
                    .setPrimaryNavigationFragment(it).commitNow()
            }
        val navController = navHost.navController
        val graph = navController.navInflater.inflate(R.xml.stc_nav_graph)
        // Needs the merchantReq extra that newIntent puts; without extras this throws.
        val merchantReq = StcGenerateOtpFragmentArgs.fromBundle(intent.extras!!).merchantReq
        // The start destination must be set before setGraph, which navigates to it.
        if (merchantReq.requestMap.containsKey(Constants.EXTRAS.TOKEN_NAME)) {
            graph.startDestination = R.id.repeatStcFragment
        }
        navController.setGraph(graph, intent.extras)

        viewModel.transactionResult.observe(this) { state ->
            when (state) {
                is ResponseState.Success -> finishWith(Activity.RESULT_OK, state.item)
                is ResponseState.Failure -> finishWith(Activity.RESULT_CANCELED, state.response)
                ResponseState.Loading -> Unit
            }
        }
    }

    private fun finishWith(resultCode: Int, response: SdkResponse?) {
        // A null response gives an empty map, so the extra is present either way.
        setResult(resultCode, Intent().putExtra(Constants.EXTRAS.RESPONSE, HashMap(response?.responseMap.orEmpty())))
        finish()
    }

    companion object {
        /** [environment] is the payment server's base URL. */
        fun newIntent(context: Context, environment: String, merchantReq: FortRequest): Intent =
            Intent(context, StcActivity::class.java)
                .putExtra(Constants.EXTRAS.ENVIRONMENT, environment)
                .putExtra(Constants.EXTRAS.MERCHANT_REQ, merchantReq)
    }
}
