/*
 * Bottom sheet that lets the user pick a saved card or request a new one. Clicking a row only
 * records chosenCard and refreshes the list. The choice reaches
 * ChooseCardBSCallback.onCardSelected only when the sheet is closed with the close icon or Done.
 * With no cards, the list is not set up, Done is hidden, and an empty message is shown instead.
 */
package com.zaltevex.fawrypay.ui.dialogs.choose_card

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaltevex.fawrypay.R
import com.zaltevex.fawrypay.models.CardDetail
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ChooseCardBS(
    val mContext: Context?,
    val list: ArrayList<CardDetail>,
    val callback: ChooseCardBSCallback?,
    val selectedCard: CardDetail? = null
) :
    BottomSheetDialogFragment() {
    // For the fragment manager, which recreates a shown sheet (rotation, process restore) with no
    // arguments; that copy has no cards or callback and closes itself in onViewCreated.
    constructor() : this(null, arrayListOf(), null)

    lateinit var chooseCardView: View

    /**
     * Set by the adapter callback on each row click, and read only when the sheet is closed.
     */
    var chosenCard: CardDetail? = null

    /**
     * Closing without clicking a row reports nothing and just dismisses.
     */
    private fun handleCloseCardDialog() {
        if (chosenCard != null) {
            callback?.onCardSelected(chosenCard!!)
        }
        this.dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stable fullscreen layout flags let the sheet content draw behind the system bars.
        chooseCardView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // fitsSystemWindows is turned off on the view's third ancestor so system-bar insets are
        // not applied as padding there.
        view?.parent?.parent?.parent.let {
            (it as View).setFitsSystemWindows(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        chooseCardView = inflater.inflate(R.layout.bs_choose_card, container, false)
        return chooseCardView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning here skips all wiring, so the sheet only dismisses itself.
        if (mContext == null || callback == null) return dismiss()

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { handleCloseCardDialog() }

        requireView().findViewById<TextView>(R.id.tvChooseCardDone).setOnClickListener { handleCloseCardDialog() }

        // The new-card path never reports chosenCard, even when a row was clicked.
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener { callback.onNewCard(); this.dismiss() }


        // Close stays visible so the sheet can still be dismissed when no Done button is shown.
        if (list.isEmpty()) {

            requireView().findViewById<TextView>(R.id.tvChooseCardDone).visibility = View.GONE

            requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tvEmptyArr).visibility = View.VISIBLE

        } else {

            val adapter = ChooseCardAdapter(mContext, list, object : ChooseCardAdapter.ChooseCardCallback{
                override fun onCardSelected(card: CardDetail) {
                    chosenCard = card
                    // By this point the adapter has already stored the clicked position, so
                    // rebinding every row moves the checkmark to the new card.
                    requireView().findViewById<RecyclerView>(R.id.rvCards).adapter!!.notifyDataSetChanged()
                }
            }, selectedCard)
            requireView().findViewById<RecyclerView>(R.id.rvCards).adapter = adapter
        }
    }

    interface ChooseCardBSCallback {
        fun onCardSelected(card: CardDetail)
        fun onNewCard()
    }


}
