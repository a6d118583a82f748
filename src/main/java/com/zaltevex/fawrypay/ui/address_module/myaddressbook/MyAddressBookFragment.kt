/*
 * Shows the user's saved shipping addresses and lets them add a new one, edit one or delete one by
 * swiping. On view creation the fragment registers back handling, observers and click listeners,
 * then asks the view model for the list, whose progress arrives through the observers set up just
 * before. A successful load builds fullAddressList, which the edit callback and the swipe delete
 * both index by adapter position. The add button goes through the view model's moveFragment event,
 * which an observer turns into navigation to the add-address screen.
 */
package com.zaltevex.fawrypay.ui.address_module.myaddressbook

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
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper

import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.ui.custom_views.BackImageView
import com.zaltevex.fawrypay.ui.manage_cards_module.card_list_frag.SwipeHelper
import com.zaltevex.fawrypay.utils.DialogUtil
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.fawrypay.utils.Status
import com.zaltevex.fawrypay.ui.common.DeleteBottomSheet
import java.net.HttpURLConnection

class MyAddressBookFragment : Fragment() {
    /**
     * Read lazily from the fragment arguments; its only field, addedAddress, may be null.
     */
    val args: MyAddressBookFragmentArgs by navArgs()
    private val myAddressBookViewModel: MyAddressBookViewModel by viewModels()

    /**
     * Replaced on each successful load. The adapter is built with this list, and a delete removes
     * from it before the adapter is notified.
     */
    var fullAddressList: ArrayList<ShippingAddress> = arrayListOf()
    var otherShippingAddressesList: ArrayList<ShippingAddress> = arrayListOf()
    lateinit var myAddressBookFragmentView: View
    lateinit var myAddressBookAdapter: MyAddressBookAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        myAddressBookFragmentView =
            inflater.inflate(R.layout.fragment_my_address_book, container, false)
        return myAddressBookFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addBackHandle()
        setObserver()
        listen()
        myAddressBookViewModel.getAddressList()
    }

    private fun addBackHandle() {
        // Tied to viewLifecycleOwner, so the callback is removed with the view; passing true
        // enables it at once, so system back no longer takes its default action here.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // System back reports cancellation to the SDK caller and clears the SDK before
                // closing the activity, unlike the toolbar arrow, which only finishes it.
                ZaltevexSdk.callback?.onFailure("Cancelled")
                ZaltevexSdk.clearSdk()
                requireActivity().finish()
            }
        })
    }

    private fun setObserver() {
        // Observed with the fragment view as owner, so the observer ends with the view.
        myAddressBookViewModel.getAddressListLive.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> {
                    context?.let { ctx ->
                        ZaltevexUtils.showAppLoader(ctx)
                    }
                }
                Status.SUCCESS -> {
                    // The add button appears only after a successful load, even when the list is
                    // empty.
                    requireView().findViewById<TextView>(R.id.btnAddNewAddress).visibility = View.VISIBLE
                    ZaltevexUtils.dismissLoader()
                    // A null payload leaves the list unchanged.
                    it.data?.let { addressList ->
                        setAddressList(addressList)
                    }
                }
                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    // A 403 is matched either by status code or by the error text, so an error
                    // that carries only the message still shows the session-expired text; any
                    // other error shows the raw message.
                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.orEmpty().contains("HTTP 403 Forbidden")) {
                        ZaltevexUtils.makeToast(requireContext(), requireContext().getText(R.string.session_expired_error).toString())
                    } else {
                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                    }
                }
                else -> {

                }
            }
        }

        myAddressBookViewModel.moveFragment.observe(viewLifecycleOwner) {
            val bundle = Bundle().apply {
                // Tells the add-address screen that it was opened from the address book.
                putString("PREVIOUS_DESTINATION", "ADDRESS_BOOK")
            }
            Navigation.findNavController(myAddressBookFragmentView)
                .navigate(R.id.action_to_add_address, bundle)
        }
    }

    private fun setAddressList(addressList: ArrayList<ShippingAddress>) {
        val addresses = ArrayList<ShippingAddress>()
        addresses.addAll(addressList)
        // Include the address that was just added on the previous screen, if any
        args.addedAddress?.let {
            addresses.add(it)
        }
        fullAddressList = addresses
        // With no server addresses and no added one, no adapter is set and swipe is not attached;
        // for example, 3 server addresses plus an added one give 4 rows, with the added one last
        // at position 3.
        if (addresses.size > 0) {
            myAddressBookAdapter =
                MyAddressBookAdapter(requireContext(), fullAddressList, object : MyAddressBookAdapter.ClickCallBacks {
                    override fun editClick(position: Int) {
                        val bundle = Bundle()
                        // addresses is the same object as fullAddressList, so position matches the
                        // tapped row; the address goes to the edit screen under the key "data".
                        bundle.putSerializable("data", addresses[position])
                        Navigation.findNavController(myAddressBookFragmentView)
                            .navigate(R.id.action_to_add_address, bundle)
                    }

                    override fun removeClick(position: Int, addressId: Int) {
                    }
                })
            requireView().findViewById<RecyclerView>(R.id.rvSavedAddresses).adapter =
                myAddressBookAdapter
            // Each swipe offers a single delete button bound to the swiped row's position.
            val swipeHelper = object : SwipeHelper(requireView().findViewById<RecyclerView>(R.id.rvSavedAddresses)) {
                override fun instantiateUnderlayButton(position: Int): List<UnderlayButton> {
                    return listOf(deleteButton(position))
                }
            }

            ItemTouchHelper(swipeHelper).attachToRecyclerView(requireView().findViewById(R.id.rvSavedAddresses))
        }
    }

    private fun deleteButton(position: Int): SwipeHelper.UnderlayButton {
        // The button opens a confirmation sheet, and nothing is deleted until the user confirms
        // there.
        return SwipeHelper.UnderlayButton(requireActivity(), requireContext().getString(R.string.delete), 14.0f, R.color.modrant_red, SwipeHelper.UnderlayButtonClickListener {
            DialogUtil.deleteConfirmationDialog(requireActivity(), getString(R.string.sure_delete_address), "Delete Address Anyway", object : DeleteBottomSheet.DeleteCallback {
                override fun onDeleteClicked() {
                    // Needs a non-null id, since !! throws otherwise. The observer is registered
                    // after the request with the activity as owner, so it outlives this view until
                    // it is removed on success or error.
                    myAddressBookViewModel.deleteAddress(fullAddressList[position].id!!)
                    myAddressBookViewModel.deleteAddressLive.observe(requireActivity()) {
                        if (it != null) {
                            when (it.status) {
                                Status.LOADING -> {
                                    context?.let { ctx ->
                                        ZaltevexUtils.showAppLoader(ctx)
                                    }
                                }
                                Status.SUCCESS -> {
                                    ZaltevexUtils.dismissLoader()
                                    // Removes whatever sits at position when the result arrives,
                                    // then redraws the whole list.
                                    fullAddressList.remove(fullAddressList[position])
                                    myAddressBookAdapter.notifyDataSetChanged()
                                    // Stop listening once the delete request has finished
                                    myAddressBookViewModel.deleteAddressLive.removeObservers(requireActivity())
                                }
                                Status.ERROR -> {
                                    ZaltevexUtils.dismissLoader()
                                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.orEmpty().contains("HTTP 403 Forbidden")) {
                                        ZaltevexUtils.makeToast(requireContext(), requireContext().getText(R.string.session_expired_error).toString())
                                    } else {
                                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                                    }
                                    // As on success, the observer is dropped, so a later delete
                                    // registers a fresh one.
                                    myAddressBookViewModel.deleteAddressLive.removeObservers(requireActivity())
                                }
                            }
                        }
                    }
                }
            }, childFragmentManager)
        })
    }

    private fun listen() {
        requireView().findViewById<BackImageView>(R.id.ivBack).setOnClickListener {
            onBackPress()
        }

        requireView().findViewById<TextView>(R.id.btnAddNewAddress).setOnClickListener {
            // Navigation goes through the view model's moveFragment event, which the observer in
            // setObserver handles.
            myAddressBookViewModel.moveToAddAddress()
        }
    }

    private fun onBackPress() {
        requireActivity().finish()
    }
}
