/*
 * Spring component that wraps AccessHostHelper for the VMware discovery workload.
 */
package com.cyvira.config.servers.dao;

import com.cyvira.accesshost.AccessHostHelper;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbsl.NBSLUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AccessHostHelperDao extends AccessHostHelper {

    @Autowired
    public AccessHostHelperDao(IntraApiCallFactory intraApiCallFactory, NBSLUtil nbslutil) {
        // The workload is fixed here, so callers cannot choose it; everything else is inherited
        // unchanged.
        super(intraApiCallFactory, nbslutil, DiscoveryWorkload.vmware);
    }

}
