/*
 * Validates and reshapes NAS data protection policy requests. postValidateDto rejects an explicit
 * false on seven feature flags, a missing backup host pool, and accelerator combined with vendor
 * change tracking. It reports all of these attribute errors in one exception before running
 * snapshot method validation, and then checks each client and NAS include selection for the three
 * names it needs. prepareDto swaps the minimal NAS clients for clients keyed by array@head. It
 * also swaps the NAS include selections for tagged selection strings prefixed with the access
 * protocol.
 */
package com.cyvira.config.policies.service;

import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.policies.dto.BackupSelectionsDto;
import com.cyvira.config.policies.dto.ClientDto;
import com.cyvira.config.policies.dto.NASIncludeSelections;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.util.NASProtocolBitsEnum;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * NAS specific strategy to validate and prepare the DTO object
 *
 */
@Component
@Qualifier("nasDataProtectionRequestBean")
public class NASDataProtectionRequestContextStrategy extends CommonRequestContextStrategy {

    /**
     * Post validate approach for NAS data protection policies.
     *
     * @param policyDto {@link PolicyDto}
     * @throws BadRequestException if any attribute, client or selection constraint is not satisfied
     */
    @Override
    protected void postValidateDto(PolicyDto policyDto) throws BadRequestException {
        // With null attributes every attribute check is skipped, but the client and selection
        // checks below still run.
        if (policyDto != null && policyDto.getAttributes() != null) {
            // Errors are collected by attribute name so one BadRequestException reports every
            // failing attribute at once instead of stopping at the first.
            HashMap<String, CyviRaMessage> mapErrors = new HashMap<>();

            // A null flag is accepted and only an explicit false is rejected; the next six flags
            // follow the same rule.
            if (policyDto.getAttributes().getDynamicMultiStreaming() != null &&
                    !policyDto.getAttributes().getDynamicMultiStreaming().equals(true)) {
                mapErrors.put("dynamicMultiStreaming", new LocalizableMessage("config.policies.error.cannotBeDisabled"));
            }

            if (policyDto.getAttributes().getOffhostBackup() != null &&
                    !policyDto.getAttributes().getOffhostBackup().equals(true)) {
                mapErrors.put("offhostBackup", new LocalizableMessage("config.policies.error.cannotBeDisabled"));
            }

            if (policyDto.getAttributes().getRetainSnapshot() != null &&
                    !policyDto.getAttributes().getRetainSnapshot().equals(true)) {
                mapErrors.put("retainSnapshot", new LocalizableMessage("config.policies.error.cannotBeDisabled"));
            }

            if (policyDto.getAttributes().getSnapshotBackup() != null &&
                    !policyDto.getAttributes().getSnapshotBackup().equals(true)) {
                mapErrors.put("snapshotBackup", new LocalizableMessage("config.policies.error.cannotBeDisabled"));
            }

            if (policyDto.getAttributes().getUseBackupHostPool() != null &&
                    !policyDto.getAttributes().getUseBackupHostPool().equals(true)) {
                mapErrors.put("useBackupHostPool", new LocalizableMessage("config.policies.error.cannotBeDisabled"));
            }

            if (policyDto.getAttributes().getUseMultipleDataStreams() != null &&
                    !policyDto.getAttributes().getUseMultipleDataStreams().equals(true)) {
                mapErrors.put("useMultipleDataStreams", new LocalizableMessage("config.policies.error.cannotBeDisabled"));
            }

            if (policyDto.getAttributes().getStorageIsSLP() != null &&
                    !policyDto.getAttributes().getStorageIsSLP().equals(true)) {
                mapErrors.put("storageIsSLP", new LocalizableMessage("config.policies.error.cannotBeDisabled"));
            }

            // Unlike the flags, the host pool must be supplied, so both null and an empty value
            // fail.
            if (policyDto.getAttributes().getBackupHostPool() == null || policyDto.getAttributes().getBackupHostPool().isEmpty()) {
                mapErrors.put("backupHostPool", new LocalizableMessage("config.policies.error.noBackupHostPool"));
            }

            // The error fires only when both flags are explicitly true; a null on either side
            // passes.
            if (policyDto.getAttributes().getUseAccelerator() != null && policyDto.getAttributes().getUseAccelerator().equals(true) &&
                    policyDto.getAttributes().getUseVendorChangeTracking() != null && policyDto.getAttributes().getUseVendorChangeTracking().equals(true)) {
                mapErrors.put("useAccelerator", new LocalizableMessage("config.policies.error.acceleratorNotSupportedWithVCT"));
            }

            // Throwing here means validateSnapshotMethod runs only after every attribute check
            // above has passed.
            if (!mapErrors.isEmpty()) {
                throw new BadRequestException(mapErrors);
            }

            PolicyValidationUtils.validateSnapshotMethod(policyDto);
        }

        // Client and selection checks throw on the first bad entry rather than collecting errors,
        // so at most one such message is reported.
        if (policyDto != null && policyDto.getClients() != null){
            validateClientsList(policyDto.getClients());
        }

        if (policyDto != null && policyDto.getBackupSelections() != null && policyDto.getBackupSelections().getNasIncludeSelections() != null){
            validateNasIncludeSelectionsList(policyDto.getBackupSelections().getNasIncludeSelections());
        }
    }

    /**
     * Prepares the given DTO before invoking data layer
     *
     * @param policyDto {@link PolicyDto}
     */
    @Override
    public void prepareDto(PolicyDto policyDto){

        // The returned list replaces the input, so only array name, head name and vendor from each
        // incoming client shape the result.
        if (policyDto != null && policyDto.getClients() != null ){
            policyDto.setClients(setAttributesForNASClients(policyDto.getClients()));
        }

        if (policyDto != null && policyDto.getBackupSelections() != null && policyDto.getBackupSelections().getNasIncludeSelections() != null){
            // A new BackupSelectionsDto replaces the incoming one, so only the converted string
            // list is kept and the NAS include selections are not carried over.
            BackupSelectionsDto backupSelectionsDto = new BackupSelectionsDto();
            backupSelectionsDto.setBackupSelections(convertNasIncludeSelectionsToBackupSelections(policyDto.getBackupSelections().getNasIncludeSelections(), policyDto.getAttributes().getVolumeAccessProtocol()));
            policyDto.setBackupSelections(backupSelectionsDto);
        }
    }

    /***
     * Validate that nasVendor, arrayName and headName in clients are not null or empty
     * @param clientDtoList the NAS clients to validate
     * @throws BadRequestException if any client attributes are not filled
     */
    private void validateClientsList(List<ClientDto> clientDtoList) throws BadRequestException {
        // Null and empty strings are treated alike, and an empty list passes; the loop stops at
        // the first client missing array name, head name or vendor.
        for (int i = 0; i < clientDtoList.size(); i++){
            if (clientDtoList.get(i).getArrayName() == null ||
                    clientDtoList.get(i).getArrayName().isEmpty() ||
                    clientDtoList.get(i).getHeadName() == null ||
                    clientDtoList.get(i).getHeadName().isEmpty() ||
                    clientDtoList.get(i).getNasVendor() == null ||
                    clientDtoList.get(i).getNasVendor().isEmpty()){
                // Client and selection failures share this error code and are told apart only by
                // the message key.
                throw new BadRequestException(8961, new LocalizableMessage("config.policies.error.clientsAllAttributesRequired"));
            }
        }
    }

    /***
     * Validate that arrayName, headName and volumeName in nasSelections are not null or empty
     * @param nasIncludeSelectionsList the NAS selections to validate
     * @throws BadRequestException if any selection attributes are not filled
     */
    public void validateNasIncludeSelectionsList(List<NASIncludeSelections> nasIncludeSelectionsList) throws BadRequestException {
        // Same rule as for clients, applied to array, head and volume names; an empty list passes.
        for (int i = 0; i < nasIncludeSelectionsList.size(); i++){
            if (nasIncludeSelectionsList.get(i).getArrayName() == null ||
                    nasIncludeSelectionsList.get(i).getArrayName().isEmpty() ||
                    nasIncludeSelectionsList.get(i).getHeadName() == null ||
                    nasIncludeSelectionsList.get(i).getHeadName().isEmpty() ||
                    nasIncludeSelectionsList.get(i).getVolumeName() == null ||
                    nasIncludeSelectionsList.get(i).getVolumeName().isEmpty()){
                throw new BadRequestException(8961, new LocalizableMessage("config.policies.error.nasSelectionsAllAttributesRequired"));
            }
        }
    }

    /**
     * Creates the full client DTOs from the NAS clients minimal DTO
     * @param inputClientList the NAS clients
     * @return the clients with host name, OS and hardware set
     */
    private List<ClientDto> setAttributesForNASClients(List<ClientDto> inputClientList){
        List<ClientDto> outputClientList = new ArrayList<>();

        for (int i = 0; i < inputClientList.size(); i++){
            ClientDto clientDto = new ClientDto();
            // For array "arr1" and head "headA" the host name becomes "arr1@headA". String.concat
            // throws on a null argument, and validateClientsList rejects null names.
            clientDto.setHostName(inputClientList.get(i).getArrayName().concat("@").concat(inputClientList.get(i).getHeadName()));
            // The vendor value fills both the OS and the hardware fields.
            clientDto.setOS(inputClientList.get(i).getNasVendor());
            clientDto.setHardware(inputClientList.get(i).getNasVendor());
            outputClientList.add(clientDto);
        }
        return outputClientList;
    }

    /**
     * Converts the NAS selections minimal DTO into backup selection strings
     * @param nasIncludeSelections the NAS selections
     * @param volumeAccessProtocol the volume access protocol bits
     * @return List<String>
     */
    public List<String> convertNasIncludeSelectionsToBackupSelections (List<NASIncludeSelections> nasIncludeSelections, Integer volumeAccessProtocol){
        List<String> backupSelectionsList = new ArrayList<>();

        for (int i = 0; i < nasIncludeSelections.size(); i++){
            // Starting from "nfs:" means any protocol value other than the four matched constants
            // also yields an NFS selection.
            String protocol = "nfs:";
            // The prefix depends only on volumeAccessProtocol, so every selection in the list gets
            // the same one even though it is recomputed per entry.
            if (NASProtocolBitsEnum.fromInt(volumeAccessProtocol) == NASProtocolBitsEnum.NAS_NFS_BIT || NASProtocolBitsEnum.fromInt(volumeAccessProtocol) == NASProtocolBitsEnum.NAS_NFS_MIXED_BIT) {
                protocol = "nfs:";
            } else if (NASProtocolBitsEnum.fromInt(volumeAccessProtocol) == NASProtocolBitsEnum.NAS_SMB_BIT || NASProtocolBitsEnum.fromInt(volumeAccessProtocol) == NASProtocolBitsEnum.NAS_SMB_MIXED_BIT) {
                protocol = "smb:";
            }
            // For SMB, array "a1", head "h1" and volume "vol1" this yields
            // "smb:<array>a1</array><nas_head>h1</nas_head><nas_share>/vol1</nas_share>"; the
            // volume always gets a leading slash.
            String selection = protocol.concat("<array>").concat(nasIncludeSelections.get(i).getArrayName()).concat("</array>")
                    .concat("<nas_head>").concat(nasIncludeSelections.get(i).getHeadName()).concat("</nas_head>")
                    .concat("<nas_share>").concat("/").concat(nasIncludeSelections.get(i).getVolumeName()).concat("</nas_share>");
            // Output order matches input order, one string per selection.
            backupSelectionsList.add(selection);
        }
        return backupSelectionsList;
    }
}
