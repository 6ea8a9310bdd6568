/*
 * Starts a manual backup. It turns empty optional names into "NONE", asks the helper for the
 * policy's type, and validates the request against that type and the policy's effective date. Next
 * it copies Oracle database fields onto the client and instance names, then passes the request,
 * type and caller's JWT to the DAO, whose list of job responses it returns. The order matters:
 * validation sees the instance name the user sent, and only afterwards may the OBACKUP mapping
 * replace it with dbid.
 */
package com.cyvira.admin.manualbackup.service;

import com.cyvira.admin.manualbackup.dao.ManualBackupDao;
import com.cyvira.admin.manualbackup.dto.BackupRequestDto;
import com.cyvira.admin.manualbackup.dto.BackupResponseDto;
import com.cyvira.admin.manualbackup.service.helper.ManualBackupServiceHelper;
import com.cyvira.common.exception.NBException;
import com.cyvira.configclient.exception.PolicyNotFoundException;
import com.cyvira.exception.NBStatusCodeException;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ManualBackupService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ManualBackupService.class);

    /**
     * Submits the prepared request; it receives the resolved policy type and the caller's token
     * along with the DTO.
     */
    @Autowired
    private ManualBackupDao jobBprdDao;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private ManualBackupServiceHelper manualBackupServiceHelper;

    /**
     * Returns Json Web Token.
     */
    public String getJWT() {
        // Reads the token of the current authorization subject, which is forwarded with every
        // backup submission.
        return authorizationSubjectManager.getJwt();
    }

    /**
     * The client, schedule, instance and database names must be non-null here, because isEmpty is
     * called on each. The initializer defaults ensure that unless a caller set null explicitly.
     * The keyword is passed through unchanged.
     */
    public List<BackupResponseDto> manualBackup(BackupRequestDto backupRequest) throws IOException, NBException, NBDaoException, NBStatusCodeException, CyviRaLocalizableException, ConflictingRequestException {
        String who = ":manualBackup - ";
        LOGGER.debug(who + backupRequest.toString());

        // Ensure the optional fields are set to "NONE" if empty
        if(backupRequest.getClientName().isEmpty())
            backupRequest.setClientName("NONE");
        if(backupRequest.getScheduleName().isEmpty())
            backupRequest.setScheduleName("NONE");
        if(backupRequest.getInstanceName().isEmpty())
            backupRequest.setInstanceName("NONE");
        if(backupRequest.getDatabaseName().isEmpty())
            backupRequest.setDatabaseName("NONE");

        // The type is resolved before validation because every field rule depends on it. Failures
        // of the policy lookup propagate as NBException or NBStatusCodeException.
        PolicyType policyType = manualBackupServiceHelper.getPolicyType(backupRequest.getPolicyName());

        validateBackupRequest(backupRequest, policyType);

        // Runs after validation. For OBACKUP, an instance name replaced here by dbid is never
        // checked against the instance-name rule.
        handleFieldsForRac(backupRequest, policyType);

        return jobBprdDao.manualBackup(backupRequest, policyType, getJWT());
    }

    /**
     * Applies only to OBACKUP. A non-empty dbUniqueName replaces clientName and a non-empty dbid
     * replaces instanceName; for example, dbid "123" makes instanceName "123". A null or empty
     * value leaves the earlier name, usually "NONE".
     */
    private void handleFieldsForRac(BackupRequestDto backupRequest, PolicyType policyType) {
        if (policyType == PolicyType.OBACKUP) {
            String dbUniqName = backupRequest.getDbUniqueName();
            if (!StringUtils.isEmpty(dbUniqName)) {
                backupRequest.setClientName(dbUniqName);
            }
            String dbID = backupRequest.getDbid();
            if (!StringUtils.isEmpty(dbID)) {
                backupRequest.setInstanceName(dbID);
            }
        }
    }

    /**
     * Field rules by type: SQL_SERVER may carry instance and database names. OBACKUP may carry an
     * instance name plus dbid and dbUniqueName. Any other type must leave the names at "NONE" and
     * both Oracle fields empty. Field errors are raised before the policy is fetched for the date
     * check.
     */
    private void validateBackupRequest(BackupRequestDto backupRequest, PolicyType policyType) throws InvalidInputException, NBDaoException, PolicyNotFoundException, ConflictingRequestException
    {
        // Validate that the user did not define an instance name for policy types other than RAC and MSSQL.
        if(!"NONE".equals(backupRequest.getInstanceName()) && policyType != PolicyType.SQL_SERVER && policyType != PolicyType.OBACKUP)
            throw new InvalidInputException(new LocalizableMessage("admin.error.InstanceNameNotValid"));

        // Validate that the user did not define a database name for policy types other than MSSQL.
        if (!"NONE".equals(backupRequest.getDatabaseName()) && policyType != PolicyType.SQL_SERVER)
            throw new InvalidInputException(new LocalizableMessage("admin.error.DatabaseNameNotValid"));

        // Spring's StringUtils.isEmpty counts both null and "" as empty, so only a real value is
        // rejected.
        if (policyType != PolicyType.OBACKUP) {
            if (!StringUtils.isEmpty(backupRequest.getDbid())) {
                throw new InvalidInputException(new LocalizableMessage("admin.error.DatabaseIdNotValid"));
            }
            if (!StringUtils.isEmpty(backupRequest.getDbUniqueName())) {
                throw new InvalidInputException(new LocalizableMessage("admin.error.DatabaseUniqueNameNotValid"));
            }
        }

        // Runs last, so it is reached only when all field rules pass. It can raise a conflict when
        // the policy is not yet effective.
        manualBackupServiceHelper.validatePolicyEffectiveDate(backupRequest.getPolicyName());

    }
}
