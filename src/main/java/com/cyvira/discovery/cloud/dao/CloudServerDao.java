/*
 * Spring component that fixes the inherited access-host helper to the cloud discovery workload;
 * CloudDiscoveryNowServiceHelper calls it to list snapshot management servers, fetch one by name
 * and order access hosts.
 */
package com.cyvira.discovery.cloud.dao;

import com.cyvira.accesshost.AccessHostHelper;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbsl.NBSLUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CloudServerDao extends AccessHostHelper {
        @Autowired
        public CloudServerDao (IntraApiCallFactory intraApiCallFactory, NBSLUtil nbslutil) {
                super(intraApiCallFactory, nbslutil, DiscoveryWorkload.cloud);
        }
}
