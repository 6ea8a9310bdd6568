/*
 * Registers a controller at base path /config under the MANAGE authorization namespace and holds a
 * constructor-injected forwarding service. It declares no request handlers of its own.
 */
package com.cyvira.pafproxy.controller;

import com.cyvira.pafproxy.service.PafForwardingService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/config")
@AuthorizationNamespace(objectNamespace = {"MANAGE"})
public class ConfigProxyController
{
	private final PafForwardingService forwardingService;

	// Spring supplies the forwarding service through constructor injection.
	@Autowired
	public ConfigProxyController(PafForwardingService inputForwardingService) {
		this.forwardingService = inputForwardingService;
	}

}
