package com.cyvira.storage.storageserver.dto;

import javax.validation.constraints.NotNull;

public class Transition {

    @NotNull
    Boolean transitionRequired = false;
    /**
     * No range check; the value may be null or negative even when transitionRequired is true.
     */
    Integer afterDays;
    
    /**
     * @return the transitionRequired
     */
    public Boolean getTransitionRequired() {
        return transitionRequired;
    }
    
    @NotNull
    /**
     * @param transitionRequired the transitionRequired to set
     */
    public void setTransitionRequired(Boolean transitionRequired) {
        this.transitionRequired = transitionRequired;
    }
    /**
     * @return the afterDays
     */
    public Integer getAfterDays() {
        return afterDays;
    }
    /**
     * @param afterDays the afterDays to set
     */
    public void setAfterDays(Integer afterDays) {
        this.afterDays = afterDays;
    }
}
