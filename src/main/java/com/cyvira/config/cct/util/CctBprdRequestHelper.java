/*
 * Builds CctBprdRequest objects for five host operations: reading configuration details, starting
 * the service, stopping it, and subscribing or unsubscribing a VM. Each public method fills an
 * inner Jackson ObjectNode with fields from host records, DTOs or VM info. It wraps that node
 * under a single operation key, serializes the wrapper with toString, and pairs the JSON with a
 * target host name and an operation code. The only mutable shared state is the static
 * vmSyncReqType, and start requests also pass through setWaterMarkInfo to add optional watermark
 * fields.
 */
package com.cyvira.config.cct.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.config.cct.dto.CctHostRequestDto;
import com.cyvira.config.cct.dto.WaterMark;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.policies.model.EmmCctVMInfo;

public class CctBprdRequestHelper {
    private CctBprdRequestHelper() {
    }

    /**
     * Shared by the get, add and stop builders; subscribe and unsubscribe declare a local mapper
     * of the same name that hides it.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Public and non-final, so a reassignment changes the syncReqType of every later subscribe
     * request.
     */
    public static Integer vmSyncReqType = 0x100;

    /**
     * Produces {"getCCTConfigDetailsInfo":{"cctHostName":<host>}} addressed to the same host, with
     * operation code 8.
     */
    public static CctBprdRequest createGetCctInfoBprdRequest(EMMHostRecord hostRecord) {
        // Create JSON using host record attributes
        ObjectNode getCctConfigDetailsAttribute = objectMapper.createObjectNode();
        getCctConfigDetailsAttribute.put(CctServiceConstants.CCT_HOST_NAME, hostRecord.getHostName());

        // Prepare get cct config details JSON
        ObjectNode getCctAttribute = objectMapper.createObjectNode();
        getCctAttribute.set(CctServiceConstants.GET_CCT_CONFIG_DETAILS, getCctConfigDetailsAttribute);

        return new CctBprdRequest(hostRecord.getHostName(), 8, getCctAttribute.toString());
    }

    public static CctBprdRequest createAddCctBprdRequest(CctHostRequestDto cctHostRequestDto,
            EMMHostRecord hostRecord) {
        // Create JSON using CctHostRequestDto attributes
        ObjectNode startServiceAttributes = objectMapper.createObjectNode();
        startServiceAttributes.put(CctServiceConstants.HOST_UUID, cctHostRequestDto.getId());
        startServiceAttributes.put(CctServiceConstants.STORAGE_DIRECTORY, cctHostRequestDto.getStoragePath());
        startServiceAttributes.put(CctServiceConstants.CCT_HOST_NAME, hostRecord.getHostName());
        startServiceAttributes.put(CctServiceConstants.NBU_MASTER, hostRecord.getMasterServer());
        // Always false in the payload; validate rejects any DTO that sets its own TLS flag.
        startServiceAttributes.put(CctServiceConstants.IS_TLS_ENABLED, Boolean.FALSE);
        startServiceAttributes.put(CctServiceConstants.IS_CCT_GATEWAY_CONFIG_ON_MSDP_MACHINE,
                cctHostRequestDto.getIsCctGatewayConfigOnMsdpHost());
        startServiceAttributes.put(CctServiceConstants.CDP_GATEWAY_MEMORY_POOLSIZE_PERCENTAGE,
                                        cctHostRequestDto.getCdpGatewayMemoryPoolSizePercentage());

        // A null staging size leaves the key out of the JSON rather than writing null.
        if (null != cctHostRequestDto.getStagingSizeInMB()) {
            startServiceAttributes.put(CctServiceConstants.STAGING_SIZE_IN_MB, cctHostRequestDto.getStagingSizeInMB());
        }
        setWaterMarkInfo(cctHostRequestDto, startServiceAttributes);
        // Prepare start cct service JSON
        ObjectNode createCctAttribute = objectMapper.createObjectNode();
        createCctAttribute.set(CctServiceConstants.START_CCT_SERVICE_INFO, startServiceAttributes);

        // Create bprd request
        return new CctBprdRequest(hostRecord.getHostName(), 1,
                createCctAttribute.toString());
    }

    /**
     * Addressed to emmHost's name with operation code 2; the VM UUID comes from the instanceUuid
     * argument, not from emmCctVMInfo.
     */
    public static CctBprdRequest subscribeVmToCctBprdRequest(EmmCctVMInfo emmCctVMInfo, EMMHost emmHost, String instanceUuid) {
        // Create JSON using Subscribe vm attributes
        ObjectMapper objectMapper = new ObjectMapper();
        ObjectNode subscribeVmAttributes = objectMapper.createObjectNode();

        // Hyphens are stripped before use, e.g. "ab-12-cd" becomes "ab12cd"; a null instanceUuid
        // throws NullPointerException here.
        instanceUuid = instanceUuid.replaceAll("-", "");
        subscribeVmAttributes.put(CctServiceConstants.VMUUID, instanceUuid);
        subscribeVmAttributes.put(CctServiceConstants.VMSERVER, emmCctVMInfo.getVmServer());
        // The client IP field is filled from emmHost.getHostName.
        subscribeVmAttributes.put(CctServiceConstants.NBUCLIENTIP, emmHost.getHostName());
        subscribeVmAttributes.put(CctServiceConstants.VMSYNCREQTYPE, vmSyncReqType);
        subscribeVmAttributes.put(CctServiceConstants.POLICY_NAME, emmCctVMInfo.getBackupPolicyName());
        // vmName, vmHostName and vmHostIP below all take the same getVmId value.
        subscribeVmAttributes.put(CctServiceConstants.VMNAME,  emmCctVMInfo.getVmId());
        subscribeVmAttributes.put(CctServiceConstants.VMHOSTNAME,  emmCctVMInfo.getVmId());
        subscribeVmAttributes.put(CctServiceConstants.OSPLATFORM,  emmHost.getOsVersion());
        subscribeVmAttributes.put(CctServiceConstants.VMHOSTIP,  emmCctVMInfo.getVmId());

        //  Create JSON for Subscribe vm
        ObjectNode subscribtionAttributes = objectMapper.createObjectNode();
        // This wrapper key is a literal, while the other builders take theirs from
        // CctServiceConstants.
        subscribtionAttributes.set("nbcctdStartIOTAPvmInfo", subscribeVmAttributes);

        // Create bprd request
        return new CctBprdRequest(emmHost.getHostName(), 2,
                                    subscribtionAttributes.toString());
    }

    /**
     * Copies whichever watermark levels are non-null into the start payload and does nothing when
     * the watermark is absent; it does not compare the levels, which validate does.
     */
    private static void setWaterMarkInfo(CctHostRequestDto cctHostRequestDto, ObjectNode startServiceAttributes) {
        WaterMark waterMark = cctHostRequestDto.getWaterMark();
        if (null == waterMark) {
            return;
        }
        if (null != waterMark.getLowLevel()) {
            startServiceAttributes.put(CctServiceConstants.LOW_WATER_MARK, cctHostRequestDto.getWaterMark().getLowLevel());
        }
        if (null != waterMark.getHighLevel()) {
            startServiceAttributes.put(CctServiceConstants.HIGH_WATER_MARK,
                    cctHostRequestDto.getWaterMark().getHighLevel());
        }
    }

    /**
     * Builds the stop payload with the host name and a fixed audit reason, operation code 16,
     * addressed to the same host.
     */
    public static CctBprdRequest createStopCctHostRequest(EMMHostRecord hostRecord) {
        // Create JSON using Stop Cct service attributes
        ObjectNode stopCCTserviceInfoAttribute = objectMapper.createObjectNode();
        stopCCTserviceInfoAttribute.put(CctServiceConstants.CCT_HOST_NAME, hostRecord.getHostName());
        stopCCTserviceInfoAttribute.put(CctServiceConstants.AUDIT_REASON, CctServiceConstants.TRIGGERED_BY_USER);

        // Prepare stop nbcctd service JSON
        ObjectNode stopCctAttribute = objectMapper.createObjectNode();
        stopCctAttribute.set(CctServiceConstants.STOP_CCT_SERVICE_INFO, stopCCTserviceInfoAttribute);

        // Create bprd request
        return new CctBprdRequest(hostRecord.getHostName(), 16,
                stopCctAttribute.toString());
    }
    /**
     * Unlike subscribe, takes the UUID from cctvm.getVmId, strips its hyphens, sends only the
     * vmUUID key under nbcctdStopIOTAPvmInfo, and addresses backupHost with operation code 4.
     */
    public static CctBprdRequest unsubscribeVmToCctBprdRequest(EmmCctVMInfo cctvm, String backupHost) {
        // Create JSON using Unsubscribe vm attributes
        ObjectMapper objectMapper = new ObjectMapper();
        ObjectNode unsubscribeVmAttributes = objectMapper.createObjectNode();
        String instanceUuid = cctvm.getVmId();
        instanceUuid = instanceUuid.replaceAll("-", "");
        unsubscribeVmAttributes.put(CctServiceConstants.VMUUID, instanceUuid);

        //  Create JSON for Unsubscribe vm
        ObjectNode unsubscribtionAttributes = objectMapper.createObjectNode();
        unsubscribtionAttributes.set(CctServiceConstants.STOP_IOTAP_VM_INFO, unsubscribeVmAttributes);

        // Create bprd request
        return new CctBprdRequest(backupHost, 4,
                                    unsubscribtionAttributes.toString());
    }
}
