/*
 * Shows the user's saved shipping addresses, lets them pick one address and a courier delivery
 * type for it, and passes both to the payment screen. onViewCreated registers observers and click
 * handlers, then either asks the view model for the address list or resets the selection of a list
 * already on screen. A successful address result refills otherShippingAddressesList and builds a
 * new adapter over it. Tapping a row requests couriers for that address's governorate, and the
 * courier result goes to the adapter. The pay button needs both selectedPosition and
 * deliveryDataModel to be set. Swiping a row offers a confirmed delete, after which the list is
 * fetched again.
 */
package com.zaltevex.fawrypay.ui.address_module.saved_addresses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.di.modules.NetworksModule
import com.zaltevex.fawrypay.models.CourierResponse
import com.zaltevex.fawrypay.models.DeliveryDataModel
import com.zaltevex.fawrypay.models.ShippingAddress
import com.zaltevex.fawrypay.ui.address_module.add_address.AddressRepository
import com.zaltevex.fawrypay.ui.address_module.myaddressbook.MyAddressBookViewModel
import com.zaltevex.fawrypay.ui.common.DeleteBottomSheet
import com.zaltevex.fawrypay.ui.custom_views.BackImageView
import com.zaltevex.fawrypay.ui.manage_cards_module.card_list_frag.SwipeHelper
import com.zaltevex.fawrypay.utils.DialogUtil
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.fawrypay.utils.Resource
import com.zaltevex.fawrypay.utils.Status
import com.google.gson.Gson
import okhttp3.ResponseBody
import java.net.HttpURLConnection

class SavedAddressesFragment : Fragment() {

    lateinit var savedAddressesFragmentView: View
    /**
     * Scoped to this fragment and created by the default factory; it supplies the address and
     * courier LiveData and their fetch calls.
     */
    val savedAddressesViewModel: SavedAddressesViewModel by viewModels()
    /**
     * MyAddressBookViewModel takes a repository argument, so a custom factory builds it over
     * NetworksModule.apiHelper; here it is used only to delete addresses.
     */
    internal val myAddressBookViewModel: MyAddressBookViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T =
                MyAddressBookViewModel(AddressRepository(NetworksModule.apiHelper)) as T
        }
    }
    /**
     * Index into otherShippingAddressesList of the chosen address; -1 means none is chosen, and
     * the pay button and the courier observer both check it.
     */
    var selectedPosition = -1
    lateinit var savedAddressesAdapter: SavedAddressesAdapter
    /**
     * The adapter gets this same list instance, so clearing and refilling it on each fetch changes
     * the data the adapter shows.
     */
    var otherShippingAddressesList: ArrayList<ShippingAddress> =
        ArrayList<ShippingAddress>()
    /**
     * Delivery type chosen for the selected address; null until the user picks one or the courier
     * observer preselects one, and reset whenever the selected address changes.
     */
    var deliveryDataModel: DeliveryDataModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept in a field because listen, setObservers and setAddressList look up views on it, so
        // they must run after onCreateView.
        savedAddressesFragmentView =
            inflater.inflate(R.layout.fragment_saved_addresses, container, false)

        return savedAddressesFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers and click handlers are set up before the fetch below starts, so its loading
        // and result states reach this view.
        setObservers()
        listen()
        // On the "is_from_payment" path a list this screen already shows is not fetched again:
        // its entries and the chosen courier are only unselected. Otherwise the list is fetched.
        if (arguments != null && requireArguments().containsKey("is_from_payment") && this::savedAddressesAdapter.isInitialized) {
            // The adapter exists only after an address fetch has succeeded in this fragment
            // instance, which is what the isInitialized check on the line above relies on.
            for (address in otherShippingAddressesList) {
                address.selected = false
            }
            selectedPosition = -1
            deliveryDataModel = null
            savedAddressesAdapter.notifyDataSetChanged()
        } else {
            savedAddressesViewModel.fetchSavedAddresses()
        }
    }

    fun listen() {
        // Swiping a row uncovers its delete button, which asks before deleting.
        val rvSavedAddresses = savedAddressesFragmentView.findViewById<RecyclerView>(R.id.rvSavedAddresses)
        // SwipeHelper asks for the underlay buttons of each swiped position, and here it gets one
        // delete button built for that position.
        ItemTouchHelper(object : SwipeHelper(rvSavedAddresses) {
            override fun instantiateUnderlayButton(position: Int) = listOf(deleteButton(position))
        }).attachToRecyclerView(rvSavedAddresses)
        savedAddressesFragmentView.findViewById<TextView>(R.id.btnPay).setOnClickListener {
            // Two checks run in order: first an address index, then a delivery type. For example,
            // with address 0 chosen but no delivery type, the user sees the
            // please_select_address_valid_courier toast.
            if (selectedPosition > -1) {
                if (deliveryDataModel != null) {
                    // The address and delivery type are sent as Gson JSON strings in the
                    // navigation bundle, so the payment screen must read them back into compatible
                    // classes.
                    val addressJsonString: String =
                        Gson().toJson(otherShippingAddressesList[selectedPosition])
                    val deliveryModelJsonString = Gson().toJson(deliveryDataModel)
                    val bundle = Bundle()
                    bundle.putString("address", addressJsonString)
                    bundle.putString("courierDeliveryType", deliveryModelJsonString)
                    // The courier name is read from deliveryDataModel, where the courier observer
                    // sets it when it preselects a type; for a type the user picks, it is whatever
                    // the adapter's model carries.
                    bundle.putString(
                        "courier",
                        deliveryDataModel?.courierName
                    )

                    Navigation.findNavController(savedAddressesFragmentView).navigate(
                        R.id.action_savedAddressesFragment_to_payment,
                        bundle
                    )
                } else {
                    ZaltevexUtils.makeToast(
                        requireContext(), getString(R.string.please_select_address_valid_courier)
                    )
                }
            } else {
                ZaltevexUtils.makeToast(requireContext(), getString(R.string.please_select_address_first))
            }
        }
        savedAddressesFragmentView.findViewById<TextView>(R.id.btnAddAddress)
            .setOnClickListener {
                val bundle = Bundle()
                // Tells the add-address screen that it was opened from this screen.
                bundle.putString("PREVIOUS_DESTINATION", "SAVED_ADDRESS")
                Navigation.findNavController(savedAddressesFragmentView).navigate(
                    R.id.action_savedAddressesFragment_to_addAddressFragment,
                    bundle
                )
            }
    }

    /**
     * Runs on every successful address fetch and replaces the adapter, so earlier row state held
     * by the old adapter is dropped.
     */
    private fun setAddressList() {
        val itemClickCallBacks: SavedAddressesAdapter.ClickCallBacks = object : SavedAddressesAdapter.ClickCallBacks {
            // Example: with row 0 selected, tapping row 2 clears every flag, marks row 2, sets
            // selectedPosition to 2, drops the old delivery type and requests couriers for row 2's
            // governorate code, which may be null.
            override fun itemSelected(position: Int) {
                for (address in otherShippingAddressesList) {
                    address.selected = false;
                }
                otherShippingAddressesList[position].selected = true;
                selectedPosition = position
                deliveryDataModel = null
                // The courier result comes back through the courier LiveData observer in
                // setObservers, which then calls setCourierList on the adapter.
                savedAddressesViewModel.getCourier(otherShippingAddressesList[position].governorate?.code)
                savedAddressesAdapter.notifyDataSetChanged()
            }

            // The adapter reports the delivery type the user tapped; it is stored as is and read
            // by the pay button.
            override fun itemCourierDeliveryTypeSelected(selectedDeliveryDataModel: DeliveryDataModel) {
                deliveryDataModel = selectedDeliveryDataModel
            }
        }
        savedAddressesAdapter = SavedAddressesAdapter(
            requireActivity(),
            otherShippingAddressesList,
            itemClickCallBacks
        )
        val rvSavedAddresses = savedAddressesFragmentView.findViewById<RecyclerView>(R.id.rvSavedAddresses)
        rvSavedAddresses.adapter = savedAddressesAdapter
    }

    private fun setObservers() {
        // Observed for this screen's view only: the repository's LiveData outlives the screen.
        savedAddressesViewModel.getCourierLiveData().observe(
            viewLifecycleOwner
        ) { courierListResource: Resource<ArrayList<CourierResponse>> ->
            when (courierListResource.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    // Courier results are ignored while no address is selected, for example after
                    // the selection was reset on the is_from_payment path.
                    if (selectedPosition >= 0) {
                        val courierList = courierListResource.data
                        if (courierList != null) {
                            // A single courier with a single delivery type is preselected
                            if (courierList.size == 1) {
                                // findCourier returns the first element, so here courier is
                                // courierList[0]; this branch also needs a serviceTypeCode on the
                                // launch model.
                                val courier = findCourier(courierList)
                                if (ZaltevexSdk.zaltevexLaunchModel?.serviceTypeCode != null && courier != null && courier.deliveryDataModels != null && courier.deliveryDataModels!!.size == 1) {
                                    deliveryDataModel = courier.deliveryDataModels!![0]
                                    deliveryDataModel?.courierName = courier.name
                                    courierList.clear()
                                    courierList.add(courier)
                                } else if (courierList.size == 1) {
                                    if (courierList[0].deliveryDataModels != null) {
                                        if (courierList[0].deliveryDataModels!!.size == 1) {
                                            deliveryDataModel =
                                                courierList[0].deliveryDataModels!![0]
                                            deliveryDataModel?.courierName = courierList[0].name
                                        }
                                    }
                                }
                            }
                            // The adapter gets the list in every success case, including lists
                            // with several couriers where nothing is preselected.
                            savedAddressesAdapter.setCourierList(courierList);
                        }
                    }
                }
                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    // A 403 is recognised either by the status code or by that text in the
                    // message. Here it only shows a toast, while the same error on the address
                    // list ends the activity.
                    if(courierListResource.statusCode == HttpURLConnection.HTTP_FORBIDDEN || courierListResource.message.orEmpty().contains("HTTP 403 Forbidden")){
                        ZaltevexUtils.makeToast(requireContext(), requireContext().getText(R.string.session_expired_error).toString())
                    }else{
                        Toast.makeText(requireContext(), courierListResource.message, Toast.LENGTH_SHORT).show()
                    }
                }
                Status.LOADING -> {
                    ZaltevexUtils.showAppLoader(requireActivity())
                }
            }
        }
        savedAddressesViewModel.getAddressLiveData().observe(
            viewLifecycleOwner, Observer { addressListResource ->
                when (addressListResource.status) {
                    Status.SUCCESS -> {
                        savedAddressesFragmentView.findViewById<TextView>(R.id.btnAddAddress).visibility = View.VISIBLE
                        savedAddressesFragmentView.findViewById<TextView>(R.id.btnPay).visibility = View.VISIBLE
                        ZaltevexUtils.dismissLoader()
                        otherShippingAddressesList.clear()
                        addressListResource.data?.let { otherShippingAddressesList.addAll(it) }
                        setAddressList()
                    }
                    Status.ERROR -> {
                        ZaltevexUtils.dismissLoader()
                        if (addressListResource.statusCode == HttpURLConnection.HTTP_FORBIDDEN || addressListResource.message.orEmpty().contains("HTTP 403 Forbidden")) {
                            Toast.makeText(requireContext(), getString(R.string.session_expired_error), Toast.LENGTH_LONG).show()
                            // An expired session while loading addresses clears the SDK state and
                            // closes the host activity.
                            ZaltevexSdk.clearSdk()
                            requireActivity().finish()
                        } else {
                            Toast.makeText(requireContext(), addressListResource.message, Toast.LENGTH_LONG).show()
                        }
                    }
                    Status.LOADING -> {
                        ZaltevexUtils.showAppLoader(requireActivity())
                    }
                }
            }
        )

        // Back leaves the whole flow: the SDK callback gets onFailure("Finished"), the SDK is
        // cleared and the activity finishes. The callback is tied to viewLifecycleOwner, so it is
        // removed when this view is destroyed.
        val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                ZaltevexSdk.callback?.onFailure("Finished")
                ZaltevexSdk.clearSdk()
                requireActivity().finish()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )

        savedAddressesFragmentView.findViewById<BackImageView>(R.id.ivBack).setOnClickListener {
            // The back arrow goes through the activity's back dispatcher, so the callback
            // registered above handles it.
            requireActivity().onBackPressed()
        }

    }

    /**
     * Position is captured when SwipeHelper builds the button, and the address at that index is
     * read only when deletion is confirmed.
     */
    private fun deleteButton(position: Int): SwipeHelper.UnderlayButton {
        return SwipeHelper.UnderlayButton(
            requireActivity(),
            requireContext().getString(R.string.delete),
            14.0f,
            R.color.modrant_red,
            object : SwipeHelper.UnderlayButtonClickListener {
                override fun onClick() {
                    DialogUtil.deleteConfirmationDialog(
                        requireActivity(),
                        getString(R.string.sure_delete_address),
                        "Delete Address Anyway",
                        object : DeleteBottomSheet.DeleteCallback {
                            override fun onDeleteClicked() {
                                // The observer is tied to the activity's lifecycle and attached
                                // before the delete starts. LOADING returns early, so it stays
                                // attached, and it is removed after the first success or error.
                                myAddressBookViewModel.deleteAddressLive.observe(
                                    requireActivity(), Observer { resource: Resource<ResponseBody?>? ->
                                        resource?.let {
                                            when (it.status) {
                                                Status.SUCCESS -> {
                                                    ZaltevexUtils.dismissLoader()
                                                    // After a successful delete the list is fetched
                                                    // again, so the deleted row disappears and the
                                                    // adapter is rebuilt.
                                                    savedAddressesViewModel.fetchSavedAddresses()
                                                }
                                                Status.LOADING -> {
                                                    context?.let { ctx -> ZaltevexUtils.showAppLoader(ctx) }
                                                    return@Observer
                                                }
                                                Status.ERROR -> {
                                                    ZaltevexUtils.dismissLoader()
                                                    if (it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.orEmpty().contains("HTTP 403 Forbidden")) {
                                                        ZaltevexUtils.makeToast(requireContext(), requireContext().getText(R.string.session_expired_error).toString())
                                                    } else {
                                                        Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                                                    }
                                                }
                                            }
                                            myAddressBookViewModel.deleteAddressLive.removeObservers(requireActivity())
                                        }
                                    }
                                )
                                // The !! throws if the chosen address has no id.
                                myAddressBookViewModel.deleteAddress(otherShippingAddressesList[position].id!!)
                                // This fetch starts right after the delete request whatever its
                                // result, in addition to the fetch on success above.
                                savedAddressesViewModel.fetchSavedAddresses()
                            }
                        },
                        childFragmentManager
                    )
                }
            }
        )
    }

    /**
     * Returns the first courier and ignores the others; it throws on an empty list, but it is only
     * called when the list has exactly one element.
     */
    private fun findCourier(courierList: ArrayList<CourierResponse>): CourierResponse? {
        return courierList[0]
    }
}
