/*
 * Mutable holder that carries the data of one group operation from the code that starts a VM group
 * registration or removal into the callbacks that finish it. Its fields stay null until set, and
 * nothing is validated.
 */
package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetWriteContextDto;
import com.cyvira.assetservice.providers.vmware.model.VMwareAsset;

import java.util.Locale;

/**
 * To pass specific data to post access-control registration action methods, this RegistrationContext is used.
 */
public class RegistrationContext
{
    /**
     * Its filter constraint is read as the VM server name, and its access-control id is
     * overwritten with the namespace string when the registration data is built.
     */
    private AssetGroup vmwareAssetGroup;
    private VMwareAsset vmwareAsset;
    private VMwareAssetWriteContextDto vmwareAssetWriteContextDto;
    /**
     * Callbacks choose their follow-up by instanceof checks on this value, so a caller of any
     * other type gets no follow-up and no work-item report.
     */
    private Object caller;
    /**
     * Its id is compared with the VM group update-operation namespace string, and a match skips
     * group creation and the deletion success report.
     */
    private OperationResponse operationResponse;
    /**
     * Used to localize messages sent back to the caller, while the logs use Locale.US.
     */
    private Locale locale;
    private String correlationId;
    private String linkPrefix;
    private String principal;
    /**
     * Set by VMGroupRegistration from the server cache before the namespace is built, and matched
     * against VmServerType type strings.
     */
    private String vmServerType;

    public AssetGroup getVmwareAssetGroup() {
        return vmwareAssetGroup;
    }

    public void setVmwareAssetGroup(AssetGroup vmwareAssetGroup) {
        this.vmwareAssetGroup = vmwareAssetGroup;
    }

    public VMwareAsset getVmwareAsset() {
        return vmwareAsset;
    }

    public void setVmwareAsset(VMwareAsset vmwareAsset) {
        this.vmwareAsset = vmwareAsset;
    }

    public VMwareAssetWriteContextDto getVmwareAssetWriteContextDto() {
        return vmwareAssetWriteContextDto;
    }

    public void setVmwareAssetWriteContextDto(VMwareAssetWriteContextDto vmwareAssetWriteContextDto) {
        this.vmwareAssetWriteContextDto = vmwareAssetWriteContextDto;
    }

    public Object getCaller() {
        return caller;
    }

    public void setCaller(Object caller) {
        this.caller = caller;
    }

    public OperationResponse getOperationResponse() {
        return operationResponse;
    }

    public void setOperationResponse(OperationResponse operationResponse) {
        this.operationResponse = operationResponse;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public String getLinkPrefix() {
        return linkPrefix;
    }

    public void setLinkPrefix(String linkPrefix) {
        this.linkPrefix = linkPrefix;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getVmServerType() {
        return vmServerType;
    }

    public void setVmServerType(String vmServerType) {
        this.vmServerType = vmServerType;
    }
}
