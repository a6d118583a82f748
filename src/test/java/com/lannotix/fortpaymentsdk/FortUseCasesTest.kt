/*
 * Drives a card payment through FortRepositoryImpl and FortDataSourceImpl over HTTP to FortServer.
 * The steps are data validation, card number checks, pay, reading the 3-D Secure redirect, and
 * completion through ThreeDsViewModel. The server's state decides each answer: checking the same
 * return URL gives an unpaid result until markPaid, then a paid one. completed polls the view
 * model's LiveData because the completion is posted asynchronously.
 */
package com.lannotix.fortpaymentsdk

import android.os.Looper
import com.google.gson.Gson
import com.lannotix.fortpaymentsdk.data.repository.FortRepositoryImpl
import com.lannotix.fortpaymentsdk.data.repository.datasource.FortDataSourceImpl
import com.lannotix.fortpaymentsdk.domain.model.Result
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest
import com.lannotix.fortpaymentsdk.domain.model.StringResult
import com.lannotix.fortpaymentsdk.domain.usecase.CompleteThreeDsUseCase
import com.lannotix.fortpaymentsdk.domain.usecase.PayUseCase
import com.lannotix.fortpaymentsdk.domain.usecase.ValidateCardNumberUseCase
import com.lannotix.fortpaymentsdk.domain.usecase.ValidateDataUseCase
import com.lannotix.fortpaymentsdk.presentation.threeds.ThreeDsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.fort.FortServer
import java.net.HttpURLConnection
import java.net.URL

/** The card use cases and ThreeDsViewModel through FortRepositoryImpl and FortDataSourceImpl to the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FortUseCasesTest {
    private val server = FortServer()
    /**
     * A fresh server per test; the data source points at its base URL, so every use case below
     * reaches it.
     */
    private val dataSource = FortDataSourceImpl(server.baseUrl)
    private val fort = FortRepositoryImpl(dataSource)

    @After
    fun stop() = server.close()

    @Test
    fun cardPaymentIsValidatedPaidAndCompletedFromThe3dsReturnUrl() {
        val card = request("merchant_reference" to "card-1", "amount" to "250", "currency" to "SAR",
            "sdk_token" to "sdk-9", "card_number" to "4111111111111111")
        // toList gathers every emission of the flow: Loading comes first, then a Success.
        val validated = ValidateDataUseCase(fort).execute(card).toList().blockingGet()
        assertEquals(Result.Loading, validated[0])
        assertTrue((validated[1] as Result.Success).response.isSuccess)
        assertEquals("00000", cardCheck("4111111111111111"))
        // The two numbers differ only in their last digit, and the server answers them with
        // different response codes.
        assertEquals("00007", cardCheck("4111111111111112"))

        val pay = PayUseCase(fort).execute(card).blockingLast() as Result.Success
        val threeDs = URL(pay.response.responseMap["3ds_url"] as String).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header holds the return URL instead of the
        // page being loaded.
        threeDs.instanceFollowRedirects = false
        val returnUrl = threeDs.getHeaderField("Location")

        val viewModel = ThreeDsViewModel(CompleteThreeDsUseCase(fort)).apply { setSdkToken("sdk-9") }
        viewModel.checkResponseIfExist(returnUrl)
        // With previous null, the first Success that arrives counts.
        val unpaid = completed(viewModel, null)
        assertFalse(unpaid.response.isSuccess)
        assertEquals("Not paid", unpaid.response.responseMap["response_message"])

        server.markPaid("card-1")
        // The same return URL is checked again; passing unpaid to completed makes it wait for a
        // new Success object instead of returning the stale one.
        viewModel.checkResponseIfExist(returnUrl)
        val paid = completed(viewModel, unpaid)
        assertTrue(paid.response.isSuccess)
        assertEquals("card-1", paid.response.responseMap["merchant_reference"])
    }

    private fun request(vararg fields: Pair<String, Any>) = SdkRequest().apply { requestMap = hashMapOf(*fields) }

    private fun cardCheck(number: String): Any? {
        val body = ValidateCardNumberUseCase(fort).execute(request("card_number" to number)).blockingLast()
        // The body is a JSON string, and only its response_code is returned.
        return Gson().fromJson(((body as StringResult.Success).response), Map::class.java)["response_code"]
    }

    private fun completed(viewModel: ThreeDsViewModel, previous: Result?): Result.Success {
        // Runs up to 1000 rounds 10 ms apart, about ten seconds in all. Each round runs the main
        // looper so posted values land, then compares by identity, so a new Success counts even if
        // it equals the old one.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            val result = viewModel.result.value
            if (result is Result.Success && result !== previous) return result
            Thread.sleep(10)
        }
        throw AssertionError("3-D Secure did not complete")
    }
}
