/*
 * Fetches hypervisor and Nutanix hypervisor image details for a single backup ID. Both lookups
 * take the same steps: split the backup ID into a backup time and a client, turn the time into ISO
 * form, and build a filter that matches that client and that exact time. The filter is then
 * converted to a JSON query filter and sent with asset authorization data for VIEW_RECOVERYPOINTS.
 * The request goes through the request builder to the image-details DAO. Daemon failures surface
 * as RepositoryCouldNotExecuteException, and filter parse failures surface as
 * InvalidInputException.
 */
package com.cyvira.catalog.images.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.catalog.images.beans.HypervisorImage;
import com.cyvira.catalog.images.beans.NtnxHypervisorImage;
import com.cyvira.catalog.images.dao.BpdbmGetImageDetails;
import com.cyvira.catalog.images.dao.BpdbmImageRequestBuilder;
import com.cyvira.catalog.images.util.BackupIdUtils;
import com.cyvira.common.util.DateConversion;
import com.cyvira.exception.dataaccess.CyviRaDaemonException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SimpleJsonQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HypervisorImagesServiceImpl implements HypervisorImagesService
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(HypervisorImagesServiceImpl.class);

    @Autowired
    private BpdbmImageRequestBuilder requestBuilder;

    @Autowired
    private BpdbmGetImageDetails bpdbmGetImageDetails;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private SimpleJsonQueryFilter hypImagesJsonQueryFilter;

    @Autowired
    private BackupIdUtils backupIdUtils;

    /**
     * A single static converter is shared by every call of both lookups.
     */
    private static final DateConversion DATE_CONVERTER = new DateConversion();

    @Override
    public Optional<HypervisorImage> getHypervisorImage(String backupId) throws InvalidInputException,RepositoryCouldNotExecuteException
    {
        try
        {
            // The backup-time part of the ID must be a plain decimal number; otherwise
            // Long.parseLong throws NumberFormatException, which is not caught here and goes
            // straight to the caller.
            long backupTimeEpoch = Long.parseLong(backupIdUtils.parseBackupTime(backupId));
            String backupTime = DATE_CONVERTER.convertEpochToIso(backupTimeEpoch);
            String client = backupIdUtils.parseClientForOdata(backupId);
            // The client is quoted and the time is left bare: client c1 with ISO time T gives
            // "client eq 'c1' and backupTime eq T".
            String filter = "client eq '" + client + "' and backupTime eq " + backupTime ;
            String apiPermission = "VIEW_RECOVERYPOINTS";
            // The request is built with the permission-scoped authorization data, and the DAO's
            // Optional is returned unchanged.
            return bpdbmGetImageDetails.invokeForHypervisorImage(requestBuilder.createHypervisorImgDetailRequest(getAssetAuthorizationData(apiPermission), toJsonQueryFilter(filter)));
        }
        catch (CyviRaDaemonException e)
        {
            // Only daemon errors are mapped here, and the original exception is kept as the cause.
            throw new RepositoryCouldNotExecuteException(new LocalizableMessage("catalog.error.images.imageContents.DbmParseError"), e);
        }
    }

    @Override
    public Optional<NtnxHypervisorImage> getNtnxHypervisorImage(String backupId) throws InvalidInputException,RepositoryCouldNotExecuteException
    {
        try
        {
            long backupTimeEpoch = Long.parseLong(backupIdUtils.parseBackupTime(backupId));
            String backupTime = DATE_CONVERTER.convertEpochToIso(backupTimeEpoch);
            String client = backupIdUtils.parseClientForOdata(backupId);
            String filter = "client eq '" + client + "' and backupTime eq " + backupTime ;
            String apiPermission = "VIEW_RECOVERYPOINTS";
            // Same filter, permission and request builder as the generic lookup; only the DAO
            // method that reads the result differs.
            return bpdbmGetImageDetails.invokeForNtnxHypervisorImage(requestBuilder.createHypervisorImgDetailRequest(getAssetAuthorizationData(apiPermission), toJsonQueryFilter(filter)));
        }
        catch (CyviRaDaemonException e)
        {
            // Unlike the generic lookup, this one logs the backup ID before rethrowing.
            LOGGER.error("Error while getting the Nutanix Hypervisor image details for backup Id : " + backupId);
            throw new RepositoryCouldNotExecuteException(new LocalizableMessage("catalog.error.images.imageContents.DbmParseError"), e);
        }
    }

    /**
     * Returns null for a null filter instead of parsing; the callers here always pass a built
     * string. A parse error is rethrown as InvalidInputException and keeps its error code and
     * details.
     */
    private JsonNode toJsonQueryFilter(String filter) throws InvalidInputException
    {
        if (filter == null)
        {
            return null;
        }
        try
        {
            return hypImagesJsonQueryFilter.getFilterFor(filter);
        }
        catch (NBExpressionVisitException e)
        {
            throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
        }
    }

    /**
     * Asks the subject manager for asset authorization data scoped to the given permission.
     */
    private AuthorizationData getAssetAuthorizationData(String apiPermission)
    {

        return authorizationSubjectManager.getAssetAuthorizationData(apiPermission);
    }

}
