/*
 * Lists the lifecycle states of a managed object together with the transitions allowed from each
 * one. READY may move to PENDING or remain READY, PENDING may move to any state, and DELETED
 * allows no next state.
 */
package com.cyvira.accesscontrolclient.dto;

import java.util.EnumSet;
import java.util.Set;

public enum ManagedObjectState {
    READY,
    PENDING,
    DELETED;

    private Set<ManagedObjectState> validNextStates;

    static {
        READY.setValidNextStates(PENDING, READY);
        PENDING.setValidNextStates(DELETED, PENDING, READY);
        DELETED.setValidNextStates();
    }

    /**
     * EnumSet.of needs at least one element, so an empty set comes from the separate no-arg
     * overload.
     */
    private void setValidNextStates(ManagedObjectState first, ManagedObjectState... states) {
        this.validNextStates = EnumSet.of(first, states);
    }

    private void setValidNextStates() {
        this.validNextStates = EnumSet.noneOf(ManagedObjectState.class);
    }

    /**
     * Staying in the same state is valid for READY and PENDING but not for DELETED.
     */
    public boolean isValidNextState(ManagedObjectState state) {
        return this.validNextStates.contains(state);
    }
}
