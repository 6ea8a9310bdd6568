/*
 * Enumerates the subscription states of a VM, split into CCT and VAIO variants, plus an
 * in-progress state.
 */
package com.cyvira.config.policies.util;

public enum VmSubscriptionState {
    SUBSCRIBED,
    CCT_SUBSCRIBED,
    VAIO_SUBSCRIBED,
    CCT_UNSUBSCRIBED,
    VAIO_UNSUBSCRIBED,
    SUBSCRIPTION_INPROGRESS
}
