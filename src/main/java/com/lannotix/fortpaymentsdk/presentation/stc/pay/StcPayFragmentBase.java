/*
 * Empty abstract class with no members, so it adds no state or behavior.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.pay;

public abstract class StcPayFragmentBase {
}
