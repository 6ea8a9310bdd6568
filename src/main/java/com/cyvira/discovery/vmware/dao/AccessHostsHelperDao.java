/*
 * Spring component that reuses the shared access-host helper logic with the workload fixed to
 * VMware; the two injected services go straight to the base class.
 */
package com.cyvira.discovery.vmware.dao;

import com.cyvira.accesshost.AccessHostHelper;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbsl.NBSLUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AccessHostsHelperDao extends AccessHostHelper {

    @Autowired
    public AccessHostsHelperDao(IntraApiCallFactory intraApiCallFactory, NBSLUtil nbslutil) {
        // The workload is set at construction, so callers of this bean cannot choose another one.
        super(intraApiCallFactory, nbslutil, DiscoveryWorkload.vmware);
    }
}
