/*
 * Holds customer details; only the mobile and email can be reassigned after the object is built.
 */
package com.zaltevex.fawrypay.models

data class LaunchCustomerModel(
    val customerName: String? = null,
    var customerMobile: String? = null,
    val customerProfileId: String = "",
    var customerEmail: String? = null,
    val customerPassword: String? = null,
) {
    /**
     * This and customerToken are declared in the class body, so equals, hashCode, copy and
     * toString leave them out. Only code inside this class can assign customerCif.
     */
    var customerCif: String? = null
        private set
    val customerToken: String = ""
}
