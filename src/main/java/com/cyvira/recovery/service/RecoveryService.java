package com.cyvira.recovery.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservicecommon.service.AssetServiceConstants;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.recovery.dao.IRecoveryDao;
import com.cyvira.recovery.domain.physical.RenameItem;
import com.cyvira.recovery.domain.physical.SelectionItem;
import com.cyvira.recovery.dto.PreRecoveryCheckValidationItemResponseDto;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.util.List;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Service class for recovery operations across workloads, delegating to the dao layer.
 */
@Service
public class RecoveryService {

    /**
     * Set once through constructor injection. The other collaborators are field-injected.
     */
    private IRecoveryDao recoveryDao;

    @Autowired
    private AccessControl accessControl;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * Constructor for Recovery Service
     * @param recoveryDao Dao layer
     */
    @Autowired
    public RecoveryService(IRecoveryDao recoveryDao) {

        this.recoveryDao = recoveryDao;
    }

    /**
     * This method executes the recovery operation workload based upon the request that was
     * passed
     * 
     * @param recoveryRequest request object containing attributes for the recovery job
     * @param workload the type of workload you would like to recover
     * @param scenarioType scenario type
     * @return A recovery response object containing an array of jobid objects
     * @throws CyviRaLocalizableException CyviRaLocalizableException
     * @throws EntityNotFoundException EntityNotFoundException
     * @throws JwtException JwtException
     * @throws NBDaoException NBDaoException
     */
    public JsonNode startRecovery(final JsonNode recoveryRequest,
                                  final String workload,
                                  final String scenarioType)
            throws CyviRaLocalizableException, NBDaoException, JwtException, EntityNotFoundException {
        return recoveryDao.startRecovery(recoveryRequest, workload, scenarioType);
    }


    /**
     * Method to start recovery for GRFF scenario.
     * <p>
     * Parse the selection file and rename file , set into a list of custom object and pass it to
     * dao layer.
     *
     * @param recoveryRequestString request object containing attributes for the recovery job
     * @param selectionsFile         : file containing files/ folder selected for recovery
     * @param renameFile             :re-location information for each selected file/folder
     * @return : recovery response containing job information
     * @throws CyviRaLocalizableException CyviRaLocalizableException
     * @throws EntityNotFoundException       EntityNotFoundException
     * @throws JwtException                  JwtException
     * @throws IOException                   IOException
     */
    public JsonNode startRecoveryPhysical(final String recoveryRequestString,
                                          final MultipartFile selectionsFile,
                                          final MultipartFile renameFile)
            throws CyviRaLocalizableException, IOException, JwtException, EntityNotFoundException {

        // The selections file is mandatory. Unlike renameFile it is read without a null check, so
        // a missing part fails here.
        List<SelectionItem> selectionsList = getSelectionItems(selectionsFile);
        // Stays null when no rename file is sent, and then no renameList key is added to the
        // request.
        List<RenameItem> renameList = null;
        if (null != renameFile) {
            renameList = getRenameItems(renameFile);
        }
        ObjectMapper mapper = new ObjectMapper();
        JsonNode recoveryRequest = mapper.readTree(recoveryRequestString);

        // Assumes data.attributes.recoveryOptions exists. A missing level makes get return null,
        // and the next dereference throws NullPointerException.
        JsonNode recoveryOptionsNode = recoveryRequest.get("data")
                .get("attributes")
                .get("recoveryOptions");

        // The overwrite permission is checked before the request is changed or submitted, so an
        // unauthorised overwrite never reaches the DAO.
        AccessControlClient acClient = accessControl.getAccessControlClient(RootNamespaces.ASSETS_NAMESPACE);
        // A missing overwriteExistingFiles field throws NullPointerException rather than
        // defaulting to false.
        boolean overwriteExistingFiles = recoveryOptionsNode.get("overwriteExistingFiles").asBoolean();

        // If overwriteExistingFiles was passed in the request, ensure the user has the Restore Overwrite permissions.
        if (overwriteExistingFiles && !acClient.checkAccess(
                AssetServiceConstants.getFileSystemRestoreOverwriteOperationNamespace(),
                new Namespace(AssetServiceConstants.FILE_SYSTEM_CLIENT_NAMESPACE),
                authorizationSubjectManager.getAuthorizationContext())) {
            // Shiro's unchecked exception, so it is not part of the throws clause.
            throw new UnauthorizedException();
        }

        // recoveryOptionsNode is modified in place. The cast holds because readTree produces an
        // ObjectNode for a JSON object. Any restoreList or renameList already in the request is
        // replaced.
        if (selectionsList != null) {
            ((ObjectNode)recoveryOptionsNode).set("restoreList", mapper.valueToTree(selectionsList));
        }

        if (renameList != null) {
            ((ObjectNode)recoveryOptionsNode).set("renameList", mapper.valueToTree(renameList));
        }

        // Workload and scenario are fixed to physical granular files and folders, whatever the
        // request body says.
        return startRecovery(recoveryRequest,
                Constants.Workload.PHYSICAL.getValue(),
                Constants.ScenarioType.PHYSICAL_GRANULAR_FILES_FOLDERS.getValue());
    }

    /**
     * This method executes the pre Recovery Check operation on workload based upon the request that
     * was passed
     * 
     * @param preRecoveryCheckRequest request object having attributes for the recovery job
     * @param workload the type of workload you would like to recover
     * @param scenarioType scenario type
     * @return A response object with pre recovery check result
     * @throws NBException NBException
     * @throws EntityNotFoundException EntityNotFoundException
     * @throws JwtException JwtException
     * @throws NBDaoException NBDaoException
     * @throws InvalidInputException inputValidationExc
     */
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheck(
            final JsonNode preRecoveryCheckRequest,
            final String workload,
            final String scenarioType)
            throws NBException, NBDaoException, JwtException, EntityNotFoundException, InvalidInputException {
        return recoveryDao.startPreRecoveryCheck(preRecoveryCheckRequest, workload, scenarioType);
    }

    /**
     * This method executes the V4 pre recovery check operation on workload based upon the request
     * that was passed
     * 
     * @param preRecoveryCheckRequest request object for the pre recovery check
     * @param workload the type of workload you would like to recover
     * @param scenarioType scenario type
     * @return A recovery response object containing pre recovery operation response
     * @throws NBException NBException
     * @throws EntityNotFoundException EntityNotFoundException
     * @throws JwtException JwtException
     * @throws NBDaoException NBDaoException
     * @throws InvalidInputException inputValidationExc
     */
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheckV4(
            final JsonNode preRecoveryCheckRequest,
            final String workload,
            final String scenarioType)
            throws NBException, NBDaoException, JwtException, EntityNotFoundException, InvalidInputException {
        return recoveryDao.startPreRecoveryCheckV4(preRecoveryCheckRequest, workload, scenarioType);
    }

    /**
     * Return the location string for the recovery job
     * 
     * @param recoveryResponseNode response object containing response of recovery job
     * @param workload the type of workload you would like to recover
     * @param scenarioType scenario type
     * @return location string of the recovery job
     * @throws InvalidInputException InvalidInputException
     */
    public String getLocationString(final JsonNode recoveryResponseNode, final String workload,
                                    final String scenarioType) throws InvalidInputException {
        return recoveryDao.getLocationString(recoveryResponseNode, workload, scenarioType);
    }

    /**
     * parse selection item file from HTTP request to List of {@link SelectionItem} object.
     * @param file: Selection file
     * @return List<{@link SelectionItem}>
     * @throws IOException IOException
     */
    public List<SelectionItem> getSelectionItems(MultipartFile file) throws IOException {
        // A new ObjectMapper is made per call. A file whose content is JSON null gives a null
        // list, which the caller then skips.
        List<SelectionItem> selectionList = null;
        ObjectMapper objectMapper = new ObjectMapper();
        // The anonymous TypeReference keeps the generic element type, so entries become
        // SelectionItem objects rather than maps.
        selectionList = objectMapper.readValue(file.getBytes(), new TypeReference<List<SelectionItem>>(){});
        return selectionList;
    }

    /**
     * parse rename item file from HTTP request to List of {@link RenameItem} object.
     * @param file: Rename item file
     * @return List<{@link RenameItem}>
     * @throws IOException IOException
     */
    public List<RenameItem> getRenameItems(MultipartFile file) throws IOException {
        // Same parsing contract as getSelectionItems, applied to RenameItem entries.
        List<RenameItem> renameList = null;
        ObjectMapper objectMapper = new ObjectMapper();
        renameList = objectMapper.readValue(file.getBytes(), new TypeReference<List<RenameItem>>(){});
        return renameList;
    }

}
