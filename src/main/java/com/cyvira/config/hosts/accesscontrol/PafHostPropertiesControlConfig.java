/*
 * Adds nothing of its own; every AccessControlledService method comes from that interface's
 * defaults.
 */
package com.cyvira.config.hosts.accesscontrol;

import com.cyvira.accesscontrolclient.service.provider.AccessControlledService;

public class PafHostPropertiesControlConfig implements AccessControlledService
{

}
