/*
 * Declares an empty abstract base type that adds no fields or methods.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.generate_otp;

public abstract class StcOtpHelperBase {
}
