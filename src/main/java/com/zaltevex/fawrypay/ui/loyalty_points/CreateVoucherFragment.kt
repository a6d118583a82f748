/*
 * Shows the voucher offers that can be bought with loyalty points, next to the customer's points
 * balance and its money value. On view creation it subscribes to three view-model streams and then
 * asks the view model for the customer data and the voucher offers. Each stream reports LOADING,
 * SUCCESS or ERROR, and these states drive the loader, the empty-state text and toast messages.
 * Tapping an offer builds a request map from that offer, the SDK launch model and the loyalty
 * account found earlier, and a created voucher opens in a bottom sheet. Back navigation either
 * returns to the loyalty points screen or ends the SDK with a "Cancelled" failure, depending on
 * the customer token and the launch mode.
 */
package com.zaltevex.fawrypay.ui.loyalty_points

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.ZaltevexSdk.LaunchMode
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.Gift
import com.zaltevex.fawrypay.models.LoyaltyFindVouchersResponse
import com.zaltevex.fawrypay.models.Status
import com.zaltevex.fawrypay.models.WalletAccounts
import com.zaltevex.fawrypay.ui.custom_views.BackImageView
import com.zaltevex.fawrypay.ui.loyalty_points.loyality.LoyaltyViewModel
import com.zaltevex.fawrypay.ui.loyalty_points.voucher.VouchersValuesRecViewAdapter
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import java.net.HttpURLConnection

class CreateVoucherFragment : Fragment(), VouchersValuesRecViewAdapter.ClickCallBacks ,CreateVoucherCodeBS.CreateVoucherCodeBSCallback{

    /**
     * Root view kept so the back handlers can call findNavController on it; it is lateinit, so
     * reading it before onCreateView runs throws.
     */
    lateinit var createVoucherView: View

    private val loyaltyViewModel: LoyaltyViewModel by viewModels()
    /**
     * Set on each customer-data success to the account chosen by getLoyaltyAccount; it can stay
     * null, and itemSelected then leaves walletAccount out of the request.
     */
    var loyaltyAccount: WalletAccounts? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        createVoucherView= inflater.inflate(R.layout.fragment_create_voucher, container, false)
        return createVoucherView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<BackImageView>(R.id.ivBack).setOnClickListener {

            onBackClick()
        }
        // Observers are registered before the two loads start, so the states those loads post from
        // here on reach them.
        setObservers()
        loyaltyViewModel.loadCustomerDataByToken()
        loyaltyViewModel.loadFindVouchersProgram()

        addBackHandle()
    }

    /**
     * Picks one back-press callback with the same test as onBackClick, inverted: the failure path
     * when there is no usable customer token or the launch mode is CREATE_VOUCHER, otherwise a
     * return to the loyalty points screen.
     */
    private fun addBackHandle() {
        val backCallback  = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Navigation.findNavController(createVoucherView).navigate(
                    R.id.action_createVoucherFragment_to_loyaltyPointsFragment
                )
            }
        }
        // Registered with this fragment's view as owner, so it is removed when the screen is left.
        val backCallbackFailure  = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                ZaltevexSdk.callback?.onFailure("Cancelled")
                ZaltevexSdk.clearSdk()
                requireActivity().finish()
            }
        }
        // isNullOrBlank is true for a null launch model, a null token or a token of only spaces,
        // and each of these takes the failure path.
        if (ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken.isNullOrBlank() || ZaltevexSdk.launchMode == LaunchMode.CREATE_VOUCHER) {
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                backCallbackFailure
            )
        } else {
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                backCallback
            )
        }
    }
    private fun dummyData() {

        val v1 = LoyaltyFindVouchersResponse().apply {
            this.gift = Gift(null, null, null, null, null, null, 100.0, 200.0)
            this.status = Status(null, "ACTIVE")
        }
        val v2 = LoyaltyFindVouchersResponse().apply {
            this.gift = Gift(null, null, null, null, null, null, 200.0, 300.0)
            this.status = Status(null, "EXPIRED")
        }
        val v3 = LoyaltyFindVouchersResponse().apply {
            this.gift = Gift(null, null, null, null, null, null, 300.0, 400.0)
            this.status = Status(null, "ACTIVE")
        }
        val v4 = LoyaltyFindVouchersResponse().apply {
            this.gift = Gift(null, null, null, null, null, null, 400.0, 500.0)
            this.status = Status(null, "EXPIRED")
        }
        val v5 = LoyaltyFindVouchersResponse().apply {
            this.gift = Gift(null, null, null, null, null, null, 500.0, 600.0)
            this.status = Status(null, "ACTIVE")
        }

        val dummyList = arrayListOf(v1, v2, v3, v4, v5)

        requireView().findViewById<RecyclerView>(R.id.vouchers_values_rec_view).adapter =
            VouchersValuesRecViewAdapter(dummyList, this)
    }

    private fun onBackClick() {
        // The comparison with true is false when any link in the chain is null, so a missing
        // launch model reports "Cancelled", clears the SDK and finishes the activity.
        if ((ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerToken?.isNotBlank() == true && ZaltevexSdk.launchMode != LaunchMode.CREATE_VOUCHER)) {
            Navigation.findNavController(createVoucherView).navigate(
                R.id.action_createVoucherFragment_to_loyaltyPointsFragment
            )
        } else {
            ZaltevexSdk.callback?.onFailure("Cancelled")
            ZaltevexSdk.clearSdk()
            requireActivity().finish()
        }
    }

    private fun setObservers() {
        // Drives the offers list from the voucher-offers stream.
        loyaltyViewModel.findVouchersProgram.observe(viewLifecycleOwner) {
            when (it.status) {
                com.zaltevex.fawrypay.utils.Status.LOADING -> {
                    // The loader is shown only if none is already up, and an
                    // IllegalArgumentException from showAppLoader is swallowed.
                    if (ZaltevexUtils.isLoadingShowing().not())
                        try {
                            ZaltevexUtils.showAppLoader(requireContext())
                        } catch (_: IllegalArgumentException) {
                        }
                }

                com.zaltevex.fawrypay.utils.Status.SUCCESS -> {
                    val data = it.data

                    // A null or empty list shows the no-data text and keeps whatever adapter was
                    // set before.
                    if (data.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvNoData).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                        // A new adapter replaces the list on each success, with this fragment
                        // receiving item clicks.
                        requireView().findViewById<RecyclerView>(R.id.vouchers_values_rec_view).adapter =
                            VouchersValuesRecViewAdapter(data, this)
                    }
                }

                com.zaltevex.fawrypay.utils.Status.ERROR -> {

                    requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE

                    // A 403 is detected by either the status code or the message text; here it
                    // only shows the session-expired toast, while the customer-data observer also
                    // closes the screen.
                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.orEmpty().contains("HTTP 403 Forbidden"))
                        ZaltevexUtils.makeToast(
                            requireContext(),
                            requireContext().getText(R.string.session_expired_error).toString()
                        )
                    else
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()

                }

                else -> {}
            }
        }

        // Tracks the request sent by itemSelected; unlike the offers observer, LOADING does not
        // check whether a loader is already showing.
        loyaltyViewModel.createVoucherResponse.observe(viewLifecycleOwner) {

            when (it.status) {
                com.zaltevex.fawrypay.utils.Status.LOADING -> {
                    try {
                        ZaltevexUtils.showAppLoader(requireContext())
                    } catch (_: IllegalArgumentException) {
                    }
                }

                com.zaltevex.fawrypay.utils.Status.SUCCESS -> {

                    ZaltevexUtils.dismissLoader()
                    // A SUCCESS state is expected to carry data; a null value throws at the
                    // not-null assertion.
                    val bsCreateVoucher =
                        CreateVoucherCodeBS(requireContext(), it.data!!, this)
                    bsCreateVoucher.show(childFragmentManager, bsCreateVoucher.tag)
                }

                com.zaltevex.fawrypay.utils.Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.orEmpty().contains("HTTP 403 Forbidden"))
                        ZaltevexUtils.makeToast(
                            requireContext(),
                            requireContext().getText(R.string.session_expired_error).toString()
                        )
                    else
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()

                }

                else -> {
                }
            }

        }

        // Fills the points balance and money value from the customer data.
        loyaltyViewModel.customerDataByToken.observe(viewLifecycleOwner) {

            when (it.status) {
                com.zaltevex.fawrypay.utils.Status.LOADING -> {
                    try {
                        ZaltevexUtils.showAppLoader(requireContext())
                    } catch (_: IllegalArgumentException) {
                    }
                }

                com.zaltevex.fawrypay.utils.Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    val data = it.data
                    // Replaced on every success, so a later response with no matching account sets
                    // it back to null.
                    loyaltyAccount = getLoyaltyAccount(data?.walletAccounts)

                    loyaltyAccount.let { account ->
                        if (account == null)
                            // With no loyalty account, the points and money views keep their
                            // current text.
                            return@let
                        val tvPoints = requireView().findViewById<TextView>(R.id.points_count)
                        tvPoints.text = account.balance.toString()
                        account.monetaryValue?.let { monetaryValue ->
                            val tvMoneyValue =
                                requireView().findViewById<TextView>(R.id.moneyValue)
                            tvMoneyValue.text = monetaryValue.toDouble().toString()
                        }

                    }

                }

                com.zaltevex.fawrypay.utils.Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()

                    // Here an expired session ends the flow: the SDK is cleared and the activity
                    // finished, without calling the SDK callback.
                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.orEmpty().contains("HTTP 403 Forbidden")) {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.session_expired_error),
                            Toast.LENGTH_LONG
                        ).show()

                        ZaltevexSdk.clearSdk()
                        requireActivity().finish()
                    } else
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_LONG).show()

                }

                else -> {
                }
            }

        }
    }

    /**
     * Returns the first account whose accountTypeCode contains "LYA" anywhere, case-sensitive; a
     * null list, an empty list or no match gives null.
     */
    private fun getLoyaltyAccount(walletAccounts: ArrayList<WalletAccounts>?): WalletAccounts? {
        walletAccounts?.apply {
            for (account in this) {
                if (account.accountTypeCode.contains("LYA"))
                    return account
            }

        }
        return null

    }

    /**
     * Every field except walletAccount uses not-null assertions, so a missing program id, offer
     * id, customer price, customer mobile or merchant code throws before createVoucher is called.
     */
    override fun itemSelected(loyaltyFindVouchersResponse: LoyaltyFindVouchersResponse) {

        val bookingData: HashMap<String, Any> = HashMap()


        bookingData["loyaltyProgramId"] = loyaltyFindVouchersResponse.loyaltyProgram!!.id!!
        bookingData["offerId"] = loyaltyFindVouchersResponse.id!!
        bookingData["voucherAmount"] = loyaltyFindVouchersResponse.gift!!.customerPrice!!
        bookingData["customerIdentifier"] = ZaltevexSdk.zaltevexLaunchModel?.launchCustomerModel?.customerMobile!!
        bookingData["merchantAccountNumber"] =  ZaltevexSdk.zaltevexLaunchModel?.launchMerchantModel?.merchantCode!!

        if (loyaltyAccount != null)
        // The account is added only when customer data has already loaded and a matching account
        // was found.
        bookingData["walletAccount"] = loyaltyAccount!!

        loyaltyViewModel.createVoucher(bookingData)

    }

    /**
     * Copies the code passed back through the bottom-sheet callback to the clipboard.
     */
    override fun onClipBoardClick(voucherCode: String) {
        ZaltevexUtils.copyToClipBoard(requireActivity(), voucherCode)
    }
}
