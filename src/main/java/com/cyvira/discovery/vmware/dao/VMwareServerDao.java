/*
 * Spring component built exactly like AccessHostsHelperDao: it passes its two injected services
 * and the VMware workload to the shared access-host helper.
 */
package com.cyvira.discovery.vmware.dao;

import com.cyvira.accesshost.AccessHostHelper;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbsl.NBSLUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VMwareServerDao extends AccessHostHelper {

    @Autowired
    public VMwareServerDao(IntraApiCallFactory intraApiCallFactory, NBSLUtil nbslutil) {
        // Fixing the workload here means every inherited method works with the VMware value.
        super(intraApiCallFactory, nbslutil, DiscoveryWorkload.vmware);
    }
}
