/*
 * A Spring bean named "DiscoveryAuditPortal" that configures a web audit portal under the
 * "Discovery" name.
 */
package com.cyvira.discovery.vmware.audit;

import com.cyvira.auditing.portal.WebAuditPortal;

import org.springframework.stereotype.Component;

@Component("DiscoveryAuditPortal")
public class DiscoveryAuditPortal extends WebAuditPortal {
	public DiscoveryAuditPortal() {
		super("Discovery");
	}
}
