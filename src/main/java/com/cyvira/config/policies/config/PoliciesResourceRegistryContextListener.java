/*
 * Supplies its base listener with the JSON:API types of the policy, storage lifecycle policy,
 * retention level, data classification and web UI services. getDeserializationMap ties each
 * incoming type name to the class its request body is read into. getResourceTypes lists further
 * resource classes, and none of them also appears in the map. Both methods build a new collection
 * on each call.
 */
package com.cyvira.config.policies.config;

import com.cyvira.config.dataclassifications.dto.DataClassificationDto;
import com.cyvira.config.policies.dto.BackupSelectionsDto;
import com.cyvira.config.policies.dto.ClientDto;
import com.cyvira.config.policies.dto.CopyPolicyRequestDto;
import com.cyvira.config.policies.dto.ScheduleDto;
import com.cyvira.config.policies.dto.UniqueClientDto;
import com.cyvira.config.policies.dto.ValidateSnapshotRequestDto;
import com.cyvira.config.retentionlevel.dto.RetentionLevelDto;
import com.cyvira.config.slps.dto.SLPDto;
import com.cyvira.config.slps.dto.SLPVersionDto;
import com.cyvira.config.slpsettings.dto.SLPSettingsDto;
import com.cyvira.config.slpwindow.dto.SLPWindowDto;
import com.cyvira.configclient.policies.dto.PolicyPatchResourceDto;
import com.cyvira.configclient.policies.dto.PolicyResourceDto;
import com.cyvira.nbserialize.configuration.ResourceRegistryContextListener;
import com.cyvira.nbserialize.resource.CyviRaSerializable;
import com.cyvira.webui.anomalies.dto.AnomalyFeedbackDto;
import com.cyvira.webui.anomalies.dto.AnomalyFeedbackResponseDto;
import com.cyvira.webui.clients.dto.ClientHWOSInfoDto;
import com.cyvira.webui.clients.dto.HardwareOSDto;
import com.cyvira.webui.clients.dto.HostResiliencyStatusRequestDto;
import com.cyvira.webui.clients.dto.HostResiliencyStatusResponseDto;
import com.cyvira.webui.details.dto.ServerDetailsDto;
import com.cyvira.webui.dto.FileDetailDTO;
import com.cyvira.webui.policies.dto.BackupResidenceDto;
import com.cyvira.webui.policies.dto.BackupResidenceResponseDto;
import com.cyvira.webui.policies.dto.ClassTemplateDto;
import com.cyvira.webui.policies.dto.ClientsAssetsInfoDto;
import com.cyvira.webui.policies.dto.ClientsRequestDto;
import com.cyvira.webui.policies.dto.ImpactReportInfoDto;
import com.cyvira.webui.policies.dto.PolicyAlternateClients;
import com.cyvira.webui.policies.dto.PolicyAttributesDto;
import com.cyvira.webui.policies.dto.SnapshotInfoDto;
import com.cyvira.webui.policies.dto.VmAssetDto;
import com.cyvira.webui.policies.dto.VmServerDto;
import com.cyvira.webui.storage.dto.StorageUIDto;

import java.util.HashMap;
import java.util.Map;

/**
 * The JSON:API types of the policies, storage lifecycle policies, retention levels, data classifications and web UI
 * services: the request bodies by type name, and every resource they answer with.
 */
public class PoliciesResourceRegistryContextListener extends ResourceRegistryContextListener {

    /**
     * Builds a fresh map on every call, so a caller that changes the result does not affect later
     * calls.
     */
    @Override
    public Map<String, Class<? extends CyviRaSerializable>> getDeserializationMap() {
        Map<String, Class<? extends CyviRaSerializable>> types = new HashMap<>();
        // Keys are the type names matched against incoming documents; a second put with the same
        // key would silently replace the first class, so each name must appear once.
        types.put("policy", PolicyResourceDto.class);
        types.put("patchPolicyRequest", PolicyPatchResourceDto.class);
        types.put("copyPolicyRequest", CopyPolicyRequestDto.class);
        types.put("backupSelection", BackupSelectionsDto.class);
        types.put("client", ClientDto.class);
        types.put("schedule", ScheduleDto.class);
        types.put("policySnapshotValidationRequest", ValidateSnapshotRequestDto.class);
        types.put("slp", SLPDto.class);
        types.put("slpVersion", SLPVersionDto.class);
        types.put("slpSettings", SLPSettingsDto.class);
        types.put("slpWindow", SLPWindowDto.class);
        // A type name need not match its class name: fastBackup is read into BackupResidenceDto.
        types.put("fastBackup", BackupResidenceDto.class);
        types.put("clientsAssetsInfoReqType", ClientsRequestDto.class);
        types.put("resilientNetworkStatusRequest", HostResiliencyStatusRequestDto.class);
        // The request type anomalyFeedback maps to AnomalyFeedbackDto, and its response class
        // AnomalyFeedbackResponseDto is listed separately among the resource types below.
        types.put("anomalyFeedback", AnomalyFeedbackDto.class);
        return types;
    }

    /**
     * The unchecked warning comes from creating a raw Class array, because Java cannot create an
     * array of a generic type; each element must still extend CyviRaSerializable.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends CyviRaSerializable>[] getResourceTypes() {
        // A new array is returned on each call, and none of these classes repeats one from the
        // deserialization map, for example UniqueClientDto here versus ClientDto there.
        return new Class[] {UniqueClientDto.class, RetentionLevelDto.class, DataClassificationDto.class,
            AnomalyFeedbackResponseDto.class, ClientHWOSInfoDto.class, HardwareOSDto.class,
            HostResiliencyStatusResponseDto.class, ServerDetailsDto.class, FileDetailDTO.class,
            BackupResidenceResponseDto.class, ClassTemplateDto.class, ClientsAssetsInfoDto.class,
            ImpactReportInfoDto.class, PolicyAlternateClients.class, PolicyAttributesDto.class, SnapshotInfoDto.class,
            VmAssetDto.class, VmServerDto.class, StorageUIDto.class};
    }
}
