/*
 * Mutable holder for payment card details; every field stays null until it is set.
 */
package com.zaltevex.fawrypay.models

class CardDetailsModel {

    var cardNumber: String? = null
    var cardExpiryMonth: String? = null
    var cardExpiryYear: String? = null
    var cvv: String? = null

    constructor()

    /**
     * Takes the expiry year before the month, so callers must pass them in that order.
     */
    constructor(cardNumber: String, expiryYear: String, expiryMonth: String, cvv: String) {
        this.cardNumber = cardNumber
        this.cardExpiryMonth = expiryMonth
        this.cardExpiryYear = expiryYear
        this.cvv = cvv
    }
}
