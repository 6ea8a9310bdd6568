/*
 * Builds an OData filter string that matches one client name against attributes chosen by workload
 * type. For VMware it checks five identity fields joined by " or ", and for cloud it checks id and
 * providerGeneratedId. Any other workload type gives an empty string, which callers get back as
 * is.
 */
package com.cyvira.catalog.images.util;

import com.cyvira.nbenums.domain.enums.WorkloadType;

import org.springframework.stereotype.Component;

@Component
public class ClientWorkloadRBACOdataFilter {
    private static final String EQ_OPERATOR = " eq ";
    private static final String QUOTE = "'";
    private static final String ID ="id";
    private static final String DISPLAY_NAME ="displayName";
    private static final String BIOS_UUID ="extendedAttributes/uuid";
    private static final String INSTANCE_UUID ="extendedAttributes/instanceUuid";
    private static final String DNS_NAME ="extendedAttributes/dnsName";
    private static final String HOSTNAME ="extendedAttributes/hostName";
    private static final String PROVIDER_ID ="providerGeneratedId";
    private static final String OR_OPERATOR =" or ";

    /**
     * workloadType must not be null. It is compared with the enum display names without regard to
     * case.
     */
    public String buildOdataFilter(String workloadType, String clientName) {

        // Stays empty when neither branch matches, so an unknown workload adds no filter clause.
        String filter = "";

        if (workloadType.equalsIgnoreCase(WorkloadType.VMWARE.getDisplayName())) {
            filter = buildVMwareOdataFilter(clientName);
        }
        else if(workloadType.equalsIgnoreCase(WorkloadType.CLOUD.getDisplayName())){
            filter = buildCloudOdataFilter(clientName);
        }

        return filter;
    }

    /*
    * Returns filter matching clientName against any of:
    * displayName, bios uuid, instance uuid, dns name, hostname
    * */
    private String buildVMwareOdataFilter(String clientName) {
        // The same quoted value is reused in every clause. For vm1 the result begins displayName
        // eq 'vm1' or extendedAttributes/uuid eq 'vm1' and ends with extendedAttributes/hostName
        // eq 'vm1'.
        String attributeValue = QUOTE.concat(clientName).concat(QUOTE);

        return DISPLAY_NAME.concat(EQ_OPERATOR).concat(attributeValue)
                .concat(OR_OPERATOR).concat(BIOS_UUID).concat(EQ_OPERATOR).concat(attributeValue)
                .concat(OR_OPERATOR).concat(INSTANCE_UUID).concat(EQ_OPERATOR).concat(attributeValue)
                .concat(OR_OPERATOR).concat(DNS_NAME).concat(EQ_OPERATOR).concat(attributeValue)
                .concat(OR_OPERATOR).concat(HOSTNAME).concat(EQ_OPERATOR).concat(attributeValue);
    }

    private String buildCloudOdataFilter(String clientName) {
        String attributeValue = QUOTE.concat(clientName).concat(QUOTE);

        // For client c1 this gives id eq 'c1' or providerGeneratedId eq 'c1'.
        return ID.concat(EQ_OPERATOR).concat(attributeValue)
                .concat(OR_OPERATOR.concat(PROVIDER_ID.concat(EQ_OPERATOR).concat(attributeValue)));
    }
}
