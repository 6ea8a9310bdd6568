/*
 * JSON:API resource that describes one virtual machine through mutable fields, each with a plain
 * getter and setter and no validation. The asset id is the JSON:API id and the other fields are
 * attributes. template is a primitive boolean and reads false unless set, while every other field
 * defaults to null.
 */
package com.cyvira.webui.policies.dto;

import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.webui.dto.WebUIAttributesResourceType;

/**
 * A VMware virtual machine as the web UI lists it, taken from the asset service; the asset id is its id.
 */
@Type(WebUIAttributesResourceType.VMWARE_ASSET_TYPE)
public class VmAssetDto extends CyviRaResource {

    @Id
    private String assetId;
    private String displayName;
    private String dnsName;
    private String guestId;
    private String hostName;
    private String instanceUuid;
    /**
     * The IP address is kept as text, so nothing checks its format.
     */
    private String ipAddress;
    private String powerState;
    /**
     * Primitive, so an absent value stays false rather than null, and callers cannot tell a
     * missing flag from a false one.
     */
    private boolean template;
    private String uuid;
    private String vmxDatastore;
    private String absolutePath;
    private String version;
    private String vCenter;

    /**
     * None of the accessors copies or checks its value, so whatever is set, null included, is
     * returned as given.
     */
    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDnsName() {
        return dnsName;
    }

    public void setDnsName(String dnsName) {
        this.dnsName = dnsName;
    }

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getPowerState() {
        return powerState;
    }

    public void setPowerState(String powerState) {
        this.powerState = powerState;
    }

    /**
     * Named isTemplate, the bean form for a boolean, so accessor-based mapping sees a property
     * called template.
     */
    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVmxDatastore() {
        return vmxDatastore;
    }

    public void setVmxDatastore(String vmxDatastore) {
        this.vmxDatastore = vmxDatastore;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVCenter() {
        return vCenter;
    }

    public void setVCenter(String vCenter) {
        this.vCenter = vCenter;
    }
}
