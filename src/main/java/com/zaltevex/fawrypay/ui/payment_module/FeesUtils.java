/*
 * Works out a payment method's fees for the current charge total, which comes from
 * ZaltevexUtils.INSTANCE.getTotalOfChargeItems(). When the method has no extra-fee tiers, its own
 * fee fields are used. Otherwise only the first tier with lookup "CAF" whose minimum and maximum
 * both contain the total is used. calculateFees adds the fixed fee to the percentage share after
 * getPercentageExtraFees has clamped that share. A null field counts as 0, and a null method or a
 * total that falls in no tier gives 0.
 */
package com.zaltevex.fawrypay.ui.payment_module;

import com.zaltevex.fawrypay.models.PaymentMethod;
import com.zaltevex.fawrypay.models.PaymentMethodExtraFees;
import com.zaltevex.fawrypay.utils.ZaltevexUtils;

import java.util.Collection;
import java.util.Iterator;

public final class FeesUtils {

    /**
     * Returns a percentage rate, not an amount of money; calculateFees is what turns a rate into
     * fees.
     */
    public static double getPercentageFees(PaymentMethod paymentMethod) {
        Double fee;
        double totalAmount = ZaltevexUtils.INSTANCE.getTotalOfChargeItems();
        if (paymentMethod != null) {
            Collection<PaymentMethodExtraFees> extraFees = paymentMethod.getPaymentMethodExtraFees();
            // A null or empty tier list falls back to the method's own percentage.
            if (extraFees == null || extraFees.isEmpty()) {
                fee = paymentMethod.getPercentageFees();
                return fee != null ? fee : 0.0D;
            }

            // Tiers with another lookup, or with either bound null, are skipped. When tiers exist
            // but none matches, the result is 0 even if the method has a percentage of its own.
            Iterator<PaymentMethodExtraFees> iterator = paymentMethod.getPaymentMethodExtraFees().iterator();

            // The first "CAF" tier that contains the total decides the percentage.
            while (iterator.hasNext()) {
                PaymentMethodExtraFees extraFee = iterator.next();
                if (extraFee.getFeesTypeLookup() != null && extraFee.getFeesTypeLookup().equals("CAF")) {
                    Double tierAmount = extraFee.getMaxTierAmount();
                    if (tierAmount != null) {
                        // Both bounds are inclusive. A total that sits on the shared edge of two
                        // tiers goes to whichever one comes first in the iteration.
                        if (totalAmount <= tierAmount) {
                            tierAmount = extraFee.getMinTierAmount();
                            if (tierAmount != null) {
                                if (totalAmount >= tierAmount) {
                                    fee = extraFee.getPercentageFees();
                                    return fee != null ? fee : 0.0D;
                                }
                            }
                        }
                    }
                }
            }
        }

        return 0.0D;
    }
    /**
     * Adds the fixed fee to the clamped percentage share. For example, with percentage 2, min 5,
     * max 50, fixed 3 and total 1000, the share is 20, which stays 20, giving 23. With a total of
     * 100 the share is 2, raised to 5, giving 8.
     */
    public static double calculateFees(PaymentMethod paymentMethod) {
        double percentageExtraFees = 0.0D;
        double totalAmount = ZaltevexUtils.INSTANCE.getTotalOfChargeItems();
        if (paymentMethod != null) {
            Collection<PaymentMethodExtraFees> extraFees = paymentMethod.getPaymentMethodExtraFees();
            if (extraFees == null || extraFees.isEmpty()) {
                double percentageFees = 0.0D;
                Double fee = paymentMethod.getPercentageFees();
                if (fee != null) {
                    percentageFees = fee;
                }

                double minPercentageFees = 0.0D;
                fee = paymentMethod.getMinPercentageFees();
                if (fee != null) {
                    minPercentageFees = fee;
                }

                double maxPercentageFees = 0.0D;
                fee = paymentMethod.getMaxPercentageFees();
                if (fee != null) {
                    maxPercentageFees = fee;
                }

                fee = paymentMethod.getFixedFees();

                // Uses the same sum as the tier branch, but built from the method-level fields.
                return (fee != null ? fee : 0.0D) + getPercentageExtraFees(percentageFees, minPercentageFees, maxPercentageFees, totalAmount);
            }

            // The first "CAF" tier that contains the total decides the fees.
            for (PaymentMethodExtraFees extraFee : paymentMethod.getPaymentMethodExtraFees()) {
                if (extraFee.getFeesTypeLookup() != null && extraFee.getFeesTypeLookup().equals("CAF")) {
                    Double amount = extraFee.getMaxTierAmount();
                    if (amount != null) {
                        if (totalAmount <= amount) {
                            amount = extraFee.getMinTierAmount();
                            if (amount != null) {
                                if (totalAmount >= amount) {
                                    double percentageFees = 0.0D;
                                    amount = extraFee.getPercentageFees();
                                    if (amount != null) {
                                        percentageFees = amount;
                                    }

                                    double minFees = 0.0D;
                                    amount = extraFee.getMinPercentageFees();
                                    if (amount != null) {
                                        minFees = amount;
                                    }

                                    double maxFees = 0.0D;
                                    Double maxAmount = extraFee.getMaxPercentageFees();
                                    if (maxAmount != null) {
                                        maxFees = maxAmount;
                                    }

                                    amount = extraFee.getFixedFees();
                                    percentageExtraFees = (amount != null ? amount : 0.0D) + getPercentageExtraFees(percentageFees, minFees, maxFees, totalAmount);
                                    // Stops at the first matching tier, so later tiers that also
                                    // cover the total are ignored.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Stays 0 when paymentMethod is null or when tiers exist but none matches.
        return percentageExtraFees;
    }
    /**
     * Takes totalAmount times percentage over 100 and clamps it into the range min to max. For
     * example, 2% of 300 is 6, which a range of 10 to 50 raises to 10, and 2% of 5000 is 100,
     * which is cut to 50.
     */
    public static double getPercentageExtraFees(double percentage, double minPercentageExtraFees, double maxPercentageExtraFees, double totalAmount) {
        double percentageExtraFees = totalAmount * percentage / 100;
        return percentageExtraFees >= minPercentageExtraFees && percentageExtraFees <= maxPercentageExtraFees ? percentageExtraFees : (percentageExtraFees >= maxPercentageExtraFees ? maxPercentageExtraFees : (percentageExtraFees <= minPercentageExtraFees ? minPercentageExtraFees : percentageExtraFees));
    }
    /**
     * Private, so the class cannot be created and works only through its static methods.
     */
    private FeesUtils() {
    }
}
