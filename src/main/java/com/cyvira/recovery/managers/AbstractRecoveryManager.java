package com.cyvira.recovery.managers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.catalog.converter.Converter;
import com.cyvira.catalog.service.images.ImagesService;
import com.cyvira.catalog.service.images.dto.ImageDto;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.util.DateConversion;
import com.cyvira.common.util.Utilities;
import com.cyvira.config.vmware.exception.ResourceNotFoundException;
import com.cyvira.configclient.accesscontrol.CloudObjectCheckAccessHelper;
import com.cyvira.configclient.accesscontrol.VmCheckAccessHelper;
import com.cyvira.configclient.servers.service.VmServerRbacService;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.core.LoggerUtil;
import com.cyvira.recovery.domain.BprdRecoveryInfo;
import com.cyvira.recovery.domain.RecoveryOptions;
import com.cyvira.recovery.domain.RecoveryPoint;
import com.cyvira.recovery.domain.RecoveryResponse;
import com.cyvira.recovery.domain.SourceDestination;
import com.cyvira.recovery.domain.generic.VmFileRecoveryResponseAttributes;
import com.cyvira.recovery.domain.vmware.RenameEntriesSpec;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.intraapi.HostsClient;
import com.cyvira.recovery.odata.FilterContext;
import com.cyvira.recovery.odata.RecoveryPointFilterStrategy;
import com.cyvira.recovery.rbac.RecoveryRBACAsset;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.recovery.utils.FileOperations;
import com.cyvira.recovery.utils.StringUtils;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.BprdHostInfoResponseHandler;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.apache.shiro.authz.UnauthorizedException;

public abstract class AbstractRecoveryManager {

  private static final ILogger LOGGER = LoggerFactory.getLogger(AbstractRecoveryManager.class);
  private String clientName;
  private long backupTime = 0l;
  private long startTime = 0l;
  private long endTime = 0l;
  private String workloadType = null;
  protected AuthorizationSubjectManager authorizationSubjectManager;
  private HostsClient hostsClient;
  private BprdRecoveryInfo.BprdRecoveryInfoBuilder builder = null;
  private static final String MASTER_SERVER = Utilities.getLocalServerFqdn();

  private DateConversion dateConversion = new DateConversion();

  public AbstractRecoveryManager(HostsClient hostsClient,
                                 AuthorizationSubjectManager authorizationSubjectManager) {
    this.authorizationSubjectManager = authorizationSubjectManager;
    this.hostsClient = hostsClient;
    //Initialize Bprd Info options builder object
    setBuilder(new BprdRecoveryInfo.BprdRecoveryInfoBuilder());
  }

  public String getClientName() {
    return clientName;
  }

  public void setClientName(String clientName) {
    this.clientName = clientName;
  }

  public long getBackupTime() {
    return backupTime;
  }

  public void setBackupTime(long backupTime) {
    this.backupTime = backupTime;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public String getMasterServer() {
    return MASTER_SERVER;
  }

  /**
   * Track the BPRD response for recovery job and
   * build JsonNode based response for UI
   *
   * @param bprdBufferForRecovery
   * @param bprdRequestManager
   * @return
   * @throws NBDaoException
   * @throws JwtException
   */
  public JsonNode handleBprdResponse(List<String> bprdBufferForRecovery,
                                     BprdRequestManager bprdRequestManager)
                                     throws NBDaoException, JwtException {
    ObjectMapper mapper = new ObjectMapper();
    RecoveryResponse recoveryResponse = new RecoveryResponse();

    VmFileRecoveryResponseAttributes attributes = new VmFileRecoveryResponseAttributes();
    long jobId = bprdRequestManager.invokeBprdForAgentlessFileRecovery(bprdBufferForRecovery,
                                         authorizationSubjectManager.getAuthorizationData());
    if (jobId == 0) {
      String msg = LoggerUtil.getJWTMaskedLogMessage(StringUtils.convertListToString(bprdBufferForRecovery, " "));
      attributes.setMsg(msg);
      recoveryResponse.setTestMsg(msg);
    } else {
      attributes.setMsg("Recovery job started successfully.");
    }
    recoveryResponse.setResponseValues(jobId, mapper.convertValue(attributes, JsonNode.class));
    return mapper.convertValue(recoveryResponse, JsonNode.class);
  }

  /**
   * Validates the list of files for restore.
   *
   * @param vmFileList
   * @throws InvalidInputException
   */
  public void isVmFileListValid(List<SourceDestination> vmFileList) throws InvalidInputException {
    if (vmFileList == null) {
      throw new InvalidInputException(2306);
    }
  }

  /**
   * Decoded the link option for VM backup
   *
   * @param softLinks             - Follow soft links
   * @param hardLinks             - Follow hard links
   * @param restrictedRestoreMode - Restricted Restore mode
   * @return link option
   */
  public int populateLinkOptions(Boolean softLinks,
                                 Boolean hardLinks,
                                 Boolean restrictedRestoreMode) {
    int options = 0;

    // Restricted mode wins over both link flags and gives 3, the same value as hard links alone.
    // Any of the Boolean arguments being null throws a NullPointerException on unboxing.
    if (restrictedRestoreMode) {
      options = 3;
    } else if (softLinks && hardLinks) {
      options = 1;
    } else if (softLinks) {
      options = 2;
    } else if (hardLinks) {
      options = 3;
    }
    return options;
  }

  /**
   * Create the bufferList for Bprd request for VM Recovery Request
   *
   * @param bprdBuffer     - bprdbuffer for Bprd request
   * @param renameContent  - Rename content
   * @param restoreFiles   - List of restore files.
   * @param restoreSpec    - Restore specs in jSON format
   * @return               - buffer list for Bprd request
   * @throws NBException   - CyviRa Exception
   */
  public List<String> createBufferFor9_0(String bprdBuffer,
                                         String renameContent,
                                         List<String> restoreFiles,
                                         String restoreSpec)
          throws NBException {
    List<String> restoreRequestList = new ArrayList<>();
    restoreRequestList.add(bprdBuffer);

    // An empty spec is sent as "NONE"; otherwise the spec is prefixed with its char length and a
    // space, e.g. "{}" becomes "2 {}". A null spec throws.
    if (restoreSpec.length() == 0) {
      restoreRequestList.add("NONE");
    } else {
      restoreRequestList.add(restoreSpec.length() + " " + restoreSpec);
    }

    restoreRequestList.add(renameContent);
    restoreRequestList.addAll(restoreFiles);
    // The order is fixed: options, spec, rename content, one entry per file, then the terminator.
    restoreRequestList.add("CONTINUE RESTORE");
    forSecureLogging(restoreRequestList);
    return restoreRequestList;
  }

  /**
   * Mask the credential and other required info from the
   * known request parameter.
   *
   * @param restoreRequestList - Restore buffer list
   * @throws NBException - CyviRa Exception
   */
  public void forSecureLogging(List<String> restoreRequestList) throws NBException {
    // Masking works on a copy of the list, so the real request still carries the credentials and
    // only the debug log shows "XXXX". The spec is expected at index 1, as placed by
    // createBufferFor9_0.
    List<String> restoreRequestListSecure = new ArrayList<>(restoreRequestList);
    String restoreSpec = restoreRequestList.get(1);

    // Remove length field and space to get a JSON string from which fields can be modified
    int spacePos = restoreSpec.indexOf(" ");
    if (spacePos < 0) {
      // No restore spec present, nothing to mask
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Restore Request: "
                + LoggerUtil.getJWTMaskedLogMessage(restoreRequestListSecure.toString()));
      }
      return;
    }
    String lengthOfRestoreSpec = restoreSpec.substring(0, spacePos);
    restoreSpec = restoreSpec.substring(spacePos + 1, restoreSpec.length());

    ObjectMapper mapper = new ObjectMapper();
    try {
      // The spec must be a JSON object, or this cast fails. Only Password under
      // GenericRestoreParameters.Credential and PrivateKey and Passphrase under
      // GenericRestoreParameters.SSHKey are masked, and only where they are present.
      ObjectNode node = (ObjectNode) mapper.readTree(restoreSpec);
      Iterator<String> fieldNames = node.fieldNames();
      while (fieldNames.hasNext()) {
        String fieldName = fieldNames.next();
        if ("GenericRestoreParameters".equals(fieldName)) {
          ObjectNode nodeForGenericRestoreParameters = (ObjectNode) node.get(fieldName);
          Iterator<String> fieldNamesOfGenericRestoreParameters =
                  nodeForGenericRestoreParameters.fieldNames();
          while (fieldNamesOfGenericRestoreParameters.hasNext()) {
            String fieldNameOfGenericRestoreParameters =
                                fieldNamesOfGenericRestoreParameters.next();
            if ("Credential".equals(fieldNameOfGenericRestoreParameters)) {
              ObjectNode nodeForCredential = (ObjectNode) nodeForGenericRestoreParameters.get(
                      fieldNameOfGenericRestoreParameters);
              JsonNode passwordField = nodeForCredential.get("Password");
              if (passwordField != null) {
                nodeForCredential.put("Password", "XXXX");
              }
            }
            if ("SSHKey".equals(fieldNameOfGenericRestoreParameters)) {
              ObjectNode nodeForSSHKey = (ObjectNode) nodeForGenericRestoreParameters.get(
                      fieldNameOfGenericRestoreParameters);
              JsonNode privateKeyField = nodeForSSHKey.get("PrivateKey");
              JsonNode passphraseField = nodeForSSHKey.get("Passphrase");
              if (privateKeyField != null) {
                nodeForSSHKey.put("PrivateKey", "XXXX");
              }
              if (passphraseField != null) {
                nodeForSSHKey.put("Passphrase", "XXXX");
              }
            }
          }
        }
      }

      restoreSpec = node.toString();
      // The masked JSON is joined straight to the length digits with no space between them, so the
      // logged copy reads differently from the real buffer; the list that is sent is not changed.
      restoreSpec = lengthOfRestoreSpec + restoreSpec;
      restoreRequestListSecure.set(1, restoreSpec);
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Restore Request: "
                + LoggerUtil.getJWTMaskedLogMessage(restoreRequestListSecure.toString()));
      }
    } catch (JsonProcessingException e) {
      LOGGER.error("Failed to parse restore spec securely.");
    }
  }

  /**
   * Validate and populate all the information of the Recovery point
   * which is required in the BPRD request.
   *
   * @param recoveryPoint - Recovery point details object.
   * @throws NBException  - CyviRa Exception
   * @throws InvalidInputException - Invalid Input Exception.
   */
  public void validateAndPopulateRecoveryPoint(RecoveryPoint recoveryPoint)
          throws NBException, InvalidInputException {

    String client = recoveryPoint.getClient();
    String backupId = recoveryPoint.getBackupId();
    String odataFilter = recoveryPoint.getFilter();
    Integer copyNumber = recoveryPoint.getCopyNumber();

    // backupId is exclusive with client and filter. When backupId is set, it alone supplies the
    // client and the time range.
    if (org.apache.commons.lang.StringUtils.isNotBlank(backupId)
            && (org.apache.commons.lang.StringUtils.isNotBlank(client)
            || org.apache.commons.lang.StringUtils.isNotBlank(odataFilter))) {
      LOGGER.debug("Not a valid request. backupId should not be"
              + " specified along with client or filter data");
      throw new InvalidInputException(9938);
    }
    // A blank but non-null backupId still goes this way and is rejected by validateBackupId, so no
    // fallback to client is made.
    if (backupId != null) {
      if (!this.validateBackupId(backupId.replace(" ", "%20"))) {
        throw new InvalidInputException(9901);
      }
    } else {
      // Client or attributes can not be null
      if (client == null) {
        throw new InvalidInputException(9937);
      }

      // Check if the client is provided
      if ("".equals(client)) {
        LOGGER.error("Client is invalid");
        throw new InvalidInputException(9933);
      }
      // Spaces are stored as %20 here and in the backupId path, so later image lookups use the
      // encoded client name.
      setClientName(client.replace(" ", "%20"));

      // If filter is specified, extract the start and end time
      if (org.apache.commons.lang.StringUtils.isNotBlank(odataFilter)) {
        LOGGER.debug("Filter information is present : " + odataFilter);
        FilterContext fc = new FilterContext(new RecoveryPointFilterStrategy());
        Map<String, Object> filterMap = fc.filter(odataFilter);

        validateAndPopulateTimeInfo((String) filterMap.get("startDate"),
                (String) filterMap.get("endDate")
        );
      } else {
        validateAndPopulateTimeInfo(null, null);
      }
    }


    // Validate the copy number if one was given
    if (copyNumber != null) {
      LOGGER.debug("Copy number : " + copyNumber);
      // The allowed range is 0 to 10 inclusive. A missing copy number is written back into the
      // recovery point as 0.
      if (copyNumber < 0 || copyNumber > 10) {
        throw new InvalidInputException(4718, "copyNumber",
                new LocalizableMessage("recovery.error.InvalidRestoreCopyNumber", new String[] {
                        Integer.toString(10)}));
      }
    } else {
      LOGGER.debug("API request did not have copyNumber in the recoveryPoint");
      // Default to copy number 0 when none is given
      recoveryPoint.setCopyNumber(0);
    }

  }

  /**
   * Validate the BackupID provided in the request and populate the
   * Client name, backup and start and end time
   *
   * @param backupId - Backup ID
   * @return - is the BackupId is valid or not.
   */
  public boolean validateBackupId(String backupId) {
    LOGGER.info("Validating the backup ID:" + backupId);
    if (backupId == null || backupId.length() <= 0) {

      return false;
    }
    // The last underscore splits the id, so the client part may itself contain underscores, e.g.
    // "host_a_1600000000" gives client "host_a" and time 1600000000.
    int splitPosition = backupId.lastIndexOf("_");

    // This rejects ids with no underscore, ids with a leading underscore (empty client) and ids
    // with a trailing underscore (empty time).
    if (splitPosition <= 0 || splitPosition == backupId.length() - 1) {
      return false;
    }

    setClientName(backupId.substring(0, splitPosition));

    String backupTimeString = backupId.substring(splitPosition + 1);

    try {
      // On success, start, end and backup time all equal the backup time, which picks one exact
      // image. The client name is already set even when parsing then fails.
      setBackupTime(Long.parseLong(backupTimeString));
      setStartTime(getBackupTime());
      setEndTime(getBackupTime());


    } catch (NumberFormatException e) {
      LOGGER.error(e);
      return false;
    }
    return true;

  }

  /**
   * Convert the ISO 8601 to Epoch time and sets the start and endtime.
   *
   * @param startDate
   * @param endDate
   *
   */
  public void validateAndPopulateTimeInfo(String startDate, String endDate)
          throws InvalidInputException {
    try {
      Long startTimeEpoch = startDate == null ? null :
                            dateConversion.convertIsoToEpoch(startDate);
      Long endTimeEpoch   = endDate == null ?
                            null : dateConversion.convertIsoToEpoch(endDate);
      ZonedDateTime currentDateTime =
                    ZonedDateTime.ofInstant(Instant.now(),
                                            ZoneOffset.UTC);

      Long currentEpochSec = currentDateTime.toEpochSecond();

      // With no dates the window is the last six calendar months up to now. With only an end date,
      // it is the six months before that end. With only a start date, it runs to now.
      if (startTimeEpoch == null && endTimeEpoch == null) {
        endTimeEpoch = currentDateTime.toEpochSecond();
        startTimeEpoch =
              currentDateTime.minusMonths(6L).toEpochSecond();

      } else if (startTimeEpoch == null) {
        startTimeEpoch = ZonedDateTime.ofInstant(Instant.ofEpochSecond(endTimeEpoch),
                                ZoneOffset.UTC)
                                .minusMonths(6L)
                                .toEpochSecond();
      } else if (endTimeEpoch == null) {
        endTimeEpoch = currentEpochSec;
      }

      // Dates in the future are rejected before order is checked, so a future start with a past
      // end reports 9936, not 9934.
      if (endTimeEpoch > currentEpochSec || startTimeEpoch > currentEpochSec) {
        throw new InvalidInputException(9936);
      }

      if (endTimeEpoch < startTimeEpoch) {
        throw new InvalidInputException(9934);
      }
      LOGGER.debug("Setting up startTime and endTime as " + startTimeEpoch + " "  + endTimeEpoch);
      setStartTime(startTimeEpoch);
      setEndTime(endTimeEpoch);

    } catch (DateTimeException | IllegalArgumentException e) {
      LOGGER.error("Error processing dates startDate "
                   + startDate + " endDate " + endDate, e);
      throw new InvalidInputException(9935);
    }
  }

  /**
   * Create the rename file entries map for VM backup to create rename file
   *
   * @param parsedFileList - File list for restoring from the Backup
   * @return - Rename file entries
   */
  public Map<String, String> generateRenameFileMap(List<String> parsedFileList) {
    int numOfLines = parsedFileList.size() / 25;
    LOGGER.debug("Number of Lines: " + numOfLines);
    int fileNameIndex = 21;
    Map<String, String> renameFileMap = new HashMap<String, String>();

    for (int lineCount = 0; lineCount < numOfLines; lineCount++) {
      // The list is read as records of 25 fields with the file name at field 21, e.g. record 2 has
      // its name at 21 + 2*25 = 71. A partial trailing record is dropped by the integer division.
      String parsedFileListValue = parsedFileList.get(21 + (lineCount * 25));
      // The value is the first path segment with slashes on both sides, e.g. "/vmfs/a.vmdk" maps
      // to "/vmfs/". A path with no '/' throws ArrayIndexOutOfBoundsException.
      renameFileMap.put(parsedFileListValue, '/' + parsedFileListValue.split("/")[1] + '/'
      );
    }

    LOGGER.debug("renameFileMapTemp object populated");
    return renameFileMap;
  }

  /**
   * Create the rename file entries map for VM backup to create rename file
   *
   * @param parsedFileList - File list for restoring from the Backup
   * @return - Rename file entries
   */
  public Map<String, String> generateRenameFileMapNutanix(List<String> parsedFileList) {
    int numOfLines = parsedFileList.size() / 25;
    LOGGER.debug("Number of Lines: " + numOfLines);
    int fileNameIndex = 21;
    Map<String, String> renameFileMap = new HashMap<String, String>();
    // Field 13 of the first record is the reference timestamp; only records with the same value at
    // field 13 are kept. This throws if the list has fewer than 14 entries.
    String backupTimeStamp = parsedFileList.get(13);

    for (int lineCount = 0; lineCount < numOfLines; lineCount++) {
      if (backupTimeStamp.equals(parsedFileList.get(13 + lineCount * 25))) {
        String parsedFileListValue = parsedFileList.get(21 + (lineCount * 25));
        // Unlike generateRenameFileMap, there is no trailing '/', e.g. "/c1/disk" maps to "/c1".
        renameFileMap.put(parsedFileListValue, '/' + parsedFileListValue.split("/")[1]);
      }
    }

    LOGGER.debug("renameFileMapTemp object populated");
    return renameFileMap;
  }

  /**
   * Check if the string has the non ascii characters
   *
   * @param str - String to check
   * @return    - Check for ascii characters
   */
  public static boolean isPureAscii(String str) {
    return Charset.forName("US-ASCII").newEncoder().canEncode(str);
  }

  /**
   * Validates the list of disks for VM restore.
   *
   * @param vmDiskList
   * @param renameFileMap
   * @throws InvalidInputException
   */
  public void isVmDiskListValid(List<SourceDestination> vmDiskList,
                                Map<String, String> renameFileMap)
                                throws InvalidInputException {
    if (vmDiskList == null) {
      return;
    }
    for (SourceDestination entry : vmDiskList) {
      // Every disk source must be a key of the rename map built from the image's file list. A null
      // list skips the check.
      if (!renameFileMap.containsKey(entry.getSource())) {
        throw new InvalidInputException(9902, "vmDisk",
                new LocalizableMessage(
                        "recovery.error.vmDisks.source.Invalid",
                        new String[] {entry.getSource()}));
      }
    }
  }

  /**
   * Generates the file path and file contents for the progress file
   *
   * @return progress file path
   * @throws NBException
   */
  public String generateProgressFile() throws NBException {
    LOGGER.debug("Generating Progress File.");
    UUID uuid = UUID.randomUUID();
    String progressFilePath =
            FileOperations.getRenameFilePath() + uuid.toString() + '.' + "prog";
    // The file is created empty; the path returned is in bprd form, not the local system path.
    if (!FileOperations.writeNewFile(progressFilePath, "")) {
      LOGGER.error("Failed to generate progress file: " + progressFilePath);
      throw new NBException(
              new LocalizableMessage(String.valueOf(9950)));
    }
    LOGGER.debug("Generated Progress File : " + progressFilePath);
    return FileOperations.systemPathToBprdPath(progressFilePath);
  }

  /**
   * Verify if user is authorized to perform the overwrite operation during vm recovery.
   *
   * @param recoveryOptions
   * @throws UnauthorizedException
   */
  public void checkOverwriteAuthorization(RecoveryOptions recoveryOptions)
          throws UnauthorizedException {
    if (recoveryOptions != null) {
      // Any request asking for overwrite is refused here, whatever the user's rights.
      // getOverwrite() unboxes, so a null value throws.
      if (recoveryOptions.getOverwrite()) {
        LOGGER.error("Not authorized to overwrite during vm recovery");
        throw new UnauthorizedException();
      }
    }
  }

  /**
   * Verify if asset has permission to perform the required operation
   *
   * @param vmCheckAccessHelper
   * @param accessControlId
   * @param operation
   * @throws UnauthorizedException
   */
  public void checkAssetAccess(VmCheckAccessHelper vmCheckAccessHelper,
                               String accessControlId,
                               Operations operation)
                                 throws UnauthorizedException {
    if (!vmCheckAccessHelper.checkAccess(accessControlId, operation)) {
      LOGGER.error("No access on asset: "
              + accessControlId.substring(accessControlId.lastIndexOf('|') + 1)
              +  " Workload: " + Constants.Workload.VMWARE);
      throw new UnauthorizedException();
    }
  }

  /**
   * Verify if asset has permission to perform required operation on
   * NTNX vm asset.
   * @param vmCheckAccessHelper
   * @param accessControlId
   * @param operation
   * @throws UnauthorizedException
   */
  public void checkNtnxVmAssetAccess(VmCheckAccessHelper vmCheckAccessHelper,
                                     String accessControlId,
                                     Operations operation)
          throws UnauthorizedException {
    if (!vmCheckAccessHelper.checkAccess(accessControlId, operation)) {
      LOGGER.error("User has no access to perform " + operation.getString() + " operation on"
              + " VM asset.");
      throw new UnauthorizedException("Operation " + operation.getString() + " denied.");
    }
  }

  /**
   * Verify if asset has permission to perform the required operation on NTNX container
   *
   * @param vmCheckAccessHelper
   * @param accessControlId
   * @param operation
   * @throws UnauthorizedException
   */
  public void checkNtnxContainerAssetAccess(VmCheckAccessHelper vmCheckAccessHelper,
                                            String accessControlId,
                                            Operations operation)
          throws UnauthorizedException {
    if (!vmCheckAccessHelper.checkAccessOnContainer(accessControlId, operation)) {
      LOGGER.error("No access on container asset: "
              + accessControlId.substring(accessControlId.lastIndexOf('|') + 1)
              +  " Workload: " + Constants.Workload.AHV);
      throw new UnauthorizedException();
    }
  }

  /**
   * Extracts the providerGeneratedId from the image for access control.
   *
   * @param imagesService
   * @param converter
   * @param recoveryRBACAsset
   * @param workload
   * @return
   * @throws UnauthorizedException
   */
  public String getAccessControlIDUsingPGIDFromImageService(ImagesService imagesService,
                                                            Converter converter,
                                                            RecoveryRBACAsset recoveryRBACAsset,
                                                            Constants.Workload workload)
          throws UnauthorizedException, NotInRepositoryException, InvalidInputException {
    String accessControlId = null;

    LOGGER.info("Fetching providerGeneratedId from the image for access check.");
    // The image key is client + "_" + startTime, which matches the backup id only when startTime
    // came from validateBackupId.
    Optional<String> providerGeneratedId = imagesService.getRawImage(
            this.getClientName() + "_" + this.getStartTime())
            .map(image -> {
              ImageDto imagedto =
                      converter.convertClassType(image, ImageDto.class);
              return imagedto.getProviderGeneratedId();
            });
    if (providerGeneratedId.isPresent()) {
      accessControlId = recoveryRBACAsset
              .getClientAccessControlIdWithProviderGenID(workload,
                      providerGeneratedId.get());
      LOGGER.info("The access control ID: " + accessControlId);
    } else {
      LOGGER.error("providerGeneratedId is not present in the image, unable to check access on "
              + "VM asset.");
      throw new UnauthorizedException();
    }
    return accessControlId;
  }

  /**
   * Check the assets if they have the required operation permission
   *
   * @param vmCheckAccessHelper
   * @param operationRBAC
   * @param accessControlId
   * @param workload
   * @throws UnauthorizedException
   */
  public void checkRBACAssetAccess(VmCheckAccessHelper vmCheckAccessHelper,
                                   List<Operations> operationRBAC,
                                   String accessControlId,
                                   Constants.Workload workload) throws UnauthorizedException {
    LOGGER.info("Validating Asset access permissions.");
    // Every operation must be permitted; the first denied one stops the loop and throws.
    for (Operations operation : operationRBAC) {
      if (vmCheckAccessHelper.checkAccess(accessControlId, operation)) {
        LOGGER.info("Asset have access to perform the operation : " + operation.getString());
      } else {
        LOGGER.error("Asset have no access to perform " + operation.getString() + " operation"
                + " on asset of workload " + workload);
        throw new UnauthorizedException("Operation " + operation.getString() + " denied");
      }
    }

    LOGGER.info("Asset access validated of Workload: " + workload);
  }

  /**
   * Verify if asset has permission to perform the required operation
   *
   * @param cloudObjectCheckAccessHelper
   * @param accessControlId
   * @param operation
   * @throws UnauthorizedException
   */
  public void checkCloudAssetAccess(CloudObjectCheckAccessHelper cloudObjectCheckAccessHelper,
                               String accessControlId,
                               Operations operation)
          throws UnauthorizedException {
    if (!cloudObjectCheckAccessHelper.checkAccess(accessControlId, operation)) {
      LOGGER.error("No access on asset: "
              + accessControlId.substring(accessControlId.lastIndexOf('|') + 1)
              +  " Workload: " + Constants.Workload.CLOUD);
      throw new UnauthorizedException();
    }
  }

  /**
   * Generates the contents of rename file for VM Restore
   *
   * @param vmDisplayName value for vmDisplayName field
   * @param vmDisks value for vmDisks field
   * @param renameFileMap default rename file contents
   * @return String to populate in the rename file.
   */
  protected String getDisplayNameAndVmDisksContent(String vmDisplayName,
                                                             List<SourceDestination> vmDisks,
                                                             Map<String, String> renameFileMap) {
    if (vmDisplayName == null && vmDisks == null) {
      return "";
    }

    final String RENAME_HEADER_PREFIX = "change ";
    final String RENAME_HEADER_VM_NAME = "vmname";
    final String RENAME_HEADER_DELIMITER = " to ";

    StringBuilder renameFileContents = new StringBuilder();

    if (vmDisks != null) {
      for (SourceDestination entry : vmDisks) {
        // The map passed in is changed in place: listed disks get their new destination, and all
        // other entries keep their default value.
        if (renameFileMap.containsKey(entry.getSource())) {
          renameFileMap.replace(entry.getSource(), entry.getDestination());
        }
      }
      for (Map.Entry<String, String> entry : renameFileMap.entrySet()) {
        String fileEntry = RENAME_HEADER_PREFIX
                + entry.getKey().replace("%", "%25").replace(" ", "%20")
                + RENAME_HEADER_DELIMITER
                + entry.getValue().replace("%", "%25").replace(" ", "%20")
                + '\n';
        renameFileContents.append(fileEntry);
      }
      LOGGER.debug("VM Disks populated in rename file contents");
    }

    if (vmDisplayName != null) {
      renameFileContents.append(RENAME_HEADER_PREFIX)
              .append(RENAME_HEADER_VM_NAME)
              .append(RENAME_HEADER_DELIMITER)
              .append(vmDisplayName)
              .append('\n');
      LOGGER.debug("VMDisplayName populated to rename file contents");
    }

    return renameFileContents.toString();
  }

  /**
   * Converts file path to linux format.
   *
   * @param filePath
   * @return file path in linux format.
   */
  protected String convertToLinuxPath(String filePath) {
    // Only paths without a leading '/' are changed, e.g. "C:\dir\f" becomes "/C/dir/f". A path
    // that already starts with '/' keeps any backslashes.
    if (!filePath.startsWith("/")) {
      filePath = "/" + filePath;
      filePath = filePath.replace(":\\", "/");
      filePath = filePath.replace("\\", "/");
    }
    LOGGER.debug("File Path : " + filePath);
    return filePath;
  }

  /**
   * Generates the file contents for the file renames file.
   *
   * @param altDirectory
   * @param flattenDirectoryStructure
   * @param appendString
   * @param jsonFormat
   * @param vmFiles
   * @return file contents for the rename file
   * @throws NBException
   */
  protected String generateFileRecoveryRenameContent(String altDirectory,
                                                     Boolean flattenDirectoryStructure,
                                                     String appendString,
                                                     Boolean jsonFormat,
                                                     List<SourceDestination> vmFiles)
          throws NBException {
    StringBuilder renameFileContents = new StringBuilder();
    List<SourceDestination> renameEntries = new ArrayList<>();
    // Set to 'NONE' by default in case there exists a rename entry where the source directory is
    // different and no common path can be found for it.
    String commonPath = "NONE";
    LOGGER.debug("Generating Rename File contents.");
    // The directory is made to end in '/' so that both the flattened names and the common-path
    // swap can be appended to it directly.
    if (altDirectory != null && !org.apache.commons.lang.StringUtils.isBlank(altDirectory)) {
      altDirectory = convertToLinuxPath(altDirectory);
      if (!altDirectory.endsWith("/")) {
        altDirectory += '/';
      }
      if (!flattenDirectoryStructure) {
        commonPath = findCommonPath(altDirectory, vmFiles, appendString);
      }
    }
    // When flattening, every file goes straight into altDirectory under its own name; without
    // flattening, one entry moves the whole common prefix.
    if (altDirectory != null && flattenDirectoryStructure) {
      for (SourceDestination entry : vmFiles) {
        String destination = flattenDirectoryStructure(altDirectory,
                                                       entry.getSource(),
                                                       appendString);
        // If file name does not change, then we don't need it in rename file
        if (!entry.getSource().equals(destination)) {
          formatRenameEntry(entry.getSource(),
                            destination,
                            renameFileContents,
                            renameEntries,
                            jsonFormat);
        }
      }
    } else if (altDirectory != null && !commonPath.equals("NONE")) {
      formatRenameEntry(commonPath, altDirectory, renameFileContents, renameEntries, jsonFormat);
    } else if (vmFiles != null) {
      // At this point if the restore request does not specify the alternate location/directory, the
      // same common path will be used for each file. This implies that there will be no change in
      // the directory structure and in this case appendString will be the only reason for a path
      // to be placed in the rename file.
      for (SourceDestination entry : vmFiles) {
        String destination = entry.getDestination();
        if (appendString != null) {
          destination = appendToFile(destination == null ? entry.getSource() : destination,
                                     appendString);
        }
        // If file name does not change, then we don't need it in rename file
        if (destination != null && !entry.getSource().equals(destination)) {
          formatRenameEntry(entry.getSource(),
                                    destination,
                                    renameFileContents,
                                    renameEntries,
                                    jsonFormat);
        }
      }
    }
    // In JSON mode the entries go out as one serialized object rather than as "change" lines.
    if (jsonFormat && renameEntries.size() > 0) {
      try {
        RenameEntriesSpec entriesSpec = new RenameEntriesSpec();
        entriesSpec.setRenameEntries(renameEntries);
        ObjectMapper mapper = new ObjectMapper();
        renameFileContents.append(mapper.writeValueAsString(entriesSpec));
      } catch (JsonProcessingException e) {
        LOGGER.error("Failed to serialize rename file contents.");
        throw new NBException(new LocalizableMessage(String.valueOf(9945)));
      }
    }
    // An empty result is sent as "NONE" because the caller always sends some rename content.
    if (0 == renameFileContents.length()) {
      LOGGER.debug("No Rename File contents specified.");
      // 'NONE' is written as a placeholder when no rename entries exist.
      renameFileContents.append("NONE");
    }
    return renameFileContents.toString();
  }

  /**
   * Finds a common path among the values of the key-value pairs in
   * the Map with source as key and destination as value. The common path will replace the
   * user-specified Directory name (altDirectory) parameter, and the remaining part
   * of the path (except for the common path) will replace the prefix of the source in the map.
   * <p/>
   * findCommonPath starts out by setting the commonPath to "/" then, assuming that the user
   * wants to place the restored file anywhere on the client, gradually finds the common
   * folder-location (concerning the user-specified parameters: "Source Locations to Restore"
   * and "New Location to Restore To")
   * <p/>
   * For example, if two source locations ("a/b/c/Library/Application Support/w.txt" and
   * "a/b/d/Desktop/x.txt") were specified, then the common path would be
   * "a/b/" the altDirectory given in the request is "a/b/e/j/"
   * <p/>
   * Then, the example method would be used to update the 'sourcelocations' parameter
   * in the source string. Two entries would be updated :
   * Initially the first entry is "a/b/c/Library/Application Support/w.txt" which will
   * be updated to "a/b/e/j/c/Library/Application Support/w.txt"
   * For the second entry, the initial entry is "a/b/d/Desktop/x.txt" which will
   * be updated to "a/b/e/j/d/Desktop/x.txt"
   *
   * @param altDirectory path to append to file
   * @param vmFiles      all source paths including the individual paths for the disks
   *                     to be restored
   * @param appendString
   * @return
   * @throws NBException
   */
  protected String findCommonPath(String altDirectory,
                                  List<SourceDestination> vmFiles,
                                  String appendString) throws NBException {
    String common = "NONE";
    LOGGER.debug("Finding common path for rename entries.");
    if (altDirectory != null && vmFiles != null && !vmFiles.isEmpty()) {
      common = "/";
      final String firstEntry = vmFiles.get(0).getSource();
      boolean continueSearch = true;
      int currentIndex = 1;
      int newIndex = 0;
      while (continueSearch) {
        // The search starts at index 1 so that a leading '/' is not taken as the first segment.
        // The prefix grows one whole directory at a time, so "/a/bc" and "/a/bd" share "/a/", not
        // "/a/b".
        newIndex = firstEntry.indexOf('/', currentIndex);
        if (newIndex == -1) {
          continueSearch = false;
          continue;
        }
        String subString = firstEntry.substring(0, newIndex + 1);
        for (SourceDestination entry : vmFiles) {
          if (!entry.getSource().startsWith(subString)) {
            continueSearch = false;
            break;
          }
        }
        // Set common to the latest sub string and increment the currentIndex
        // by one to continue checking with right substring.
        // If newIndex is not updated the common will have it's last value.
        if (continueSearch) {
          // The common path always ends in '/' or is "/", so cutting it off a source in
          // replaceWithCommonPath leaves a relative tail.
          common = subString;
          currentIndex = newIndex + 1;
        }
      }
      if (appendString != null) {
        // The sources keep their original values; only the destinations are overwritten with
        // altDirectory plus the part after the common path.
        replaceWithCommonPath(vmFiles, common, altDirectory);
        // Each file now contains updated path in the destination table hence it isn't
        // needed.
        common = "NONE";
      } else if (common.equals(altDirectory)) {
        /*
        * If an user specified Directory name (altDirectory) equals the common path
        * this means, that requested new location(s) equals the current
        * location(s). Therefore there is no need to generate the rename file.
        */
        LOGGER.debug("Alternate location directory and common path are equal. Skipping "
                + "rename contents.");
        common = "NONE";
      }
    }
    return common;
  }

  /**
   * Creates destination for rename file with no directory hierarchy.
   *
   * @param altDirectory user-specified path to flatten directory structure to
   * @param sourcePath fully qualified path to source file.
   * @param suffix to append to file
   * @return
   * @throws NBException
   */
  private String flattenDirectoryStructure(String altDirectory,
                                           String sourcePath,
                                           String suffix) throws NBException {
    StringBuilder modifiedPath = new StringBuilder();
    String newPath = suffix == null ? sourcePath : appendToFile(sourcePath, suffix);
    String entry = FilenameUtils.getName(newPath);
    // A path ending in a separator has no file name, so directories cannot be flattened.
    if (entry.isEmpty()) {
      LOGGER.error("Failed to flatten directory structure for path: " + sourcePath
              + ". Directories are not supported for this option.");
      throw new NBException(new LocalizableMessage(String.valueOf(2319)));
    }
    modifiedPath.append(altDirectory).append(entry);
    return modifiedPath.toString();
  }

  /**
   * Appends a suffix to the file name of the given path.
   *
   * @param path to append to file
   * @param suffix to append to file
   * @return path with the suffix appended.
   * @throws NBException
   */
  private String appendToFile(String path, String suffix) throws NBException {
    StringBuilder modifiedPath = new StringBuilder();
    if (path != null && suffix != null) {
      // The suffix goes before the last extension, e.g. "/d/a.tar.gz" with "_x" gives
      // "/d/a.tar_x.gz".
      String base = FilenameUtils.getBaseName(path);
      if (base.isEmpty()) {
        LOGGER.error("Failed to append suffix to path: " + path
                + ". Directories are not supported for this option.");
        throw new NBException(new LocalizableMessage(String.valueOf(2318)));
      }
      String fullPath = FilenameUtils.getFullPath(path);
      String extension = FilenameUtils.getExtension(path);
      modifiedPath.append(fullPath)
              .append(base)
              .append(suffix);
      if (!extension.isEmpty()) {
        modifiedPath.append('.').append(extension);
      }
    }
    // A null path or suffix leaves the path unchanged.
    if (0 == modifiedPath.length()) {
      return path;
    }
    return modifiedPath.toString();
  }

  /**
   * Replace source paths in List with given common path.
   *
   * @param vmFiles   list of objects containing path to source files.
   * @param commonPath to replace source path.
   * @param altDirectory to append before commonPath
   * @throws NBException
   */
  private void replaceWithCommonPath(List<SourceDestination> vmFiles,
                                     String commonPath,
                                     String altDirectory)
                                       throws NBException {
    if (vmFiles != null && commonPath != null && altDirectory != null) {
      for (SourceDestination entry : vmFiles) {
        StringBuilder newPath = new StringBuilder();
        newPath.append(altDirectory);
        // A source equal to the common path maps to altDirectory itself.
        if (entry.getSource().length() > commonPath.length()) {
          newPath.append(entry.getSource().substring(commonPath.length()));
        }
        entry.setDestination(newPath.toString());
      }
    }
  }

  /**
   * Populate the rename file contents.
   *
   * @param source         source path
   * @param destination    destination path
   * @param entriesBuilder file contents builder
   * @param entriesList    entries for json object
   * @param jsonFormat     output file in json format
   */
  private void formatRenameEntry(String source,
                                 String destination,
                                 StringBuilder entriesBuilder,
                                 List<SourceDestination> entriesList,
                                 Boolean jsonFormat) {
    final String RENAME_HEADER_PREFIX = "change ";
    final String RENAME_HEADER_DELIMITER = "to";

    if (jsonFormat) {
      SourceDestination newEntry = new SourceDestination();
      newEntry.setSource(source);
      newEntry.setDestination(destination);
      entriesList.add(newEntry);
    } else {
      String fileEntry = new StringBuilder()
              .append(RENAME_HEADER_PREFIX).append(source)
              .append(" ").append(RENAME_HEADER_DELIMITER).append(" ")
              .append(destination).append('\n')
              .toString();
      entriesBuilder.append(fileEntry);
    }
  }

  /**
   * Generates the file path and file contents for the file renames file.
   *
   * @param renameFileContents Contents to write to the renamefile
   * @return file path of rename file.
   * @throws NBException
   */
  protected String generateRenameFile(String renameFileContents) throws NBException {
    if (renameFileContents == null
            || org.apache.commons.lang.StringUtils.isBlank(renameFileContents)) {
      // Blank content gives the literal "NONE" in place of a path, and no file is written.
      return "NONE";
    }
    LOGGER.debug("Generating Rename File.");
    UUID uuid = UUID.randomUUID();
    String renameFilePath = new StringBuilder()
        .append(FileOperations.getRenameFilePath())
        .append(uuid.toString())
        .append('.').append("tmp.chg")
        .toString();
    if (!FileOperations.writeNewFile(renameFilePath, renameFileContents)) {
      LOGGER.error("Failed to write rename file contents: " + renameFilePath);
      throw new NBException(
              new LocalizableMessage(String.valueOf(9945)));
    }
    LOGGER.debug("Generated Rename File : " + renameFilePath);
    return FileOperations.systemPathToBprdPath(renameFilePath);
  }


  /**
   * Map the value of ndmpParamList with the values of vmList;
   * <b>Note</b> - The returned map keeps only the first value per ndmpParam;
   * all values are collected in ndpmpParamMapOfSet when it is given.
   *
   * @param vmList             List used to generate the map
   * @param ndmpParamList      Keys for which VM List has to be checked
   * @param ndpmpParamMapOfSet Optional map collecting every value per key
   * @return Map contains key and values from the vmList
   */
  public Map<String, String> createNdmpParamMap(List<String> vmList,
                                                 List<String> ndmpParamList,
                                                 Map<String, Set<String>> ndpmpParamMapOfSet) {
    //Initialize the map with ndmpParamList
    Map<String, String> ndpmpParamMap = new HashMap<>();
    for (String ndmpParam : ndmpParamList) {
      ndpmpParamMap.put(ndmpParam, null);
      if (ndpmpParamMapOfSet != null) {
        Set<String> diskInfo = new LinkedHashSet<>();
        ndpmpParamMapOfSet.put(ndmpParam, diskInfo);
      }
    }

    LOGGER.debug("Extracting VM information: " + vmList.toString());
    for (String option : vmList) {
      //Find the position of '=' in the input option
      int startPosition = option.indexOf('=');
      // Check if the option exists and it is present at valid index
      if (startPosition > 0) {
        String serverData = option.substring(0, startPosition);
        String serverStringTemp = option.substring(startPosition + 1);
        // Decode the value as UTF-8, keeping the raw value on failure
        CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
        String serverString;
        try {
          serverString = decoder.decode(ByteBuffer.wrap(
              serverStringTemp.getBytes("UTF-8"))).toString();
        } catch (UnsupportedEncodingException | CharacterCodingException e) {
          LOGGER.error(e.getLocalizedMessage());
          serverString = serverStringTemp;
        }

        if (ndpmpParamMap.containsKey(serverData)) {
          LOGGER.debug("Setting " + serverData + " as: " + serverString);
          // The first value seen for a key wins in the plain map; later ones are kept only in the
          // set map, in order and without duplicates.
          if (ndpmpParamMap.get(serverData) == null) {
            ndpmpParamMap.put(serverData, serverString);
          }
          if (ndpmpParamMapOfSet != null) {
            Set<String> dataSet = ndpmpParamMapOfSet.get(serverData);
            dataSet.add(serverString);
            ndpmpParamMapOfSet.put(serverData, dataSet);
          }
        }
      }
    }
    return ndpmpParamMap;
  }

  /**
   * Sets the defaults and unrelated values of BprdRecoveryInfoObject.
   * After that sets the values provided as argument, as it is dependent on
   * specific use case (Workload)
   *
   * @param clientType     client type
   * @param restoreFormat  restore format
   * @param keep           keep
   * @param vmOpts         vm Options
   * @param clientFlops    client Flops
   * @param progressFilePath progress File Path
   * @param renameFilePath temporary path of rename file
   */
  protected void setBprdRecoveryInfoValues(int clientType,
                                           int restoreFormat,
                                           int keep,
                                           int vmOpts,
                                           int clientFlops,
                                           long currentTimeInUnix,
                                           String progressFilePath,
                                           String renameFilePath) {
    LOGGER.debug("Set the default and unrelated values for VM Restore");
    // The defaults are set first, so the arguments given here override any builder field that the
    // defaults also touch. Client name and times are read now, so they must be set before this
    // call.
    setDefaultBprdRecoveryInfoValues();
    getBuilder().clientType(clientType)
                 .restoreFormat(restoreFormat)
                 .keep(keep)
                 .vmOpts(vmOpts)
                 .clientFlops(clientFlops)
                 .currentDateInUnix(currentTimeInUnix)
                 .unixTime(currentTimeInUnix)
                 .progressFile(progressFilePath)
                 .renameFile(renameFilePath);
  }

  /**
   * Calls vm service and checks if the user has access to
   * modify the vm server
   *
   * @param vmServerRbacService
   * @param vmServer
   * @param operation
   * @return - Can modify the server or not.
   */
  protected boolean hasVmServerAccess(VmServerRbacService vmServerRbacService,
                                   String vmServer,
                                   Operations operation) {
    boolean isOperationPermitted;
    try {
      isOperationPermitted = vmServerRbacService
                                 .isOperationPermittedOn(vmServer, "", "MANAGE_APPSERVERS",
                                                         operation);
    } catch (NotInRepositoryException ne) {
      LOGGER.error("server not present" + ne);
      throw new ResourceNotFoundException(vmServer);
    } catch (Exception e) {
      return false;
    }
    return  isOperationPermitted;
  }

  /**
   * Validates the host connectivity by invoking the bprd request for getHostInfo command
   *
   * @param hostname - Hostname whose connectivity to be validated
   * @param requestType - Request type
   * @param bprdRequestHelper - Bprd request helper
   * @param bprdRequestManager - Bprd request manager
   * @return - BufferList containing host information
   *
   * @throws JwtException, NBDaoException - throws exception if failed to read jwt file
   */
  public List<String> validateHostConnectivity(String hostname, String requestType,
      BprdRequestHelper bprdRequestHelper, BprdRequestManager bprdRequestManager)
      throws JwtException, NBDaoException {
    String who = "validateHostConnectivity() : ";
    List<String> responseList;
    try {
      // The protocol is set on the shared manager before the request is built, and it stays set
      // after this call.
      bprdRequestManager.setBprdProtocol(114);
      String bprdBuffer = bprdRequestHelper
          .buildBprdGetHostInfoRequestBuffer(authorizationSubjectManager.getJwt());
      responseList = bprdRequestManager
          .invokeBprdForHostInformation(bprdBuffer,
              67, hostname, authorizationSubjectManager.getAuthorizationData(),
              new BprdHostInfoResponseHandler(requestType));
    } catch (UnsupportedProtocolException e) {
      LOGGER.error(who + "Invalid protocol provided in the request: "
          + e.getProtocol());
      throw new NBDaoException(130);
    } catch (NBDaoException e) {
      LOGGER.error(who + "Host validation failed with error: " + e.getErrorCode());
      throw  e;
    }
    LOGGER.info(who + "Connection to the host " + hostname + " validated.");
    return responseList;
  }

  /**
   * Sets the default and unrelated values of BprdRecoveryInfoObject.
   * After that populates the required common values of BprdRecoveryInfoObject.
   */
  private void setDefaultBprdRecoveryInfoValues() {
    // Populate default values
    int verbose = 5;
    int restoreRetries = 0;
    String clientNameBpConf = getMasterServer();
    // Read settings from the server's bp.conf
    String hostUuid = hostsClient.getHostUuid(getMasterServer());
    if (hostUuid != null) {
      // The bp.conf values must be integers; a non-numeric VERBOSE or RESTORE_RETRIES throws
      // NumberFormatException. Without a host UUID, verbose 5, no retries and the master server
      // name are used.
      verbose = Integer.parseInt(hostsClient
          .readHostConfigurationSetting(hostUuid, "VERBOSE",
              String.valueOf(verbose)));
      restoreRetries = Integer.parseInt(hostsClient
          .readHostConfigurationSetting(hostUuid, "RESTORE_RETRIES",
              String.valueOf(restoreRetries)));
      clientNameBpConf = hostsClient.readHostConfigurationSetting(
          hostUuid, "Client_Name", clientNameBpConf);
    } else {
      LOGGER.debug("API call to read Host Bp.conf settings failed.");
      LOGGER.debug("Using default values of verbose," +
              " restoreRetries and clientNameBpConf.");
    }

    //Set the default and unrelated values for VM Restore
    LOGGER.debug("Set the default and unrelated values for VM Restore");
    this.getBuilder().className("NONE")
                     .scheduleType(12)
                     .passwordUID(-1)
                     .groupID(-1)
                     .monitor(1)
                     .messageLocale("en")
                     .timeLocale("en")
                     .collateLocale("en")
                     .numericLocale("en")
                     .clientTypeLocale("en")
                     .directory("")
                     .redirectionPathBE("")
                     .priority(-1)
                     .ownerName("root")
                     .groupName("root")
                     .clientName(getClientName())
                     .requestingHost(getMasterServer())
                     .destinationHost(getMasterServer())
                     .clientNameBpConf(clientNameBpConf)
                     .keyword("")
                     .cmdStartDateInUnix(getStartTime())
                     .cmdEndDateInUnix(getEndTime())
                     .diskMediaServer("NONE")
                     .vhdFileName("NONE")
                     .tempWriteLocLength(4)
                     .tempWriteLoc("NONE")
                     .verbose(verbose)
                     .timeType(4)
                     .restoreRetries(restoreRetries);
  }

  /**
   * Generates and returns the buffer(options) required or populated
   * in the bprd request based on the use case or workload type
   * using the BprdRecoveryInfoBuilder object.
   *
   * @return buffer(options) for Bprd request
   */
  protected String generateBprdOptionsBuffer() {
    // The builder is shared and not reset, so values from earlier set calls carry into later
    // builds.
    return getBuilder().build().toString();
  }

  public void setBuilder(BprdRecoveryInfo.BprdRecoveryInfoBuilder builder) {
    this.builder = builder;
  }

  public BprdRecoveryInfo.BprdRecoveryInfoBuilder getBuilder() {
    return builder;
  }

  public void setWorkloadType(String workloadType) {
    this.workloadType = workloadType;
  }

  public String getWorkloadType() {
    return workloadType;
  }

  public int getclientType(String workloadTypes){
    // Only AHV gets a non-zero client type. A null argument throws.
    if(workloadTypes.equals(Constants.Workload.AHV.getValue())){
      return 47;
    } else{
      return 0;
    }
  }


}
