/*
 * Snake_case JSON root of a registration, pairing one ActiveAccountInformation with a list of
 * CustomerAccountInformation. It mirrors SmartMeterRegistrationDto but has no JSON:API type, no id
 * and no validation.
 */
package com.cyvira.licensing.smartmeter.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SmartMeterRegistration {

    @JsonProperty("active_account_information")
    private ActiveAccountInformation activeAccountInformation;

    /**
     * A missing key leaves this null rather than empty, so code that iterates it must check for
     * null first.
     */
    @JsonProperty("customer_account_information")
    private List<CustomerAccountInformation> customerAccountInformation;

    public ActiveAccountInformation getActiveAccountInformation() {
        return activeAccountInformation;
    }

    public void setActiveAccountInformation(ActiveAccountInformation activeAccountInformation) {
        this.activeAccountInformation = activeAccountInformation;
    }

    public List<CustomerAccountInformation> getCustomerAccountInformation() {
        return customerAccountInformation;
    }

    public void setCustomerAccountInformation(List<CustomerAccountInformation> customerAccountInformation) {
        this.customerAccountInformation = customerAccountInformation;
    }
}
