/*
 * Holds the segment names and the host namespaces built from them as ordered segment arrays.
 */
package com.cyvira.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class NamespaceConstants {
    
    public static final String MANAGE="MANAGE";
    public static final String HOSTS="HOSTS";
    public static final String PROCESSES="PROCESSES";
    public static final String HOST_PROPERTIES="HOST-PROPERTIES";
    public static final String AGENTLESSHOSTS="AGENTLESSHOSTS";
    
    public static final Namespace MANAGE_HOSTS_NAMESPACE = new Namespace(new String[] {MANAGE,HOSTS});
    /**
     * The segments MANAGE, HOSTS, PROCESSES match the objectNamespace on both host controllers.
     */
    public static final Namespace MANAGE_HOSTS_PROCESSES_NAMESPACE = new Namespace(new String[] {MANAGE,HOSTS,PROCESSES});
    /**
     * The third segment's value is HOST-PROPERTIES, with a hyphen, although the constant name uses
     * an underscore.
     */
    public static final Namespace MANAGE_HOSTS_HOST_PROPERTIES_NAMESPACE = new Namespace(new String[] {MANAGE,HOSTS,HOST_PROPERTIES});

}
