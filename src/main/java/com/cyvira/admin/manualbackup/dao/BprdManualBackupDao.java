package com.cyvira.admin.manualbackup.dao;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.cyvira.admin.manualbackup.dto.BackupRequestDto;
import com.cyvira.admin.manualbackup.dto.BackupResponseDto;
import com.cyvira.common.exception.NBException;
import com.cyvira.exception.NBStatusCodeException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.BprdResponseHandler;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Dao layer that invokes bprd for immediate backups.
 */
@Repository

public class BprdManualBackupDao implements ManualBackupDao{

    private static final ILogger LOGGER = LoggerFactory.getLogger(BprdManualBackupDao.class);
    
    private BprdRequestManager bprdRequestManager;
    private BprdRequestHelper bprdRequestHelper;
    private AuthorizationSubjectManager authorizationSubjectManager;
    private final ObjectMapper objectMapper;

    @Autowired
    public BprdManualBackupDao(BprdRequestManager bprdRequestManager,
            BprdRequestHelper bprdRequestHelper,
            AuthorizationSubjectManager authorizationSubjectManager) {
        this.bprdRequestManager = bprdRequestManager;
        this.bprdRequestHelper = bprdRequestHelper;
        this.authorizationSubjectManager = authorizationSubjectManager;
        // Unknown filter ids are ignored rather than failing serialisation, and Jackson
        // annotations on the DTOs are honoured.
        this.objectMapper = new ObjectMapper().setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false))
                .configure(MapperFeature.USE_ANNOTATIONS, true);
    }


    /**
     * invokes bprd
     *
     * @param backupRequest
     * @param policyType
     * @param jwt
     * @return list of started jobs
     * @throws IOException
     * @throws com.cyvira.common.exception.NBException
     * @throws com.cyvira.exception.dataaccess.NBDaoException
     */
    @Override
    public List<BackupResponseDto> manualBackup(BackupRequestDto backupRequest, PolicyType policyType, String jwt) throws IOException, NBException, NBDaoException, NBStatusCodeException {
        // Prefix for log messages so they name the operation.
        String who = ":immediateBackup - ";
        LOGGER.info("called");
        /**
         * The AppDisplayName is derived from the InstanceName, Database and Client, separated by the
         * underscore(_) character, and passed to bprd as part of the request.
         * It starts as "NONE" and stays so unless an instance name is given.
         */

        String sAppDisplayName = "NONE";
        // Kept before the request is changed, because the client name on the request may be set to
        // "NONE" below.
        String sClientDisplayName = backupRequest.getClientName();

        // Each name is checked with isEmpty, so a null client, instance or database name throws
        // NullPointerException here.
        if(!sClientDisplayName.isEmpty() && !"NONE".equals(sClientDisplayName)) {
            // When an instance is given, bprd receives "NONE" as the client, and the real client
            // is carried only at the end of the app display name.
            if(!backupRequest.getInstanceName().isEmpty() && !"NONE".equals(backupRequest.getInstanceName())) {
                //Setting the client name to "NONE"
                backupRequest.setClientName("NONE");
                //Initializing AppDisplayName with instanceName
                sAppDisplayName = backupRequest.getInstanceName();

                // Example: instance "INST", database "DB", client "c1" gives "INST_DB_c1"; with no
                // database, a SQL Server policy gives "INST_$ALL_c1".
                if(!backupRequest.getDatabaseName().isEmpty() && !"NONE".equals(backupRequest.getDatabaseName())) {
                    //Appending instance name and database in AppDisplayName
                    sAppDisplayName += '_' + backupRequest.getDatabaseName();
                } else {
                    // Without a database name, a SQL Server policy backs up all databases of the instance.
                    if (policyType == PolicyType.SQL_SERVER) {
                        // Appending "_$ALL" to the AppDisplayName
                        sAppDisplayName += "_$ALL";
                    }
                }
            }

            /**
             * If AppDisplayName is set, the client name is appended to it.
             */
            if  (!sAppDisplayName.isEmpty() && !"NONE".equals(sAppDisplayName)) {
                // Only reached once an instance was given, so an app display name of just the
                // client name never occurs.
                sAppDisplayName+= '_' + sClientDisplayName;
            }
        }

        String responseStr;
        try {
            // The policy type is sent as its enum ordinal, so reordering the PolicyType constants
            // changes what bprd receives.
            List<String> inputList = bprdRequestHelper.buildBprdImmediateBackupRequestBuffer(
                    backupRequest.getPolicyName(),
                    backupRequest.getScheduleName(),
                    backupRequest.getClientName(),
                    backupRequest.getKeyword(),
                    sAppDisplayName,
                    policyType.ordinal(),
                    jwt);

            // The protocol is set on the shared request manager just before each call.
            bprdRequestManager.setBprdProtocol(243);
            responseStr = bprdRequestManager.invokeBprdForImmediateBackup(inputList, authorizationSubjectManager.getAuthorizationData(),
                    new BprdResponseHandler("Immediate-Backup"));

        } catch (NBDaoException daoException) {
            LOGGER.error(who + "Exception while starting immediate backup job: "+daoException);
            throw new NBStatusCodeException(daoException);
        } catch (Exception ex) {
            LOGGER.error(who + "Exception while starting immediate backup job: "+ex);
            throw new NBException("Exception while starting immediate backup job");
        }
        return getJobIdsListFromResponse(responseStr);
    }

    private List<BackupResponseDto> getJobIdsListFromResponse(String response) throws NBDaoException {
        try {
            // The bprd reply must be a JSON array of job entries; any parse failure, including a
            // null reply, becomes NBDaoException 8612.
            return objectMapper.readValue(response, new TypeReference<List<BackupResponseDto>>() {});
        } catch (Exception e){
            LOGGER.error(e);
            throw new NBDaoException(8612);
        }
    }

}
