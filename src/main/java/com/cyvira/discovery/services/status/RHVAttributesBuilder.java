/*
 * Adapts HypervisorBaseAttributesBuilder to Red Hat Virtualization Manager servers by supplying a
 * query string that filters VM servers on that single server type.
 */
package com.cyvira.discovery.services.status;

import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

/**
 * Performs metadata request validation specific to rhv.
 */
public class RHVAttributesBuilder extends HypervisorBaseAttributesBuilder {
    /**
     * Written as a complete query-string parameter, leading question mark included, that matches
     * only the Red Hat Virtualization Manager server type.
     */
    private static final String VMSERVERS_FILTER =
            "?filter=(serverType eq '" + VmServerType.RED_HAT_VIRTUALIZATION_MANAGER.getVmTypeString() + "')";

    /**
     * This constructor creates a fresh IntraApiCallFactory; the two-argument form lets a caller
     * supply its own factory.
     */
    public RHVAttributesBuilder(AuthorizationSubjectManager authorizationSubjectManager) {
        this(authorizationSubjectManager, new IntraApiCallFactory());
    }

    public RHVAttributesBuilder(AuthorizationSubjectManager authorizationSubjectManager, IntraApiCallFactory intraApiCallFactory) {
        super(authorizationSubjectManager, intraApiCallFactory);
    }

    @Override
    protected String getIntraApiCallFilter() {
        return VMSERVERS_FILTER;
    }
}
