/*
 * Provides the Spring bean named "ConfigureHostedAppsAuditPortal", a WebAuditPortal built with the
 * name "ConfigureHostedApp", which the audit implementation injects by that qualifier.
 */
package com.cyvira.config.snapshotprovider.audit;

import com.cyvira.auditing.portal.WebAuditPortal;

import org.springframework.stereotype.Component;

@Component("ConfigureHostedAppsAuditPortal")
public class ConfigureHostedAppsAuditPortal extends WebAuditPortal {

	public ConfigureHostedAppsAuditPortal() {
		super("ConfigureHostedApp");
	}
}
