/*
 * Spring component that ties the inherited AccessHostHelper to the rhv discovery workload by
 * passing DiscoveryWorkload.rhv to it, along with the injected API call factory and NBSL utility.
 */
package com.cyvira.discovery.rhv.dao;

import com.cyvira.accesshost.AccessHostHelper;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbsl.NBSLUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RhvServerDao extends AccessHostHelper {
	@Autowired
    public RhvServerDao(final IntraApiCallFactory intraApiCallFactory, final NBSLUtil nbslutil) {
		super(intraApiCallFactory, nbslutil, DiscoveryWorkload.rhv);
    }
}
