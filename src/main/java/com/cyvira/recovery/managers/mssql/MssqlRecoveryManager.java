/*
 * Turns a JSON request to restore a SQL Server database into a flat JSON parameter set, then
 * starts it as an asynchronous job. startRecovery drives the flow. It checks the request and
 * credentials, looks up the asset and recovery point, and then passes the recovery options and the
 * alternate-target options to validators. Each validator rejects bad input with an
 * InvalidInputException code and writes its values into a nested object of the shared parameters.
 * Some checks read keys that earlier steps wrote (CLIENT, DATABASE, INSTANCE), so the order of
 * steps matters. Once the input is accepted, a recovery or instant-access job is created and
 * audited, and the parameters go to the asynchronous caller, whose reply updates the job.
 */
package com.cyvira.recovery.managers.mssql;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.adminclient.jobs.dto.JobDataDto;
import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.adminclient.jobs.dto.JobUpdateDataDto;
import com.cyvira.adminclient.jobs.service.JobService;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.util.Pair;
import com.cyvira.common.util.ResourceProperties;
import com.cyvira.config.hosts.exception.HostNameDoesNotExistServiceException;
import com.cyvira.exception.CallableExecutionException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.NBARSRequestExecutor;
import com.cyvira.nbenums.domain.enums.JobSeverity;
import com.cyvira.nbenums.domain.enums.JobState;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.nbenums.domain.enums.JobType;
import com.cyvira.nbenums.domain.enums.MssqlTypes;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.recovery.audit.IAuditService;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.domain.RecoveryResponse;
import com.cyvira.recovery.dto.PreRecoveryCheckValidationItemResponseDto;
import com.cyvira.recovery.dto.common.AlternateFileLocation;
import com.cyvira.recovery.dto.common.Credentials;
import com.cyvira.recovery.dto.common.RenameFile;
import com.cyvira.recovery.dto.mssql.MssqlAlternateRecoveryOptions;
import com.cyvira.recovery.dto.mssql.MssqlAssetAttributes;
import com.cyvira.recovery.dto.mssql.MssqlRecovery;
import com.cyvira.recovery.dto.mssql.MssqlRecoveryCopyInfo;
import com.cyvira.recovery.dto.mssql.MssqlRecoveryObject;
import com.cyvira.recovery.dto.mssql.MssqlRecoveryOptions;
import com.cyvira.recovery.dto.mssql.MssqlRecoveryResponseAttributes;
import com.cyvira.recovery.dto.mssql.TrxLogRecoveryOptions;
import com.cyvira.recovery.exception.DARSCorbaConnectionException;
import com.cyvira.recovery.exception.IntraApiException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.instantaccess.enums.InstantAccessAction;
import com.cyvira.recovery.managers.IRecoveryManager;
import com.cyvira.recovery.rbac.MssqlRecoveryCommands;
import com.cyvira.recovery.utils.AssetDetails;
import com.cyvira.recovery.utils.AsyncRecoveryRequestCaller;
import com.cyvira.recovery.utils.ClientVersion;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.recovery.utils.RecoveryJobManager;
import com.cyvira.recoveryclient.dto.ImageCopyInfo;
import com.cyvira.recoverypointservice.service.WorkloadRecoveryPointService;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.MssqlRecoveryPointDto;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

/**
 * Spring builds one instance per web request, so the testMode flag and the monitor used by the
 * synchronized methods belong to a single request's instance.
 */
@RequestScope
@Component
public class MssqlRecoveryManager implements IRecoveryManager {
    private static final ILogger LOGGER = LoggerFactory.getLogger(MssqlRecoveryManager.class);
    /**
     * As a regex this matches one backslash character, so split() cuts a live-mount path at every
     * backslash.
     */
    public static final String LIVEMOUNT_PATH_SEPARATOR = "\\\\";
    /**
     * Number of pieces a valid live-mount path must split into: two leading empty strings, then
     * the storage server, then the mount id.
     */
    public static final int NUMBER_OF_SEPARATOR = 4;
    /**
     * Upper-case names of the keys this class writes into RECOVERYOPTIONS. A pass-through option
     * whose upper-cased name is in this set is dropped, so it can never override a validated
     * value.
     */
    private static final Set<String> RECOVERY_OPTION_KEYS = new HashSet<>(Arrays.asList(
            "CONSISTENCYCHECK", "MAXTRANSFERSIZE", "BUFFERS", "RECOVEREDSTATE", "STANDBYPATH",
            "RESTOREOPTIONREPLACE", "INSTANTACCESS", "ACTION", "LIVEMOUNTPATH", "TRACELEVEL",
            "VERIFYONLY", "TRXLOGRECOVERYOPTIONS", "MSSQLRECOVERYCOPYINFO"));
    /**
     * Once the RecoveryAPI.testMode property is seen as "true", this flag stays set for the
     * instance. It skips the client-version gate and job creation, and startRecovery then returns
     * a fixed job id.
     */
    private boolean testMode = false;

    @Autowired
    @Qualifier("mssqlRecoveryPointService")
    private WorkloadRecoveryPointService mssqlRecoveryPoints;

    /**
     * Executor handed to asyncRecoveryRequestCaller. Its reply pair supplies the status (getName)
     * and the message (getValue) that feed the job updates.
     */
    @Autowired
    @Qualifier("mssqlRecoveryUtil")
    private NBARSRequestExecutor<Pair<Integer, String>, JSONObject> mssqlRecovery;

    @Autowired
    private MssqlRecoveryCommands mssqlRecoveryCommands;

    @Autowired
    private JobService jobService;

    @Autowired
    protected IAuditService auditService;

    @Autowired
    private AssetDetails assetDetails;

    @Autowired 
    private ClientVersion clientVersion;
    
    @Autowired  
    private AuthorizationSubjectManager authorizationSubjectManager;
    
    @Autowired  
    private MessageSource messageSource;
    
    @Autowired
    private RecoveryJobManager recoveryJobManager;
    
    @Autowired
    private AsyncRecoveryRequestCaller asyncRecoveryRequestCaller;
    
    @Autowired
    private FeatureToggle featureToggle;
    
    @Override
    public String getLocationString(JsonNode recoveryResponseNode) {
        // Converts the response node back into a RecoveryResponse and returns the "self" entry of
        // its job-link map as text, via toString.
        ObjectMapper mapper = new ObjectMapper();
        RecoveryResponse recoveryResponse = mapper.convertValue(recoveryResponseNode, RecoveryResponse.class);
        return recoveryResponse.getJobLink().get("self").toString();
    }

    @Override
    public JsonNode startRecovery(JsonNode recoveryRequestNode, String mssqlScenarioType) throws InvalidInputException,
            DARSCorbaConnectionException, UnauthorizedException {
        String who = ":startRecovery() - ";
        ObjectMapper mapper = new ObjectMapper();
        JSONObject parameters = new JSONObject();
        JobRequestDto jobRequest = new JobRequestDto();
        // Defaults mean that, without recovery options, a plain recovery job is created rather
        // than an instant-access job.
        InstantAccessAction instantAccessAction = InstantAccessAction.NotEnable;
        String livemountPath = null;
        Set<String> included = new HashSet<>();
        // Stays 0 in test mode or when the host lookup fails. A 0 skips the version gate and later
        // adds an extra informational job update.
        int nbuVersion = 0;

        if (("true".equalsIgnoreCase(ResourceProperties.getProperty("RecoveryAPI.testMode")))) {
            testMode = true;
        }
        
        MssqlRecoveryObject recoveryObject;
        String targetUser;
        List<MssqlAssetAttributes> mssqlAssetAttributes;
        String targetHost;
        try {
            LOGGER.debug(who + "Starting Recovery.");
            // Jackson's convertValue throws IllegalArgumentException when the node cannot be
            // mapped. That exception is caught at the end of this try block and becomes an
            // InvalidInputException.
            RecoveryRequest recoveryRequest = mapper.convertValue(recoveryRequestNode, RecoveryRequest.class);
            if (recoveryRequest == null) {
                LOGGER.error(who + "Recovery request is not specified");
                throw new InvalidInputException(9902, "No recovery request specified");
            }
            
            String recoveryRequestType = recoveryRequest.getType();
            // The request type must be exactly the literal "recoveryRequest"; case matters because
            // equals is used.
            if(!("recoveryRequest").equals(recoveryRequestType)) {
                LOGGER.error(who + "Recovery request type is invalid");
                throw new InvalidInputException(9905);
            }
            LOGGER.info(who + "Recovery request type : " + recoveryRequestType);
            
            MssqlRecovery recoveryRequestAttributes = mapper.convertValue(recoveryRequest.getAttributes(),
                    MssqlRecovery.class);
            // A complete-recovery scenario asks for the optional recovery-point info (checked
            // below) and sets FULLSET true. DB_SPECIFIC sets it false, and any other scenario
            // value leaves FULLSET out of the parameters.
            if (mssqlScenarioType.equals(Constants.ScenarioType.DB_COMPLETE_RECOVERY.getValue())) {
                included.add("optionalMssqlRecoveryPointInfo");
                parameters.put("FULLSET", true);
            } else if (mssqlScenarioType.equals(Constants.ScenarioType.DB_SPECIFIC.getValue())) {
                parameters.put("FULLSET", false);
            }
            if (recoveryRequestAttributes.getRecoveryObject() == null) {
                LOGGER.error(who + "No recovery object specified");
                throw new InvalidInputException(9968);
            }
            
            recoveryObject = recoveryRequestAttributes.getRecoveryObject();
            // Writes the credentials into parameters and returns the user label that is later
            // passed to auditing and job-result processing.
            targetUser = validateAndPopulateRecoveryObject(recoveryObject, parameters);
            LOGGER.info(who + "Recovery Object validated");
            
            // Get Asset Information
            List<CyviRaResource> assetDetails = getAssetDetails(recoveryObject.getAssetId());
            try
            {
                // Any mapping failure, and also a null or empty result, is reported as 9952. The
                // first asset entry then supplies the client, instance and database display name.
                mssqlAssetAttributes = mapper.convertValue(assetDetails, mapper.getTypeFactory().constructCollectionType(List.class, MssqlAssetAttributes.class));
                if (mssqlAssetAttributes == null || mssqlAssetAttributes.isEmpty()) {
                    throw new InvalidInputException(9952); 
                }
            } catch (Exception ex)  {
                LOGGER.error("Invalid asset object: " + ex.getMessage());
                throw new InvalidInputException(9952); 
            }
            // The asset's own client is the default target. An alternate client in the request
            // replaces it further down, before the version check and auditing.
            targetHost = mssqlAssetAttributes.get(0).getClientName();
            LOGGER.info(who + "Using target host: " + targetHost);

            LOGGER.info(who + "getting recovery-point");
            // The recovery point may arrive as a string or as a one-element list. The id is
            // resolved before the lookup, and the lookup includes any optional info requested
            // above.
            String recoveryPointId = getRecoveryPointId(recoveryRequestAttributes.getRecoveryPoint());
            BaseRecoveryPointDto recoveryPointDto = getRecoveryPointDto(recoveryPointId, included);

            // Only for complete recovery with optional info returned: if the first entry is not
            // fully recoverable, the restore is refused because the image chain is incomplete.
            if (mssqlScenarioType.equals(Constants.ScenarioType.DB_COMPLETE_RECOVERY.getValue())
                    && recoveryPointDto.getOptionalMssqlRPInfoDto() != null
                    && !recoveryPointDto.getOptionalMssqlRPInfoDto().get(0).getfullyRecoverable()) {
                throw new RepositoryCouldNotExecuteException(9909, new LocalizableMessage("recoverypointservice.error.images.incompleteChain"));
            }
            
            // The extended attributes are cast to the SQL Server DTO, and both this line and the
            // next read the same object.
            MssqlRecoveryPointDto recoveryPointInfo = (MssqlRecoveryPointDto) recoveryPointDto.getExtendedAttributes();
            String xbsaImageName = ((MssqlRecoveryPointDto) recoveryPointDto.getExtendedAttributes()).getBackupName();
            populateXbsaImageName(xbsaImageName, parameters);
            LOGGER.info("Recovery Point validated and populated");

            // These keys must be in place before validateAndPopulateAlternateRecoveryOptions runs,
            // because it compares against CLIENT, DATABASE and INSTANCE taken from this same
            // object.
            parameters.put("CLIENT", targetHost);
            parameters.put("INSTANCE", mssqlAssetAttributes.get(0).getInstanceName());
            parameters.put("DATABASE", mssqlAssetAttributes.get(0).getCommonAssetAttributes().getDisplayName());

            parameters.put("INSTANCEASSETID", recoveryPointInfo.getInstanceAssetId());
            parameters.put("DATABASEASSETID", recoveryPointInfo.getDatabaseAssetId());
            parameters.put("AGDATABASEID", recoveryPointInfo.getAgDbId());
            parameters.put("BACKUPMETHOD", recoveryPointInfo.getBackupMethod());
            parameters.put("TIMEZONENAME", recoveryPointInfo.getTimeZoneName());
            // recoveryObject is later passed to the replace-database and alternate-recovery
            // permission checks, so it carries this instance asset id from here on.
            recoveryObject.setInstanceAssetId(recoveryPointInfo.getInstanceAssetId());

            if (recoveryRequestAttributes.getRecoveryOptions() != null) {
                MssqlRecoveryOptions recoveryOptions = recoveryRequestAttributes.getRecoveryOptions();
                // For the Standby state, the standby path is fetched from the recovery-point
                // service and overwrites any path given in the request, before the options are
                // validated.
                if ((recoveryOptions.getRecoveredState() != null) && (recoveryOptions.getRecoveredState().getValue().equals(Constants.RecoveryState.Standby.getValue()))) {
                    recoveryOptions.setStandbyPath(populateStandbyPath(recoveryPointId));
                }
                // The flag is true only for transaction-log recovery points. Transaction-log
                // options on any other point are rejected with 7469.
                validateAndPopulateRecoveryOptions(recoveryOptions, parameters, recoveryPointInfo.getBackupType() == MssqlTypes.MssqlBackupType.TRANSACTION_LOG);
                LOGGER.info(who + "Recovery Options validated");

                // Permission is checked only when replaceDatabase is explicitly true, and only
                // after the options have passed validation.
                if ((recoveryOptions.getReplaceDatabase()!= null) && (recoveryOptions.getReplaceDatabase()) && (!mssqlRecoveryCommands.applyReplaceDatabase(recoveryObject))) {
                    LOGGER.error(who + "Not authorized to replace the database");
                    throw new UnauthorizedException();
                }
                
                // Any non-null action, including NotEnable, is copied. The choice between a
                // recovery job and an instant-access job is made later by comparing against
                // NotEnable.
                if (recoveryOptions.getInstantAccessAction() != null) {
                    if ((recoveryOptions.getMssqlRecoveryCopyInfo() != null)  && 
                            (recoveryOptions.getMssqlRecoveryCopyInfo().getFullRecoveryCollection() != null)) {
                        LOGGER.debug(who + "Recover from copy on StorageServer: " + recoveryOptions.getMssqlRecoveryCopyInfo().getFullRecoveryCollection().get(0).getImageStorageInfo().getStorageServer());
                    }
                    instantAccessAction = recoveryOptions.getInstantAccessAction();
                    livemountPath = recoveryOptions.getLivemountPath();
                    LOGGER.debug(who + "Instant Access enabled");
                }
            }

            if (recoveryRequestAttributes.getAlternateRecoveryOptions() != null) {
                // The alternate options are converted again into the SQL Server type, so unknown
                // or mistyped fields surface as IllegalArgumentException and are caught below.
                MssqlAlternateRecoveryOptions alternateRecoveryOptions = mapper
                        .convertValue(recoveryRequestAttributes.getAlternateRecoveryOptions(),
                                MssqlAlternateRecoveryOptions.class);
                validateAndPopulateAlternateRecoveryOptions(alternateRecoveryOptions, recoveryObject, parameters,
                        recoveryPointInfo.getBackupType(), mssqlScenarioType);
                // A switched target host changes which host is version-checked, audited and named
                // in the job result.
                if (alternateRecoveryOptions.getClient() != null) {
            		targetHost = alternateRecoveryOptions.getClient();
                }
                LOGGER.info(String.format("Alternate Recovery Options validated and restore targeted for client %s", targetHost));
            }
            
            // The version gate runs only outside test mode, because test mode has no real host to
            // query.
            if (!testMode) {
            	try
            	{
            		nbuVersion = clientVersion.getClientVersion(targetHost); 
            	}
            	catch (HostNameDoesNotExistServiceException e)
            	{
            		LOGGER.error(who + "Host: " + targetHost +  " does not exist for CyviRa");
            	}
            	LOGGER.info(who + "Host NBU Version: " +nbuVersion);
            	// A value of 0 means unknown and passes. For example, 820000 is rejected and
            	// 830000 or higher is accepted.
            	if (nbuVersion!= 0 && nbuVersion < 830000)
            	{
            		throw new InvalidInputException(7472, "Client Version", new LocalizableMessage("recovery.error.IncompatibleClientVersion", new String[] {"8.3"}));
            	}
            }
            
        } 
        catch(IllegalArgumentException iaex)  {
        	LOGGER.error("Invalid Request Body: " + iaex);
        	if(iaex.toString().contains("recoveredState"))
        	{
        		throw new InvalidInputException(7458);
        	}
        	else
        	{
        		throw new InvalidInputException(9926, "Input JSON is invalid");
        	}
        }
        MssqlRecoveryResponseAttributes attributes = new MssqlRecoveryResponseAttributes();
        RecoveryResponse recoveryResponse = new RecoveryResponse();
        
        // In test mode no job is created. The response carries job id 123 and empty attributes.
        if (testMode) {
            recoveryResponse.setResponseValues(123L, mapper.convertValue(attributes, JsonNode.class));
            return mapper.convertValue(recoveryResponse, JsonNode.class);
        }
        Long jobId;
        // NotEnable, or no action at all, creates an ordinary recovery job. Any other action
        // creates an instant-access job built from the live-mount path.
        if (instantAccessAction.getValue().equals(InstantAccessAction.NotEnable.getValue())) {
            jobId = (long) recoveryJobManager.createRecoveryJobId(jobRequest, recoveryObject.getAssetId(), mssqlAssetAttributes.get(0).getCommonAssetAttributes().getDisplayName());
        } else {
            jobId = (long) createInstantAccessJobId(jobRequest, instantAccessAction, livemountPath, recoveryObject.getAssetId(), mssqlAssetAttributes.get(0).getCommonAssetAttributes().getDisplayName());
        }
        
        // The job id is sent to the recovery executor as a string so the remote side can report
        // against this job.
        parameters.put("JOBID", jobId.toString());
        LOGGER.info(who + "Created Job " + jobId.toString());
        // The operation is audited before the asynchronous request is sent, so it is recorded even
        // if dispatch fails.
        auditService.auditOperation(2005, jobId.toString(), targetHost, targetUser, "MS-SQL-Server"); 
        Pair<Integer, String> jobDetails = asyncRecoveryRequestCaller.requestAsyncRecovery(parameters, jobRequest, mssqlRecovery, "MSSQL-RECOVERY-MANAGER-ASYNC-RECOVERY");
        // When the client version is unknown, an extra informational update is posted before the
        // regular status update below.
        if (nbuVersion == 0) {
        	recoveryJobManager.updateRecoveryJobId(jobId.intValue(), jobRequest, jobDetails.getName(), "Client Host Details or CyviRa Version was not found.", JobSeverity.INFO, false);
        }
        
        LOGGER.debug(who + "Received job details from NBARS. Status: " +  jobDetails.getName()
        				+ " Message: " + jobDetails.getValue());
        // The job is first updated with the executor's status and message, and then
        // processJobResult acts on the same pair.
        recoveryJobManager.updateRecoveryJobId(jobId.intValue(), jobRequest, jobDetails.getName(), jobDetails.getValue(), JobSeverity.INFO, false);
        attributes.setMsg(jobDetails.getValue());
        recoveryJobManager.processJobResult(jobDetails, jobId.intValue(), targetHost, targetUser, "MS-SQL-Server");
        recoveryResponse.setResponseValues(jobId, mapper.convertValue(attributes, JsonNode.class));
        LOGGER.debug(who + "Returning Recovery");
        return mapper.convertValue(recoveryResponse, JsonNode.class);
    }

    /**
     * A blank image name always ends in IntraApiException 133. In test mode a placeholder name is
     * written into parameters first, but the method still throws.
     */
    public void populateXbsaImageName(String xbsaImageName, final JSONObject parameters) {
        String who = ":populateXbsaImageName() - ";
        if (StringUtils.isBlank(xbsaImageName)) {
            if (testMode) {
                parameters.put("NBIMAGESELECTEDFORRECOVERY", "fakeserver01.example.db.TEST_DB1.~.7.001of001.20180831133900..C");
            }
            LOGGER.debug(who + "xbsaImageNames list is empty");
            throw new IntraApiException(133);
        }
        parameters.put("NBIMAGESELECTEDFORRECOVERY", xbsaImageName);
    }

    /**
     * Credentials must be present, and the asset id and each credential field must be non-blank.
     * The parameters receive trimmed copies.
     */
    public String validateAndPopulateRecoveryObject(final MssqlRecoveryObject recoveryObject, final JSONObject parameters) throws InvalidInputException {
        Credentials creds = recoveryObject.getCredentials();

        checkForNullOrBlank(recoveryObject.getAssetId(), 9972);
        checkForNullOrBlank(creds.getDomain(), 9973);
        checkForNullOrBlank(creds.getUserName(), 9974);
        checkForNullOrBlank(creds.getPassword(), 9975);

        parameters.put("Domain", creds.getDomain().trim());
        parameters.put("UserName", creds.getUserName().trim());
        parameters.put("Password", creds.getPassword().trim());
        return creds.getDomain().isEmpty() ? creds.getUserName() : creds.getDomain() + "\\" + creds.getUserName();
    }

    /**
     * Every option is validated before anything is written. All values collect in a fresh object
     * that is attached as RECOVERYOPTIONS only at the end, so a rejection leaves the overall
     * parameters without that key.
     */
    public void validateAndPopulateRecoveryOptions(final MssqlRecoveryOptions recoveryOptions, final JSONObject overallParameters, boolean trx)
            throws InvalidInputException {
        if (recoveryOptions != null) {
            JSONObject parameters = new JSONObject();
            validateConsistencyCheck(recoveryOptions.getConsistencyCheck());
            validateTraceLevel(recoveryOptions.getTraceLevel());
            validateTrxLogRecoveryOptions(recoveryOptions.getTrxLogRecoveryOptions(), trx);
            
            // Copy-location info is read only while feature toggle 1 is enabled; otherwise it is
            // ignored without error.
            if(featureToggle.isFeatureEnabled(1)) {
            	if(recoveryOptions.getMssqlRecoveryCopyInfo() != null) {
            		validateMssqlRecoveryCopyInfo(recoveryOptions.getMssqlRecoveryCopyInfo(), parameters);
            	}
            }
            
            if(recoveryOptions.getConsistencyCheck()!=null)
                parameters.put("CONSISTENCYCHECK", recoveryOptions.getConsistencyCheck());

            // The stored value is the mapped constant, not the label the caller sent.
            if(recoveryOptions.getMaxTransferSize()!=null)
                parameters.put("MAXTRANSFERSIZE", validateMaxTransferSize(recoveryOptions.getMaxTransferSize()));

            if (recoveryOptions.getNumBuffs() != null) {
                validateNumBuffers(recoveryOptions.getNumBuffs());
                // The buffer count is stored as a string once it is inside the 1 to 32 range.
                parameters.put("BUFFERS",recoveryOptions.getNumBuffs().toString());
            }

            if (recoveryOptions.getRecoveredState() != null) {
                parameters.put("RECOVEREDSTATE",recoveryOptions.getRecoveredState().getValue());
                // STANDBYPATH is written only for the Standby state, and only after a non-blank
                // path has been confirmed (7467 otherwise).
                if ((recoveryOptions.getRecoveredState().getValue().equals(Constants.RecoveryState.Standby.getValue()))) {
                    validateStandbyPath(recoveryOptions.getStandbyPath());
                    parameters.put("STANDBYPATH", recoveryOptions.getStandbyPath());
                }
            }
        
            if (recoveryOptions.getReplaceDatabase() != null)
                parameters.put("RESTOREOPTIONREPLACE",recoveryOptions.getReplaceDatabase() ? "TRUE" : "FALSE");

            // NotEnable writes nothing. Any other action requires a valid live-mount path, and
            // ACTION stores the enum itself rather than its getValue() string.
            if (recoveryOptions.getInstantAccessAction() != null) {
                InstantAccessAction action = recoveryOptions.getInstantAccessAction();
                if (!action.getValue().equals(InstantAccessAction.NotEnable.getValue())) {
                    validateLivemountPath(recoveryOptions.getLivemountPath());
                    parameters.put("INSTANTACCESS", "TRUE");
                    parameters.put("ACTION", recoveryOptions.getInstantAccessAction());
                    parameters.put("LIVEMOUNTPATH", recoveryOptions.getLivemountPath());
                }
            }
            if (recoveryOptions.getTraceLevel() != null)
                parameters.put("TRACELEVEL", recoveryOptions.getTraceLevel());
            
            if(recoveryOptions.getVerifyOnly() != null)
            	parameters.put("VERIFYONLY", recoveryOptions.getVerifyOnly() ? "TRUE" : "FALSE");
            
            //if standbyPath is specified without setting Recovery state as standby then throw an InvalidInputException
            if(recoveryOptions.getStandbyPath() != null) {
                if(recoveryOptions.getRecoveredState() == null  ||
                		!(recoveryOptions.getRecoveredState().getValue().equals(Constants.RecoveryState.Standby.getValue()))){
                    throw new InvalidInputException(7458);
                }
            }
        	// Unrecognized request options are copied through verbatim unless their name matches
        	// a key this method sets.
        	if (recoveryOptions.hasUnknownOptions()) {
        		for (Map.Entry<String, String> pairs : recoveryOptions.getOtherOptions().entrySet()) {
        			// The match ignores case. For example, an extra option "Buffers" upper-cases
        			// to BUFFERS and is dropped even when numBuffs was not given, while
        			// "customFlag" is copied as given.
        			if (parameters.has(pairs.getKey()) || RECOVERY_OPTION_KEYS.contains(pairs.getKey().toUpperCase())) {
        				continue;
        			}
        			parameters.put(pairs.getKey(), pairs.getValue());
        		}
        	}
            
            // validateTrxLogRecoveryOptions has already ensured exactly one of these is set, so at
            // most one branch runs. The two "ButAfter" forms nest their mark and time under a
            // sub-object named after the option.
            if (recoveryOptions.getTrxLogRecoveryOptions() != null) {
                JSONObject trxParameters =  new JSONObject();
                if (recoveryOptions.getTrxLogRecoveryOptions().getToPointInTime() != null) {
                    // Times are converted to the yyyyMMdd/HH:mm:ss form before they are sent. A
                    // malformed time raises error 109.
                    trxParameters.put("STOPATUTC", convertDateTimeFormat(recoveryOptions.getTrxLogRecoveryOptions().getToPointInTime()));
                    parameters.put("TRXLOGRECOVERYOPTIONS", trxParameters);
                } else if (recoveryOptions.getTrxLogRecoveryOptions().getToTrxLogMark() != null) {
                    trxParameters.put("RESTORETOMARK", recoveryOptions.getTrxLogRecoveryOptions().getToTrxLogMark());
                    parameters.put("TRXLOGRECOVERYOPTIONS", trxParameters);
                } else if (recoveryOptions.getTrxLogRecoveryOptions().getToTrxLogMarkButAfter() != null) {
                    JSONObject logMarkTimeParameters =  new JSONObject();
                    logMarkTimeParameters.put("RESTORETOMARKAFTERTIME", recoveryOptions.getTrxLogRecoveryOptions().getToTrxLogMarkButAfter().getMark());
                    logMarkTimeParameters.put("STOPAFTERUTC",  convertDateTimeFormat(recoveryOptions.getTrxLogRecoveryOptions().getToTrxLogMarkButAfter().getTime()));
                    trxParameters.put("toTrxLogMarkButAfter", logMarkTimeParameters);
                    parameters.put("TRXLOGRECOVERYOPTIONS", trxParameters);
                } else if (recoveryOptions.getTrxLogRecoveryOptions().getBeforeTrxLogMark() != null) {
                    trxParameters.put("RESTOREBEFOREMARK", recoveryOptions.getTrxLogRecoveryOptions().getBeforeTrxLogMark());
                    parameters.put("TRXLOGRECOVERYOPTIONS", trxParameters);
                } else if (recoveryOptions.getTrxLogRecoveryOptions().getBeforeTrxLogMarkButAfter() != null) {
                    JSONObject logMarkTimeParameters =  new JSONObject();
                    logMarkTimeParameters.put("RESTOREBEFOREMARKAFTERTIME", recoveryOptions.getTrxLogRecoveryOptions().getBeforeTrxLogMarkButAfter().getMark());
                    logMarkTimeParameters.put("STOPAFTERUTC",  convertDateTimeFormat(recoveryOptions.getTrxLogRecoveryOptions().getBeforeTrxLogMarkButAfter().getTime()));
                    trxParameters.put("beforeTrxLogMarkButAfter", logMarkTimeParameters);
                    parameters.put("TRXLOGRECOVERYOPTIONS", trxParameters);
                } 
            }
            
            // The nested options replace any earlier RECOVERYOPTIONS value in the overall
            // parameters.
            overallParameters.put("RECOVERYOPTIONS", parameters);
        }
    }

    /**
     * Null passes, and a blank value fails with 7452. Any other value must exactly match one of
     * the five listed names, with case respected, or it fails with 7453.
     */
    private void validateConsistencyCheck(final String consistencyCheck) throws InvalidInputException {
        checkForNotNullAndBlank(consistencyCheck, 7452);
        if ((consistencyCheck != null) && (!"NONE".equals(consistencyCheck))
                && (!"FULLINCLUDINGINDICES".equals(consistencyCheck))
                && (!"FULLEXCLUDINGINDICES".equals(consistencyCheck))
                && (!"CHECKCATALOG".equals(consistencyCheck))
                && (!"PHYSICALCHECKONLY".equals(consistencyCheck))) {
            throw new InvalidInputException(7453);
        }
    }

    /**
     * The caller calls this only for a non-null value. Blank input fails with 7454, and any label
     * outside the switch, such as "8M" or lower-case "64k", becomes null and fails with 7455.
     */
    private String validateMaxTransferSize(String maxTransferSize) throws InvalidInputException {
        checkForNotNullAndBlank(maxTransferSize, 7454);

        switch (maxTransferSize){
        case "64K":
        	maxTransferSize = Constants.MaxTransferSize.SIZE_64K.getValue();
            break;
        case "128K":
        	maxTransferSize = Constants.MaxTransferSize.SIZE_128K.getValue();
            break;
        case "256K":
        	maxTransferSize = Constants.MaxTransferSize.SIZE_256K.getValue();
            break;
        case "512K":
        	maxTransferSize = Constants.MaxTransferSize.SIZE_512K.getValue();
            break;
        case "1M":
        	maxTransferSize = Constants.MaxTransferSize.SIZE_1M.getValue();
            break;
        case "2M":
        	maxTransferSize = Constants.MaxTransferSize.SIZE_2M.getValue();
            break;
        case "4M":
            // The 4M label maps to the default size constant, not to a size-specific one.
            maxTransferSize = Constants.MaxTransferSize.SIZE_DEFAULT.getValue();
            break;
        default:
        	LOGGER.debug("validateMaxTransferSize: Invalid Max Transfer Size: " + maxTransferSize);
            maxTransferSize = null;
            break;
        }
        if (maxTransferSize == null) {
            throw new InvalidInputException(7455);
        }
        return maxTransferSize;
    }

    private void validateTraceLevel(String traceLevel) throws InvalidInputException {
        checkForNotNullAndBlank(traceLevel, 7459);
        if ((traceLevel != null) && (!"Minimum".equals(traceLevel))
                && (!"Medium".equals(traceLevel))
                && (!"Maximum".equals(traceLevel))) {
            throw new InvalidInputException(7460);
        }
    }
    
    /**
     * Unlike most checks here, a null standby path is rejected as well.
     */
    private void validateStandbyPath(String standbyPath) throws InvalidInputException {
        checkForNullOrBlank(standbyPath, 7467);
    }
    
    /**
     * Any input error from the recovery-point service is reported as 1951, the same code as an
     * unknown recovery point.
     */
    private String populateStandbyPath(String recoveryPointId) throws InvalidInputException {
        try {
            return mssqlRecoveryPoints.getRecoveryPointStandbyPath(recoveryPointId);
        } catch (com.cyvira.exception.service.InvalidInputException e) {
            throw new InvalidInputException(1951);
        }
    }
    
    private void validateLivemountPath(String livemountPath) throws InvalidInputException {
        checkForNullOrBlank(livemountPath, 7470);
        // The separator constant is a regex matching a single backslash. Splitting
        // "\\server\mount" gives ["", "", "server", "mount"], so a valid path yields exactly
        // NUMBER_OF_SEPARATOR (4) pieces.
        String[] livemountPathArray = livemountPath.split(LIVEMOUNT_PATH_SEPARATOR);
        // Other shapes fail. For example, "\\server" splits into 3 pieces and "\\a\b\c" into 5,
        // and both get 7471, as does any path without a leading backslash.
        if (!(livemountPath.startsWith("\\")) || (livemountPathArray.length != NUMBER_OF_SEPARATOR)){
            LOGGER.debug("Livemount Path incorrect");
            throw new InvalidInputException(7471);
        }   
    }
    
    private void validateNumBuffers(Integer numBuffs) throws InvalidInputException {
        // The range is inclusive: 1 and 32 pass, while 0 and 33 fail with 7456.
        if (numBuffs < 1 || numBuffs > 32) {
            throw new InvalidInputException(7456);
        }
    }
    
    private void validateTrxLogRecoveryOptions(TrxLogRecoveryOptions trxLogRecoveryOptions, boolean trx) throws InvalidInputException {
        if (trxLogRecoveryOptions ==  null) {
            return;
        }
        // Transaction-log options are accepted only for a transaction-log recovery point.
        if (trx == false) {
            throw new InvalidInputException(7469);
        }
        List<Object> options = new ArrayList<>();
        boolean nonNullFound = false;
        options.add(trxLogRecoveryOptions.getToPointInTime());
        options.add(trxLogRecoveryOptions.getToTrxLogMark());
        options.add(trxLogRecoveryOptions.getToTrxLogMarkButAfter());
        options.add(trxLogRecoveryOptions.getBeforeTrxLogMark());
        options.add(trxLogRecoveryOptions.getBeforeTrxLogMarkButAfter());
        // Exactly one of the five targets must be set. For example, setting both toPointInTime and
        // toTrxLogMark makes the second non-null entry throw 7461, and setting none throws 7461
        // after the loop.
        for(Object option : options) {
            if (option != null) {
                if (nonNullFound == false) {
                    nonNullFound = true;
                } else {
                    throw new InvalidInputException(7461);
                }
            }
        }
        if (nonNullFound == false) {
            throw new InvalidInputException(7461);
        }
        // The single chosen target must not be blank. For the "ButAfter" forms, both the mark and
        // the time must be non-blank.
        checkForNotNullAndBlank(trxLogRecoveryOptions.getToPointInTime(), 7462);
        checkForNotNullAndBlank(trxLogRecoveryOptions.getToTrxLogMark(), 7463);
        if (trxLogRecoveryOptions.getToTrxLogMarkButAfter() != null) {
            checkForNotNullAndBlank(trxLogRecoveryOptions.getToTrxLogMarkButAfter().getMark(), 7464);
            checkForNotNullAndBlank(trxLogRecoveryOptions.getToTrxLogMarkButAfter().getTime(), 7464);
        }
        checkForNotNullAndBlank(trxLogRecoveryOptions.getBeforeTrxLogMark(), 7465);
        if (trxLogRecoveryOptions.getBeforeTrxLogMarkButAfter() != null) {
            checkForNotNullAndBlank(trxLogRecoveryOptions.getBeforeTrxLogMarkButAfter().getMark(), 7466);
            checkForNotNullAndBlank(trxLogRecoveryOptions.getBeforeTrxLogMarkButAfter().getTime(), 7466);
        }
    }

    /**
     * Each of database, instance and client may be absent but not blank. Targets that differ from
     * the source may need permission and an explicit file layout, and the accepted values go under
     * ALTERNATERECOVERYOPTIONS.
     */
    public void validateAndPopulateAlternateRecoveryOptions(
            final MssqlAlternateRecoveryOptions alternateRecoveryOptions, 
            final MssqlRecoveryObject recoveryObject, 
            final JSONObject overallParameters, 
            final MssqlTypes.MssqlBackupType backupType,
            final String mssqlScenarioType) throws InvalidInputException {
        String who = ":validateAndPopulateAlternateRecoveryOptions() - ";
        if (alternateRecoveryOptions != null) {
            JSONObject parameters =  new JSONObject();

            checkForNotNullAndBlank(alternateRecoveryOptions.getDatabaseName(), 7450);
            checkForNotNullAndBlank(alternateRecoveryOptions.getInstanceName(), 7451);
            checkForNotNullAndBlank(alternateRecoveryOptions.getClient(), 9933);
            
            // The permission and file-location rules apply only to complete recovery, or to a
            // database-specific restore from a DATABASE backup. Other combinations skip them.
            if ((mssqlScenarioType.equals(Constants.ScenarioType.DB_SPECIFIC.getValue())
            		&& backupType == MssqlTypes.MssqlBackupType.DATABASE)
                    || (mssqlScenarioType.equals(Constants.ScenarioType.DB_COMPLETE_RECOVERY.getValue()))) {
            	// The client comparison ignores case. A different client requires permission to
            	// recover elsewhere, and needs a file layout only when the database name also
            	// changes.
            	if ((alternateRecoveryOptions.getClient() != null) && (!alternateRecoveryOptions.getClient().equalsIgnoreCase(overallParameters.get("CLIENT").toString()))) {
            		if (!mssqlRecoveryCommands.applyAlternateRecovery(recoveryObject)) {
            			LOGGER.error(who + "Not authorized to recover to alternate client.");
            			throw new UnauthorizedException();
            		}
	            	// DATABASE here compares the request's name with the source asset's display
	            	// name, which was written before this call.
	            	if((alternateRecoveryOptions.getDatabaseName() != null) && !alternateRecoveryOptions.getDatabaseName().equals(overallParameters.get("DATABASE"))) {
	            		validateAlternateFileLocation(alternateRecoveryOptions.getAlternateFileLocation());
	            	}
            	} else if (((alternateRecoveryOptions.getDatabaseName() != null) && (!alternateRecoveryOptions.getDatabaseName().equals(overallParameters.get("DATABASE"))))
            			  || ((alternateRecoveryOptions.getInstanceName() != null) && (!alternateRecoveryOptions.getInstanceName().equals(overallParameters.get("INSTANCE")))))	
            	{
	            		validateAlternateFileLocation(alternateRecoveryOptions.getAlternateFileLocation());
            	}
            }
            
            // These keys are camel-case, unlike the upper-case keys used elsewhere in the
            // parameters.
            if (alternateRecoveryOptions.getDatabaseName() != null)
                parameters.put("databaseName",  alternateRecoveryOptions.getDatabaseName());
            if (alternateRecoveryOptions.getInstanceName() != null)
                parameters.put("instanceName",  alternateRecoveryOptions.getInstanceName());
            if (alternateRecoveryOptions.getClient() != null)
                parameters.put("altClient",  alternateRecoveryOptions.getClient());
            
            // If both layouts are present, which validation allows only when it was not run, the
            // per-file layout written below replaces the single-location entry.
            if (alternateRecoveryOptions.getAlternateFileLocation() != null)
                if (alternateRecoveryOptions.getAlternateFileLocation().getRenameAllFilesToSameLocation() != null) {
                    JSONObject altLocParameters =  new JSONObject();
                    altLocParameters.put("renameAllFilesToSameLocation", alternateRecoveryOptions.getAlternateFileLocation().getRenameAllFilesToSameLocation());
                    parameters.put("alternateFileLocation", altLocParameters);
            }
            if (alternateRecoveryOptions.getAlternateFileLocation() != null)
                if (alternateRecoveryOptions.getAlternateFileLocation().getRenameEachFileToDifferentLocation() != null) {
                    JSONObject altLocParameters =  new JSONObject();
                    JSONArray altLocList = new JSONArray();
                    for(RenameFile file : alternateRecoveryOptions.getAlternateFileLocation().getRenameEachFileToDifferentLocation()) {
                        JSONObject altRenameFileObj = new JSONObject();
                        altRenameFileObj.put("name", file.getName());
                        altRenameFileObj.put("path", file.getPath());
                        altLocList.put(altRenameFileObj);
                    }
                    altLocParameters.put("renameEachFileToDifferentLocation", altLocList);
                    parameters.put("alternateFileLocation", altLocParameters);
            }
            overallParameters.put("ALTERNATERECOVERYOPTIONS", parameters);
        }
    }

    /**
     * Each non-empty image list becomes an array of backupId and storage pairs under one shared
     * mssqlRecoveryCopyInfo object. Empty or null lists add nothing, and any failure while
     * building an entry is reported as 9902.
     */
    public void validateMssqlRecoveryCopyInfo(final MssqlRecoveryCopyInfo mssqlRecoveryCopyInfo, 
    		final JSONObject recOptionsParameters )
            throws InvalidInputException {
    		ObjectMapper objectMapper = new ObjectMapper();
    		
    		if (mssqlRecoveryCopyInfo.getFullRecoveryCollection() != null) {
    			List<ImageCopyInfo> fullImages = mssqlRecoveryCopyInfo.getFullRecoveryCollection();
    			if (fullImages.size() > 0) {
    				try {
	        			JSONArray fullList = new JSONArray();
	            		for(ImageCopyInfo image : fullImages) {
	            			JSONObject backupidcopy = new JSONObject();
	            			backupidcopy.put("backupId",image.getBackupId());
	            			// The storage info is serialized through its own toJson, so an entry
	            			// whose storage info cannot be read fails the whole list.
	            			backupidcopy.put("storage",image.getImageStorageInfo().toJson());
	            			fullList.put(backupidcopy);
	            		}
	            		
	            		// The shared object is created only when it is first needed, so the full,
	            		// incremental and transaction-log arrays all end up inside the same one.
	            		if(!recOptionsParameters.has("mssqlRecoveryCopyInfo")) {
	            			recOptionsParameters.put("mssqlRecoveryCopyInfo",new JSONObject());
	            		}
	            		
	            		recOptionsParameters.getJSONObject("mssqlRecoveryCopyInfo").put("fullRecoveryCollection",fullList);
	            		LOGGER.debug("Full Recovery Collection Json:" + objectMapper.writeValueAsString(fullImages));
    				} catch (Exception e) {
    					LOGGER.error(" Exception :",e);
    					throw new InvalidInputException(9902);
    				 }
    			}
    		}
    		if (mssqlRecoveryCopyInfo.getIncrRecoveryCollection() != null) {
    			List<ImageCopyInfo> incrImages = mssqlRecoveryCopyInfo.getIncrRecoveryCollection();
    			if (incrImages.size() > 0) {
    				try {
    					JSONArray incrList = new JSONArray();
            			for(ImageCopyInfo image : incrImages) {
            				JSONObject backupidcopy = new JSONObject();
            				backupidcopy.put("backupId",image.getBackupId());
                			backupidcopy.put("storage",image.getImageStorageInfo().toJson());
                			incrList.put(backupidcopy);
            			}
            			
            			if(!recOptionsParameters.has("mssqlRecoveryCopyInfo")) {
	            			recOptionsParameters.put("mssqlRecoveryCopyInfo",new JSONObject());
	            		}
            			
            			recOptionsParameters.getJSONObject("mssqlRecoveryCopyInfo").put("incrRecoveryCollection",incrList);
            			LOGGER.debug("Incr Recovery Collection Json:" + objectMapper.writeValueAsString(incrImages));
    				} catch (Exception e) {
    					LOGGER.error(" Exception :",e);
    					throw new InvalidInputException(9902);
    				 } 
    			}
    		} 
    		
    		if (mssqlRecoveryCopyInfo.getTrxLogRecoveryCollection() != null) {
    			List<ImageCopyInfo> trxImages = mssqlRecoveryCopyInfo.getTrxLogRecoveryCollection();
    			if (trxImages.size() > 0) {
    				try {
    					JSONArray trxList = new JSONArray();
            			for(ImageCopyInfo image : trxImages) {
            				JSONObject backupidcopy = new JSONObject();
            				backupidcopy.put("backupId",image.getBackupId());
                			backupidcopy.put("storage",image.getImageStorageInfo().toJson());
                			trxList.put(backupidcopy);
            			}
            			
            			if(!recOptionsParameters.has("mssqlRecoveryCopyInfo")) {
	            			recOptionsParameters.put("mssqlRecoveryCopyInfo",new JSONObject());
	            		}
            			recOptionsParameters.getJSONObject("mssqlRecoveryCopyInfo").put("trxLogRecoveryCollection",trxList);
            			LOGGER.debug("Trx Recovery Collection Json:" + objectMapper.writeValueAsString(trxImages));             			
    				} catch (Exception e) {
    					LOGGER.error(" Exception :",e);
    					throw new InvalidInputException(9902);
    				 } 
    			}
    		} 
    }
    

    /**
     * Exactly one of the two layouts must be given (9976 otherwise). A single location may not be
     * blank, and every renamed file needs a non-blank name and path (9978).
     */
    private void validateAlternateFileLocation(AlternateFileLocation alternateFileLocation) throws InvalidInputException {
    	if(alternateFileLocation != null){
    		if (  (alternateFileLocation.getRenameAllFilesToSameLocation() != null && 
    				alternateFileLocation.getRenameEachFileToDifferentLocation() != null)||
    			  (alternateFileLocation.getRenameAllFilesToSameLocation() == null &&
    			   alternateFileLocation.getRenameEachFileToDifferentLocation() == null) ) {
    			
    			throw new InvalidInputException(9976);
    		}
    		
    		checkForNotNullAndBlank(alternateFileLocation.getRenameAllFilesToSameLocation(), 9977);
			if (alternateFileLocation.getRenameEachFileToDifferentLocation() != null) {
				List<RenameFile> renameEachFileToDifferentLocation = alternateFileLocation
						.getRenameEachFileToDifferentLocation();
				for (RenameFile renameFile : renameEachFileToDifferentLocation) {
					checkForNullOrBlank(renameFile.getName(), 9978);
					checkForNullOrBlank(renameFile.getPath(), 9978);
				}
			}
    	}
    	else {
        	// A missing location is reported as an unspecified alternateFileLocation value.
        	LOGGER.debug("validateAlternateFileLocation: Alternate File Location must be specified.");
        	throw new InvalidInputException(9926, "alternateFileLocation", new LocalizableMessage("recovery.error.param.UnspecifiedValue", new String[] {"alternateFileLocation"}));
    	}
    }

    /**
     * Builds an instant-access job from the live-mount path. It is called only when the action is
     * not NotEnable, and in that case validateAndPopulateRecoveryOptions has already checked the
     * path shape.
     */
    private synchronized int createInstantAccessJobId(JobRequestDto jobRequest, InstantAccessAction instantAccessAction, String livemountPath, String assetId, String assetDisplayName) {
        String who = ":createInstantAccessJobId() - ";
        JobDataDto jobData = new JobDataDto();
        JobUpdateDataDto jobUpdate = new JobUpdateDataDto();
        jobData.setJobType(JobType.INSTANT_ACCESS);
        jobData.setPolicyType(PolicyType.SQL_SERVER);
        // Attach gives the attach subtype; every other action is recorded as a detach.
        if (instantAccessAction.getValue().equals(InstantAccessAction.Attach.getValue())) {
            jobData.setJobSubType(JobSubType.IA_ATTACH_DATABASE);
        } else {
            jobData.setJobSubType(JobSubType.IA_DETACH_DATABASE);
        }
        // For example, "\\ss\m1" splits into ["", "", "ss", "m1"], giving storage server "ss" and
        // mount id "m1".
        String[] livemountPathArray = livemountPath.split(LIVEMOUNT_PATH_SEPARATOR);
        String mountId = livemountPathArray[3];
        String storageServer = livemountPathArray[2];
        List<String> fileList = new ArrayList<>();
        // Both entries carry the mount id, for example SPWS_MOUNT_ID=m1 and SPWS_JOB_ID=m1.
        fileList.add(String.format("%s%s%s", "SPWS_MOUNT_ID", '=', mountId));
        fileList.add(String.format("%s%s%s", "SPWS_JOB_ID", '=', mountId));
        jobData.setSourceMediaServerName(storageServer);
        // The instant-access job cannot be cancelled, restarted, resumed or suspended, and it
        // starts in the ACTIVE state.
        jobData.setCancellable(false);
        jobData.setRestartable(false);
        jobData.setResumable(false);
        jobData.setSuspendable(false);
        jobRequest.setJobData(jobData);
        jobUpdate.setStartTime(new Date());
        jobUpdate.setState(JobState.ACTIVE);
        jobUpdate.setFileList(fileList);
        jobUpdate.setAssetID(assetId);
        jobUpdate.setAssetDisplayName(assetDisplayName);
        jobRequest.setJobUpdateData(jobUpdate);
        try {
            // An empty result or an IOException becomes IntraApiException 13. A service input
            // error becomes 133.
            return jobService.createJob(jobRequest).orElseThrow(()->new IntraApiException(13)).getJobId();
        } catch (final IOException e) {
            LOGGER.error(who + 13);
            throw new IntraApiException(13, e);
        } catch (final com.cyvira.exception.service.InvalidInputException e) {
            throw new IntraApiException(133, e);
        }
    }
    
    /**
     * Looks up the asset through the "asset-by-id" named query restricted to mssql. The query runs
     * as the web-service subject, and a failure there becomes 9983.
     */
    private synchronized List<CyviRaResource> getAssetDetails(String assetId) throws InvalidInputException
    {
    	checkForNullOrBlank(assetId, 9972);
    	Map <String, Object> parameters = new HashMap<>();
    	parameters.put("id", assetId);
    	NamedQueryRequestDto requestDto = new NamedQueryRequestDto("asset-by-id", Arrays.asList("mssql"),
                parameters, null, null, null);
    	try
    	{
    		return authorizationSubjectManager.executeAsWebService(()-> assetDetails.getAssetDetails(requestDto));
    	}
    	catch (CallableExecutionException e)
    	{
    		throw new InvalidInputException(9983);
    	}
    }
    

    /**
     * Get this recovery point Id.
     *
     * @param recoveryPointId The input recoveryPointId, either a non-blank
     *        string or a list holding exactly one recoveryPointId
     * @throws InvalidInputException
     */
    private String getRecoveryPointId(final Object recoveryPointId) throws InvalidInputException {
        String who = ":getRecoveryPointId() - ";

        if (Objects.isNull(recoveryPointId)) {
            LOGGER.error("RecoveryPoint value not provided");
            throw new InvalidInputException(9907);
        }

        // A blank string, a list with zero or several entries, or any other type fails with 9971.
        if (((recoveryPointId instanceof String) && (!StringUtils.isBlank((String) recoveryPointId)))) {
            return String.valueOf(recoveryPointId);
        } else if (((recoveryPointId instanceof List<?>) && (((List<?>) recoveryPointId).size() == 1))) {
            // The single list element is cast to String and returned without a blank check.
            return (String) ((List<?>) recoveryPointId).get(0);
        } else {
            LOGGER.error(who + "Failed to parse the recovery point id object " + recoveryPointId.getClass().toString());
            throw new InvalidInputException(9971);
        }
    }

    /**
     * The extra sections named in included are passed through to the lookup. An empty result is
     * reported as 1951.
     */
    private BaseRecoveryPointDto getRecoveryPointDto(String recoveryPointId, Set<String> included)
            throws InvalidInputException, UnauthorizedException {
        BaseRecoveryPointDto recoveryPointDto;

        try {
            recoveryPointDto = mssqlRecoveryPoints.getRecoveryPoint(recoveryPointId, included)
                    .orElseThrow(() -> new InvalidInputException(1951));
        } catch (com.cyvira.exception.service.InvalidInputException iie) {
            // Service code 7223 keeps its code and gets a message saying this image type cannot be
            // restored. Every other service input error becomes 1951.
            if (iie.getErrorCode() == 7223) {
                throw new InvalidInputException(7223, "Recovery", new LocalizableMessage("recovery.error.mssql.AscImageRestoreUnsupported"));
            }
            throw new InvalidInputException(1951);
        }
        return recoveryPointDto;
    }

    private void checkForNotNullAndBlank(final String inputString, int errCode) throws InvalidInputException {
        // This passes null and non-blank values and throws only for a non-null blank string. For
        // example, null passes, "   " throws, and "x" passes.
        if (!((inputString == null) || !StringUtils.isBlank(inputString))) {
            throw new InvalidInputException(errCode);
        }
    }
    
    private void checkForNullOrBlank(final String inputString, int errCode) throws InvalidInputException {
        // Stricter than the check above: null, "" and "   " all throw.
        if ((inputString == null) || (StringUtils.isBlank(inputString))) {
            throw new InvalidInputException(errCode);
        }
    }

    @Override
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheck(JsonNode recoveryRequestNode) {
        throw new NotImplementedException();
    }
    
    @Override
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheckV4(JsonNode recoveryRequestNode) {
        throw new NotImplementedException();
    }
    
    private String convertDateTimeFormat (final String dateTime) throws InvalidInputException {  
        Date newDate;
        try {
            // The parse expects millisecond precision and treats the trailing Z as a literal.
            // Parsing and formatting both use the JVM default zone, so the date and time fields
            // carry over unchanged and the milliseconds are dropped.
            newDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(dateTime);
        } catch (ParseException e) {
            throw new InvalidInputException(109, "trxLogRecoveryOptions", 
                    new LocalizableMessage(
                            "recoverypointservice.error.filter.MalformedDateTime", new String[] { dateTime }));
        }  
        return new SimpleDateFormat("yyyyMMdd/HH:mm:ss").format(newDate);
    }

}
