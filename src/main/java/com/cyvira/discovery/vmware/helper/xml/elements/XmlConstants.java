/*
 * Element and attribute names shared by the JAXB annotations and the toString methods of the
 * discovery reply classes, so that parsing and rendering use the same spelling.
 */
package com.cyvira.discovery.vmware.helper.xml.elements;

/**
 * Xml constants
 */
public class XmlConstants {
    public static final String ASSET_DISCOVERY = "AssetDiscovery";
    public static final String STATUS_MSG = "StatusMsg";
    public static final String NBUSTATUS = "NBUStatus";
    public static final String SEVERITY = "Severity";
    public static final String VXULOID = "VXULoid";
    public static final String VXULTID = "VXULtid";
    public static final String MSG_STRING = "MsgString";
    public static final String DOM_P = "P";
    public static final String DOM_P_POSITION = "pos";

    /**
     * The constructor throws, so the class cannot be instantiated even through reflection.
     */
    private XmlConstants() {
        throw new IllegalStateException();
    }
}
