/*
 * Paths, the resource type, a query parameter name and a header name for the host properties
 * config API.
 */
package com.cyvira.paf.hostproperties.constants;

/*
 * Constants used for host properties api.
 */
public class HostPropertiesConstants {
    public static final String CONFIG_BASE_URL = "/config";
    public static final String HOST_PROPERTIES_URL = "/hosts/{hostId}/host-properties";
    public static final String HOST_PROPERTIES_RESOURCE_TYPE = "hostProperties";
    /**
     * This resolves to "fieldset[hostProperties]", so it changes whenever
     * HOST_PROPERTIES_RESOURCE_TYPE changes.
     */
    public static final String FIELDSET = "fieldset[" + HOST_PROPERTIES_RESOURCE_TYPE + "]";
    public static final String IS_DEFAULT = "X-CyviRa-Default-Values";
    public static final String DEFAULT_JP = "defaultJobPriorities";
}
