/*
 * Checks the fee and total rules of FeesUtils and ZaltevexUtils against a launch model set on
 * ZaltevexSdk. Before each test the cart is four items at 50, so 200.00. Method fees are a fixed
 * part plus a percentage of that total, bounded by the method's minimum and maximum, or else taken
 * from the first matching CAF tier. The totals tests replace the launch model to check exact
 * decimal sums, addons and bad quantities. The last test sets the default locale and time zone to
 * check that the amount and scheduled time are formatted apart from them.
 */
package com.zaltevex.fawrypay.ui.payment_module

import com.google.gson.Gson
import com.zaltevex.fawrypay.ZaltevexSdk
import com.zaltevex.fawrypay.models.Bill
import com.zaltevex.fawrypay.models.BillItems
import com.zaltevex.fawrypay.models.PayableItem
import com.zaltevex.fawrypay.models.PaymentMethod
import com.zaltevex.fawrypay.models.ZaltevexLaunchModel
import com.zaltevex.fawrypay.utils.ZaltevexUtils
import com.zaltevex.zaltevex_sdk.toZaltevexLaunchModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale
import java.util.TimeZone

/** The fee rules the checkout's totals rest on, for a cart of 200.00. */
@RunWith(RobolectricTestRunner::class)
class FeesUtilsTest {
    @Before
    fun cartOf200() {
        // 4 × 50 = 200.00, the total every fee below is a share of.
        ZaltevexSdk.zaltevexLaunchModel = """{"chargeItems":[{"itemId":"a","quantity":"4","price":"50"}]}""".toZaltevexLaunchModel()
    }

    /**
     * Builds a PaymentMethod from JSON, so each case names only the fee fields it needs.
     */
    private fun method(json: String) = Gson().fromJson(json, PaymentMethod::class.java)

    @Test
    fun methodFeeIsFixedPlusPercentageKeptWithinItsBounds() {
        // 3 fixed + 2% of 200 = 3 + 4 = 7, and 4 lies within [1, 10].
        assertEquals(7.0, FeesUtils.calculateFees(method("""{"fixedFees":3,"percentageFees":2,"minPercentageFees":1,"maxPercentageFees":10}""")), 1e-9)
        // 10% of 200 is 20, held to the maximum of 5, so 3 + 5 = 8.
        assertEquals(8.0, FeesUtils.calculateFees(method("""{"fixedFees":3,"percentageFees":10,"minPercentageFees":1,"maxPercentageFees":5}""")), 1e-9)
        // 1% of 200 is 2, raised to the minimum of 6, so 3 + 6 = 9.
        assertEquals(9.0, FeesUtils.calculateFees(method("""{"fixedFees":3,"percentageFees":1,"minPercentageFees":6,"maxPercentageFees":10}""")), 1e-9)
        // No method means no fee.
        assertEquals(0.0, FeesUtils.calculateFees(null), 1e-9)
    }

    @Test
    fun tiersTakeTheFirstCafTierHoldingTheTotal() {
        val tiered = method("""{"fixedFees":50,"percentageFees":50,"paymentMethodExtraFees":[
            {"feesTypeLookup":"OTHER","minTierAmount":0,"maxTierAmount":1000,"fixedFees":40},
            {"feesTypeLookup":"CAF","minTierAmount":0,"maxTierAmount":100,"fixedFees":30},
            {"feesTypeLookup":"CAF","minTierAmount":100,"maxTierAmount":500,"fixedFees":1,"percentageFees":3,"maxPercentageFees":100},
            {"feesTypeLookup":"CAF","minTierAmount":150,"maxTierAmount":500,"fixedFees":20}]}""")
        // The OTHER tier is skipped and the 0–100 CAF tier does not hold 200. The 100–500 tier is
        // the first that does: 1 + 3% of 200 = 7. The method's own 50s and the later 150–500 tier
        // are not used.
        assertEquals(7.0, FeesUtils.calculateFees(tiered), 1e-9)
        // The percentage reported is the chosen tier's 3, not the method's 50.
        assertEquals(3.0, FeesUtils.getPercentageFees(tiered), 1e-9)
        val noTierHolds = method("""{"fixedFees":50,"paymentMethodExtraFees":[{"feesTypeLookup":"CAF","minTierAmount":300,"maxTierAmount":500,"fixedFees":1}]}""")
        // When no CAF tier holds 200 the fee is 0; the method's own fixed 50 is not used in its
        // place.
        assertEquals(0.0, FeesUtils.calculateFees(noTierHolds), 1e-9)
        assertEquals(0.0, FeesUtils.getPercentageFees(noTierHolds), 1e-9)
    }

    @Test
    fun totalsAreTheRealSumOfTheCart() {
        ZaltevexSdk.zaltevexLaunchModel = """{"chargeItems":[{"itemId":"a","quantity":"1","price":"0.1"},{"itemId":"b","quantity":"1","price":"0.2"}]}""".toZaltevexLaunchModel()
        // A zero delta: 0.1 + 0.2 in plain double arithmetic is 0.30000000000000004, so the sum
        // must be exact.
        assertEquals(0.3, ZaltevexUtils.getTotalOfChargeItems(), 0.0)
        // No original prices: nothing to add up.
        assertEquals(0.0, ZaltevexUtils.getTotalChargeItemsWithOriginalPrice(), 0.0)
        // An addon without a price adds nothing; one with a quantity that will not parse is not dropped silently.
        val items = arrayListOf(BillItems("a", quantity = "2", price = "10", addons = arrayListOf(BillItems("x", quantity = "1", price = null))))
        ZaltevexSdk.zaltevexLaunchModel = ZaltevexLaunchModel(chargeItems = ArrayList<PayableItem>(items))
        // 2 × 10 = 20, and the unpriced addon adds nothing.
        assertEquals(20.0, ZaltevexUtils.getTotalOfChargeItems(), 0.0)
        assertEquals(20.0, Bill(items).billItemsCost, 0.0)
        assertThrows(NumberFormatException::class.java) {
            // A quantity of "1.5" throws NumberFormatException when the cost is read.
            Bill(arrayListOf(BillItems("a", quantity = "1", price = "10", addons = arrayListOf(BillItems("x", quantity = "1.5", price = "4"))))).billItemsCost
        }
    }

    @Test
    fun theAmountAndScheduledTimeSentFollowNeitherTheDeviceLocaleNorItsZone() {
        val locale = Locale.getDefault()
        val zone = TimeZone.getDefault()
        try {
            Locale.setDefault(Locale.GERMANY)
            TimeZone.setDefault(TimeZone.getTimeZone("Africa/Cairo"))
            ZaltevexSdk.zaltevexLaunchModel = """{"chargeItems":[{"itemId":"a","quantity":"1","price":"12.5"}],"scheduledTime":"2027-03-14T18:30:00Z"}""".toZaltevexLaunchModel()
            // A German default locale would use a decimal comma, so "12.50" shows the amount is
            // formatted apart from the locale.
            assertEquals("12.50", ZaltevexUtils.getBasePaymentModel("CARD")["amount"])
            assertEquals("12.50", ZaltevexUtils.getBaseModelForPaymentInit()["amount"])
            // In UTC with milliseconds, the same instant given in the launch model, whatever the
            // default zone.
            assertEquals("2027-03-14T18:30:00.000Z", ZaltevexUtils.scheduledTimeToString())
        } finally {
            // Restores the defaults even when an assertion fails, so later tests run under the
            // usual locale and zone.
            Locale.setDefault(locale)
            TimeZone.setDefault(zone)
        }
    }
}
