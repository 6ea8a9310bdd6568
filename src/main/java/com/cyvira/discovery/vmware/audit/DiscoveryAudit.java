/*
 * Records an audit entry for a discovery action code and its string parameters.
 */
package com.cyvira.discovery.vmware.audit;

public interface DiscoveryAudit {
	public void auditDiscoveryOperation(final int actionCode, final String ... param);
}
