/*
 * Adapts HypervisorBaseAttributesBuilder to VMware by supplying a query string that filters VM
 * servers on three VMware server types: virtual center, ESX, and restore ESX.
 */
package com.cyvira.discovery.services.status;

import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

/**
 * Performs metadata request validation specific to VMware.
 */
public class VMwareAttributesBuilder extends HypervisorBaseAttributesBuilder {
    /**
     * A complete query-string parameter, leading question mark included; a server matches if its
     * type equals any of the three joined with or, and the disjunction as a whole carries no outer
     * parentheses.
     */
    private static final String VMSERVERS_FILTER =
            "?filter=(serverType eq '" + VmServerType.VMWARE_VIRTUAL_CENTER_SERVER.getVmTypeString() + "') or " +
                    "(serverType eq '" + VmServerType.VMWARE_ESX_SERVER.getVmTypeString() + "') or " +
                    "(serverType eq '" + VmServerType.VMWARE_RESTORE_ESX_SERVER.getVmTypeString() + "')";

    /**
     * This constructor creates a fresh IntraApiCallFactory, while the two-argument form accepts
     * one from the caller.
     */
    public VMwareAttributesBuilder(AuthorizationSubjectManager authorizationSubjectManager) {
        this(authorizationSubjectManager, new IntraApiCallFactory());
    }

    public VMwareAttributesBuilder(AuthorizationSubjectManager authorizationSubjectManager, IntraApiCallFactory intraApiCallFactory) {
        super(authorizationSubjectManager, intraApiCallFactory);
    }

    @Override
    protected String getIntraApiCallFilter() {
        return VMSERVERS_FILTER;
    }
}
