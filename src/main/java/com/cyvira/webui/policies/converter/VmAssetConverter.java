/*
 * Turns the asset service's VMwareAssetDto into the VmAssetDto used by the policy UI, copying most
 * fields one to one. Two fields are normalised: the power state becomes POWEREDON, POWEREDOFF or
 * UNKNOWN, and the template string becomes a boolean. The static convert method is what the
 * controller calls, without going through a bean instance.
 */
package com.cyvira.webui.policies.converter;

import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetDto;
import com.cyvira.webui.policies.dto.VmAssetDto;

import org.springframework.stereotype.Component;

@Component
public class VmAssetConverter {
    /**
     * Template text is compared case-sensitively: "true" gives true, while "TRUE" or "yes" give
     * false.
     */
    private static final String TEMPLATE_TRUE = "true";
    private static final String ASSETSERVICE_POWERSTATE_ON = "poweredOn";
    private static final String ASSETSERVICE_POWERSTATE_OFF = "poweredOff";
    private static final String POWERSTATE_ON = "POWEREDON";
    private static final String POWERSTATE_OFF = "POWEREDOFF";
    private static final String POWERSTATE_UNKNOWN = "UNKNOWN";

    public static VmAssetDto convert(VMwareAssetDto vmwareAsset) {
        VmAssetDto vmAsset = new VmAssetDto();
        vmAsset.setAssetId(vmwareAsset.getAssetId());
        // With no common attributes the display name is left at the DTO's default.
        if(vmwareAsset.getCommonAssetAttributes() != null)
            vmAsset.setDisplayName(vmwareAsset.getCommonAssetAttributes().getDisplayName());
        vmAsset.setDnsName(vmwareAsset.getDnsName());
        vmAsset.setGuestId(vmwareAsset.getGuestId());
        vmAsset.setHostName(vmwareAsset.getHostName());
        vmAsset.setInstanceUuid(vmwareAsset.getInstanceUuid());
        vmAsset.setIpAddress(vmwareAsset.getIpAddress());
        // UNKNOWN is set first so that a null power state keeps it; for example, "poweredOn" gives
        // POWEREDON, while "poweredon" gives UNKNOWN because equals is case-sensitive.
        vmAsset.setPowerState(POWERSTATE_UNKNOWN);
        if(vmwareAsset.getPowerState() != null) {
            if(vmwareAsset.getPowerState().equals(ASSETSERVICE_POWERSTATE_ON))
                vmAsset.setPowerState(POWERSTATE_ON);
            else if(vmwareAsset.getPowerState().equals(ASSETSERVICE_POWERSTATE_OFF))
                vmAsset.setPowerState(POWERSTATE_OFF);
            else
                vmAsset.setPowerState(POWERSTATE_UNKNOWN);
        }

        // A missing template value is treated as not a template.
        if(vmwareAsset.getTemplate() != null)
            vmAsset.setTemplate(vmwareAsset.getTemplate().equals(TEMPLATE_TRUE));
        else {
            vmAsset.setTemplate(false);
        }
        vmAsset.setUuid(vmwareAsset.getUuid());
        vmAsset.setVmxDatastore(vmwareAsset.getVmxDatastore());
        vmAsset.setAbsolutePath(vmwareAsset.getVmAbsolutePath());
        vmAsset.setVersion(vmwareAsset.getVersion());
        vmAsset.setVCenter(vmwareAsset.getvCenter());
        return vmAsset;
    }

}
