package com.cyvira.configclient.exception;

/**
 * 
 * This will be used when we get a invalid policyname/Id in any service layer api calls
 *
 */
public class PolicyNotFoundException extends NBException {
    private static final long serialVersionUID = -3107921310331573946L;

    /**
     * Always uses code 230, through NBException.
     */
    public PolicyNotFoundException() {
        super(230);
    }
}
