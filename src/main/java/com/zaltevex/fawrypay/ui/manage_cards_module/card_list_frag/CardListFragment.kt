/*
 * Shows the user's saved cards in a list and lets them delete one after confirming, add a new
 * card, or leave the flow. Once the view exists, onViewCreated registers the observers and then
 * requests the cards. Each response from the view model shows a loader, shows an error toast, or
 * builds a fresh adapter with swipe handling. Both the remove click and a swipe go through
 * bsDeleteCard, which deletes through the view model and updates cards only on success. Leaving by
 * back ends the SDK session and closes the host activity.
 */
package com.zaltevex.fawrypay.ui.manage_cards_module.card_list_frag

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
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CardDetail
import com.zaltevex.fawrypay.ui.common.DeleteBottomSheet
import com.zaltevex.fawrypay.ui.custom_views.BackImageView
import com.zaltevex.fawrypay.utils.DialogUtil
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.fawrypay.utils.Status
import kotlinx.android.synthetic.main.fragment_card_list.view.*
import java.net.HttpURLConnection

class CardListFragment : Fragment() {
    /**
     * Root view inflated in onCreateView; setObserver reaches the list and the nav controller
     * through it, so it must not run before inflation.
     */
    lateinit var cardListView: View
    private val cardListViewModel: CardListViewModel by viewModels()
    /**
     * Null until the first successful list response; bsDeleteCard indexes into it by adapter
     * position.
     */
    var cards: ArrayList<CardDetail>? = null
    /**
     * Assigned on each successful list response, so it is set before any delete can be confirmed
     * and succeed.
     */
    lateinit var cardListAdapter: CardsListAdapter


    /**
     * Builds the red underlay, labelled with the delete string at text size 14, that is drawn
     * beneath a swiped row.
     */
    private fun deleteButton(position: Int): SwipeHelper.UnderlayButton {
        return SwipeHelper.UnderlayButton(
            requireActivity(),
            requireContext().getString(R.string.delete),
            14.0f,
            R.color.modrant_red,
            object : SwipeHelper.UnderlayButtonClickListener {
                override fun onClick() {
                }

            })
    }

    /**
     * Asks for confirmation, showing the card masked to its last four digits, for example XXXX -
     * 1234; does nothing while cards is null.
     */
    private fun bsDeleteCard(position: Int) {

        cards?.let {
            DialogUtil.deleteConfirmationDialog(
                requireActivity(), getString(R.string.sure_delete_card),
                "XXXX - ${it[position].lastFourDigits}", object : DeleteBottomSheet.DeleteCallback {
                    override fun onDeleteClicked() {
                        cardListViewModel.deleteCard(cards!![position])

                        // Observed with the activity as owner and removed by hand at the end of
                        // the block, so each confirmed delete registers one observer that stays
                        // only until a success or an error arrives.
                        cardListViewModel.deleteCardLive.observe(requireActivity()) {
                            when (it.status) {
                                Status.SUCCESS -> {
                                    ZaltevexUtils.dismissLoader()
                                    // Removes the entry at the confirmed position, then redraws
                                    // the whole list.
                                    cards!!.remove(cards!![position])
                                    cardListAdapter.notifyDataSetChanged()
                                }

                                Status.ERROR -> {
                                    ZaltevexUtils.dismissLoader()
                                    // A 403 is detected either by status code or by the message
                                    // text; here it only shows the session-expired toast, while
                                    // the list load also ends the session.
                                    if(it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.orEmpty().contains("HTTP 403 Forbidden")){
                                        ZaltevexUtils.makeToast(requireContext(),requireContext().getText(R.string.session_expired_error).toString())
                                    }
                                    else Toast.makeText(
                                        requireContext(),
                                        it.message,
                                        Toast.LENGTH_SHORT
                                    ).show()

                                }

                                Status.LOADING -> {
                                    ZaltevexUtils.showAppLoader(requireContext())
                                    // Returns before removeObservers so the observer stays
                                    // registered for the final result.
                                    return@observe
                                }

                            }

                            cardListViewModel.deleteCardLive.removeObservers(requireActivity())
                        }
                    }

                },
                childFragmentManager
            )

        }
    }

    private fun setObserver() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed.
        cardListViewModel.cardsListResponse.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    ZaltevexUtils.dismissLoader()
                    // A response without a data payload leaves cards null.
                    cards = it.data?.cards


                    // The adapter is rebuilt from the received cards on every successful response.
                    cardListAdapter =
                        CardsListAdapter(cards, object : CardsListAdapter.ClickCallBacks {
                            override fun removeClick(pos: Int) {
                                // The same confirmation as a swipe, which also handles the result.
                                bsDeleteCard(pos)
                            }

                        })
                    cardListView.rvCards.adapter = cardListAdapter

                    // Attaches swipe handling to the list each time a successful response arrives.
                    ItemTouchHelper(object : SwipeHelper(cardListView.rvCards) {
                        override fun instantiateUnderlayButton(
                            pos: Int
                        ): List<UnderlayButton> =
                            listOf(deleteButton(pos))

                        /**
                         * Swiping a card asks to confirm its deletion and redraws the list.
                         */
                        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                            super.onSwiped(viewHolder, direction)
                            // The adapter position is read from the view holder; the argument
                            // passed in is the swipe direction.
                            bsDeleteCard(viewHolder.adapterPosition)
                            // Redraws right away, so the swiped row returns to place while the
                            // dialog waits; the row is removed only when the delete succeeds.
                            cardListView.rvCards.adapter?.notifyDataSetChanged()


                        }

                    }).attachToRecyclerView(view!!.findViewById(R.id.rvCards))


                }

                Status.LOADING -> {
                    ZaltevexUtils.showAppLoader(requireContext())
                }

                Status.ERROR -> {
                    ZaltevexUtils.dismissLoader()
                    // On a 403 the session is treated as expired: the SDK state is cleared and the
                    // host activity closes.
                    if(it.statusCode == HttpURLConnection.HTTP_FORBIDDEN || it.message.orEmpty().contains("HTTP 403 Forbidden")){
                        Toast.makeText(requireContext(),getString(R.string.session_expired_error),Toast.LENGTH_LONG).show()
                        ZaltevexSdk.clearSdk()
                        requireActivity().finish()
                    }
                    else Toast.makeText(requireContext(),it.message,Toast.LENGTH_LONG).show()

                }
            }

        }


        // The confirm button opens the add-card screen.
        view!!.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            Navigation.findNavController(cardListView)
                .navigate(R.id.action_cardList_to_addCardDetails)
        }

        // Enabled from the start and scoped to the view lifecycle. While this screen is shown,
        // system back reports failure with Finished to any registered SDK callback, clears the SDK
        // and finishes the activity.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                ZaltevexSdk.callback?.onFailure("Finished")

                ZaltevexSdk.clearSdk()
                requireActivity().finish()
            }
        })
        view!!.findViewById<BackImageView>(R.id.ivBack).setOnClickListener {
            onBackClick()
        }
    }


    /**
     * Routes through the activity's back dispatcher, so the back icon takes the same exit path as
     * the system back button.
     */
    fun onBackClick() {
        requireActivity().onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        cardListView = inflater.inflate(R.layout.fragment_card_list, container, false)
        return cardListView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered before the load is requested, and the view is already set here,
        // which setObserver relies on.
        setObserver()
        cardListViewModel.getAllCards()
    }
}
