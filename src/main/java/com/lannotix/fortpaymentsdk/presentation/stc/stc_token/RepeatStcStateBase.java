/*
 * Empty abstract class; it has no members, state or methods.
 */
package com.lannotix.fortpaymentsdk.presentation.stc.stc_token;

public abstract class RepeatStcStateBase {
}
