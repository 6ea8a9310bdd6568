package com.cyvira.config.policies.service;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.PolicyServiceException;
import com.cyvira.config.policies.dto.ClientDto;
import com.cyvira.assetservice.providers.k8s.dto.K8sLabelDto;
import com.cyvira.config.policies.dto.K8sResourceAttributesDto;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.dto.ScheduleDto;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbsl.NBSLUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriUtils;

/**
 * Implements RequestContextStrategy and provides strategy for Kubernetes policy type.
 *
 */
@Component
@Qualifier("k8sRequestBean")
public class K8sRequestContextStrategy implements RequestContextStrategy {

    public static final String FULL_BACKUP = "Full Backup";
    static final Collection<String> INVALID_START_CHARS;
    static final Collection<String> INVALID_END_CHARS;
    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sRequestContextStrategy.class);
    /**
     * Client names may not start with "-" or end with "-" or ".".
     */
    static
    {
        //Start character not allowed in kubernetes (-)
        Set<String> tmpStartChars = new HashSet<>();
        tmpStartChars.add("-");
        // Make the set unmodifiable
        INVALID_START_CHARS = Collections.unmodifiableCollection(tmpStartChars);

        //End character not allowed (-, .)
        Set<String> tmpEndChars = new HashSet<>();
        tmpEndChars.add("-");
        tmpEndChars.add(".");
        INVALID_END_CHARS = Collections.unmodifiableCollection(tmpEndChars);
    }

    @Autowired
    private NBSLUtil nbslUtil;

    @SuppressWarnings("unused")
    @Autowired
    private FeatureToggle featureToggle; //NOPMD

    @Override
    public void validateDto(PolicyDto policyDto) throws BadRequestException{
        // Order matters: schedule type is checked first, then media owner, then clients, then
        // selections. The first failure ends validation.
        isScheduleBackupTypeAllowed(policyDto);
        validateMediaOwner(policyDto);
        validateDtoClients(policyDto);
        if (policyDto.getBackupSelections() != null
                && policyDto.getBackupSelections().getBackupSelections() != null) {
            validateBackupSelections(policyDto.getBackupSelections().getBackupSelections());
        }

    }

    @Override
    public void validateDtoClients(PolicyDto policyDto) throws BadRequestException {
        if (policyDto != null && policyDto.getClients() != null) {
            // A Kubernetes policy allows at most one client. An empty client list passes.
            if (policyDto.getClients().size() > 1) {
                throw new BadRequestException(8961,
                        new LocalizableMessage("config.policies.error.onlyOneClient"));
            }

            // Validate client names against the invalid start and end characters.
            PolicyValidationUtils.validateStandardHostnames(policyDto, INVALID_START_CHARS,
                    INVALID_END_CHARS);
        }
    }

    /**
     * For Kubernetes policy type, only "Full" backup type is allowed.
     * @param policyDto The payload object built using user request.
     * @throws BadRequestException Thrown on validation errors.
     */
    private void isScheduleBackupTypeAllowed(PolicyDto policyDto) throws BadRequestException {
        if (policyDto != null && policyDto.getSchedules() != null) {
            for (ScheduleDto schedule : policyDto.getSchedules()) {
                // Any non-empty backup type other than "Full Backup" (case ignored) is rejected. A
                // null type is allowed, like an empty one.
                if (schedule.getBackupType() != null && schedule.getBackupType().length() != 0
                        && !FULL_BACKUP.equalsIgnoreCase(schedule.getBackupType())) {
                    throw new BadRequestException(8961,
                            new LocalizableMessage("config.policies.error.ScheduleNotSupported"));
                }
            }
        }
    }

    /**
     * Validate the backup selections format for Kubernetes policy. Also checks if valid NBSL string is given.
     * If the URI syntax check fails unexpectedly, throws PolicyServiceException.
     * @param backupSelections List of string representing the backup selections for Kubernetes policy.
     * @throws BadRequestException Thrown on validation errors.
     */
    public void validateBackupSelections(List<String> backupSelections) throws BadRequestException {
        // Empty or null selections are allowed. More than one is rejected, so the loop below runs
        // at most once.
        if (backupSelections == null || backupSelections.isEmpty()) {
            return;
        }

        if (backupSelections.size() > 1) {
            throw new BadRequestException(8961,
                    new LocalizableMessage("config.policies.error.invalidBackupSelectionsSpecified.moreThanOneBUSelStrings"));
        }
        
        try{
            this.nbslUtil.validateURISyntax(backupSelections.get(0));
        } catch(URISyntaxException e){
            // A URI syntax failure is passed to the user as its reason text. Any other failure
            // becomes a server-side PolicyServiceException.
            throw new BadRequestException(8961, new LocalizedMessage(e.getReason()));
        } catch(Exception e){
            throw new PolicyServiceException(
                "Unexpected error in processing the request.",
                e
            );
        }

        String backupSelectionUncodedStr;
        for (String backupSelection : backupSelections) {
            backupSelectionUncodedStr = UriUtils.decode(backupSelection, "UTF-8");
            // The decoded selection must start with "kubernetes:/?filter=". For example
            // "kubernetes:/?filter=namespace eq 'a'" passes.
            if (!backupSelectionUncodedStr
                    .startsWith("kubernetes:/?filter=")) {
                throw new BadRequestException(8961, new LocalizableMessage("config.policies.error.invalidBackupSelectionsSpecified"));
            }
            String tempBackupSelectionStr = getFilterFromBackupSelString(
                    backupSelectionUncodedStr);
            //Validate filter against the entity type
            try{
                // The filter is parsed against the Kubernetes resource attributes and labels, so
                // unknown fields give the invalid-filter error.
                PolicyValidationUtils.convertODataToNBExpression(tempBackupSelectionStr,
                    K8sResourceAttributesDto.class,
                    Arrays.asList(K8sLabelDto.class));
            }
            catch(NBExpressionVisitException e){
                throw new BadRequestException(8961,
                            new LocalizableMessage("config.policies.error.invalidBackupSelectionsSpecified.invalidODataFilter"));
            }

        }

    }

    private String getFilterFromBackupSelString(String backupSelection)
            throws BadRequestException {
        String tempBackupSelectionStr;
        String[] tempBackupSelectionStrArray;
        //Handle Kubernetes filters
        tempBackupSelectionStrArray = backupSelection.split("=");
        try {
            tempBackupSelectionStr = tempBackupSelectionStrArray[1];
        } catch (Exception e) {
            throw new BadRequestException(8961,
                    new LocalizableMessage("config.policies.error.invalidBackupSelectionsSpecified"));
        }
        return tempBackupSelectionStr;
    }

    @Override
    public void prepareDto(PolicyDto policyDto) {
        // Rebuilds each client with only its host name and forces the OS and hardware to
        // "Kubernetes". Other client fields are dropped.
        if(policyDto != null && policyDto.getClients() != null){
            List<ClientDto> clientList = new ArrayList<>();
            for(int i = 0; i < policyDto.getClients().size(); i++){
                ClientDto clientDto = new ClientDto();
                clientDto.setHostName(policyDto.getClients().get(i).getHostName());
                clientDto.setOS("Kubernetes");
                clientDto.setHardware("Kubernetes");
                clientList.add(clientDto);
            }
            // Set client list in the payload.
            policyDto.setClients(clientList);
        }
    }

    /** For Kubernetes policy type, media-owner acceptable value is "*NONE*".
     * @param policyDto The payload object built using user request.
     * @throws BadRequestException Thrown on validation errors.
     */
    private void validateMediaOwner(PolicyDto policyDto) throws BadRequestException {
        String expMediaOwner = "*NONE*";
        // A null media owner is allowed. Any other value must be exactly "*NONE*"
        // (case-sensitive), or error 133 is thrown.
        if( (policyDto != null) && (policyDto.getAttributes()!= null) && (policyDto.getAttributes().getMediaOwner() != null) ){
            String mediaOwner = policyDto.getAttributes().getMediaOwner();

            //Only "*NONE*" is acceptable value
            if(mediaOwner.equals(expMediaOwner)){
                //Validation successful
                return;
            } else {
                //Validation failed
                LOGGER.error("Invalid media owner");
                throw new BadRequestException(133);
            }
        }
    }

}
