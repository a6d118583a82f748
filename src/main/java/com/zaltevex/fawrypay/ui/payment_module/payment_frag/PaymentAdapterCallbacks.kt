package com.zaltevex.fawrypay.ui.payment_module.payment_frag

import com.zaltevex.fawrypay.models.PaymentMethod

/**
 * What the rows of ChoosePaymentAdapter report to the payment screen.
 */
interface PaymentAdapterCallbacks {
    fun onPaymentMethodSelected(paymentMethod: PaymentMethod)
    /**
     * Reports that a card row was chosen; unlike onPaymentMethodSelected, no PaymentMethod comes
     * with it.
     */
    fun onCardSelected()
    fun hitValuInstalmentsApi(customerCode: String)
}
