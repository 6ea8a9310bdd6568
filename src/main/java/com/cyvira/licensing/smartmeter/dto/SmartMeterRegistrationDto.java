/*
 * Top-level registration request resource of JSON:API type "accountRegistration", joining one
 * active account block with a list of customer accounts. Validation cascades through @Valid into
 * ActiveAccountInformationDto, each CustomerAccountInformationDto and each of their EntitlementDto
 * entries, so one call checks the whole tree.
 */
package com.cyvira.licensing.smartmeter.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@Type(SmartMeterResourceType.ACCOUNT_REGISTRATION)
public class SmartMeterRegistrationDto extends CyviRaResource {

    @Id
    @NotNull
    private String accountRegistrationId = SmartMeterResourceType.ACCOUNT_REGISTRATION;

    @NotNull
    @Valid
    private ActiveAccountInformationDto activeAccountInformation;

    @NotNull
    @Valid
    private List<CustomerAccountInformationDto> customerAccountInformation;

    public ActiveAccountInformationDto getActiveAccountInformation() {
        return activeAccountInformation;
    }

    public void setActiveAccountInformation(ActiveAccountInformationDto activeAccountInformation) {
        this.activeAccountInformation = activeAccountInformation;
    }

    public List<CustomerAccountInformationDto> getCustomerAccountInformation() {
        return customerAccountInformation;
    }

    public void setCustomerAccountInformation(List<CustomerAccountInformationDto> customerAccountInformation) {
        this.customerAccountInformation = customerAccountInformation;
    }
}
