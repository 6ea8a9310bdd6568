package com.cyvira.assetservice.providers.nutanixahv.dao;

import com.cyvira.accesshost.AccessHostHelper;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbsl.NBSLUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Access host helper for the Nutanix AHV workload.
 **/
@Component
public class NtnxAccessHostHelperDao extends AccessHostHelper {

    /** Constructing the AccessHostHelper class with the AHV workload type
     *
     * @param intraApiCallFactory IntraApiCall factory
     * @param nbslutil NBSL utility
     **/
    @Autowired
    public NtnxAccessHostHelperDao(IntraApiCallFactory intraApiCallFactory, NBSLUtil nbslutil) {
        // Every helper built here is bound to the AHV discovery workload, so lookups made through
        // it never return hosts that belong to other workloads.
        super(intraApiCallFactory, nbslutil, DiscoveryWorkload.ahv);
    }
}
